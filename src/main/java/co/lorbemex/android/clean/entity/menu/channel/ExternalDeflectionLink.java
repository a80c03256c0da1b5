/*
 * Holds one external deflection link as an immutable value: eight public final fields, each tagged
 * with a JsonField key and set once by the full constructor. The no-arg constructor delegates with
 * every String null and enabled false. equals, hashCode and toString all walk the same eight
 * fields in the same order, so two links with matching fields are interchangeable in sets and
 * maps.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonField;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entity class for external deflection link
 */
public final class ExternalDeflectionLink implements Serializable {

    @JsonField("name")
    public final String name;
    @JsonField("enabled")
    public final boolean enabled;
    @JsonField("deflection_type")
    public final String deflectionType;
    @JsonField("display_name")
    public final String displayName;
    @JsonField("url")
    public final String url;
    @JsonField("call_to_action")
    public final String callToAction;
    @JsonField("mobile_icon_id")
    public final String mobileIconId;
    @JsonField("web_icon")
    public final String webIcon;

    /**
     * The androidx Keep annotation stops code shrinking from removing this constructor. Arguments
     * are stored as given, with no null or format checks, so any String field, url included, may
     * be null.
     */
    @Keep
    public ExternalDeflectionLink(String name,
                                  boolean enabled,
                                  String deflectionType,
                                  String displayName,
                                  String url,
                                  String callToAction,
                                  String mobileIconId,
                                  String webIcon) {
        this.name = name;
        this.enabled = enabled;
        this.deflectionType = deflectionType;
        this.displayName = displayName;
        this.url = url;
        this.callToAction = callToAction;
        this.mobileIconId = mobileIconId;
        this.webIcon = webIcon;
    }

    @Keep
    public ExternalDeflectionLink() {
        // Default instance: every String is null and enabled is false, so its hashCode is 0 and it
        // equals any other default instance.
        this(null, false, null, null, null, null, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalDeflectionLink)) return false;
        ExternalDeflectionLink that = (ExternalDeflectionLink) o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the left
        // value, so null fields never throw here; enabled is a primitive and is compared with ==.
        return Intrinsics.areEqual(name, that.name) &&
                enabled == that.enabled &&
                Intrinsics.areEqual(deflectionType, that.deflectionType) &&
                Intrinsics.areEqual(displayName, that.displayName) &&
                Intrinsics.areEqual(url, that.url) &&
                Intrinsics.areEqual(callToAction, that.callToAction) &&
                Intrinsics.areEqual(mobileIconId, that.mobileIconId) &&
                Intrinsics.areEqual(webIcon, that.webIcon);
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31, null as 0 and enabled as 1 or 0. Example: all
        // Strings null and enabled true gives 1 after the next line, then 31, 961, 29791 and so
        // on, ending at 31^6 = 887503681.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (deflectionType != null ? deflectionType.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (callToAction != null ? callToAction.hashCode() : 0);
        result = 31 * result + (mobileIconId != null ? mobileIconId.hashCode() : 0);
        result = 31 * result + (webIcon != null ? webIcon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and url is printed in full.
        return "ExternalDeflectionLink(" +
                "name=" + name +
                ", enabled=" + enabled +
                ", deflectionType=" + deflectionType +
                ", displayName=" + displayName +
                ", url=" + url +
                ", callToAction=" + callToAction +
                ", mobileIconId=" + mobileIconId +
                ", webIcon=" + webIcon +
                ")";
    }
}
