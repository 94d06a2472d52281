/*
 * Stores ad-position and operation configuration in a local SQLite database and reads single
 * entries back by id. A lazily built singleton owns one shared open helper, and each public read
 * or save opens the database, works inside a transaction and closes the helper before returning.
 * The async entry points hand the work to AdTaskHandler as a short task and post the outcome to
 * the UI thread through ThreadUtil. Saving replaces the whole contents of a table, while reads
 * return only the row whose id matches. Opening the helper triggers table creation or the version
 * upgrade, and the upgrade drops and rebuilds the config table.
 */
package com.ixlefen.cooperate.adsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.async.task.AdTaskHandler;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdShortTask;
import com.ixlefen.cooperate.adsdk.db.base.SDSQLiteOpenHelper;
import com.ixlefen.cooperate.adsdk.interf.IAdOperationsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdPositionsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdSaveConfigCallback;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;
import com.ixlefen.cooperate.adsdk.util.ThreadUtil;

import java.util.List;

public class AdDBHandler {

    private static final String                        TAG           = "YWAD.AdDBHandler";
    /**
     * Static and assigned only in the private constructor, so it is null until getInstance() has
     * run once. Each read or save closes it again when done, so the next call reopens the database
     * file.
     */
    private static       SDSQLiteOpenHelper            dbHelper;
    /**
     * Volatile so the double-checked locking in getInstance() never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile AdDBHandler   mInstance;
    /**
     * Passed to the helper as the target schema version. onUpgrade dispatches on this value, so
     * with 7 only the updateTo7 branch can run on upgrade.
     */
    private final static    int    DATABASE_VERSION   = 7;    // 当前版本
    private final static    int    DATABASE_VERSION_1 = 1;
    private final static    int    DATABASE_VERSION_2 = 2;
    private final static    int    DATABASE_VERSION_3 = 3;
    private final static    int    DATABASE_VERSION_4 = 4;
    private final static    int    DATABASE_VERSION_5 = 5;
    private final static    int    DATABASE_VERSION_6 = 6;
    private final static    int    DATABASE_VERSION_7 = 7;

    //广告数据表
    private static final String AD_SDK_DB_NAME = "ad_sdk_database_name";
    private static final String AD_CONFIG_DATA_TABLE_NAME = "ad_config_data_table_name";
    private static final String AD_CONFIG_DATA_ID = "id";
    private static final String AD_CONFIG_DATA_LOAD_TIMESTAMP = "load_timestamp";
    private static final String AD_CONFIG_DATA_EXPIRE_TIME = "expire_time";
    private static final String AD_CONFIG_DATA_STRATEGY = "strategy";
    private static final String AD_CONFIG_DATA_PLATFORMS = "platforms";
    private static final String AD_CONFIG_DATA_EXT = "ext";
    private static final String AD_CONFIG_DATA_ADLOAD = "adload";
    private static final String AD_CONFIG_DATA_PROPERTIES = "properties";
    //运营项表
    private static final String AD_OPERATION_DATA_TABLE_NAME = "ad_operation_data_table_name";
    private static final String AD_OPERATION_DATA_ID = "id";
    private static final String AD_OPERATION_DATA_PROPERTIES = "properties";

    /**
     * The database name is appended to the app root path from AppInfo with no separator added
     * here, so the file lands wherever that combined string points.
     */
    private AdDBHandler() {
        String dbPath = AppInfo.getRootPath(AdApplication.getApplication()) + AD_SDK_DB_NAME;
        dbHelper = new SDDatabaseHelper(dbPath, null, DATABASE_VERSION);
    }

    /**
     * Checks twice. The unlocked check avoids taking the class lock once the instance exists, and
     * the check inside the lock stops two threads that both saw null from each building a helper.
     */
    public static AdDBHandler getInstance() {
        if (mInstance == null) {
            synchronized (AdDBHandler.class) {
                if (mInstance == null) {
                    mInstance = new AdDBHandler();
                }
            }
        }

        return   mInstance;
    }

