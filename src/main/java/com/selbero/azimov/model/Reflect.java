package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.Controller;

/**
 * Looks resources up by name.
 */
public class Reflect {

    /**
     * The string resource of that name, null when there is none.
     */
    @Nullable
    public static String getResourceString(String name) {
        Context context = Controller.getContext();
        int id = identifier(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    /**
     * The drawable resource of that name, null when there is none.
     */
    @Nullable
    public static Drawable getResourceDrawable(Context context, String name) {
        int id = identifier(context, name, "drawable");
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    static int identifier(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
