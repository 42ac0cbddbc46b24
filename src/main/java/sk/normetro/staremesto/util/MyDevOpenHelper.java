package sk.normetro.staremesto.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import sk.normetro.staremesto.data.model.dao.DaoMaster;

/**
 * Open helper of the app's database. A database of an older schema is dropped and created anew;
 * MyApp then finds its recorded version out of date and downloads everything again.
 */
public class MyDevOpenHelper extends DaoMaster.OpenHelper {

    public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