    /**
     * 检查需不需要进行数据库的更新
     */
    public synchronized void checkDbUpdate() {
        // Opening a writable database is what makes the helper run onCreate for a new file or
        // onUpgrade for an older version. The handle itself is not used, and the helper is closed
        // in finally whether the open worked or threw, with failures only logged.
        try {
            AdLog.i(TAG, "checkDbUpdate() -> start");
            dbHelper.getWritableDatabase();
            AdLog.i(TAG, "checkDbUpdate() -> success");
        } catch (Exception e) {
            AdLog.i(TAG, "checkDbUpdate() -> exception = " + e.toString());
            AdLog.printErrStackTrace("BookmarkHandle", e, null);
        } finally {
            dbHelper.close();
        }
    }



    /**
     * 版本更新
     */
    private class SDDatabaseHelper extends SDSQLiteOpenHelper {
        /**
         * Non-static inner class, so its callbacks reach createTables and the update methods of
         * the enclosing singleton.
         */
        public SDDatabaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates both tables with "if not exists", so the upgrade steps can reuse this call
            // without failing on the table they kept.
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The switch looks only at newVersion, not at oldVersion, so exactly one step runs per
            // upgrade. With DATABASE_VERSION at 7, opening a file at version 3 runs updateTo7
            // alone: it drops and recreates the config table, while the operation table is kept
            // and is only created if absent.
            if (newVersion > oldVersion) {
                switch (newVersion) {
                    case DATABASE_VERSION_2:
                        update1To2(db);
                        break;
                    case DATABASE_VERSION_3:
                        updateTo3(db);
                        break;
                    case DATABASE_VERSION_4:
                        updateTo4(db);
                        break;
                    case DATABASE_VERSION_5:
                        updateTo5(db);
                        break;
                    case DATABASE_VERSION_6:
                        updateTo6(db);
                        break;
                    case DATABASE_VERSION_7:
                        updateTo7(db);
                        break;
                    // The version-1 constant and any version not listed fall here and change
                    // nothing.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Both tables key rows by a "long" primary key, so an id can appear at most once per table. A
     * second insert with the same id is rejected by SQLite and shows up as a -1 return from
     * insert. Columns holding lists or objects are text filled with JSON from GsonUtil.
     */
    private synchronized void createTables(SQLiteDatabase db) {
        AdLog.i(TAG, "createPositionTable() -> start");

        db.execSQL("create table if not exists " + AD_CONFIG_DATA_TABLE_NAME + " (" +
                AD_CONFIG_DATA_ID + " long primary key ," +
                AD_CONFIG_DATA_LOAD_TIMESTAMP + " long default 0 ," +
                AD_CONFIG_DATA_EXPIRE_TIME + " long default 0 ," +
                AD_CONFIG_DATA_STRATEGY + " integer default 0 ," +
                AD_CONFIG_DATA_PLATFORMS + " text ," +
                AD_CONFIG_DATA_EXT + " text ," +
                AD_CONFIG_DATA_ADLOAD + " text ," +
                AD_CONFIG_DATA_PROPERTIES + " text " +
                ");");

        db.execSQL("create table if not exists " + AD_OPERATION_DATA_TABLE_NAME + " (" +
                AD_OPERATION_DATA_ID + " long primary key ," +
                AD_OPERATION_DATA_PROPERTIES + " text " +
                ");");

        AdLog.i(TAG, "createPositionTable() -> success");
    }


    /**
     * Drops only the config table, so its rows are lost until the next save, then calls onCreate
     * so createTables rebuilds it with the current columns. Does nothing if either the helper or
     * the database is null.
     */
    private synchronized void updateTo7(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "updateTo7() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "updateTo7() -> success ");
        }
    }

    /**
     * Does the same drop-and-recreate of the config table as updateTo7. onUpgrade only reaches it
     * when the helper is built with version 2.
     */
    private synchronized void update1To2(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "update1To2() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "update1To2() -> success ");
        }
    }

    private synchronized void updateTo3(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "updateTo3() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "updateTo3() -> success ");
        }
    }

