/*
 * Holds a profile's names and picture URLs, fixed at construction, and joins the names for
 * display.
 */
package com.selbero.azimov.model;

/**
 * The signed-in attendee's profile as the sign-in service gives it.
 */
public class Profile {

    private final String mFirstName;
    private final String mLastName;
    private final String mPictureUrl;
    private final String mPictureBigUrl;

    public Profile(String firstName, String lastName, String pictureUrl, String pictureBigUrl) {
        mFirstName = firstName;
        mLastName = lastName;
        mPictureUrl = pictureUrl;
        mPictureBigUrl = pictureBigUrl;
    }

    public String getFullName() {
        // Null names count as empty and trim drops the spare space. A first name alone comes back
        // without a trailing space, and two nulls give "".
        return ((mFirstName == null ? "" : mFirstName) + " " + (mLastName == null ? "" : mLastName)).trim();
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public String getPictureBigUrl() {
        return mPictureBigUrl;
    }
}
