package sk.normetro.staremesto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.dao.DaoMaster;

/**
 * The seeding in MainActivity.initDatabase: the bundled R.raw.place_db copied over "place-db" as
 * ConstructNewFileFromressources does, then opened through DataBaseHelper. MainActivity does not
 * compile yet, so copyBundledDatabase repeats its steps; point these tests at it once it does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BundledDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		DataBaseHelper.getInstance(context).close();
	}

	/** Fresh install: the copy opens as schema 8 with the DAOs' own tables, empty and usable. */
	@Test
	public void freshInstallOpensTheBundledSchemaAtVersion8() throws Exception {
		File file = context.getDatabasePath(DataBaseHelper.DB_NAME);
		assertFalse(file.exists());
		copyBundledDatabase();
		assertEquals(context.getResources().openRawResource(R.raw.place_db).available(), file.length());

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		assertEquals(8, helper.getDataBase().getVersion());
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		DaoMaster.createAllTables(fresh, false);
		assertEquals(schema(fresh), schema(helper.getDataBase()));
		assertEquals(0, helper.getDaoPlace().count());

		Category category = new Category(3L, null, "Place", 1, "/c/3/icon.png");
		helper.getDaoCategory().insert(category);
		Place place = new Place(7L);
		place.setCategoryId(3L);
		helper.getDaoPlace().insert(place);
		helper.initNewSession();
		assertEquals("Place", helper.getDaoPlace().load(7L).getCategory().getCategory_type());
	}

	/** An older database (recorded version below 8) is replaced: its rows and tables go. */
	@Test
	public void replacingAnOlderDatabaseDropsItsContent() throws Exception {
		SQLiteDatabase old = context.openOrCreateDatabase(DataBaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE dbplace (_id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("INSERT INTO dbplace (name) VALUES (?)", new Object[] {"old"});
		old.setVersion(7);
		old.close();

		copyBundledDatabase();

		SQLiteDatabase db = DataBaseHelper.getInstance(context).getDataBase();
		assertEquals(8, db.getVersion());
		assertFalse(schema(db).contains("dbplace"));
		assertEquals(0, DataBaseHelper.getInstance(context).getDaoPlace().count());
	}

	private void copyBundledDatabase() throws Exception {
		File file = context.getDatabasePath(DataBaseHelper.DB_NAME);
		context.deleteDatabase(DataBaseHelper.DB_NAME);
		context.openOrCreateDatabase(DataBaseHelper.DB_NAME, Context.MODE_PRIVATE, null).close();
		InputStream in = context.getResources().openRawResource(R.raw.place_db);
		byte[] buffer = new byte[in.available()];
		in.read(buffer);
		in.close();
		FileOutputStream out = new FileOutputStream(file);
		out.write(buffer);
		out.close();
	}

	private static List<String> schema(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' ORDER BY name", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0) + ": " + cursor.getString(1));
		}
		cursor.close();
		return tables;
	}
}
