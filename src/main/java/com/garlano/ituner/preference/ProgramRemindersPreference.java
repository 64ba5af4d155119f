/*
 * A settings row that lists the user's program reminders, each with a title, subtitle, radio
 * image, next date and time, and a delete icon. onCreateView inflates the container and fills it
 * from ReminderManager. update rebuilds the list; it runs after a click on a delete icon and when
 * the receiver hears an added-program or delete-reminder event. The receiver is registered while
 * the created view is attached to a window. update relies on onCreateView having set the inflater
 * and the container first.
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
import java.util.Collections;
import java.util.List;

public class ProgramRemindersPreference extends Preference {
	private LinearLayout programsLayout;
	/**
	 * Set in onCreateView from the application context; fillWithPrograms needs it to inflate each
	 * row.
	 */
	private LayoutInflater inflater;

	final BroadcastReceiver changesReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				// Only the added-program and delete-reminder actions trigger a rebuild. Any other action delivered here is ignored.
				if (intent.getAction().equals("com.garlano.mytuner.events.EVENT_ADDED_PROGRAM")
						|| intent.getAction().equals("com.garlano.mytuner.events.EVENT_DELETE_REMINDER")) {
					update();
				}
			}
		}
	};

	public ProgramRemindersPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramRemindersPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramRemindersPreference(Context context) {
		super(context);

	}

	private void fillWithPrograms(LinearLayout root) {

		// Clears the old rows first, so every call rebuilds the whole list and repeated updates
		// never duplicate rows.
		root.removeAllViews();

		final List<Reminder> remindersPrograms = ReminderManager.getInstance().getProgramReminders();
		// Reverses the returned list in place, so rows appear in the opposite order to the one
		// ReminderManager returns.
		Collections.reverse(remindersPrograms);

		// An empty list gives a single centered no-reminders message instead of rows.
		if (remindersPrograms.size() == 0) {
			TextView noRemindersText = new TextView(MyApplication.getInstance().getApplicationContext());
			noRemindersText.setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_NO_REMINDERS));
			noRemindersText.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			root.addView(noRemindersText, lp);
			return;
		}


		for (final Reminder rem : remindersPrograms) {
			final View pro = inflater.inflate(R.layout.program_reminder_layout, null, false);
			((TextView) pro.findViewById(R.id.textTitle)).setText(rem.getTitle());
			((TextView) pro.findViewById(R.id.textSubTitle)).setText(rem.getSubtitle());

			Radio r = Radio.get(MyApplication.getInstance().getDaoSession(), rem.getRadio_id());
			try {
				// Any exception from the radio lookup or the image load is swallowed; the row
				// stays, without an image.
				Picasso.with(MyApplication.getInstance().getApplicationContext()).load(r.getImageURL(true)).into(((ImageView) pro.findViewById(R.id.imageView19)));
			} catch (Exception e) {
			}

			Calendar nextReminderCalendar = Utils.getNextReminderCalendar(rem);

			// Formats day/month and 24-hour time; for example, 5 March at 14:07 gives "05/03" and
			// "14:07".
			String date = String.format("%1$td/%1$tm", nextReminderCalendar);
			String time = String.format("%1$tH:%1$tM", nextReminderCalendar);

			// Repeating reminders show the "all" label in place of a single date, and their time
			// is still shown.
			if (Utils.checkReminderRepeating(rem))
				date = MyApplication.getInstance().getString(R.string.TRANS_GENERAL_ALL);
			((TextView) pro.findViewById(R.id.textDate)).setText(date);
			((TextView) pro.findViewById(R.id.textTime)).setText(time);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			root.addView(pro, lp);
			pro.findViewById(R.id.imageView22).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletes the reminder and then rebuilds the list, so the row disappears at
					// once without waiting for an event.
					ReminderManager.getInstance().deleteProgramReminder(rem);
					update();
				}
			});


		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.program_list_preference_layout, null);
		programsLayout = (LinearLayout) v.findViewById(R.id.programs);

		fillWithPrograms(programsLayout);

		// Registered after the first fill, so the list already shows the current reminders when
		// events start arriving. It listens only while the current view is attached to a window.
		v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				// Unregistering first keeps a view that is attached again from registering the
				// same receiver twice.
				EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
				EventsHelper.registerReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver,
						"com.garlano.mytuner.events.EVENT_ADDED_PROGRAM",
						"com.garlano.mytuner.events.EVENT_DELETE_REMINDER"
				);
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				// Unregisters only if this view's container is still the current one. When a newer
				// view has replaced it, detaching the old view leaves the newer view's
				// registration in place.
				if (view.findViewById(R.id.programs) == programsLayout) {
					EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
				}
			}
		});

		return v;
	}

	public void update() {
		fillWithPrograms(programsLayout);
	}


}
