package com.selbero.azimov;

/**
 * An activity whose layout may hold a second (detail) pane beside the main one.
 */
public class DualPanelActivity extends Azimov_Activity {

    /**
     * @return true when the layout holds the detail pane (R.id.fl_detail)
     */
    public boolean isDualPane() {
        return findViewById(R.id.fl_detail) != null;
    }
}
