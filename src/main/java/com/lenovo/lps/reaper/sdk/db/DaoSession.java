/*
 * Builds one session over the shared database. For each of the three DAOs it copies the master's
 * config, sets up the identity scope, creates the DAO and maps the entity class to it. Callers
 * then reach the DAOs through the getters or the public fields.
 */
package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig analysisDaoConfig;

    public final DaoConfig eventDaoConfig;

    public final DaoConfig sessionDaoConfig;

    public final AnalysisDao analysisDao;

    public final EventDao eventDao;

    public final SessionDao sessionDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays its own. Map.get gives null
        // for an unregistered class, so every DAO used here must be registered in DaoMaster.
        analysisDaoConfig = daoConfigMap.get(AnalysisDao.class).clone();
        analysisDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        analysisDao = new AnalysisDao(analysisDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);

        // Lets the session's generic entity methods find the right DAO from an entity's class.
        registerDao(Analysis.class, analysisDao);
        registerDao(Event.class, eventDao);
        registerDao(Session.class, sessionDao);
    }

    public AnalysisDao getAnalysisDao() {
        return analysisDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }
}
