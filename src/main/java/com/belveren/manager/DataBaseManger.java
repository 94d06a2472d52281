/*
 * Opens a greenDAO session on a per-user SQLite database named "c" followed by the current user
 * id, and caches that session behind a weak reference. getDaoSession reuses the cached session
 * while it is still reachable and otherwise opens a new one for whoever is logged in at that
 * moment. reset replaces the cached session and, for a logged-in user, copies comic, chapter and
 * page rows out of the id-0 database into the user's database before emptying those id-0 tables.
 * The nested helper adds a chapter column when an existing database is opened at schema version 1.
 */
package com.belveren.manager;

import android.content.Context;
import android.util.Log;

import com.belveren.entity.db.DaoMaster;
import com.belveren.entity.db.DaoSession;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.belveren.ComicApp;
import com.belveren.activity.delegate.AccountDelegate;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DataBaseManger {

    private static final String TAG = "DataBaseManger";

    private static final boolean ENCRYPTED = false;

    /**
     * A weak reference lets the session be garbage collected once no caller holds it, so the next
     * getDaoSession call reopens the database.
     */
    private static WeakReference<DaoSession> sDaoSessionRef;


    /**
     * A session is bound to the user id read when it was created, so after a login the cached
     * session keeps pointing at the earlier database until reset replaces it or it is collected.
     */
    public static DaoSession getDaoSession() {
        DaoSession daoSession;
        if (sDaoSessionRef == null) {
            daoSession = newDaoSession();
            sDaoSessionRef = new WeakReference<>(daoSession);
        } else {
            daoSession = sDaoSessionRef.get();
            if (daoSession == null) {
                daoSession = newDaoSession();
                sDaoSessionRef = new WeakReference<>(daoSession);
            }
        }
        return daoSession;
    }

    private static DaoSession newDaoSession() {
        long id = getUserId();
        return newDaoSession(id);
    }

    private static DaoSession newDaoSession(long id) {
        try {
            // The database name comes from the user id; for example, user 1234 gets "c1234" and id
            // 0 gets "c0".
            DaoMaster.OpenHelper helper = new OpenHelper(ApplicationContext.getInstance(), "c" + id);
            Database database = helper.getWritableDb();
            DaoMaster daoMaster = new DaoMaster(database);
            return daoMaster.newSession();
        } catch (Exception e) {
            Log.e(TAG, "newDaoSession: ", e);
            // Any failure while opening is logged and rethrown as an unchecked exception, so
            // callers never receive a null session.
            throw new RuntimeException(e);
        }
    }

    //未登录用户的
    private static DaoSession getDefaultUserDaoSession() {
        return newDaoSession(0);
    }

    private static Database getDataBase(long id) {
        DaoMaster.OpenHelper helper = new OpenHelper(ApplicationContext.getInstance(), "c" + id);
        return helper.getWritableDb();
    }

    /**
     * The new session is cached first, so later getDaoSession calls already return it while the
     * copy runs; the copy only happens when the current id is not 0.
     */
    public static void reset() {
        DaoSession newSession = newDaoSession();
        sDaoSessionRef = new WeakReference<>(newSession);
        if (getUserId() != 0) {
            DaoSession defaultUserDaoSession = getDefaultUserDaoSession();
            //迁移comic表的数据
            List<ComicEntity> comicEntities = defaultUserDaoSession.getComicEntityDao().queryBuilder().list();
            // insertOrReplaceInTx overwrites rows in the user database that have the same key as
            // the copied rows, so the id-0 data wins on a clash.
            newSession.getComicEntityDao().insertOrReplaceInTx(comicEntities);
            comicEntities.clear();
            //迁移chapter表的数据
            List<ChapterEntity> chapterEntities = defaultUserDaoSession.getChapterEntityDao().queryBuilder().list();
            newSession.getChapterEntityDao().insertOrReplaceInTx(chapterEntities);
            chapterEntities.clear();
            //迁移page表的数据
            List<PageEntity> pageEntities = defaultUserDaoSession.getPageEntityDao().queryBuilder().list();
            newSession.getPageEntityDao().insertOrReplaceInTx(pageEntities);
            chapterEntities.clear();
            //清空未登录数据库
            defaultUserDaoSession.getComicEntityDao().deleteAll();
            defaultUserDaoSession.getChapterEntityDao().deleteAll();
            defaultUserDaoSession.getPageEntityDao().deleteAll();

        }
    }

    private static long getUserId() {
        return AccountDelegate.getLongUserId(ComicApp.getInstance());
    }


    private static class OpenHelper extends DaoMaster.OpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only oldVersion 1 is handled, with no fall-through, so an upgrade from version 1
            // runs upgrade1to2 alone and any other old version changes nothing.
            switch (oldVersion) {
                case 1:
                    upgrade1to2(db);
                    break;
                default:
                    break;
            }
        }

        private void upgrade1to2(Database db) {
            try {
                // The exception is caught and logged, so a failing ALTER (for example, when the
                // column already exists) does not stop the database from opening.
                db.execSQL("ALTER TABLE CHAPTER_ENTITY ADD COLUMN CHAPTER_PAGES integer");
            } catch (Exception e) {
                Log.e(TAG, "upgrade1to2: ", e);
            }
        }
    }
}
