package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;

/**
 * One stream row of a radio (table stream), looked up by its id.
 */
public class Stream {

    private final GDAOStream mDbStream;

    private Stream(GDAOStream dbStream) {
        mDbStream = dbStream;
    }

    /** Null when no stream has that id. */
    public static Stream get(DaoSession daoSession, long id) {
        GDAOStream dbStream = daoSession.getGDAOStreamDao().load(id);
        return dbStream == null ? null : new Stream(dbStream);
    }

    public long getId() {
        return mDbStream.getId();
    }

    public long getRadio() {
        return mDbStream.getRadio();
    }

    public String getUrl() {
        return mDbStream.getUrl();
    }
}
