/*
 * A settings-screen row for the account profile: the user picture with a blurred copy behind it,
 * the name, the default country and its picture, and login, logout and change-country buttons.
 * onCreateView inflates its own layout, points the buttons found there at onClick, and calls
 * refreshUI. refreshUI reads the login state from LoginUtils and the default country from
 * Preferences to fill each view. Logging out refreshes the row at once, while login and country
 * changes open other activities and nothing in this class refreshes the row when they return. Each
 * setter skips its work when its main view was not found in the layout.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.CountryCodeActivity;
import com.garlano.ituner.application.activities.LoginActivity;
import com.garlano.ituner.ui.view.QuickSandButton;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.ituner.utils.picasso.transformations.CircleImageTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.squareup.picasso.Picasso;

public class ProfilePreference extends Preference implements View.OnClickListener {

    static final int COUNTRY_DIALOG_ID = 0;
    private QuickSandButton mLogoutBtn;
    private QuickSandButton mLoginBtn;
    private TextView mCountryBtn;
    private ImageView mUserPic;
    private ImageView mCountryPic;
    private ImageView mUserBg;
    private TextView mUserName;
    private TextView mUserCountry;

    public ProfilePreference(Context context) {
        super(context);
    }

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {

        // Chooses the action from the id of the clicked view.
        int id = v.getId();

        if (id == R.id.btn_preference_logout) {
            // Logs out before refreshing, so refreshUI sees the logged-out state and swaps to the
            // login button.
            LoginUtils.logout(getContext());
            NewFirebaseAnalyticsManager.getInstance().registerEvent("LOGOUT");
            refreshUI(getContext());

        } else if (id == R.id.btn_preference_login) {
            // here goes loggin activity
            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
            // Passes a SOURCE extra of 1 to LoginActivity.
            loginIntent.putExtra("SOURCE", 1);
            getContext().startActivity(loginIntent);

        } else if (id == R.id.tv_change_country) {
            Intent intent = new Intent(getContext(), CountryCodeActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        // The view built by the superclass is discarded; the row uses the inflated profile layout
        // instead.
        super.onCreateView(parent);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_profile, null);

        mLogoutBtn = (QuickSandButton) view.findViewById(R.id.btn_preference_logout);
        if (mLogoutBtn != null) {
            mLogoutBtn.setOnClickListener(this);
        }
        mLoginBtn = (QuickSandButton) view.findViewById(R.id.btn_preference_login);
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        // The field is typed TextView, but the view is cast to QuickSandButton, so the layout must
        // use that class for this id or the cast throws.
        mCountryBtn = (QuickSandButton) view.findViewById(R.id.tv_change_country);
        if (mCountryBtn != null) {
            mCountryBtn.setOnClickListener(this);
            // When the version name contains "hw", the label switches to the change-region text.
            if (BottomBarMainActivity.VERSION_NAME.contains("hw")) {
                mCountryBtn.setText(getContext().getString(R.string.TRANS_CHANGE_REGION));
            }
        }
        mUserBg = (ImageView) view.findViewById(R.id.iv_preference_blurred_bg);
        mUserPic = (ImageView) view.findViewById(R.id.iv_user_pic);
        mCountryPic = (ImageView) view.findViewById(R.id.iv_user_country);
        mUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mUserCountry = (TextView) view.findViewById(R.id.tv_user_country);

        // Filled at once, so the row shows current data the first time it is displayed.
        refreshUI(getContext());

        return view;

    }

    public void refreshUI(Context context) {
        // Each step queries LoginUtils on its own, so the row reflects the login state at the
        // moment of this call.
        setUserIcon(context);
        setUserName();
        setmUserCountry(context);
        setLogOutLogInButton();
    }

    public void setLogOutLogInButton() {
        boolean isLogged = LoginUtils.isLogged();
        if (mLogoutBtn != null && mLoginBtn != null) {
            // Exactly one of the two buttons is visible, and only when both were found in the
            // layout.
            mLogoutBtn.setVisibility(isLogged ? View.VISIBLE : View.GONE);
            mLoginBtn.setVisibility(isLogged ? View.GONE : View.VISIBLE);
        }
    }

    public void setUserIcon(Context context) {
        boolean isLogged = LoginUtils.isLogged();
        if (mUserPic != null) {
            // A logged-out user gets an empty URL, which sends the code to the country-picture
            // branch below.
            String pictureUrl = isLogged ? LoginUtils.getUserPictureUrl() : "";
            Drawable errorDrawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.mytuner_vec_user_placeholder);

            if (pictureUrl != null && !pictureUrl.isEmpty()) {
                // Loads the same URL twice: a circle-cropped picture in the foreground, with the
                // placeholder shown on error, and a blurred, center-cropped copy in the
                // background.
                Picasso.with(context)
                        .load(pictureUrl)
                        .fit()
                        .centerInside()
                        .error(errorDrawable)
                        .transform(new CircleImageTransformation())
                        .into(mUserPic);

                // The blur is given the width and height of the background view as they are at the
                // time of this call.
                Picasso.with(context)
                        .load(pictureUrl)
                        .fit()
                        .centerCrop()
                        .transform(new BlurTransformation(mUserBg.getWidth(), mUserBg.getHeight(), 10))
                        .into(mUserBg);
            } else {
                // Without a user picture, the foreground shows the default country's image if it
                // has one, and the background is filled with the app's main color.
                Country country = Preferences.getDefaultCountry();
                if (country != null) {
                    String countryURL = country.getImageURL(false);
                    if (countryURL != null) {
                        Picasso.with(getContext()).load(countryURL)
                                .fit()
                                .centerInside()
                                .into(mUserPic);
                    }
                }

                //no picture
                mUserBg.setImageResource(R.color.mytuner_main_color);
            }
        }
    }

    public void setUserName() {
        boolean isLogged = LoginUtils.isLogged();
        if (mUserName != null) {
            String username = isLogged ? LoginUtils.getUserName() : "";
            if (username != null && !username.isEmpty()) {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(username);
            } else {
                // Hidden when logged out or when the name is empty. The fallback text is still
                // set, even though the view stays hidden.
                mUserName.setVisibility(View.GONE);
                mUserName.setText("MyTuner Account");
            }
        }
    }

    public void setmUserCountry(Context context) {
        boolean isLogged = LoginUtils.isLogged();
        if (mUserCountry != null) {
            Country country = Preferences.getDefaultCountry();
            if (country != null) {
                mUserCountry.setText(country.getName());
                // The country picture is shown only when logged in. The country name is set either
                // way.
                mCountryPic.setVisibility(isLogged ? View.VISIBLE : View.GONE);

                if (mCountryPic != null) {
                    // Calls getDefaultCountry again instead of reusing country. Both calls resolve
                    // the same stored code.
                    String pic_url = Preferences.getDefaultCountry().getImageURL(false);
                    if (pic_url != null) {
                        Picasso.with(getContext()).load(pic_url)
                                .fit()
                                .centerInside()
                                .into(mCountryPic);
                    }
                }

            }
        }
    }
}
