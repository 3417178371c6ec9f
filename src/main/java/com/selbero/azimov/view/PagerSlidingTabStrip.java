/*
 * Keeps a scrolling row of tabs in step with a ViewPager. setViewPager must be called before
 * notifyDataSetChanged or any tab click, because both read the pager; it registers the inner
 * PageListener and builds one tab per adapter page. While the pager scrolls, PageListener records
 * the current page and its scroll fraction, scrolls the strip to follow, and requests a redraw,
 * and onDraw then places the indicator between the current and next tab in proportion to that
 * fraction. Selection changes restyle the tabs through updateTabStyles.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * Tabs for a ViewPager's pages in a horizontally scrolling strip, with an indicator under the
 * current page. Child 0 is the tabs' container. Subclasses may make their own tab views
 * (getTabToAdd) and styles (updateTabStyles).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    protected ViewPager pager;

    private final LinearLayout tabsContainer;

    private final PageListener pageListener = new PageListener();

    /**
     * Page count read from the adapter at the last rebuild; the bounds checks below pair it with
     * the container's actual child count.
     */
    private int tabCount;

    private int currentPosition;

    /**
     * Fraction from 0 to 1 of the way from currentPosition's page towards the next one; onDraw
     * interpolates the indicator with it.
     */
    private float currentPositionOffset;

    private boolean shouldExpand;

    private final Paint indicatorPaint = new Paint();

    private final int indicatorHeight = Util.dpToPixel(3);

    private final int tabPadding = Util.dpToPixel(16);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets the container stretch to the strip's width, which the expanded
        // layout needs to share that width among the tabs.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the indicator is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(getResources().getColor(R.color.tab_indicator));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // An adapter is required because the tabs are built from its page count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first means that calling this again with the same pager does not register the
        // listener a second time.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, getTabToAdd(i));
        }
        updateTabStyles();
        // Posted so the scroll runs after layout, when the new tabs have real left positions;
        // before layout getLeft would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    currentPosition = pager.getCurrentItem();
                    scrollToChild(currentPosition, 0);
                }
            }
        });
    }

    /**
     * The view of the tab at index: by default a text with the page's title.
     */
    protected View getTabToAdd(int index) {
        final TextView tab = new AzimovTextView(getContext());
        final CharSequence title = pager.getAdapter().getPageTitle(index);
        // A null page title becomes empty text.
        tab.setText(title == null ? "" : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        return tab;
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pager is changed here; tab styles and the indicator follow through
                // PageListener's callbacks.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Inserting at position keeps child index equal to page index, which scrollToChild, onDraw
        // and updateTabStyles rely on.
        tabsContainer.addView(tab, position, tabLayoutParams());
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // Expanded tabs get width 0 and weight 1 to share the width equally; otherwise each wraps
        // its text and the strip scrolls when they are wider than it.
        return shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours the text tabs, the current one apart.
     */
    protected void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            final View v = tabsContainer.getChildAt(i);
            // The selection comes from the pager's current item, not from currentPosition, which
            // also changes during drags.
            v.setSelected(pager != null && i == pager.getCurrentItem());
            if (v instanceof TextView) {
                v.setBackgroundResource(v.isSelected() ? R.color.tab_selected_bg : R.color.tab_bg);
                ((TextView) v).setTextColor(getResources().getColor(
                        v.isSelected() ? R.color.tab_selected_text : R.color.tab_text));
            }
        }
    }

    /**
     * When true the tabs share the strip's whole width; else each takes its own width.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Existing tabs get fresh params so the change applies without a rebuild.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    private void scrollToChild(int position, int offset) {
        // Skips scrolling when the tabs are not yet built or the position is past the last child.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Every tab except the first at rest keeps three paddings of room to its left: with
        // tabPadding at 48 px, a tab whose left is 300 scrolls the strip to 300 - 144 = 156.
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding * 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or while no tab exists for currentPosition.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();
        final View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Mid-scroll, the edges move linearly towards the next tab: at offset 0.25, with the
        // current tab spanning 0 to 100 and the next 100 to 250, the line runs from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            final View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The indicator fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The strip's scroll follows the drag by the same fraction of the current tab's width
            // as the pager's offset.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the strip snaps to the selected tab with no leftover offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Clearing the offset puts the indicator wholly under the selected tab until the next
            // scroll callback.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
        }
    }
}
