// Stand-in for leanback-v17 (the support library's TV widgets, not served): shows list rows.
package android.support.v17.leanback.widget;

public class ListRowPresenter extends RowPresenter {
}
