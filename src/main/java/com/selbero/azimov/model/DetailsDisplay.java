/*
 * Maps the lower-case style names stored for details sections onto a fixed enum, with INVALID
 * standing for any name that does not match.
 */
package com.selbero.azimov.model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The section styles of a details page, as the style column of details_display names them
 * (lower case, e.g. "venue_map").
 */
public class DetailsDisplay {

    /**
     * Empty marker type: getStyle hands back an IStyle, so callers compare it against EStyle
     * values.
     */
    public interface IStyle {
    }

    public enum EStyle implements IStyle {
        HEADER,
        HEADER_CENTERED_TITLE,
        HEADER_LONGBREATHED_TITLE_AND_CATEGORY,
        ADD_FAVORITE,
        SCHEDULE,
        NOTES,
        PARENT_OBJS,
        VENUE_MAP,
        PARTICIPANTS,
        SESSION_LIVE_STREAM,
        SESSION_LIVE_RADAR,
        SESSION_LIVE_POLLS,
        SESSION_LIVE_TWITTER,
        ACTION_ADDRESS,
        ACTION_TICKETS,
        SHARE,
        CATEGORIES,
        SUBEVENTS,
        SUBVENUES,
        SHARE_MY_SCHEDULE,
        ADD_REMINDER,
        SUBINDEX_COMBINED,
        SUBINDEX_BY_GROUP,
        ADD_TAG,
        TAGS,
        SPONSORS,
        ACTION_LAUNCH_EXTERNAL,
        FEEDBACK,
        /**
         * A style this version does not know.
         */
        INVALID
    }

    public static class DisplayStyle {

        private final IStyle mStyle;

        private DisplayStyle(IStyle style) {
            mStyle = style;
        }

        public static DisplayStyle with(String style) {
            EStyle parsed = EStyle.INVALID;
            if (!TextUtils.isEmpty(style)) {
                try {
                    // Locale.US keeps upper-casing fixed whatever the device language, so
                    // "venue_map" always becomes VENUE_MAP; " share " trims to SHARE.
                    parsed = EStyle.valueOf(style.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    // A name with no constant, or blank text like "  " that trims to "", lands
                    // here and yields INVALID instead of throwing.
                    parsed = EStyle.INVALID;
                }
            }
            return new DisplayStyle(parsed);
        }

        public IStyle getStyle() {
            return mStyle;
        }
    }
}
