package com.pritelor.core.inserter;

import com.pritelor.core.model.KV;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.row.HeaderRow;
import com.pritelor.core.row.NowRow;
import com.pritelor.core.util.DateUtil;
import com.selbero.azimov.R;
import com.selbero.azimov.pojo.PositionInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Inserts previous, now and next section headers only if the current day is viewed.
 * Each header is inserted at most once.
 */
public class WhatsOnNowInserter implements IInserter {

    /** Prev event inserted */
    private boolean isPrevInserted;

    /** Now event inserted */
    private boolean isNowInserted;

    /** Next event inserted*/
    private boolean isNextInserted;

    /** Whether the viewed day is the current day */
    private boolean sameDay;

    /** Current time */
    private Date now;

    /**
     * Constructor
     * @param forDate Check if current day matches
     */
    public WhatsOnNowInserter(Date forDate) {
        isPrevInserted = false;
        isNowInserted = false;
        isNextInserted = false;
        // now and sameDay are fixed at construction. When the viewed date is not today, insert
        // never changes the list.
        now = new Date();

        // check if the date is the date that is viewed
        sameDay = DateUtil.uiIsSameDay(forDate, now);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PositionInfo insert(PositionInfo positionInfo) {

        // get time out of a schedule
        final ArrayList list = positionInfo.list;
        int back = positionInfo.positionAfterInsertion;

        // check that it is the same day
        if (sameDay && (list.get(back) instanceof Schedule)) {
            // Items missing a start or stop time get no header.
            final Schedule schedule = (Schedule) list.get(back);

            // check for n/a
            if (schedule.getTimeStart() != null && schedule.getTimeStop() != null) {

                // determine if this schedule item is next, now or previous, only if no events have been inserted
                final boolean isPrev = now.after(schedule.getTimeStop());
                final boolean isNext = now.before(schedule.getTimeStart());
                // These comparisons are strict, so an item starting exactly now is neither now nor
                // next and gets no header.
                final boolean isNow = now.after(schedule.getTimeStart()) && now.before(schedule.getTimeStop());

                // insert depending on order. things can jump a lot so be careful
                HeaderRow inserting = null;
                // The now header takes priority and also marks previous as done. The next header
                // marks all three, so no header follows it. The previous header alone still lets
                // now and next follow.
                if (!isNowInserted && isNow) {
                    inserting = new NowRow(KV.SEMANTICS_schedule_whatson_now_section_title());
                    isPrevInserted = true;
                    isNowInserted = true;
                }
                else if (!isPrevInserted && isPrev) {
                    inserting = new HeaderRow(R.id.prev, KV.SEMANTICS_schedule_whatson_prev_section_title());
                    isPrevInserted = true;
                }
                else if (!isNextInserted && isNext) {
                    inserting = new HeaderRow(R.id.next, KV.SEMANTICS_schedule_whatson_next_section_title());
                    isNextInserted = true;
                    isPrevInserted = true;
                    isNowInserted = true;
                }

                if (inserting != null) {
                    // The header goes before the schedule item. For example, back 4 puts the
                    // header at 4 and the item at 5, and 5 is returned.
                    list.add(back, inserting);

                    // return the new item as to not re-iterate over it.
                    // + 1 because the new item is ADDED
                    back++;
                }
            }
        }

        return new PositionInfo(back, list, positionInfo.originalListPosition, positionInfo.unmodifiableOriginalList);
    }
}
