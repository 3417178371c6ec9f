package com.pritelor.core.util;

import android.webkit.ValueCallback;

final class Util$1 implements ValueCallback<Boolean> {
    Util$1() {
    }

    @Override
    public void onReceiveValue(Boolean value) {
        Log.d(this, value.booleanValue() ? "deleted" : "failed");
    }
}
