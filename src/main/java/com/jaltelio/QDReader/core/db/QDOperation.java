package com.jaltelio.QDReader.core.db;

import android.content.ContentValues;

import com.jaltelio.QDReader.core.log.QDLog;

import java.util.List;

/**
 * One write to a table of the main database; {@link #applyBatch} runs a list of them in one
 * transaction, so either all take effect or none.
 */
public class QDOperation {
    public enum QDOperationType {
        Insert, Update, Delete, Replace
    }

    private final String mTable;
    private final QDOperationType mType;
    private final ContentValues mValues;
    private final String mWhere;

    public QDOperation(String table, QDOperationType type, ContentValues values, String where) {
        mTable = table;
        mType = type;
        mValues = values;
        mWhere = where;
    }

    private void apply(QDMainDatabase db) {
        switch (mType) {
            case Insert:
                db.insert(mTable, null, mValues);
                break;
            case Update:
                db.update(mTable, mValues, mWhere, null);
                break;
            case Delete:
                db.delete(mTable, mWhere, null);
                break;
            case Replace:
                db.replace(mTable, null, mValues);
                break;
            default:
                break;
        }
    }

    /** Runs the operations in one transaction; true when all of them went through. */
    public static boolean applyBatch(List<QDOperation> operations) {
        QDMainDatabase db = QDMainDatabase.getInstance();
        try {
            db.beginTransaction();
            for (QDOperation operation : operations) {
                operation.apply(db);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }
}
