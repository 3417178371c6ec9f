/*
 * Static string helpers for null/empty comparison, URL checks, UTF-8 and URL encoding, hex and MD5
 * digests, name joining, parsing of arrays, booleans and ints, and byte-size labels. The largest
 * part is template injection: inject scans a string for {:name:} tags and replaces each with a
 * value found on supplied objects, on an authority or the attendee profile, in the KV store, or
 * from a default written after a bar. A resolved value can be URL-encoded on request. The
 * single-object inject overloads wrap their object in an array and delegate to the array version.
 */
package com.pritelor.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.auth.AttendeeAuthProfile;
import com.pritelor.core.auth.Auth;
import com.pritelor.core.auth.Authority;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.KV;
import com.pritelor.core.model.Model;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.pojo.Nav;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;

public final class StringUtil {

    /**
     * Log tag passed to every Log call in this class.
     */
    private static final String TAG = "eb.StringUtil";

    public static final String EMPTY = "";

    /**
     * Words recognized by booleanValue, matched ignoring case.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String YES = "yes";
    public static final String NO = "no";

    public static final int NOT_FOUND = -1;

    public static final String SLASH = "/";
    public static final String COLON = ":";
    public static final String COMMA = ",";
    public static final String SPACE = " ";
    public static final String COLON_ = ": ";
    public static final String COMMA_ = ", ";
    public static final String TAB = "\t";
    public static final String EOL = "\n";
    public static final String QUESTION_MARK = "?";
    public static final String EQUALS = "=";
    public static final String AMP = "&";
    public static final String DOT = ".";
    /**
     * Regex-escaped dot for String.split, where a bare dot would match every character.
     */
    public static final String SLASHDOT = "\\.";
    public static final String BAR = "|";
    /**
     * Regex-escaped bar for split; a bare | is an alternation of empty patterns and would split
     * between every character.
     */
    public static final String SLASHBAR = "\\|";
    public static final String PLUS = "+";
    public static final String TRIPLE_COLON = ":::";
    public static final String DASH = "-";
    public static final String UNDERSCORE = "_";
    public static final String STAR = "*";
    public static final String POUND = "#";

    /**
     * Shared empty instances; the maps and set are ordinary HashMap/HashSet objects, so they stay
     * empty only as long as no caller adds to them.
     */
    public static final String[] EMPTY_ARRAY = new String[0];
    public static final HashMap<String,String[]> EMPTY_ARRAY_MAP = new HashMap<>();
    public static final HashMap<String,String> EMPTY_MAP = new HashMap<>();
    public static final HashSet<String> EMPTY_SET = new HashSet<>();

    /**
     * Tags look like {:name:}; INJECT_TOKEN_LENGTH (2) is used as the length of both the start and
     * the stop tag, since each is two characters.
     */
    public static final String INJECT_TAG_START = "{:";
    public static final String INJECT_TAG_STOP = ":}";
    public static final String INJECT_USER_TAG_START = "{:user.";
    public static final String INJECT_AUTH_TAG_START = "{:auth.";
    public static final int INJECT_TOKEN_LENGTH = INJECT_TAG_START.length();

    public static final String UTF_8 = "UTF-8";

    /**
     * Prefixes checked with startsWith by isEventbaseImageProxyUrl.
     */
    private static final String[] IMAGE_PROXY_URLS = {
            "http://util.provider.example/proxy/image", "http://i.provider.example"
    };

    /**
     * Treats null and "" as the same value: (null, "") is true and ("a", null) is false; otherwise
     * String.equals decides.
     */
    public static boolean nullOrEmptyEquals(@Nullable String lv, @Nullable String rv) {
        if (lv == null || lv.length() == 0) {
            return (rv == null || rv.length() == 0);
        }
        else {
            return lv.equals(rv);
        }
    }

    /**
     * Same rule for arrays: null and zero-length count as equal, so (null, new String[0]) is true;
     * otherwise lengths must match and Arrays.equals compares element by element.
     */
    public static boolean nullOrEmptyEquals(@Nullable String[] lv, @Nullable String[] rv) {
        boolean result;
        if (lv == null || lv.length == 0) {
            result = (rv == null || rv.length == 0);
        }
        else {
            result = (rv != null && rv.length > 0 && lv.length == rv.length && Arrays.equals(lv, rv));
        }
        return result;
    }

    @Nullable
    public static String nullEmpty(@Nullable String value) {
        return ((value == null) || (value.length() == 0)) ? null : value;
    }

