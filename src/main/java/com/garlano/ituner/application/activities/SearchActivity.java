/*
 * Search screen in which a toolbar `SearchView` feeds query text into a `SearchEntity` that a
 * `NavigationSearchListFragment` in `R.id.container` displays. A background view covers the screen
 * while the query is empty, and tapping it closes the activity. Typing is debounced: each
 * non-empty change updates the entity's search string and restarts a 500 ms timer, after which the
 * fragment reloads. `onCreate` creates the entity and fragment, and the query listener checks both
 * for null before using them. The entity is closed on pause and whenever a list item is clicked.
 */
package com.garlano.ituner.application.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.navigation.NavigationSearchListFragment;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

public class SearchActivity extends UpNavigationCompatActivity implements NavigationListener{

    private SearchView mSearchView;
    private NavigationSearchListFragment mFragment;
    private SearchEntity mEntity;
    private View mBackground;
    /**
     * Starts empty, so the entity is first given an empty search string.
     */
    private String mSearchString = "";
    /**
     * Created while the activity is being constructed, so its runnables run on the main thread.
     */
    private final Handler mSearchHandler = new Handler();

    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The search view is null until the options menu has been created.
            if (mSearchView != null) {
                mSearchView.clearFocus();
            }
            // Returning false leaves the default submit handling to `SearchView`.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            mSearchString = newText;

            if (mEntity != null && mFragment != null) {
                // Empty text neither updates the entity nor cancels a reload already queued for
                // earlier text; the results are only hidden below.
                if (!mSearchString.isEmpty()) {
                    mEntity.setSearchString(mSearchString);
                    // Dropping any pending reload makes only the last change in a burst count. For
                    // example, typing "r", "ro" and "rock" less than 500 ms apart causes one
                    // reload, after "rock".
                    mSearchHandler.removeCallbacksAndMessages(null);
                    mSearchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.forceReload();
                            mFragment.cleardata();
                        }
                    }, 500);
                }
            }


            // Non-empty text shows the results and hides the background; empty text shows the
            // background again.
            View view = findViewById(R.id.container);
            if(!newText.equals("")){
                view.setVisibility(View.VISIBLE);
                mBackground.setVisibility(View.INVISIBLE);
            }else{
                view.setVisibility(View.INVISIBLE);
                mBackground.setVisibility(View.VISIBLE);
            }

            return false;
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if (view == mBackground){
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back always closes the whole activity instead of popping fragments; `onBackClicked` pops
        // the fragment back stack itself.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        mBackground = findViewById(R.id.search_background);
        mBackground.setOnClickListener(mOnClickListener);

        mEntity = new SearchEntity();
        // The entity is created before the fragment and given the initial empty search string
        // right after the fragment is shown.
        mFragment = (NavigationSearchListFragment) NavigationManager.showFragment(this, mEntity, R.id.container, false);
        mEntity.setSearchString(mSearchString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();


        if (mSearchView != null) {

            // Keeps the search field expanded instead of collapsing it to an icon.
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);

            String query = getResources().getString(R.string.TRANS_SEARCH_HINT);
            mSearchView.setQueryHint(query);

            mSearchView.requestFocus();

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {
        // The entity is closed for every clicked item, but only a `Radio` item also closes the
        // activity.
        mEntity.close();

        if (item instanceof Radio){
            finish();
        }
    }

    @Override
    public void onScroll(Fragment fragment) {

    }

    @Override
    public void onCloseClicked(Fragment fragment) {

    }

    @Override
    public void onPause() {
        // Focus is cleared and the entity closed on each pause, whether or not the activity is
        // finishing.
        super.onPause();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        if (mEntity!=null) {
            mEntity.close();
        }
    }

}
