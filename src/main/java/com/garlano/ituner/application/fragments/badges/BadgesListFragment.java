/*
 * Lists every badge in BadgesHelpers.BADGES, showing completed ones in color and incomplete ones
 * in grayscale at reduced opacity. Above the list, a header shows the user's name and circular
 * profile picture only while logged in. setupViews fills the header on each start. It runs again
 * whenever a login, logout or default-country broadcast arrives, because the receiver is
 * registered in onStart and removed in onStop. Row taps pass the badge id at that position to the
 * host activity when it implements OnBadgeClickListener. The close button finishes the activity.
 */
package com.garlano.ituner.application.fragments.badges;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.picasso.transformations.CircleImageTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

public class BadgesListFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only in onAttach when the host implements the interface and cleared in onDetach, so taps
     * made while no host listens are dropped.
     */
    private OnBadgeClickListener mListener;

    private TextView mTvUserName;
    private ImageView mIvProfilePic;

    public static BadgesListFragment newInstance() {
        return new BadgesListFragment();
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        // Created when the fragment is constructed and tied to that thread's looper; broadcasts
        // only post the refresh to it instead of running setupViews inline.
        final Handler handler = new Handler();
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = (intent != null) ? intent.getAction() : null;
            // A null intent or one without an action is ignored.
            if (action == null) return;

            switch (action) {
                // All three events lead to the same full header refresh.
                case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
                case "com.garlano.mytuner.events.LOGIN_LOGGEDOUT":
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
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

    /**
     * Does nothing until the fragment has a view, so a refresh posted after the view is gone is
     * harmless. Each header widget is null-checked on its own.
     */
    private void setupViews() {
        final View view = getView();
        if (view == null) return;

        final boolean isLogged = LoginUtils.isLogged();
        if (mIvProfilePic != null) {
            mIvProfilePic.setVisibility(isLogged ? View.VISIBLE : View.GONE);
            final String imageUrl = LoginUtils.getUserPictureUrl();
            // The same placeholder is used when there is no URL, while Picasso loads, and when
            // loading fails.
            final Drawable placeholder = AppCompatDrawableManager.get()
                    .getDrawable(getContext(), R.drawable.mytuner_vec_user_placeholder);
            if (imageUrl == null || imageUrl.isEmpty()) {
                mIvProfilePic.setImageDrawable(placeholder);
            } else {
                // fit() sizes the image to the view's bounds, and the circle transformation crops
                // it round.
                Picasso.with(getContext())
                        .load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fit()
                        .transform(new CircleImageTransformation())
                        .into(mIvProfilePic);
            }
        }
        if (mTvUserName != null) {
            final String userName = LoginUtils.getUserName();
            // A null or empty name is shown as an empty string rather than the text "null".
            mTvUserName.setText((userName == null || userName.isEmpty()) ? "" : userName);
            mTvUserName.setVisibility(isLogged ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBadgeClickListener) {
            mListener = (OnBadgeClickListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_close) getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_badges_list, container, false);

        final ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(this);

        mTvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
        mIvProfilePic = (ImageView) rootView.findViewById(R.id.iv_profile_pic);

        final ListView lvBadges = (ListView) rootView.findViewById(R.id.lv_badges);
        // The adapter is given no backing list; it takes its rows from BADGES through its own
        // getCount and getView.
        lvBadges.setAdapter(new BadgesAdapter(getContext(), R.layout.row_badge));
        lvBadges.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into BADGES because the adapter's rows follow that array in
        // order.
        if (mListener != null) mListener.OnBadgeClickListener(BadgesHelpers.BADGES[position]);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes first to pick up login changes that happened while stopped and unregistered,
        // then listens for later ones.
        setupViews();
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.LOGIN_LOGGEDIN",
                "com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");

        AnalyticsManager.getInstance().reportEvent("ACHIEVEMENTS", "SAW_BADGES_LIST", "", 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    public interface OnBadgeClickListener {
        void OnBadgeClickListener(int badge);
    }

    /**
     * View holder stored in each row's tag so recycled rows skip findViewById.
     */
    static class BadgesHolder {
        private TextView mTvText;
        private ImageView mIvIcon;
    }

    static class BadgesAdapter extends ArrayAdapter<String> {

        private final int mResId;

        public BadgesAdapter(Context context, int resId) {
            super(context, resId);
            mResId = resId;
        }

        @Override
        public int getCount() {
            // The row count comes from BADGES, not from ArrayAdapter's own empty list.
            return BadgesHelpers.BADGES.length;
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup parent) {
            View row = view;
            final BadgesHolder badgesHolder;
            // A null convert view means a new row is inflated and given a holder; otherwise the
            // holder is read back from the recycled row's tag.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(mResId, parent, false);
                badgesHolder = new BadgesHolder();
                badgesHolder.mIvIcon = (ImageView) row.findViewById(android.R.id.icon);
                badgesHolder.mTvText = (TextView) row.findViewById(android.R.id.text1);
                row.setTag(badgesHolder);
            } else {
                badgesHolder = (BadgesHolder) row.getTag();
            }

            final int badge = BadgesHelpers.BADGES[position];

            boolean isBadgeCompleted = BadgesHelpers.isTaskCompleted(badge);
            final int textRes = BadgesHelpers.getBadgeTitleRes(badge);
            final int iconRes = BadgesHelpers.getBadgeIconRes(badge);

            badgesHolder.mTvText.setText(textRes);
            badgesHolder.mIvIcon.setImageResource(iconRes);

            final ColorMatrix grayscaleMatrix = new ColorMatrix();
            // Saturation 1 keeps the icon's original colors and 0 makes it fully gray. The filter
            // is always set, so a recycled row never keeps the previous badge's state.
            grayscaleMatrix.setSaturation(isBadgeCompleted ? 1f : 0f);
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
            badgesHolder.mIvIcon.setColorFilter(filter);

            // Incomplete badges dim the whole row, title included, to 40 percent opacity.
            row.setAlpha(isBadgeCompleted ? 1f : 0.4f);

            return row;
        }
    }
}
