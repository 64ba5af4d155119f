/*
 * Shows one badge as a dialog-styled screen, with its icon, its description and a padlock overlay,
 * for the badge id that newInstance stores in the arguments. onCreateView fills the icon and text.
 * onStart then checks whether the badge's task is completed. If it is not, onStart animates the
 * icon to grayscale while fading it and fading the padlock in. Each start also reports an
 * analytics event. The back button finishes the host activity.
 */
package com.garlano.ituner.application.fragments.badges;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;

public class BadgesDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the badge id and getBadge reads it back.
     */
    private static final String ARGS_BADGE = "ARGS_BADGE";

    private ImageButton mIbBack;
    private TextView mTvBadgeDesc;
    private ImageView mIvBadgeIcon;
    private ImageView mIvBadgePadlock;

    public static BadgesDetailFragment newInstance(final int badge) {
        final Bundle args = new Bundle();
        args.putInt(ARGS_BADGE, badge);
        BadgesDetailFragment fragment = new BadgesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns -1 when the fragment was created without an arguments bundle. If a bundle exists but
     * lacks the key, Bundle.getInt returns 0 instead.
     */
    private int getBadge() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARGS_BADGE) : -1;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ib_back) getActivity().finish();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Forces the dialog style onto the context theme before inflate, so the inflated views
        // resolve their attributes against it; applying it after inflation would not affect this
        // layout.
        getContext().getTheme().applyStyle(R.style.myTunerDialogStyle, true);
        final View rootView = inflater.inflate(R.layout.fragment_badges_detail, container, false);

        final int badge = getBadge();
        final int iconRes = BadgesHelpers.getBadgeIconRes(badge);
        final int descRes = BadgesHelpers.getBadgeDescRes(badge);

        // Icon and padlock are kept in fields because the animator started in onStart updates them
        // frame by frame.
        mIvBadgePadlock = (ImageView) rootView.findViewById(R.id.iv_badge_padlock);
        mIvBadgeIcon = (ImageView) rootView.findViewById(R.id.iv_badge_icon);
        mIvBadgeIcon.setImageResource(iconRes);
        mTvBadgeDesc = (TextView) rootView.findViewById(R.id.tv_badge_desc);
        mTvBadgeDesc.setText(descRes);

        mIbBack = (ImageButton) rootView.findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        final ColorMatrix grayscaleMatrix = new ColorMatrix();

        final int badge = getBadge();
        final boolean isBadgeCompleted = BadgesHelpers.isTaskCompleted(badge);

        if (!isBadgeCompleted) {
            // The animated value runs from 1 to 0.2 and becomes the icon alpha. The animated
            // fraction runs from 0 to 1 and drives both saturation and padlock alpha. At fraction
            // 0.5 the icon has alpha 0.6 and saturation 0.5, and the padlock has alpha 0.5.
            final ValueAnimator grayScaleAnimator = ValueAnimator.ofFloat(1f, 0.2f);
            grayScaleAnimator.setInterpolator(new DecelerateInterpolator());
            grayScaleAnimator.setDuration(1000);
            // The animation waits 500 ms, then runs for 1000 ms, and it replays on every onStart
            // while the task stays incomplete.
            grayScaleAnimator.setStartDelay(500);
            grayScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // setSaturation rewrites the whole shared matrix, and a new filter is built
                    // from it on each frame.
                    grayscaleMatrix.setSaturation(1f - animation.getAnimatedFraction());
                    mIvBadgeIcon.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
                    mIvBadgeIcon.setAlpha(((float) animation.getAnimatedValue()));
                    mIvBadgePadlock.setAlpha(animation.getAnimatedFraction());
                }
            });
            grayScaleAnimator.start();
        }

        // Reported on every start, whether or not the badge is completed.
        AnalyticsManager.getInstance().reportEvent("ACHIEVEMENTS", "SAW_BADGES_DETAIL", "", 0);
    }

}
