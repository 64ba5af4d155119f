/*
 * Hosts the login flow's screens in one container: it starts on a registration screen, then swaps
 * in sign-in and password-recovery fragments through a shared back-stack helper. Fragments ask for
 * moves through the navigation-listener callbacks, and broadcast events close the activity or open
 * the sign-in screen. A broadcast receiver is registered in onStart and removed in onStop, so
 * events are only handled while the activity is visible. An integer source value is read from
 * saved state or the launch intent, kept across recreation, and handed to each sign-in fragment it
 * opens.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.garlano.ituner.application.fragments.login.LoginFragment;
import com.garlano.ituner.application.fragments.login.LoginNavigationListener;
import com.garlano.ituner.application.fragments.login.PasswordRecoveryConfirmationFragment;
import com.garlano.ituner.application.fragments.login.PasswordRecoveryFragment;
import com.garlano.ituner.application.fragments.login.RegisterFragment;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginNavigationListener {

	/**
	 * Reacts to login events: a logged-in event closes the activity, a logged-out event is only
	 * logged, and a sign-in request opens a fresh sign-in fragment carrying the current source. A
	 * null intent or action is ignored.
	 */
	private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = null == intent ? null : intent.getAction();
			if (action == null) {
				return;
			}

			if ("com.garlano.mytuner.events.LOGIN_LOGGEDIN".equals(action)) {
				finish();
			 }

			if ("com.garlano.mytuner.events.LOGIN_LOGGEDOUT".equals(action)) {
				Log.d("LOGIN", "LOGIN");
			}
			if ("com.garlano.mytuner.events.SIGN_IN_FRAGMENT".equals(action)) {
				LoginFragment fragment = LoginFragment.newInstance();
				fragment.setSource(source);
				showFragment(fragment, "");
			}
		}
	};

	//-------------------------------------------------------------------

	private int source;

	//-----------------
	// Getters/Setters
	//-----------------

	public int getSource() {
		return source;
	}
	public void setSource(final int source) {
		this.source = source;
	}

	//-------------------------------------------------------------------
	// ACTIVITY/FRAGMENT MANAGEMENT
	//-------------------------------------------------------------------

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If a user is already logged in, the activity is asked to close.
		if (LoginUtils.isLogged()) {
			finish();
		}

	    Intent i = getIntent();
		// Saved state wins over the intent so a recreated activity keeps its source; for example,
		// saved 5 with intent extra 1 gives 5.
		if (savedInstanceState != null) {
			source = savedInstanceState.getInt("SOURCE", 3);
		} else if (i != null) {
			source = i.getIntExtra("SOURCE", 3);
		} else {
			source = 3;
		}

		setContentView(R.layout.activity_login);

		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
		if (btnClose != null) {
			btnClose.setOnClickListener(this);
		}

		// The first screen is only added on a fresh start; after recreation the fragment manager
		// restores the previous fragments itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container,
					RegisterFragment.newInstance()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_close) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The source is stored before the super call so it is part of the state that is saved.
		outState.putInt("SOURCE", source);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		outState.putInt("SOURCE", source);
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		source = savedInstanceState.getInt("SOURCE", 3);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so each start has one matching unregister.
		EventsHelper.registerReceiver(this, mLoginReceiver,

				"com.garlano.mytuner.events.LOGIN_LOGGEDIN", "com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
				"com.garlano.mytuner.events.LOGIN_IN_PROGRESS", "com.garlano.mytuner.events.SIGN_IN_FRAGMENT");

	}


	@Override
	public void onStop() {
		super.onStop();
		EventsHelper.unregisterReceiver(this,  mLoginReceiver);
	}

	/**
	 * Replaces the container content and adds the change to the back stack, so Back returns to the
	 * previous screen. The animations are: new fragment slides in from the left, the old one has
	 * no exit animation, and on pop the screens slide in from the right and out to the left.
	 */
	private void showFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(tag);
		transaction.setCustomAnimations(
				R.anim.slide_in_left, 0,
				R.anim.slide_in_right, R.anim.slide_out_left);
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}

	//-------------------------------------------------------------------
	// LoginNavigationListener Implementations
	//-------------------------------------------------------------------

	@Override
	public void onNavigateToRecovery(String startEmail) {
		showFragment(PasswordRecoveryFragment.newInstance(startEmail), "onNavigateToRecovery");
	}

	@Override
	public void onNavigateToRecoveryConfirmation(String email) {
		showFragment(PasswordRecoveryConfirmationFragment.newInstance(email), "onNavigateToRecoveryConfirmation");
	}

	@Override
	public void onCancel() {
		// Pops the newest back-stack entry, inclusive, returning to the screen that was showing
		// before it.
		FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		if(entry != null)
			getSupportFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
