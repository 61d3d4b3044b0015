/*
 * Keeps an Android app's body-measurement history and a user profile in a local SQLite database,
 * and copies the whole database file in and out for backup. One table holds each measurement:
 * height in metres or in feet and inches, weight, desired weight, description and created/modified
 * timestamps. The other holds gender, birthday and a purchased flag. Most methods open the
 * writable database, run one statement, map cursor rows into BMI or User objects and close the
 * database before returning. Chart queries group entries by month or day with SQLite strftime on
 * the created text. Import and export copy raw bytes through the static DB_FILEPATH, which the
 * constructor sets.
 */
package de.fenbeza.aktiweight.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate when the database file is first opened and
 * has no version yet, and calls onUpgrade when the stored schema version is lower than
 * DATABASE_VERSION.
 */
public class DBHandler extends SQLiteOpenHelper {

	/**
	 * The framework compares this with the version stored in the file to decide whether onUpgrade
	 * runs; onUpgrade receives it as newVersion.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "aktiWeight.db";
	private static final String TABLE_BMI_VALUES = "tbl_bmi_values";
	private static final String TABLE_MAIN_VALUES = "tbl_main_values";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_HEIGHT_FT = "height_ft";
	public static final String COLUMN_HEIGHT_INCH = "height_inch";
	public static final String COLUMN_WEIGHT = "weight";
	public static final String COLUMN_DESIRED_WEIGHT = "desired_weight";
	public static final String COLUMN_CREATED = "created";
	public static final String COLUMN_LAST_MODIFIED = "last_modified";
	public static final String COLUMN_UserID = "uid";
	public static final String COLUMN_GENDER = "gender";
	public static final String COLUMN_BIRTHDAY = "birthday";
	public static final String COLUMN_DESCRIPTION = "description";
	public final static String COLUMN_PURCHASED = "purchased";

	/**
	 * Static and shared by every instance, so the static exportDatabase can read it; until a
	 * DBHandler has been constructed it still holds this literal.
	 */
	private static String DB_FILEPATH = "/data/data/de.fenbeza.aktiweight/databases/aktiWeight.db";

	// Constructor
	public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and version arguments are not used; the fixed file name and schema version are
		// always passed on.
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
		// getDatabasePath gives the file the helper actually opens, so import and export copy the
		// same file SQLite uses.
		DB_FILEPATH = context.getDatabasePath(DATABASE_NAME).getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The created and last_modified defaults come from SQLite's CURRENT_TIMESTAMP as
		// "YYYY-MM-DD HH:MM:SS" text, the same layout the Java code writes and parses. Under
		// INTEGER affinity, a desired weight such as 72.5 is still stored as a real number, which
		// is why readers fetch it with getDouble.
		String CREATE_BMI_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BMI_VALUES
				+ "(" + COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_UserID
				+ " INTEGER," + COLUMN_HEIGHT + " DECIMAL(18,2),"
				+ COLUMN_HEIGHT_FT + " INTEGER," + COLUMN_HEIGHT_INCH
				+ " INTEGER," + COLUMN_WEIGHT + " DECIMAL(18,2),"
				+ COLUMN_CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
				+ COLUMN_LAST_MODIFIED
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP," + COLUMN_DESCRIPTION
				+ " TEXT," + COLUMN_DESIRED_WEIGHT + " INTEGER);";

