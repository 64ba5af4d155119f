package com.garlano.ituner.navigation.entities;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.google.common.hash.Hashing;

import java.util.Locale;

/**
 * The list item used by {@link FavoriteEntity} containing basic {@link UserSelectable} item
 *
 * @see FavoriteEntity
 * @see UserSelectable
 */
public class FavoriteEntityItem implements NavigationEntityItem {

    private static final long serialVersionUID = 2040322106316298339L;

    private final UserSelectable mItem;
    private final String mType;
    private final long mTimestamp;

    /**
     * Timestamp 0 is used for items that have no selection time.
     */
    public FavoriteEntityItem(UserSelectable item, String entityType) {
        this(item, entityType, 0);
    }

    public FavoriteEntityItem(UserSelectable item, String type, long timestamp) {
        mItem = item;
        mType = type;
        mTimestamp = timestamp;
    }

    @Override
    public Boolean getLoading() {
        // 'loading' state is not supported by the items of this type
        return null;
    }

    @Override
    public void isLoading(boolean isLoading) {
        // 'loading' state is not supported by the items of this type
    }

    @Override
    public String getImageURL(boolean isRoundSignatureEnabled) {
        // A null item gives empty strings here and rank 0 in getRank.
        return mItem != null ? mItem.getImageURL(isRoundSignatureEnabled) : "";
    }

    @Override
    public String getImageURL(boolean isRoundSignatureEnabled, int signatureId) {
        return mItem != null ? mItem.getImageURL(isRoundSignatureEnabled, signatureId) : "";
    }

    @Override
    public CharSequence getTitle(Context context) {
        return mItem != null ? mItem.getTitle(context) : "";
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return mItem != null ? mItem.getSubTitle(context) : "";
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean flag) {
    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public long getRank() {
        return mItem != null ? mItem.getRank() : 0;
    }

    @Override
    public long getObjectId() {
        return mItem.getObjectId();
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public String getSearchString() {
        return getTitle(null).toString();
    }

    /**
     * Removes the item from favorites or recents, depending on the item type.
     * Custom radios are deleted as well.
     *
     * @param context context where the items is deleted
     */
    public void delete(Context context) {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        // Switching on a null type throws NullPointerException. Types other than favorites and
        // recents leave nothing changed.
        switch (mType) {
            case FavoriteEntity.TYPE_FAVORITES:
				UserSelectedEntity.deleteFavoriteAndSync(context, daoSession,
                                                          AppSettingsManager.getInstance().getAppCodename(),
                                                          mItem);
                // The custom radio row is deleted after its favorite entry has been removed and
                // synced.
                if(mItem instanceof CustomRadio) {
                    CustomRadio.delete(daoSession, mItem.getObjectId());
                }
                break;
            case FavoriteEntity.TYPE_RECENTS:
				UserSelectedEntity.removeRecent(context, daoSession, mItem);
                if(mItem instanceof CustomRadio) {
                    CustomRadio.delete(daoSession, mItem.getObjectId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null. Timestamp is not compared, so the same object at
        // two different times counts as equal.
        if (!(obj instanceof FavoriteEntityItem)) return false;
        if (this == obj) return true;

        FavoriteEntityItem item = (FavoriteEntityItem) obj;
        // An item with a null type or a null object equals only itself.
        return mType != null && mType.equals(item.mType) && mItem != null && mItem.equals(item.mItem);
    }

    /**
     * Builds an id from the type, the item class and the item id.
     *
     * @return md5-based id, or the hash code if type or item is missing
     */
    public long getUniqueId() {
        if (mType != null && mItem != null) {
            // Timestamp is left out, so the id stays the same across reloads. For example,
            // "RECENTS:<item class name>:42" is MD5-hashed and the digest is read as a long.
            String uniqueStr = String.format(Locale.US, "%s:%s:%d", mType, mItem.getClass().getName(), mItem.getObjectId());
            return Hashing.md5().hashBytes(uniqueStr.getBytes()).asLong();
        } else {
            // This class does not override hashCode, so this fallback id belongs to the instance
            // and changes when the list is rebuilt.
            return hashCode();
        }
    }

    public String getType() {
        return mType;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public UserSelectable getItem() {
        return mItem;
    }
}
