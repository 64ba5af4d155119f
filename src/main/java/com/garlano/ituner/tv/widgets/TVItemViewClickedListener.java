/*
 * Handles clicks on leanback rows by first running the TV preroll through AdManager and, when it
 * finishes, routing the clicked item. Playable items are opened in the media service and bring up
 * TVPlayerActivity; podcasts open their episode grid; more-objects open their stored entity;
 * preference objects open country choice; other items open the next navigation level in
 * TVNavigationGridActivity. Each grid receives its entity under the same extra key. The Context is
 * held weakly and checked both before the preroll and after it.
 */
package com.garlano.ituner.tv.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;

import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.MenuEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.tv.activities.TVCountryChoiceActivity;
import com.garlano.ituner.tv.activities.TVNavigationGridActivity;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.ituner.tv.model.TVEntityMoreObject;
import com.garlano.ituner.tv.model.TVPreferenceObject;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;

import java.lang.ref.WeakReference;

public class TVItemViewClickedListener implements OnItemViewClickedListener {

  /**
   * Fallback entity for rows that are not TVNavigationEntityListRow, used to find the next level
   * for plain items.
   */
  final private NavigationEntity<? extends NavigationEntityItem> mEntity;
  private final WeakReference<Context> mContext;

  public TVItemViewClickedListener(Context activity, NavigationEntity<? extends NavigationEntityItem> entity) {
    this.mContext = new WeakReference<>(activity);
    this.mEntity = entity;
  }


  private void handleClick(final Object clicked, final Row row) {
    // The activity may have been released while the preroll ran.
    if (mContext.get() == null) return;
    if (clicked instanceof NavigationEntityItem) {
      NavigationEntityItem entityItem = (NavigationEntityItem) clicked;

      // Favorites wrap another item; unwrapping lets the wrapped item's type choose the branch.
      if (entityItem instanceof FavoriteEntityItem)
        entityItem = ((FavoriteEntityItem) entityItem).getItem();

      if (entityItem instanceof Playable) {
        final Context activity = mContext.get();
        // With no running MediaService the click does nothing: no play command is sent and no
        // player screen opens.
        if (MediaService.sService != null && activity != null) {
          // The command is issued with the application context, while the player screen is started
          // from the activity itself.
          Context context = activity.getApplicationContext();
          Playable transactPlayable = (Playable) entityItem;
          MediaServiceCommandHelper.issueOpenFromID(context, transactPlayable, transactPlayable.getPlayableType(), "ANDROID_TV");

          Intent intent = new Intent(activity, TVPlayerActivity.class);
          activity.startActivity(intent);
        }
      } else if (entityItem instanceof Podcast) {
        PodcastEpisodeEntity episodeEntity = new PodcastEpisodeEntity();
        // The podcast becomes the filter item of the new episode entity, with no parent entity.
        episodeEntity.setFilters(null, entityItem);

        Intent intent = new Intent(mContext.get(), TVNavigationGridActivity.class);
        intent.putExtra("TVNavigationGridActivity.EXTRA_NAV_ENTITY", episodeEntity);
        mContext.get().startActivity(intent);
      } else if (entityItem instanceof TVEntityMoreObject) {
        Intent intent = new Intent(mContext.get(), TVNavigationGridActivity.class);
        intent.putExtra("TVNavigationGridActivity.EXTRA_NAV_ENTITY", ((TVEntityMoreObject) entityItem).mEntity);
        mContext.get().startActivity(intent);
      } else if (entityItem instanceof TVPreferenceObject) {
        Intent intent = new Intent(mContext.get(), TVCountryChoiceActivity.class);
        mContext.get().startActivity(intent);
      } else {
        // The row's own entity is preferred, so an item in a row built from another entity
        // navigates from that entity rather than from mEntity.
        NavigationEntity<? extends NavigationEntityItem> rawEntity;
        if (row instanceof TVNavigationEntityListRow)
          rawEntity = ((TVNavigationEntityListRow) row).getEntity();
        else
          rawEntity = mEntity;

        NavigationEntity<? extends NavigationEntityItem> newEntity = null;

        // Menu items supply their own next entity; other items take the next level of the row's
        // entity.
        if (entityItem instanceof MenuEntityItem) {
          newEntity = ((MenuEntityItem) entityItem).getNextEntity();
        } else if (rawEntity != null) {
          newEntity = rawEntity.getNextEntity();
        }

        // When no next level is found, such as with a null rawEntity and a non-menu item, the
        // click has no effect.
        if (newEntity != null) {
          // Filters are applied before the entity is put into the Intent, so the grid receives the
          // parent and the clicked item with it.
          newEntity.setFilters(rawEntity, entityItem);

          Intent intent = new Intent(mContext.get(), TVNavigationGridActivity.class);
          intent.putExtra("TVNavigationGridActivity.EXTRA_NAV_ENTITY", newEntity);
          mContext.get().startActivity(intent);
        }
      }
    }
  }


  @Override
  public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                            final Object clicked,
                            RowPresenter.ViewHolder rowViewHolder,
                            final Row row) {
    if (mContext.get() == null) return;

    // handleClick runs only from onFinished, so any navigation waits until the preroll ends; the
    // click arguments are final so the callback can capture them.
    AdManager.getInstance().showTvPreroll(new AdManager.TVPrerollHandler() {
      @Override
      public void onFinished() {
        handleClick(clicked, row);
      }
    });
  }
}
