/*
 * Stores feature records in one table of a custom database registered with the storage service,
 * reached through one lazily built shared instance. The constructor registers the database with
 * the Wcdb table factory, then looks up its DB service by the same name, and every later call goes
 * through that service. toContentValues maps a record to column values and query maps rows back.
 * delete and updateFeature first call query with limit 1, so they return false when nothing
 * matches. batchOperate turns a list of records into insert, update or delete operations applied
 * in one batch.
 */
package app.nornedex;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.ep.common.adapt.ServiceCenter;
import com.tencent.ep.common.adapt.iservice.storage.IDBService;
import com.tencent.ep.common.adapt.iservice.storage.ISqliteFactor;
import com.tencent.ep.common.adapt.iservice.storage.IStorageService;

import app.nornedex.DbConstants.DbNames;

import java.util.ArrayList;

public class NorneDexDB {

    public static final String TAG = "NorneDexDB";

    private static final String TABLE_NAME = "fea_tunnel_tb";

    /**
     * Passed to createCustomDB; the factories' upgrade and downgrade hooks drop and rebuild the
     * table, so rows do not survive a version change handled there.
     */
    private static final int DB_VERSION = 2;

    public static final String DB_FILE_NAME = "fea_tunnel_en.db";

    private IDBService dbService = null;

    /**
     * Registration must come before getDBService, because the lookup uses the name that
     * createCustomDB just registered.
     */
    public NorneDexDB() {
        IStorageService storageService = ServiceCenter.get(IStorageService.class);
        storageService.createCustomDB(true, DbNames.FEATURE_DB_NAME,
                DB_FILE_NAME, DB_VERSION, WcdbFactoryHolder.factor);
        dbService = storageService.getDBService(DbNames.FEATURE_DB_NAME);
    }

    /**
     * Codes that batchOperate compares against its operationType argument; any other value adds no
     * operation for a record.
     */
    public interface OperationType {

        public static final int INSERT = 1;
        public static final int UPDATE = 2;
        public static final int DELETE = 3;

    }

    /**
     * The constructor passes this factory, so the table is built through the Wcdb database
     * classes.
     */
    public static class WcdbFactoryHolder {

        public static final ISqliteFactor factor = new WcdbFeatureDbFactory();

    }

    /**
     * Holds a factory that runs the same table statements through the platform SQLite classes
     * instead.
     */
    public static class SqliteFactoryHolder {

        public static final ISqliteFactor factor = new SqliteFeatureDbFactory();

    }

    /**
     * The JVM builds instance once, in a thread-safe way, on the first getInstance call, so the
     * database is registered at that point and not at class load of NorneDexDB.
     */
    private static class InstanceHolder {

        private static final NorneDexDB instance = new NorneDexDB();

    }

    /**
     * get single instance
     *
     * @return NorneDexDB single instance
     */
    public static NorneDexDB getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * featureId，类型为INT
     */
    public static final String COLUMN_FEATURE_ID = "a";

    /**
     * 类型为INT
     */
    public static final String COLUMN_SUB_ID = "b";

    /**
     * 类型为TEXT
     */
    public static final String COLUMN_INT_VALUES = "d";

    /**
     * 类型为TEXT
     */
    public static final String COLUMN_STR_VALUES = "e";

    /**
     * 类型为INT
     */
    public static final String COLUMN_FLAG_A = "f";

    /**
     * 类型为INT
     */
    public static final String COLUMN_FLAG_B = "g";

    /**
     * pluginId
     */
    public static final String COLUMN_PLUGIN_ID = "h";

    /**
     * pluginVer
     */
    public static final String COLUMN_PLUGIN_VER = "i";

    /**
     * count，类型为INT
     */
    public static final String COUNT = "c";


    /**
     * Same statement the factories run as a literal; aid is an auto-increment key with no
     * FeatureRecord field, so rows read back do not carry it, and a column change must be made in
     * both places.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + "aid" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_FEATURE_ID + " INTEGER,"
            + COLUMN_SUB_ID + " INTEGER,"
            + COUNT + " INTEGER,"
            + COLUMN_INT_VALUES + " TEXT,"
            + COLUMN_STR_VALUES + " TEXT,"
            + COLUMN_FLAG_A + " INTEGER,"
            + COLUMN_FLAG_B + " INTEGER,"
            + COLUMN_PLUGIN_ID + " INTEGER,"
            + COLUMN_PLUGIN_VER + " INTEGER" + ")";

    /**
     * Returns null for a null record; aid is left unset so the database assigns it.
     */
    private ContentValues toContentValues(FeatureRecord record) {
        if (record == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_FEATURE_ID, record.featureId);
        values.put(COLUMN_SUB_ID, record.subId);
        values.put(COUNT, record.count);
        values.put(COLUMN_INT_VALUES, record.intValues);
        values.put(COLUMN_STR_VALUES, record.strValues);
        values.put(COLUMN_FLAG_A, record.flagA);
        values.put(COLUMN_FLAG_B, record.flagB);
        values.put(COLUMN_PLUGIN_ID, record.pluginId);
        values.put(COLUMN_PLUGIN_VER, record.pluginVer);
        return values;
    }


    /**
     * 插入一条数据
     */
    public boolean insert(FeatureRecord record) {
        ContentValues values = toContentValues(record);
        // Counts as success only when the service returns a value above zero.
        return dbService.insert(TABLE_NAME, values) > 0;
    }

    /**
     * 删除满足条件的记录，没有匹配记录时返回 false
     *
     * @param whereClause 删除条件
     */
    public boolean delete(String whereClause) {
        // A null from query means no matching row or a failed read, and either way nothing is
        // deleted.
        if (query(whereClause, 1) == null) {
            return false;
        }
        return dbService.delete(TABLE_NAME, whereClause, null) > 0;
    }

