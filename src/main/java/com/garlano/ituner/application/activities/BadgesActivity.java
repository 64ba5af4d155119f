/*
 * Shows the badges screen: a header with the number of missing tasks and an animated progress bar,
 * above a container that holds either the badge list or a single badge's detail. When the
 * launching intent carries a "badge" extra, that badge's detail opens directly. Otherwise the list
 * is shown, and its clicks come back through the listener callback. That callback stacks a detail
 * fragment over the list on the back stack, so Back returns to the list.
 */
package com.garlano.ituner.application.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.application.fragments.badges.BadgesDetailFragment;
import com.garlano.ituner.application.fragments.badges.BadgesListFragment;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;

public class BadgesActivity extends AppCompatActivity implements BadgesListFragment.OnBadgeClickListener {
    @Override
    public void OnBadgeClickListener(int task) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The back stack entry lets Back pop the detail fragment and play the pop animations given
        // next.
        ft.addToBackStack("BADGE_DETAIL");
        // The arguments are enter, exit, popEnter and popExit; exit is 0, so the list underneath
        // is not animated when the detail slides in.
        ft.setCustomAnimations(R.anim.slide_in_left, 0,
                R.anim.slide_in_right, R.anim.slide_out_left);
        // add rather than replace keeps the list fragment alive under the detail, so popping the
        // back stack reveals it again.
        ft.add(R.id.container, BadgesDetailFragment.newInstance(task));
        ft.commit();
    }

    private void showBadgeFragment(int type) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("BADGE_DETAIL");
        ft.setCustomAnimations(R.anim.slide_in_left, 0,
                R.anim.slide_in_right, R.anim.slide_out_left);
        ft.add(R.id.container, BadgesDetailFragment.newInstance(type));
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);

        setupViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent.hasExtra("badge")) {
            int type = intent.getIntExtra("badge", 0);
            // Only on first creation: after a configuration change the fragment manager restores
            // the detail itself, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                showBadgeFragment(type);
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace leaves exactly one fragment in the container, the list.
            transaction.replace(R.id.container, BadgesListFragment.newInstance());
            transaction.commit();
        }
    }

    public void setupViews() {
        int completedBadges = BadgesHelpers.getCompleteTasksCount();
        int totalBadges = BadgesHelpers.BADGES.length;

        TextView tasksLeft = (TextView) findViewById(R.id.tv_tasks_left);
        if (tasksLeft != null) {
            // Three text cases: none missing, exactly one missing, or a formatted count for two or
            // more.
            int amount = totalBadges - completedBadges;
            if (amount == 0) {
                tasksLeft.setText(R.string.TRANS_TASKS_ALL_COMPLETED);
            } else if (amount == 1) {
                tasksLeft.setText(R.string.TRANS_TASKS_MISSING_ONE);
            } else {
                tasksLeft.setText(getString(R.string.TRANS_TASKS_MISSING, amount));
            }
        }

        final ProgressBar pbTasksLeft = (ProgressBar) findViewById(R.id.pb_tasks_left);
        if (pbTasksLeft != null) {
            pbTasksLeft.setMax(MAX_PROGRESS);
            // The float divisor forces fractional division before scaling, e.g. 3 of 12 badges
            // gives 0.25 * 100 = 25; integer division would give 0.
            int achievement = (int) (completedBadges / (totalBadges + 0.0f) * MAX_PROGRESS);
            // With nothing completed the bar runs from 100 down to 0 instead of standing still at
            // 0; otherwise it fills from 0 up to the achievement.
            int start = achievement == 0 ? MAX_PROGRESS : 0;
            ValueAnimator animator = ValueAnimator.ofInt(start, achievement);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(1000);
            // The bar starts moving half a second after setup and settles over one second, slowing
            // near the end.
            animator.setStartDelay(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pbTasksLeft.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Scale of the progress bar, so progress reads as a percentage of completed badges.
     */
    private static final int MAX_PROGRESS = 100;
}
