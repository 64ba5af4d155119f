/*
 * Lists the calendar subscriptions offered for one team and lets the user subscribe to one of
 * them. onCreate reads the team id, name and country id, fetches the calendars from API on a
 * worker thread, then posts back to the main thread to attach a hand-written ListAdapter over the
 * shared allCalendars field. Tapping a row subscribes through CalendarSubscriptionsManager and
 * finishes with result 1. Tapping the textView39 view finishes with result 0 and subscribes
 * nothing. The adapter is set only after the fetch returns, so the list shows nothing until then.
 */
package com.garlano.ituner.application.activities;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.RadioCalendarSubscription;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitySubscribingCalendars extends AppCompatActivity {
    private static final int REQUEST_WRITE_PERMISSION_CALENDAR = 3245;
    /**
     * Team id passed to the API query and to the subscription; 0 when no value was supplied.
     */
    private long teamid;
    private String teamName;
    private int lastPosition;
    private long countryId;
    /**
     * Assigned by the worker thread before it posts to the handler, so it is set before any
     * adapter method reads it.
     */
    private List<RadioCalendarSubscription> allCalendars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_calendars);
        teamid = 0;
        if (savedInstanceState != null) {
            teamid = savedInstanceState.getLong("TEAMID", 0);
            teamName = savedInstanceState.getString("TEAMNAME");
            countryId = savedInstanceState.getLong("COUNTRYID", 0);
        }
        // Intent values are read after the saved state, so whenever getIntent() is non-null they
        // override it, with 0 or null for a missing extra.
        Intent intent = getIntent();
        if (intent != null) {
            teamid = intent.getLongExtra("TEAMID", 0);
            teamName = intent.getStringExtra("TEAMNAME");
            countryId = intent.getLongExtra("COUNTRYID", 0);
        }

        final String locale = getResources().getConfiguration().locale.toString();
        // The row inflater comes from the application context, not from this activity.
        final LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created on the main thread in onCreate, so its posted runnables run where views may be
        // touched.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread; locale is captured beforehand as a
                // final local for the inner class.
                allCalendars = API.getTeamCalendars(teamid, AppSettingsManager.getInstance().getAppCodename(), locale, Preferences.getDeviceToken(), LoginUtils.getUserToken());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ListView listView = (ListView) findViewById(R.id.listIt);
                        // Every adapter method reads allCalendars directly instead of keeping its
                        // own copy.
                        listView.setAdapter(new ListAdapter() {
                            private DataSetObserver dataSetObserver;

                            @Override
                            public boolean isEmpty() {
                                return allCalendars.isEmpty();
                            }

                            @Override
                            public int getCount() {
                                return allCalendars.size();
                            }

                            @Override
                            public long getItemId(int position) {
                                // The position doubles as the id; hasStableIds returning true
                                // depends on the list keeping its order once set.
                                return position;
                            }

                            @Override
                            public boolean hasStableIds() {
                                return true;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                if (convertView == null) {
                                    // A row is inflated only when no recycled view is offered, so
                                    // every later step must overwrite any row state it sets.
                                    convertView = inflater.inflate(R.layout.row_icon_and_text, null, false);
                                }
                                // Each row looks up its Radio in the local database by the
                                // subscription's radio id.
                                Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), allCalendars.get(position).getRadioId());
                                ((TextView) convertView.findViewById(R.id.tv_title)).setText(radio.getTitle(MyApplication.getInstance().getApplicationContext()));
                                ((TextView) convertView.findViewById(R.id.tv_subtitle)).setText(radio.getSubTitle(MyApplication.getInstance().getApplicationContext()));
                                String radioImage = radio.getImageURL(true);
                                // A null or empty image URL falls through to the placeholder
                                // branch.
                                if (radioImage != null && !radioImage.equals("")) {
                                    try {
                                        // Any exception from starting the image load is swallowed.
                                        Picasso.with(ActivitySubscribingCalendars.this).load(radioImage).into(((ImageView) convertView.findViewById(R.id.iv_icon)));
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                                    // Cancelling first stops a pending load for an earlier row
                                    // from replacing the placeholder in this recycled view later.
                                    Picasso.with(ActivitySubscribingCalendars.this).cancelRequest(iconView);
                                    iconView.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
                                }
                                // The progress indicator and right-hand button in the shared row
                                // layout are not used here.
                                convertView.findViewById(R.id.sb_icon_progress).setVisibility(View.GONE);
                                convertView.findViewById(R.id.ib_right_icon).setVisibility(View.GONE);
                                // The listener captures this call's final position and is replaced
                                // each time the view is rebound.
                                convertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CalendarSubscriptionsManager.getInstance().subscribe(teamid, teamName, countryId, allCalendars.get(position));
                                        // Result 1 tells the caller that a subscription was made.
                                        setResult(1);
                                        finish();
                                    }
                                });
                                return convertView;
                            }

                            @Override
                            public int getItemViewType(int position) {
                                return 0;
                            }

                            @Override
                            public void registerDataSetObserver(DataSetObserver observer) {
                                // The observer is stored but never called, since the data is set
                                // only once.
                                dataSetObserver = observer;
                            }

                            @Override
                            public void unregisterDataSetObserver(DataSetObserver observer) {

                            }

                            @Override
                            public int getViewTypeCount() {
                                return 1;
                            }

                            @Override
                            public Object getItem(int position) {
                                return allCalendars.get(position);
                            }

                            @Override
                            public boolean areAllItemsEnabled() {
                                return true;
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                return true;
                            }
                        });
                        // Asks the list to lay out again now that it has an adapter.
                        listView.requestLayout();
                    }
                });
            }
        }
        ).start();

        findViewById(R.id.textView39).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 0 reports that the screen closed without a subscription.
                setResult(0);
                finish();
            }
        });
    }
}
