// Stand-in for leanback-v17 (the support library's TV screens, not served): a guidance text beside a list of choices; a clicked choice goes to onGuidedActionClicked.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GuidedStepFragment extends Fragment {

    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    }

    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    public void onGuidedActionClicked(GuidedAction action) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        GuidanceStylist.Guidance guidance = onCreateGuidance(savedInstanceState);
        LinearLayout guidanceView = new LinearLayout(inflater.getContext());
        guidanceView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        // Only the guidance title and description are shown; the breadcrumb and icon, which the
        // library's guidance view also draws, are dropped.
        title.setText(guidance.getTitle());
        guidanceView.addView(title);
        TextView description = new TextView(inflater.getContext());
        description.setText(guidance.getDescription());
        guidanceView.addView(description);
        root.addView(guidanceView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        List<GuidedAction> actions = new ArrayList<>();
        onCreateActions(actions, savedInstanceState);
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final GuidedAction action : actions) {
            Button button = new Button(inflater.getContext());
            // Each action becomes a plain button with its title alone; its description is not
            // shown, and checkable or editable actions act like any other click.
            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGuidedActionClicked(action);
                }
            });
            list.addView(button);
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return root;
    }
}
