/*
 * Builds a row of equal-width text tabs at runtime. addTextTab creates each tab with its own click
 * handler, and select and style keep the view held in mSelected as the one tab drawn in the
 * selected colours. The listener is called only from a click on a tab other than the current
 * selection.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * A row of text tabs, one of them selected. Tapping another tab selects it and tells the
 * listener; adding a tab as selected does not.
 */
public class HorizontalTabsView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(View v, int tabId);
    }

    private OnTabSelectedListener mListener;

    /**
     * The tab currently styled as selected; null until a tab is either added as selected or
     * clicked.
     */
    private View mSelected;

    public HorizontalTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void addTextTab(final int tabId, String text, boolean selected) {
        final TextView tab = new AzimovTextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        final int padding = Util.dpToPixel(8);
        tab.setPadding(padding, padding, padding, padding);
        tab.setTag(tabId);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the already selected tab does nothing, so the listener is not called
                // twice for the same tab.
                if (v != mSelected) {
                    select(v);
                    if (mListener != null) {
                        mListener.onTabSelected(v, tabId);
                    }
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly, e.g. with three tabs each one gets a third
        // of the width.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Each new tab starts unselected; select later restyles the previous selection back to
        // unselected before marking the new one.
        style(tab, false);
        if (selected) {
            select(tab);
        }
    }

    private void select(View tab) {
        if (mSelected != null) {
            style((TextView) mSelected, false);
        }
        mSelected = tab;
        style((TextView) tab, true);
    }

    private void style(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setBackgroundResource(selected ? R.color.tab_selected_bg : R.color.tab_bg);
        tab.setTextColor(getResources().getColor(selected ? R.color.tab_selected_text : R.color.tab_text));
    }
}
