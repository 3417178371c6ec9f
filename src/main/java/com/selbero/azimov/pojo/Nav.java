package com.selbero.azimov.pojo;

import android.text.TextUtils;

import com.selbero.azimov.Navigation_Activity;
import com.selbero.azimov.model.DataObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A navigation target: a screen path with its parameters (e.g. "/schedule?top_filter=2"), or a
 * data object whose details page is shown. ReplaceInfoUtil routes it.
 */
public class Nav implements Serializable {

    /** Path of a data object's details page. */
    public static final String PATH_DETAILS = "/details";

    private static final String KEY_SERIAL = "serial";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TARGET_URL = "target_url";
    private static final String KEY_FILTERS = "filters";
    private static final String KEY_TOP_FILTER = "top_filter";
    private static final String KEY_UA_TAGS = "ua_tags";
    private static final String KEY_FORCE_LOGIN = "force_login";
    private static final String KEY_EMAIL_RECIPIENT = "email_recipient";
    private static final String KEY_EMAIL_SUBJECT = "email_subject";
    private static final String KEY_EMAIL_BODY = "email_body";
    private static final String KEY_ALERT_MESSAGE = "alert_message";
    private static final String KEY_ALERT_TITLE = "alert_title";
    private static final String KEY_ALERT_NAV = "alert_nav";
    private static final String KEY_ALERT_BACKGROUND = "alert_background";
    private static final String KEY_EDITING = "editing";
    private static final String KEY_REDIRECT = "redirect";

    private String mPath;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    /** Not kept when the Nav is serialized; the serial parameter stays. */
    private transient DataObject mObj;

    /**
     * @param path a path, optionally with a query ("/psn?filters=1,2")
     */
    public Nav(String path) {
        this(URI.create(path == null ? "" : path));
    }

    /**
     * @param uri a deeplink; its path (or, for "scheme://screen", its host) names the screen and
     *            its query the parameters
     */
    public Nav(URI uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(uri.getHost())) {
            path = "/" + uri.getHost();
        }
        mPath = path;
        parseQuery(uri.getRawQuery());
    }

    /**
     * A Nav to the details page of the object.
     */
    public Nav(DataObject obj) {
        mPath = PATH_DETAILS;
        mObj = obj;
        if (obj != null) {
            mParams.put(KEY_TYPE, obj.table());
            mParams.put(KEY_SERIAL, "" + obj.serial());
        }
    }

    private void parseQuery(String rawQuery) {
        if (TextUtils.isEmpty(rawQuery)) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            mParams.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * @return the path and parameters as a relative URI, which {@link #Nav(URI)} reads back
     */
    public URI toURI() {
        StringBuilder sb = new StringBuilder(mPath == null ? "" : mPath);
        String sep = "?";
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            sep = "&";
        }
        return URI.create(sb.toString());
    }

    @Override
    public String toString() {
        return toURI().toString();
    }

    private String param(String key) {
        return mParams.get(key);
    }

    private void setParam(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
    }

    private boolean booleanParam(String key) {
        String value = mParams.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public String getPath() {
        return mPath;
    }

    /**
     * @return the object whose details page this Nav opens (made again from the type and serial
     * parameters when the Nav did not keep it), or null
     */
    public com.pritelor.core.model.DataObject getObj() {
        if (mObj == null && getType() != null && getSerial() != null && TextUtils.isDigitsOnly(getSerial())) {
            mObj = com.pritelor.core.model.DataObject.create(getType(), Long.parseLong(getSerial()));
        }
        return mObj instanceof com.pritelor.core.model.DataObject ? (com.pritelor.core.model.DataObject) mObj : null;
    }

    /**
     * @return true when the host activity has a screen for this Nav: a details page or a routed path
     */
    public boolean isValidScreen() {
        return Navigation_Activity.getScreenClass(mPath) != null;
    }

    public String getSerial() {
        return param(KEY_SERIAL);
    }

    public void setSerial(String serial) {
        setParam(KEY_SERIAL, serial);
    }

    /**
     * @return the object's type (its table, e.g. "event", "venue", "event_type", "attendee"), or null
     */
    public String getType() {
        return param(KEY_TYPE);
    }

    public String getTargetUrl() {
        return param(KEY_TARGET_URL);
    }

    public void setTargetUrl(String targetUrl) {
        setParam(KEY_TARGET_URL, targetUrl);
    }

    /**
     * @return the tag serials (comma separated) the screen's content is filtered by, or null
     */
    public String getFilters() {
        return param(KEY_FILTERS);
    }

    /**
     * @return the top filter serial, or -1 when the Nav carries none
     */
    public int getTopFilter() {
        String value = param(KEY_TOP_FILTER);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * @return push tags (comma separated) to add when the Nav is posted
     */
    public String getUaTags() {
        return param(KEY_UA_TAGS);
    }

    public boolean isForceLogin() {
        return booleanParam(KEY_FORCE_LOGIN);
    }

    public String getEmailRecipient() {
        return param(KEY_EMAIL_RECIPIENT);
    }

    public void setEmailRecipient(String recipient) {
        setParam(KEY_EMAIL_RECIPIENT, recipient);
    }

    public String getEmailSubject() {
        return param(KEY_EMAIL_SUBJECT);
    }

    public void setEmailSubject(String subject) {
        setParam(KEY_EMAIL_SUBJECT, subject);
    }

    public String getEmailBody() {
        return param(KEY_EMAIL_BODY);
    }

    public void setEmailBody(String body) {
        setParam(KEY_EMAIL_BODY, body);
    }

    public String getAlertMessage() {
        return param(KEY_ALERT_MESSAGE);
    }

    public void setAlertMessage(String message) {
        setParam(KEY_ALERT_MESSAGE, message);
    }

    public String getAlertTitle() {
        return param(KEY_ALERT_TITLE);
    }

    public void setAlertTitle(String title) {
        setParam(KEY_ALERT_TITLE, title);
    }

    /**
     * @return the deeplink the alert's button opens, or null
     */
    public String getAlertNav() {
        return param(KEY_ALERT_NAV);
    }

    public void setAlertNav(String deeplink) {
        setParam(KEY_ALERT_NAV, deeplink);
    }

    public void setAlertBackgroundEnabled(boolean enabled) {
        setParam(KEY_ALERT_BACKGROUND, String.valueOf(enabled));
    }

    public void setEditing(boolean editing) {
        setParam(KEY_EDITING, String.valueOf(editing));
    }

    /**
     * @return the Nav to go on to after this screen (e.g. after login), or null
     */
    public URI getRedirect() {
        String value = param(KEY_REDIRECT);
        return TextUtils.isEmpty(value) ? null : URI.create(value);
    }

    public void setRedirect(URI redirect) {
        setParam(KEY_REDIRECT, redirect == null ? null : redirect.toString());
    }
}
