/*
 * Reads and writes rows of the alarm_info table through the shared QDMainDatabase instance. Rows
 * are selected by sId plus sessionTime and can be narrowed by qdBookId. Both readers build the
 * same WHERE clause; one returns AlarmInfo objects, the other a lookup of composite keys. All
 * methods but saveAlarmInfo2 catch database exceptions, log them and return an empty result or
 * false.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.AlarmInfo;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBAlarmInfo {

    /**
     * Example: getAlarmInfoList(5, 100L, 200L) builds "sId = 5 AND  sessionTime IN(100,200)". With
     * no times only "sId = 5" is used, so every row for that sId is returned.
     */
    public static List<AlarmInfo> getAlarmInfoList(int sId, long... sessionTimes){
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("sId = "+sId);
        if(sessionTimes != null && sessionTimes.length > 0){
            whereClause.append(" AND ");
            whereClause.append(" sessionTime IN(");
            for(long time:sessionTimes){
                whereClause.append(time);
                whereClause.append(",");
            }
            // Removes the comma appended after the last time, so the IN list ends cleanly before
            // the closing parenthesis.
            whereClause.deleteCharAt(whereClause.length()-1);
            whereClause.append(")");
        }

        // The list stays empty when nothing matches or the query throws.
        List<AlarmInfo> list = new ArrayList<AlarmInfo>();

        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("alarm_info", null, whereClause.toString(), null, null, null, null);
            while (cursor.moveToNext()) {
                list.add(new AlarmInfo(cursor));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Each row becomes a key "sId-sessionTime-qdBookId" mapped to true, so the map serves as a
     * membership set; for example, sId 5, time 100 and book 42 give "5-100-42". Rows sharing all
     * three values collapse into one entry.
     */
    public static Map<String, Boolean> getAlarmInfoMap(int sId, long... sessionTimes){
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("sId = "+sId);
        if(sessionTimes != null && sessionTimes.length > 0){
            whereClause.append(" AND ");
            whereClause.append(" sessionTime IN(");
            for(long time:sessionTimes){
                whereClause.append(time);
                whereClause.append(",");
            }
            whereClause.deleteCharAt(whereClause.length()-1);
            whereClause.append(")");
        }

        Map<String, Boolean> map = new HashMap<String, Boolean>();

        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("alarm_info", null, whereClause.toString(), null, null, null, null);
            while (cursor.moveToNext()) {
                AlarmInfo info = new AlarmInfo(cursor);
                map.put(info.getsId()+"-"+info.getSessionTime()+"-"+info.getQdBookId(), true);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Drops the id column from the values before saveOrUpdate, so the entity's own id is not
     * written. Returns false for null info or when saveOrUpdate reports -1.
     */
    public static boolean saveAlarmInfo2(AlarmInfo info){
        if (info != null) {
            ContentValues values = info.getContentValues();
            values.remove("id");
            long ret = QDMainDatabase.getInstance().saveOrUpdate("alarm_info", values);
            if (ret == -1) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean saveAlarmInfo(AlarmInfo info) {
        if (info != null) {
            SQLiteStatement statement = null;
            long ret = -1;
            try {
                // INSERT OR REPLACE makes a row that conflicts on a unique constraint be replaced
                // by the new one.
                statement = QDMainDatabase.getInstance().compileStatement("INSERT OR REPLACE INTO alarm_info"
                                + " (sessionTime,qdBookId,type,status,jsonContent,createTime,sId) "
                                + " VALUES (?,?,?,?,?,?,?)");
                statement.bindLong(1, info.getSessionTime());
                statement.bindLong(2, info.getQdBookId());
                statement.bindLong(3, info.getType());
                statement.bindLong(4, info.getStatus());
                // bindString does not accept null, so missing JSON content is stored as an empty
                // string.
                statement.bindString(5, info.getJsonContent() == null ? "" : info.getJsonContent());
                // createTime is always the moment of saving, not a value taken from info.
                statement.bindLong(6, new Date().getTime());
                statement.bindLong(7, info.getsId());

                // executeInsert gives -1 on failure. An exception also leaves ret at -1, so both
                // cases return false below.
                ret = statement.executeInsert();
            } catch (Exception e) {
                Logger.exception(e);
            } finally {
                if (null != statement) {
                    // The statement is compiled anew on each call, so it is closed here every
                    // time.
                    statement.close();
                }
            }
            if (ret == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the rows for every book in the session. Returns true only when at least one row was
     * deleted.
     */
    public static boolean delAlarmInfo(int sId, long sessionTime) {
        try {
            int ret = QDMainDatabase.getInstance().delete("alarm_info", "sId = "+sId+" AND sessionTime =" + sessionTime, null);
            if (ret > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Narrower than the two-argument form: only the row for one book in the session is removed.
     */
    public static boolean delAlarmInfo(int sId, long sessionTime, long qdBookId) {
        try {
            int ret = QDMainDatabase.getInstance().delete("alarm_info", "sId = "+sId+" AND sessionTime =" + sessionTime+" AND qdBookId="+qdBookId, null);
            if (ret > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Clears the whole table. Returns false when the table was already empty.
     */
    public static boolean delAlarmInfo() {
        try {
            int ret = QDMainDatabase.getInstance().delete("alarm_info", null, null);
            if (ret > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }
}
