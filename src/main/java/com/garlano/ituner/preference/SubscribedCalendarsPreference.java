/*
 * Shows the user's team-radio calendar subscriptions inside a settings screen as one inflated row
 * per subscription, each titled with the team name followed by the radio name in parentheses.
 * Tapping imageView23 unsubscribes that entry and rebuilds the list, while the title, imageView20,
 * imageView19 and lastContainer all open the reminders screen for that subscription's sport. A
 * broadcast receiver rebuilds the list on calendar add and remove events; it is registered when a
 * view is created and when it attaches, and unregistered on detach. The calendarsLayout field is
 * shared by onCreateView, update and the detach check, so update needs onCreateView to have run
 * first.
 */
package com.garlano.ituner.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.CalendarSubscriptionsManager;
import com.garlano.ituner.application.activities.SportsRemindersListActivity;
import com.garlano.ituner.application.activities.SubscribeCalendarsActivity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.List;

public class SubscribedCalendarsPreference extends Preference
{
    /**
     * Container of the most recently created view. It is null until onCreateView runs, and each
     * new view replaces it, so update always rebuilds the newest list.
     */
    private LinearLayout calendarsLayout;

    public SubscribedCalendarsPreference(Context context)
    {
        super(context);
    }

    public SubscribedCalendarsPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SubscribedCalendarsPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Passes the sport id under the "SPORTSID" extra. The NEW_TASK flag lets startActivity work
     * even when the preference's context is not an Activity.
     */
    private void callEditReminders(CalendarSubscriptionsManager.TeamRadioCalendarSubscription subscription) 
    {
        final Intent intent = new Intent(getContext(), SportsRemindersListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SPORTSID", subscription.getSportId());
        getContext().startActivity(intent);
    }

    private void fillWithSubscribedCalendars(final LayoutInflater inflater,final LinearLayout calendarsLayout)
    {
        // Clearing first makes every call a full rebuild from the manager's current list, so
        // repeated updates never stack duplicate rows; an empty list leaves the container empty.
        calendarsLayout.removeAllViews();
        final List<CalendarSubscriptionsManager.TeamRadioCalendarSubscription> calendars = CalendarSubscriptionsManager.getInstance().getTRSubscribedCalendars();
        for(final CalendarSubscriptionsManager.TeamRadioCalendarSubscription cal : calendars)
        {
            View convertView = inflater.inflate(R.layout.subscribed_calendar_layout, null,false);
            // The radio is looked up per row by the id stored in the subscription; for a team
            // "Team A" on radio "Radio B" the title reads "Team A(Radio B)", with no space before
            // the parenthesis.
            Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(),cal.getCalendarSubscription().getRadioId());
            ((TextView)convertView.findViewById(R.id.textTitle)).setText(cal.getTeamName()+"("+radio.getName()+")");

            calendarsLayout.addView(convertView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            convertView.findViewById(R.id.imageView23).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarSubscriptionsManager.getInstance().unsubscribe(cal);
                    // Rebuilding right after unsubscribing removes the row at once, without
                    // waiting for a broadcast.
                    update();
                }
            });

            convertView.findViewById(R.id.imageView20).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callEditReminders(cal);
                }
            });

            convertView.findViewById(R.id.imageView19).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callEditReminders(cal);                }
            });

            convertView.findViewById(R.id.textTitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callEditReminders(cal);
                }
            });

            convertView.findViewById(R.id.lastContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callEditReminders(cal);
                }
            });
        }
    }

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any other action reaching this receiver is ignored.
            if (intent.getAction().equals("com.garlano.mytuner.events.ADD_CALENDAR") ||
                    intent.getAction().equals("com.garlano.mytuner.events.REMOVE_CALENDAR")) {
                update();
            }
        }
    };


    @Override
    protected View onCreateView(ViewGroup parent) 
    {
        // The default view built by the superclass is discarded; the custom layout below replaces
        // it.
        super.onCreateView(parent);

        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View v = inflater.inflate(R.layout.subscribed_list_preference_layout,null);

        calendarsLayout = (LinearLayout)v.findViewById(R.id.calendars);
        // Filling immediately means the row shows the current subscriptions the first time it is
        // displayed.
        fillWithSubscribedCalendars(inflater, calendarsLayout);

        //Subscribe to new calendars
        v.findViewById(R.id.textView37).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(final View v) 
            {
                final Intent intent = new Intent(getContext(), SubscribeCalendarsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        //Refresh the list when calendars are added or removed
        EventsHelper.unregisterReceiver(getContext(), eventReceiver);
        // Unregistering first means that building the view again re-registers the same receiver
        // instead of adding it on top of an earlier registration.
        EventsHelper.registerReceiver(getContext(), eventReceiver, "com.garlano.mytuner.events.ADD_CALENDAR", "com.garlano.mytuner.events.REMOVE_CALENDAR");

        // Listen only while the current view is attached to a window.
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(final View view)
            {
                EventsHelper.unregisterReceiver(getContext(), eventReceiver);
                // Re-registering on every attach restores updates after a detach had stopped them.
                EventsHelper.registerReceiver(getContext(), eventReceiver, "com.garlano.mytuner.events.ADD_CALENDAR", "com.garlano.mytuner.events.REMOVE_CALENDAR");
            }

            @Override
            public void onViewDetachedFromWindow(final View view)
            {
                // A preference can create several views over time; only a view whose container is
                // still the one stored in calendarsLayout stops the receiver, so detaching an
                // older view does not cut off updates for a newer one.
                if (view.findViewById(R.id.calendars) == calendarsLayout)
                {
                    EventsHelper.unregisterReceiver(getContext(), eventReceiver);
                }
            }
        });

        return v;
    }

    /**
     * Rebuilds the list of subscribed calendars.
     */
    public void update()
    {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses whichever container onCreateView stored last.
        fillWithSubscribedCalendars(inflater, calendarsLayout);
    }

}
