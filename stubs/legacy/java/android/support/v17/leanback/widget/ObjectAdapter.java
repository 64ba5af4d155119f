// Stand-in for leanback-v17 (the support library's TV widgets, not served): a list of items with the presenter that shows them; observers hear each change.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    private final Presenter mPresenter;
    private final List<Runnable> mObservers = new ArrayList<>();

    public ObjectAdapter(Presenter presenter) {
        mPresenter = presenter;
    }

    public ObjectAdapter() {
        this(null);
    }

    public abstract int size();

    public abstract Object get(int position);

    public Presenter getPresenter(Object item) {
        return mPresenter;
    }

    /** The stand-in's browse screens redraw through this. */
    public void registerObserver(Runnable observer) {
        mObservers.add(observer);
    }

    protected void notifyChanged() {
        for (Runnable observer : new ArrayList<>(mObservers)) {
            observer.run();
        }
    }
}
