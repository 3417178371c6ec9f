/*
 * Resolves colours, integers and drawables from resources, either by id or by name through
 * Reflect.identifier. Three small builders follow the pattern with, then res, then a getter,
 * holding a context and an id until the value is read. DrawableBuilder also accepts colour
 * resources and turns them into a ColorDrawable. Otherwise it hands back a mutated drawable, so
 * state changes on one view do not spread to others sharing that resource.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.selbero.azimov.Controller;

/**
 * The app's look: colours, dimensions and drawables of the resources.
 */
public class Theme {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The integer resource of that name, def when there is none.
     */
    public static int getDimensionInt(String name, int def) {
        Context context = Controller.getContext();
        // Reflect.identifier returns 0 for a null context, an empty name or an unknown name, and 0
        // selects def.
        int id = Reflect.identifier(context, name, "integer");
        return id == 0 ? def : context.getResources().getInteger(id);
    }

    /**
     * A new instance of the drawable (a selector keeps its own state per view).
     */
    public static Drawable getDrawableSelector(Context context, int drawableRes) {
        // ContextCompat.getDrawable can return null, and that null is passed on rather than
        // mutated.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        return drawable == null ? null : drawable.mutate();
    }

    public static class GetColor {

        private final Context mContext;
        /**
         * Stays 0 until res is called, and getColor with 0 fails the resource lookup, so res must
         * come first.
         */
        private int mRes;

        private GetColor(Context context) {
            mContext = context;
        }

        public static GetColor with(Context context) {
            return new GetColor(context);
        }

        public GetColor res(int colorRes) {
            mRes = colorRes;
            return this;
        }

        public int getColor() {
            return Theme.getColor(mContext, mRes);
        }
    }

    public static class GetDimension {

        private final Context mContext;
        private int mRes;

        private GetDimension(Context context) {
            mContext = context;
        }

        public static GetDimension with(Context context) {
            return new GetDimension(context);
        }

        public GetDimension res(int res) {
            mRes = res;
            return this;
        }

        /**
         * The value of an integer resource.
         */
        public Integer getDimensionInt() {
            // getInteger is boxed into Integer here; a missing resource throws
            // Resources.NotFoundException rather than returning null.
            return mContext.getResources().getInteger(mRes);
        }

        public int getDimensionPixels() {
            // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for
            // any nonzero size.
            return mContext.getResources().getDimensionPixelSize(mRes);
        }
    }

    public static class DrawableBuilder {

        private final Context mContext;
        private int mRes;

        private DrawableBuilder(Context context) {
            mContext = context;
        }

        public static DrawableBuilder with(Context context) {
            return new DrawableBuilder(context);
        }

        /**
         * A drawable or a colour resource.
         */
        public DrawableBuilder res(int res) {
            mRes = res;
            return this;
        }

        public Drawable build() {
            // getResourceTypeName gives the type part of the resource name, such as "color" for
            // R.color entries; every other type takes the drawable path.
            if ("color".equals(mContext.getResources().getResourceTypeName(mRes))) {
                return new ColorDrawable(ContextCompat.getColor(mContext, mRes));
            }
            return getDrawableSelector(mContext, mRes);
        }
    }
}