    public boolean deleteFeature(FeatureRecord record, boolean ignoreSubId) {
        // For featureId 7 and subId 2 this builds "a=7 AND b=2"; with ignoreSubId it is "a=7",
        // which matches every sub id of that feature.
        String whereClause = COLUMN_FEATURE_ID + "=" + record.featureId;
        if (!ignoreSubId) {
            whereClause += " AND " + COLUMN_SUB_ID + "=" + record.subId;
        }
        return delete(whereClause);
    }

    public boolean batchOperate(int operationType, ArrayList<FeatureRecord> records, boolean ignoreSubId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // records must not be null, since the for-each loop would throw; an empty list leads to an
        // empty batch.
        for (FeatureRecord record : records) {
            String where = COLUMN_FEATURE_ID + "=" + record.featureId;
            if (!ignoreSubId) {
                where += " AND " + COLUMN_SUB_ID + "=" + record.subId;
            }

            ContentProviderOperation operation = null;
            // An operationType other than the three codes leaves operation null, so that record is
            // skipped.
            if (operationType == OperationType.INSERT) {
                Uri uri = dbService.getInsertUri(TABLE_NAME);
                ContentValues contentValues = toContentValues(record);
                operation = ContentProviderOperation.newInsert(uri)
                        .withValues(contentValues)
                        .build();
            } else if (operationType == OperationType.UPDATE) {
                Uri uri = dbService.getUpdateUri(TABLE_NAME);
                ContentValues contentValues = toContentValues(record);
                // The update selection matches rows by feature id, and by sub id unless ignored,
                // the same way deleteFeature does.
                operation = ContentProviderOperation.newUpdate(uri)
                        .withValues(contentValues)
                        .withSelection(where, null)
                        .build();
            } else if (operationType == OperationType.DELETE) {
                Uri uri = dbService.getDeleteUri(TABLE_NAME);
                operation = ContentProviderOperation.newDelete(uri).
                        withSelection(where, null)
                        .build();
            }
            if (operation != null) {
                operations.add(operation);
            }
        }
        ContentProviderResult[] results = dbService.applyBatch(operations);
        // The DB service is closed after every batch, whatever the outcome.
        dbService.close();
        // True only says a result array came back; it does not check how many rows each operation
        // touched.
        return results != null;
    }

    public boolean updateFeature(FeatureRecord record, boolean ignoreSubId) {
        String whereClause = COLUMN_FEATURE_ID + "=" + record.featureId;
        if (!ignoreSubId) {
            whereClause += " AND " + COLUMN_SUB_ID + "=" + record.subId;
        }
        // Checks that a row exists first, so a missing feature returns false without calling
        // update.
        if (query(whereClause, 1) == null) {
            return false;
        }
        ContentValues contentValues = toContentValues(record);
        return dbService.update(TABLE_NAME, contentValues, whereClause, null) > 0;
    }

    /**
     * 查找指定条件的记录
     *
     * @param whereClause 查询条件
     * @param limit       指定返回记录的数量,小于等于0则是不限制返回记录的数量
     * @return list of FeatureRecord，没有记录时返回 null
     */
    public ArrayList<FeatureRecord> query(String whereClause, int limit) {
        Cursor cursor = null;
        ArrayList<FeatureRecord> list = null;
        try {
            // No limit reaches the service; the limit is applied while reading rows.
            cursor = dbService.query(TABLE_NAME, null, whereClause, null, null);
            // A null or empty cursor leaves list null, which the method returns as null.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<FeatureRecord>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FeatureRecord record = new FeatureRecord();
                    record.featureId = cursor.getInt(cursor.getColumnIndex(COLUMN_FEATURE_ID));
                    record.subId = cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_ID));
                    record.count = cursor.getInt(cursor.getColumnIndex(COUNT));
                    record.intValues = cursor.getString(cursor.getColumnIndex(COLUMN_INT_VALUES));
                    record.strValues = cursor.getString(cursor.getColumnIndex(COLUMN_STR_VALUES));
                    record.flagA = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG_A));
                    record.flagB = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG_B));
                    record.pluginId = cursor.getInt(cursor.getColumnIndex(COLUMN_PLUGIN_ID));
                    record.pluginVer = cursor.getInt(cursor.getColumnIndex(COLUMN_PLUGIN_VER));
                    list.add(record);

                    // With limit 1 the loop stops after the first row; a limit of 0 or less reads
                    // every row.
                    if (limit > 0 && list.size() >= limit) {
                        break;
                    }

                    cursor.moveToNext();
                }

                // Returning from inside try still runs finally, so the cursor is closed on this
                // path too.
                return list;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                // Errors while closing are only logged, so they never replace the result being
                // returned.
                try {
                    cursor.close();
                } catch (Exception ex) {
                    LogUtil.e(TAG, ex.getMessage());
                }
            }
        }

        // 读取中出错时返回已读取的部分结果
        return list;
    }

    /**
     * A plain mutable holder for one table row, filled field by field in query and mapped back in
     * toContentValues.
     */
    public static class FeatureRecord {

        public int featureId;
        public int subId;
        public int count;
        public String intValues;
        public String strValues;
        public int flagA;
        public int flagB;
        public int pluginId;
        public int pluginVer;

        /**
         * Numeric fields start at 0 and text fields at "", so an unset record stores empty text
         * rather than null.
         */
        public FeatureRecord() {
            featureId = 0;
            subId = 0;
            count = 0;
            intValues = "";
            strValues = "";
            flagA = 0;
            flagB = 0;
            pluginId = 0;
            pluginVer = 0;
        }

        /**
         * Always returns an empty string, so logging a record shows none of its fields.
         */
        @Override
        public String toString() {
            return "";
        }
    }

}