    private synchronized void updateTo4(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "updateTo4() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "updateTo4() -> success ");
        }
    }

    private synchronized void updateTo5(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "updateTo5() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "updateTo5() -> success ");
        }
    }

    private synchronized void updateTo6(SQLiteDatabase db) {
        if (dbHelper != null && db != null) {
            AdLog.i(TAG, "updateTo6() -> start ");
            db.execSQL("drop table if exists " + AD_CONFIG_DATA_TABLE_NAME);
            dbHelper.onCreate(db);
            AdLog.i(TAG, "updateTo6() -> success ");
        }
    }


    //***********************************************广告位本地数据数据库操作*******************************************
    /**
     * 保存全局数据
     */
    private synchronized boolean putAdConfigDataIntoDB(
            AdConfigDataResponse adConfigDataResponse) {
        // Delegates to updateAllConfigs, which is not synchronized itself. Going through this
        // synchronized method keeps its delete-then-insert from interleaving with other
        // synchronized database work on this instance.
        return updateAllConfigs(adConfigDataResponse);
    }

    /**
     * 保存全局数据
     */
    public void saveAdDataAsync(final AdConfigDataResponse adConfigDataResponse, final IAdSaveConfigCallback iAdSaveConfigCallback) {
        // A null response counts as a successful save: the callback fires at once on the calling
        // thread, and nothing is queued or written.
        if (adConfigDataResponse == null) {
            if (iAdSaveConfigCallback != null) {
                iAdSaveConfigCallback.onSuccess();
            }
            return;
        }
        AdTaskHandler.getInstance().addTask(new AdShortTask() {
            @Override
            public void run() {
                // The two saves run one after another in separate transactions, so if the
                // operations save fails the new config rows stay committed. The callback reports
                // success only when both returned true, otherwise it gets onFail with an
                // ErrorBean.
                final boolean isConfigsSaveSuccess = putAdConfigDataIntoDB(adConfigDataResponse);
                final boolean isOperationsSaveSuccess = putAdOperationDataIntoDB(adConfigDataResponse);

                // Results are captured in final locals on the task thread and delivered on the UI
                // thread. A null callback still lets the save run.
                ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                    @Override
                    public void runOnUiThread() {
                        if (iAdSaveConfigCallback != null) {
                            if (isConfigsSaveSuccess && isOperationsSaveSuccess) {
                                iAdSaveConfigCallback.onSuccess();
                            } else {
                                iAdSaveConfigCallback.onFail(new ErrorBean("AdDBHandler.saveAdConfigDataAsync() -> 保存广告数据到数据库失败",new DefaultContextInfo(null)));
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 获取广告位配置信息
     */
    public void getAdConfigDataAsync(final long adPositionId, final IAdPositionsLoadListener iAdPositionListener) {
        // A negative id skips the query and reports null synchronously on the caller's thread.
        // Listeners therefore get null here, and also when the row is missing or the read failed.
        if (adPositionId < 0) {
            if (iAdPositionListener != null) {
                iAdPositionListener.onSuccess(null);
            }
            return;
        }
        AdTaskHandler.getInstance().addTask(new AdShortTask() {
            @Override
            public void run() {
                // Runs on the task thread. The bean is null when no row has this id, or when the
                // query threw before anything was built, since getAdConfigDataFromDB swallows
                // errors.
                final AdConfigDataResponse.AdPositionBean adConfigDataFromDB = getAdConfigDataFromDB(adPositionId);

                ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                    @Override
                    public void runOnUiThread() {
                        if (iAdPositionListener != null) {
                            iAdPositionListener.onSuccess(adConfigDataFromDB);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取全局运营配置信息
     */
    public void getAdOperationDataAsync(final long adPositionId, final IAdOperationsLoadListener adOperationsLoadListener) {
        // Same contract as getAdConfigDataAsync: negative ids answer null at once, and other ids
        // are read on the task thread and delivered on the UI thread.
        if (adPositionId < 0) {
            if (adOperationsLoadListener != null) {
                adOperationsLoadListener.onSuccess(null);
            }
            return;
        }
        AdTaskHandler.getInstance().addTask(new AdShortTask() {
            @Override
            public void run() {
                final AdConfigDataResponse.OperationPositionBean adOperationDataFromDB = getAdOperationDataFromDB(adPositionId);
                ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                    @Override
                    public void runOnUiThread() {
                        if (adOperationsLoadListener != null) {
                            adOperationsLoadListener.onSuccess(adOperationDataFromDB);
                        }
                    }
                });
            }
        });
    }


    /**
     * 刷新广告位配置信息
     */
    private boolean updateAllConfigs(AdConfigDataResponse adConfigDataResponse){
        // Read before the try block, so a null response throws here instead of returning false.
        // saveAdDataAsync filters out null before this point.
        List<AdConfigDataResponse.AdPositionBean> allAdPositionList = adConfigDataResponse.getPositions();
        SQLiteDatabase db = null;
        try {
            AdLog.i(TAG, "updateAll() -> start");
            db = dbHelper.getWritableDatabase();// 设置为可读写
            db.beginTransaction();// 开启事务
            // Deleting every row inside the same transaction makes the save a full replacement:
            // positions absent from the new response disappear. If anything later throws, the
            // rollback restores the old rows along with the delete.
            int deleteNum = db.delete(AD_CONFIG_DATA_TABLE_NAME, null, null);
            AdLog.d(TAG, "deleteNum=" + deleteNum);

            // One timestamp for the whole batch, used for any position that carries no positive
            // load time. For example, a bean with loadTimeStamp 0 is stored with this moment,
            // while one with 1500 keeps 1500.
            long timestamp = System.currentTimeMillis();
            AdConfigDataResponse.AdPositionBean adPositionBean;//广告位对象
            if (allAdPositionList != null && allAdPositionList.size() > 0) {
                for (int i = 0; i < allAdPositionList.size(); i++) {
                    ContentValues values = new ContentValues();
                    adPositionBean = allAdPositionList.get(i);
                    values.put(AD_CONFIG_DATA_ID, adPositionBean.getId());
                    values.put(AD_CONFIG_DATA_STRATEGY, adPositionBean.getStrategy());
                    long loadTimeStamp = adPositionBean.getLoadTimeStamp();
                    values.put(AD_CONFIG_DATA_LOAD_TIMESTAMP, loadTimeStamp > 0 ? loadTimeStamp : timestamp);
                    values.put(AD_CONFIG_DATA_EXPIRE_TIME, adPositionBean.getExpireTime());
                    // JSON columns are only put when the serialized text is non-empty, otherwise
                    // the column stays null in the row. The reader later passes that stored value
                    // to GsonUtil as it is.
                    String adPositionBeanPlatforms = GsonUtil.parseListToJson(adPositionBean.getPlatforms());
                    if (!TextUtils.isEmpty(adPositionBeanPlatforms)){
                        values.put(AD_CONFIG_DATA_PLATFORMS, adPositionBeanPlatforms);
                    }
                    String adPositionBeanProperties = GsonUtil.objectToJson(adPositionBean.getProperties());
                    if (!TextUtils.isEmpty(adPositionBeanProperties)){
                        values.put(AD_CONFIG_DATA_PROPERTIES, adPositionBeanProperties);
                    }
                    String adPositionBeanExt = null;
                    if (adPositionBean.getExt() != null) {
                        adPositionBeanExt = GsonUtil.objectToJson(adPositionBean.getExt());
                    }
                    if (!TextUtils.isEmpty(adPositionBeanExt)){
                        values.put(AD_CONFIG_DATA_EXT, adPositionBeanExt);
                    }
                    String adLoadStr = null;
                    // adLoad comes from the response, not from the position, so the same JSON is
                    // stored on every row, and each bean read back carries its own parsed copy.
                    if (adConfigDataResponse.getAdLoad() != null) {
                        adLoadStr = GsonUtil.objectToJson(adConfigDataResponse.getAdLoad());
                    }
                    if (!TextUtils.isEmpty(adLoadStr)){
                        values.put(AD_CONFIG_DATA_ADLOAD, adLoadStr);
                    }

                    // A failed insert returns -1 and is only logged; it does not abort the batch
                    // or change the result. For two positions with id 5, the first row is kept,
                    // the second is rejected, and the method still returns true.
                    long insertRet = db.insert(AD_CONFIG_DATA_TABLE_NAME, null, values);

                    AdLog.i(TAG, "广告位项" + "insert" + (insertRet != -1 ? "成功" : "失败") + ",id=" + adPositionBean.getId() + "---" + "positionBean=" + GsonUtil.objectToJson(adPositionBean));
                }
            }
            // Marks the transaction for commit and is reached only when nothing threw. A null or
            // empty positions list commits the delete alone and leaves the table empty.
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            AdLog.i(TAG, "updateAll() -> success");
            return true;
        } catch (Exception e) {
            AdLog.i(TAG, "updateAll() -> exception = " + e.toString());
            AdLog.printErrStackTrace(TAG, e, null);
            return false;
        } finally {
            // endTransaction commits or rolls back depending on whether the success mark was set,
            // and the helper is closed afterwards so the next operation reopens it. Errors from
            // this cleanup are logged and do not change the returned value.
            try {
                if (db != null) {
                    db.endTransaction(); // 处理完成
                }
                dbHelper.close();
            } catch (Exception e1) {
                AdLog.printErrStackTrace(TAG, e1, null);
            }
        }
    }


    /**
     * 获取广告位配置信息
     */
    public synchronized AdConfigDataResponse.AdPositionBean getAdConfigDataFromDB(long adPositionId) {
        // Holds the instance lock for the whole read, so it cannot overlap a save made through
        // this singleton.
        SQLiteDatabase db = null;
        Cursor c = null;
        AdConfigDataResponse.AdPositionBean positionBean = null;
        try {
            AdLog.i(TAG, "查询某条广告数据开始：" + "adPosition = " + adPositionId);
            db = dbHelper.getWritableDatabase();
            // Wraps the read in a transaction even though nothing is written. It is marked
            // successful and ended in finally, the same way as the writes.
            db.beginTransaction();
            // The id is bound as its decimal string. Because the id column is a primary key, at
            // most one row matches; the bean is rebuilt on each loop pass, so the last row read is
            // the one returned.
            c = db.query(AD_CONFIG_DATA_TABLE_NAME, null, "id=?", new String[]{adPositionId + ""}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex(AD_CONFIG_DATA_ID));
                    long loadTimeStamp = c.getLong(c.getColumnIndex(AD_CONFIG_DATA_LOAD_TIMESTAMP));
                    long expireTime = c.getLong(c.getColumnIndex(AD_CONFIG_DATA_EXPIRE_TIME));
                    int strategy = c.getInt(c.getColumnIndex(AD_CONFIG_DATA_STRATEGY));
                    String platforms = c.getString(c.getColumnIndex(AD_CONFIG_DATA_PLATFORMS));
                    String properties = c.getString(c.getColumnIndex(AD_CONFIG_DATA_PROPERTIES));
                    String ext = c.getString(c.getColumnIndex(AD_CONFIG_DATA_EXT));
                    String adLoad = c.getString(c.getColumnIndex(AD_CONFIG_DATA_ADLOAD));
                    // platforms is parsed into a list of StrategyBean, properties into a JSON
                    // object and adLoad into AdLoad, each passed to GsonUtil as read, including
                    // null. ext is parsed only when the stored text is non-empty.
                    positionBean = new AdConfigDataResponse.AdPositionBean(id, strategy, GsonUtil.parseJsonToList(platforms, AdConfigDataResponse.AdPositionBean.StrategyBean.class));
                    positionBean.setLoadTimeStamp(loadTimeStamp);
                    positionBean.setProperties(GsonUtil.string2JsonObject(properties));
                    positionBean.setAdLoad(GsonUtil.parseJsonWithGson(adLoad, AdConfigDataResponse.AdLoad.class));
                    positionBean.setExpireTime(expireTime);
                    if (!TextUtils.isEmpty(ext)) {
                        positionBean.setExt(GsonUtil.string2JsonObject(ext));
                    }
                } while (c.moveToNext());
            }
            db.setTransactionSuccessful();
            AdLog.i(TAG, "查询某条广告数据成功：" + "positionBean = " + GsonUtil.objectToJson(positionBean));
        } catch (Exception e) {
            AdLog.i(TAG, "查询某条广告数据失败：" + "exception = " + e.toString());
            AdLog.printErrStackTrace(TAG, e, null);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction(); // 处理完成
                }
                if (c != null) {
                    c.close();
                }
                dbHelper.close();
            } catch (Exception e1) {
                AdLog.printErrStackTrace(TAG, e1, null);
            }
        }

        return positionBean;
    }

    //***********************************************广告运营位本地数据数据库操作*******************************************
    /**
     * 保存全局数据
     */
    private synchronized boolean putAdOperationDataIntoDB(AdConfigDataResponse adConfigDataResponse) {
        // Passes only the operations list on. A null list empties the table and still counts as
        // success in updateAllOperations.
        return updateAllOperations(adConfigDataResponse.getOperations());
    }

    /**
     * Uses the same replace-all pattern as updateAllConfigs: delete every operation row, insert
     * one per bean with its id and properties JSON, and commit only if nothing threw. Duplicate
     * ids make insert return -1, which is logged, but the method still returns true. It is not
     * synchronized; its only caller here, putAdOperationDataIntoDB, is.
     */
    private boolean updateAllOperations(List<AdConfigDataResponse.OperationPositionBean> list) {
        SQLiteDatabase db = null;
        try {
            AdLog.i(TAG, "updateAll() -> start");
            db = dbHelper.getWritableDatabase();// 设置为可读写
            db.beginTransaction();// 开启事务
            int deleteNum = db.delete(AD_OPERATION_DATA_TABLE_NAME, null, null);
            AdLog.d(TAG, "deleteNum=" + deleteNum);

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues values = new ContentValues();
                    AdConfigDataResponse.OperationPositionBean operationPositionBean = list.get(i);
                    values.put(AD_OPERATION_DATA_ID, operationPositionBean.getId());
                    String adPositionBeanProperties = GsonUtil.objectToJson(operationPositionBean.getProperties());
                    if (!TextUtils.isEmpty(adPositionBeanProperties)){
                        values.put(AD_OPERATION_DATA_PROPERTIES, adPositionBeanProperties);
                    }

                    long insertRet = db.insert(AD_OPERATION_DATA_TABLE_NAME, null, values);

                    AdLog.i(TAG, "运营项" + "insert" + (insertRet != -1 ? "成功" : "失败") + ",id=" + operationPositionBean.getId() + "---" + "OperationPositionBean=" + GsonUtil.objectToJson(operationPositionBean));
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            AdLog.i(TAG, "updateAll() -> success");
            return true;
        } catch (Exception e) {
            AdLog.i(TAG, "updateAll() -> exception = " + e.toString());
            AdLog.printErrStackTrace(TAG, e, null);
            return false;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction(); // 处理完成
                }
                dbHelper.close();
            } catch (Exception e1) {
                AdLog.printErrStackTrace(TAG, e1, null);
            }
        }
    }

    /**
     * 获取操作项信息
     */
    public synchronized AdConfigDataResponse.OperationPositionBean getAdOperationDataFromDB(long adPositionId) {
        // Reads the one operation row for the id with the same transaction and cleanup as
        // getAdConfigDataFromDB. It returns null when no row matches or the query throws before a
        // bean is built, and the stored properties text, possibly null, goes straight to
        // GsonUtil.string2JsonObject.
        SQLiteDatabase db = null;
        Cursor c = null;
        AdConfigDataResponse.OperationPositionBean operationBean = null;
        try {
            AdLog.i(TAG, "查询某条广告运营项数据开始：" + "adPosition = " + adPositionId);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            c = db.query(AD_OPERATION_DATA_TABLE_NAME, null, "id=?", new String[]{adPositionId + ""}, null, null, null);
            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex(AD_OPERATION_DATA_ID));
                    String properties = c.getString(c.getColumnIndex(AD_OPERATION_DATA_PROPERTIES));
                    operationBean = new AdConfigDataResponse.OperationPositionBean(id, GsonUtil.string2JsonObject(properties));
                } while (c.moveToNext());
            }
            db.setTransactionSuccessful();
            AdLog.i(TAG, "查询某条运营项数据成功：" + "operationBean = " + GsonUtil.objectToJson(operationBean));
        } catch (Exception e) {
            AdLog.i(TAG, "查询某条运营项数据失败：" + "exception = " + e.toString());
            AdLog.printErrStackTrace(TAG, e, null);
        } finally {
            try {
                if (db != null) {
                    db.endTransaction(); // 处理完成
                }
                if (c != null) {
                    c.close();
                }
                dbHelper.close();
            } catch (Exception e1) {
                AdLog.printErrStackTrace(TAG, e1, null);
            }
        }

        return operationBean;
    }
}
