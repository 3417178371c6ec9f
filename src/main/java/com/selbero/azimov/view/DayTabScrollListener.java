package com.selbero.azimov.view;

/**
 * Scroll listener holding a reference to its DaySlidingTabStrip.
 */
class DayTabScrollListener implements DaySlidingTabStrip.OnDayScrollListener {
    final DaySlidingTabStrip strip;
    
    DayTabScrollListener(final DaySlidingTabStrip strip) {
        this.strip = strip;
    }
    
    @Override
    public void onScroll(int leftShowingPosition) {
    }
}
