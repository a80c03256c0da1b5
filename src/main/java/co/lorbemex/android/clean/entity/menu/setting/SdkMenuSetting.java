/*
 * Immutable pair of an optional skip flag and an optional PreSessionSmartActionSetting, with value
 * equality over both fields.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;
import co.lorbemex.android.JsonField;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * SDK menu setting entity class
 */
public final class SdkMenuSetting implements Serializable {

    /**
     * Boxed Boolean, so null can be told apart from false; equals treats null and false as
     * different.
     */
    @JsonField("skip_enabled")
    public final Boolean skipEnabled;
    @JsonField("pre_session_smart_action")
    public final PreSessionSmartActionSetting preSessionSmartAction;

    @Keep
    public SdkMenuSetting(@Nullable Boolean skipEnabled,
                          @Nullable PreSessionSmartActionSetting preSessionSmartAction) {
        this.skipEnabled = skipEnabled;
        this.preSessionSmartAction = preSessionSmartAction;
    }

    @Keep
    public SdkMenuSetting() {
        this(null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SdkMenuSetting)) return false;
        SdkMenuSetting that = (SdkMenuSetting) o;
        // preSessionSmartAction is compared with its own equals, which covers all six of its
        // fields.
        return Intrinsics.areEqual(skipEnabled, that.skipEnabled) &&
                Intrinsics.areEqual(preSessionSmartAction, that.preSessionSmartAction);
    }

    @Override
    public int hashCode() {
        // Example: skipEnabled TRUE (hash 1231) with a null smart action gives 31 * 1231 + 0 =
        // 38161; the default instance gives 0.
        int result = skipEnabled != null ? skipEnabled.hashCode() : 0;
        result = 31 * result + (preSessionSmartAction != null ? preSessionSmartAction.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SdkMenuSetting(" +
                "skipEnabled=" + skipEnabled +
                ", preSessionSmartAction=" + preSessionSmartAction +
                ")";
    }
}
