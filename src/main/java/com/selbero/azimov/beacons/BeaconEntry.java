package com.selbero.azimov.beacons;

import com.selbero.azimov.pojo.BeaconMessageParser;

/**
 * The app's beacon entry: the beacon service hands each sensed BeaconAction here, and the parser
 * turns it into the in-app message or the smart session chain.
 */
public class BeaconEntry {

    private static final BeaconMessageParser sParser = new BeaconMessageParser();

    public static void onBeaconAction(BeaconAction action) {
        synchronized (sParser) {
            sParser.createMessage(action);
        }
    }
}