		// IF NOT EXISTS on both tables lets onUpgrade call onCreate again on a database that
		// already has them without an error.
		String CREATE_MAIN_VALUES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MAIN_VALUES
				+ "(" + COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_UserID
				+ " INTEGER," + COLUMN_GENDER + " integer," + COLUMN_PURCHASED
				+ " integer DEFAULT 0," + COLUMN_BIRTHDAY
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP);";

		db.execSQL(CREATE_BMI_TABLE);
		db.execSQL(CREATE_MAIN_VALUES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Add the feet/inch columns when upgrading from version 11
		if (oldVersion == 11) {
			String ALTER_BMI_TABLE = "ALTER TABLE " + TABLE_BMI_VALUES
					+ " ADD COLUMN " + COLUMN_HEIGHT_FT + " INTEGER";
			db.execSQL(ALTER_BMI_TABLE);

			ALTER_BMI_TABLE = "ALTER TABLE " + TABLE_BMI_VALUES
					+ " ADD COLUMN " + COLUMN_HEIGHT_INCH + " INTEGER";
			db.execSQL(ALTER_BMI_TABLE);

			// Import old values
			String UPDATE_OLD_FT_INCH = "UPDATE "
					+ TABLE_BMI_VALUES
					+ " set height_ft = CAST(height as Integer), height_inch = substr(height, 3, 1) WHERE substr(height, 2, 1) = '.' AND CAST(height as Integer) < 10";
			// Only heights written as one digit, a dot and more text are split. For example, "5.9"
			// gives height_ft 5 and height_inch 9. substr(height, 3, 1) takes exactly one
			// character after the dot.
			db.execSQL(UPDATE_OLD_FT_INCH);
		}

		// ALTERTABLE
		if (newVersion == 2) {
			// This runs before the onCreate call that ends onUpgrade, so the column is added to
			// the existing table; onCreate afterwards only creates tables that are missing.
			String ALTER_BMI_TABLE = "ALTER TABLE " + TABLE_BMI_VALUES
					+ " ADD COLUMN " + COLUMN_DESCRIPTION + " STRING";
			db.execSQL(ALTER_BMI_TABLE);
		}

		// Create tables again
		onCreate(db);
	}

	/**
	 * Looks only at the newest entry by created and reports true when its height_ft is above 9; an
	 * empty table gives false.
	 */
	public boolean useKG() {

		boolean useKG = false;
		// Even for this read, the writable database is requested, so the call can create or
		// upgrade the file first.
		SQLiteDatabase db = getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_BMI_VALUES
				+ " order by created desc LIMIT 1";
		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null && cursor.moveToNext()) {
			int height_ft = cursor.getInt(cursor
					.getColumnIndex(COLUMN_HEIGHT_FT));
			if (height_ft > 9)
				useKG = true;
		}
		cursor.close();
		db.close();
		return useKG;
	}

	/*
	 * Copies the database file at the given path over the app's database file
	 * by transferring the byte stream.
	 */
	public boolean importDatabase(String srcPath) throws IOException {

		// Close SQLiteOpenHelper so it will commit the created empty
		// database to internal storage.
		close();

		// When srcPath does not exist, the method returns false and the current database file is
		// left as it was, though the helper has already been closed.
		File newDb = new File(srcPath);
		File oldDb = new File(DB_FILEPATH);
		if (newDb.exists()) {
			// Overwrites the app's database file in place with the bytes of the source file.
			FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(
					oldDb));
			// Access the copied database so SQLiteHelper will cache it and
			// mark it as created.
			getWritableDatabase().close();
			return true;
		}
		return false;
	}

	/**
	 * backupDBPath is resolved under Environment.getDataDirectory(), not under external storage,
	 * so a relative path such as "x/y.db" is looked up below that directory.
	 */
	public boolean importDatabaseSD(String backupDBPath) throws IOException {
		File dataDir = Environment.getDataDirectory();
		// Close SQLiteOpenHelper so it will commit the created empty
		// database to internal storage.
		close();
		File newDb = new File(dataDir, backupDBPath);
		// The copy target is the app's database file.
		File oldDb = new File(DB_FILEPATH);

		if (newDb.exists()) {
			FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(
					oldDb));

			// Access the copied database so SQLiteHelper will cache it and
			// mark it as created.
			getWritableDatabase().close();

			return true;
		}

		return false;
	}

	/**
	 * Unlike the String overload, this one does not check that the file exists. A missing file
	 * makes FileInputStream throw FileNotFoundException after close() has already run. When it
	 * returns at all, the result is true.
	 */
	public boolean importDatabase(File newDb) throws IOException {

		// Close SQLiteOpenHelper so it will commit the created empty
		// database to internal storage.
		close();

		File oldDb = new File(DB_FILEPATH);
		FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(
				oldDb));
		// Access the copied database so SQLiteHelper will cache it and
		// mark it as created.
		getWritableDatabase().close();

		return true;
	}

	/**
	 * Copies the live database file byte for byte into the aktiWeight folder under the public
	 * Downloads directory and returns the new file. The file name is built from the current local
	 * date and time.
	 */
	public static File exportDatabase() throws IOException {
		File dbFile = new File(DB_FILEPATH);
		FileInputStream fis = new FileInputStream(dbFile);
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so February reads as 1 and becomes 2 here.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int get_seconds = cal.get(Calendar.SECOND);
		int get_minutes = cal.get(Calendar.MINUTE);
		// The 24-hour field and two digits for every part after the year give one name per second,
		// e.g. 1:05:07 PM on 3 Feb 2023 gives "aktiWeight_20230203130507.db".
		int get_hour = cal.get(Calendar.HOUR_OF_DAY);

		File exportDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS) + "/aktiWeight");
		if (!exportDir.exists()) {
			// mkdir creates only the last directory level, so the Downloads directory above it
			// must already exist for the copy to find its folder.
			exportDir.mkdir();
		}

		// The name repeats the folder path above and then adds the year, month, day, hour, minute
		// and second fields read before.
		String outFileName = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS)
				+ "/aktiWeight/"
				+ "aktiWeight_"
				+ String.valueOf(year)
				+ Functions.Right(String.valueOf(month), 2)
				+ Functions.Right(String.valueOf(day), 2)
				+ Functions.Right(String.valueOf(get_hour), 2)
				+ Functions.Right(String.valueOf(get_minutes), 2)
				+ Functions.Right(String.valueOf(get_seconds), 2) + ".db";

		// Open the export file as the output stream
		OutputStream output = null;
		try {
			output = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copy loop stops on the first read returning 0 or -1; both streams are closed also
			// after an exception.
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} finally {
			// Close the streams
			if (output != null) output.close();
			fis.close();
		}
		return new File(outFileName);
	}

	/**
	 * Writes the whole stream into file, replacing any earlier content, and closes both the
	 * caller's stream and the file in every case. The caller must not use in afterwards.
	 */
	public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Any failure is printed and passed on, so the caller does not take an empty or
			// partial file for a copy.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing the caught Exception still fits the IOException clause, because the try
			// block can only throw IOException or unchecked exceptions.
			throw e;
		} finally {
			if (out != null) out.close();
			in.close();
		}
	}

	/**
	 * Stores a stream under the given name in the same Downloads/aktiWeight folder used by the
	 * timestamped export. An existing file of that name is overwritten.
	 */
	public static File exportDatabase(String inFileName, InputStream in)
			throws IOException {

		String outFileName = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS)
				+ "/aktiWeight/"
				+ inFileName;

		File exportDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS) + "/aktiWeight/");
		if (!exportDir.exists()) {
			exportDir.mkdir();
		}

		File file = new File(outFileName);
		if (!file.exists()) {
			file.createNewFile();
		}

		// This call closes in, so the stream passed in is consumed and closed when the method
		// returns.
		copyInputStreamToFile(in, file);

		return new File(outFileName);
	}

	// Update BMI
	public void updateBMI(BMI entry) {

		// Uses the same 24-hour text pattern the readers parse with, so a written value reads back
		// to the same second.
		SimpleDateFormat myFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
		// The current time becomes last_modified, while created is rewritten from the entry's own
		// Created value.
		Date d2 = new Date();

		Calendar cal = Calendar.getInstance(new Locale("en", "EN"));
		// entry.Created must not be null; Calendar.setTime would throw a NullPointerException.
		cal.setTime(entry.Created);

		ContentValues values = new ContentValues();
		values.put(COLUMN_HEIGHT, entry.Height);
		values.put(COLUMN_HEIGHT_FT, entry.Height_ft);
		values.put(COLUMN_HEIGHT_INCH, entry.Height_inch);
		values.put(COLUMN_WEIGHT, entry.Weight);
		values.put(COLUMN_DESIRED_WEIGHT, entry.DesiredWeight);
		values.put(COLUMN_UserID, entry.UID);
		values.put(COLUMN_DESCRIPTION, entry.Description);
		values.put(COLUMN_LAST_MODIFIED, myFormat.format(d2));
		values.put(COLUMN_CREATED, myFormat.format(cal.getTime()));

		SQLiteDatabase db = getWritableDatabase();
		// Only the row whose id equals entry.ID changes; when no row has that id, nothing is
		// written and no error is raised.
		db.update(TABLE_BMI_VALUES, // table
				values, // column/value
				COLUMN_ID + "=" + entry.ID, // selections
				null);

		// 4. close
		db.close();
	}

	public void updateUser(User user) {
		SimpleDateFormat myFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
		// Starts from the current date and time, then takes day, month and year from
		// user.Birthday. The stored birthday keeps the current time of day. getYear and setYear
		// both count years from 1900, so the year passes through unchanged.
		Date birth = new Date();
		birth.setDate(user.Birthday.getDate());
		birth.setMonth(user.Birthday.getMonth());
		birth.setYear(user.Birthday.getYear());

		ContentValues values = new ContentValues();
		values.put(COLUMN_GENDER, user.Gender);
		values.put(COLUMN_BIRTHDAY, myFormat.format(birth));

		SQLiteDatabase db = getWritableDatabase();

		// Android's update adds no WHERE clause when the selection is empty, so every row of
		// tbl_main_values receives the new gender and birthday.
		db.update(TABLE_MAIN_VALUES, // table
				values, // column/value
				"", // selections
				null);

		// 4. close
		db.close();
	}

	/**
	 * Sets purchased to 1 on every profile row; on an empty table nothing is written.
	 */
	public void userPurchased() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PURCHASED, 1);

		SQLiteDatabase db = getWritableDatabase();

		db.update(TABLE_MAIN_VALUES, // table
				values, // column/value
				"", // selections
				null);

		// 4. close
		db.close();
	}

	public void deleteBMI(int entryID) {
		SQLiteDatabase db = getWritableDatabase();
		// entryID is an int, so concatenating it cannot break the statement's quoting.
		String queryDROP = "delete from " + TABLE_BMI_VALUES + " where "
				+ COLUMN_ID + "=" + entryID;
		db.execSQL(queryDROP);
		db.close();
	}

	/**
	 * Empties both tables. With AUTOINCREMENT, SQLite keeps its sqlite_sequence counter, so new
	 * entries continue after the highest id ever used rather than restarting at 1.
	 */
	public void deleteAllEntries() {
		SQLiteDatabase db = getWritableDatabase();
		String queryDROP = "delete from " + TABLE_BMI_VALUES;
		db.execSQL(queryDROP);
		queryDROP = "delete from " + TABLE_MAIN_VALUES;
		db.execSQL(queryDROP);
		db.close();
	}

	// Add BMI to tbl_bmi_values
	public void addBMI(BMI main) {

		SimpleDateFormat myFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
		// main.Created must not be null, or setTime throws a NullPointerException.
		Calendar cal = Calendar.getInstance(new Locale("en", "EN"));
		cal.setTime(main.Created);

		ContentValues values = new ContentValues();
		values.put(COLUMN_HEIGHT, main.Height);
		values.put(COLUMN_HEIGHT_FT, main.Height_ft);
		values.put(COLUMN_HEIGHT_INCH, main.Height_inch);
		values.put(COLUMN_WEIGHT, main.Weight);
		values.put(COLUMN_DESIRED_WEIGHT, main.DesiredWeight);
		values.put(COLUMN_UserID, main.UID);
		values.put(COLUMN_DESCRIPTION, main.Description);
		// created and last_modified both take main.Created, so a fresh row starts with equal
		// timestamps; updateBMI later moves last_modified to the current time.
		values.put(COLUMN_CREATED, myFormat.format(cal.getTime()));
		values.put(COLUMN_LAST_MODIFIED, myFormat.format(cal.getTime()));

		SQLiteDatabase db = getWritableDatabase();
		// main.ID is not written; SQLite assigns the id. insert returns -1 on failure, and that
		// value is not checked here.
		db.insert(TABLE_BMI_VALUES, null, values);
		db.close();
	}

	// Add main to tbl_main_values
	public void addMain(User main) {

		SimpleDateFormat myFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
		Calendar cal = Calendar.getInstance(new Locale("en", "EN"));
		// main.Birthday must not be null, or setTime throws a NullPointerException.
		cal.setTime(main.Birthday);

		ContentValues values = new ContentValues();
		values.put(COLUMN_BIRTHDAY, myFormat.format(cal.getTime()));
		values.put(COLUMN_GENDER, main.Gender);
		values.put(COLUMN_UserID, main.UID);
		// Writing Purchased explicitly means the column default of 0 applies only to rows inserted
		// without this value.
		values.put(COLUMN_PURCHASED, main.Purchased);

		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_MAIN_VALUES, null, values);
		db.close();
	}

	// GET User from DB
	public User getUser() {
		// Every row is read and each one replaces main, so the last row the query returns wins; an
		// empty table returns null.
		SQLiteDatabase db = getWritableDatabase();
		String queryGET = "SELECT * FROM " + TABLE_MAIN_VALUES;
		Cursor cursor = db.rawQuery(queryGET, null);
		User main = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {

					int uid = cursor.getInt(cursor
							.getColumnIndex(COLUMN_UserID));
					int gender = cursor.getInt(cursor
							.getColumnIndex(COLUMN_GENDER));

					int purchased = cursor.getInt(cursor
							.getColumnIndex(COLUMN_PURCHASED));
					
					// Get String Values
					String t_birthday = cursor.getString(cursor
							.getColumnIndex(COLUMN_BIRTHDAY));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss", new Locale("en", "EN"));
					Date birthday = new Date();
					// A ParseException leaves birthday as the current date and time instead of
					// failing the call.
					try {
						birthday = sdf.parse(t_birthday);
					} catch (ParseException e) {
					}

					// Create new Object
					main = new User();
					main.UID = uid;
					main.Gender = gender;
					main.Birthday = birthday;
					main.Purchased = purchased;

					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return main;
	}

	// Get Entries from DB
	public ArrayList<BMI> getAllRows(int limit) {

		// limit is pasted into the SQL. The newest entries by created come first, and a negative
		// limit means no upper bound in SQLite.
		SQLiteDatabase db = getWritableDatabase();
		String queryGET = "SELECT * FROM " + TABLE_BMI_VALUES
				+ " order by created desc LIMIT " + limit;
		Cursor cursor = db.rawQuery(queryGET, null);

		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					// Get INT Values
					int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UserID));
					int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
					double height = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_HEIGHT));
					int height_ft = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_FT));
					int height_inch = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_INCH));
					double weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_WEIGHT));
					// desired_weight is declared INTEGER but read as a double, so whole and
					// fractional stored values both come back as numbers.
					double desired_weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_DESIRED_WEIGHT));
					// Get String Values
					String t_created = cursor.getString(cursor
							.getColumnIndex(COLUMN_CREATED));
					String t_modified = cursor.getString(cursor
							.getColumnIndex(COLUMN_LAST_MODIFIED));
					String description = cursor.getString(cursor
							.getColumnIndex(COLUMN_DESCRIPTION));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
					Date m_created = new Date();
					Date m_modified = new Date();
					// When created fails to parse, both dates stay at the current time. When only
					// last_modified fails, created keeps its parsed value and last_modified is the
					// current time.
					try {
						m_created = sdf.parse(t_created);
						m_modified = sdf.parse(t_modified);
					} catch (ParseException e) {
					}

					// Create new Object
					BMI main = new BMI();
					main.UID = uid;
					main.Created = m_created;
					main.DesiredWeight = desired_weight;
					main.Height = height;
					main.Height_ft = height_ft;
					main.Height_inch = height_inch;
					main.Weight = weight;
					main.LastModified = m_modified;
					main.ID = id;
					main.Description = description;

					list.add(main);
					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return list;
	}

	// Get Entries from DB
	public ArrayList<BMI> getAllRows(int limit, int offset) {

		// Returns one page of entries, newest first; for example, limit 10 with offset 20 yields
		// the 21st to 30th newest rows.
		SQLiteDatabase db = getWritableDatabase();
		String queryGET = "SELECT * FROM " + TABLE_BMI_VALUES
				+ " order by created desc LIMIT " + limit + " OFFSET "
				+ offset;
		Cursor cursor = db.rawQuery(queryGET, null);

		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					// Get INT Values
					int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UserID));
					int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
					double height = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_HEIGHT));
					int height_ft = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_FT));
					int height_inch = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_INCH));
					double weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_WEIGHT));
					double desired_weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_DESIRED_WEIGHT));
					// Get String Values
					String t_created = cursor.getString(cursor
							.getColumnIndex(COLUMN_CREATED));
					String t_modified = cursor.getString(cursor
							.getColumnIndex(COLUMN_LAST_MODIFIED));
					String description = cursor.getString(cursor
							.getColumnIndex(COLUMN_DESCRIPTION));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
					Date m_created = new Date();
					Date m_modified = new Date();
					try {
						m_created = sdf.parse(t_created);
						m_modified = sdf.parse(t_modified);
					} catch (ParseException e) {
					}

					// Create new Object
					BMI main = new BMI();
					main.UID = uid;
					main.Created = m_created;
					main.DesiredWeight = desired_weight;
					main.Height = height;
					main.Height_ft = height_ft;
					main.Height_inch = height_inch;
					main.Weight = weight;
					main.LastModified = m_modified;
					main.ID = id;
					main.Description = description;

					list.add(main);
					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return list;
	}


	/**
	 * Returns a list holding the single newest entry, or an empty list when the table is empty, so
	 * callers test for emptiness rather than null.
	 */
	public ArrayList<BMI> getLastRow() {
		SQLiteDatabase db = getWritableDatabase();
		String queryGET = "SELECT * FROM " + TABLE_BMI_VALUES
				+ " order by created desc LIMIT 1";
		Cursor cursor = db.rawQuery(queryGET, null);

		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					// Get INT Values
					int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UserID));
					int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
					// The description column is not loaded here.
					double height = cursor.getDouble(cursor.getColumnIndex(COLUMN_HEIGHT));
					int height_ft = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_FT));
					int height_inch = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_INCH));
					double weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_WEIGHT));
					double desired_weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_DESIRED_WEIGHT));
					// Get String Values
					String t_created = cursor.getString(cursor
							.getColumnIndex(COLUMN_CREATED));
					String t_modified = cursor.getString(cursor
							.getColumnIndex(COLUMN_LAST_MODIFIED));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
					Date m_created = new Date();
					Date m_modified = new Date();
					try {
						m_created = sdf.parse(t_created);
						m_modified = sdf.parse(t_modified);
					} catch (ParseException e) {
					}

					// Create new Object
					BMI main = new BMI();
					main.UID = uid;
					main.Created = m_created;
					main.DesiredWeight = desired_weight;
					main.Height = height;
					main.Weight = weight;
					main.Height_ft = height_ft;
					main.Height_inch = height_inch;
					main.LastModified = m_modified;
					main.ID = id;
					list.add(main);
					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return list;
	}
	
	/**
	 * Same mapping as getLastRow, but the ascending order makes the one element the oldest entry
	 * by created.
	 */
	public ArrayList<BMI> getFirstRow() {
		SQLiteDatabase db = getWritableDatabase();
		String queryGET = "SELECT * FROM " + TABLE_BMI_VALUES
				+ " order by created LIMIT 1";
		Cursor cursor = db.rawQuery(queryGET, null);

		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					// Get INT Values
					int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UserID));
					int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
					double height = cursor.getDouble(cursor.getColumnIndex(COLUMN_HEIGHT));
					int height_ft = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_FT));
					int height_inch = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_INCH));
					double weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_WEIGHT));
					double desired_weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_DESIRED_WEIGHT));
					// Get String Values
					String t_created = cursor.getString(cursor
							.getColumnIndex(COLUMN_CREATED));
					String t_modified = cursor.getString(cursor
							.getColumnIndex(COLUMN_LAST_MODIFIED));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
					Date m_created = new Date();
					Date m_modified = new Date();
					try {
						m_created = sdf.parse(t_created);
						m_modified = sdf.parse(t_modified);
					} catch (ParseException e) {
					}

					// Create new Object
					BMI main = new BMI();
					main.UID = uid;
					main.Created = m_created;
					main.DesiredWeight = desired_weight;
					main.Height = height;
					main.Weight = weight;
					main.Height_ft = height_ft;
					main.Height_inch = height_inch;
					main.LastModified = m_modified;
					main.ID = id;
					list.add(main);
					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return list;
	}

	public ArrayList<BMI> getRowsForCharting_Year(int year) {
		SQLiteDatabase db = getWritableDatabase();
		// The subquery groups all entries by month and year. With SQLite's single MAX aggregate,
		// the bare columns b.id and b.weight come from the row holding the latest created in each
		// group. Joining on that id keeps one row per month: the last weigh-in of that month. The
		// outer WHERE then restricts this to the requested year, newest month first.
		String queryGET = "SELECT strftime('%m', a.created) as month, tmp.weight as weight \n"
				+ "FROM "
				+ TABLE_BMI_VALUES
				+ " a \n\n"
				+ "INNER JOIN (SELECT b.id, MAX(b.created) as created, b.weight as weight FROM "
				+ TABLE_BMI_VALUES
				+ " b \n"
				+ "group by strftime('%m', b.created), strftime('%Y', b.created)\n"
				+ "order by b.created) as tmp ON a.id = tmp.id\n\n"
				+ "WHERE strftime('%Y', a.created) = '"
				+ year
				+ "' \n"
				+ "order by a.created desc";

		Cursor cursor = db.rawQuery(queryGET, null);
		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while ((cursor.isAfterLast() == false)) {
					// strftime('%m') yields two-digit text, so "03" parses to 3.
					int get_month = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("month")));
					double weight = cursor.getDouble(cursor
							.getColumnIndex("weight"));

					BMI newBMI = new BMI();
					newBMI.Weight = weight;
					newBMI.Month = get_month;
					list.add(newBMI);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<BMI> getRowsForCharting_Year_Prev(int year) {
		SQLiteDatabase db = getWritableDatabase();
		// Finds the newest entry strictly before 1 January of the given year. The comparison is on
		// text, which works because "yyyy-MM-dd HH:mm:ss" strings sort in time order. The day
		// column is selected but not read below.
		String queryGET = "SELECT strftime('%d', a.created) as day, strftime('%m', a.created) as month, a.weight as weight FROM "
				+ TABLE_BMI_VALUES
				+ " a "
				+ "WHERE a.created < '"
				+ year
				+ "-01-01' order by created desc LIMIT 1";

		Cursor cursor = db.rawQuery(queryGET, null);
		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while ((cursor.isAfterLast() == false)) {
					int get_month = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("month")));
					double weight = cursor.getDouble(cursor
							.getColumnIndex("weight"));

					BMI newBMI = new BMI();
					newBMI.Weight = weight;
					newBMI.Month = get_month;
					list.add(newBMI);

					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<BMI> getRowsForCharting_YearFlexible(int startYear,
			int startMonth, int startDay) {
		SQLiteDatabase db = getWritableDatabase();
		// Uses the same month grouping as getRowsForCharting_Year, but keeps every month whose
		// last entry lies on or before the given date, across all years, newest first. The bound
		// is a bare date string, so an entry made during that same day compares greater and is
		// left out.
		String queryGET = "SELECT strftime('%m', a.created) as month, strftime('%Y', a.created) as year"
				+ ", tmp.weight as weight \n"
				+ "FROM "
				+ TABLE_BMI_VALUES
				+ " a \n\n"
				+ "INNER JOIN (SELECT b.id, MAX(b.created) as created, b.weight FROM "
				+ TABLE_BMI_VALUES
				+ " b \n"
				+ "group by strftime('%m', b.created), strftime('%Y', b.created)\n"
				+ "order by b.created) as tmp ON a.id = tmp.id\n\n"
				+ "WHERE a.created <= '"
				+ startYear
				+ "-"
				+ Functions.Right("00" + startMonth, 2)
				+ "-"
				+ Functions.Right("00" + startDay, 2)
				+ "'order by a.created desc";

		Cursor cursor = db.rawQuery(queryGET, null);
		ArrayList<BMI> list = new ArrayList<BMI>();
		if (cursor != null) {

			// Starting from the cursor's position before the first row, moveToNext visits each row
			// once, matching the moveToFirst and isAfterLast loops used elsewhere.
			while (cursor.moveToNext()) {

				String t_month = cursor.getString(cursor
						.getColumnIndex("month"));
				String t_year = cursor
						.getString(cursor.getColumnIndex("year"));
				int month = Integer.parseInt(t_month);
				int year = Integer.parseInt(t_year);
				double weight = cursor.getDouble(cursor
						.getColumnIndex("weight"));

				BMI newBMI = new BMI();
				newBMI.Weight = weight;
				newBMI.Month = month;
				newBMI.Year = year;
				list.add(newBMI);

			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<BMI> getRowsForCharting_MonthFlexible(Date today,
			int dateRange) {

		SQLiteDatabase db = getWritableDatabase();
		// Groups entries by calendar day and keeps each day's last entry, reading the weight from
		// the joined row itself. LIMIT dateRange returns the most recent dateRange days that have
		// entries, newest first, whatever the calendar gap between them. The today argument does
		// not take part in the query.
		String queryGET = "SELECT strftime('%d', a.created) as day, strftime('%m', a.created) as month, strftime('%Y', a.created) as year, a.weight as weight FROM "
				+ TABLE_BMI_VALUES
				+ " a\n\n"
				+ "INNER JOIN (SELECT b.id, MAX(b.created) as created, b.weight FROM "
				+ TABLE_BMI_VALUES
				+ " b \n"
				+ "group by strftime('%m', b.created), strftime('%Y', b.created), strftime('%d', b.created) \n"
				+ "order by b.created) as tmp ON a.id = tmp.id\n\n\n\n"
				+ "order by a.created desc LIMIT " + dateRange;

		Cursor cursor = db.rawQuery(queryGET, null);
		ArrayList<BMI> list = new ArrayList<BMI>();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					String t_day = cursor.getString(cursor
							.getColumnIndex("day"));
					String t_month = cursor.getString(cursor
							.getColumnIndex("month"));
					String t_year = cursor
							.getString(cursor.getColumnIndex("year"));
					// Each part comes from two- or four-digit strftime text; for example, day "05"
					// parses to 5.
					int day = Integer.parseInt(t_day);
					int month = Integer.parseInt(t_month);
					int year = Integer.parseInt(t_year);
					double weight = cursor.getDouble(cursor
							.getColumnIndex("weight"));

					BMI newBMI = new BMI();
					newBMI.Weight = weight;
					newBMI.Month = month;
					newBMI.Day = day;
					newBMI.Year = year;
					list.add(newBMI);

					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<BMI> getRowsForCharting_Month_Prev(int currentYear,
			int currentMonth, int currentDay) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the newest entry created before the start of the given day as at most one
		// element. The bound is a bare date string, so any entry from that day itself compares
		// greater and is excluded.
		String queryGET = "SELECT strftime('%d', a.created) as day, strftime('%m', a.created) as month, a.weight as weight FROM "
				+ TABLE_BMI_VALUES
				+ " a "
				+ "WHERE a.created < '"
				+ currentYear
				+ "-"
				+ Functions.Right("00" + currentMonth, 2)
				+ "-"
				+ Functions.Right("00" + currentDay, 2)
				+ "' order by created desc LIMIT 1";

		Cursor cursor = db.rawQuery(queryGET, null);
		ArrayList<BMI> list = new ArrayList<BMI>();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while ((cursor.isAfterLast() == false)) {
					String t_month = cursor.getString(cursor
							.getColumnIndex("month"));
					String t_day = cursor.getString(cursor
							.getColumnIndex("day"));
					int get_day = Integer.parseInt(t_day);
					int get_month = Integer.parseInt(t_month);
					double weight = cursor.getDouble(cursor
							.getColumnIndex("weight"));

					BMI newBMI = new BMI();
					newBMI.Weight = weight;
					newBMI.Month = get_month;
					newBMI.Day = get_day;
					list.add(newBMI);

					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		db.close();

		return list;
	}

	public BMI getBMI(int _id) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLite matches identifiers without regard to case, so WHERE ID finds the id column.
		// Because id is the primary key, at most one row matches, and null is returned when none
		// does.
		String queryGET = "SELECT * FROM " + TABLE_BMI_VALUES + " WHERE ID="
				+ _id + " order by created desc";
		Cursor cursor = db.rawQuery(queryGET, null);
		BMI main = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					// Get INT Values
					int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UserID));
					int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
					double height = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_HEIGHT));
					int height_ft = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_FT));
					int height_inch = cursor.getInt(cursor
							.getColumnIndex(COLUMN_HEIGHT_INCH));
					double weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_WEIGHT));
					double desired_weight = cursor.getDouble(cursor
							.getColumnIndex(COLUMN_DESIRED_WEIGHT));
					// Get String Values
					String t_created = cursor.getString(cursor
							.getColumnIndex(COLUMN_CREATED));
					String t_modified = cursor.getString(cursor
							.getColumnIndex(COLUMN_LAST_MODIFIED));
					String description = cursor.getString(cursor
							.getColumnIndex(COLUMN_DESCRIPTION));

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", new Locale("en", "EN"));
					Date m_created = new Date();
					Date m_modified = new Date();
					try {
						m_created = sdf.parse(t_created);
						m_modified = sdf.parse(t_modified);
					} catch (ParseException e) {
					}

					// Create new Object
					main = new BMI();
					main.UID = uid;
					main.Created = m_created;
					main.DesiredWeight = desired_weight;
					main.Height = height;
					main.Height_ft = height_ft;
					main.Height_inch = height_inch;
					main.Weight = weight;
					main.LastModified = m_modified;
					main.ID = id;
					main.Description = description;

					cursor.moveToNext();
				}
			}
		}

		cursor.close();
		// Return value
		db.close();
		return main;
	}

	/**
	 * Converts every stored entry between pounds and kilograms in one UPDATE and does nothing when
	 * doConvert is false.
	 */
	public void updateAllEntries(boolean doConvert, boolean convertToKg,
			double height_m, int height_ft, int height_inch) {
		if (doConvert) {
			if (convertToKg == true) {
				// 0.453592 kilograms per pound, rounded to one decimal: 180 becomes
				// round(81.64656, 1) = 81.6. Every row's metric height is set to height_m, and the
				// feet and inch columns are left unchanged.
				String queryCONVERT = "UPDATE "
						+ TABLE_BMI_VALUES
						+ " SET weight = round(weight * 0.453592, 1), desired_weight = round(desired_weight * 0.453592, 1), height = "
						+ " " + height_m;
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL(queryCONVERT);
				db.close();
			} else {
				// 2.2046 pounds per kilogram: 80 becomes round(176.368, 1) = 176.4. The metric
				// height is zeroed, and every row gets the given feet and inches.
				String queryCONVERT = "UPDATE "
						+ TABLE_BMI_VALUES
						+ " SET weight = round(weight * 2.2046, 1), desired_weight = round(desired_weight * 2.2046, 1), height = "
						+ "0, height_ft=" + height_ft + ", height_inch="
						+ height_inch;
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL(queryCONVERT);
				db.close();
			}
		}
	}

	public int getCountAllRows() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		// count(0) counts every row, because its argument is never NULL. COUNT always returns one
		// row, so moveToFirst succeeds and an empty table gives 0.
		String sql = "select count(0) FROM " + TABLE_BMI_VALUES;
		cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	// Adds the column to the table if it does not exist yet
	public void addColumnInTable(String tableName, String columnName,
			String dataType) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			// A LIMIT 1 query still carries the table's full column list, so column presence can
			// be checked even when the table has no rows.
			Cursor dbCursor = database.rawQuery(
					"SELECT * FROM " + tableName + " LIMIT 1", null);
			int col = dbCursor.getColumnIndex(columnName);
			// getColumnIndex returns -1 for a name not in the result, and only then is the column
			// added; repeated calls are therefore harmless.
			if (col == -1) {
				String alterSQL = "ALTER TABLE " + tableName + " ADD COLUMN "
						+ columnName + " " + dataType + ";";
				database.execSQL(alterSQL);
			}
			// Any exception, such as a missing table or invalid type text, is swallowed, so the
			// caller gets no sign that the column was not added.
			if (dbCursor != null)
				dbCursor.close();
		} catch (Exception e) {

		}
	}
}
