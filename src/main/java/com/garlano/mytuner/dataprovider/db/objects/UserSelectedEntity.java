/*
 * Records which items a user has picked, as rows of a greenDAO table keyed by id, type code and
 * subtype code (favorite, recent, disabled). The static create methods insert or replace a
 * selection row and then copy the item itself into its own table through addToBaseTable. The
 * delete methods remove selection rows, then drop the item from its own table only when no row of
 * any subtype still points at that id and type. Every create and delete path sends a
 * USER_SELECTED_UPDATE event through EventsHelper, and the AndSync variants also push the favorite
 * change through API. Instances wrap one fetched row, come only from getAll, and can load the
 * selected item back through getObject.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOUserSelectedEntity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOUserSelectedEntityDao;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserSelectedEntity {

    /**
     * String names for the type codes, returned by translateTypeIntToString; only five of the int
     * types below have one.
     */
    public static final String STR_TYPE_RADIO = "radio";
    public static final String STR_TYPE_PODCAST = "podcast";
    public static final String STR_TYPE_MUSIC = "music";
    public static final String STR_TYPE_BUNDLED_MUSIC = "app_music";
    public static final String STR_TYPE_CUSTOM_RADIO = "custom_radio";

    public static final int TYPE_NONE = -1;

    /**
     * Stored in the Type column; together with the id they identify the selected item, but only
     * RADIO, PODCAST, MUSIC and CUSTOM_RADIO can be loaded back by getObject.
     */
    public static final int TYPE_RADIO = 0;
    public static final int TYPE_PODCAST = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_BUNDLED_MUSIC = 3;
    public static final int TYPE_SONG_HISTORY = 4;
    public static final int TYPE_CUSTOM_RADIO = 5;
    public static final int TYPE_DOWNLOAD_PODCAST = 6;
    public static final int TYPE_TTS = 7;
    public static final int TYPE_MIC = 8;
    public static final int TYPE_ALARM_SOUND = 9;
    public static final int TYPE_UNAVAILABLE = 10;
    public static final int TYPE_RELAX_MUSIC = 11;
    public static final int TYPE_LOCAL_MUSIC = 12;

    /**
     * Stored in the Subtype column; isUserSelectedEntity(session, id, type) counts rows of every
     * subtype, so one item may be both favorite and recent.
     */
    public static final int SUBTYPE_FAVORITE = 0;
    public static final int SUBTYPE_RECENT = 1;
    public static final int SUBTYPE_DISABLED = 2;

    /**
     * The wrapped greenDAO row; the setters at the bottom change it in memory only, and nothing in
     * this class writes it back.
     */
    private final GDAOUserSelectedEntity mDbUserSelectedEntity;

    /**
     * Private, so instances exist only as results of getAll via convertList.
     */
    private UserSelectedEntity(GDAOUserSelectedEntity dbUserSelectedEntity) {
        mDbUserSelectedEntity = dbUserSelectedEntity;
    }

    /**
     * Dispatches on the runtime class; other selectable kinds, such as radios, get only the
     * selection row and nothing in their own table. A null argument does nothing.
     */
    private static void addToBaseTable(DaoSession mDaoSession, UserSelectable userSelectable) {
        if (userSelectable != null){
            if (userSelectable instanceof Music) {
                Music.insertOrReplace(mDaoSession, (Music) userSelectable);
            } else if (userSelectable instanceof Podcast) {
                Podcast.insertOrReplace(mDaoSession, (Podcast) userSelectable);
            } else if (userSelectable instanceof CustomRadio){
                CustomRadio.insertOrReplace(mDaoSession, (CustomRadio) userSelectable);
            }
        }
    }

    /**
     * A null list yields null rather than an empty list; null elements are skipped and the query
     * order is kept.
     */
    private static List<UserSelectedEntity> convertList(List<GDAOUserSelectedEntity> dbSelectedList) {
        if (dbSelectedList == null) return null;

        ArrayList<UserSelectedEntity> entityList = new ArrayList<>();

        for (GDAOUserSelectedEntity dbSelectedEntity : dbSelectedList) {
            if (dbSelectedEntity != null) {
                entityList.add(new UserSelectedEntity(dbSelectedEntity));
            }
        }

        return entityList;
    }

    /**
     * Builds a fresh row each time, so replacing an existing row resets any field not set here,
     * including its N_ord order. A time of 0 means "now" in epoch seconds. The event is sent after
     * the write.
     */
    public static void create(Context context,
                              DaoSession mDaoSession,
                              long id,
                              int type,
                              int sub_type,
                              long time) {
        GDAOUserSelectedEntity dbEntity = new GDAOUserSelectedEntity();
        dbEntity.setId(id);
        dbEntity.setType(type);
        dbEntity.setSubtype(sub_type);
        if (time == 0) time = getCurrentTimeInSeconds();
        dbEntity.setTimestamp(time);

        mDaoSession.insertOrReplace(dbEntity);

        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * Same as the overload above, but also stores the order value that getAll sorts on before the
     * timestamp.
     */
    public static void create(Context context,
                              DaoSession mDaoSession,
                              long id,
                              int type,
                              int sub_type,
                              long time,
                              int order) {
        GDAOUserSelectedEntity dbEntity = new GDAOUserSelectedEntity();
        dbEntity.setId(id);
        dbEntity.setType(type);
        dbEntity.setSubtype(sub_type);
        if (time == 0) time = getCurrentTimeInSeconds();
        dbEntity.setTimestamp(time);
        dbEntity.setN_ord(order);

        mDaoSession.insertOrReplace(dbEntity);

        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * The selection row is written before the item is copied to its own table. A null item returns
     * early, with no write and no event.
     */
    public static void create(Context context,
                              DaoSession mDaoSession,
                              UserSelectable userSelectable,
                              int sub_type,
                              long time) {
        if (userSelectable == null) return;
        create(context, mDaoSession, userSelectable.getObjectId(), userSelectable.getSelectedEntityType(), sub_type, time);
        addToBaseTable(mDaoSession, userSelectable);
    }

    public static void create(Context context,
                              DaoSession mDaoSession,
                              UserSelectable userSelectable,
                              int sub_type,
                              long time,
                              int order) {
        if (userSelectable == null) return;
        create(context, mDaoSession, userSelectable.getObjectId(), userSelectable.getSelectedEntityType(), sub_type, time, order);
        addToBaseTable(mDaoSession, userSelectable);
    }

    /**
     * Stamps the favorite with the current time in seconds.
     */
    public static void createFavorite(Context context, DaoSession mDaoSession, UserSelectable userSelectable) {
        createFavorite(context, mDaoSession, userSelectable, getCurrentTimeInSeconds());
    }

    public static void createFavorite(Context ctx, DaoSession dao, UserSelectable userSelectable, long time){
        create(ctx, dao, userSelectable, SUBTYPE_FAVORITE, time);
    }

    public static void createFavorite(Context ctx, DaoSession dao, UserSelectable userSelectable, long time, int order){
        create(ctx, dao, userSelectable, SUBTYPE_FAVORITE, time, order);
    }

    /**
     * The time is read once so that the local row and the API call carry the same timestamp. The
     * local write happens first, and the API call runs whatever the server later does.
     */
    public static void createFavoriteAndSync(Context ctx, DaoSession dao, String user_id, UserSelectable userSelectable){
        long time = getCurrentTimeInSeconds();
        create(ctx, dao, userSelectable, SUBTYPE_FAVORITE, time);
        API.addFavorite(dao, user_id, userSelectable, time);
    }

    /**
     * As above, and the same order value is passed to both the local row and the API.
     */
    public static void createFavoriteAndSync(Context ctx, DaoSession dao, String user_id, UserSelectable userSelectable, int order){
        long time = getCurrentTimeInSeconds();
        create(ctx, dao, userSelectable, SUBTYPE_FAVORITE, time, order);
        API.addFavorite(dao, user_id, userSelectable, time, order);
    }


    /**
     * Trims this type's recent list after inserting. For example, if the insert makes 10 recent
     * rows of the item's type, 10 > 9, so the last row in getAll order is deleted. Only one row is
     * removed per call.
     */
    public static void createRecent(Context ctx, DaoSession dao, UserSelectable userSelectable){
        create(ctx, dao, userSelectable, SUBTYPE_RECENT, getCurrentTimeInSeconds());
        deleteOlder(ctx, dao, userSelectable.getSelectedEntityType(),  SUBTYPE_RECENT, 9);
    }


    /**
     * Matches on id, type and subtype together, so rows of other subtypes for the same item
     * survive. The delete runs as SQL without detaching cached entities from the session.
     * Base-table cleanup must come after it, because it skips items that are still referenced.
     */
    public static void delete(Context ctx,
                              DaoSession mDaoSession,
                              long id,
                              int type,
                              int sub_type){
       mDaoSession.getGDAOUserSelectedEntityDao()
                .queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                       GDAOUserSelectedEntityDao.Properties.Type.eq(type),
                       GDAOUserSelectedEntityDao.Properties.Subtype.eq(sub_type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        deleteFromBaseTable(mDaoSession, id, type);

        EventsHelper.sendEvent(ctx, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * A null item returns early, with no delete and no event.
     */
    public static void delete(Context ctx, DaoSession mDaoSession, UserSelectable userSelectable, int sub_type){
        if (userSelectable == null) return;
        delete(ctx, mDaoSession, userSelectable.getObjectId(), userSelectable.getSelectedEntityType(), sub_type);
    }

    /**
     * Rows are listed before the bulk delete so their ids and types are still known for base-table
     * cleanup once they are gone. Cleanup runs per row after the delete, since deleteFromBaseTable
     * keeps any item that is still referenced.
     */
    public static void deleteAll(Context ctx, DaoSession mDaoSession, int subtype) {
        QueryBuilder<GDAOUserSelectedEntity> queryBuilder = mDaoSession.getGDAOUserSelectedEntityDao().queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype));
        List<GDAOUserSelectedEntity> userSelectedEntities = queryBuilder.build().list();
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        for (GDAOUserSelectedEntity entity: userSelectedEntities) {
            deleteFromBaseTable(mDaoSession, entity.getId(), entity.getType());
        }

        EventsHelper.sendEvent(ctx, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * The two where calls are combined with AND, so only rows that match both the type and the
     * subtype are removed.
     */
    public static void deleteAll(Context ctx, DaoSession mDaoSession, int type, int subtype){
        QueryBuilder<GDAOUserSelectedEntity> queryBuilder = mDaoSession.getGDAOUserSelectedEntityDao().queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Type.eq(type))
                .where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype));
        List<GDAOUserSelectedEntity> userSelectedEntities = queryBuilder.build().list();
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        for (GDAOUserSelectedEntity entity: userSelectedEntities) {
            deleteFromBaseTable(mDaoSession, entity.getId(), entity.getType());
        }

        EventsHelper.sendEvent(ctx, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * Clears favorites of every type in one pass.
     */
    public static void deleteAllFavorites(Context ctx, DaoSession mDaoSession) {
        deleteAll(ctx, mDaoSession, SUBTYPE_FAVORITE);
    }

    public static void deleteFavorite(Context ctx, DaoSession mDaoSession, UserSelectable userSelectable) {
        delete(ctx, mDaoSession, userSelectable, SUBTYPE_FAVORITE);
    }

    /**
     * The local delete comes first, then the removal is sent to the server through API.
     */
    public static void deleteFavoriteAndSync(Context ctx, DaoSession mDaoSession, String user_id, UserSelectable userSelectable){
        delete(ctx, mDaoSession, userSelectable, SUBTYPE_FAVORITE);
        API.removeFavorite(mDaoSession, user_id, userSelectable);
    }

    /**
     * Returns early while any row of any subtype still has this id and type. For example, removing
     * a favorite that is also recent keeps its Music row. Radio, song history and any unlisted
     * type are never removed from a base table here.
     */
    private static void deleteFromBaseTable(DaoSession mDaoSession, Long id, int type) {
        if (isUserSelectedEntity(mDaoSession, id, type)) return;

        switch (type){
            case UserSelectedEntity.TYPE_CUSTOM_RADIO:
                CustomRadio.delete(mDaoSession, id);
                break;
            case UserSelectedEntity.TYPE_MUSIC:
                Music.delete(mDaoSession, id);
                break;
            case UserSelectedEntity.TYPE_PODCAST:
                Podcast.delete(mDaoSession, id);
                break;
            case UserSelectedEntity.TYPE_RADIO:
            case UserSelectedEntity.TYPE_SONG_HISTORY:
            default:
                break;
        }
    }

    /**
     * Takes the last element of getAll's order (N_ord ascending, then newest timestamp first), so
     * among rows with equal order the one with the oldest timestamp goes. At most one row is
     * removed, even if the list is longer than count plus one.
     */
    private static void deleteOlder(Context ctx, DaoSession mDaoSession, int type, int sub_type, int count) {
        List<UserSelectedEntity> userSelectedEntities = getAll(mDaoSession, sub_type, new int[]{type});
        if (userSelectedEntities != null) {
            if (userSelectedEntities.size() > count) {
                UserSelectedEntity oldest = userSelectedEntities.get(userSelectedEntities.size() - 1);
                delete(ctx, mDaoSession, oldest.getId(),oldest.getType(), sub_type);
            }
        }
    }

    /**
     * The int codes are boxed into an Object array because the in() condition takes objects. Rows
     * sort first by N_ord ascending, and rows with equal N_ord sort newest first by Timestamp.
     */
    public static List<UserSelectedEntity> getAll(DaoSession mDaoSession, int sub_type, int[] types_array) {
        Object[] types = new Object[types_array.length];
        for (int i = 0; i < types_array.length; i++) types[i] = types_array[i];

        final QueryBuilder<GDAOUserSelectedEntity> queryBuilder = mDaoSession.getGDAOUserSelectedEntityDao().queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(sub_type))
                .where(GDAOUserSelectedEntityDao.Properties.Type.in(types))
                .orderAsc(GDAOUserSelectedEntityDao.Properties.N_ord);
        queryBuilder.orderDesc(GDAOUserSelectedEntityDao.Properties.Timestamp);

        return convertList(queryBuilder.build().list());
    }

    /**
     * Integer division truncates, so for example 12345678 ms becomes 12345 s.
     */
    private static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Counts favorites of all types, with one SQL count and no rows loaded.
     */
    public static long getFavoriteCount(DaoSession mDaoSession){
        return mDaoSession.getGDAOUserSelectedEntityDao().queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(SUBTYPE_FAVORITE))
                .buildCount()
                .count();
    }

    public static boolean isFavorite(DaoSession mDaoSession, UserSelectable userSelectable) {
        return isUserSelectedEntity(mDaoSession, userSelectable, SUBTYPE_FAVORITE);
    }

    public static boolean isRecent(DaoSession mDaoSession, UserSelectable userSelectable) {
        return isUserSelectedEntity(mDaoSession, userSelectable, SUBTYPE_RECENT);
    }

    /**
     * True if a row exists for this id and type under any subtype; deleteFromBaseTable relies on
     * this.
     */
    public static boolean isUserSelectedEntity(DaoSession mDaoSession, long id, int type){
        return mDaoSession.getGDAOUserSelectedEntityDao()
                .queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                        GDAOUserSelectedEntityDao.Properties.Type.eq(type))
                .buildCount()
                .count() > 0;
    }

    public static boolean isUserSelectedEntity(DaoSession mDaoSession, long id, int type, int sub_type){
        return mDaoSession.getGDAOUserSelectedEntityDao()
                .queryBuilder()
                .where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                        GDAOUserSelectedEntityDao.Properties.Type.eq(type),
                        GDAOUserSelectedEntityDao.Properties.Subtype.eq(sub_type))
                .buildCount()
                .count() > 0;
    }

    /**
     * A null item gives false without running a query.
     */
    public static boolean isUserSelectedEntity(DaoSession mDaoSession, UserSelectable userSelectable, int sub_type) {
        return userSelectable != null && isUserSelectedEntity(mDaoSession, userSelectable.getObjectId(), userSelectable.getSelectedEntityType(), sub_type);
    }

    public static void removeRecent(Context ctx, DaoSession mDaoSession, UserSelectable userSelectable){
        delete(ctx, mDaoSession, userSelectable, SUBTYPE_RECENT);
    }

    /**
     * Returns null for song history and for every code without a string name, such as TYPE_TTS or
     * TYPE_NONE.
     */
    public static String translateTypeIntToString(int type) {
        String ret = null;
        switch (type){
            case TYPE_BUNDLED_MUSIC:
                ret = STR_TYPE_BUNDLED_MUSIC;
                break;
            case TYPE_CUSTOM_RADIO:
                ret = STR_TYPE_CUSTOM_RADIO;
                break;
            case TYPE_MUSIC:
                ret = STR_TYPE_MUSIC;
                break;
            case TYPE_PODCAST:
                ret = STR_TYPE_PODCAST;
                break;
            case TYPE_RADIO:
                ret = STR_TYPE_RADIO;
                break;
            case TYPE_SONG_HISTORY:
            default:
                break;
        }
        return ret;
    }

    /**
     * Checks first and then acts, and returns the new state: true when the item has just become a
     * favorite, false when it has just been removed.
     */
    public static boolean toggleAsFavoriteAndSync(Context ctx, DaoSession mDaoSession, String user_id, UserSelectable userSelectable) {
        if (isFavorite(mDaoSession, userSelectable)) {
            deleteFavoriteAndSync(ctx, mDaoSession, user_id, userSelectable);
            return false;
        } else {
            createFavoriteAndSync(ctx, mDaoSession, user_id, userSelectable);
            return true;
        }
    }

    public long getId(){
        return mDbUserSelectedEntity.getId();
    }

    /**
     * Loads the item from the table that matches the stored type code, using the row id. Bundled
     * music, song history and every other code throw an Error rather than an Exception, so callers
     * that catch Exception will not catch it.
     */
    public UserSelectable getObject(DaoSession daoSession) {
        switch (getType()) {
            case UserSelectedEntity.TYPE_CUSTOM_RADIO:
                return CustomRadio.get(daoSession, getId());

            case UserSelectedEntity.TYPE_MUSIC:
                return Music.get(daoSession, getId());

            case UserSelectedEntity.TYPE_PODCAST:
                return Podcast.get(daoSession, getId());

            case UserSelectedEntity.TYPE_RADIO:
                return Radio.get(daoSession, getId());

            case UserSelectedEntity.TYPE_SONG_HISTORY:
            default:
                throw new Error("Unsupported type!");
        }
    }

    public int getSubtype(){
        return mDbUserSelectedEntity.getSubtype();
    }

    public long getTimestamp(){
        return mDbUserSelectedEntity.getTimestamp();
    }

    public int getType(){
        return mDbUserSelectedEntity.getType();
    }

    public boolean isBundledMusic() {
        return getType() == TYPE_BUNDLED_MUSIC;
    }

    public boolean isCustomRadio() {
        return getType() == UserSelectedEntity.TYPE_CUSTOM_RADIO;
    }

    public boolean isFavorite(){
        return getSubtype() == SUBTYPE_FAVORITE;
    }

    public boolean isMusic() {
        return getType() == TYPE_MUSIC;
    }

    public boolean isPodcast() {
        return getType() == TYPE_PODCAST;
    }

    public boolean isRadio() {
        return getType() == TYPE_RADIO;
    }

    public boolean isRecent(){
        return getSubtype() == SUBTYPE_RECENT;
    }

    /**
     * Changes only the wrapped row in memory; the stored row keeps its old id.
     */
    public void setId(long id){
        mDbUserSelectedEntity.setId(id);
    }

    public void setType(int type){
        mDbUserSelectedEntity.setType(type);
    }
}
