/*
 * Builds a preference view that lists event reminders from ReminderManager and rebuilds the rows
 * in place whenever the list may have changed. fillWithEvents clears the container and inflates
 * one row per reminder, or a single centered message when there are none. update reruns it on the
 * container from the latest onCreateView. One BroadcastReceiver per preference triggers update,
 * and the view's attach and detach callbacks register and unregister it.
 */
package com.garlano.ituner.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.ReminderManager;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

/**
 * Lists the stored event reminders, each with a delete button. The list is rebuilt when an
 * EVENT_ADDED_EVENT or EVENT_DELETE_REMINDER broadcast arrives.
 */
public class EventRemindersPreference extends Preference {


    /**
     * Set in onCreateView and used by fillWithEvents, so rows cannot be built before the first
     * view is created.
     */
    private LayoutInflater inflater;
    /**
     * Points at the container of the most recently created view; update and the detach check both
     * use it.
     */
    private LinearLayout eventsLayout;



    public EventRemindersPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventRemindersPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRemindersPreference(Context context) {
        super(context);
    }

    private void fillWithEvents(LinearLayout eventsLayout) {
        // Clearing first makes each call a full rebuild, so repeated updates do not duplicate
        // rows.
        eventsLayout.removeAllViews();

        final List<Reminder> remindersEvents = ReminderManager.getInstance().getEventReminders();
        if (remindersEvents.size() == 0) {
            final TextView tv = new TextView(MyApplication.getInstance().getApplicationContext());
            tv.setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_NO_REMINDERS));
            tv.setGravity(Gravity.CENTER);
            eventsLayout.addView(tv, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Holds the list's monitor while iterating, so other code that also synchronizes on
            // this list cannot change it mid-loop.
            synchronized (remindersEvents) {
                for (final Reminder rem : remindersEvents) {
                    final View viewItem = inflater.inflate(R.layout.event_reminder_layout, null, false);

                    final String title = rem.getTitle();
                    // The row shows the next time the reminder fires, computed by Utils from the
                    // reminder.
                    final Calendar calTime = Utils.getNextReminderCalendar(rem);
                    final String locationName = rem.getSubtitle();
                    final long radioId = rem.getRadio_id();

                    ((TextView) viewItem.findViewById(R.id.textTitle)).setText(title);
                    ((TextView) viewItem.findViewById(R.id.textSubTitle)).setText(locationName);
                    // The row's image comes from the Radio record whose id the reminder stores.
                    final String imageURL = Radio.get(MyApplication.getInstance().getDaoSession(), radioId).getImageURL(true);

                    // Any exception from Picasso is swallowed, leaving the row without an image.
                    try {
                        Picasso.with(MyApplication.getInstance().getApplicationContext()).load(imageURL).into((ImageView)viewItem.findViewById(R.id.imageView19));
                    } catch (final Exception ex) {
                    }

                    // Both strings use the same Calendar; a reminder next due at 14:05 on 3 March
                    // shows "03/03" and "14:05".
                    final String date = String.format("%1$td/%1$tm", calTime);
                    final String time = String.format("%1$tH:%1$tM", calTime);

                    final int reminderId = Integer.parseInt(rem.getId());

                    ((TextView) viewItem.findViewById(R.id.textDate)).setText(date);
                    ((TextView) viewItem.findViewById(R.id.textTime)).setText(time);

                    eventsLayout.addView(viewItem, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    // The delete button removes this reminder and rebuilds the whole list at once,
                    // without waiting for a broadcast.
                    viewItem.findViewById(R.id.imageView24).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ReminderManager.getInstance().deleteEventReminder(rem);
                            update();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // Rows are inflated with the application context rather than the preference's own context.
        inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.event_list_preference_layout, null);

        eventsLayout = (LinearLayout) view.findViewById(R.id.events);
        fillWithEvents(eventsLayout);

        // The receiver rebuilds the list on both actions. Deletions made from this view refresh
        // through the click handler.
        // It listens only while the current view is attached to a window.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Clears any earlier registration of this receiver on each attach, then registers
                // it for both actions.
                EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
                EventsHelper.registerReceiver(MyApplication.getInstance().getApplicationContext(),
                        changesReceiver,
                        "com.garlano.mytuner.events.EVENT_ADDED_EVENT",
                        "com.garlano.mytuner.events.EVENT_DELETE_REMINDER");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // onCreateView may have run again and replaced eventsLayout; only the view holding
                // the current container unregisters, so detaching an older view does not stop
                // updates for the newer one.
                if (v.findViewById(R.id.events) == eventsLayout) {
                    EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
                }
            }
        });

        return view;
    }
    class ReminderEventData {
        private ReminderEventData() {
        }
    }

    final BroadcastReceiver changesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action itself and ignores intents that have no action.
            if (intent.getAction() != null && (intent.getAction().equals("com.garlano.mytuner.events.EVENT_ADDED_EVENT")
                    || intent.getAction().equals("com.garlano.mytuner.events.EVENT_DELETE_REMINDER"))) {
                update();
            }
        }

    };

    /**
     * Rebuilds the rows in the current container; requires onCreateView to have run so
     * eventsLayout and inflater are set.
     */
    public void update() {
        fillWithEvents(eventsLayout);
    }
}
