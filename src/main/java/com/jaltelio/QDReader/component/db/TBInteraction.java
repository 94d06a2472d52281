/*
 * Looks up and upserts one row per book in the interaction table, mapping rows to and from
 * TicketInfo. The upsert does a lookup and then an insert or an update inside a single
 * transaction, and commits only when the write succeeds.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class TBInteraction {
    /**
     * Returns the first row for the book id as a TicketInfo, or null when none exists or the query
     * fails.
     */
    @Deprecated
    public static TicketInfo getInteractionItem(long qdBookId) {
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("interaction", null, "QDBookId=" + qdBookId, null, null, null, null);
            if (cursor.moveToNext()) {
                return new TicketInfo(cursor);
            }
            return null;
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Deprecated
    public static boolean addOrUpdateInteractionItem(TicketInfo ticketInfo) throws Exception {
        // Null input returns before any transaction is begun.
        if (ticketInfo == null) {
            return false;
        }
        try {
            // Every return after this point passes through the finally block, which ends the
            // transaction. Paths that skip setTransactionSuccessful leave it uncommitted, so their
            // changes roll back.
            QDMainDatabase.getInstance().beginTransaction();
            long parseLong;
            try {
                parseLong = Long.parseLong(ticketInfo.getData().getBookId());
            } catch (Exception e) {
                // an unparsable book id fails silently
                return false;
            }
            // Chooses between insert and update by whether a row for this book already exists.
            TicketInfo interactionItem = getInteractionItem(parseLong);
            ContentValues contentValues = ticketInfo.getContentValues();
            if (interactionItem == null) {
                if (QDMainDatabase.getInstance().insert("interaction", null, contentValues) < 0) {
                    return false;
                }
                QDMainDatabase.getInstance().setTransactionSuccessful();
            } else {
                // the key column is not rewritten on update
                contentValues.remove("QDBookId");
                // Any non-negative count is accepted, so an update that touches zero rows still
                // commits and returns true.
                if (QDMainDatabase.getInstance().update("interaction", contentValues, "QDBookId=" + parseLong, null) >= 0) {
                    QDMainDatabase.getInstance().setTransactionSuccessful();
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            QDMainDatabase.getInstance().endTransaction();
        }
    }
}
