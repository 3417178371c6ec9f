/*
 * onMeasure measures every child and asks countHidden how many would not fit. If some would not
 * fit and an ellipse view is set, it counts again while holding room on the last line for that
 * view. place then records each shown child's offset in mLefts, mTops and mShown. onLayout only
 * reads those arrays, so every layout relies on the measure pass that came just before it. The
 * ellipse view is attached as a child lazily during measuring. Children that are left out stay
 * children but are laid out with zero size.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.util.Util;

/**
 * Lays its children out left to right in lines, on at most maxLines lines. When some do not fit,
 * the ellipse view (e.g. a MoreTagsView, told how many are left out) ends the last line.
 */
public class EllipseFlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbours on a line and between lines; it is also added after the
     * ellipse view's width when room is held for it.
     */
    private final int mSpacing = Util.dpToPixel(4);

    /**
     * Integer.MAX_VALUE means no line limit; setMaxLines maps zero or negative values to it.
     */
    private int mMaxLines = Integer.MAX_VALUE;

    private View mEllipseView;

    /** Child positions from the last measure: left, top per child; shown children only. */
    private int[] mLefts = new int[0];
    private int[] mTops = new int[0];
    /**
     * All three arrays are indexed by child position and rebuilt on each measure; a false entry
     * makes onLayout give that child zero size.
     */
    private boolean[] mShown = new boolean[0];

    /** The width the shown children take, from the last measure. */
    private int mUsedWidth;

    public EllipseFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        requestLayout();
    }

    public void setEllipseView(View ellipseView) {
        // The old ellipse view is removed only if it is still this layout's child.
        if (mEllipseView != null && mEllipseView.getParent() == this) {
            removeView(mEllipseView);
        }
        mEllipseView = ellipseView;
        requestLayout();
    }

    private void attachEllipseView() {
        // A view can have only one parent, so the ellipse view is first taken from any other
        // parent.
        if (mEllipseView != null && mEllipseView.getParent() != this) {
            if (mEllipseView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEllipseView.getParent()).removeView(mEllipseView);
            }
            // addViewInLayout adds it last without requesting another layout, which matters
            // because this runs inside onMeasure.
            addViewInLayout(mEllipseView, -1, generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run before the children are counted, so the ellipse view gets a slot in the
        // arrays and is measured in the loop below. For an ellipse view that is not a
        // MoreTagsView, that loop is the only measure it gets.
        attachEllipseView();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width every child fits on the first line; otherwise the limit is the
        // width inside the padding.
        final int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST);
        // Children may be as tall as they like; their heights only set each line's height.
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        final int count = getChildCount();
        mLefts = new int[count];
        mTops = new int[count];
        mShown = new boolean[count];
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }

        int hidden = countHidden(maxWidth, -1);
        if (hidden > 0 && mEllipseView != null) {
            // Leave room for the ellipse view at the end of the last line.
            if (mEllipseView instanceof MoreTagsView) {
                ((MoreTagsView) mEllipseView).setCount(hidden);
                mEllipseView.measure(childWidthSpec, childHeightSpec);
            }
            // Continuing the example with an ellipse 20 wide, the reserve is 24: the second child
            // needs 44+40+24 = 108 > 100, so hidden becomes 2. The count is set again because a
            // new count can change the ellipse view's width.
            hidden = countHidden(maxWidth, mEllipseView.getMeasuredWidth() + mSpacing);
            if (mEllipseView instanceof MoreTagsView) {
                ((MoreTagsView) mEllipseView).setCount(hidden);
                mEllipseView.measure(childWidthSpec, childHeightSpec);
            }
        }
        // The ellipse view is placed only when something is actually hidden and there is an
        // ellipse view to show.
        final int height = place(maxWidth, hidden > 0 && mEllipseView != null);

        // Under EXACTLY or AT_MOST the layout asks for the full given width, not just the width
        // its children use.
        final int width = widthMode == MeasureSpec.UNSPECIFIED ? mUsedWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * How many children do not fit on maxLines lines when the last line keeps reserve pixels free
     * (reserve -1: nothing kept free).
     */
    private int countHidden(int maxWidth, int reserve) {
        int line = 0;
        int x = 0;
        int items = 0;
        int fitted = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mEllipseView || child.getVisibility() == GONE) {
                continue;
            }
            items++;
            if (full) {
                continue;
            }
            final int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                line++;
                x = 0;
            }
            if (line >= mMaxLines) {
                full = true;
                continue;
            }
            if (reserve >= 0 && line == mMaxLines - 1 && x + w + reserve > maxWidth && x > 0) {
                full = true;
                continue;
            }
            x += w + mSpacing;
            fitted++;
        }
        return items - fitted;
    }

    /** Positions the children that fit (and the ellipse view); returns the content height. */
    private int place(int maxWidth, boolean withEllipse) {
        // This recounts with the same reserve as onMeasure, so the number shown matches the count
        // given to the ellipse view.
        final int hidden = withEllipse ? countHidden(maxWidth, mEllipseView.getMeasuredWidth() + mSpacing) : 0;
        int toShow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != mEllipseView && child.getVisibility() != GONE) {
                toShow++;
            }
        }
        toShow -= hidden;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int used = 0;
        // The first toShow visible children are shown in child order; once toShow reaches zero,
        // the rest keep mShown false.
        for (int i = 0; i < getChildCount() && toShow > 0; i++) {
            final View child = getChildAt(i);
            if (child == mEllipseView || child.getVisibility() == GONE) {
                continue;
            }
            final int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            mLefts[i] = x;
            mTops[i] = y;
            mShown[i] = true;
            x += w + mSpacing;
            // used leaves out the gap added after each child.
            used = Math.max(used, x - mSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            toShow--;
        }
        if (withEllipse) {
            final int index = indexOfChild(mEllipseView);
            if (index >= 0) {
                // The ellipse view follows the last shown child and wraps to a new line only if it
                // does not fit beside it.
                if (x > 0 && x + mEllipseView.getMeasuredWidth() > maxWidth) {
                    y += lineHeight + mSpacing;
                    x = 0;
                    lineHeight = 0;
                }
                mLefts[index] = x;
                mTops[index] = y;
                mShown[index] = true;
                used = Math.max(used, x + mEllipseView.getMeasuredWidth());
                lineHeight = Math.max(lineHeight, mEllipseView.getMeasuredHeight());
            }
        }
        mUsedWidth = used;
        // The content height is the top of the last line plus the tallest view on it.
        return y + lineHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A child added after the last measure has no slot in the arrays, so it is skipped until
        // the next measure.
        for (int i = 0; i < getChildCount() && i < mShown.length; i++) {
            final View child = getChildAt(i);
            if (mShown[i]) {
                final int left = getPaddingLeft() + mLefts[i];
                final int top = getPaddingTop() + mTops[i];
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                // Children that do not fit get an empty frame at the origin.
                child.layout(0, 0, 0, 0);
            }
        }
    }
}
