/*
 * Stand-in for the beacon hardware and its proximity SDK, which are not rebuilt. A test or a
 * person "senses" a beacon by calling one of these methods; the stand-in builds the BeaconAction
 * the SDK would deliver and hands it to the app's beacon entry, as the SDK's callback would.
 */
package beacon.device;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.beacons.BeaconAction;
import com.selbero.azimov.beacons.BeaconEntry;
import com.selbero.azimov.pojo.Nav;

public final class BeaconDevice {

    private BeaconDevice() {
    }

    /**
     * A plain beacon: shows the message (as an in-app alert) or opens a "/favorite" deeplink.
     */
    public static void sensePlain(String deeplinkUrl, String message, boolean backgroundModeEnabled) {
        BeaconEntry.onBeaconAction(new BeaconAction(null, false, deeplinkUrl, message, backgroundModeEnabled));
    }

    /**
     * A smart beacon placed in a session room: the attendee joins the session, and is told how
     * many friends and favourite attendees are there.
     */
    public static void senseSession(DataObject session, String deeplinkUrl, String message) {
        BeaconEntry.onBeaconAction(new BeaconAction(new Nav(session), true, deeplinkUrl, message, false));
    }
}
