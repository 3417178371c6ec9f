/*
 * Base for the row holders. The protected constructor limits creation to subclasses and this
 * package; subclasses take an activity, bind an untyped row object, and reset on recycle.
 */
package com.pritelor.core.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RowViewHolder extends RecyclerView.ViewHolder {

    protected RowViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setActivity(Activity activity);

    public abstract void bind(Object object);

    public abstract void recycle();

}
