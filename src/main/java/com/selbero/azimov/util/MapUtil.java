/*
 * Builds map content: KML overlays, venue pins and the configured default view. loadKml fetches
 * KML text through ApiRequest and hands it to parseKml. The pull parser turns it into a KmlResult
 * of marker and polyline options. Each successful result is kept in one static field that
 * getLoadedKml returns. The remaining methods read venue data and Settings values and turn them
 * into map objects or camera values.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;
import android.util.Xml;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.fragments.Map_F;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.services.ApiRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers: the KML overlay loader and the venue pins.
 */
public class MapUtil {

    private static final String TAG = "MapUtil";

    /**
     * Markers and lines read from one KML document
     */
    public static class KmlResult {
        /**
         * Both lists are filled in the order the parser meets the elements.
         */
        public final List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
        public final List<PolylineOptions> polylineOptionsList = new ArrayList<PolylineOptions>();
    }

    /**
     * Volatile so that a result written in the request callback is seen by readers on other
     * threads.
     */
    private static volatile KmlResult sLoadedKml;

    /**
     * @return the KML last loaded, or null when none was
     */
    public static KmlResult getLoadedKml() {
        return sLoadedKml;
    }

    /**
     * Download and parse the festival's KML (setting API_kml_url) off the UI thread. The listener
     * gets (true, result) on success and (false, null) when the setting is empty or loading fails.
     */
    public static void loadKml(final OnFinishResultListener<KmlResult> listener) {
        loadKml(Settings.getString("API_kml_url"), listener);
    }

    public static void loadKml(final String url, final OnFinishResultListener<KmlResult> listener) {
        // A null or empty URL reports failure at once, without sending any request.
        if (TextUtils.isEmpty(url)) {
            listener.onFinish(false, null);
            return;
        }
        ApiRequest.with(Controller.getContext(), url).asGet().withStringListener(new ApiRequest.OnStringListener() {
            @Override
            public void onStringReady(boolean success, String kml) {
                // result stays null when the download fails or parsing throws. The listener then
                // gets false, and the last good sLoadedKml is kept.
                KmlResult result = null;
                if (success && kml != null) {
                    try {
                        result = parseKml(kml);
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to parse KML " + url, e);
                    }
                }
                if (result != null) {
                    sLoadedKml = result;
                }
                listener.onFinish(result != null, result);
            }
        }).startRequest();
    }

