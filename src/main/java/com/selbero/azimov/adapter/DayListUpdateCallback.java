/*
 * Installs a sorted row list into the build runnable's adapter, then scrolls that runnable's list
 * near the position reported by the current-day inserter.
 */
package com.selbero.azimov.adapter;

import com.pritelor.core.inserter.CurrentDayInserter;

import java.util.List;

class DayListUpdateCallback implements Runnable {

    final DayRowsBuildRunnable buildRunnable;
    final List sorted;
    final CurrentDayInserter currentDayInserter;


    DayListUpdateCallback(DayRowsBuildRunnable buildRunnable, List sorted, CurrentDayInserter currentDayInserter) {
        this.buildRunnable = buildRunnable;
        this.sorted = sorted;
        this.currentDayInserter = currentDayInserter;
    }

    public void run() {

        buildRunnable.adapter.swapItemList(sorted);

        // Scrolling to three rows before the target keeps a few earlier rows in view. A target of
        // 10 scrolls to 7, while a target of 3 or less gives 0 or below and no scroll.
        int currentPosition = currentDayInserter.getMoveToPosition() - 3;
        if (currentPosition > 0) {
            // move to position
            buildRunnable.list.scrollToPosition(currentPosition);
        }
    }
}
