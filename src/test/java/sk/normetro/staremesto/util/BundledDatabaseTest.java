/*
 * Calls MainActivity.initDatabase on an activity that is only built, not started, and inspects the
 * result through DataBaseHelper and the lastUpdate preferences. The schema is checked by comparing
 * the sqlite_master entries of the opened file with those of an in-memory database on which
 * DaoMaster.createAllTables ran. The first test starts with no database file. The second plants a
 * version-7 file with a foreign table and a recorded version of 7, then runs initDatabase twice to
 * see the file replaced and then kept. The helper is closed after each test.
 */
package sk.normetro.staremesto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.dao.DaoMaster;

/** MainActivity.initDatabase: the bundled R.raw.place_db seeded as "place-db" and opened through DataBaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);

	@After
	public void closeDatabase() {
		DataBaseHelper.getInstance(context).close();
	}

	/** Fresh install: the copy opens as schema 8 with the DAOs' own tables, and the bundled dates are recorded. */
	@Test
	public void freshInstallOpensTheBundledSchemaAtVersion8() throws Exception {
		// No file before the call, so this takes the fresh-install path.
		assertFalse(context.getDatabasePath(DataBaseHelper.DB_NAME).exists());
		initDatabase();

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		assertEquals(8, helper.getDataBase().getVersion());
		// An in-memory database (null path) built from the DAOs gives the expected schema.
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		DaoMaster.createAllTables(fresh, false);
		assertEquals(schema(fresh), schema(helper.getDataBase()));
		assertEquals(0, helper.getDaoPlace().count());
		assertEquals(8, prefs.getInt("databaseVesrion", -1));
		assertEquals(MainActivity.PLACE_UPDATE, prefs.getString("lastUpdatePl", null));
	}

	/** An older database (recorded version below 8) is replaced: its rows and tables go; a current one stays. */
	@Test
	public void replacingAnOlderDatabaseDropsItsContent() throws Exception {
		SQLiteDatabase old = context.openOrCreateDatabase(DataBaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE dbplace (_id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("INSERT INTO dbplace (name) VALUES (?)", new Object[] {"old"});
		// Both the file's own version and the recorded preference below say 7.
		old.setVersion(7);
		old.close();
		prefs.edit().putInt("databaseVesrion", 7).putString("lastUpdatePl", "2015-01-01 00:00:00").commit();

		initDatabase();

		SQLiteDatabase db = DataBaseHelper.getInstance(context).getDataBase();
		assertEquals(8, db.getVersion());
		// The planted table is gone entirely, not just emptied.
		assertFalse(schema(db).contains("dbplace"));
		assertEquals(0, DataBaseHelper.getInstance(context).getDaoPlace().count());
		assertEquals(8, prefs.getInt("databaseVesrion", -1));
		assertEquals(MainActivity.PLACE_UPDATE, prefs.getString("lastUpdatePl", null));

		// With version 8 now recorded, the next initDatabase must keep this row.
		DataBaseHelper.getInstance(context).getDaoPlace().insert(new Place(7L));
		initDatabase();
		assertEquals(1, DataBaseHelper.getInstance(context).getDaoPlace().count());
	}

	private static void initDatabase() {
		// get() without setup only constructs the activity, so no lifecycle method runs before
		// initDatabase.
		Robolectric.buildActivity(MainActivity.class).get().initDatabase();
	}

	private static List<String> schema(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		// Ordered by name so the lists from two databases compare entry by entry; android_metadata
		// is left out because it is not part of the DAO schema.
		Cursor cursor = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' ORDER BY name", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0) + ": " + cursor.getString(1));
		}
		cursor.close();
		return tables;
	}
}
