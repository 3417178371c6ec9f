package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.selbero.azimov.view.BottomBarView;

/**
 * An item of a bottom bar: a text, an optional icon and what a tap does.
 */
public class BarItem {

    private BarItem(BarItemBuilder builder) {
        if (builder.mBar != null) {
            builder.mBar.addItem(builder.mText, builder.mIcon, builder.mOnClick);
        }
    }

    public static class BarItemBuilder {

        private final String mText;
        private final Drawable mIcon;
        private Runnable mOnClick;
        private BottomBarView mBar;

        public BarItemBuilder(String text, @Nullable Drawable icon) {
            mText = text;
            mIcon = icon;
        }

        public BarItemBuilder onClickListener(@Nullable Runnable onClick) {
            mOnClick = onClick;
            return this;
        }

        /**
         * The bar build() adds the item to; null adds it to none.
         */
        public BarItemBuilder addToBar(@Nullable BottomBarView bar) {
            mBar = bar;
            return this;
        }

        public BarItem build() {
            return new BarItem(this);
        }
    }
}
