package com.pritelor.core.inserter;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.pojo.PositionInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Finds the position of the schedule item that starts closest to the current time.
 */
public class CurrentDayInserter implements IInserter {

    /** MoveTo Position */
    private int mMoveToPosition;

    /** Smallest time difference found so far */
    private long mDifference;

    /** Cur timestamp that is set in the constructor */
    private long mCurTime;

    /**
     * Constructor
     */
    public CurrentDayInserter() {
        // Starting at the maximum means the first schedule with a start time always becomes the
        // candidate.
        mDifference = Long.MAX_VALUE;
        // The time is captured once, and every item is compared with this same instant.
        mCurTime = System.currentTimeMillis();
        // Stays -1 if no schedule with a start time is seen.
        mMoveToPosition = -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PositionInfo insert(PositionInfo positionInfo) {

        // get time out of a schedule
        final ArrayList list = positionInfo.list;
        final Object item = positionInfo.unmodifiableOriginalList.get(positionInfo.originalListPosition);

        // check if the item is schedule
        if (item instanceof Schedule) {
            final Schedule schedule = (Schedule) item;
            final Date timeStart = schedule.getTimeStart();

            // check that time start is not null and the item is the closest in the list
            if (timeStart != null && Math.abs(timeStart.getTime() - mCurTime) < mDifference) {

                // The strict less-than above keeps the earlier item on a tie.
                mDifference = Math.abs(timeStart.getTime() - mCurTime);

                // scan backwards to find the item's position in the list
                final int back = positionInfo.positionAfterInsertion;
                // The scan runs down to 0, so the lowest index holding an equal item wins.
                for (int i = back; i >= 0; i--) {
                    if (item.equals(list.get(i))) {
                        mMoveToPosition = i;
                    }
                }
            }
        }

        return positionInfo;
    }

    /**
     * Returns move to position
     * @return move to position
     */
    public int getMoveToPosition() {
        return mMoveToPosition;
    }
}
