package com.selbero.azimov;

import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.selbero.azimov.model.Database;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the server stand-in on a free port, points the settings at it and boots the app from its
 * launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(Settings.SERVER_PROPERTY, server.hostPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected ActivityController<Navigation_Activity> controller;

    /** Boots Navigation_Activity and waits for the start-up database update. */
    protected Navigation_Activity startApp() {
        controller = Robolectric.buildActivity(Navigation_Activity.class).setup();
        waitFor(() -> count("SELECT count(*) FROM event") > 0);
        return controller.get();
    }

    /** Closes the app: an activity left alive stays on the bus and would show the next test's screens too. */
    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The first column of the first row of a query on the app's database. */
    protected static long count(String sql, String... args) {
        try (Cursor c = Database.getDB().getSQLiteDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Runs the main looper until the condition holds (background work reports through it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The screen shown in the activity's content. */
    protected Fragment currentScreen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }
}
