/*
 * Shows the reminders stored for one sports id in a list, where each row has a title, subtitle,
 * radio image, next date and time, and a delete button. The id comes from the saved state when the
 * activity is recreated, otherwise from the launching intent. The list is rebuilt in onStart and
 * after a delete from a row. It is also rebuilt whenever an added-event or delete-reminder
 * broadcast arrives while the receiver is registered, from onResume until onStop. MyListAdapter
 * holds the rows itself and notifies its observers on every add and clear.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class SportsRemindersListActivity extends AppCompatActivity {
 
	/**
	 * The receiver reloads on both the added and the delete-reminder actions. A delete made from
	 * this screen reloads through deleteItAndUpdate.
	 */
	final BroadcastReceiver changesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The null check keeps the string comparisons below from running on a broadcast that
			// has no action.
			if (intent.getAction() != null) {
				if (intent.getAction().equals("com.garlano.mytuner.events.EVENT_ADDED_EVENT")
						|| intent.getAction().equals("com.garlano.mytuner.events.EVENT_DELETE_REMINDER")) {
					update();
				}
			}
		}
	};
	
	private ListView listView;
	private MyListAdapter adapter;
	private long sportsid;

	/**
	 * Clearing first means a reload never duplicates rows; each addItem notifies observers again,
	 * so n reminders give n + 1 onChanged calls.
	 */
	private void update() {
		adapter.clearItems();
		List<Reminder> reminders = ReminderManager.getInstance().getEventRemindersFromCalendar(sportsid);
		// Holding the list's monitor while iterating means code that synchronizes on the same list
		// cannot change it during the loop.
		synchronized (reminders) {
			for(Reminder r:reminders){
				adapter.addItem(r);
			}
		}
	}

	@SuppressWarnings("ALL")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sports_reminders_list);

		// The id falls back to 0 when neither the saved state nor the intent carries the
		// "SPORTSID" key.
		sportsid = 0;

		if (savedInstanceState!=null) 
			sportsid = savedInstanceState.getLong("SPORTSID", 0);
		else {
			Intent intent = getIntent();
			if (intent!=null){
				sportsid = intent.getLongExtra("SPORTSID", 0);
			}
		}
	
		listView = (ListView) findViewById(R.id.list);
		// The adapter starts empty; onStart, which runs after onCreate, fills it through update.
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

		// The receiver is registered on the application context, so onStop must unregister this
		// same receiver instance through the same context.
		EventsHelper.registerReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver, 
				"com.garlano.mytuner.events.EVENT_ADDED_EVENT", 
				"com.garlano.mytuner.events.EVENT_DELETE_REMINDER");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putLong("SPORTSID", sportsid);

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStart() {

		super.onStart();

		// Reloading on every start picks up changes made while the screen was stopped and no
		// broadcast could be received.
		update();

	}

	@Override
	public void onStop() {


		super.onStop();

		EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);

	}

	
	
	/**
	 * Reminders and list observers are kept in two Vectors, and every change to the rows is pushed
	 * to all registered observers.
	 */
	class MyListAdapter implements ListAdapter {
	
		private final Vector<Reminder> items = new Vector<>();	
		private final Vector<DataSetObserver> listeners = new Vector<>();

		private final LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		/**
		 * Deletes through ReminderManager, then reloads the whole list from storage rather than
		 * removing the single row.
		 */
		private void deleteItAndUpdate(Reminder r, long sportsid){
			ReminderManager.getInstance().deleteSportsEventReminder(r, sportsid);
			update();
		}

		private void notifyAllObservers() {

			for (DataSetObserver o:listeners)
				o.onChanged();

		}

		public void addItem(Reminder r) {

			items.addElement(r);

			notifyAllObservers();

		}

		@Override
		public boolean areAllItemsEnabled() {

			return true;

		}

		public void  clearItems() {

			items.clear();

			notifyAllObservers();

		}

		@Override
		public int getCount() {

			return items.size();

		}

		@Override
		public Object getItem(int position) {

			return items.elementAt(position);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final Reminder r = items.elementAt(position);
			
			// a fresh row is inflated every time, the recycled view is not reused
			convertView = inflater.inflate(R.layout.event_reminder_layout, null, false);
			
			String txtTitle = r.getTitle();
			
			// For a reminder due on 5 March at 14:07, the two formats below give "05/03" and
			// "14:07".
			Calendar nextReminder = Utils.getNextReminderCalendar(r);
			
			String subtitle = r.getSubtitle();
			long radioid = r.getRadio_id();
			
			TextView textTitle = (TextView) convertView.findViewById(R.id.textTitle);
			textTitle.setText(txtTitle);
			
			TextView textSubTitle = (TextView) convertView.findViewById(R.id.textSubTitle);
			textSubTitle.setText(subtitle);
			

			// The radio is looked up by id in the DAO session on every row bind.
			final Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), radioid);

			String URL;

			URL = radio.getImageURL(true);

			// Any failure in loading the image is swallowed, so the row still shows its text.
			try {
			    Picasso.with(MyApplication.getInstance().getApplicationContext()).load(URL).into((ImageView) convertView.findViewById(R.id.imageView19));
	        } catch (Exception e) {}

			String nextDate = String.format("%1$td/%1$tm", nextReminder);
			String nextTime = String.format("%1$tH:%1$tM", nextReminder);
			Integer.valueOf(r.getId());

			TextView textDate = (TextView) convertView.findViewById(R.id.textDate);
			textDate.setText(nextDate);

			TextView textTime = (TextView) convertView.findViewById(R.id.textTime);
			textTime.setText(nextTime);

			View imgDeleteAlarm = convertView.findViewById(R.id.imageView24);
			imgDeleteAlarm.setOnClickListener(new View.OnClickListener() {
				
			    @Override
			    public void onClick(View v) {
			    	// The click captures this row's reminder and the activity's current sports id.
			    	deleteItAndUpdate(r, sportsid);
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

			return items.isEmpty();

		}

		@Override
		public boolean isEnabled(int position) {

			return true;

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

			// ListView registers here; notifyAllObservers calls every observer in this Vector.
			listeners.addElement(observer);

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

			listeners.removeElement(observer);

		}

	}
}
