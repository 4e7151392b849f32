/*
 * Abstract SQLiteOpenHelper base that opens its database with the tracker config's context and
 * gives subclasses table utilities. It builds tables from getColumns behind an autoincrement _id,
 * drops one or all tables, adds columns, and lists or checks tables through sqlite_master.
 * Row-count queries that throw feed checkAndRecoverTable, which counts failures per table in
 * failureCounts and drops and recreates the table on the third. Most helpers log SQL errors
 * instead of throwing, and onCreate and onUpgrade do nothing here.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.MapHelper;

public abstract class TableDbHelper extends SQLiteOpenHelper {

    private static final String TAG = RuleUtil.genTag(TableDbHelper.class);
    /**
     * 异常统计 key:表名 value:失败次数
     */
    private Map failureCounts = new ConcurrentHashMap<>();
    /**
     * Taken from the tracker config in the constructor, so that context must already be set before
     * any subclass is built.
     */
    protected Context context;
    /**
     * Path of the database file for the given name; the constructor only resolves it and does not
     * create the file.
     */
    protected File databaseFile;

    public TableDbHelper(String name, int version) {
        this(name, null, version);
    }

    public TableDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, factory, version);
        context = TrackerConfigImpl.getInstance().getContext();
        this.databaseFile = context.getDatabasePath(name);
    }

    /**
     * Ordered map of column name to type clause; insertion order becomes column order in
     * createTable, and the same columns apply to every table name passed there.
     */
    abstract protected LinkedHashMap getColumns();

    protected abstract String  getTableSchema(String tableName);

    /**
     * Drops every user table found in sqlite_master, skipping sqlite_sequence, which SQLite does
     * not allow to be dropped. An error in the query itself propagates, while each drop error is
     * only logged by dropTable.
     */
    protected void dropAllTables(SQLiteDatabase db) {

        Cursor cursor = null;
        try {
            LogUtil.i(TAG,"dropDb " + this.getClass().getName());
            cursor = db.query("sqlite_master", new String[]{"name"}, "type =? AND name != ?",
                new String[]{"table", "sqlite_sequence"}, null, null, null);
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    dropTable(db, tableName);
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);//lint ignore
        }

    }

    /**
     * Name and type go into the SQL unquoted. A failure, such as the column already existing, is
     * logged and swallowed, so repeating the call is harmless.
     */
    protected void addColumn(SQLiteDatabase db, String tableName,String colName,String colType){
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "+ colName + " " + colType);
        }catch (Exception e){
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * defaultValue is inserted as raw SQL text, so a string default must carry its own quotes, for
     * example "'none'", while a number such as "0" is passed as it is.
     */
    protected void addColumnWithDefault(SQLiteDatabase db,String tableName,String colName,String colType,String defaultValue){
        try {

            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN "+ colName + " " + colType+" DEFAULT " + defaultValue);
        }catch (Exception e){
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * 累计表的查询失败次数,达到3次时删除并重建该表
     */
    private synchronized void checkAndRecoverTable(SQLiteDatabase db, String tableName) {
        // Trace: the first failure stores 1 and the second stores 2. The third reaches 3, so the
        // table is dropped and recreated and 0 is stored, and the next failure starts again at 1.
        try {
            if(failureCounts == null) {
                failureCounts = new ConcurrentHashMap();
            }
            Integer failureCount = MapHelper.safeGet(failureCounts, tableName);
            if(failureCount == null) {
                failureCount = 1;
            }else {
                failureCount ++;
            }
            if(failureCount >= 3) {
                LogUtil.e(TAG, "delete and create table");
                dropTable(db, tableName);
                createTable(db, tableName);
                failureCount = 0;
            }
            failureCounts.put(tableName, failureCount);
        } catch (Exception e) {
            LogUtil.e(TAG, "checkError failed ",e);
        }

    }

    /**
     * Drops any existing table first, so its rows are lost. With empty columns the table stays
     * dropped; otherwise, for columns {event: TEXT} it runs CREATE TABLE IF NOT EXISTS t(_id
     * INTEGER PRIMARY KEY AUTOINCREMENT,event TEXT);
     */
    protected void createTable(SQLiteDatabase sqlDb, String tableName) {
        LogUtil.d(TAG, "createTable: " + tableName);
        sqlDb.execSQL("DROP TABLE IF EXISTS " + tableName);
        LinkedHashMap<String, String> schemas = getColumns();
        if(schemas.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> entries = schemas.entrySet().iterator();
        StringBuilder createSql = buildCreateTableHead(tableName);
        while(entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            createSql.append(",");
            createSql.append(entry.getKey());
            createSql.append(" ");
            createSql.append(entry.getValue());
        }
        createSql.append(");");
        sqlDb.execSQL(createSql.toString());
    }

    /**
     * Leaves the column list open; createTable appends each column with a leading comma and closes
     * it.
     */
    private StringBuilder buildCreateTableHead(String tableName) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        sqlBuilder.append(BaseColumns._ID).append(" ");
        sqlBuilder.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        return sqlBuilder;
    }

    /**
     * Errors are logged, not thrown, so callers such as dropAllTables and checkAndRecoverTable
     * keep going.
     */
    public void dropTable(SQLiteDatabase sqlDb, String tableName) {
        try {
            sqlDb.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(TAG,"DROP TABLE " + tableName);
        } catch (Exception e) {
            LogUtil.e(TAG, "dropTable error " + e.getMessage());
        }
    }

    /**
     * Returns null for a null db, a database without tables, or a query error. Otherwise it
     * returns a list, which is empty when no table name starts with prefix.
     */
    public List getTablesWithPrefix(SQLiteDatabase db, String prefix) {
        if(db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("sqlite_master", new String[] {"name"}," type =? ", new String[] {"table"},null,null,null);
            if(cursor != null && cursor.getCount() > 0) {
                List<String> list = new ArrayList<>();
                while(cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if(name.startsWith(prefix)) {
                        list.add(name);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllTablesName error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);//lint ignore
        }
        return null;
    }

    /**
     * The name is trimmed before matching. It answers false for a null name or db, and also when
     * the query fails.
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        if (tableName == null) return false;
        if(db == null) {
            return false;
        }
        Cursor cursorT = null;
        try {
            cursorT = db.query("sqlite_master", new String[] {"COUNT(*)"}," type =? and name = ? ", new String[] {"table",tableName.trim()},null,null,null);
            if(cursorT.moveToNext()) {
                int count = cursorT.getInt(0);
                return count > 0;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursorT);//lint ignore
        }
        return false;
    }

    /**
     * 获取表中的记录数量
     */
    protected int getRowCount(SQLiteDatabase db, String table) {
        // Returns 0 for a null db, an empty table and a failed query alike, so 0 alone does not
        // tell them apart. A failure also counts toward the table's recovery.
        if (db == null) return 0;
        Cursor c = null;
        try {
            c = db.query(table, new String[]{"COUNT(*)"}, null, null, null, null, null);
            if(c != null) {
                if(c.moveToFirst()) {
                    return c.getInt(0);
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,"get count error from "+table + ", " +e.getMessage());
            checkAndRecoverTable(db, table);
        } finally {
            IoUtil.closeQuietly(c);//lint ignore
        }
        return 0;
    }

    /**
     * Counts rows whose delay_time is above 0. A table without that column makes the query throw,
     * which counts as a failure, so after three such calls the table is rebuilt from getColumns.
     */
    protected int getDelayedRowCount(SQLiteDatabase db, String table) {
        if (db == null) return 0;
        Cursor c = null;
        try {
            c = db.query(table, new String[]{"COUNT(*)"}, "delay_time > 0", null, null, null, null);
            if(c != null) {
                if(c.moveToFirst()) {
                    return c.getInt(0);
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,"get reguCount error from "+table + ", "  +e.getMessage());
            checkAndRecoverTable(db, table);
        } finally {
            IoUtil.closeQuietly(c);//lint ignore
        }
        return 0;
    }

    /**
     * No tables are created when the database is first made; tables appear only when createTable
     * is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
