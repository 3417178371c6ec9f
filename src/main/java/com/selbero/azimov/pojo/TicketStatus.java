package com.selbero.azimov.pojo;

/**
 * The ticket status of one event: a text in a colour, with an optional picture and link.
 */
public class TicketStatus {

    private final String mPictureUrl;
    private final String mText;
    private final int mColor;
    private final String mUrl;

    /**
     * @param pictureUrl picture to show, may be null
     * @param text       the status text
     * @param color      the status colour (ARGB)
     * @param url        link opened on a tap, may be null
     */
    public TicketStatus(String pictureUrl, String text, int color, String url) {
        mPictureUrl = pictureUrl;
        mText = text;
        mColor = color;
        mUrl = url;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public String getText() {
        return mText;
    }

    public int getColor() {
        return mColor;
    }

    public String getUrl() {
        return mUrl;
    }
}
