/*
 * Logs whether CookieManager removed the cookies, tagged with this class's simple name.
 */
package com.pritelor.core.util;

import android.webkit.ValueCallback;

final class RemoveCookiesCallback implements ValueCallback<Boolean> {
    RemoveCookiesCallback() {
    }

    @Override
    public void onReceiveValue(Boolean value) {
        Log.d(this, value ? "deleted" : "failed");
    }
}
