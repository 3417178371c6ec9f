package com.selbero.azimov.model;

/**
 * The app's model, with the selected festival's pid at hand.
 */
public class Model extends com.pritelor.core.model.Model {

    private Model() {
    }

    public static String getPid() {
        return sharedInstance().getSelectedPid();
    }
}
