package com.selbero.azimov.interfaces;

import android.os.Bundle;

/**
 * Receives the lifecycle of the screen that hosts it.
 */
public interface LifeCycleObserver {

    void onCreate(Bundle savedState);

    void onRestore(Bundle savedState);

    void onSave(Bundle stateToSave);

    void onStart();

    void onStop();

    void onRestart();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * @return true when the back press was handled
     */
    boolean onBackPress();
}
