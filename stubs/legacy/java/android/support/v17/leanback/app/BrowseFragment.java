// Stand-in for leanback-v17 (the support library's TV screens, not served): a title view over the rows of an adapter; clicks and focus go to the listeners.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.SearchOrbView;
import android.support.v17.leanback.widget.TitleViewAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BrowseFragment extends Fragment {

    public static final int HEADERS_ENABLED = 1;
    public static final int HEADERS_HIDDEN = 2;
    public static final int HEADERS_DISABLED = 3;

    private final RowsLayout mRowsLayout = new RowsLayout();
    private ObjectAdapter mAdapter;
    private LinearLayout mRows;
    private View mTitleView;
    private CharSequence mTitle;
    private Drawable mBadge;
    private View.OnClickListener mSearchListener;
    private int mSearchColor = 0xFF757575;
    private int mBrandColor;

    public void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(new Runnable() {
                @Override
                public void run() {
                    if (mRows != null) mRowsLayout.showRows(mRows, mAdapter);
                }
            });
        }
        if (mRows != null) mRowsLayout.showRows(mRows, mAdapter);
    }

    public ObjectAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mRowsLayout.clickedListener = listener;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mRowsLayout.selectedListener = listener;
    }

    public void setOnSearchClickedListener(View.OnClickListener listener) {
        mSearchListener = listener;
        applyTitle();
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        applyTitle();
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setBadgeDrawable(Drawable drawable) {
        mBadge = drawable;
        applyTitle();
    }

    /**
     * Empty here, so no headers panel exists and the state is ignored; the library shows, hides or
     * disables the row-headers list by it.
     */
    public void setHeadersState(int headersState) {
    }

    public void setHeadersTransitionOnBackEnabled(boolean enabled) {
    }

    /**
     * The brand color fills the whole root view here; in leanback it colors the headers panel.
     */
    public void setBrandColor(int color) {
        mBrandColor = color;
        if (getView() != null) getView().setBackgroundColor(color);
    }

    public void setSearchAffordanceColor(int color) {
        mSearchColor = color;
        applyTitle();
    }

    public View getTitleView() {
        return mTitleView;
    }

    /** The title view over the rows; by default the title as text. */
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Leanback inflates a title view that is a TitleViewAdapter.Provider, carrying the badge
        // and search orb; this plain TextView gets only the title, so badge, search color and
        // search listener take effect only if a subclass returns a Provider.
        return new TextView(parent.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mBrandColor);
        mTitleView = onInflateTitleView(inflater, root, savedInstanceState);
        if (mTitleView != null) root.addView(mTitleView);
        applyTitle();
        ScrollView scroll = new ScrollView(inflater.getContext());
        mRows = new LinearLayout(inflater.getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mRows);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mRowsLayout.showRows(mRows, mAdapter);
        return root;
    }

    private void applyTitle() {
        if (mTitleView instanceof TitleViewAdapter.Provider) {
            TitleViewAdapter adapter = ((TitleViewAdapter.Provider) mTitleView).getTitleViewAdapter();
            adapter.setTitle(mTitle);
            adapter.setBadgeDrawable(mBadge);
            adapter.setOnSearchClickedListener(mSearchListener);
            adapter.setSearchAffordanceColors(new SearchOrbView.Colors(mSearchColor));
        } else if (mTitleView instanceof TextView) {
            ((TextView) mTitleView).setText(mTitle);
        }
    }
}
