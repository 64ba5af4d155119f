// Stand-in for leanback-v17 (the support library's TV widgets, not served): shows a grid of items in columns.
package android.support.v17.leanback.widget;

public class VerticalGridPresenter {
    private int mNumColumns = 1;

    public void setNumberOfColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumberOfColumns() {
        return mNumColumns;
    }
}
