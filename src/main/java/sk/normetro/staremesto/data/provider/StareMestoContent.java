/*
 * Describes the SQLite schema behind a content provider as eight nested table classes. Each class
 * holds a table name, list and item MIME types, a content URI under the shared authority in the
 * outer CONTENT_URI, a default projection, and a Columns enum from which all of its SQL is built.
 * createTable and upgradeTable run the DDL for one table. getBulkInsertString yields an INSERT
 * with one placeholder per column, and bindValuesInBulkInsert fills those placeholders from a
 * ContentValues row. That binding must run against the statement from the same class, because both
 * rely on the same column order.
 */
package sk.normetro.staremesto.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import sk.normetro.staremesto.data.provider.util.ColumnMetadata;

/**
 * Abstract, with a private constructor, so only the nested table classes (which share the
 * top-level class) can extend it and none of them can be instantiated from outside.
 */
public abstract class StareMestoContent {

	/**
	 * Base URI holding only the provider authority; each table class builds its own URI by
	 * appending "/" plus its TABLE_NAME.
	 */
	public static final Uri CONTENT_URI;

	/**
	 * Private, yet still reachable from the nested classes' super() calls, because they are
	 * declared inside this class.
	 */
	private StareMestoContent() {
	}

	static {
		// Any nested class reading StareMestoContent.CONTENT_URI forces this class to initialize
		// first, so the base is always set before a nested CONTENT_URI is built from it.
		CONTENT_URI = Uri.parse("content://sk.normetro.staremesto.provider.StareMestoProvider");
	}

	/**
	 * Holds text in two forms per row, default and Slovak. It is the only table here that also
	 * gets secondary indexes, on both text columns.
	 */
	public static final class Dbmultilanguage_text extends StareMestoContent {

		public static final String TABLE_NAME = "dbmultilanguage_text";

		/**
		 * ContentResolver.CURSOR_DIR_BASE_TYPE is "vnd.android.cursor.dir", so this reads
		 * "vnd.android.cursor.dir/staremesto-dbmultilanguage_text" and describes a set of rows.
		 */
		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbmultilanguage_text";

		/**
		 * Single-row counterpart of TYPE_DIR_TYPE, built on the "vnd.android.cursor.item" base.
		 */
		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbmultilanguage_text";

		/**
		 * Resolves to "Dbmultilanguage_text"; only the lossy branch of upgradeTable uses it.
		 */
		private static final String LOG_TAG = Dbmultilanguage_text.class.getSimpleName();

		/**
		 * Hides the outer CONTENT_URI inside this class; the value is the provider base followed
		 * by "/dbmultilanguage_text".
		 */
		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Listed in the same order as the Columns constants, so on a cursor queried with this
		 * projection Columns.X.getIndex() is the cursor column index; for example, SLOVAK_TEXT is
		 * at index 2.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.DEFAULT_TEXT.getName(),
				Columns.SLOVAK_TEXT.getName() };

		/**
		 * Never called from outside; the class only carries static schema members.
		 */
		private Dbmultilanguage_text() {
			super();
		}

