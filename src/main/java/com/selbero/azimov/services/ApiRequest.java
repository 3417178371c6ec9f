package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.util.HttpRequest;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.util.Log;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP helper every API uses: a GET with query parameters or a POST with a JSON body, sent off
 * the UI thread, one after the other. When an attendee is signed in, the session token goes along as
 * "Authorization: Bearer &lt;token&gt;". The listener hears the outcome on the worker thread.
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";

    public interface OnJsonObjectListener {
        /**
         * @param success true for a 2xx answer holding a JSON object
         * @param result  the answer, or null on failure
         */
        void onJsonObjectReady(boolean success, @Nullable JSONObject result);
    }

    public interface OnStringListener {
        /**
         * @param success true for a 2xx answer
         * @param result  the answer's text, or null on failure
         */
        void onStringReady(boolean success, @Nullable String result);
    }

    /** One worker: requests go out in the order they were started (a join before the radar it fills). */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    private final Context mContext;
    private final String mUrl;
    private String mMethod = "GET";
    private final JSONObject mParams = new JSONObject();
    private OnJsonObjectListener mListener;
    private OnStringListener mStringListener;

    private ApiRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public static ApiRequest with(Context context, String url) {
        return new ApiRequest(context, url);
    }

    public ApiRequest asGet() {
        mMethod = "GET";
        return this;
    }

    public ApiRequest asPost() {
        mMethod = "POST";
        return this;
    }

    /**
     * A query parameter of a GET, a field of a POST's JSON body. A null value is left out.
     */
    public ApiRequest withParam(String key, @Nullable Object value) {
        try {
            mParams.putOpt(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "Bad parameter " + key, e);
        }
        return this;
    }

    public ApiRequest withJsonObjectListener(OnJsonObjectListener listener) {
        mListener = listener;
        return this;
    }

    public ApiRequest withStringListener(OnStringListener listener) {
        mStringListener = listener;
        return this;
    }

    /**
     * Sends the request on a worker thread. A missing URL fails at once (still off the caller's
     * thread).
     */
    public void startRequest() {
        final String token = readToken();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpRequest request = TextUtils.isEmpty(mUrl) ? null : execute(token);
                final boolean success = request != null && request.isSuccess();
                if (mStringListener != null) {
                    mStringListener.onStringReady(success, success ? request.getResponseString() : null);
                }
                if (mListener != null) {
                    final JSONObject result = success ? request.getResponseJson() : null;
                    mListener.onJsonObjectReady(result != null, result);
                }
            }
        });
    }

    private String readToken() {
        try {
            return Sync.getToken(mContext, Model.getPid());
        } catch (RuntimeException e) {
            // No session store yet (e.g. before the app is set up): send no token.
            return null;
        }
    }

    private HttpRequest execute(String token) {
        String url = mUrl;
        HttpRequest request;
        if ("GET".equals(mMethod)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Iterator<String> keys = mParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, String.valueOf(mParams.opt(key)));
            }
            url = builder.build().toString();
            request = new HttpRequest(url).setMethod("GET");
        } else {
            request = new HttpRequest(url).setMethod(mMethod).setBody(mParams.toString(), "application/json; charset=utf-8");
        }
        request.addHeader("Accept", "application/json");
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        if (!request.execute()) {
            Log.w(TAG, mMethod + " " + url + " answered " + request.getResponseCode());
        }
        return request;
    }
}
