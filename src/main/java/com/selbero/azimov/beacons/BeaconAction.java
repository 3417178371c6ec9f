package com.selbero.azimov.beacons;

import android.support.annotation.Nullable;

import com.selbero.azimov.pojo.Nav;

/**
 * What a sensed beacon asks the app to do: show a message (with a deeplink), or, for a smart
 * message, take the attendee into the session the Nav opens.
 */
public class BeaconAction {

    private final Nav mNav;
    private final boolean mSmartMessage;
    private final String mDeeplinkUrl;
    private final String mMessage;
    private final boolean mBackgroundModeEnabled;

    /**
     * @param nav                   the session (its object) a smart message is about, may be null
     * @param smartMessage          true for a session beacon (join, radar, friends count)
     * @param deeplinkUrl           the deeplink opened from the message
     * @param message               the text shown, may be empty
     * @param backgroundModeEnabled show the message also while the app is in the background
     */
    public BeaconAction(@Nullable Nav nav, boolean smartMessage, String deeplinkUrl, @Nullable String message,
                        boolean backgroundModeEnabled) {
        mNav = nav;
        mSmartMessage = smartMessage;
        mDeeplinkUrl = deeplinkUrl;
        mMessage = message;
        mBackgroundModeEnabled = backgroundModeEnabled;
    }

    @Nullable
    public Nav getNav() {
        return mNav;
    }

    public boolean isSmartMessage() {
        return mSmartMessage;
    }

    public String getDeeplinkUrl() {
        return mDeeplinkUrl;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    public boolean isBackgroundModeEnabled() {
        return mBackgroundModeEnabled;
    }
}
