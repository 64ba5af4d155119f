/*
 * Handles taps on rows of several list adapters with one listener class. The constructor stores up
 * to three captured objects and a branch number, and onClick casts the objects back to the types
 * its branch expects, calls the owning adapter's listener and updates the tapped row's view. Each
 * listenerId must be paired with objects of the right types in the right slots, because a mismatch
 * fails with a ClassCastException only when the row is tapped. Any listenerId other than 0 to 4
 * takes the country-team calendar branch.
 */
package app.clicks;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.Song;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity;
import com.norvinia.library.models.Key;

import app.adapters.CountryTeamExpandableAdapter;
import app.adapters.MusicListAdapter;
import app.adapters.NavigationListAdapter;
import app.adapters.PreferenceKeywordsAdapter;
import app.adapters.SearchNavigationAdapter;

import app.coroutines.UserSelectedEntityManager;

import app.onboarding.holders.MusicItemViewHolder;

import app.onboarding2.OnboardingMusicInterestsFragment;

import app.player.fragments.NavigationItemMenuListener;

import app.schedule.MusicInterest;
import app.schedule.TeamSportCalendar;

import java.util.ArrayList;

import ktcollections.CollectionsKt;

import ktintrinsics.Intrinsics;

import viewholders.MoreMenuViewHolder;
import viewholders.NavigationItemViewHolder;
import viewholders.SearchNavigationViewHolder;

/* Click listener shared by several lists; listenerId selects the action. */
public final class ActionClickListener implements View.OnClickListener {
    public final int listenerId;
    /**
     * Slot meaning differs per branch: in branches 0, 2 and 4 first is the item, second the
     * adapter and third the holder. Branch 3 puts the adapter in first, branch 1 holds listener,
     * key and preference name, and the default branch holds adapter, calendar and row view.
     */
    public final Object second;
    public final Object third;
    public final Object first;

