/*
 * Turns four parallel arrays of labels, values, group names and image references into groups of
 * options for an ExpandableListView. The constructor builds the grouping once. The view methods
 * then render group headers and checkable rows, marking the row whose value equals the selected
 * value. Each row's icon comes from a resource, a URL or a placeholder.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListPreferenceAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Distinct group names in order of first appearance; a group's index here is its key in
     * mGroupChildren.
     */
    private final List<CharSequence> mGroups;
    private final SparseArray<List<Child>> mGroupChildren;
    private final CharSequence[] mEntries;
    private final CharSequence[] mEntryValues;
    private final CharSequence[] mEntryGroups;
    private final CharSequence[] mEntryImages;
    private final CharSequence mSelectedValue;

    /**
     * One option: label, stored value and image reference, copied from the same index of the four
     * arrays.
     */
    public static class Child {

        public CharSequence mEntry;
        public CharSequence mEntryValue;
        public CharSequence mEntryImage;
    }

    public ExpandableListPreferenceAdapter(Context context, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] entryGroups, CharSequence[] entryImages, CharSequence selectedValue) {
        mContext = context;

        mGroups = new ArrayList<>();
        mGroupChildren = new SparseArray<>();

        mEntries = entries;
        mEntryValues = entryValues;
        mEntryGroups = entryGroups;
        mEntryImages = entryImages;

        // mEntries sets the count, so each of the other three arrays needs at least as many
        // elements. Example: groups {"A","B","A"} give mGroups [A, B], with entries 0 and 2 under
        // group 0 and entry 1 under group 1.
        final int count = mEntries.length;
        for (int i = 0; i < count; i++) {
            Child child = new Child();
            child.mEntry = mEntries[i];
            child.mEntryValue = mEntryValues[i];
            child.mEntryImage = mEntryImages[i];
            final CharSequence groupName = mEntryGroups[i];

            if (!mGroups.contains(groupName)) {
                mGroups.add(groupName);
            }

            final int groupIndex = mGroups.indexOf(groupName);
            List<Child> children = mGroupChildren.get(groupIndex);

            if (children == null) {
                children = new ArrayList<>();
            }

            if (!children.contains(child)) {
                children.add(child);
            }

            mGroupChildren.put(groupIndex, children);
        }

        mSelectedValue = selectedValue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child positions index each group's own list, not the original arrays.
        return mGroupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child child = (Child) getChild(groupPosition, childPosition);
        View view;
        // Reuses the recycled row when one is given and inflates only when none is available.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.customlistpreference_item, parent, false);
        } else {
            view = convertView;
        }

        CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);

        if (child.mEntry != null && textView != null) {
            textView.setText(child.mEntry);
            // setChecked runs with false as well as true, so a recycled row that was checked for
            // another option is cleared.
            final boolean isSelected = child.mEntryValue.equals(mSelectedValue);
            textView.setChecked(isSelected);
        }

        // The same placeholder serves for empty references, while a URL loads, and when loading
        // fails.
        final Drawable d = AppCompatDrawableManager.get().getDrawable(mContext, R.drawable.mytuner_vec_placeholder_stations);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);

        if (child.mEntryImage != null && ivIcon != null) {
            if (child.mEntryImage.equals("")) {
                ivIcon.setImageDrawable(d);
            } else {
                // Check if it is a resource or a URL
                int res = mContext.getResources().getIdentifier(child.mEntryImage.toString(), null, mContext.getPackageName());
                // getIdentifier with no default type needs a "type/name" reference, such as
                // drawable/x, resolved in the app's package. Any string that resolves to 0 is
                // loaded as a URL instead.
                if (res != 0) {
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, res));
                } else {
                    Picasso.with(mContext)
                            .load(child.mEntryImage.toString())
                            .placeholder(d)
                            .error(d)
                            .into(ivIcon);
                }
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final List<Child> children = mGroupChildren.get(groupPosition);

        if (children != null) {
            return children.size();
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CharSequence group = (CharSequence) getGroup(groupPosition);
        TextView textView;
        View view;
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        if (group != null && !group.equals("")) {
            view = inflater.inflate(R.layout.expandablelistpreference_group_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.expandablelistpreference_empty_group_layout, parent, false);
        }

        // The text is set only when the chosen layout contains the header label.
        textView = (TextView) view.findViewById(R.id.lblListHeader);

        if (textView != null) {
            textView.setText(group);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
