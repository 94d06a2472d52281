/*
 * Builds one DAO for each of the five entity types over a shared database and registers each DAO
 * under its entity class, so the session's generic operations can find the right DAO for an
 * object. The constructor clones every config from the shared map before setting up its identity
 * scope, which keeps this session's entity caches separate from those of any other session built
 * from the same map. Each config is prepared before the DAO that takes it is created. clear
 * empties all five caches at once.
 */
package com.belveren.entity.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pageEntityDaoConfig;
    private final DaoConfig chapterEntityDaoConfig;
    private final DaoConfig comicEntityDaoConfig;
    private final DaoConfig downloadComicEntityDaoConfig;
    private final DaoConfig downloadChapterEntityDaoConfig;

    private final PageEntityDao pageEntityDao;
    private final ChapterEntityDao chapterEntityDao;
    private final ComicEntityDao comicEntityDao;
    private final DownloadComicEntityDao downloadComicEntityDao;
    private final DownloadChapterEntityDao downloadChapterEntityDao;

    /**
     * The map must hold an entry for each of the five DAO classes; if one is missing, get returns
     * null and the clone call throws. The type argument sets the identity scope kind for every
     * config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        pageEntityDaoConfig = daoConfigMap.get(PageEntityDao.class).clone();
        pageEntityDaoConfig.initIdentityScope(type);

        chapterEntityDaoConfig = daoConfigMap.get(ChapterEntityDao.class).clone();
        chapterEntityDaoConfig.initIdentityScope(type);

        comicEntityDaoConfig = daoConfigMap.get(ComicEntityDao.class).clone();
        comicEntityDaoConfig.initIdentityScope(type);

        downloadComicEntityDaoConfig = daoConfigMap.get(DownloadComicEntityDao.class).clone();
        downloadComicEntityDaoConfig.initIdentityScope(type);

        downloadChapterEntityDaoConfig = daoConfigMap.get(DownloadChapterEntityDao.class).clone();
        downloadChapterEntityDaoConfig.initIdentityScope(type);

        pageEntityDao = new PageEntityDao(pageEntityDaoConfig, this);
        chapterEntityDao = new ChapterEntityDao(chapterEntityDaoConfig, this);
        comicEntityDao = new ComicEntityDao(comicEntityDaoConfig, this);
        downloadComicEntityDao = new DownloadComicEntityDao(downloadComicEntityDaoConfig, this);
        downloadChapterEntityDao = new DownloadChapterEntityDao(downloadChapterEntityDaoConfig, this);

        registerDao(PageEntity.class, pageEntityDao);
        registerDao(ChapterEntity.class, chapterEntityDao);
        registerDao(ComicEntity.class, comicEntityDao);
        registerDao(DownloadComicEntity.class, downloadComicEntityDao);
        registerDao(DownloadChapterEntity.class, downloadChapterEntityDao);
    }
    
    /**
     * Only the cached entities are dropped; rows in the database are not touched.
     */
    public void clear() {
        pageEntityDaoConfig.clearIdentityScope();
        chapterEntityDaoConfig.clearIdentityScope();
        comicEntityDaoConfig.clearIdentityScope();
        downloadComicEntityDaoConfig.clearIdentityScope();
        downloadChapterEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls give the same
     * instance, bound to this session's caches.
     */
    public PageEntityDao getPageEntityDao() {
        return pageEntityDao;
    }

    public ChapterEntityDao getChapterEntityDao() {
        return chapterEntityDao;
    }

    public ComicEntityDao getComicEntityDao() {
        return comicEntityDao;
    }

    public DownloadComicEntityDao getDownloadComicEntityDao() {
        return downloadComicEntityDao;
    }

    public DownloadChapterEntityDao getDownloadChapterEntityDao() {
        return downloadChapterEntityDao;
    }

}
