// Stand-in for leanback-v17 (the support library's TV widgets, not served): a row's header.
package android.support.v17.leanback.widget;

public class HeaderItem {
    private final long mId;
    private final String mName;

    public HeaderItem(long id, String name) {
        mId = id;
        mName = name;
    }

    public HeaderItem(String name) {
        this(-1, name);
    }

    public final long getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }
}
