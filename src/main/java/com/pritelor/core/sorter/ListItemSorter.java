/*
 * Walks a list and, at each position, runs every registered IInserter in order so it can add or
 * change entries there. The live list is edited in place and returned, and each inserter also gets
 * a frozen copy of the starting list plus a pass counter.
 */
package com.pritelor.core.sorter;

import com.pritelor.core.inserter.IInserter;
import com.selbero.azimov.pojo.PositionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListItemSorter implements IListItemSorter {

    private List<IInserter> mInserters = new ArrayList<>();

    @Override
    public List sort(final ArrayList<Object> objects) {
        PositionInfo currentInfo = null;
        int objectsPos = 0;
        final List<Object> original = Collections.unmodifiableList(new ArrayList<>(objects));
        for (int i = 0; i < objects.size(); i++) {
             for (int j = 0; j < mInserters.size(); j++) {
                 if( currentInfo == null){
                     i = 0;
                 }
                 // Inserters get the live list to change plus a read-only copy of the original.
                 PositionInfo info = new PositionInfo(i, objects, objectsPos, original);
                 currentInfo = mInserters.get(j).insert(info);
                 // Each inserter reports where the walk resumes, so items it added are skipped;
                 // the next inserter and the loop's i++ start from that position.
                 i = currentInfo.positionAfterInsertion;
             }

            objectsPos++;
        }

        return objects;
    }

    public void addInsterter(IInserter inserter){
        mInserters.add(inserter);
    }

    public void setInserters(List<IInserter> inserters) {
        mInserters = inserters;
    }
}
