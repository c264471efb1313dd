/*
 * Abstract SQLiteOpenHelper base whose subclasses run raw SQL statements. Each call opens the
 * writable database, executes one statement and closes the database again.
 */
package gg.op.video.model.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SQLiteManager extends SQLiteOpenHelper {

    public SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void delete(String sql) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        db.execSQL(sql);
        db.close();
    }


    public void insert(String sql) {
        SQLiteDatabase db = this.getWritableDatabase();

        // execSQL returns nothing, so the caller gets back no row count or inserted id.
        db.execSQL(sql);
        db.close();
    }
}
