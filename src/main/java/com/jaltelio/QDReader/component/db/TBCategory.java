/*
 * Reads and writes the category table of the main database: one row per category, with an integer
 * Id key and an owning QDUserId.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.CategoryItem;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;

public class TBCategory {
    /**
     * Lists the raw current user's categories, oldest CreateTime first, returning whatever was
     * read before any exception.
     */
    public static ArrayList<CategoryItem> GetCategory() {
        Cursor cursor = null;
        ArrayList<CategoryItem> items = new ArrayList<>();
        try {
            cursor = QDMainDatabase.getInstance().query("category", null,
                    "QDUserId=" + QDUserManager.getInstance().getQDUserId(), null, null,
                    null, "CreateTime");
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem(cursor);
                // A null or empty name is replaced in the returned item only; the stored row keeps
                // its value.
                if (item.Name == null || item.Name.length() == 0) {
                    item.Name = "未命名";
                }
                items.add(item);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public static boolean AddCategory(CategoryItem item) {
        ContentValues values = item.getContentValues();
        // Id is dropped so the database assigns the key. insert reports failure as -1, which maps
        // to false.
        values.remove("Id");
        if (QDMainDatabase.getInstance().insert("category", null, values) >= 0) {
            return true;
        }
        return false;
    }

    public static boolean UpdateCategory(CategoryItem item) {
        ContentValues values = item.getContentValues();
        // Id is dropped from the values but used in the where clause, so the key never changes.
        // Returns false when no row had that Id.
        values.remove("Id");
        if (QDMainDatabase.getInstance().update("category", values, "Id=" + item.Id, null) > 0) {
            return true;
        }
        return false;
    }

    public static boolean mergeBookShelf() {
        try {
            // Reassigns every category stored under user id 0 to the current manager id; false
            // only if execSQL throws.
            QDMainDatabase.getInstance().execSQL("update category set QDUserId=" + QDUserManager.getInstance().getQDUserId() + " where QDUserId=0");
            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    public static boolean DeleteCategory(int cateId) {
        // True only when at least one row with that Id was deleted.
        if (QDMainDatabase.getInstance().delete("category", "Id=" + cateId, null) > 0) {
            return true;
        }
        return false;
    }
}
