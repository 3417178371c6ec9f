package com.pritelor.core.inserter;

import java.util.ArrayList;

/**
 * The returned number is how many following entries the caller skips. For example, it returns 1
 * after adding one row.
 */
public interface Inserter {

    /**
     * Inserts new item to any list based on a previous element in the list. Returns the number of
     * items to add after this one to reiterate over the new item.
     * 
     * @param list The new list that is being build by a different thread. The current position is previous one, not
     *        a new one. Care should be taken to not alter the position
     * @param position Position in the list to perform the insertion
     * @return Number of items to skip after this insertion
     */
    int insert(ArrayList<Object> list, int position);

    /**
     * Resets the inserter
     */
    void reset();
}