		/**
		 * Emits "CREATE TABLE dbmultilanguage_text (_id integer, default_text text, slovak_text
		 * text, PRIMARY KEY (_id));". Because _id is typed integer and is the sole primary key,
		 * SQLite treats it as the rowid. There is no IF NOT EXISTS clause, so calling this while
		 * the table exists fails.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.DEFAULT_TEXT.getName() + " " + Columns.DEFAULT_TEXT.getType() + ", " +
					Columns.SLOVAK_TEXT.getName() + " " + Columns.SLOVAK_TEXT.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
			// The index name is "dbmultilanguage_text_default_text", formed from TABLE_NAME, while
			// the target table is written out literally. These indexes are dropped along with the
			// table, so recreating after a DROP TABLE does not collide.
			db.execSQL("CREATE INDEX " + TABLE_NAME + "_default_text on dbmultilanguage_text(" +
					Columns.DEFAULT_TEXT.getName() + ");");
			db.execSQL("CREATE INDEX " + TABLE_NAME + "_slovak_text on dbmultilanguage_text(" +
					Columns.SLOVAK_TEXT.getName() + ");");
		}

		/**
		 * Three outcomes. With oldVersion 0 and version 1, the table is dropped and rebuilt empty.
		 * With 1 and 1, nothing happens. With 1 and 2, or a downgrade from 2 to 1, it throws,
		 * because no step-by-step migration exists.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				// The drop has to come first because createTable uses plain CREATE TABLE; the drop
				// also discards every stored row.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				// An unchecked exception, so it propagates out of whatever is performing the
				// upgrade, and the schema change stops at this table.
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Column order here must match the bind order in bindValuesInBulkInsert: placeholder 1 is
		 * _id, 2 is default_text and 3 is slovak_text. The statement has no conflict clause, so
		 * inserting an _id that already exists violates the primary key.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.DEFAULT_TEXT.getName() + ", " +
					Columns.SLOVAK_TEXT.getName() + " ) VALUES (?, ?, ?)";
		}

		/**
		 * Fills the three placeholders of getBulkInsertString; pos starts at 1 because SQLite bind
		 * indexes are 1-based. Every placeholder is bound on each call, so a reused statement
		 * carries no values over from the previous row.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			// getAsLong returns a Long that is null when the key is absent, and unboxing it for
			// bindLong then throws NullPointerException, so every row needs an _id.
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			String value;
			value = values.getAsString(Columns.DEFAULT_TEXT.getName());
			// A missing or null text is stored as the empty string, so rows inserted this way
			// never hold NULL in this column.
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.SLOVAK_TEXT.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * Declaration order defines the column order used by PROJECTION and getIndex. Reordering
		 * or inserting a constant shifts the indexes and has to be matched in PROJECTION.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			DEFAULT_TEXT("default_text", "text"),

			SLOVAK_TEXT("slovak_text", "text");

			private final String mName;

			private final String mType;

			/**
			 * Each constant pairs a SQL column name with the SQLite type keyword that createTable
			 * writes after it.
			 */
			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				// The ordinal gives the column position; for example, DEFAULT_TEXT returns 1,
				// matching its place in PROJECTION.
				return ordinal();
			}
		}
	}

	/**
	 * Stores rows keyed by _id with a place_id and a position, two text times and two integer
	 * columns, nonstop and closed. It uses the same URI, MIME and upgrade pattern as
	 * Dbmultilanguage_text, but has no secondary indexes.
	 */
	public static final class Dboperation_time extends StareMestoContent {

		public static final String TABLE_NAME = "dboperation_time";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dboperation_time";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dboperation_time";

		private static final String LOG_TAG = Dboperation_time.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Seven columns in enum order, so TIME_CLOSE.getIndex() returns 4 on a cursor that used
		 * this projection.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.PLACE_ID.getName(),
				Columns.POSITION.getName(), Columns.TIME_OPEN.getName(), Columns.TIME_CLOSE.getName(),
				Columns.NONSTOP.getName(), Columns.CLOSED.getName() };

		private Dboperation_time() {
			super();
		}

		/**
		 * Creates the table only; lookups by place_id get no index, unlike the text columns of
		 * Dbmultilanguage_text.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.PLACE_ID.getName() + " " + Columns.PLACE_ID.getType() + ", " +
					Columns.POSITION.getName() + " " + Columns.POSITION.getType() + ", " +
					Columns.TIME_OPEN.getName() + " " + Columns.TIME_OPEN.getType() + ", " +
					Columns.TIME_CLOSE.getName() + " " + Columns.TIME_CLOSE.getType() + ", " +
					Columns.NONSTOP.getName() + " " + Columns.NONSTOP.getType() + ", " +
					Columns.CLOSED.getName() + " " + Columns.CLOSED.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same rule as the other tables: below version 1 the table is rebuilt empty, an equal
		 * version does nothing, and any other version throws IllegalStateException.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Seven placeholders, in the same order as PROJECTION and the enum.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.PLACE_ID.getName() + ", " +
					Columns.POSITION.getName() + ", " + Columns.TIME_OPEN.getName() + ", " + Columns.TIME_CLOSE.getName() + ", " +
					Columns.NONSTOP.getName() + ", " + Columns.CLOSED.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binding types alternate with the columns. Positions 1 to 3 are longs, 4 and 5 are
		 * strings, and 6 and 7 are longs again. A row missing nonstop or closed therefore fails at
		 * unboxing, while missing times become "".
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.PLACE_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.POSITION.getName()));
			String value;
			value = values.getAsString(Columns.TIME_OPEN.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.TIME_CLOSE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			// nonstop and closed are bound as whole numbers; their meaning lies with whoever
			// writes the row.
			stmt.bindLong(pos++, values.getAsLong(Columns.NONSTOP.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.CLOSED.getName()));
		}

		/**
		 * Integer and text types here decide both the DDL and which bind call
		 * bindValuesInBulkInsert uses for each column.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			PLACE_ID("place_id", "integer"),

			POSITION("position", "integer"),

			TIME_OPEN("time_open", "text"),

			TIME_CLOSE("time_close", "text"),

			NONSTOP("nonstop", "integer"),

			CLOSED("closed", "integer");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Eleven columns describing a position for a place, mixing text address fields, an integer
	 * description_id and two real coordinates.
	 */
	public static final class Dblocation extends StareMestoContent {

		public static final String TABLE_NAME = "dblocation";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dblocation";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dblocation";

		private static final String LOG_TAG = Dblocation.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Projection order equals enum order, so LATITUDE is cursor index 4 and LONGITUDE is index
		 * 5.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.PLACE_ID.getName(),
				Columns.COUNTRY.getName(), Columns.DESCRIPTION_ID.getName(), Columns.LATITUDE.getName(),
				Columns.LONGITUDE.getName(), Columns.LOCALITY.getName(), Columns.NUMBER.getName(),
				Columns.POSTAL_CODE.getName(), Columns.REGION.getName(), Columns.STREET.getName() };

		private Dblocation() {
			super();
		}

		/**
		 * latitude and longitude are declared real, which makes this the only table here that
		 * stores floating-point values.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.PLACE_ID.getName() + " " + Columns.PLACE_ID.getType() + ", " +
					Columns.COUNTRY.getName() + " " + Columns.COUNTRY.getType() + ", " +
					Columns.DESCRIPTION_ID.getName() + " " + Columns.DESCRIPTION_ID.getType() + ", " +
					Columns.LATITUDE.getName() + " " + Columns.LATITUDE.getType() + ", " +
					Columns.LONGITUDE.getName() + " " + Columns.LONGITUDE.getType() + ", " +
					Columns.LOCALITY.getName() + " " + Columns.LOCALITY.getType() + ", " +
					Columns.NUMBER.getName() + " " + Columns.NUMBER.getType() + ", " +
					Columns.POSTAL_CODE.getName() + " " + Columns.POSTAL_CODE.getType() + ", " +
					Columns.REGION.getName() + " " + Columns.REGION.getType() + ", " +
					Columns.STREET.getName() + " " + Columns.STREET.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same version rule as every table here: below 1 the table is dropped and rebuilt, an
		 * equal version does nothing, and anything else throws.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Eleven placeholders; the count has to stay equal to the column list, or compiling the
		 * statement fails.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.PLACE_ID.getName() + ", " +
					Columns.COUNTRY.getName() + ", " + Columns.DESCRIPTION_ID.getName() + ", " + Columns.LATITUDE.getName() + ", " +
					Columns.LONGITUDE.getName() + ", " + Columns.LOCALITY.getName() + ", " + Columns.NUMBER.getName() + ", " +
					Columns.POSTAL_CODE.getName() + ", " + Columns.REGION.getName() + ", " + Columns.STREET.getName() +
					" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * After _id and place_id, COUNTRY is bound as a string at position 3, before
		 * DESCRIPTION_ID is bound as a long at position 4, so the bind sequence follows the enum
		 * rather than grouping by type.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.PLACE_ID.getName()));
			String value;
			value = values.getAsString(Columns.COUNTRY.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			stmt.bindLong(pos++, values.getAsLong(Columns.DESCRIPTION_ID.getName()));
			// getAsDouble also returns a boxed value, so a missing coordinate throws
			// NullPointerException here instead of storing NULL or zero.
			stmt.bindDouble(pos++, values.getAsDouble(Columns.LATITUDE.getName()));
			stmt.bindDouble(pos++, values.getAsDouble(Columns.LONGITUDE.getName()));
			// The five text address fields that follow each fall back to "" when absent.
			value = values.getAsString(Columns.LOCALITY.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.NUMBER.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.POSTAL_CODE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.REGION.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.STREET.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * Only this enum contains the "real" type; getIndex again equals the ordinal, running from
		 * 0 for ID to 10 for STREET.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			PLACE_ID("place_id", "integer"),

			COUNTRY("country", "text"),

			DESCRIPTION_ID("description_id", "integer"),

			LATITUDE("latitude", "real"),

			LONGITUDE("longitude", "real"),

			LOCALITY("locality", "text"),

			NUMBER("number", "text"),

			POSTAL_CODE("postal_code", "text"),

			REGION("region", "text"),

			STREET("street", "text");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Ordered image entries for a place. Rows carry a place_id and a position, plus three text
	 * columns for a document id and two image references.
	 */
	public static final class Dbimage_gallery extends StareMestoContent {

		public static final String TABLE_NAME = "dbimage_gallery";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbimage_gallery";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbimage_gallery";

		private static final String LOG_TAG = Dbimage_gallery.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Six columns in enum order, so THUMBNAIL is at cursor index 5.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.PLACE_ID.getName(),
				Columns.POSITION.getName(), Columns.DOCUMENT_ID.getName(), Columns.LARGE.getName(),
				Columns.THUMBNAIL.getName() };

		private Dbimage_gallery() {
			super();
		}

		/**
		 * document_id is declared text here, just as it is in Dbdescription and Dbplace.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.PLACE_ID.getName() + " " + Columns.PLACE_ID.getType() + ", " +
					Columns.POSITION.getName() + " " + Columns.POSITION.getType() + ", " +
					Columns.DOCUMENT_ID.getName() + " " + Columns.DOCUMENT_ID.getType() + ", " +
					Columns.LARGE.getName() + " " + Columns.LARGE.getType() + ", " +
					Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Rebuilds the table empty only when oldVersion is below 1; any other mismatch between the
		 * versions throws.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Six placeholders, matching the binding sequence below.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.PLACE_ID.getName() + ", " +
					Columns.POSITION.getName() + ", " + Columns.DOCUMENT_ID.getName() + ", " + Columns.LARGE.getName() + ", " +
					Columns.THUMBNAIL.getName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Positions 1 to 3 are bound as longs and 4 to 6 as strings. DOCUMENT_ID is read with
		 * getAsString, so a numeric value in ContentValues is stored as its text form.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.PLACE_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.POSITION.getName()));
			String value;
			value = values.getAsString(Columns.DOCUMENT_ID.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.LARGE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.THUMBNAIL.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * The enum order fixes the placeholder positions and the projection indexes used for this
		 * table.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			PLACE_ID("place_id", "integer"),

			POSITION("position", "integer"),

			DOCUMENT_ID("document_id", "text"),

			LARGE("large", "text"),

			THUMBNAIL("thumbnail", "text");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Descriptions for a place. content_id, intro_id and title_id are integer columns alongside
	 * text document, image and thumbnail columns.
	 */
	public static final class Dbdescription extends StareMestoContent {

		public static final String TABLE_NAME = "dbdescription";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbdescription";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbdescription";

		private static final String LOG_TAG = Dbdescription.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Eight columns; TITLE_ID is at cursor index 4 and THUMBNAIL at index 7.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.PLACE_ID.getName(),
				Columns.CONTENT_ID.getName(), Columns.INTRO_ID.getName(), Columns.TITLE_ID.getName(),
				Columns.DOCUMENT_ID.getName(), Columns.IMAGE.getName(), Columns.THUMBNAIL.getName() };

		private Dbdescription() {
			super();
		}

		/**
		 * All three *_id columns are declared integer, so they hold numbers, not text.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.PLACE_ID.getName() + " " + Columns.PLACE_ID.getType() + ", " +
					Columns.CONTENT_ID.getName() + " " + Columns.CONTENT_ID.getType() + ", " +
					Columns.INTRO_ID.getName() + " " + Columns.INTRO_ID.getType() + ", " +
					Columns.TITLE_ID.getName() + " " + Columns.TITLE_ID.getType() + ", " +
					Columns.DOCUMENT_ID.getName() + " " + Columns.DOCUMENT_ID.getType() + ", " +
					Columns.IMAGE.getName() + " " + Columns.IMAGE.getType() + ", " +
					Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same lossy rebuild below version 1, and the same exception for any other version
		 * mismatch.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * The placeholder order is _id, place_id, content_id, intro_id, title_id, document_id,
		 * image, thumbnail.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.PLACE_ID.getName() + ", " +
					Columns.CONTENT_ID.getName() + ", " + Columns.INTRO_ID.getName() + ", " + Columns.TITLE_ID.getName() + ", " +
					Columns.DOCUMENT_ID.getName() + ", " + Columns.IMAGE.getName() + ", " + Columns.THUMBNAIL.getName() +
					" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Binds five required longs at positions 1 to 5. If any of them is missing, unboxing
		 * throws before the three string fields are reached.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.PLACE_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.CONTENT_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.INTRO_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.TITLE_ID.getName()));
			String value;
			value = values.getAsString(Columns.DOCUMENT_ID.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.IMAGE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.THUMBNAIL.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * The ordinals run from 0 for ID to 7 for THUMBNAIL and double as cursor indexes for
		 * PROJECTION.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			PLACE_ID("place_id", "integer"),

			CONTENT_ID("content_id", "integer"),

			INTRO_ID("intro_id", "integer"),

			TITLE_ID("title_id", "integer"),

			DOCUMENT_ID("document_id", "text"),

			IMAGE("image", "text"),

			THUMBNAIL("thumbnail", "text");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Contact details for a place: an email, a phone and a website, all stored as text.
	 */
	public static final class Dbcontact extends StareMestoContent {

		public static final String TABLE_NAME = "dbcontact";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbcontact";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbcontact";

		private static final String LOG_TAG = Dbcontact.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Five columns; EMAIL, PHONE and WEBSITE sit at cursor indexes 2, 3 and 4.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.PLACE_ID.getName(),
				Columns.EMAIL.getName(), Columns.PHONE.getName(), Columns.WEBSITE.getName() };

		private Dbcontact() {
			super();
		}

		/**
		 * Builds the same column-list and PRIMARY KEY (_id) form as the other tables, with five
		 * columns.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.PLACE_ID.getName() + " " + Columns.PLACE_ID.getType() + ", " + Columns.EMAIL.getName() + " " +
					Columns.EMAIL.getType() + ", " + Columns.PHONE.getName() + " " + Columns.PHONE.getType() + ", " +
					Columns.WEBSITE.getName() + " " + Columns.WEBSITE.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same version rule: the table is rebuilt below 1, nothing happens at an equal version,
		 * and any other version throws.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Five placeholders, matching the bind order.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.PLACE_ID.getName() + ", " +
					Columns.EMAIL.getName() + ", " + Columns.PHONE.getName() + ", " + Columns.WEBSITE.getName() +
					" ) VALUES (?, ?, ?, ?, ?)";
		}

		/**
		 * Only _id and place_id are required numbers. The three contact strings default to "", so
		 * a contact with no phone stores an empty phone column.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.PLACE_ID.getName()));
			String value;
			value = values.getAsString(Columns.EMAIL.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.PHONE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.WEBSITE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * The declaration order fixes PROJECTION positions and bind positions alike.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			PLACE_ID("place_id", "integer"),

			EMAIL("email", "text"),

			PHONE("phone", "text"),

			WEBSITE("website", "text");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Categories with a position plus image and thumbnail text. name is declared integer rather
	 * than text.
	 */
	public static final class Dbcategory extends StareMestoContent {

		public static final String TABLE_NAME = "dbcategory";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbcategory";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbcategory";

		private static final String LOG_TAG = Dbcategory.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Five columns in enum order; POSITION is at cursor index 2.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.NAME.getName(),
				Columns.POSITION.getName(), Columns.IMAGE.getName(), Columns.THUMBNAIL.getName() };

		private Dbcategory() {
			super();
		}

		/**
		 * The name column receives the integer type from Columns.NAME, so the DDL follows whatever
		 * type the enum declares.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
					Columns.POSITION.getName() + " " + Columns.POSITION.getType() + ", " +
					Columns.IMAGE.getName() + " " + Columns.IMAGE.getType() + ", " +
					Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same lossy rebuild below version 1; any other mismatch throws IllegalStateException.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Placeholder order is _id, name, position, image, thumbnail.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.NAME.getName() + ", " +
					Columns.POSITION.getName() + ", " + Columns.IMAGE.getName() + ", " + Columns.THUMBNAIL.getName() +
					" ) VALUES (?, ?, ?, ?, ?)";
		}

		/**
		 * NAME is bound with bindLong after getAsLong, so every row must supply name as a value
		 * that ContentValues can return as a Long.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.NAME.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.POSITION.getName()));
			String value;
			value = values.getAsString(Columns.IMAGE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.THUMBNAIL.getName());
			stmt.bindString(pos++, value == null ? "" : value);
		}

		/**
		 * Column types here decide the bind calls: the three integer columns use bindLong and the
		 * two text columns use bindString.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			NAME("name", "integer"),

			POSITION("position", "integer"),

			IMAGE("image", "text"),

			THUMBNAIL("thumbnail", "text");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}

	/**
	 * Places, linking a name and a category_id to document and logo text plus contact, location
	 * and description ids. These ids match the _id keys of other tables only by convention, since
	 * no foreign keys are declared.
	 */
	public static final class Dbplace extends StareMestoContent {

		public static final String TABLE_NAME = "dbplace";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/staremesto-dbplace";

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/staremesto-dbplace";

		private static final String LOG_TAG = Dbplace.class.getSimpleName();

		public static final Uri CONTENT_URI = Uri.parse(StareMestoContent.CONTENT_URI + "/" + TABLE_NAME);

		/**
		 * Nine columns; CONTACT_ID, LOCATION_ID and DESCRIPTION_ID are at cursor indexes 6, 7 and
		 * 8.
		 */
		public static final String[] PROJECTION = { Columns.ID.getName(), Columns.NAME.getName(),
				Columns.CATEGORY_ID.getName(), Columns.DOCUMENT_ID.getName(), Columns.LOGO_FILE.getName(),
				Columns.LOGO_THUMB.getName(), Columns.CONTACT_ID.getName(), Columns.LOCATION_ID.getName(),
				Columns.DESCRIPTION_ID.getName() };

		private Dbplace() {
			super();
		}

		/**
		 * No REFERENCES clauses are generated, so SQLite does not check that category_id,
		 * contact_id, location_id or description_id point at existing rows.
		 */
		public static void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
					Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
					Columns.CATEGORY_ID.getName() + " " + Columns.CATEGORY_ID.getType() + ", " +
					Columns.DOCUMENT_ID.getName() + " " + Columns.DOCUMENT_ID.getType() + ", " +
					Columns.LOGO_FILE.getName() + " " + Columns.LOGO_FILE.getType() + ", " +
					Columns.LOGO_THUMB.getName() + " " + Columns.LOGO_THUMB.getType() + ", " +
					Columns.CONTACT_ID.getName() + " " + Columns.CONTACT_ID.getType() + ", " +
					Columns.LOCATION_ID.getName() + " " + Columns.LOCATION_ID.getType() + ", " +
					Columns.DESCRIPTION_ID.getName() + " " + Columns.DESCRIPTION_ID.getType() + ", PRIMARY KEY (" +
					Columns.ID.getName() + "));");
		}

		/**
		 * Same rule as every table here: below 1 the table is dropped and recreated, an equal
		 * version does nothing, and a higher or lower mismatch throws.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int version) {
			if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + version + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
			}
			else if (oldVersion != version) {
				throw new IllegalStateException(
						"Error upgrading the database to version " + version);
			}
		}

		/**
		 * Nine placeholders in enum order.
		 */
		static String getBulkInsertString() {
			return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.NAME.getName() + ", " +
					Columns.CATEGORY_ID.getName() + ", " + Columns.DOCUMENT_ID.getName() + ", " + Columns.LOGO_FILE.getName() + ", " +
					Columns.LOGO_THUMB.getName() + ", " + Columns.CONTACT_ID.getName() + ", " + Columns.LOCATION_ID.getName() + ", " +
					Columns.DESCRIPTION_ID.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		}

		/**
		 * Positions 1 to 3 are longs, 4 to 6 are strings, and 7 to 9 are longs. Every one of the
		 * six numeric fields must be present, or unboxing throws NullPointerException.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int pos = 1;
			stmt.bindLong(pos++, values.getAsLong(Columns.ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.NAME.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.CATEGORY_ID.getName()));
			String value;
			value = values.getAsString(Columns.DOCUMENT_ID.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.LOGO_FILE.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			value = values.getAsString(Columns.LOGO_THUMB.getName());
			stmt.bindString(pos++, value == null ? "" : value);
			// The three link ids are bound last, in the order contact, location, description,
			// matching the INSERT column list.
			stmt.bindLong(pos++, values.getAsLong(Columns.CONTACT_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.LOCATION_ID.getName()));
			stmt.bindLong(pos++, values.getAsLong(Columns.DESCRIPTION_ID.getName()));
		}

		/**
		 * The last ordinal, DESCRIPTION_ID at 8, is also the last placeholder, so the enum size
		 * equals the number of placeholders.
		 */
		public enum Columns implements ColumnMetadata {

			ID("_id", "integer"),

			NAME("name", "integer"),

			CATEGORY_ID("category_id", "integer"),

			DOCUMENT_ID("document_id", "text"),

			LOGO_FILE("logo_file", "text"),

			LOGO_THUMB("logo_thumb", "text"),

			CONTACT_ID("contact_id", "integer"),

			LOCATION_ID("location_id", "integer"),

			DESCRIPTION_ID("description_id", "integer");

			private final String mName;

			private final String mType;

			Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}

			@Override
			public int getIndex() {
				return ordinal();
			}
		}
	}
}
