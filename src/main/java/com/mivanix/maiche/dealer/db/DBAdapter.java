/*
 * Keeps one shared SQLite connection for the dealer app's local data and runs statements, queries
 * and transactions on it. getDbAdapter builds the single instance, whose constructor opens the
 * database through DBHelper; that step creates or upgrades the schema. Every data method first
 * reopens the connection if it was closed, so a close() or resetDbAdapter() never leaves later
 * calls without a database. The schema is versioned by the UPDATE array: its length sets the
 * database version, and DBHelper.onUpgrade replays the entries an older install has not yet run.
 */
package com.mivanix.maiche.dealer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.TimeTool;

/**
 * 功能描述：数据库操作类
 * 
 */
public class DBAdapter {

	/**
	 * Prefix for log tags; onUpgrade appends the method name, giving "DBAdapter onUpgrade".
	 */
	private static final String LOG_TAG = "DBAdapter ";

	/**
	 * Process-wide instance; created lazily by getDbAdapter and cleared by resetDbAdapter.
	 */
	private static DBAdapter dbAdapter = null;
	/** 数据库名称 */
	private static String DATABASE_NAME = "maiche_dealer";

	/**
	 * Context from the first getDbAdapter call; later calls reuse the instance and ignore their
	 * own context.
	 */
	private final Context _context;
	/**
	 * Current connection; replaced with a fresh writable one whenever a method finds it closed.
	 */
	private SQLiteDatabase _db;
	/**
	 * Opens the database and runs onCreate or onUpgrade on first access.
	 */
	private DBHelper dbHelper;

	/**
	 * Absolute path of external storage, read once when the class initializes.
	 */
	public static final String PATH_HOUSEPHOTO = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Opening the writable database here means schema creation or upgrade happens as soon as the
	 * singleton is built, before any caller issues SQL.
	 */
	private DBAdapter(Context context) {
		_context = context;
		dbHelper = new DBHelper(_context);
		_db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the connection and drops the instance, so the next getDbAdapter builds a new adapter
	 * and helper.
	 */
	public static void resetDbAdapter() {
		if (dbAdapter != null) {
			dbAdapter.close(false);
			dbAdapter = null;
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot build two adapters with separate connections.
	 */
	public synchronized static DBAdapter getDbAdapter(Context context) {
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(context);
		}
		return dbAdapter;
	}

	/**
	 * For statements without bind arguments, such as DDL or literal SQL.
	 */
	public void execSQL(String sql) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql);
	}

	/**
	 * Values in bindArgs replace the ? placeholders in sql, in order.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql, bindArgs);
	}

	/**
	 * Returns the new row id, or -1 if the platform insert fails.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}

		return _db.insert(table, nullColumnHack, values);
	}

	/**
	 * Returns how many rows matched whereClause and were changed.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}

		return _db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns the number of deleted rows; a null whereClause deletes every row in the table.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		return _db.delete(table, whereClause, whereArgs);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		return _db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Builds a SELECT from its parts; the caller must close the returned Cursor.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}

		return _db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * Closes only the connection; the adapter stays the singleton, and the next data call reopens
	 * through dbHelper.
	 */
	public void close(boolean isLock) {
		if (_db.isOpen()) {
			_db.close();
		}

	}

