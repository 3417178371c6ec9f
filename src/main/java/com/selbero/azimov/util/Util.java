package com.selbero.azimov.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.selbero.azimov.Controller;

/**
 * Static helpers: the UI thread, sizes, and handing links and e-mails to other apps.
 */
public class Util {

    private static final String TAG = "Util";

    private Util() {
    }

    /**
     * Runs now when called on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Runs on the activity's UI thread; nothing runs once the activity is gone.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Runs on the UI thread while the fragment is added to its activity.
     */
    public static void runOnUiThread(final Fragment fragment, final Runnable runnable) {
        if (fragment == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    runnable.run();
                }
            }
        });
    }

    public static int dpToPixel(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static boolean isEmptyOrWhiteSpaces(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebugBuild() {
        final Context context = Controller.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the maps library is there to show maps (here the Google Maps stand-in).
     */
    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            Class.forName("com.google.android.gms.maps.MapView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the e-mail composer through a chooser.
     */
    public static void email(Context context, String[] to, String subject, String body, Uri attachment,
            String chooserTitle) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(attachment != null ? "*/*" : "message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(context, Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Opens the url in the browser, after asking confirmText when it is given and the context can
     * show a dialog (noConfirm skips the question).
     */
    public static void browser_intent(final Context context, final String url, String confirmText,
            boolean noConfirm) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (noConfirm || TextUtils.isEmpty(confirmText) || !(context instanceof Activity)) {
            OpenWebSite.with(context, url).open();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(confirmText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenWebSite.with(context, url).open();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void startActivity(Context context, Intent intent) {
        if (context == null) {
            context = Controller.getContext();
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity for " + intent, e);
        }
    }

    /**
     * Opens a web site in the browser: OpenWebSite.with(context, url).open().
     */
    public static class OpenWebSite {
        private final Context mContext;
        private final String mUrl;

        private OpenWebSite(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        public static OpenWebSite with(Context context, String url) {
            return new OpenWebSite(context, url);
        }

        public void open() {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            String url = mUrl.trim();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            startActivity(mContext, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
