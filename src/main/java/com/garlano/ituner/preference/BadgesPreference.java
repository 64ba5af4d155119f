/*
 * Preference row that shows a horizontal strip of badge icons and a line saying how many badge
 * tasks remain. onCreateView inflates the layout, builds the badge list and attaches a
 * BadgeArrayAdapter. It then calls setupView, which can be called again later to rebind the icons
 * and recompute the remaining-task text from BadgesHelpers.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlano.ituner.data.BadgeObject;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

public class BadgesPreference extends Preference implements View.OnClickListener {

    private TextView mTvTasksLeft;
    private RecyclerView mRvBadge;

    private BadgeArrayAdapter mBadgeAdapter;

    public BadgesPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BadgesPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BadgesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgesPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so layout parameters declared on the root of the layout file
        // are not applied.
        final View view = inflater.inflate(R.layout.preference_badges_recycler_layout, null);

        // Nine badges in this order; the adapter maps each position to the same index of
        // BadgesHelpers.BADGES, so this order must match that array and BADGES needs at least nine
        // entries.
        List<BadgeObject> badges = new ArrayList<>();
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_alarm));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_favorites));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_location));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_login));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_one_hour));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_podcasts));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_search));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_share));
        badges.add(new BadgeObject(R.drawable.mytuner_vec_badge_tops));

        mTvTasksLeft = (QuickSandTextView) view.findViewById(R.id.tv_preferences_tasks_left);

        mBadgeAdapter = new BadgeArrayAdapter(badges);
        mRvBadge = (RecyclerView) view.findViewById(R.id.rv_preference_items);
        mRvBadge.setAdapter(mBadgeAdapter);
        // Horizontal and not reversed, so position 0 is the first icon at the start edge.
        mRvBadge.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        setupView();

        return view;
    }

    /**
     * Must run after onCreateView, because mBadgeAdapter is only assigned there.
     */
    public void setupView() {
        mBadgeAdapter.notifyDataSetChanged();

        int completeTasksCount = BadgesHelpers.getCompleteTasksCount();
        int tasksTotal = BadgesHelpers.BADGES.length;

        if (mTvTasksLeft != null) {
            // Example: with nine tasks and seven completed, tasksLeft is 2 and the plural text is
            // formatted with "2"; the values 0 and 1 each use their own fixed string instead.
            int tasksLeft = tasksTotal - completeTasksCount;

            if (tasksLeft == 0) {
                mTvTasksLeft.setText(R.string.TRANS_TASKS_ALL_COMPLETED);
            } else if (tasksLeft == 1) {
                mTvTasksLeft.setText(R.string.TRANS_TASKS_MISSING_ONE);
            } else {
                mTvTasksLeft.setText(getContext().getString(R.string.TRANS_TASKS_MISSING, String.valueOf(tasksLeft)));
            }
        }
    }


}
