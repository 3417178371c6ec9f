/*
 * Opens one app-wide database built from the raw schema text, runs queries on it and signals its
 * listeners on the main thread when data changes. getDB caches a single instance and rebuilds it
 * when the database path changes or the handle is closed. The constructor reads the schema first
 * because the helper takes its version from that text. When the stored version differs, the helper
 * drops the user tables and runs the schema again, so any schema edit starts from empty tables.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.pritelor.core.auth.Auth;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlQuery;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's database: the festival's data, created from res/raw/schema.sql and filled by
 * EventbaseDBUpdater. A change of the schema file recreates it empty.
 */
public class Database {

    private static final String TAG = "Database";
    public static final String DB_NAME = "azimov.db";

    /**
     * Told on the main thread when the database holds new data.
     */
    public interface OnChangeListener {
        void onDatabaseChanged();
    }

    private static Database sInstance;
    /**
     * Backed by a WeakHashMap, so a listener nobody else references drops out once collected;
     * every access locks on the set itself.
     */
    private static final Set<OnChangeListener> sListeners =
            Collections.newSetFromMap(new WeakHashMap<OnChangeListener, Boolean>());

    private final String mPath;
    private final SQLiteDatabase mDb;

    private Database(Context context, String path) {
        mPath = path;
        String schema = readSchema(context);
        // getWritableDatabase runs onCreate, onUpgrade or onDowngrade before returning, so the
        // tables match the current schema by the time mDb is set.
        mDb = new SQLiteDatabase(new Helper(context, schema).getWritableDatabase());
    }

    /**
     * The database of the app context (Auth's).
     */
    public static Database getDB() {
        return getDB(Auth.sharedInstance().getContext());
    }

    public static synchronized Database getDB(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        // A new app data directory (a new app install or test) opens its own database.
        if (sInstance == null || !sInstance.mPath.equals(path) || !sInstance.mDb.isOpen()) {
            // The application context is kept when there is one, so the cached instance does not
            // hold on to an activity.
            sInstance = new Database(context.getApplicationContext() != null ? context.getApplicationContext() : context, path);
        }
        return sInstance;
    }

    @Nullable
    public SQLiteDatabase getSQLiteDatabase() {
        return mDb;
    }

    /**
     * Runs a query; null when it fails.
     */
    @Nullable
    public Cursor query(SqlQuery query) {
        try {
            return mDb.rawQuery(query.getSql(), query.getArgs());
        } catch (RuntimeException e) {
            // Any RuntimeException from the SQL is logged with the query and turned into null, so
            // callers must check for null and close the cursor.
            Log.e(TAG, "Query failed: " + query, e);
            return null;
        }
    }

    public static void addOnChangeListener(OnChangeListener listener) {
        synchronized (sListeners) {
            sListeners.add(listener);
        }
    }

    public static void removeOnChangeListener(OnChangeListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /**
     * Tells the listeners, on the main thread, that the data changed.
     */
    public static void notifyChanged() {
        final List<OnChangeListener> listeners;
        synchronized (sListeners) {
            // Copied under the lock so the callbacks run unlocked, and a listener may add or
            // remove listeners while being told; the copy holds strong references until it has
            // run.
            listeners = new ArrayList<>(sListeners);
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (OnChangeListener listener : listeners) {
                    listener.onDatabaseChanged();
                }
            }
        };
        // On the main thread the listeners run at once, before notifyChanged returns; from any
        // other thread they run later, posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }

    private static String readSchema(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.schema);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The whole resource is collected as bytes and decoded as UTF-8 once, so a character
            // split across 4096-byte chunks still decodes right.
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the schema", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates the tables from the schema; its version follows the schema text.
     */
    private static class Helper extends SQLiteOpenHelper {

        private final String mSchema;

        Helper(Context context, String schema) {
            // The mask clears the sign bit and the low bit, and adding 1 gives an odd version from
            // 1 to 2147483647, never below the 1 SQLiteOpenHelper requires. Example: a hash of 0
            // gives version 1; a hash of -1 gives 0x7ffffffe + 1 = 2147483647.
            super(context, DB_NAME, null, (schema.hashCode() & 0x7ffffffe) + 1);
            mSchema = schema;
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            for (String statement : statements(mSchema)) {
                db.execSQL(statement);
            }
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            recreate(db);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            recreate(db);
        }

        private void recreate(android.database.sqlite.SQLiteDatabase db) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            List<String> tables = new ArrayList<>();
            // Names are collected and the cursor closed before any DROP, so no table is dropped
            // while sqlite_master is still being read.
            try {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            for (String table : tables) {
                // Double quotes let a table whose name is a keyword or holds spaces still drop.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
            onCreate(db);
        }

        /**
         * The schema's statements: split at ";" ending a line, "--" comment lines dropped.
         */
        private static List<String> statements(String schema) {
            List<String> statements = new ArrayList<>();
            StringBuilder current = new StringBuilder();
            for (String line : schema.split("\n")) {
                String trimmed = line.trim();
                // Blank lines and whole-line comments are skipped; a "--" after code on the same
                // line stays in the statement.
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                current.append(line).append('\n');
                // Only a ";" at the end of a line closes a statement, so "CREATE TABLE a (", "  x
                // INT", ");" becomes one statement; trimming first keeps a trailing "\r" from
                // hiding the ";".
                if (trimmed.endsWith(";")) {
                    statements.add(current.toString().trim());
                    current.setLength(0);
                }
            }
            // Text after the last ";" still runs as a final statement.
            if (current.toString().trim().length() > 0) {
                statements.add(current.toString().trim());
            }
            return statements;
        }
    }
}
