/*
 * The tabs are built once, lazily, by ensureTabs from TopFilter's serials and names, on attach or
 * on the first setCurrentItem, whichever comes first; mSerials stays null until then. Each tap
 * goes through setCurrentItem, which ignores positions out of range and the tab already selected.
 * select restyles every tab and scrolls the chosen one toward the middle. The first tab is
 * selected when the tabs are built, without telling the listener.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.util.Util;

/**
 * The schedule's top-filter tabs: one tab per top filter serial (a negative serial is "all"),
 * built from TopFilter when first needed. Selecting another tab, by a tap or setCurrentItem, tells
 * the listener.
 */
public class FilterTabStrip extends HorizontalScrollView {

    public interface OnFilterChangeListener {
        void onTabChange(int newTopFilterSerial, int adapterPos);
    }

    private final LinearLayout mTabs;

    private int[] mSerials;

    /**
     * -1 until the tabs exist; afterwards it holds the selected position.
     */
    private int mCurrent = -1;

    private OnFilterChangeListener mListener;

    public FilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport and a weight of 1 on each tab, a few tabs stretch to fill the width,
        // while many tabs scroll.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab at that position; when it was not already selected the listener hears of it.
     */
    public void setCurrentItem(int position) {
        // Building the tabs here lets setCurrentItem work before the strip is attached.
        ensureTabs();
        if (position < 0 || position >= mSerials.length) {
            return;
        }
        // Selecting the current tab again does nothing and does not notify the listener.
        if (position != mCurrent) {
            select(position);
            if (mListener != null) {
                mListener.onTabChange(mSerials[position], position);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureTabs();
    }

    private void ensureTabs() {
        if (mSerials != null) {
            return;
        }
        mSerials = TopFilter.getTopFilterSerials(true);
        final String[] names = TopFilter.getTopFilterNames(true);
        final int padding = Util.dpToPixel(12);
        for (int i = 0; i < mSerials.length; i++) {
            final int position = i;
            final TextView tab = new AzimovTextView(getContext());
            // If the names array is missing or shorter than the serials, the extra tabs get empty
            // text.
            tab.setText(names != null && i < names.length ? names[i] : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mSerials.length > 0) {
            select(0);
        }
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The cast holds because mTabs only ever gets the TextView tabs added in ensureTabs.
            final TextView tab = (TextView) mTabs.getChildAt(i);
            final boolean selected = i == position;
            tab.setSelected(selected);
            tab.setBackgroundResource(selected ? R.color.tab_selected_bg : R.color.tab_bg);
            tab.setTextColor(getResources().getColor(selected ? R.color.tab_selected_text : R.color.tab_text));
        }
        final View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // This centres the tab: with a tab left of 300, tab width 100 and strip width 400, it
            // scrolls to 300 - 200 + 50 = 150. Tabs near the start clamp the scroll to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
        }
    }
}
