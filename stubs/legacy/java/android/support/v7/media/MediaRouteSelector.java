// Stand-in for the support library's mediarouter-v7 (not served): which kinds of routes to find.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(Collections.<String>emptyList());

    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> categories) {
        mControlCategories = categories;
    }

    public List<String> getControlCategories() {
        return mControlCategories;
    }

    public static final class Builder {
        private final List<String> mCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            // Null and repeated categories are both added here; the support library rejects null
            // and skips repeats.
            mCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(mCategories));
        }
    }
}