    /**
     * Any string containing :// anywhere counts, not only at the start.
     */
    public static boolean isScheme(@Nullable String value) {
        return (value != null) && value.contains("://");
    }

    public static boolean isHttp(@Nullable String value) {
        return (value != null) && (value.startsWith("http://") || value.startsWith("https://"));
    }

    /**
     * True when value starts with one of the proxy prefixes; null gives false.
     */
    public static boolean isEventbaseImageProxyUrl(@Nullable String value) {
        boolean result = false;
        if (value != null) {
            for (String url : IMAGE_PROXY_URLS) {
                if (value.startsWith(url)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only a length check: any non-null string longer than 8 characters passes whatever its
     * content, e.g. a 9-character word with no scheme.
     */
    public static boolean isValidUrl(@Nullable String value) {
        return (value != null) && value.length() > 8;
    }

    @Nullable
    public static String validHttpUrl(@Nullable String value) {
        String result = null;
        if (value != null && value.length() > 8) {
            if (isHttp(value)) {
                result = value;
            }
        }
        return result;
    }

    @Nullable
    public static String validHttpUrlOrKey(@Nullable String value) {
        int offset = 8;
        String result = null;
        if (value != null) {
            if (isHttp(value)) {
                if (value.length() > offset) {
                    result = value;
                }
            } else if (value.length() > 0){
                result = value;
            }
        }
        return result;
    }

    @Nullable
    public static String validDeepLinkUrl(@Nullable String value) {
        String result = null;
        if (value != null) {
            if (value.startsWith(SLASH)) {
                result = value;
            }
            else if (value.length() > 8) {
                if (isScheme(value)) {
                    result = value;
                }
            }
        }
        return result;
    }

    @Nullable
    public static String utf8(@Nullable byte[] bytes) {
        String result = null;
        if (bytes != null) {
            try {
                result = new String(bytes, UTF_8);
            }
            catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.currentMethodName(), e);
            }
        }
        return result;
    }

    @Nullable
    public static String urlEncode(@Nullable String value) {
        String result = null;
        if (value != null) {
            try {
                result = URLEncoder.encode(value, UTF_8).replace(PLUS, "%20");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.currentMethodName(), e);
            }
        }
        return result;
    }

    private static final String HEX = "0123456789abcdef";

    @Nullable
    public static String hex(@Nullable byte[] bytes) {
        int len = (bytes == null) ? 0 : bytes.length;
        byte[] outbytes = new byte[2 * len];
        int coffset = 0;
        for (int ii = 0; ii < len; ++ii) {
            outbytes[coffset++] = (byte)HEX.charAt((bytes[ii] >> 4) & 0xF);
            outbytes[coffset++] = (byte)HEX.charAt(bytes[ii] & 0xF);
        }
        return (outbytes.length == 0) ? null : new String(outbytes);
    }

    @NonNull
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    @Nullable
    public static String md5(@Nullable String value) {
        String result = value;
        if ((value != null) && (value.length() != 0)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(value.getBytes());
                byte[] messageDigest = digest.digest();
                result = hex(messageDigest);
            }
            catch (NoSuchAlgorithmException e) {
                Log.e(TAG, Log.currentMethodName(), e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Each char is uniform over the 58 code points from 'A' to 'z', which include the six
     * punctuation chars between 'Z' and 'a'; a size of 0 or less gives "".
     */
    public static String randomReadableString(int size) {
        Random rand = new Random();
        char a = 'A'; // 'A'(65) - 'z'(122)

        StringBuilder sb = new StringBuilder();
        int modulo = ('z' - a + 1);

        for (int ii = 0; ii < size; ++ii) {
            sb.append((char)(a + rand.nextInt(modulo)));
        }
        return sb.toString();
    }

    @Nullable
    public static String formatName(@Nullable String firstName, @Nullable String lastName) {
        String result;
        if ((firstName != null) && (firstName.length() != 0)) {
            result = ((lastName != null) && (lastName.length() != 0)) ? (firstName + SPACE + lastName) : firstName;
        }
        else {
            result = lastName;
        }
        return result;
    }

    @NonNull
    public static String[] arrayValue(@Nullable String value) {
        String[] result;
        if ((value != null) && (value.length() != 0)) {
            try {
                JSONArray array = new JSONArray(value);
                int length = array.length();
                result = new String[length];
                for (int ii = 0; ii < length; ++ii) {
                    result[ii] = array.getString(ii);
                }
            }
            catch (Exception e) {
                result = value.split(COMMA);
            }
        }
        else {
            result = EMPTY_ARRAY;
        }
        return result;
    }

    @NonNull
    public static String[] arrayValue(@Nullable JSONArray array) {
        String[] result;
        if (array != null) {
            try {
                int length = array.length();
                result = new String[length];
                for (int ii = 0; ii < length; ++ii) {
                    result[ii] = JsonUtil.nullString(array, ii);
                }
            }
            catch (Exception e) {
                result = EMPTY_ARRAY;
                Log.e(TAG, Log.currentMethodName(), e);
            }
        }
        else {
            result = EMPTY_ARRAY;
        }
        return result;
    }

    @NonNull
    public static String[] arrayValue(@Nullable Object object) {
        String[] result;
        if (object instanceof JSONArray) {
            result = arrayValue((JSONArray)object);
        }
        else if (object instanceof String) {
            result = arrayValue((String)object);
        }
        else if (object == null) {
            result = EMPTY_ARRAY;
        }
        else {
            result = new String[] { object.toString() };
        }
        return result;
    }

    /**
     * Numeric strings are true when >= 1, so "0" and "-3" are false and "2" is true. Otherwise
     * yes/true and no/false match ignoring case, and anything else, or null, gives defValue.
     */
    public static boolean booleanValue(@Nullable String value, boolean defValue) {
        boolean result;
        if (value != null) {
            try {
                result = Integer.parseInt(value) >= 1;
            }
            catch (NumberFormatException e) {
                if (YES.equalsIgnoreCase(value) || TRUE.equalsIgnoreCase(value)) {
                    result = true;
                }
                else if (NO.equalsIgnoreCase(value) || FALSE.equalsIgnoreCase(value)) {
                    result = false;
                }
                else {
                    result = defValue;
                }
            }
        }
        else {
            result = defValue;
        }
        return result;
    }

    /**
     * Returns defValue for null or any string Integer.parseInt rejects, including surrounding
     * spaces and numbers outside the int range.
     */
    public static int intValue(@Nullable String value, int defValue) {
        int result;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                result = defValue;
            }
        }
        else {
            result = defValue;
        }
        return result;
    }

    @Nullable
    public static String first(@Nullable String[] value) {
        return ((value == null) || (value.length == 0)) ? null : value[0];
    }

    @Nullable
    public static String properName(@Nullable String first, @Nullable String last) {
        return (first) == null ? last : ((last == null) ? first : (first + SPACE + last));
    }

    @Nullable
    public static String lastPathComponent(@Nullable String path) {
        int pos = (path == null) ? -1 : path.lastIndexOf(SLASH);
        String result;
        // A trailing slash is skipped so the segment before it is returned, without its slashes.
        if ((path != null) && (pos == path.length() - 1)) {
            path = path.substring(0, pos);
            pos = path.lastIndexOf(SLASH);
        }
        result = (pos != -1) ? path.substring(pos + 1) : null;
        return result;
    }

    /**
     * The index is how many times the value was divided by 1024; index 0 has no prefix.
     */
    static private final String[] BYTE_UNITS = { EMPTY, "k","M","G","T","P","E","Z","Y" };
    /**
     * Created on the first call to unitStringFromBytes and reused by every later call.
     */
    static private NumberFormat BYTE_FORMATTER = null;

    @NonNull
    public static String unitStringFromBytes(double bytes) {
        int unit = 0;
        int base = 1024;
        while ((bytes >= base) && (unit < (BYTE_UNITS.length - 1))) {
            bytes /= base;
            ++unit;
        }
        if (BYTE_FORMATTER == null) {
            BYTE_FORMATTER = NumberFormat.getNumberInstance();
            BYTE_FORMATTER.setMaximumFractionDigits(2);
        }
        return (BYTE_FORMATTER.format(bytes) + SPACE + BYTE_UNITS[unit]);
    }

    /**
     * Looks only at the start of value, so it is true just when the string begins with a {:auth.
     * or {:user. tag.
     */
    public static boolean hasSecureInjections(@Nullable String value) {
        return value != null && ((value.startsWith(INJECT_AUTH_TAG_START)) || (value.startsWith(INJECT_USER_TAG_START)));
    }



    @Nullable
    private static Authority authorityForDotParts(@Nullable String[] dotParts) {
        Authority result = null;
        if ((dotParts != null) && (dotParts.length > 2)) {
            String prefix = dotParts[1];
            if ("eventbase".equals(prefix)) {
                result = Auth.sharedInstance().getDefaultAuthority();
            }
            else if ("custom".equals(prefix)) {
                result = Auth.sharedInstance().getDefaultAuthority().getCustomStrategyAuthority();
            }
        }
        return result;
    }

    /**
     * True when value contains a {: start tag anywhere; a matching stop tag is not required.
     */
    public static boolean isTemplate(@Nullable String value) {
        return (value != null) && value.contains(INJECT_TAG_START);
    }

    private static final String[] KV_PREFIXES = {
            "SEMANTICS_", "INFO_", "API_", "AUTH_"
    };

    /**
     * A key counts as a KV key when it starts with one of these prefixes; inject resolves such
     * keys through KV.getKV.
     */
    public static boolean isKvKey(@Nullable String key) {
        boolean result = false;
        if (key != null) {
            int count = KV_PREFIXES.length;
            for (int ii = 0; ii < count; ++ii) {
                if (key.startsWith(KV_PREFIXES[ii])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Nullable
    public static Object objectPropertyForKey(Object object, String key) {
        Object result = null;
        if (object instanceof DataObject) {
            result = (((DataObject)object).objectPropertyForKey(key));
        }
        else if (Map.class.isInstance(object)) {
            result = ((Map)object).get(key);
        }
        return result;
    }

    @Nullable
    public static String stringPropertyForKey(Object object, String key) {
        String result = null;
        if (object instanceof DataObject) {
            result = (((DataObject)object).stringPropertyForKey(key));
        }
        else if (Map.class.isInstance(object)) {
            Object value = ((Map)object).get(key);
            if (value != null) {
                result = value.toString();
            }
        }
        return result;
    }

    @Nullable
    public static String inject(@Nullable String value, @Nullable Object[] objects, boolean urlEncodeSyntaxMatched, boolean secureVars, @Nullable Authority[] additionalAuths, @Nullable String[] offlineFilenames) {
        String result = value;
        if ((value != null) && (value.length() != 0)) {
            int startPos = value.indexOf(INJECT_TAG_START);
            if (startPos != -1) {
                int stopPos = 0;
                StringBuilder builder = new StringBuilder(value.length());
                while (startPos != -1) {
                    boolean urlEncodeValue = urlEncodeSyntaxMatched;
                    // Copy the literal text since the previous tag's end, or from 0 for the first
                    // tag.
                    builder.append(value.substring(stopPos, startPos));
                    // The stop tag is searched for after the start tag's two characters, so "{::}"
                    // yields an empty name rather than reusing the start tag's colon.
                    stopPos = value.indexOf(INJECT_TAG_STOP, INJECT_TOKEN_LENGTH + startPos);
                    if (stopPos == -1) {
                        Log.e(TAG, "Missing end tag, ignoring all tags: " + value);
                        return value;
                    }
                    else {
                        String name = value.substring(INJECT_TOKEN_LENGTH + startPos, stopPos);
                        String subName = null;
                        Class injectableClass = null;

                        // map legacy property names
                        Log.xpire(TAG, "2015-12-31", "Should not use user_full_name anymore");
                        // These renames run before the bar split, so a legacy name followed by
                        // |default does not match and is not renamed.
                        if ("user_full_name".equals(name)) {
                            name = "user.name";
                        }
                        Log.xpire(TAG, "2015-12-31", "Should not use client_auth_token or client_auth_user_id anymore");
                        if ("client_auth_token".equals(name)) {
                            name = "auth.custom.access_token";
                        }
                        if ("client_auth_user_id".equals(name)) {
                            name = "auth.custom.sso_id";
                        }
                        if ("auth.custom.rsvp_token".equals(name)) {
                            name = "user.rsvp_token";
                        }

                        // a bar separates the property name from its default value
                        String[] bars = name.split(SLASHBAR);
                        String barValue = null;
                        // Only exactly one bar counts, so "a|b|c" keeps its bars in name. A
                        // default that is a KV key is looked up in KV and injected recursively
                        // with the same arguments.
                        if (bars.length == 2) {
                            name = bars[0];
                            barValue = bars[1];
                            if (isKvKey(barValue)) {
                                barValue = inject(KV.getKV(barValue), objects, urlEncodeSyntaxMatched, secureVars, additionalAuths, offlineFilenames);
                            }
                        }

                        //Pick out the class and value if there are dots used
                        String[] dotParts = name.split(SLASHDOT);
                        // For "x.title", subName becomes "x" and name becomes "title"; later parts
                        // are ignored here, but the authority lookups read dotParts[2].
                        if (dotParts.length >= 2) {
                            subName = dotParts[0];

                            // nav, auth and user are fixed prefixes; any other prefix is looked up
                            // as a DataObject type name, with "event" mapped to Schedule as a
                            // fallback.
                            if ("nav".equals(subName)){
                                injectableClass = Nav.class;
                            }else if ("auth".equals(subName)){
                                injectableClass = Authority.class;
                            }else if ("user".equals(subName)){
                                injectableClass = AttendeeAuthProfile.class;
                            }else{
                                //use the subName to find out the class
                                DataObject object = DataObject.helperForType(subName);
                                injectableClass = object == null ? null : object.getClass();
                                if(injectableClass == null){
                                    //injectableClass == null if legacy keys were used
                                    Log.xpire(TAG, "2015-12-31", "Should only use type names for template properties now");
                                    if ("event".equals(subName)) {
                                        injectableClass = Schedule.class;
                                    }
                                }
                            }

                            name = dotParts[1];
                        }

                        String val = null;
                        // len is 0 when objects is null, so the loop below does not run.
                        int len = objects == null ? 0 : objects.length;

                        if (injectableClass != null){


                            // The class match below uses == on getClass, so a subclass of the
                            // target does not match there, and the first exact match ends the
                            // search.
                            for (int ii = 0; ii < len; ++ii) {
                                Object thisObject = objects[ii];

                            // For auth tags the loop always breaks on the first object, so only
                            // objects[0] is examined, and only when secureVars is set.
                            if(injectableClass == Authority.class){
                                //a passed-in authority is only used when the template names none
                                if ((secureVars) && (injectableClass.isInstance(thisObject)) && (StringUtil.authorityForDotParts(dotParts) == null)) {
                                    val = ((Authority) thisObject).stringPropertyForKey(name);
                                }
                                break;

                            }
                            if( injectableClass == thisObject.getClass() ){
                                val = StringUtil.stringPropertyForKey(thisObject, name);
                                break;
                            }
                            // Reached only when the target is DataObject itself: the related
                            // object of type subName supplies the value, and the loop continues,
                            // so a later object can overwrite val.
                            if(injectableClass == DataObject.class){
                                DataObject dataObject = (DataObject)thisObject;


                                DataObject relatedObject = dataObject.getRelatedType(subName);

                                if(relatedObject != null){
                                    val = relatedObject.stringPropertyForKey(name);
                                }

                                continue;
                            }

                            // A Nav wraps a DataObject; when that object is an instance of the
                            // target type its property is used, and the loop continues, so a later
                            // match can replace it.
                            if(injectableClass != Nav.class && Nav.class.isInstance(thisObject)){
                                DataObject dataObject = ((Nav)thisObject).getObj();
                                if(injectableClass.isInstance(dataObject)){
                                    val = dataObject.stringPropertyForKey(name);
                                }
                                continue;
                            }
                            }


                            // Fallbacks used when no supplied object gave a value.
                            if (val == null || val.length() == 0) {
                            if (injectableClass == Authority.class) {
                                if (secureVars || (additionalAuths != null && additionalAuths.length > 0)) {
                                    // With secureVars, an auth tag that names one of the two known
                                    // authorities reads dotParts[2] from it.
                                    Authority auth = authorityForDotParts(dotParts);
                                    if ((auth != null)) {
                                        if (secureVars) {
                                            val = auth.stringPropertyForKey(dotParts[2]);
                                        }
                                    }
                                }
                                // An unresolved auth tag is written back unencoded, rebuilt from
                                // dotParts without its bar default, e.g. {:auth.custom.x|d:}
                                // becomes {:auth.custom.x:}. Because val is then non-empty, none
                                // of the later steps run.
                                if (val == null || val.length() == 0) {
                                    val = INJECT_TAG_START + TextUtils.join(DOT, dotParts) + INJECT_TAG_STOP;
                                    urlEncodeValue = false;
                                }
                            }

                            // User tags read the shared attendee profile; if that is still empty
                            // and there is no bar default, the tag is kept unencoded, e.g.
                            // {:user.x:} stays as written.
                            if ((val == null || val.length() == 0) && injectableClass == AttendeeAuthProfile.class){
                                val = (AttendeeAuthProfile.sharedInstance()).stringPropertyForKey(name);

                                if ((val == null || val.length() == 0) && barValue == null) {
                                    val = INJECT_TAG_START + TextUtils.join(DOT, dotParts) + INJECT_TAG_STOP;
                                    urlEncodeValue = false;
                                }

                            }
                            }
                        }

                        //search the key value store for undotted KV keys
                        if ((val == null || val.length() == 0) && (subName == null && isKvKey(name))) {
                            // The KV value is itself treated as a template and injected
                            // recursively with the same arguments.
                            val = inject(KV.getKV(name), objects, urlEncodeSyntaxMatched, secureVars, additionalAuths, offlineFilenames);
                        }

                        //find property on the first object ONLY (objects[0])
                        if ((val == null || val.length() == 0) && !isKvKey(name)) {
                            // A Nav in the first slot is unwrapped; for a dotted name,
                            // objects[0]'s property subName is fetched and name is read from it.
                            // This also runs for dotted tags whose object search found nothing.
                            Object first = (objects == null || objects.length == 0) ? null : objects[0];
                            if (Nav.class.isInstance(first)) {
                                first = ((Nav)first).getObj();
                            }

                            if(first != null){
                                if(subName != null && subName.length() > 0){
                                    //getting the property using dotted syntax
                                    Object object = objectPropertyForKey(first, subName);
                                    if(object != null){
                                        val = StringUtil.stringPropertyForKey(object, name);
                                    }
                                }else{
                                    val = StringUtil.stringPropertyForKey(first, name);
                                }
                            }
                        }

                        if ((val == null || val.length() == 0) && subName == null) {
                            // When nothing else supplied app_download_url, it is built from the
                            // configured download URL, "app/" and the selected pid.
                            if ("app_download_url".equals(name)){
                                val = KV.CONFIG_download_app_url() + "app/" + Model.sharedInstance().getSelectedPid();
                            }
                        }

                        // The bar default is the last resort; a tag still resolving to null or ""
                        // adds nothing to the output.
                        if (val == null || val.length() == 0) {
                            val = barValue;
                        }
                        if ((val != null) && (val.length() > 0)) {
                            // Encoding applies to whatever value won, bar default included, unless
                            // a branch that writes a tag back turned it off.
                            if (urlEncodeValue) {
                                val = urlEncode(val);
                            }
                            builder.append(val);
                        }

                        // stopPos now points past the stop tag, where the next literal text
                        // starts.
                        stopPos += INJECT_TOKEN_LENGTH;
                    }
                    startPos = value.indexOf(INJECT_TAG_START, stopPos);
                }

                // Append any text after the last tag.
                if (stopPos < value.length()) {
                    builder.append(value.substring(stopPos));
                }
                result = builder.toString();
            }
        }
        return result;
    }

    @Nullable
    public static String inject(@Nullable String value,
                                @Nullable Object object) {
        return inject(value, (object == null) ? null : new Object[] { object }, isHttp(value), false, null, null);
    }

    /**
     * Same as the form above, passing offlineFilenames through.
     */
    @Nullable
    public static String inject(@Nullable String value,
                                @Nullable Object object,
                                @Nullable String[] offlineFilenames) {
        return inject(value, (object == null) ? null : new Object[] { object }, isHttp(value), false, null, offlineFilenames);
    }

    /**
     * Lets the caller choose encoding and secure access; in every single-object form a null object
     * means no objects at all, not an array holding null.
     */
    @Nullable
    public static String inject(@Nullable String value,
                                @Nullable Object object,
                                boolean urlEncode,
                                boolean secureVars,
                                @Nullable Authority[] additionalAuths) {
        return inject(value, (object == null) ? null : new Object[] { object }, urlEncode, secureVars, additionalAuths, null);
    }


    /**
     * Full single-object form; wraps object and delegates with every flag unchanged.
     */
    @Nullable
    public static String inject(@Nullable String value,
                                @Nullable Object object,
                                boolean urlEncodeSyntaxMatched,
                                boolean secureVars,
                                @Nullable Authority[] additionalAuths,
                                @Nullable String[] offlineFilenames) {
        return inject(value, (object == null) ? null : new Object[] { object }, urlEncodeSyntaxMatched, secureVars, additionalAuths, offlineFilenames);
    }

}
