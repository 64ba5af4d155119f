// Stand-in for leanback-v17 (the support library's TV widgets, not served): a row of a browse screen.
package android.support.v17.leanback.widget;

public class Row {
    private final HeaderItem mHeaderItem;

    public Row(HeaderItem headerItem) {
        mHeaderItem = headerItem;
    }

    public final HeaderItem getHeaderItem() {
        return mHeaderItem;
    }
}
