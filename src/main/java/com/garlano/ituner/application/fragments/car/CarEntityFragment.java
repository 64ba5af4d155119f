/*
 * Base fragment that loads a list of items for mEntity through NavigationAsyncTaskLoader, using
 * loader id 3. startLoader runs from onCreate and does nothing while mEntity is null, so the
 * entity must be set by then for an initial load. restartLoader reloads with fresh arguments
 * unless a loader is already running. Both pass a result limit of 24, plus a "ListType" entry when
 * the entity is a FavoriteEntity. The load callbacks do nothing in this class.
 */
package com.garlano.ituner.application.fragments.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class CarEntityFragment<T extends NavigationEntityItem> extends Fragment implements LoaderManager.LoaderCallbacks<List<T>> {

    /**
     * One id shared by startLoader and restartLoader, so a restart replaces the loader that
     * startLoader created.
     */
    private static final int LOADER_ID = 3;

    /**
     * While null, neither startLoader nor restartLoader does anything.
     */
    protected NavigationEntity<? extends NavigationEntityItem> mEntity;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        startLoader();
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // The bundle built by startLoader or restartLoader is handed to the loader as is.
        return new NavigationAsyncTaskLoader<>(getActivity(), args, (NavigationEntity<T>) mEntity);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {

    }

    public void restartLoader(){
        // Skips the reload when any loader of this fragment's LoaderManager is still running, not
        // only this one.
        if(mEntity != null && !getLoaderManager().hasRunningLoaders()){
            Bundle args = new Bundle();
            args.putInt("ResultLimit", 24);
            if(mEntity instanceof FavoriteEntity){
                String[] listOrder = ((FavoriteEntity) mEntity).getListOrder();
                for(String listType : listOrder)
                    args.putString("ListType", listType);
            }
            // Destroys the current loader and its data before creating a new one with the new
            // arguments.
            getLoaderManager().destroyLoader(LOADER_ID);
            getLoaderManager().restartLoader(LOADER_ID, args, this);
        }
    }

    public void startLoader(){
        if(mEntity != null) {
            Bundle args = new Bundle();
            args.putInt("ResultLimit", 24);

            if(mEntity instanceof FavoriteEntity) {
                String[] listOrder = ((FavoriteEntity) mEntity).getListOrder();
                for(String listType : listOrder)
                    args.putString("ListType", listType);
            }
            // initLoader reuses a loader that already exists under this id, for example across a
            // configuration change, and only otherwise creates one with these arguments.
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }
}
