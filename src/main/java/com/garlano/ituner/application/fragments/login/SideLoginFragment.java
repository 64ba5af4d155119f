/*
 * Shows the user's state in a side panel: either a login button or a profile picture and name, the
 * default country's flag, and how many badge tasks remain, with a progress bar. onCreateView looks
 * up the widgets and sends clicks to onClick, which opens the login screen, a country dialog or
 * the badges screen. setupViews reads the current state from LoginUtils, Preferences and
 * BadgesHelpers and rewrites every widget. It runs on each onStart, and again whenever the
 * receiver registered in onStart gets a login, logout, country or badge event, until onStop
 * unregisters it.
 */
package com.garlano.ituner.application.fragments.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.application.activities.BadgesActivity;
import com.garlano.ituner.application.activities.LoginActivity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.picasso.transformations.CircleImageTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

public class SideLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Refreshes the panel on login, logout, default-country and badge-completion broadcasts. It is
     * registered only between onStart and onStop, so events sent while the fragment is stopped are
     * missed.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {

        // Bound to the looper of the thread that constructs the fragment, so each posted
        // setupViews call runs on that thread.
        private final Handler handler = new Handler();

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action is ignored, and any action not listed below falls
            // through the switch with no effect.
            String actionName = intent != null ? intent.getAction() : null;
            if (actionName == null) {
                return;
            }
            switch (actionName) {
                case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
                case "com.garlano.mytuner.events.LOGIN_LOGGEDOUT":
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED":
                    // Run on UI thread to process model updates
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupViews();
                        }
                    });
                    break;
            }
        }
    };

    private TextView mTvUserName;
    private ImageView mIvProfilePic;

    private Button mBtnLogin;
    private ImageButton mIbChooseCountry;

    private TextView mTvTasksLeft;
    private ProgressBar mPbTasksLeft;

    public SideLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Each call overwrites visibility, text and images from the current state, so repeated events
     * just redraw. It returns early when the fragment has no view, for example when a refresh
     * posted by the receiver runs after the view is destroyed.
     */
    private void setupViews() {
        if (getView() == null) {
            return;
        }

        boolean isLogged = LoginUtils.isLogged();

        if (mBtnLogin != null) {
            // The login button and the profile picture and name are shown only one way round, both
            // driven by the same isLogged flag.
            mBtnLogin.setVisibility(isLogged ? View.GONE : View.VISIBLE);
        }

        if (mIvProfilePic != null) {
            mIvProfilePic.setVisibility(isLogged ? View.VISIBLE : View.GONE);

            String url = LoginUtils.getUserPictureUrl();
            Drawable placeholder = AppCompatDrawableManager.get().
                    getDrawable(getContext(), R.drawable.mytuner_vec_user_placeholder);

            // A non-empty URL is loaded and cropped to a circle, with the placeholder shown while
            // loading and on failure. Without a URL the placeholder is set directly, which also
            // replaces the picture of a user who has logged out.
            if (url != null  && !url.isEmpty()) {
                Picasso.with(getContext()).
                        load(url).
                        placeholder(placeholder).
                        error(placeholder).
                        transform(new CircleImageTransformation()).
                        into(mIvProfilePic);
            } else {
                mIvProfilePic.setImageDrawable(placeholder);
            }
        }

        if (mTvUserName != null) {
            String userName = LoginUtils.getUserName();
            // A null name becomes empty text, so a previous user's name does not linger after
            // logout.
            mTvUserName.setText(userName == null || userName.isEmpty() ? "" : userName);
            mTvUserName.setVisibility(isLogged ? View.VISIBLE : View.GONE);
        }

        // Country picker
        try {
            Country defaultCountry = Preferences.getDefaultCountry();
            if (mIbChooseCountry != null && defaultCountry != null) {
                // The value from getImageURL(false) is treated as a drawable resource name and
                // resolved at runtime in the app package. A result of 0 means no such resource
                // exists, and the button then keeps its previous image.
                String pictureResName = defaultCountry.getImageURL(false);
                Resources r = getResources();
                String packageName = getContext().getPackageName();
                int resId = r.getIdentifier(pictureResName, null, packageName);
                if (resId != 0) {
                    Picasso.with(getContext()).load(resId).into(mIbChooseCountry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tasks (badges)
        int tasksCompleted = BadgesHelpers.getCompleteTasksCount();
        int totalTasks = BadgesHelpers.BADGES.length;

        if (mTvTasksLeft != null) {
            // For example, with 10 badges and 7 completed, tasksLeft is 3 and the text is
            // TRANS_TASKS_MISSING formatted with "3". Exactly 1 or 0 left use their own strings.
            int tasksLeft = totalTasks - tasksCompleted;
            if (tasksLeft == 0) {
                mTvTasksLeft.setText(R.string.TRANS_TASKS_ALL_COMPLETED);
            } else if (tasksLeft == 1) {
                mTvTasksLeft.setText(R.string.TRANS_TASKS_MISSING_ONE);
            } else {
                String tasksLeftString = String.valueOf(tasksLeft);
                mTvTasksLeft.setText(getString(R.string.TRANS_TASKS_MISSING, tasksLeftString));
            }
        }

        if (mPbTasksLeft != null) {
            // The maximum is the badge count and the progress is the completed count, so 7 of 10
            // fills the bar to 70%.
            mPbTasksLeft.setMax(totalTasks);
            mPbTasksLeft.setProgress(tasksCompleted);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            Intent login = new Intent(getActivity(), LoginActivity.class);
            login.putExtra("SOURCE", 3);
            startActivity(login);
        } else if (id == R.id.ib_choose_country) {
            Utils.showCountriesDialog(getContext(), false);
        } else if (id == R.id.side_login_container) {
            Intent intent = new Intent(getContext(), BadgesActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain btn_login, ib_choose_country and side_login_container, because
        // their listeners are set without null checks.
        View view = inflater.inflate(R.layout.fragment_login_side, container, false);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mIvProfilePic = view.findViewById(R.id.iv_profile_pic);

        view.findViewById(R.id.side_login_container).setOnClickListener(this);

        mBtnLogin = view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mIbChooseCountry = view.findViewById(R.id.ib_choose_country);
        mIbChooseCountry.setOnClickListener(this);

        mTvTasksLeft = view.findViewById(R.id.tv_tasks_left);
        mPbTasksLeft = view.findViewById(R.id.pb_tasks_left);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes before registering, so the panel is current on every start even if no
        // broadcast arrives afterwards.
        setupViews();

        EventsHelper.registerReceiver(
                getContext(), mEventReceiver,
                "com.garlano.mytuner.events.LOGIN_LOGGEDIN", "com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
                "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED"
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart. After this, changes reach the panel only on the
        // next onStart.
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }
}
