/*
 * Shows a yes/no prompt whose layout and callbacks depend on an integer type kept in the fragment
 * arguments. TYPE_ENJOY selects the enjoy layout and onEnjoyResult; any other value selects the
 * rate layout and onRateResult. The host context must implement RaterFragmentListener, and clicks
 * on the yes and no views are passed to it as true or false.
 */
package com.garlano.ituner.application.fragments.rater;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;

public class RaterFragment extends Fragment implements View.OnClickListener {

    public static final int TYPE_ENJOY = 0;
    public static final int TYPE_RATE = 1;

    private static final String ARG_TYPE = "ARG_TYPE";

    private RaterFragmentListener mListener;

    /**
     * Falls back to TYPE_ENJOY when there are no arguments or no stored type, so a fragment built
     * without newInstance acts as the enjoy prompt.
     */
    private int getType() {
        if (getArguments() != null) {
            return getArguments().getInt(ARG_TYPE, TYPE_ENJOY);
        } else {
            return TYPE_ENJOY;
        }
    }

    /**
     * The type lives in the arguments Bundle rather than a field, so the framework restores it
     * when it re-creates the fragment.
     */
    public static RaterFragment newInstance(int type) {
        RaterFragment fragment = new RaterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, instead of failing on
        // the first click.
        if (context instanceof RaterFragmentListener) {
            mListener = (RaterFragmentListener) context;
        } else {
            throw new RuntimeException("Context must be of type " + RaterFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final int type = getType();
        // The mListener check covers clicks that arrive after onDetach has cleared it. Any type
        // other than TYPE_ENJOY, including an unknown value, is reported through onRateResult.
        if (id == R.id.tv_rater_yes && mListener != null) {
            if (type == TYPE_ENJOY) {
                mListener.onEnjoyResult(true);
            } else {
                mListener.onRateResult(true);
            }
        } else if (id == R.id.tv_rater_no && mListener != null) {
            if (type == TYPE_ENJOY) {
                mListener.onEnjoyResult(false);
            } else {
                mListener.onRateResult(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int type = getType();
        final int layoutId;

        // Picks one of four layouts: the alarm-app flag selects the myalarm pair, and the type
        // selects enjoy or rate within that pair.
        if (AppSettingsManager.getInstance().isAlarmApp()) {
            layoutId =  type == TYPE_ENJOY ? R.layout.fragment_myalarm_rater_enjoy : R.layout.fragment_myalarm_rater_rate;
        } else {
            layoutId = type == TYPE_ENJOY ? R.layout.fragment_rater_enjoy : R.layout.fragment_rater_rate;
        }
        View view = inflater.inflate(layoutId, container, false);
        // set listeners on buttons
        View v = view.findViewById(R.id.tv_rater_yes);
        // Each view is looked up and null-checked, so a layout may leave out either button or the
        // logo without crashing.
        if (v != null) {
            v.setOnClickListener(this);
        }
        v = view.findViewById(R.id.tv_rater_no);
        if (v != null) {
            v.setOnClickListener(this);
        }
        v = view.findViewById(R.id.iv_rater_logo);
        if (v != null) {
            // INVISIBLE rather than GONE, so the logo keeps its space in the layout.
            v.setVisibility(AppSettingsManager.getInstance().isCountryRadioApp() ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the host and later clicks are
        // ignored.
        mListener = null;
    }

    public interface RaterFragmentListener {
        void onEnjoyResult(boolean enjoying);

        void onRateResult(boolean rated);
    }
}
