/*
 * Smart action kinds, each tied to the lowercase key the server sends; the declaration order fixes
 * each constant's ordinal, so reordering shifts them.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * The kinds of smart action an agent can request; callers switch on the ordinal (0 photo,
 * 3 screenshot, 4 text, 5 video, 7 verification).
 */
public enum SmartActionType {
    PHOTO("photo"),
    PHOTO_PREVIEW("photo_preview"),
    SCREENSHOT_PREVIEW("screenshot_preview"),
    SCREENSHOT("screenshot"),
    TEXT("text"),
    VIDEO("video"),
    VIDEO_PREVIEW("video_preview"),
    VERIFY("verify");

    public final String key;

    SmartActionType(String key) {
        this.key = key;
    }

    @Nullable
    public static SmartActionType from(@Nullable String key) {
        for (SmartActionType type : values()) {
            // Calling equals on the constant's key means a null input matches nothing and yields
            // null instead of throwing; matching is case-sensitive.
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
