/*
 * Acts as one click listener for several owners, choosing by kind how to cast owner and payload
 * and which handler runs. Most handlers check that both objects are non-null and forward to a
 * listener on the owner. These cover filter selection, podcast episodes, reminders, calendar
 * selection and adding a playlist to favorites. Any kind other than 0, 2, 3, 4 and 5 is treated as
 * the add button of the custom radio dialog, where payload is the view whose window token is used
 * to hide the keyboard. A kind paired with the wrong objects fails with ClassCastException.
 */
package app.clicks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.CustomRadio;
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist;
import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.google.android.material.textfield.TextInputLayout;

import app.adapters.EpisodeRemoveAction;
import app.adapters.GenericFilterAdapter;
import app.adapters.MusicListAdapter;
import app.adapters.PodcastEpisodeAdapter2;
import app.adapters.PodcastEpisodesAdapter;
import app.adapters.ReminderAdapter;
import app.dialogs.CustomRadioDialogFragment;
import app.entities.CountableEntity;
import app.onboarding.items.ProgramItemBinder;
import app.player.fragments.ItemInteractionListener;
import app.profile2.ProfileFragment;
import app.schedule.Reminder;
import app.schedule.ScheduledProgram;
import app.schedule.SubscribedCalendar;
import app.viewmodel2.CustomRadioViewModel;
import kotlin.jvm.internal.Intrinsics;
import util.OnceValue;
import viewholders.ItemDateViewHolder;

public final class MultiClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object payload;

    public MultiClickListener(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    private void onFilterClick(GenericFilterAdapter adapter, CountableEntity filter) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(filter, "$filter");
        // The adapter's title and id are passed to the provider together with the chosen filter.
        adapter.provider.onFilterSelected(filter, adapter.title, adapter.id);
    }

    private void onEpisodeClick(PodcastEpisodeAdapter2 adapter, PodcastEpisode episode) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(episode, "$episode");
        adapter.listener.onEpisodeSelected(episode);
    }

    private void onReminderClick(ReminderAdapter adapter, Reminder reminder) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(reminder, "$reminder");
        adapter.listener.onReminderAction(reminder, adapter.source);
    }

    /**
     * Unlike the handler in ItemClickListener, which toggles, this one calls onCalendarSelected.
     * adapter.callback must be a ProfileFragment.CalendarListener or the cast throws.
     */
    private void onCalendarClick(MusicListAdapter adapter, SubscribedCalendar calendar) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(calendar, "$calendar");
        ((ProfileFragment.CalendarListener) adapter.callback).onCalendarSelected(calendar);
    }

    private void onPlaylistClick(BrowseFragment fragment, MyBurstPlaylist playlistInfo) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(playlistInfo, "$playlistInfo");
        // Only the playlist's id is forwarded, to onFavoriteAdded.
        fragment.listener.onFavoriteAdded(playlistInfo.getId());
    }

    private void onAddCustomRadioClick(CustomRadioDialogFragment dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        ((Button) dialog.findCachedView(R.id.dialog_custom_radio_add_fav_btn)).setVisibility(0);
        // The add-favorite button above is set to 0 (View.VISIBLE) before this read, so it stays
        // shown if the unassigned view model throws below.
        CustomRadioViewModel viewModel = dialog.mCustomRadioViewModel;
        // manager starts as null and is set only when the system service really is an
        // InputMethodManager.
        InputMethodManager manager = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCustomRadioViewModel");
            throw null;
        }
        EditText nameEditText = ((TextInputLayout) dialog.findCachedView(R.id.dialog_custom_radio_name_text_input))
                .getEditText();
        String name = String.valueOf(nameEditText != null ? nameEditText.getText() : null);
        EditText urlEditText = ((TextInputLayout) dialog.findCachedView(R.id.dialog_custom_radio_url_text_input))
                .getEditText();
        String url = String.valueOf(urlEditText != null ? urlEditText.getText() : null);
        // Only suggest a radio when both name and stream URL were entered
        if (name.length() != 0 && url.length() != 0) {
            // The radio is built from the entered name and url, with the other constructor
            // arguments fixed. It is wrapped in a OnceValue before being handed to suggestedRadio.
            CustomRadio radio = new CustomRadio(-1L, name, null, false, null, null, url, 1532);
            viewModel.suggestedRadio.k(new OnceValue<>(radio));
        }
        // The keyboard is hidden whether or not a radio was suggested; with a null context it is
        // left as it is.
        Context context = dialog.getContext();
        if (context != null) {
            Object systemService = context.getSystemService("input_method");
            if (systemService instanceof InputMethodManager) {
                manager = (InputMethodManager) systemService;
            }
            if (manager != null) {
                // The payload view's token identifies the window whose keyboard is closed, and
                // flag 0 adds no extra conditions.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The kind decides both which handler runs and the types that owner and payload are cast
        // to. 1 and any other unlisted value reach the custom radio branch.
        switch (this.kind) {
            case 0: {
                onPlaylistClick((BrowseFragment) this.owner, (MyBurstPlaylist) this.payload);
                break;
            }
            case 2: {
                onFilterClick((GenericFilterAdapter) this.owner, (CountableEntity) this.payload);
                break;
            }
            case 3: {
                onEpisodeClick((PodcastEpisodeAdapter2) this.owner, (PodcastEpisode) this.payload);
                break;
            }
            case 4: {
                onReminderClick((ReminderAdapter) this.owner, (Reminder) this.payload);
                break;
            }
            case 5: {
                onCalendarClick((MusicListAdapter) this.owner, (SubscribedCalendar) this.payload);
                break;
            }
            default: {
                onAddCustomRadioClick((CustomRadioDialogFragment) this.owner, (View) this.payload);
                break;
            }
        }
    }
}
