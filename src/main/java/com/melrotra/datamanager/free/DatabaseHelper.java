package com.melrotra.datamanager.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the "log" of connection attempts and the "access" rows (one per app and
 * address, block -1 while no rule is set), both keyed by uid. One instance per application.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "datamanager.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance = null;

    private final Context context;
    private final List<AccessChangedListener> accessChangedListeners = new ArrayList<>();

    public static synchronized DatabaseHelper getInstance(Context context) {
        // A new application (as in each test) gets a helper of its own.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (ID INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, uid INTEGER NOT NULL, daddr TEXT, dport INTEGER, allowed INTEGER)");
        db.execSQL("CREATE TABLE access (ID INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, daddr TEXT NOT NULL, dport INTEGER NOT NULL, time INTEGER NOT NULL, allowed INTEGER, block INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE UNIQUE INDEX idx_access ON access(uid, daddr, dport)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearLog(int uid) {
        getWritableDatabase().delete("log", "uid = ?", new String[]{Integer.toString(uid)});
    }

    /** With keepRules, rows that carry a rule (block >= 0) stay. */
    public void clearAccess(int uid, boolean keepRules) {
        getWritableDatabase().delete("access", keepRules ? "uid = ? AND block < 0" : "uid = ?", new String[]{Integer.toString(uid)});
        for (AccessChangedListener listener : new ArrayList<>(accessChangedListeners))
            listener.onChanged();
    }

    public void addAccessChangedListener(AccessChangedListener listener) {
        accessChangedListeners.add(listener);
    }

    public void removeAccessChangedListener(AccessChangedListener listener) {
        accessChangedListeners.remove(listener);
    }

    public interface AccessChangedListener {
        void onChanged();
    }
}
