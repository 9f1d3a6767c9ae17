/*
 * Stores the app's local data in SQLite: saved favorite places, a dated visit history, one
 * settings row and a list of search keywords that mixes built-in defaults with user-added entries.
 * Each method without a database parameter opens the writable database itself, does its work and
 * closes it before returning, so callers never hold an open handle. The onCreate and onUpgrade
 * hooks work only on the database passed to them. They seed the built-in keywords through
 * insertDefaultEmbeddedKeywords, which hands its list to insertDefaultKeywordsList. Rows are read
 * back by column position, so the getters depend on the column order in the CREATE statements.
 */
package app.near_me.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.near_me.models.EmbeddedKeywordModel;
import app.near_me.models.FavoritesModel;
import app.near_me.models.HistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and every upgrade
	 * wipes and reseeds the built-in keywords.
	 */
	private static final int DB_VERSION = 5;
	private final String CREATE_TABLE_ALARMS = "CREATE TABLE IF NOT EXISTS Alarms (id INTEGER PRIMARY KEY AUTOINCREMENT,Alarm_count TEXT,Name TEXT,Address TEXT,Phone TEXT,Time TEXT,Reference TEXT,Id_place TEXT);";
	private final String CREATE_TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS Favorite (id INTEGER PRIMARY KEY AUTOINCREMENT,Name TEXT,Address TEXT,Reference TEXT,Phone TEXT,Id_place TEXT);";
	/**
	 * SMALLDATETIME gives visit_date NUMERIC affinity in SQLite, but the stored yyyyMMdd_HHmmss
	 * values contain an underscore, so they stay text and compare and sort as strings.
	 */
	private final String CREATE_TABLE_RECENT = "CREATE TABLE IF NOT EXISTS Recent (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,address TEXT,reference TEXT,phone TEXT,visit_date SMALLDATETIME,id_place TEXT);";
	private final String CREATE_TABLE_OPTIONS = "CREATE TABLE IF NOT EXISTS Options (id INTEGER PRIMARY KEY AUTOINCREMENT,Radius INTEGER,Provider TEXT);";
	/**
	 * Column order matters: the keyword getters read id, name, keyword, containing_keywords,
	 * is_selected, is_embedded, is_category and is_type as indexes 0 to 7.
	 */
	private final String CREATE_TBL_KEYWORDS = "CREATE TABLE IF NOT EXISTS embedded_keywords"
			+

			"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+

			"name VARCHAR(200),"
			+

			"keyword VARCHAR(200),"
			+

			"containing_keywords VARCHAR(300),"

			+

			"is_selected INTEGER,"
			+

			"is_embedded INTEGER,"
			+

			"is_category INTEGER,"
			+

			"is_type INTEGER"
			+

			");";

	public DatabaseHandler(Context context) {
		super(context, "NearBy_me.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs inside the helper's own open of the database, so seeding below uses db and must not
		// call getWritableDatabase again.
		db.execSQL(CREATE_TABLE_FAVORITE);
		db.execSQL(CREATE_TABLE_RECENT);
		db.execSQL(CREATE_TABLE_OPTIONS);
		db.execSQL(CREATE_TABLE_ALARMS);
		db.execSQL(CREATE_TBL_KEYWORDS);
		insertDefaultEmbeddedKeywords(db);// CREATING EMBEDDED KEYWORDS LIST;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Installs older than version 3 get the keyword table, its defaults and a Recent table,
		// and lose Place_Keyword.
		if (oldVersion < 3) {
			db.execSQL(CREATE_TBL_KEYWORDS);
			insertDefaultEmbeddedKeywords(db);// CREATING EMBEDDED KEYWORDS
												// LIST;
			db.execSQL(CREATE_TABLE_RECENT);
			db.execSQL("DROP TABLE IF EXISTS Place_Keyword");
		}

		// Before version 4 every Recent and Favorite row is deleted, not migrated.
		if (oldVersion < 4) {
			db.delete("Recent", null, null);
			db.delete("Favorite", null, null);
		}
		// Always true when upgrading, so each upgrade deletes all is_embedded=1 rows and inserts
		// the defaults again. The clear must come first or the defaults would be duplicated; for
		// an install older than version 3 the first seeding above is cleared here, leaving one
		// copy. Any selection change made to a default keyword is lost.
		if (oldVersion < newVersion) {
			clearDefaultEmbeddedKeywords(db);
			insertDefaultEmbeddedKeywords(db);
		}
	}

	/**
	 * The same ref is written to both Reference and Id_place; getFavoriteId and deleteFavorite
	 * look rows up by Id_place.
	 */
	public void insertFavorite(String name, String address, String phone,
			String ref) {

		SQLiteDatabase database = getWritableDatabase();
		ContentValues value = new ContentValues();

		value.put("Name", name);
		value.put("Address", address);
		value.put("Reference", ref);
		value.put("Phone", phone);
		value.put("Id_place", ref);

		database.insert("Favorite", null, value);

		database.close();
	}

	/**
	 * On an empty table the cursor starts after the last row, so the loop is skipped and an empty
	 * list is returned.
	 */
	public ArrayList<FavoritesModel> getAllFavorites() {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<FavoritesModel> list = new ArrayList<FavoritesModel>();
		FavoritesModel favorite;
		Cursor cur = database.query("Favorite", null, null, null, null, null,
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			favorite = new FavoritesModel();
			favorite.name = cur.getString(1);
			favorite.address = cur.getString(2);
			// Index 3 is the Reference column and index 5 is Id_place; both hold the ref passed to
			// insertFavorite.
			favorite.placeIdGoogle = cur.getString(3);
			favorite.phone = cur.getString(4);
			favorite.id = cur.getString(5);
			list.add(favorite);
			cur.moveToNext();
		}
		cur.close();
		database.close();

		return list;
	}

	/**
	 * simpleQueryForLong throws when no row matches; the catch turns that into -1. With several
	 * matching rows the first row's id is returned.
	 */
	public long getFavoriteId(String ref) {

		SQLiteDatabase database = getWritableDatabase();
		String sql = "SELECT id FROM Favorite  WHERE Id_place=?";
		SQLiteStatement q = database.compileStatement(sql);
		// String.valueOf turns a null ref into the text "null", so bindString never receives null.
		q.bindString(1, String.valueOf(ref));
		long id = -1;
		try {
			id = q.simpleQueryForLong();
		} catch (Exception e) {

		}
		database.close();

		return id;
	}

	/**
	 * Removes every favorite with this Id_place, so duplicates inserted for one place all go at
	 * once.
	 */
	public void deleteFavorite(String id_place) {
		SQLiteDatabase database = getWritableDatabase();
		String sql = "delete from Favorite where Id_place=?";
		SQLiteStatement st = database.compileStatement(sql);
		st.bindString(1, String.valueOf(id_place));
		st.execute();

		database.close();
	}

	public void clearFavoritesTable() {
		SQLiteDatabase database = getWritableDatabase();
		String sql = "delete from Favorite";
		SQLiteStatement st = database.compileStatement(sql);
		st.execute();

		database.close();
	}

	public void insertRecent(String name, String address, String phone,
			String ref, String visit_date) {

		SQLiteDatabase database = getWritableDatabase();
		ContentValues value = new ContentValues();

		value.put("name", name);
		value.put("address", address);
		value.put("reference", ref);
		value.put("phone", phone);
		value.put("visit_date", visit_date);
		value.put("id_place", ref);

		// SQLite table names are case-insensitive, so "recent" reaches the Recent table.
		database.insert("recent", null, value);

		database.close();
	}

	/**
	 * Only visit_date changes; the row is picked by its numeric id, not by id_place.
	 */
	public void updateRecent(int id, String visit_date) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("visit_date", visit_date);
		database.update("recent", cv, "id=" + id, null);
		database.close();

	}

	public ArrayList<HistoryModel> getRecentInRange(ArrayList<String> dates) {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<HistoryModel> historyModels = new ArrayList<HistoryModel>();

		HistoryModel historyModel;
		// Every row is read; newest first works because yyyyMMdd_HHmmss strings sort in time
		// order.
		Cursor cur = database.query("Recent", null, null, null, null, null,
				"visit_date DESC");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Each entry of dates is a yyyyMMdd day key, matched against the first 8 characters of
			// visit_date. Filtering happens here in Java after every row is read. A visit_date
			// shorter than 8 characters throws here.
			if (dates.contains(cur.getString(5).substring(0, 8))) {
				historyModel = new HistoryModel();
				historyModel.name = cur.getString(1);
				historyModel.address = cur.getString(2);
				historyModel.placeIdGoogle = cur.getString(3);
				historyModel.phone = cur.getString(4);
				historyModel.visitDate = cur.getString(5);

				// stored as yyyyMMdd_HHmmss, shown as yyyy/MM/dd HH:mm
				historyModel.visitDate = historyModel.visitDate
						.replaceAll("_", " ");
				// After the underscore becomes a space, index 8 is that space, so hours sit at 9
				// to 11 and minutes at 11 to 13; the seconds at 13 to 15 are dropped.
				historyModel.visitDate = historyModel.visitDate
						.substring(0, 4)
						+ "/"
						+ historyModel.visitDate.substring(4, 6)
						+ "/"
						+ historyModel.visitDate.substring(6, 8)
						+ " "
						+ historyModel.visitDate.substring(9, 11)
						+ ":"
						+ historyModel.visitDate.substring(11, 13);

				// Index 6 is id_place, so the model's id holds the place reference, not the row
				// id.
				historyModel.id = cur.getString(6);

				historyModels.add(historyModel);
			}
			cur.moveToNext();
		}

		cur.close();
		database.close();

		return historyModels;
	}

	@SuppressLint("SimpleDateFormat")
	public void deleteOldRecent(int days) {

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		SQLiteDatabase database;

		// 24L makes the product long: for days = 30 it is 2,592,000,000 ms, above the int limit of
		// 2,147,483,647. The cutoff is formatted with the same pattern as visit_date and in the
		// default time zone.
		String date = dateFormatter.format(System.currentTimeMillis() - days
				* 24L * 60 * 60 * 1000);

		database = getWritableDatabase();

		// The string comparison removes every visit at or before the cutoff, which works because
		// both sides use the same fixed-width pattern.
		String sql = "delete from Recent where visit_date <= '" + date + "'";
		SQLiteStatement st = database.compileStatement(sql);
		st.execute();

		database.close();
	}

	/**
	 * Same lookup as getFavoriteId but on Recent.id_place; -1 when the place has no visit row.
	 */
	public long getRecentId(String ref) {

		SQLiteDatabase database = getWritableDatabase();
		String sql = "SELECT id FROM Recent WHERE id_place=?";
		SQLiteStatement q = database.compileStatement(sql);
		q.bindString(1, String.valueOf(ref));
		long id = -1;
		try {
			id = q.simpleQueryForLong();
		} catch (Exception e) {
		}
		database.close();

		return id;
	}

	public void deleteRecent(String id_place) {
		SQLiteDatabase database = getWritableDatabase();
		String sql = "delete from Recent where id_place=?";
		SQLiteStatement st = database.compileStatement(sql);
		st.bindString(1, String.valueOf(id_place));
		st.execute();

		database.close();
	}

	public void clearHistory() {
		SQLiteDatabase database = getWritableDatabase();
		String sql = "delete from Recent";
		SQLiteStatement st = database.compileStatement(sql);
		st.execute();

		database.close();
	}

	/**
	 * Returns the number of Options rows, not an id; 0 means insertDefaultOptions has not run yet.
	 */
	public long OptionsExists() {

		SQLiteDatabase database = getWritableDatabase();
		String sql = "SELECT COUNT(*) FROM Options";
		SQLiteStatement q = database.compileStatement(sql);
		long id = q.simpleQueryForLong();
		database.close();

		return id;
	}

	public void insertDefaultOptions() {

		SQLiteDatabase database = getWritableDatabase();
		ContentValues value = new ContentValues();

		// These values match the fallbacks in optionsGetRadius and optionsGetProvider, so reads
		// give the same result before and after this insert.
		value.put("Radius", 5);
		value.put("Provider", "2");

		database.insert("Options", null, value);

		database.close();

	}

	/**
	 * Reads only the first Options row, because the loop breaks after one pass; an empty table
	 * returns 5.
	 */
	public int optionsGetRadius() {

		SQLiteDatabase database = getWritableDatabase();
		int r = 5;
		Cursor cur = database.query("Options", null, null, null, null, null,
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			if (database != null) {

				r = cur.getInt(1);
			}
			break;
		}
		cur.close();
		database.close();
		return r;
	}

	/**
	 * Same first-row rule as optionsGetRadius, reading Provider at index 2, with "2" for an empty
	 * table.
	 */
	public String optionsGetProvider() {

		SQLiteDatabase database = getWritableDatabase();
		String p = "2";
		Cursor cur = database.query("Options", null, null, null, null, null,
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			if (database != null) {

				p = cur.getString(2);
			}
			break;
		}
		cur.close();
		database.close();
		return p;
	}

	/**
	 * Gives the id to pass to UpdateOptions; 0 on an empty table, which no AUTOINCREMENT row id
	 * has, so an update with it changes nothing.
	 */
	public int OptionsId() {

		SQLiteDatabase database = getWritableDatabase();
		int i = 0;
		Cursor cur = database.query("Options", null, null, null, null, null,
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			if (database != null) {

				i = cur.getInt(0);
			}
			break;
		}
		cur.close();
		database.close();
		return i;
	}

	/**
	 * Changes only the row whose id matches, so callers pass OptionsId(); both columns are
	 * overwritten together.
	 */
	public void UpdateOptions(int radius, String provider, int id) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("Radius", radius);
		cv.put("Provider", provider);
		database.update("Options", cv, "id=" + id, null);
		database.close();
	}

	/**
	 * All rows go in one transaction. An SQLException skips setTransactionSuccessful, so
	 * endTransaction rolls the batch back and nothing reaches the caller. A null db makes this a
	 * no-op.
	 */
	public void insertDefaultKeywordsList(ArrayList<EmbeddedKeywordModel> list,
			SQLiteDatabase db) {
		if (db != null) {
			try {
				db.beginTransaction();
				for (int i = 0, size = list.size(); i < size; i++) {
					ContentValues values = new ContentValues();
					values.put("name", list.get(i).name);
					values.put("keyword", list.get(i).keyword);
					values.put("containing_keywords",
							list.get(i).containingKeywords);
					values.put("is_selected", list.get(i).isSelected ? 1 : 0);
					values.put("is_category", list.get(i).isCategory ? 1 : 0);
					values.put("is_embedded", list.get(i).isEmbedded ? 1 : 0);
					values.put("is_type", list.get(i).isType ? 1 : 0);

					// SQLiteDatabase.insert reports its own failures by returning -1 rather than
					// throwing, so one failed row is skipped without undoing the others.
					db.insert("embedded_keywords", null, values);
				}

				db.setTransactionSuccessful();
			}

			catch (SQLException e) {

			} finally {
				db.endTransaction();
			}
		}

	}

	/**
	 * Works on the caller's handle and leaves it open, because onUpgrade passes the database it is
	 * upgrading. Rows added through insertKeyword have is_embedded=0 and survive.
	 */
	public void clearDefaultEmbeddedKeywords(SQLiteDatabase database) {

		String sql = "delete from embedded_keywords where is_embedded=1";
		SQLiteStatement st = database.compileStatement(sql);
		st.execute();
	}

	/**
	 * Builds the built-in list in memory and writes it in one call; the model constructor sets the
	 * remaining flags, which insertDefaultKeywordsList copies into each row.
	 */
	public void insertDefaultEmbeddedKeywords(SQLiteDatabase database) {
		ArrayList<EmbeddedKeywordModel> list = new ArrayList<EmbeddedKeywordModel>();
		list.add(new EmbeddedKeywordModel("Accounting", "accounting", false));
		list.add(new EmbeddedKeywordModel("Airport", "airport", false));
		list.add(new EmbeddedKeywordModel("Amusement Park", "amusement_park",
				false));

		list.add(new EmbeddedKeywordModel("Aquarium", "aquarium", false));
		list.add(new EmbeddedKeywordModel("Art Gallery", "art_gallery", false));
		list.add(new EmbeddedKeywordModel("Atm", "atm", true));
		list.add(new EmbeddedKeywordModel("Bakery", "bakery", true));

		list.add(new EmbeddedKeywordModel("Bank", "bank", true));

		list.add(new EmbeddedKeywordModel("Bar", "bar", true));

		list.add(new EmbeddedKeywordModel("Beauty Salon", "beauty_salon", true));

		list.add(new EmbeddedKeywordModel("Bicycle Store", "bicycle_store",
				false));
		list.add(new EmbeddedKeywordModel("Book Store", "book_store", false));
		list.add(new EmbeddedKeywordModel("Bowling", "bowling_alley", false));

		list.add(new EmbeddedKeywordModel("Bus station", "bus_station", true));
		list.add(new EmbeddedKeywordModel("Cafe", "cafe", true));
		list.add(new EmbeddedKeywordModel("Campground", "campground", false));
		list.add(new EmbeddedKeywordModel("Car Dealer", "car_dealer", false));

		list.add(new EmbeddedKeywordModel("Car Rental", "car_rental", true));
		list.add(new EmbeddedKeywordModel("Car Repair", "car_repair", false));
		list.add(new EmbeddedKeywordModel("Car Wash", "car_wash", false));

		list.add(new EmbeddedKeywordModel("Casino", "casino", true));

		list.add(new EmbeddedKeywordModel("Cemetery", "cemetery", false));
		list.add(new EmbeddedKeywordModel("Church", "church", false));
		list.add(new EmbeddedKeywordModel("City Hall", "city_hall", false));
		list.add(new EmbeddedKeywordModel("Clothing Store", "clothing_store",
				true));
		list.add(new EmbeddedKeywordModel("Convenience Store",
				"convenience_store", true));
		list.add(new EmbeddedKeywordModel("Courthouse", "courthouse", false));
		list.add(new EmbeddedKeywordModel("Dentist", "dentist", false));
		list.add(new EmbeddedKeywordModel("Department Store", "department_store",
				true));
		list.add(new EmbeddedKeywordModel("Doctor", "doctor", true));
		list.add(new EmbeddedKeywordModel("Electrician", "electrician", false));
		list.add(new EmbeddedKeywordModel("Electronics Store",
				"electronics_store", false));
		list.add(new EmbeddedKeywordModel("Embassy", "embassy", false));
		list.add(new EmbeddedKeywordModel("Fire Station", "fire_station", false));
		list.add(new EmbeddedKeywordModel("Florist", "florist", false));
		list.add(new EmbeddedKeywordModel("Funeral Home", "funeral_home", false));
		list.add(new EmbeddedKeywordModel("Furniture Store",
				"furniture_store", true));
		list.add(new EmbeddedKeywordModel("Gas Station", "gas_station", true));
		list.add(new EmbeddedKeywordModel("Supermarket", "grocery_or_supermarket", true));
		list.add(new EmbeddedKeywordModel("Gym", "gym", true));

		list.add(new EmbeddedKeywordModel("Hair Care", "hair_care", true));
		list.add(new EmbeddedKeywordModel("Hardware Store", "hardware_store",
				true));
		list.add(new EmbeddedKeywordModel("Hospital", "hospital", true));
		list.add(new EmbeddedKeywordModel("Insurance Agency",
				"insurance_agency", false));
		list.add(new EmbeddedKeywordModel("Jewelry Store", "jewelry_store",
				false));
		list.add(new EmbeddedKeywordModel("Laundry", "laundry", false));
		list.add(new EmbeddedKeywordModel("Lawyer", "lawyer", false));
		list.add(new EmbeddedKeywordModel("Library", "library", true));

		list.add(new EmbeddedKeywordModel("Liquor Store", "liquor_store", false));
		list.add(new EmbeddedKeywordModel("Government Office",
				"local_government_office", false));
		list.add(new EmbeddedKeywordModel("Locksmith", "locksmith", false));
		list.add(new EmbeddedKeywordModel("Hotel - Lodging", "lodging", true));
		list.add(new EmbeddedKeywordModel("Meal Delivery", "meal_delivery", true));
		list.add(new EmbeddedKeywordModel("Meal Takeaway", "meal_takeaway", true));

		list.add(new EmbeddedKeywordModel("Movie Rental", "movie_rental", false));
		list.add(new EmbeddedKeywordModel("Cinema", "movie_theater", true));
		list.add(new EmbeddedKeywordModel("Moving Company", "moving_company", false));

		list.add(new EmbeddedKeywordModel("Museum", "museum", true));
		list.add(new EmbeddedKeywordModel("Night Club", "night_club", true));
		list.add(new EmbeddedKeywordModel("Painter", "painter", false));
		list.add(new EmbeddedKeywordModel("Park", "park", true));

		list.add(new EmbeddedKeywordModel("Parking", "parking", false));
		list.add(new EmbeddedKeywordModel("Pet Store", "pet_store", false));
		list.add(new EmbeddedKeywordModel("Pharmacy", "pharmacy", true));

		list.add(new EmbeddedKeywordModel("Physiotherapist", "physiotherapist",
				false));
		list.add(new EmbeddedKeywordModel("Plumber", "plumber", false));
		list.add(new EmbeddedKeywordModel("Police", "police", true));
		list.add(new EmbeddedKeywordModel("Post Office", "post_office", false));
		list.add(new EmbeddedKeywordModel("Real Estate Agency",
				"real_estate_agency", false));
		list.add(new EmbeddedKeywordModel("Restaurant", "restaurant", true));
		list.add(new EmbeddedKeywordModel("Roofing Contractor",
				"roofing_contractor", false));
		list.add(new EmbeddedKeywordModel("Rv Park", "rv_park", false));

		list.add(new EmbeddedKeywordModel("School", "school", false));
		list.add(new EmbeddedKeywordModel("Shoe Store", "shoe_store", true));
		list.add(new EmbeddedKeywordModel("Shopping Mall",
				"shopping_mall", true));
		list.add(new EmbeddedKeywordModel("Spa", "spa", true));
		list.add(new EmbeddedKeywordModel("Stadium", "stadium", false));
		list.add(new EmbeddedKeywordModel("Storage", "storage", false));
		list.add(new EmbeddedKeywordModel("Store", "store", true));
		list.add(new EmbeddedKeywordModel("Subway Station", "subway_station",
				false));
		list.add(new EmbeddedKeywordModel("Taxi Stand", "taxi_stand", true));
		list.add(new EmbeddedKeywordModel("Train Station", "train_station",
				false));
		list.add(new EmbeddedKeywordModel("Travel Agency", "travel_agency",
				false));
		list.add(new EmbeddedKeywordModel("University", "university", false));
		list.add(new EmbeddedKeywordModel("Zoo", "zoo", true));

		// The database is passed on, not opened here, so this works from onCreate and onUpgrade.
		insertDefaultKeywordsList(list, database);

	}

	/**
	 * Only is_selected changes; true is stored as 1 and false as 0.
	 */
	public void setKeywordSelected(int id, boolean state) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_selected", state ? 1 : 0);

		database.update("embedded_keywords", cv, "id=" + id, null);
		database.close();
	}

	/**
	 * Ordered by name, not by id; flags come back true for any stored value above 0.
	 */
	public ArrayList<EmbeddedKeywordModel> getAllEmbeddedKeywords() {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<EmbeddedKeywordModel> list = new ArrayList<EmbeddedKeywordModel>();
		EmbeddedKeywordModel keywordObj;
		Cursor cur = database.query("embedded_keywords", null, null, null,
				null, null, "name ASC");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			keywordObj = new EmbeddedKeywordModel();
			keywordObj.id = cur.getInt(0);
			keywordObj.name = cur.getString(1);
			keywordObj.keyword = cur.getString(2);
			keywordObj.containingKeywords = cur.getString(3);
			keywordObj.isSelected = cur.getInt(4) > 0;
			keywordObj.isEmbedded = cur.getInt(5) > 0;
			keywordObj.isCategory = cur.getInt(6) > 0;
			keywordObj.isType = cur.getInt(7) > 0;

			list.add(keywordObj);
			cur.moveToNext();
		}
		cur.close();
		database.close();
		return list;
	}

	public ArrayList<EmbeddedKeywordModel> getAllSelectedEmbeddedKeywords() {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<EmbeddedKeywordModel> list = new ArrayList<EmbeddedKeywordModel>();
		EmbeddedKeywordModel keywordObj;

		String query = "is_selected=?";
		String[] args = { "1" };
		// The bound text "1" matches integer 1 because is_selected has INTEGER affinity, so SQLite
		// converts the text operand before comparing.
		Cursor cur = database.query("embedded_keywords", null, query, args,
				null, null, "name ASC");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			keywordObj = new EmbeddedKeywordModel();
			keywordObj.isSelected = cur.getInt(4) > 0;
			keywordObj.id = cur.getInt(0);
			keywordObj.name = cur.getString(1);
			keywordObj.keyword = cur.getString(2);
			keywordObj.containingKeywords = cur.getString(3);
			keywordObj.isEmbedded = cur.getInt(5) > 0;
			keywordObj.isCategory = cur.getInt(6) > 0;
			keywordObj.isType = cur.getInt(7) > 0;

			list.add(keywordObj);
			cur.moveToNext();
		}
		cur.close();
		database.close();
		return list;
	}

	/**
	 * Matches on the display name column, not keyword; -1 when no row has that name, else the
	 * first match's id.
	 */
	public long keywordExists(String name) {

		SQLiteDatabase database = getWritableDatabase();
		String sql = "SELECT id FROM embedded_keywords  WHERE name=?";
		SQLiteStatement q = database.compileStatement(sql);
		q.bindString(1, String.valueOf(name));
		long id = -1;
		try {
			id = q.simpleQueryForLong();
		} catch (Exception e) {

		}
		database.close();

		return id;
	}

	public void insertKeyword(String keyword) {
		SQLiteDatabase database = getWritableDatabase();

		if (database != null) {
			// SQLite = on text is case-sensitive here, so "bank" does not match the default name
			// "Bank" and would be added as a new row.
			String sql = "SELECT COUNT(*) FROM embedded_keywords  WHERE name=?";
			SQLiteStatement q = database.compileStatement(sql);
			q.bindString(1, String.valueOf(keyword));
			long cnt = -1;

			try {
				cnt = q.simpleQueryForLong();
			} catch (Exception e) {

			}

			// A failed count leaves cnt at -1, so nothing is inserted; only an exact count of 0
			// adds the row.
			if (cnt == 0) {

				// The typed text fills name, keyword and containing_keywords. The row starts
				// selected and has is_embedded=0, so clearDefaultEmbeddedKeywords never removes
				// it.
				ContentValues values = new ContentValues();
				values.put("name", keyword);
				values.put("keyword", keyword);
				values.put("containing_keywords", keyword);
				values.put("is_selected", 1);
				values.put("is_category", 0);
				values.put("is_embedded", 0);
				values.put("is_type", 0);

				database.insert("embedded_keywords", null, values);

			}

			database.close();

		}

	}

	/**
	 * Deletes any row by id, built-in or user-added; a deleted built-in keyword returns on the
	 * next upgrade, when the defaults are reinserted.
	 */
	public void deleteKeyword(int id) {
		SQLiteDatabase database = getWritableDatabase();
		String sql = "delete from embedded_keywords where id=" + id;
		SQLiteStatement st = database.compileStatement(sql);
		st.execute();

		database.close();
	}

}
