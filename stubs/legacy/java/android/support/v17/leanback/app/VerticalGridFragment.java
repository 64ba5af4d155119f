// Stand-in for leanback-v17 (the support library's TV screens, not served): a title over the adapter's items in the grid presenter's columns.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class VerticalGridFragment extends Fragment {

    private final RowsLayout mRowsLayout = new RowsLayout();
    private VerticalGridPresenter mGridPresenter;
    private ObjectAdapter mAdapter;
    private CharSequence mTitle;
    private TextView mTitleView;
    private LinearLayout mGrid;

    /**
     * A null presenter is kept here and the grid then falls back to one column; the leanback
     * fragment rejects a null grid presenter with an exception.
     */
    public void setGridPresenter(VerticalGridPresenter presenter) {
        mGridPresenter = presenter;
    }

    public void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        showGrid();
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) mTitleView.setText(title);
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mRowsLayout.clickedListener = listener;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mRowsLayout.selectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(inflater.getContext());
        mTitleView.setText(mTitle);
        root.addView(mTitleView);
        ScrollView scroll = new ScrollView(inflater.getContext());
        mGrid = new LinearLayout(inflater.getContext());
        mGrid.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mGrid);
        root.addView(scroll);
        showGrid();
        return root;
    }

    private void showGrid() {
        if (mGrid == null) return;
        mGrid.removeAllViews();
        mRowsLayout.showItems(mGrid, mAdapter, null, mGridPresenter != null ? mGridPresenter.getNumberOfColumns() : 1);
    }
}
