package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.HeaderType;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * View helpers: header and row items, colours, placeholders and text.
 */
public class ViewUtil {

    /**
     * The kinds of pictures that get their own placeholder drawable, named
     * "[prefix]placeholder_[type]" (e.g. placeholder_event).
     */
    public enum PLACEHOLDER_TYPE {
        EVENT, INDEX, VENUE, ATTENDEE, LEAD, GENERIC
    }

    private ViewUtil() {
    }

    /**
     * Inflates the details header layout for the type (picture, name and subtitle ids as
     * HeaderSectionImpl reads them).
     */
    public static View makeHeaderItem(Context context, HeaderType type) {
        final int layout;
        if (type == HeaderType.WIDE) {
            layout = R.layout.header_item_wide;
        } else if (type == HeaderType.TITLE) {
            layout = R.layout.header_item_title;
        } else {
            layout = R.layout.header_item_default;
        }
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    /**
     * Colours the header's name and subtitle: textColor when it parses, else the colour resource;
     * bgColor, when it parses, becomes the background.
     */
    public static void applyThemingOnHeaderView(Context context, View headerView, String bgColor,
            String textColor, int defaultTextColorRes) {
        if (headerView == null) {
            return;
        }
        final Integer bg = parseHexaColor(bgColor, null);
        if (bg != null) {
            headerView.setBackgroundColor(bg);
        }
        Integer color = parseHexaColor(textColor, null);
        if (color == null && defaultTextColorRes != 0) {
            color = ContextCompat.getColor(context, defaultTextColorRes);
        }
        if (color != null) {
            final int[] ids = {R.id.header_name, R.id.subtitle};
            for (int id : ids) {
                final View v = headerView.findViewById(id);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(color);
                }
            }
        }
    }

    /**
     * Shows the title in a section header (its detail_item_title text, or the header itself when
     * it is a TextView); a null title hides the header. iconRes (0: none) goes left of the title,
     * bgColor and textColor apply when they parse.
     */
    public static void styleSectionHeaderItem(Context context, String title, int iconRes, String bgColor,
            String textColor, View header) {
        if (header == null) {
            return;
        }
        if (title == null) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        final View titleView = header instanceof TextView ? header : header.findViewById(R.id.detail_item_title);
        if (titleView instanceof TextView) {
            final TextView tv = (TextView) titleView;
            tv.setText(title);
            tv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            final Integer color = parseHexaColor(textColor, null);
            if (color != null) {
                tv.setTextColor(color);
            }
        }
        final Integer bg = parseHexaColor(bgColor, null);
        if (bg != null) {
            header.setBackgroundColor(bg);
        }
    }

    /**
     * The colour of "#RRGGBB" / "#AARRGGBB" (the "#" may be left out); transparent when it does not
     * parse.
     */
    public static int parseHexaColor(String value) {
        final Integer color = parseHexaColor(value, null);
        return color != null ? color : Color.TRANSPARENT;
    }

    /**
     * The colour of "#RRGGBB" / "#AARRGGBB" (the "#" may be left out), or def when it does not
     * parse.
     */
    public static Integer parseHexaColor(String value, Integer def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        String v = value.trim();
        if (!v.startsWith("#")) {
            v = "#" + v;
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static Drawable getPlaceholderDrawable(Context context, PLACEHOLDER_TYPE type) {
        return getPlaceholderDrawable(context, type, "");
    }

    /**
     * The drawable "[prefix]placeholder_[type]", else "placeholder_[type]", else a grey colour.
     */
    public static Drawable getPlaceholderDrawable(Context context, PLACEHOLDER_TYPE type, String prefix) {
        final String base = "placeholder_" + (type == null ? PLACEHOLDER_TYPE.GENERIC : type).name().toLowerCase();
        int id = 0;
        if (!TextUtils.isEmpty(prefix)) {
            id = context.getResources().getIdentifier(prefix + base, "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(base, "drawable", context.getPackageName());
        }
        if (id != 0) {
            return ContextCompat.getDrawable(context, id);
        }
        return new ColorDrawable(Color.LTGRAY);
    }

    /**
     * Sets the text and shows the view; hides it when the text is empty.
     */
    public static void setOrHideTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setTvText(TextView textView, String text) {
        setOrHideTextView(textView, text);
    }

    /**
     * Shows a short message at the top of the activity.
     */
    public static void displayMsgOnUI(final Activity activity, final String msg, final Style style) {
        if (activity == null) {
            return;
        }
        Util.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Crouton.makeText(activity, msg, style).show();
            }
        });
    }

    /**
     * A one-line or two-line row (title, subtitle) as on details pages:
     * MakeRowItem.with(context, title).setSubtitle(s).setOnClickListener(l).getView().
     */
    public static class MakeRowItem {
        private final Context mContext;
        private final String mTitle;
        private String mSubtitle;
        private View.OnClickListener mListener;

        private MakeRowItem(Context context, String title) {
            mContext = context;
            mTitle = title;
        }

        public static MakeRowItem with(Context context, String title) {
            return new MakeRowItem(context, title);
        }

        public MakeRowItem setSubtitle(String subtitle) {
            mSubtitle = subtitle;
            return this;
        }

        public MakeRowItem setOnClickListener(View.OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public View getView() {
            final View row = LayoutInflater.from(mContext).inflate(R.layout.row_item_two_lines, null, false);
            setOrHideTextView((TextView) row.findViewById(R.id.title), mTitle);
            setOrHideTextView((TextView) row.findViewById(R.id.subtitle), mSubtitle);
            if (mListener != null) {
                row.setOnClickListener(mListener);
            }
            return row;
        }
    }
}
