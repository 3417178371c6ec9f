/*
 * Shows and toggles the favourite state of one DataObject. initFavoriteViewWith sets the object,
 * the icon base name and the activity, then redraws. While attached, the view is registered with
 * DataObjectStatus, and a change to the same object, either the same instance or the same uid and
 * table name, posts a redraw. A tap anywhere on the view enqueues an ActionFavoriteUpdate and
 * redraws once it completes. Registration follows the window: it is taken on attach, or in
 * initFavoriteViewWith if the view is already attached, and dropped on detach.
 */
package com.selbero.azimov.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritelor.core.AppError;
import com.pritelor.core.auth.ActionFavoriteUpdate;
import com.pritelor.core.auth.AuthAction;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.DataObjectStatus;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * The favourite star of an object: shows its favourite degree (drawable "[icon]_[degree]", e.g.
 * btn_favorite_0 / btn_favorite_1) and a tap enqueues an ActionFavoriteUpdate that moves it to the
 * next degree. It redraws whenever DataObjectStatus reports the object changed.
 */
public class FavoriteView extends LinearLayout implements View.OnClickListener, DataObjectStatus.IListener {

    private static final String DEFAULT_ICON = "btn_favorite";

    private View mSeparator;

    private ImageView mIvStar;

    private DataObject mDataObject;

    private String mIconBaseName = DEFAULT_ICON;

    private Activity mActivity;

    /**
     * Keeps register from registering twice, since both initFavoriteViewWith and
     * onAttachedToWindow call it.
     */
    private boolean mRegistered;

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSeparator = new View(context);
        mSeparator.setBackgroundResource(R.color.favorite_separator);
        // Math.max keeps the separator at least 1 pixel wide in case dpToPixel(1) gives 0.
        addView(mSeparator, new LayoutParams(Math.max(1, Util.dpToPixel(1)), LayoutParams.MATCH_PARENT));
        mIvStar = new ImageView(context);
        mIvStar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final int padding = Util.dpToPixel(8);
        mIvStar.setPadding(padding, padding, padding, padding);
        addView(mIvStar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The separator starts hidden until showSeparator(true) is called.
        mSeparator.setVisibility(GONE);
        // The listener is on the whole layout, so taps on the padding or separator also toggle.
        setOnClickListener(this);
    }

    /**
     * Shows the object's favourite state with the icons named iconBaseName (empty or null: the
     * default icons).
     */
    public void initFavoriteViewWith(DataObject dataObject, String iconBaseName, Activity activity) {
        mDataObject = dataObject;
        mIconBaseName = TextUtils.isEmpty(iconBaseName) ? DEFAULT_ICON : iconBaseName;
        mActivity = activity;
        // When the view is not yet attached, onAttachedToWindow registers it instead.
        if (isAttachedToWindow()) {
            register();
        }
        redraw();
    }

    public void showSeparator(boolean showSeparator) {
        mSeparator.setVisibility(showSeparator ? VISIBLE : GONE);
    }

    private void redraw() {
        if (mDataObject == null) {
            mIvStar.setImageDrawable(null);
            return;
        }
        // A negative degree is drawn as degree 0.
        final int degree = Math.max(0, mDataObject.getFavoriteDegree());
        // For degree 2 with base btn_star, this tries btn_star_2, then btn_star_1, then
        // btn_favorite_1; for degree 0 it tries btn_star_0 twice, then btn_favorite_0.
        int id = getDrawableId(mIconBaseName + "_" + degree);
        if (id == 0) {
            id = getDrawableId(mIconBaseName + (degree > 0 ? "_1" : "_0"));
        }
        if (id == 0) {
            id = getDrawableId(DEFAULT_ICON + (degree > 0 ? "_1" : "_0"));
        }
        mIvStar.setImageResource(id);
        setSelected(degree > 0);
        setContentDescription(getResources().getString(degree > 0 ? R.string.favorite_on : R.string.favorite_off));
    }

    private int getDrawableId(String name) {
        final Context context = getContext();
        // getIdentifier returns 0 when no drawable has that name, and that 0 drives the fallbacks
        // in redraw.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        if (mDataObject == null) {
            return;
        }
        new ActionFavoriteUpdate(mDataObject, new AuthAction.IListener() {
            @Override
            public void complete(@NonNull AuthAction completedAction, boolean success, @Nullable AppError error) {
                // It redraws whether the action succeeded or failed, so the star shows the
                // object's degree as it stands afterwards.
                postRedraw();
            }
        }).enqueue();
    }

    @Override
    public void dataObjectChanged(DataObject changedObject) {
        final DataObject shown = mDataObject;
        if (changedObject == null || shown == null) {
            return;
        }
        // A different instance still counts when both its uid and its table name match the shown
        // object.
        if (changedObject != shown) {
            if (!TextUtils.equals(changedObject.getUid(), shown.getUid())
                    || !TextUtils.equals(changedObject.getDbTableName(), shown.getDbTableName())) {
                return;
            }
        }
        postRedraw();
    }

    private void postRedraw() {
        final Runnable redraw = new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        };
        // The redraw goes through Util.runOnUiThread, which is given the activity when one was
        // passed to initFavoriteViewWith.
        if (mActivity != null) {
            Util.runOnUiThread(mActivity, redraw);
        } else {
            Util.runOnUiThread(redraw);
        }
    }

    private void register() {
        if (!mRegistered) {
            DataObjectStatus.registerNotify(this);
            mRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
        redraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before super, so it stops hearing of changes once it leaves the
        // window.
        if (mRegistered) {
            DataObjectStatus.unregisterNotify(this);
            mRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
