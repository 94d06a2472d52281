/*
 * Holds one DAO for each of four entity types. Each DAO gets its own copy of the config and an
 * identity scope of the requested type, and is registered under its entity class. The base session
 * can then route generic entity operations to it. clear empties those identity caches without
 * touching the database.
 */
package com.daltetix.tts.greendao;

import com.daltetix.pages.recommend.bean.RecommendBookInfo;
import com.daltetix.pages.recommend.bean.RecommendBooks;
import com.daltetix.tts.object.TTSChapterRecord;
import com.daltetix.tts.object.TTSSpeakerEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tTSSpeakerEntityDaoConfig;
    private final DaoConfig tTSChapterRecordDaoConfig;
    private final DaoConfig recommendBooksDaoConfig;
    private final DaoConfig recommendBookInfoDaoConfig;

    private final TTSSpeakerEntityDao tTSSpeakerEntityDao;
    private final TTSChapterRecordDao tTSChapterRecordDao;
    private final RecommendBooksDao recommendBooksDao;
    private final RecommendBookInfoDao recommendBookInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is separate from the shared
        // map and from other sessions. The map must hold an entry for each of the four DAO
        // classes, or the clone call fails.
        tTSSpeakerEntityDaoConfig = daoConfigMap.get(TTSSpeakerEntityDao.class).clone();
        // The type decides whether entities loaded through this DAO are cached and reused by key,
        // or read fresh each time.
        tTSSpeakerEntityDaoConfig.initIdentityScope(type);

        tTSChapterRecordDaoConfig = daoConfigMap.get(TTSChapterRecordDao.class).clone();
        tTSChapterRecordDaoConfig.initIdentityScope(type);

        recommendBooksDaoConfig = daoConfigMap.get(RecommendBooksDao.class).clone();
        recommendBooksDaoConfig.initIdentityScope(type);

        recommendBookInfoDaoConfig = daoConfigMap.get(RecommendBookInfoDao.class).clone();
        recommendBookInfoDaoConfig.initIdentityScope(type);

        tTSSpeakerEntityDao = new TTSSpeakerEntityDao(tTSSpeakerEntityDaoConfig, this);
        tTSChapterRecordDao = new TTSChapterRecordDao(tTSChapterRecordDaoConfig, this);
        recommendBooksDao = new RecommendBooksDao(recommendBooksDaoConfig, this);
        recommendBookInfoDao = new RecommendBookInfoDao(recommendBookInfoDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic operations on an entity
        // object reach the matching table.
        registerDao(TTSSpeakerEntity.class, tTSSpeakerEntityDao);
        registerDao(TTSChapterRecord.class, tTSChapterRecordDao);
        registerDao(RecommendBooks.class, recommendBooksDao);
        registerDao(RecommendBookInfo.class, recommendBookInfoDao);
    }
    
    /**
     * After this, loads read rows from the database again instead of returning cached entity
     * instances. Stored data is unchanged.
     */
    public void clear() {
        tTSSpeakerEntityDaoConfig.clearIdentityScope();
        tTSChapterRecordDaoConfig.clearIdentityScope();
        recommendBooksDaoConfig.clearIdentityScope();
        recommendBookInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single instance made in the constructor, and the other getters do the same.
     */
    public TTSSpeakerEntityDao getTTSSpeakerEntityDao() {
        return tTSSpeakerEntityDao;
    }

    public TTSChapterRecordDao getTTSChapterRecordDao() {
        return tTSChapterRecordDao;
    }

    public RecommendBooksDao getRecommendBooksDao() {
        return recommendBooksDao;
    }

    public RecommendBookInfoDao getRecommendBookInfoDao() {
        return recommendBookInfoDao;
    }

}