    /**
     * Arguments come in the order first, second, third, then listenerId, which differs from the
     * field declaration order.
     */
    public ActionClickListener(Object first, Object second, Object third, int listenerId) {
        this.listenerId = listenerId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        // Only branch 4 sets this, and it stays null there when no favorites manager instance
        // exists.
        Boolean isFavorite = null;
        switch (this.listenerId) {
            case 0: {
                NavigationItem navigationItem = (NavigationItem) this.first;
                CarModeAdapter carModeAdapter = (CarModeAdapter) this.second;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.third;
                // Each branch first checks its captured values, so a null slot throws here with
                // the given name rather than deeper in the listener call.
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                Intrinsics.checkNotNullParameter(carModeAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // Podcasts go to onFavoriteRemoved with their id, radios are opened in the
                // adapter's mode, and songs are played together with the whole list. Other item
                // types reach no listener, but the row is still marked selected below.
                if (navigationItem instanceof Podcast) {
                    carModeAdapter.selectionListener.onFavoriteRemoved(navigationItem.getId());
                } else if (navigationItem instanceof Radio) {
                    carModeAdapter.selectionListener.onRadioSelected((Radio) navigationItem, carModeAdapter.mode);
                } else if (navigationItem instanceof Song) {
                    ArrayList<NavigationItem> items = carModeAdapter.items;
                    // Builds a list the same length as items, with null for each non-song, so
                    // index i in songs matches index i in items. Example: [radio, song A, song B]
                    // becomes [null, A, B].
                    ArrayList<Song> songs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (NavigationItem item : items) {
                        songs.add(item instanceof Song ? (Song) item : null);
                    }
                    carModeAdapter.selectionListener.onSongSelected((Song) navigationItem, songs);
                }
                // This runs for every item type. The holder is cast to NavigationItemViewHolder,
                // so the adapter must pass that holder type.
                carModeAdapter.updateSelection((NavigationItemViewHolder) holder, navigationItem, true);
                return;
            }
            case 1: {
                PreferenceKeywordsAdapter.Listener listener = (PreferenceKeywordsAdapter.Listener) this.first;
                Key key = (Key) this.second;
                String prefName = (String) this.third;
                Intrinsics.checkNotNullParameter(listener, "$listener");
                Intrinsics.checkNotNullParameter(key, "$key");
                Intrinsics.checkNotNullParameter(prefName, "$prefName");
                // Only forwards the key and the preference name it belongs to; no view is changed
                // here.
                listener.onKeySelected(key, prefName);
                return;
            }
            case 2: {
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.second;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.third;
                NavigationItem navigationItem = (NavigationItem) this.first;
                Intrinsics.checkNotNullParameter(navigationListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                NavigationItemMenuListener menuListener = navigationListAdapter.shareListener;
                // Without a share listener the tap is ignored. With one, the row's more icon is
                // passed along with the item, which requires the holder to be a
                // MoreMenuViewHolder.
                if (menuListener != null) {
                    ImageView imageView = ((MoreMenuViewHolder) holder).moreIv;
                    Intrinsics.checkNotNullExpressionValue(imageView, "holder.moreIv");
                    menuListener.onItemMenuRequested(imageView, navigationItem);
                }
                return;
            }
            case 3: {
                MusicListAdapter musicListAdapter = (MusicListAdapter) this.first;
                MusicInterest interest = (MusicInterest) this.second;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.third;
                Intrinsics.checkNotNullParameter(musicListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(interest, "$interest");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                ((OnboardingMusicInterestsFragment.InterestListener) musicListAdapter.listener).toggleInterest(interest.id);
                if (((OnboardingMusicInterestsFragment.InterestListener) musicListAdapter.listener).isInterestSelected(interest.id)) {
                    ((MusicItemViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled);
                } else {
                    ((MusicItemViewHolder) holder).favoriteImage.setImageResource(R.drawable.mytuner_vec_star);
                }
                return;
            }
            case 4: {
                NavigationItem navigationItem = (NavigationItem) this.first;
                SearchNavigationAdapter searchNavigationAdapter = (SearchNavigationAdapter) this.second;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.third;
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                Intrinsics.checkNotNullParameter(searchNavigationAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                UserSelectedEntity entity;
                // Only items that are user-selected entities can be favorited; any other item
                // leaves the view and the listener untouched.
                if (navigationItem instanceof UserSelectedEntity) {
                    entity = (UserSelectedEntity) navigationItem;
                } else {
                    entity = null;
                }
                if (entity != null) {
                    ImageView favoriteImage = ((SearchNavigationViewHolder) holder).favoriteImage;
                    Intrinsics.checkNotNullExpressionValue(favoriteImage, "holder.favoriteImage");
                    UserSelectedEntityManager userSelectedEntityManager = UserSelectedEntityManager.instance;
                    // The favorite state is read before toggleFavorite, so it is the old state: a
                    // current favorite gets the plain star and a non-favorite gets the filled
                    // star, showing what the toggle will produce. With no manager instance the
                    // icon is left as it is, but the toggle still runs.
                    if (userSelectedEntityManager != null) {
                        isFavorite = userSelectedEntityManager.isFavorite(entity.getId(), entity.getType());
                    }
                    if (isFavorite != null) {
                        isFavorite.booleanValue();
                        if (isFavorite) {
                            favoriteImage.setImageResource(R.drawable.mytuner_vec_star_compat);
                        } else {
                            favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled_compat);
                        }
                    }
                    searchNavigationAdapter.listener.toggleFavorite(entity);
                }
                return;
            }
            default: {
                CountryTeamExpandableAdapter countryTeamExpandableAdapter = (CountryTeamExpandableAdapter) this.first;
                TeamSportCalendar calendar = (TeamSportCalendar) this.second;
                View itemView = (View) this.third;
                Intrinsics.checkNotNullParameter(countryTeamExpandableAdapter, "this$0");
                Intrinsics.checkNotNullParameter(calendar, "$cal");
                // The boolean returned by toggleCalendar decides the star: true shows the filled
                // one and false the plain one. The image is looked up in the row view on every
                // tap.
                if (countryTeamExpandableAdapter.listener.toggleCalendar(calendar)) {
                    ((ImageView) itemView.findViewById(R.id.onboarding_sports_team_radio_check_iv))
                            .setImageResource(R.drawable.mytuner_vec_star_filled);
                } else {
                    ((ImageView) itemView.findViewById(R.id.onboarding_sports_team_radio_check_iv))
                            .setImageResource(R.drawable.mytuner_vec_star);
                }
                return;
            }
        }
    }

    /**
     * Typed constructor for branch 2 that takes adapter, holder and item in that order and stores
     * them in second, third and first, where that branch reads them.
     */
    public ActionClickListener(NavigationListAdapter adapter, RecyclerView.ViewHolder holder, NavigationItem item) {
        this.listenerId = 2;
        this.second = adapter;
        this.third = holder;
        this.first = item;
    }
}
