package com.pritelor.core.inserter;

import com.selbero.azimov.pojo.PositionInfo;

/**
 * Implementations may add rows to positionInfo.list and return the position to continue from.
 */
public interface IInserter {

    /**
     * Insert new item into a list based on data from previous item, if any
     *  @param positionInfo Information about the positions
     *
     */
    PositionInfo insert(PositionInfo positionInfo);
}
