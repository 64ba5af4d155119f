/*
 * Shows one RecyclerView list that mixes radios, programs, events, podcasts, music, song history
 * entries, section headers and plain text. Callers change the list through the addItem overloads,
 * removeItem and clearItems, and each of these calls notifyDataSetChanged, so every change rebinds
 * the whole list. getItemViewType maps each item's runtime class to a view type, and
 * onCreateViewHolder turns that type into a holder that inflates its own layout. onBindViewHolder
 * then picks a branch by holder class and casts the item at the same position back to the matching
 * type. Taps on a row or on its imageView18 button go to the listener from setListener, which must
 * be set before the first tap because the click handlers call it without a null check.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

public class NewSliderRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType and onCreateViewHolder both use these names, so the two stay in step.
     */
    private static final int VIEW_TYPE_RADIO = 0;
    private static final int VIEW_TYPE_PROGRAM = 1;
    private static final int VIEW_TYPE_EVENT = 2;
    private static final int VIEW_TYPE_PODCAST = 3;
    private static final int VIEW_TYPE_MUSIC = 4;
    private static final int VIEW_TYPE_SONGHISTORY = 5;
    private static final int VIEW_TYPE_SECTIONHEADER = 6;
    private static final int VIEW_TYPE_TEXT = 7;
    /**
     * Holds items of several unrelated classes in insertion order. The raw type lets one list
     * carry them all, and the position RecyclerView passes in indexes straight into it.
     */
    private final LinkedList items;
    /**
     * Receives every row tap. It stays null until setListener is called.
     */
    private NewSliderViewAdapterListener listener;

    public NewSliderRecyclerViewAdapter() {
        this.items = new LinkedList();
    }

    /**
     * Each addItem overload appends to the end and rebinds the whole list. The overloads differ
     * only in the static type they accept, so getItemViewType later chooses the row kind from the
     * item's runtime class.
     */
    public void addItem(final SectionHeader item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addItem(final APIEvent item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addItem(final Program item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Accepts any Playable, but the row kind still comes from the runtime class. For example, a
     * Radio added here gets VIEW_TYPE_RADIO.
     */
    public void addItem(final Playable item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addItem(final Podcast item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * The text may carry link spans, because the TextView it is bound to is given
     * LinkMovementMethod.
     */
    public void addItem(final CharSequence item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * After this, getItemCount reports zero and nothing is bound.
     */
    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Uses the position as the id, so an id belongs to the slot and not to the item. After
     * removeItem, each item below the removed one takes over its upper neighbour's id.
     */
    public long getItemId(final int position) {
        return position;
    }

    /**
     * The checks run in the order shown and the first match returns. An object that is an instance
     * of two listed classes therefore gets the earlier type.
     */
    public int getItemViewType(final int position) {
        final Object item = this.items.get(position);
        // Any item that matches no check, such as a CharSequence, gets VIEW_TYPE_TEXT and is shown
        // as a text piece.
        final int viewType = VIEW_TYPE_TEXT;
        if (item instanceof Radio) {
            return VIEW_TYPE_RADIO;
        }
        if (item instanceof Program) {
            return VIEW_TYPE_PROGRAM;
        }
        if (item instanceof APIEvent) {
            return VIEW_TYPE_EVENT;
        }
        if (item instanceof Podcast) {
            return VIEW_TYPE_PODCAST;
        }
        if (item instanceof Music) {
            return VIEW_TYPE_MUSIC;
        }
        if (item instanceof SongHistory) {
            return VIEW_TYPE_SONGHISTORY;
        }
        if (item instanceof SectionHeader) {
            return VIEW_TYPE_SECTIONHEADER;
        }
        return viewType;
    }

    public NewSliderViewAdapterListener getListener() {
        return this.listener;
    }

    /**
     * Cancels any pending Picasso load into the reused image view before setting the placeholder.
     * Without the cancel, an older load for another item could finish later and replace the
     * placeholder.
     */
    private void clearImage(final RecyclerView.ViewHolder holder) {
        final ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imageView16);
        Picasso.with(MyApplication.getInstance().getApplicationContext()).cancelRequest(imageView);
        imageView.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
    }

    /**
     * Chooses the branch from the holder's class, not from the item. This relies on
     * onCreateViewHolder having built the holder for this position's view type; if the two
     * disagree, the cast on the item throws ClassCastException.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProgramViewHolder) {
            final Program program = (Program) this.items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(program.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText(program.getSubtitle());
            // Only the day of month feeds the calendar badge.
            final Calendar c = Utils.getNextReminderCalendar(program);
            final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);
            ((CalendarMonthView) holder.itemView.findViewById(R.id.calendar)).setNumber(dayOfMonth);
            // Formats the same calendar twice, as the 24-hour hour and the minute, both
            // zero-padded. For example, 9:05 in the evening gives 21:05.
            final String time = String.format("%1$tH:%1$tM", c);
            ((TextView) holder.itemView.findViewById(R.id.textView23)).setText(time);
            // Program and event rows hide this image.
            holder.itemView.findViewById(R.id.imageView21).setVisibility(View.GONE);
            // A program row reacts only to this button, and no row click listener is set. Holders
            // are reused only within one view type, so a row listener set for another item kind
            // can never be left on a program holder.
            holder.itemView.findViewById(R.id.imageView18).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Hands over the program together with the tapped imageView18 view.
                    NewSliderRecyclerViewAdapter.this.listener.iteract(program, holder.itemView.findViewById(R.id.imageView18));
                }
            });
        } else if (holder instanceof RadioViewHolder) {
            final Radio radio = (Radio) this.items.get(position);
            final String url = radio.getImageURL(true);
            // When the URL is null or empty, the image view shows the placeholder.
            if (url != null && !url.equals("")) {
                // Any exception thrown while starting the Picasso load is ignored, and the image
                // view then keeps its current drawable.
                try {
                    Picasso.with(MyApplication.getInstance().getApplicationContext()).load(radio.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView16));
                } catch (Exception ignored) {
                }
            } else {
                clearImage(holder);
            }

            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(radio.getTitle(MyApplication.getInstance().getApplicationContext()));
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText(radio.getSubTitle(MyApplication.getInstance().getApplicationContext()));
            // A tap on the radio row plays the radio, while the imageView18 button sends it to
            // iteract.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.play(radio);
                }
            });
            holder.itemView.findViewById(R.id.imageView18).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.iteract(radio, holder.itemView.findViewById(R.id.imageView18));
                }
            });
        } else if (holder instanceof EventViewHolder) {
            final APIEvent event = (APIEvent) this.items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(event.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText("");
            // Gives the same day badge and HH:mm time as program rows, taken from the next
            // reminder time that Utils computes for the event.
            final Calendar c = Utils.getNextReminderCalendar(event);
            final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);
            ((CalendarMonthView) holder.itemView.findViewById(R.id.calendar)).setNumber(dayOfMonth);
            final String time = String.format("%1$tH:%1$tM", c);
            ((TextView) holder.itemView.findViewById(R.id.textView23)).setText(time);
            holder.itemView.findViewById(R.id.imageView21).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.imageView18).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.iteract(event, holder.itemView.findViewById(R.id.imageView18));
                }
            });
        } else if (holder instanceof PodcastViewHolder) {
            final Podcast podcast = (Podcast) this.items.get(position);
            final String url = podcast.getImageURL(true);
            if (url != null && !url.equals("")) {
                try {
                    Picasso.with(MyApplication.getInstance().getApplicationContext()).load(podcast.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView16));
                } catch (Exception ignored) {
                }
            } else {
                clearImage(holder);
            }
            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(podcast.getTitle(MyApplication.getInstance().getApplicationContext()));
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText(podcast.getSubTitle(MyApplication.getInstance().getApplicationContext()));
            // A tap on a podcast row calls open instead of play. The button still goes through
            // iteract.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.open(podcast);
                }
            });
            holder.itemView.findViewById(R.id.imageView18).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.iteract(podcast, holder.itemView.findViewById(R.id.imageView18));
                }
            });
        } else if (holder instanceof MusicViewHolder) {
            final Music music = (Music) this.items.get(position);
            final String url = music.getImageURL(true);
            if (url != null && !url.equals("")) {
                try {
                    Picasso.with(MyApplication.getInstance().getApplicationContext()).load(music.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView16));
                } catch (Exception ignored) {
                }
            } else {
                clearImage(holder);
            }

            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(music.getTitle(MyApplication.getInstance().getApplicationContext()));
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText(music.getSubTitle(MyApplication.getInstance().getApplicationContext()));
            // A tap on a music row plays it, as it does for radio rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.play(music);
                }
            });
            // Music rows hide the time text and the interaction button, so no listener is set on
            // imageView18. Only music rows use MusicViewHolder, so these views are never needed
            // visible again in that holder.
            holder.itemView.findViewById(R.id.textView23).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.imageView18).setVisibility(View.GONE);
        } else if (holder instanceof SongHistoryViewHolder) {
            final SongHistory songHistory = (SongHistory) this.items.get(position);
            final String url = songHistory.getImageURL(true);
            if (url != null && !url.equals("")) {
                try {
                    Picasso.with(MyApplication.getInstance().getApplicationContext()).load(songHistory.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView16));
                } catch (Exception ignored) {
                }
            } else {
                clearImage(holder);
            }
            ((TextView) holder.itemView.findViewById(R.id.textView17)).setText(songHistory.getTitle(MyApplication.getInstance().getApplicationContext()));
            ((TextView) holder.itemView.findViewById(R.id.textView22)).setText(songHistory.getSubTitle(MyApplication.getInstance().getApplicationContext()));
            // Starting value; every branch of the bucket chain below assigns time again.
            String time = MyApplication.getInstance().getResources().getString(R.string.time_difference_now);
            // getmStartDate is taken as seconds and multiplied by the long 1000L, so the product
            // is computed in long arithmetic. Changing the time zone afterwards keeps the same
            // instant, so the difference below does not depend on either zone.
            final Calendar timeLastPlayed = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            timeLastPlayed.setTimeInMillis(songHistory.getmStartDate() * 1000L);
            timeLastPlayed.setTimeZone(TimeZone.getDefault());
            final Calendar currentTime = Calendar.getInstance();
            // Milliseconds elapsed since the song started. A start date in the future makes this
            // negative, and the chain below then shows the TRANS_NOW text.
            final long millis = currentTime.getTimeInMillis() - timeLastPlayed.getTimeInMillis();
            // millis / 60000L is long integer division, already truncated toward zero before
            // Math.floor, and the result is then narrowed to int. For example, 150000 ms gives 2
            // minutes and 59999 ms gives 0.
            int totalMinutes = (int) Math.floor(millis / 60000L);
            // The buckets are as follows: 2 to 59 minutes use the minutes format, 60 or more use
            // hours, exactly 1 uses the single-minute string, and 0 or less uses TRANS_NOW.
            if (totalMinutes < 60 && totalMinutes > 1) {
                time = String.format(MyApplication.getInstance().getResources().getString(R.string.TRANS_MINUTES_ANDROID), totalMinutes);
            } else if (totalMinutes >= 60) {
                // Integer division drops the leftover minutes. For example, 119 minutes gives 1
                // hour and TRANS_1_HOUR, while 135 minutes gives 2 hours and the hours format.
                final int hours = totalMinutes / 60;
                if (hours == 1) {
                    time = MyApplication.getInstance().getResources().getString(R.string.TRANS_1_HOUR);
                } else if (hours > 1) {
                    time = String.format(MyApplication.getInstance().getResources().getString(R.string.TRANS_HOURS_ANDROID), hours);
                }
            } else if (totalMinutes == 1) {
                time = MyApplication.getInstance().getResources().getString(R.string.TRANS_1_MINUTE);
            } else {
                time = MyApplication.getInstance().getResources().getString(R.string.TRANS_NOW);
            }

            ((TextView) holder.itemView.findViewById(R.id.textView23)).setText(time);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.play(songHistory);
                }
            });
            // Sends the song history entry and the tapped button view to iteract; a tap on the row
            // itself plays it.
            holder.itemView.findViewById(R.id.imageView18).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    NewSliderRecyclerViewAdapter.this.listener.iteract(songHistory, holder.itemView.findViewById(R.id.imageView18));
                }
            });
        } else if (holder instanceof SectionHeaderViewHolder) {
            final SectionHeader sectionHeader = (SectionHeader) this.items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.textView16)).setText(sectionHeader.getTitle());
        } else if (holder instanceof TextPieceViewHolder) {
            // The movement method is set on every bind so that link spans in this text respond to
            // taps.
            final CharSequence text = (CharSequence) this.items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.textView35)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) holder.itemView.findViewById(R.id.textView35)).setText(text);
        }
    }

    /**
     * viewType is whatever getItemViewType returned for a position. Each case must therefore build
     * the holder class that onBindViewHolder checks for that item's class.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case VIEW_TYPE_RADIO: {
                return new RadioViewHolder();
            }
            case VIEW_TYPE_PROGRAM: {
                return new ProgramViewHolder();
            }
            case VIEW_TYPE_EVENT: {
                return new EventViewHolder();
            }
            case VIEW_TYPE_PODCAST: {
                return new PodcastViewHolder();
            }
            case VIEW_TYPE_MUSIC: {
                return new MusicViewHolder();
            }
            case VIEW_TYPE_SONGHISTORY: {
                return new SongHistoryViewHolder();
            }
            case VIEW_TYPE_SECTIONHEADER: {
                return new SectionHeaderViewHolder();
            }
            // Covers VIEW_TYPE_TEXT and any number not listed above.
            default: {
                return new TextPieceViewHolder();
            }
        }
    }

    /**
     * LinkedList.remove removes the first element that equals item. An item that is not in the
     * list changes nothing, but the whole list is still rebound.
     */
    public void removeItem(final Object item) {
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    /**
     * There is a single listener, and this call replaces it. The click handlers read the field
     * when the tap happens, so a replacement also applies to rows that are already bound.
     */
    public void setListener(final NewSliderViewAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row taps. The iteract overloads receive the item and the tapped imageView18
     * view. open serves podcast rows, and play serves radio, music and song history rows.
     */
    public interface NewSliderViewAdapterListener {
        void iteract(final Program program, final View view);

        void iteract(final APIEvent event, final View view);

        void iteract(final Podcast podcast, final View view);

        void iteract(final Playable playable, final View view);

        void open(final Podcast podcast);

        void play(final Playable playable);
    }

    /**
     * Marks a row as a section header by its class. Its title can be changed, but setTitle does
     * not rebind the row, so a change shows only after the adapter is notified.
     */
    public static class SectionHeader {
        private CharSequence title;

        public SectionHeader() {
            this.title = "";
        }

        public SectionHeader(final CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return this.title;
        }

        public void setTitle(final CharSequence title) {
            this.title = title;
        }
    }

    /**
     * Each holder inflates its layout from the application context with no parent. The root layout
     * parameters from the XML are therefore not resolved against the RecyclerView.
     */
    public static class TextPieceViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public TextPieceViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_sliding_list_2_layout, null, false));
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public SectionHeaderViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sliding2_section_text_layout, null, false));
        }
    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public RadioViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sugegstions_sliding_list_2_layout, null, false));
        }
    }

    public static class SongHistoryViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public SongHistoryViewHolder() {
            // Uses the same layout as MusicViewHolder but is a separate view type. Music rows,
            // which hide views, are therefore never reused as song history rows.
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.music_sliding_list_2_layout, null, false));
        }
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public MusicViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.music_sliding_list_2_layout, null, false));
        }
    }

    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public PodcastViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.podcast_sliding_list_2_layout, null, false));
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        /**
         * Uses the same layout as ProgramViewHolder, but is kept as its own view type so that the
         * bind branches for events and programs stay apart.
         */
        public EventViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.programsandevents_sliding_list_2_layout, null, false));
        }
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        private LayoutInflater inflater;

        public ProgramViewHolder() {
            super(((LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.programsandevents_sliding_list_2_layout, null, false));
        }
    }
}