	/**
	 * Exposes the raw connection; if a caller closes it, the next adapter call opens a new one.
	 */
	public SQLiteDatabase getDatabase() {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();

		}
		return _db;
	}

	/**
	 * Must be paired with endTransaction; changes commit only if setTransactionSuccessful runs in
	 * between.
	 */
	public void beginTransaction() {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		_db.beginTransaction();
	}

	/**
	 * Marks the open transaction for commit when endTransaction is called.
	 */
	public void setTransactionSuccessful() {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		_db.setTransactionSuccessful();
	}

	/**
	 * Commits if marked successful, otherwise rolls back.
	 */
	public void endTransaction() {
		if (!_db.isOpen()) {
			// 获取可写数据库
			_db = dbHelper.getWritableDatabase();
		}
		_db.endTransaction();
	}


	/*
	 * 以下SQL语句为对数据库表进行的更改语句
	 */
	private static final String UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONSTAR = "ALTER TABLE OrderInfo ADD \"EvalutionStar\" TEXT;";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONCONTENT = "ALTER TABLE OrderInfo ADD \"EvalutionContent\" TEXT;";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERCLOSEREASON = "ALTER TABLE OrderInfo ADD \"Order_CloseReason\" TEXT;";
	/**
	 * Key-value table; PNAME is indexed by the next statement, which must run after this one.
	 */
	private static final String UPDATE_CREATE_CONFIG = "CREATE TABLE CONFIG (PNAME VARCHAR(50),PVALUE VARCHAR(218),UTIME VARCHAR(17))";
	private static final String UPDATE_CREATE_INDEX_ONCONFIG = "CREATE INDEX PNAME_CONFIG ON CONFIG (PNAME)";
	/**
	 * Declared here but also reused in onCreate so fresh installs match upgraded ones.
	 */
	private static final String UPDATE_CREATE_SIGNIN = "CREATE TABLE DateStruct (DateStructID integer PRIMARY KEY NOT NULL,DateStructDate VARCHAR(20),DateStructScore integer,DateStructType integer,UserID VARCHAR(20));";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONTIME = "ALTER TABLE OrderInfo ADD \"EvalutionTime\" TEXT;";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERTIMEOUT = "ALTER TABLE OrderInfo ADD \"Order_OrderTimeOut\" TEXT;";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERDECORATION = "ALTER TABLE OrderInfo ADD \"Order_Decoration\" TEXT;";
	/**
	 * No IF NOT EXISTS, so rerunning it against an existing table throws; both onCreate and
	 * onUpgrade catch that per statement.
	 */
	private static final String UPDATE_CREATE_ADDITIONAL_CONDITION =

	"CREATE TABLE AdditionalCondition(\"AdditionalCondition_Id\" integer PRIMARY KEY AUTOINCREMENT NOT NULL, \"Content\" TEXT NOT NULL, "
			+ "\"CreateTime\" TEXT NOT NULL, \"UserID\" TEXT NOT NULL)";

	/**
	 * IF NOT EXISTS makes this create a no-op when the table is already there.
	 */
	private static final String UPDATE_CREATE_ADDITIONAL_REMARKS = "CREATE TABLE IF NOT EXISTS AdditionalRemarks(\"AdditionalRemarks_Id\" integer PRIMARY KEY AUTOINCREMENT NOT NULL, \"Content\" TEXT NOT NULL, "
			+ "\"CreateTime\" TEXT NOT NULL, \"UserID\" TEXT NOT NULL)";

	/**
	 * SQL expression: epoch seconds of now plus 28800 (eight hours), formatted back to a datetime
	 * text.
	 */
	private static final String CURRENT_TIME = "(datetime(strftime('%s','now') + 28800,'unixepoch'))";
	/**
	 * Same shift as CURRENT_TIME, applied to a fixed start timestamp.
	 */
	private static final String DEFAULT_TIME = "(datetime(strftime('%s','2010-01-01 00:00:00') + 28800,'unixepoch'))";

	/**
	 * Static final, so TimeTool.getCurrentDateTime() is called once at class initialization and
	 * that time is baked into the SQL; UserID "-1" marks a seeded row.
	 */
	private static final String UPDATE_INSERT_ADDITIONAL_CONDITION_1 =
			"INSERT INTO AdditionalCondition (\"Content\", \"CreateTime\", \"UserID\") VALUES (\"店内上保险\", \"" +

			TimeTool.getCurrentDateTime() + "\", \"" + "-1" + "\")";

	private static final String UPDATE_INSERT_ADDITIONAL_CONDITION_2 =

	"INSERT INTO AdditionalCondition (\"Content\", \"CreateTime\", \"UserID\") VALUES (\"加装精品装饰\", \""
			+ TimeTool.getCurrentDateTime() + "\", \"" + "-1" + "\")";

	private static final String UPDATE_INSERT_ADDITIONAL_REMARKS_1 =

	"INSERT INTO AdditionalRemarks (\"Content\", \"CreateTime\", \"UserID\") VALUES (\"购车送礼包\", \""
			+ TimeTool.getCurrentDateTime() + "\", \"" + "-1" + "\")";

	private static final String UPDATE_INSERT_ADDITIONAL_REMARKS_2 = "INSERT INTO AdditionalRemarks (\"Content\", \"CreateTime\", \"UserID\") VALUES (\"购车送装饰\", \""
			+ TimeTool.getCurrentDateTime() + "\", \"" + "-1" + "\")";

	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERLICENSEPLATECITYID = "ALTER TABLE OrderInfo ADD \"Order_LicensePlateCityId\" TEXT;";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERLICENSEPLATECITYNAME = "ALTER TABLE OrderInfo ADD \"Order_LicensePlateCityName\" TEXT;";
	private static final String UPDATE_CREATE_STATUS_TEXT = "CREATE TABLE STATUS_NAME (ORDER_STATUS integer,QUOTATIONSTATUS integer,PAYSTATUS integer,ORDERNAME varchar(20),SHOWPHONE_LIST integer,SHOWPHONE_DETAIL "
			+ "integer,CANTODETAIL integer,CANSHOWQUOTATIONINFO integer,STATUS_BG varchar(50), SHOWCOUNTDOWN integer)";
	/**
	 * Rows that already exist get an empty string in the new column instead of NULL.
	 */
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERTYPE = "ALTER TABLE OrderInfo ADD \"Order_OrderType\" TEXT DEFAULT \"\";";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERICONURL = "ALTER TABLE OrderInfo ADD \"Order_OrderIconUrl\" TEXT;";
	/**
	 * Empties QuotationRecord; kept as an upgrade step so old cached quotation rows are cleared.
	 */
	private static final String UPDATE_DELETE_QUOTATION_RECORD_DATA = "DELETE FROM QuotationRecord";
	/**
	 * No TicketDays column here; it comes from a separate ALTER that must run after this create,
	 * in both onCreate and UPDATE.
	 */
	private static final String UPDATE_CREATE_QUOTATION_RECORD = "CREATE TABLE QuotationRecord (\"AccountId\" TEXT DEFAULT \"\" NOT NULL, \"CarId\" TEXT DEFAULT \"\" NOT NULL, "
	+ "\"SaveAmount\" integer DEFAULT 0, \"Stock\" integer DEFAULT 0, \"PurchaseTax\" integer DEFAULT 0, \"ForceIns\" "
			+ "integer DEFAULT 0, \"TravelTax\" integer DEFAULT 0, \"LicenseFee\" integer DEFAULT 0, \"ReplaceSub\" " + "integer DEFAULT 0, \"InsAmount\" integer DEFAULT 0, \"Decoration\" "
			+ "integer DEFAULT 0, \"StorehouseFee\" integer DEFAULT 0, \"InsAtStore\" "
			+ "integer DEFAULT 0,\"HasCondition\" integer DEFAULT 0, \"HasDecoration\" "
			+ "integer DEFAULT 0, \"HasHouseFee\" integer DEFAULT 0,\"Condition\" TEXT DEFAULT \"\", " + "\"Additional\" TEXT DEFAULT \"\", " + "\"Others\" TEXT DEFAULT \"\", "
			+ "\"CreateTime\" TEXT DEFAULT \"\", " + "\"UpdateTime\" TEXT DEFAULT \"\");";
	/**
	 * Same SQL in a separate UPDATE slot, so one more version bump clears QuotationRecord again.
	 */
	private static final String UPDATE_DELETE_QUOTATION_RECORD_DATA_2 = UPDATE_DELETE_QUOTATION_RECORD_DATA;
	/**
	 * Existing rows receive 7 for TicketDays.
	 */
	private static final String UPDATE_ALTER_QUOTATION_RECORD_ADDTICKETDAYS = "ALTER TABLE QuotationRecord ADD TicketDays integer DEFAULT 7";
	// 追加新的状态到表中
	private static final String UPDATE_ALTER_STATUS_TEXT_ADDORDER_TYPE = "ALTER TABLE STATUS_NAME ADD ORDER_TYPE integer DEFAULT '-100' ";
	/**
	 * STATUS_NAME rows get 0 for SHOWPRICE; ORDER_TYPE above defaults to -100.
	 */
	private static final String UPDATE_ALTER_STATUS_TEXT_ADDSHOWPRICE = "ALTER TABLE STATUS_NAME ADD SHOWPRICE INTEGER DEFAULT '0'";
	private static final String UPDATE_ALTER_ORDERINFO_ADDQUOTATIONINFO_ENDTIME = "ALTER TABLE ORDERINFO ADD QuotationInfo_EndTime TEXT DEFAULT \"\"";
	private static final String UPDATE_ALTER_ORDERINFO_ADDORDERTICKETSTATUS = "ALTER TABLE ORDERINFO ADD Order_TicketStatus INTEGER DEFAULT 0 ";
	private static final String UPDATE_ALTER_ORDERINFO_ADDORDER_TICKETTIMEOUT = "ALTER TABLE ORDERINFO ADD Order_TicketTimeout TEXT DEFAULT ''";
	private static final String UPDATE_ALTER_ORDERINFO_ADDQUOTATIONINFO_DEALERLOCATIONID = "ALTER TABLE ORDERINFO ADD QUOTATIONINFO_DEALERLOCATIONID VARCHAR(8) DEFAULT ''";
	private static final String UPDATE_CREATE_USERMAP = "CREATE TABLE \"UserMap\" (\"UserId\" TEXT, \"Name\" TEXT, \"Mobile\" TEXT,\"OrderCarNames\" TEXT, \"Longitude\" DOUBLE, "
			+ "\"Latitude\" DOUBLE, \"DealerUserId\" TEXT,\"LastUpdateTime\" TEXT DEFAULT \"\")";
	private static final String UPDATE_ALTER_ORDERINFO_ADD_ORDER_FROM = "ALTER TABLE ORDERINFO ADD Order_From TEXT DEFAULT \"\"";
	/**
	 * Index on Order_Id for lookups of single orders in OrderInfo.
	 */
	private static final String UPDATE_CREATEINDEX_ORDERINFO = "CREATE INDEX OrderInfoIndex ON OrderInfo (Order_Id)";
	private static final String UPDATE_CREATE_ORDER_INFO_EXT = "CREATE TABLE \"OrderInfoExt\" (\"Order_Id\" TEXT DEFAULT \"\",\"Key_Name\" TEXT DEFAULT \"\", "
			+ "\"Content\" TEXT DEFAULT \"\");";

	/**
	 * Index i holds the step from version i+1 to i+2, so new steps must be appended at the end;
	 * inserting or reordering would make installs skip or repeat statements. With 34 entries,
	 * DB_VERSION is 35.
	 */
	private static String[] UPDATE = new String[] { UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONSTAR,
			UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONCONTENT, UPDATE_ALTER_ORDERINFO_ADD_ORDERCLOSEREASON,
			UPDATE_CREATE_CONFIG, UPDATE_CREATE_INDEX_ONCONFIG, UPDATE_CREATE_SIGNIN,
			UPDATE_ALTER_ORDERINFO_ADD_EVALUTIONTIME, UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERTIMEOUT,
			UPDATE_ALTER_ORDERINFO_ADD_ORDERDECORATION, UPDATE_CREATE_ADDITIONAL_CONDITION,
			UPDATE_CREATE_ADDITIONAL_REMARKS, UPDATE_INSERT_ADDITIONAL_CONDITION_1,
			UPDATE_INSERT_ADDITIONAL_CONDITION_2, UPDATE_INSERT_ADDITIONAL_REMARKS_1,
			UPDATE_INSERT_ADDITIONAL_REMARKS_2, UPDATE_ALTER_ORDERINFO_ADD_ORDERLICENSEPLATECITYID,
			UPDATE_ALTER_ORDERINFO_ADD_ORDERLICENSEPLATECITYNAME, UPDATE_CREATE_STATUS_TEXT,
			UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERTYPE, UPDATE_ALTER_ORDERINFO_ADD_ORDERORDERICONURL,
			UPDATE_CREATE_QUOTATION_RECORD, UPDATE_ALTER_STATUS_TEXT_ADDORDER_TYPE,
			UPDATE_ALTER_STATUS_TEXT_ADDSHOWPRICE, UPDATE_ALTER_ORDERINFO_ADDQUOTATIONINFO_DEALERLOCATIONID,
			UPDATE_ALTER_ORDERINFO_ADDORDERTICKETSTATUS, UPDATE_ALTER_ORDERINFO_ADDQUOTATIONINFO_ENDTIME,
			UPDATE_ALTER_ORDERINFO_ADDORDER_TICKETTIMEOUT, UPDATE_CREATE_USERMAP, UPDATE_ALTER_ORDERINFO_ADD_ORDER_FROM, UPDATE_CREATEINDEX_ORDERINFO,
			UPDATE_CREATE_ORDER_INFO_EXT, UPDATE_ALTER_QUOTATION_RECORD_ADDTICKETDAYS,
			UPDATE_DELETE_QUOTATION_RECORD_DATA, UPDATE_DELETE_QUOTATION_RECORD_DATA_2, };
	/** 数据库版本 */
	private static final int DB_VERSION = UPDATE.length + 1;

	/**
	 * 功能描述：数据表的创建,更改操作
	 * 
	 * 
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		/**
		 * The version passed here is compared with the stored one to choose onCreate or onUpgrade.
		 */
		public DBHelper(Context context) {
			// A null cursor factory gives the default SQLiteCursor.
			super(context, DATABASE_NAME, null, DB_VERSION);
		}

		/**
		 * Runs only when no database file exists; onUpgrade is not called afterwards, so this list
		 * must yield the same schema as replaying UPDATE.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 建表
			Logger.i("DBAdapter house", "create db , ver is " + db.getVersion());
			// OrderInfo is created with every column the UPDATE ALTERs add, so those ALTERs are
			// left out; ALTERs on QuotationRecord and STATUS_NAME stay in and follow their CREATE.
			String[] CREATE_TABLE = {
					"CREATE TABLE \"OrderInfo\" (\"Order_Id\" TEXT, \"Order_CarId\" TEXT, \"Order_CarClassId\" TEXT, \"Order_CarClassName\" TEXT, \"Order_ColorRGB\" TEXT, \"Order_ColorName\" TEXT, \"Order_Status\" "
							+ "TEXT, \"Order_SellTime\" TEXT, \"Order_SellType\" TEXT, \"Order_HaveLicense\" TEXT, \"Order_CreateTime\" TEXT, \"Order_UserId\" TEXT, \"User_RealName\" TEXT, \"User_PhoneNumber\" TEXT, "
							+ "\"QuotationInfo_ButieAmount\" TEXT, \"QuotationInfo_DealerId\" TEXT, \"QuotationInfo_CreateTime\" TEXT, \"QuotationInfo_QuotationStatus\" TEXT, \"QuotationInfo_MarketValue\" TEXT,"
							+ " \"QuotationInfo_BarePrice\" TEXT, \"QuotationInfo_MustCost\" TEXT, "
							+ "\"QuotationInfo_TotalAmount\" TEXT, \"QuotationInfo_TimeOutTime\" TEXT, \"QuotationInfo_Condition\" TEXT, \"QuotationInfo_Additional\" TEXT, "
							+ "\"QuotationInfo_HasStock\" TEXT, \"QuotationInfo_SellerId\" TEXT, \"QuotationInfo_ReportTime\" TEXT, \"Order_CloseQuotationTime\" TEXT, \"QuotationInfo_SaveAmount\" TEXT, "
							+ "\"QuotationInfo_SelectTime\" TEXT, \"DealerShortName\" TEXT, \"DealerFullName\" TEXT, \"DealerAddress\" TEXT, \"SerialID\" TEXT, \"BrandID\" TEXT, \"SerialName\" TEXT, "
							+ "\"SerialPhoto\" TEXT, \"SaleState\" TEXT, \"IsState\" TEXT, \"BrandName\" TEXT, \"MasterBrandName\" TEXT, \"MasterBrandId\" TEXT, \"PurchaseTax\" TEXT, \"TravelTax\" TEXT, "
							+ "\"ForceIns\" TEXT, \"LicenseFee\" TEXT, \"InsAmount\" TEXT, \"CarName\" TEXT, \"ReferPrice\" TEXT, \"YearType\" TEXT, \"Order_UpdateTime\" TEXT, \"QuotationInfo_QuotationId\" TEXT, "
							+ "\"Order_QuotationDealerNum\" TEXT, \"Order_SelectQuotationId\" TEXT, \"PayOrder_TotalAmount\" TEXT, \"QuotationInfo_FullTimeOut\" TEXT, \"Order_SelDealerNum\" TEXT, "
							+ "\"PayOrder_PayTime\" TEXT, \"PayOrder_PayStatus\" TEXT, \"Order_SerialShowName\" TEXT, \"EvalutionStar\" TEXT, \"EvalutionContent\" TEXT, \"EvalutionTime\" TEXT, "
							+ "\"Order_CloseReason\" TEXT, \"Order_OrderTimeOut\" TEXT, \"Order_Decoration\" TEXT, \"Order_LicensePlateCityId\" TEXT,"
							+ "\"Order_LicensePlateCityName\" TEXT, \"Order_OrderType\" TEXT DEFAULT \"\", \"Order_OrderIconUrl\" TEXT,"
							+ "QUOTATIONINFO_DEALERLOCATIONID VARCHAR(8) DEFAULT '', Order_TicketStatus INTEGER DEFAULT 0, QuotationInfo_EndTime TEXT DEFAULT \"\","
							+ "Order_TicketTimeout TEXT DEFAULT '', Order_From TEXT DEFAULT \"\")",
					"CREATE TABLE \"SerialHistory\" (\"SerialHistoryId\" integer PRIMARY KEY NOT NULL, \"SerialID\" VARCHAR NOT NULL, \"SerialDescribe\" TEXT, \"OrderId\" TEXT);",
					"CREATE TABLE \"OrderHistory\" (\"OrderHistoryId\" TEXT, \"OrderID\" TEXT, \"OrderHistoryTime\" TEXT, \"OrderHistory\" TEXT)",
					"CREATE TABLE \"Score\" (\"Id\" TEXT, \"Score\" TEXT, \"AccountId\" TEXT, \"CreateTime\" TEXT, \"Msg\" TEXT)",
					UPDATE_CREATE_SIGNIN, UPDATE_CREATE_CONFIG, UPDATE_CREATE_INDEX_ONCONFIG,
					UPDATE_CREATE_ADDITIONAL_CONDITION, UPDATE_CREATE_ADDITIONAL_REMARKS,
					UPDATE_INSERT_ADDITIONAL_CONDITION_1, UPDATE_INSERT_ADDITIONAL_CONDITION_2,
					UPDATE_INSERT_ADDITIONAL_REMARKS_1, UPDATE_INSERT_ADDITIONAL_REMARKS_2,
					UPDATE_CREATE_QUOTATION_RECORD, UPDATE_ALTER_QUOTATION_RECORD_ADDTICKETDAYS,
					UPDATE_CREATE_STATUS_TEXT, UPDATE_ALTER_STATUS_TEXT_ADDORDER_TYPE,
					UPDATE_ALTER_STATUS_TEXT_ADDSHOWPRICE, UPDATE_CREATE_USERMAP, UPDATE_CREATEINDEX_ORDERINFO, UPDATE_CREATE_ORDER_INFO_EXT };
			// Each statement runs alone; a failure is printed and the loop goes on with the next
			// one.
			int sql_numbers = CREATE_TABLE.length;
			for (int i = 0; i < sql_numbers; i++) {
				try {
					db.execSQL(CREATE_TABLE[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Runs when the stored version is lower than DB_VERSION.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// From version 33 to 35, i takes 32 and 33, running both QuotationRecord deletes; from
			// version 1, all 34 steps run in order.
			for (int i = oldVersion - 1; i < newVersion - 1; i++) {
				try {
					// A step that fails, such as adding a column that already exists, does not
					// stop the later steps.
					db.execSQL(UPDATE[i]);
				} catch (Exception e) {
					// Logs the failure under "DBAdapter onUpgrade" before printing the stack
					// trace.
					Logger.e(LOG_TAG + "onUpgrade", e.toString());
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Builds an ALTER statement, e.g. add("OrderInfo", "X", "TEXT") gives "alter table OrderInfo
	 * add X TEXT".
	 */
	private static String add(String table, String field, String type) {
		return "alter table " + table + " add " + field + " " + type;
	}

	/**
	 * Builds a drop statement that does not fail when the table is absent.
	 */
	private static String drop(String table) {
		return "DROP TABLE IF EXISTS " + table;
	}
}
