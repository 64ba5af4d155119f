/* Stand-in for Google Analytics v4 of Play services (an analytics service, not rebuilt): hits are built as parameter maps and kept on the tracker, none is sent. */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> mMap = new HashMap<>();
        private int mProducts;

        @SuppressWarnings("unchecked")
        public T set(String key, String value) { mMap.put(key, value); return (T) this; }
        public T setCustomDimension(int index, String value) { return set("&cd" + index, value); }
        /**
         * Unlike Google Analytics, which sends every product field, only the id is kept: the
         * second product gives &pr2id.
         */
        public T addProduct(Product product) { mProducts++; return set("&pr" + mProducts + "id", product.getId()); }
        /**
         * Also drops the transaction id, revenue and checkout step.
         */
        public T setProductAction(ProductAction action) { return set("&pa", action.getAction()); }
        public Map<String, String> build() { return new HashMap<>(mMap); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
        public EventBuilder setValue(long value) { return set("&ev", Long.toString(value)); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() { set("&t", "timing"); }
        public TimingBuilder setCategory(String category) { return set("&utc", category); }
    }
}
