/*
 * Serves as one click listener for several lists and screens, choosing the handler by kind and
 * casting primary and secondary to that handler's owner and item. Each handler checks that both
 * objects are non-null and forwards the click to a listener or method on the owner. The handlers
 * cover browse items, podcast episodes, calendars, onboarding podcasts and radios, and social
 * network links. Kinds 0, 2, 3, 5 and 6 have their own branch, and every other kind, including 1
 * and 4, is handled as a social network click. A kind paired with the wrong objects fails with
 * ClassCastException at the cast.
 */
package app.clicks;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.Song;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.data.remote.models.response.APIResponse;

import app.adapters.MusicListAdapter;
import app.adapters.PodcastEpisodeAdapter;
import app.adapters.StationListAdapter;
import app.coroutines.PlayerManager;
import app.onboarding.items.EventItemBinder;
import app.onboarding2.OnboardingPodcastsFragment;
import app.onboarding2.OnboardingRadiosFragment2;
import app.player.fragments.ItemInteractionListener;
import app.player.fragments.RadioInfoTabFragment;
import app.profile2.ProfileFragment;
import app.schedule.RadioEvent;
import app.schedule.SubscribedCalendar;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import viewholders.ItemDateViewHolder;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ItemClickListener(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    private void onPodcastEpisodeClick(OnboardingPodcastsFragment.PodcastsAdapter adapter, PodcastEpisode episode) {
        // The quoted names only appear in the message thrown when a null argument is rejected.
        Intrinsics.checkNotNullParameter(adapter, "$this_run");
        Intrinsics.checkNotNullParameter(episode, "$episode");
        adapter.listener.onPodcastSelected(episode);
    }

    private void onBrowseItemClick(NavigationItem item, BrowseFragment fragment) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The item's runtime type picks the action. A Podcast sends its id to onFavoriteRemoved, a
        // Radio goes to onRadioSelected with the fragment's source, and a Song goes to
        // onSongSelected. Any other NavigationItem is ignored.
        if (item instanceof Podcast) {
            fragment.listener.onFavoriteRemoved(item.getId());
        } else if (item instanceof Radio) {
            fragment.listener.onRadioSelected((Radio) item, fragment.source);
        } else if (item instanceof Song) {
            ArrayList<Object> items = fragment.items;
            // Because items is a collection, its size is used as the capacity; the default of 10
            // applies only to non-collections.
            ArrayList<Song> songs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (Object entry : items) {
                // Non-Song entries become null so that positions match items. For example, [Radio,
                // Song A, Song B] becomes [null, A, B].
                songs.add(entry instanceof Song ? (Song) entry : null);
            }
            fragment.listener.onSongSelected((Song) item, songs);
        }
    }

    private void onEpisodeClick(PodcastEpisodeAdapter adapter, PodcastEpisode episode) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(episode, "$episode");
        adapter.listener.onEpisodeSelected(episode);
    }

    /**
     * Toggles the calendar through adapter.callback, which must be a
     * ProfileFragment.CalendarListener or the cast throws.
     */
    private void onCalendarClick(MusicListAdapter adapter, SubscribedCalendar calendar) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(calendar, "$calendar");
        ((ProfileFragment.CalendarListener) adapter.callback).onCalendarToggled(calendar);
    }

    private void onSocialNetworkClick(RadioInfoTabFragment fragment, APIResponse.SocialNetwork item) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        fragment.openUrl(item.getMUrl());
    }

    private void onRadioClick(OnboardingRadiosFragment2.RadiosAdapter adapter, Radio radio) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(radio, "$radio");
        adapter.listener.onRadioSelected(radio);
    }

    @Override
    public final void onClick(View view) {
        // The kind decides both which handler runs and the types that primary and secondary are
        // cast to.
        switch (this.kind) {
            case 0: {
                onBrowseItemClick((NavigationItem) this.primary, (BrowseFragment) this.secondary);
                break;
            }
            case 2: {
                onEpisodeClick((PodcastEpisodeAdapter) this.primary, (PodcastEpisode) this.secondary);
                break;
            }
            case 3: {
                onCalendarClick((MusicListAdapter) this.primary, (SubscribedCalendar) this.secondary);
                break;
            }
            case 5: {
                onPodcastEpisodeClick((OnboardingPodcastsFragment.PodcastsAdapter) this.primary, (PodcastEpisode) this.secondary);
                break;
            }
            case 6: {
                onRadioClick((OnboardingRadiosFragment2.RadiosAdapter) this.primary, (Radio) this.secondary);
                break;
            }
            default: {
                onSocialNetworkClick((RadioInfoTabFragment) this.primary, (APIResponse.SocialNetwork) this.secondary);
                break;
            }
        }
    }
}
