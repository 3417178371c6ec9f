package com.pritelor.core.inserter;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.pojo.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts the venue after each later item whose venue equals the first item's venue.
 */
public class DifferentVenueInserter implements IInserter {

    /** Venues that have been added */
    private List mVenuesAdded;

    /** Venue for all the items. Set to null if there is none */
    private DataObject mSameVenue;

    /** Whether there is the same venue for all the items */
    private boolean isSameVenueForAll;

    /**
     * Constructor
     */
    public DifferentVenueInserter() {
        mVenuesAdded = new ArrayList();
        mSameVenue = null;
        // Starts true and is only ever set to false.
        isSameVenueForAll = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PositionInfo insert(PositionInfo positionInfo) {

        int currentPositionInOriginalList = positionInfo.originalListPosition;

        // The first item only records the reference venue, and nothing is inserted after it.
        if (currentPositionInOriginalList == 0) {
            // if it is first item, see what venue it has. if none, then it wont matter
            if (positionInfo.unmodifiableOriginalList.get(0) instanceof DataObject) {
                // If the first item is not a DataObject, the reference stays null and any later
                // venue clears isSameVenueForAll.
                mSameVenue = ((DataObject) positionInfo.unmodifiableOriginalList.get(0)).getVenue();
            }

        }
        else {
            // check if we can get a venue as DataObject
            if (positionInfo.unmodifiableOriginalList.get(currentPositionInOriginalList) instanceof DataObject) {
                DataObject dataObject = (DataObject) positionInfo.unmodifiableOriginalList.get(currentPositionInOriginalList);

                // check if we have a venueObject in the first place
                DataObject venue = dataObject.getVenue();

                // a venue that differs from the first one means the venues are not all the same
                if (mSameVenue != null && !mSameVenue.equals(venue)) {
                    // Compares venues with the venue's equals.
                    isSameVenueForAll = false;
                }
                else if (mSameVenue == null && venue != null) {
                    isSameVenueForAll = false;
                }
                else if (venue != null) {

                    // insert it after the current dataObject that has that venue
                    int insertPosition = positionInfo.positionAfterInsertion + 1;

                    // add the venue and update the position info
                    positionInfo.list.add(insertPosition, venue);
                    mVenuesAdded.add(venue);
                    // The returned position points at the inserted venue, so the caller continues
                    // after it.
                    positionInfo = new PositionInfo(insertPosition, positionInfo.list, positionInfo.originalListPosition,
                        positionInfo.unmodifiableOriginalList);
                }

            }
        }

        // in case of same venue for all, delete them all; the position goes back from the removed
        // venue to the current item
        if (isSameVenueForAll && positionInfo.list.removeAll(mVenuesAdded)) {
            positionInfo = new PositionInfo(positionInfo.positionAfterInsertion - 1, positionInfo.list,
                positionInfo.originalListPosition, positionInfo.unmodifiableOriginalList);
        }

        return positionInfo;
    }
}