    /**
     * Parse a KML document: each Placemark's Point becomes a marker (title = name, snippet =
     * description) and each LineString a polyline (colour and width from its LineStyle).
     */
    public static KmlResult parseKml(String kml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(kml));
        return parseKml(parser);
    }

    /**
     * Runs as a single-pass state machine. The Placemark start tag resets name, description and
     * line style. Three flags track whether the parser is inside Point, LineString or LineStyle.
     * text holds the latest TEXT event and is cleared at every start and end tag. That way an end
     * tag only sees text written directly inside its own element.
     */
    private static KmlResult parseKml(XmlPullParser parser) throws XmlPullParserException, IOException {
        KmlResult result = new KmlResult();
        String name = null;
        String description = null;
        Integer lineColor = null;
        Float lineWidth = null;
        boolean inPoint = false;
        boolean inLine = false;
        boolean inLineStyle = false;
        String text = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for TEXT events. That is harmless because tag is only used as the
            // argument of equals.
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                text = null;
                if ("Placemark".equals(tag)) {
                    name = null;
                    description = null;
                    lineColor = null;
                    lineWidth = null;
                } else if ("Point".equals(tag)) {
                    inPoint = true;
                } else if ("LineString".equals(tag)) {
                    inLine = true;
                } else if ("LineStyle".equals(tag)) {
                    inLineStyle = true;
                }
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                // An element with no text yields "", not null.
                String value = text == null ? "" : text.trim();
                if ("name".equals(tag)) {
                    name = value;
                } else if ("description".equals(tag)) {
                    description = value;
                } else if ("color".equals(tag) && inLineStyle) {
                    lineColor = kmlColorToArgb(value);
                } else if ("width".equals(tag) && inLineStyle) {
                    try {
                        lineWidth = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        lineWidth = null;
                    }
                } else if ("LineStyle".equals(tag)) {
                    inLineStyle = false;
                } else if ("coordinates".equals(tag)) {
                    // What the coordinates become is decided by the open flag. A Point keeps only
                    // its first pair, and a LineString keeps all pairs in order.
                    List<LatLng> points = parseCoordinates(value);
                    if (inPoint && !points.isEmpty()) {
                        result.markerOptionsList.add(new MarkerOptions().position(points.get(0)).title(name).snippet(description));
                    } else if (inLine && !points.isEmpty()) {
                        PolylineOptions line = new PolylineOptions();
                        for (LatLng point : points) {
                            line.add(point);
                        }
                        // A LineStyle is applied only if it comes after the current Placemark
                        // opened and before these coordinates, because the Placemark start tag
                        // clears the style.
                        if (lineColor != null) {
                            line.color(lineColor);
                        }
                        if (lineWidth != null) {
                            line.width(lineWidth);
                        }
                        result.polylineOptionsList.add(line);
                    }
                } else if ("Point".equals(tag)) {
                    inPoint = false;
                } else if ("LineString".equals(tag)) {
                    inLine = false;
                }
                text = null;
            }
        }
        return result;
    }

    /**
     * KML coordinates are "lon,lat[,alt]" tuples separated by white space.
     */
    static List<LatLng> parseCoordinates(String coordinates) {
        List<LatLng> points = new ArrayList<LatLng>();
        // "8.5,47.3,0 8.6,47.4" gives two points, (47.3, 8.5) and (47.4, 8.6). Tuples with fewer
        // than two parts are skipped silently, and an empty string yields an empty list.
        for (String tuple : coordinates.trim().split("\\s+")) {
            String[] parts = tuple.split(",");
            if (parts.length >= 2) {
                try {
                    points.add(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
                } catch (NumberFormatException e) {
                    // A tuple that will not parse is logged and dropped, and the remaining tuples
                    // are still read.
                    Log.e(TAG, "Bad KML coordinate " + tuple);
                }
            }
        }
        return points;
    }

    /**
     * KML colours are aabbggrr hex; Android's are aarrggbb.
     */
    static Integer kmlColorToArgb(String kmlColor) {
        // Anything other than exactly eight hex digits yields null, which leaves the line's
        // default colour in place.
        if (kmlColor.length() != 8) {
            return null;
        }
        try {
            // The value is parsed as a long because eight hex digits can exceed int. "ff0000ff"
            // gives a=ff, b=00, g=00, r=ff, which becomes 0xffff0000, opaque red.
            long abgr = Long.parseLong(kmlColor, 16);
            long a = (abgr >> 24) & 0xff;
            long b = (abgr >> 16) & 0xff;
            long g = (abgr >> 8) & 0xff;
            long r = abgr & 0xff;
            return (int) ((a << 24) | (r << 16) | (g << 8) | b);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The pin for a venue, or null when it has no position. Its snippet is read back by
     * {@link Map_F.MarkerObject}.
     */
    public static MarkerOptions getVenuePin(Venue venue) {
        // Venues without coordinates get no pin.
        LatLng latLng = venue.latLng();
        if (latLng == null) {
            return null;
        }
        // The snippet has the form "VENUE-<serial>- <subtitle>". For serial 12 with no subtitle it
        // is "VENUE-12- ".
        return new MarkerOptions()
                .position(latLng)
                .title(venue.name())
                .snippet(Map_F.MarkerObject.TYPE.VENUE.name() + "-" + venue.serial() + "- " + (venue.subtitle() == null ? "" : venue.subtitle()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_venue));
    }

    /**
     * The festival's default map centre (CONFIG_map_default_lat / CONFIG_map_default_lon), or null
     * when not configured.
     */
    public static LatLng getDefaultPosition() {
        String lat = Settings.getString("CONFIG_map_default_lat");
        String lon = Settings.getString("CONFIG_map_default_lon");
        // Both coordinates must be set. A value that does not parse as a number also yields null.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Zoom level of a map centred on one venue (CONFIG_map_venue_zoom, 16 by default).
     */
    public static float getVenueZoomLevel() {
        // The int setting is widened to float for the zoom level.
        return Settings.getInt("CONFIG_map_venue_zoom", 16);
    }
}
