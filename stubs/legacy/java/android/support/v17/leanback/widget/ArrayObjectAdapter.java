// Stand-in for leanback-v17 (the support library's TV widgets, not served): an ObjectAdapter over a list.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {

    private final List<Object> mItems = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public ArrayObjectAdapter() {
        super();
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int position) {
        return mItems.get(position);
    }

    public void add(Object item) {
        mItems.add(item);
        // Each change here only runs the whole-list observers, while leanback reports the range of
        // items inserted or removed.
        notifyChanged();
    }

    public void add(int index, Object item) {
        mItems.add(index, item);
        notifyChanged();
    }

    public void addAll(int index, Collection<?> items) {
        mItems.addAll(index, items);
        notifyChanged();
    }

    public void clear() {
        mItems.clear();
        notifyChanged();
    }
}
