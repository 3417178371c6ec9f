package com.selbero.azimov.pojo.sections;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.HeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the details page sections. The section info cursor is read only in the constructor
 * (column 1 the title, column 4 the style options JSON). The view is built lazily by
 * {@link #getView()}: initView() is never called from the constructor, because subclasses set
 * their fields after super().
 */
public abstract class DetailsSectionImpl implements DetailsSection {

    protected DataObject mDataObject;
    protected View mView;
    protected Context mContext;
    protected Activity mActivity;
    protected Nav mNav;
    /** The row's style options, or null when the row has none (or they are not valid JSON) */
    protected JSONObject mStyleOptions;
    /** The row's title, shown above the section when not empty */
    protected String mTitle;
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback;
    /** The details view that shows this section */
    protected DetailsView mDetailsView;

    /** Holds the title and mView; it is what the details view adds */
    private LinearLayout mContainer;
    /** The view currently shown in the container */
    private View mShownView;

    public DetailsSectionImpl(Cursor section, DetailsView view, DataObject dataObject) {
        mDataObject = dataObject;
        mDetailsView = view;
        if (view != null) {
            mActivity = view.getActivity();
            mContext = view.getContext();
            mNav = view.getNav();
        }
        if (mContext == null) {
            mContext = mActivity != null ? mActivity : Controller.getContext();
        }
        if (section != null) {
            mTitle = section.getColumnCount() > 1 ? section.getString(1) : null;
            mStyleOptions = section.getColumnCount() > 4 ? parseStyleOptions(section.getString(4)) : null;
        }
    }

    private static JSONObject parseStyleOptions(String styleOptions) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(styleOptions)) {
            try {
                json = new JSONObject(styleOptions);
            } catch (JSONException e) {
                json = null;
            }
        }
        return json;
    }

    /**
     * Builds the section's content. Called once, by getView(), unless a subclass builds it earlier.
     */
    protected abstract View initView();

    @Override
    public View getView() {
        if (mContainer == null) {
            // A section with nothing for the object is not built at all.
            if (getStatus() == Status.NOT_ATTACHED) {
                return null;
            }
            if (mView == null) {
                mView = initView();
            }
            if (mView == null) {
                return null;
            }
            mContainer = new LinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(mTitle)) {
                HeaderView header = new HeaderView(getContext());
                TextView title = header.findViewById(R.id.detail_item_title);
                if (title != null) {
                    title.setText(mTitle);
                }
                header.showUnderline(shouldThemeView());
                mContainer.addView(header);
            }
            if (hasPadding()) {
                int padding = Util.dpToPixel(10);
                mContainer.setPadding(padding, 0, padding, 0);
            }
            showView(mView);
            toggleVisibilityFromStatus();
        }
        return getStatus() == Status.NOT_ATTACHED ? null : mContainer;
    }

    private void showView(View view) {
        if (mShownView != null) {
            mContainer.removeView(mShownView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mShownView = view;
    }

    /**
     * Shows the latest mView (a subclass may have rebuilt it) and applies the status again.
     */
    @Override
    public void onRefresh() {
        if (mContainer != null && mView != null && mView != mShownView) {
            showView(mView);
        }
        toggleVisibilityFromStatus();
    }

    @Override
    public DetailsSection.Status getStatus() {
        return DetailsSection.Status.VISIBLE;
    }

    /**
     * Re-applies getStatus() to the section's container.
     */
    protected void toggleVisibilityFromStatus() {
        if (mContainer != null) {
            mContainer.setVisibility(getStatus() == Status.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoaderCallback(LoaderManager.LoaderCallbacks<Cursor> callback) {
        mLoaderCallback = callback;
    }

    @Override
    public boolean hasPadding() {
        return true;
    }

    /**
     * Whether the section's title gets the themed underline.
     */
    protected boolean shouldThemeView() {
        return true;
    }

    protected boolean isType(DetailsType type) {
        boolean isType;
        switch (type) {
            case EVENT:
                isType = mDataObject instanceof Event;
                break;
            case INDEX:
                isType = mDataObject instanceof Index;
                break;
            case VENUE:
                isType = mDataObject instanceof Venue;
                break;
            case ATTENDEE:
                isType = mDataObject instanceof Attendee;
                break;
            case LEAD:
                isType = mDataObject != null && mDataObject.isType("lead");
                break;
            default:
                isType = false;
                break;
        }
        return isType;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    /**
     * A row with a title, an optional subtitle and an optional tap action.
     */
    protected View makeRow(String title, String subtitle, View.OnClickListener listener) {
        ViewUtil.MakeRowItem row = ViewUtil.MakeRowItem.with(getContext(), title);
        if (!TextUtils.isEmpty(subtitle)) {
            row = row.setSubtitle(subtitle);
        }
        if (listener != null) {
            row = row.setOnClickListener(listener);
        }
        return row.getView();
    }

    /**
     * A row that opens a web page.
     */
    protected View makeLinkRow(String title, final String url) {
        return makeRow(title, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenWebSite.with(getContext(), url).open();
            }
        });
    }

    /**
     * A plain text block.
     */
    protected TextView makeText(CharSequence text) {
        TextView textView = (TextView) View.inflate(getContext(), R.layout.section_text, null);
        textView.setText(text);
        return textView;
    }

    /**
     * The shown object with the getter-style API, or null if it is not one.
     */
    protected com.pritelor.core.model.DataObject getCoreObject() {
        return mDataObject instanceof com.pritelor.core.model.DataObject
                ? (com.pritelor.core.model.DataObject) mDataObject : null;
    }

    /**
     * A value named by key: the object's data extension, else the row's style option; empty when
     * neither has it.
     */
    protected String getExtensionOrOption(String key) {
        com.pritelor.core.model.DataObject coreObject = getCoreObject();
        String value = coreObject == null ? null : coreObject.getDataExtensionForKey(key);
        if (TextUtils.isEmpty(value) && mStyleOptions != null) {
            value = mStyleOptions.optString(key, "");
        }
        return value == null ? "" : value;
    }
}
