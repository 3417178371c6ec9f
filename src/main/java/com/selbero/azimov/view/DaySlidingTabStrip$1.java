package com.selbero.azimov.view;

/**
 * Scroll listener holding a reference to its enclosing DaySlidingTabStrip.
 */
class DaySlidingTabStrip$1 implements DaySlidingTabStrip.OnDayScrollListener {
    final /* synthetic */ DaySlidingTabStrip this$0;
    
    DaySlidingTabStrip$1(final DaySlidingTabStrip strip) {
        this.this$0 = strip;
    }
    
    @Override
    public void onScroll(int leftShowingPosition) {
    }
}
