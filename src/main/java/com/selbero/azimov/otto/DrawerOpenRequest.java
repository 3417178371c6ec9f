package com.selbero.azimov.otto;

/**
 * Bus event asking the host activity to open, close or toggle the drawer on the given gravity
 * (android.view.Gravity values, e.g. 5 = Gravity.RIGHT for the schedule filter drawer).
 */
public class DrawerOpenRequest {

    public enum RequestType {
        open, close, toggle
    }

    private final int mGravity;
    private final RequestType mRequestType;

    public DrawerOpenRequest(int gravity, RequestType requestType) {
        mGravity = gravity;
        mRequestType = requestType;
    }

    public int getGravity() {
        return mGravity;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }
}
