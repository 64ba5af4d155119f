/*
 * Loads a list of navigation items off the main thread and keeps the last result. loadInBackground
 * passes the loader's fixed arguments to the entity's getEntityItems and stores the list.
 * onStartLoading redelivers that stored list instead of querying again.
 */
package com.garlano.ituner.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class NavigationAsyncTaskLoader<T extends NavigationEntityItem> extends AsyncTaskLoader<List<T>> {
    private final Bundle mArgs;
    /**
     * This field is set only in loadInBackground. A null result leaves it null, so the next start
     * reloads.
     */
    private List<T> mLastResult;
    private final NavigationEntity<T> mObject;

    public NavigationAsyncTaskLoader(Context context, Bundle args, NavigationEntity<T> object) {
        super(context);
        this.mArgs = args;
        this.mObject = object;
    }

    private List<T> buildList(Bundle params) {
        return mObject.getEntityItems(getContext(), params);
    }

    public Bundle getArgs() {
        return this.mArgs;
    }

    @Override
    public List<T> loadInBackground() {
        List<T> results = buildList(this.mArgs);
        this.mLastResult = results;
        return results;
    }

    @Override
    public void onStartLoading() {
        // Once a result is cached, later starts deliver it without a query. forceLoad runs only on
        // the first start or after a null result.
        if (this.mLastResult != null) {
            deliverResult(this.mLastResult);
        } else {
            forceLoad();
        }
    }
}
