// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): the settings a Fetch instance is made with.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final Context context;
    final boolean loggingEnabled;
    final int autoRetryMaxAttempts;

    FetchConfiguration(Builder builder) {
        context = builder.context;
        loggingEnabled = builder.loggingEnabled;
        autoRetryMaxAttempts = builder.autoRetryMaxAttempts;
    }

    public static class Builder {
        private final Context context;
        private boolean loggingEnabled;
        private int autoRetryMaxAttempts;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        /** Progress is reported to listeners at most once per percent; the interval is not kept. */
        public Builder setProgressReportingInterval(long intervalMs) {
            return this;
        }

        public Builder setAutoRetryMaxAttempts(int attempts) {
            autoRetryMaxAttempts = attempts;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
