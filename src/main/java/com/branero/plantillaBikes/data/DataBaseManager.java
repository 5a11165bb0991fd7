/*
 * Opens the app's SQLite database through a lazily created singleton built on the application
 * context. SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and it
 * then runs every statement of the bundled script. select hands raw SQL to a readable connection.
 * The version stays 1 and onUpgrade is empty, so a changed script only reaches a database that is
 * created anew.
 */
package com.branero.plantillaBikes.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branero.plantillaBikes.ApplicationContextProvider;

import java.io.IOException;
import java.util.Scanner;

/**
 * The app's database (Config, Tramos and one puntos table per section). It is built once, when
 * first opened, from the SQL script in assets, one statement per ';'.
 */
public class DataBaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "carriles.db";
    private static final String SCRIPT = "carriles.sql";
    private static DataBaseManager instance = null;
    private Context context;

    private DataBaseManager(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized DataBaseManager instance() {
        if (instance == null) {
            instance = new DataBaseManager(ApplicationContextProvider.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The Scanner splits on every ';', so the script may use ';' only to end statements.
            Scanner script = new Scanner(context.getAssets().open(SCRIPT), "UTF-8").useDelimiter(";");
            while (script.hasNext()) {
                String sql = script.next().trim();
                // Whitespace after the last ';' trims to an empty token, which is skipped rather
                // than executed.
                if (sql.length() > 0)
                    db.execSQL(sql);
            }
            script.close();
        } catch (IOException e) {
            // Wrapped in an Error because onCreate cannot declare IOException.
            throw new Error("No se puede leer " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor select(String sql) {
        // The caller owns the returned Cursor and must close it.
        return getReadableDatabase().rawQuery(sql, null);
    }
}
