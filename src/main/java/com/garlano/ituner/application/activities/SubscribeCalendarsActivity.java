/*
 * Fetches every team for the app's codename on a background thread and orders them so the default
 * country's teams come first. They are then listed by name. Tapping a team opens
 * ActivitySubscribingCalendars with the team's id, name and country id. The list is attached
 * through a Handler made in onCreate, so the view work runs on the thread that created the
 * activity. When the started activity returns, this screen finishes too, whatever the result code.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.Team;
import com.garlano.mytuner.dataprovider.db.objects.Country;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SubscribeCalendarsActivity extends AppCompatActivity {

	/**
	 * Used both when starting the subscribing activity and when matching its result in
	 * onActivityResult.
	 */
	private static final int SUBSCRIBE_CALENDARS_REQUEST_CODE=12356;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, so a cancelled subscription also closes this screen.
		if (requestCode == SUBSCRIBE_CALENDARS_REQUEST_CODE) {
			finish();
		}
	
	}

	/**
	 * Written by the worker thread once the API call returns.
	 */
	List<Team> allCalendars;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subscribe_calendars);


		// Created in onCreate, so the Handler is bound to the main looper and the posted task runs
		// on the UI thread.
		final Handler handler = new Handler();

		final LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Thread thread = new Thread (new Runnable(){


			// teams of the preferred country first, then the rest, each group sorted by name
			private List<Team> orderCalendars(List<Team> rawlist, Country preferredCountry_){
				
				// For a preferred country id 3 and teams B(3), A(7), C(3), the current list is [B,
				// C] and the rest is [A], giving B, C, A.
				List<Team> retList=new LinkedList<>();
				
				List<Team> currList=new LinkedList<>();
				List<Team> redList=new LinkedList<>();
				
				// The two passes use complementary tests, so each team lands in exactly one of the
				// two groups.
				for (Team xd:rawlist) {
					
					if (xd.getCountryId()== preferredCountry_.getId()) {
						currList.add(xd);
					}
					
				}
				
				Comparator<Team> alphaComparator = new Comparator<Team>() {

					public int compare(Team lhs, Team rhs) {
						// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"; a
						// team with a null name throws here.
						return lhs.getName().compareTo(rhs.getName());
					}

				};
				
				Collections.sort(currList,alphaComparator);
				
				for (Team xd:rawlist) {
									
					if (xd.getCountryId() != preferredCountry_.getId()) {
						redList.add(xd);
					}
					
				}	
				
				Collections.sort(redList,alphaComparator);

				retList.addAll(currList);
				retList.addAll(redList);
						
				return retList;
				
			}

			@Override
			public void run() {

				// The network call runs here, off the UI thread; the ListView is only touched
				// inside the posted task.
				allCalendars = API.getAllTeams(AppSettingsManager.getInstance().getAppCodename());

				final List<Team> calendars = orderCalendars(allCalendars, Preferences.getDefaultCountry());

				
				Runnable initialization_task = new Runnable() {
						
						@Override
						public void run() {
						
							ListView listIt = (ListView) findViewById(R.id.listIt);
							
							listIt.setAdapter(new ListAdapter() {

								private DataSetObserver observer;


								@Override
								public boolean areAllItemsEnabled() {

									return true;
								}

								@Override
								public int getCount() {

									return calendars.size();
								}

								@Override
								public Object getItem(int position) {

									return calendars.get(position);
								}

								@Override
								public long getItemId(int position) {

									return position;
								}

								@Override
								public int getItemViewType(int position) {

									return 0;
								}

								@Override
								public View getView(final int position, View convertView,
													ViewGroup parent) {

									// Rows are inflated only when none is recycled; the text and
									// click listener are reset on every bind, so a reused row
									// shows its new team.
									if (convertView==null){
										convertView = inflater.inflate(R.layout.tobesubscribed_calendar_layout, null, false);
									}

									((TextView)convertView.findViewById(R.id.textView40)).setText(calendars.get(position).getName());

									convertView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											// The extras carry the tapped team's id, name and
											// country id to the subscribing screen.
											Intent intent = new Intent(SubscribeCalendarsActivity.this,ActivitySubscribingCalendars.class);

											intent.putExtra("TEAMID", calendars.get(position).getTeamId());
											intent.putExtra("TEAMNAME", calendars.get(position).getName());
											intent.putExtra("COUNTRYID", calendars.get(position).getCountryId());

											startActivityForResult(intent, SUBSCRIBE_CALENDARS_REQUEST_CODE);
										}
									});
									return convertView;
								}

								@Override
								public int getViewTypeCount() {

									return 1;
								}

								@Override
								public boolean hasStableIds() {

									return true;
								}

								@Override
								public boolean isEmpty() {

									return calendars.isEmpty();
								}

								@Override
								public boolean isEnabled(int position) {

									return true;
								}

								@Override
								public void registerDataSetObserver(
										DataSetObserver observer) {

									this.observer=observer;
								}

								@Override
								public void unregisterDataSetObserver(
										DataSetObserver observer) {
								}
								

							});
							
							listIt.requestLayout();
				        }   
				};			
				
				handler.post(initialization_task);

			}
			
		});

		thread.start();


		// The back view closes the screen without waiting for the team list to load.
		final View back = findViewById(R.id.textView39);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
		
	}
}
