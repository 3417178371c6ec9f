package com.pritelor.core.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners, on the main thread, that a data object changed (for example
 * its favourite degree; null: any object, after a data update), so lists can redraw.
 */
public class DataObjectStatus {

    public interface IListener {
        void dataObjectChanged(DataObject obj);
    }

    private static final List<IListener> sListeners = new ArrayList<>();

    public static void registerNotify(IListener listener) {
        synchronized (sListeners) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void unregisterNotify(IListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    public static void notifyChanged(final DataObject obj) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                List<IListener> listeners;
                synchronized (sListeners) {
                    listeners = new ArrayList<>(sListeners);
                }
                for (IListener listener : listeners) {
                    listener.dataObjectChanged(obj);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }
}
