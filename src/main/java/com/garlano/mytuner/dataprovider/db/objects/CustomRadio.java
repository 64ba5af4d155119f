/*
 * Holds a user-added stream as public fields that Gson maps to JSON keys through @SerializedName,
 * and copies them to and from GDAOCustomRadio rows so the static methods can load, list, delete
 * and insertOrReplace them through a DaoSession. As a Playable it offers its single URL through
 * getUrls; a second constructor instead holds a list of candidate URLs, read only by getTestUrls
 * and never written to the database, since convertToDb copies mUrl alone. Most Playable members
 * return fixed values: no file descriptor, offsets of -1, not pausable.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCustomRadio;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class CustomRadio
        extends Playable
        implements UserSelectable {

    @SerializedName("id")
    public long mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("timestamp")
    public long mTimeStamp;

    public List<String> mTestList;

    public static void delete(DaoSession daoSession, long id) {
        daoSession.getGDAOCustomRadioDao().deleteByKey(id);
    }

    public static CustomRadio get(DaoSession daoSession, long id) {
        GDAOCustomRadio gdaoCustomRadio = daoSession.getGDAOCustomRadioDao().loadByRowId(id);
        if (gdaoCustomRadio != null) {
            return new CustomRadio(gdaoCustomRadio);
        }

        return null;
    }

    /**
     * The context argument is not used, and no ordering is applied.
     */
    public static List<CustomRadio> getAll(DaoSession daoSession, Context context) {
        QueryBuilder<GDAOCustomRadio> qb = daoSession.getGDAOCustomRadioDao().queryBuilder();

        return convertList(qb.build().list());
    }

    /**
     * A null radio is ignored; otherwise any row with the same id is overwritten with all four
     * fields.
     */
    public static void insertOrReplace(DaoSession daoSession, CustomRadio customRadio) {
        if (customRadio != null) {
            daoSession.getGDAOCustomRadioDao().insertOrReplace(customRadio.convertToDb());
        }
    }

    public static List<CustomRadio> convertList(List<GDAOCustomRadio> customRadios) {
        if (customRadios == null) {
            return null;
        }

        List<CustomRadio> res = new ArrayList<>();
        CustomRadio temp;
        for (GDAOCustomRadio r:customRadios) {
            if (r != null) {
                temp = new CustomRadio(r);
                res.add(temp);
            }
        }

        return res;
    }

    public CustomRadio(long id, String name, String url, long timestamp) {
        this.mId = id;
        this.mName = name;
        this.mUrl = url;
        this.mTimeStamp = timestamp;
    }

    /**
     * mUrl stays null here, so getUrls returns an empty list and only getTestUrls yields streams.
     */
    public CustomRadio(long id, String name, List<String> urlList, long timestamp) {
        this.mId = id;
        this.mName = name;
        this.mTestList = urlList;
        this.mTimeStamp = timestamp;
    }

    public CustomRadio() {
    }

    private CustomRadio(GDAOCustomRadio dbObject) {
        this.mId = dbObject.getId();
        this.mName = dbObject.getName();
        this.mUrl = dbObject.getUrl();
        this.mTimeStamp = dbObject.getTimestamp();
    }

    /**
     * Copies the four persisted fields into a new entity; mTestList is dropped.
     */
    private GDAOCustomRadio convertToDb() {
        return new GDAOCustomRadio(mId, mName, mUrl, mTimeStamp);
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public String getSearchString() {
        // Null, so unlike City or Genre no name is offered as a search string.
        return null;
    }

    @Override
    public String getImageURL(boolean small) {
        return "";
    }

    @Override
    public String getImageURL(boolean small, int imageSize) {
        return "";
    }

    @Override
    public void isLoading(boolean b) {

    }

    @Override
    public long getRank() {
        // -1 here, where City, Country and Genre return 0.
        return -1;
    }

    @Override
    public int getPlayerTypeFlags() {
        return 0;
    }

    @Override
    public long getObjectId() {
        return mId;
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public Music getMusic() {
        return null;
    }

    @Override
    public long getFileDescriptorOffset() {
        return -1;
    }

    @Override
    public long getFileDescriptorLength() {
        return -1;
    }

    @Override
    public FileDescriptor getFileDescriptor(Context context, int channelID) {
        return null;

    }

    @Override
    public boolean isPausable() {
        return false;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return this.mName;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        // Fixed label regardless of the context passed.
        return "Custom Radio";
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> urls = new ArrayList<>();

        StreamWrapper streamWrapper;

        // Yields one stream built from mUrl, tagged with mId and getSource(), or an empty list
        // when mUrl is null.
        if (mUrl != null) {
            streamWrapper = new StreamWrapper(mId, getSource(), new URLWrapper(mUrl));
            urls.add(streamWrapper);
        }

        return urls;
    }

    public List<StreamWrapper> getTestUrls() {
        List<StreamWrapper> urls = new ArrayList<>();

        StreamWrapper streamWrapper;

        // One stream per candidate URL in list order, all sharing the same id and source; empty
        // when mTestList is null.
        if (mTestList != null) {
            for (String url : mTestList) {
                streamWrapper = new StreamWrapper(mId, getSource(), new URLWrapper(url));
                urls.add(streamWrapper);
            }
        }
        return urls;
    }

    @Override
    public int getSelectedEntityType() {
        return 5;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
