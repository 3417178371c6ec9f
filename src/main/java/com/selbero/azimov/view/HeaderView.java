/*
 * Builds a vertical section header by inflating the section_header layout into this view and then
 * appending a full-width underline view, so the line always sits below the title; showUnderline
 * only toggles that line.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * A list's section title (the section_header layout, its text in detail_item_title) with an
 * underline.
 */
public class HeaderView extends LinearLayout {

    private View mUnderline;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.section_header, this, true);
        mUnderline = new View(context);
        mUnderline.setBackgroundResource(R.color.header_view_underline);
        // Math.max keeps the line at least one pixel tall even if dpToPixel(1) returns 0 on a
        // low-density screen.
        addView(mUnderline, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Util.dpToPixel(1))));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showUnderline(boolean show) {
        // GONE rather than INVISIBLE, so a hidden underline takes no vertical space.
        mUnderline.setVisibility(show ? VISIBLE : GONE);
    }
}
