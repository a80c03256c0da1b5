// Stand-in for Firebase Performance's trace record: a name and its timing.
package com.google.firebase.perf.v1;

public class TraceMetric {
    public final String name;
    public final long startMicros;
    public final long durationMicros;

    TraceMetric(Builder b) {
        name = b.name;
        startMicros = b.startMicros;
        durationMicros = b.durationMicros;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        String name;
        long startMicros, durationMicros;

        public Builder setName(String value) {
            // Null is kept here; the generated protobuf setter throws NullPointerException for it.
            name = value;
            return this;
        }

        public Builder setClientStartTimeUs(long value) {
            startMicros = value;
            return this;
        }

        public Builder setDurationUs(long value) {
            durationMicros = value;
            return this;
        }

        public TraceMetric build() {
            return new TraceMetric(this);
        }
    }
}
