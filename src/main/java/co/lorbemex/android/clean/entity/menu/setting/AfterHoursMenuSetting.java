/*
 * Mutable holder for after-hours menu settings: an optional message whose flags and texts are
 * public fields left at Java defaults (false, null) until set.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.JsonField;

/**
 * This has details related to after hours menu
 */

public class AfterHoursMenuSetting {
    @Nullable
    @JsonField("message")
    public Message message;

    @Keep
    public AfterHoursMenuSetting() {
    }

    /**
     * Static nested class, so it needs no outer instance; it has no equals override and compares
     * by identity.
     */
    public static class Message {

        @JsonField("enabled")
        public boolean isEnabled;

        @JsonField("customized")
        public boolean isCustomized;

        /**
         * Message header text
         */
        @Nullable
        @JsonField("header")
        public String header;

        /**
         * Message description text
         */
        @Nullable
        @JsonField("text")
        public String text;

        @Keep
        public Message() {
        }
    }
}
