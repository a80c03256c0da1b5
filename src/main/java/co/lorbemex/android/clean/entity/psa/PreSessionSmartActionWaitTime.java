/*
 * Immutable pair of an enabled flag and an integer threshold for pre-session smart action wait
 * time, with value equality over both.
 */
package co.lorbemex.android.clean.entity.psa;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonField;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * PSA menu wait time entity class
 */
public final class PreSessionSmartActionWaitTime implements Serializable {

    @JsonField("enabled")
    public final Boolean enabled;
    /**
     * Boxed Integer with no range check, so it may be null, zero or negative; equals compares the
     * values, not the boxes.
     */
    @JsonField("threshold")
    public final Integer threshold;

    @Keep
    public PreSessionSmartActionWaitTime(Boolean enabled, Integer threshold) {
        this.enabled = enabled;
        this.threshold = threshold;
    }

    @Keep
    public PreSessionSmartActionWaitTime() {
        this(null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreSessionSmartActionWaitTime)) return false;
        PreSessionSmartActionWaitTime that = (PreSessionSmartActionWaitTime) o;
        return Intrinsics.areEqual(enabled, that.enabled) &&
                Intrinsics.areEqual(threshold, that.threshold);
    }

    @Override
    public int hashCode() {
        // Example: enabled TRUE (1231) and threshold 5 gives 31 * 1231 + 5 = 38166, since
        // Integer.hashCode is the int value itself.
        int result = enabled != null ? enabled.hashCode() : 0;
        result = 31 * result + (threshold != null ? threshold.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreSessionSmartActionWaitTime(" +
                "enabled=" + enabled +
                ", threshold=" + threshold +
                ")";
    }
}
