/*
 * Base RecyclerView holder: subclasses receive a host activity, fill views from an untyped object,
 * and reset state on recycle.
 */
package com.pritelor.core.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setActivity(Activity activity);

    public abstract void bind(Object object);

    public abstract void recycle();

}
