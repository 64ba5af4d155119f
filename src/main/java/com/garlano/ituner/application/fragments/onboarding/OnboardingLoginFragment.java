/*
 * Hosts the account screens of onboarding in a child container, starting with registration. A
 * local broadcast for the sign-in event swaps in the login screen. LoginNavigationListener
 * callbacks push the password recovery screens. Each screen pushed this way goes on the child back
 * stack, and onCancel pops the newest one. The receiver is only registered between onStart and
 * onStop.
 */
package com.garlano.ituner.application.fragments.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.application.fragments.login.LoginFragment;
import com.garlano.ituner.application.fragments.login.LoginNavigationListener;
import com.garlano.ituner.application.fragments.login.PasswordRecoveryConfirmationFragment;
import com.garlano.ituner.application.fragments.login.PasswordRecoveryFragment;
import com.garlano.ituner.application.fragments.login.RegisterFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

public class OnboardingLoginFragment extends Fragment implements LoginNavigationListener {

    /**
     * Broadcast receiver that opens the login screen when requested
     */
    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts with a null intent or a null action are ignored.
            String action = intent != null ? intent.getAction() : null;

            if (action == null)
                return;

            switch (action) {
                case "com.garlano.mytuner.events.SIGN_IN_FRAGMENT":

                    LoginFragment fr = LoginFragment.newInstance();
                    fr.setSource(0);
                    showFragment(fr, "login");

                    break;
                default:
                    break;
            }
        }
    };

    public OnboardingLoginFragment() {
    }

    public static OnboardingLoginFragment newInstance() {
        return new OnboardingLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_onboarding_login, container, false);


        return v;

    }



    @Override
    public void onStart() {
        super.onStart();

        // Each start puts the register screen in the container without adding a back stack entry,
        // replacing whatever was shown before.
        getChildFragmentManager().beginTransaction().replace(R.id.container, RegisterFragment.newInstance()).commit();

        // Register for the sign-in navigation event
        EventsHelper.registerReceiver(getContext(), mLoginReceiver, "com.garlano.mytuner.events.SIGN_IN_FRAGMENT");




    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with the registration in onStart, so sign-in broadcasts are only handled while
        // the fragment is started.
        EventsHelper.unregisterReceiver(getContext(), mLoginReceiver);


    }





    /**
     * Pushes frag under the given name so onCancel or Back returns to the previous screen. The
     * four animations cover enter, exit, pop enter and pop exit.
     */
    private void showFragment(Fragment frag, String name) {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(name);
        transaction.setCustomAnimations(R.anim.slide_in_left, 0, R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.container, frag);
        transaction.commit();
    }

    @Override
    public void onNavigateToRecovery(String email) {

        showFragment(PasswordRecoveryFragment.newInstance(email), "onNavigateToRecovery");

    }

    @Override
    public void onNavigateToRecoveryConfirmation(String email) {

        showFragment(PasswordRecoveryConfirmationFragment.newInstance(email), "onNavigateToRecoveryConfirmation");

    }

    @Override
    public void onCancel() {

        // Takes the newest back stack entry and pops it inclusively by id, undoing the most recent
        // showFragment.
        FragmentManager.BackStackEntry bse = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount()-1);

        if(bse != null)
            getChildFragmentManager().popBackStack(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }
}
