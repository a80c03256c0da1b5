/*
 * Holds the SDK configuration values, built through the nested Builder. The Builder starts with
 * defaults: the exception handler is enabled, log level is WARN, sensitivity is 0.0, all boolean
 * flags are false, and the language and phone number are null. Its setters validate some inputs
 * and return the Builder so calls can be chained. build() passes the Builder to the private
 * constructor, which copies every value once into the option's public fields. Changes made to the
 * Builder after build() therefore do not reach options that were already built.
 */
package co.lorbemex.android;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UjetOption {
  /**
   * Replacement value that setNetworkSensitivity stores when it receives a negative sensitivity.
   */
  public static final double DEFAULT_FALLBACK_SENSITIVITY = 0.85;

  public boolean uncaughtExceptionHandlerEnabled;
  public int logLevel;
  @Nullable
  public String defaultLanguage;
  @Nullable
  public String fallbackPhoneNumber;
  public boolean isDarkModeEnabled;
  public boolean isShowSingleChannelEnabled;
  public boolean autoMinimizeCallView;
  public boolean isRemoveAgentIconBorderEnabled;
  public boolean staticFontSizeInPickerView;
  public boolean hideMediaAttachmentInChat;

  /**
   * Receives the Builder's networkSensitivity, so the name differs between the two classes.
   */
  public double pstnFallbackSensitivity;

  /**
   * Private, so a Builder is the only way to create an instance. Each field is copied from the
   * Builder's field of the same meaning.
   */
  private UjetOption(@NonNull Builder builder) {
    logLevel = builder.logLevel;
    defaultLanguage = builder.defaultLanguage;
    fallbackPhoneNumber = builder.fallbackPhoneNumber;
    uncaughtExceptionHandlerEnabled = builder.uncaughtExceptionHandlerEnabled;
    pstnFallbackSensitivity = builder.networkSensitivity;
    isDarkModeEnabled = builder.isDarkModeEnabled;
    isShowSingleChannelEnabled = builder.isShowSingleChannelEnabled;
    autoMinimizeCallView = builder.autoMinimizeCallView;
    isRemoveAgentIconBorderEnabled = builder.isRemoveAgentIconBorderEnabled;
    staticFontSizeInPickerView = builder.staticFontSizeInPickerView;
    hideMediaAttachmentInChat = builder.hideMediaAttachmentInChat;
  }

  public boolean isDarkModeEnabled() {
    return isDarkModeEnabled;
  }

  public boolean isShowSingleChannelEnabled() {
    return isShowSingleChannelEnabled;
  }

  public int getLogLevel() {
    return logLevel;
  }

  @Nullable
  public String getFallbackPhoneNumber() {
    return fallbackPhoneNumber;
  }

  public boolean isUncaughtExceptionHandlerEnabled() {
    return uncaughtExceptionHandlerEnabled;
  }

  @Nullable
  public String getDefaultLanguage() {
    return defaultLanguage;
  }

  public double getPstnFallbackSensitivity() {
    return pstnFallbackSensitivity;
  }

  public boolean autoMinimizeCallView() {
    return autoMinimizeCallView;
  }

  public boolean staticFontSizeInPickerView() {
    return staticFontSizeInPickerView;
  }

  public boolean hideMediaAttachmentInChat() {
    return hideMediaAttachmentInChat;
  }

  public boolean isRemoveAgentIconBorderEnabled() {
    return isRemoveAgentIconBorderEnabled;
  }

  /**
   * Mutable holder whose public fields can be assigned directly. Direct assignment skips the range
   * checks done in setLogLevel and setNetworkSensitivity.
   */
  public static class Builder {
    public boolean uncaughtExceptionHandlerEnabled = true;
    public int logLevel = Log.WARN;
    /**
     * The default of 0.0 reaches the option unchanged unless setNetworkSensitivity is called. It
     * does not default to DEFAULT_FALLBACK_SENSITIVITY.
     */
    public double networkSensitivity = 0.0D;
    @Nullable
    public String defaultLanguage;
    @Nullable
    public String fallbackPhoneNumber;

    public boolean isDarkModeEnabled = false;
    public boolean isShowSingleChannelEnabled = false;
    public boolean autoMinimizeCallView = false;
    public boolean isRemoveAgentIconBorderEnabled = false;
    public boolean staticFontSizeInPickerView = false;
    public boolean hideMediaAttachmentInChat = false;

    /**
     * Accepts only android.util.Log priorities from VERBOSE (2) to ASSERT (7). Any other value is
     * replaced by ERROR rather than rejected: setLogLevel(9) and setLogLevel(0) both store 6.
     */
    @NonNull
    public Builder setLogLevel(int logLevel) {
      if (Log.VERBOSE <= logLevel && logLevel <= Log.ASSERT) {
        this.logLevel = logLevel;
      } else {
        this.logLevel = Log.ERROR;
      }
      return this;
    }

    /**
     * @param enabled If the value is `true`, UJET will register its uncaught exception handler.
     */
    @NonNull
    public Builder setUncaughtExceptionHandlerEnabled(boolean enabled) {

      uncaughtExceptionHandlerEnabled = enabled;
      return this;
    }

    @NonNull
    public Builder setFallbackPhoneNumber(@NonNull String fallbackPhoneNumber) {
      this.fallbackPhoneNumber = fallbackPhoneNumber;
      return this;
    }

    @NonNull
    public Builder setDefaultLanguage(@NonNull String defaultLanguage) {
      this.defaultLanguage = defaultLanguage;
      return this;
    }

    /**
     * Sets the network sensitivity used for PSTN fallback. Values below 0.0 are replaced by
     * {@link #DEFAULT_FALLBACK_SENSITIVITY} and values above 1.0 are capped at 1.0.
     *
     * @param networkSensitivity Target value to check customers network status before request PSTN call.
     */
    @NonNull
    public Builder setNetworkSensitivity(double networkSensitivity) {
      // A value inside the range is kept as is. For example, -0.2 becomes 0.85, 1.5 becomes 1.0,
      // and 0.4 stays 0.4.
      if (networkSensitivity < 0.0) {
        this.networkSensitivity = DEFAULT_FALLBACK_SENSITIVITY;
      } else if (networkSensitivity > 1.0) {
        this.networkSensitivity = 1.0;
      } else {
        this.networkSensitivity = networkSensitivity;
      }
      return this;
    }

    /**
     * On/off local dark mode in the ujet sdk
     *
     * @param enabled If the value is `true`, UJET will switch to dark mode.
     *                Otherwise switch to day mode.
     */
    @NonNull
    public Builder setDarkModeEnabled(boolean enabled) {
      isDarkModeEnabled = enabled;
      return this;
    }

    @NonNull
    public Builder setShowAgentIconBorderEnabled(boolean enabled) {
      // Writes the isRemoveAgentIconBorderEnabled field, which the built option exposes through
      // isRemoveAgentIconBorderEnabled().
      isRemoveAgentIconBorderEnabled = enabled;
      return this;
    }

    @NonNull
    public Builder setShowSingleChannelEnabled(boolean enabled) {
      isShowSingleChannelEnabled = enabled;
      return this;
    }

    @NonNull
    public Builder setAutoMinimizeCallView(boolean enabled) {
      autoMinimizeCallView = enabled;
      return this;
    }

    /**
     * @param enabled if this is true, font sizes in picker views will be static
     */
    @NonNull
    public Builder setStaticFontSizeInPickerView(boolean enabled) {
      staticFontSizeInPickerView = enabled;
      return this;
    }

    @NonNull
    public Builder setHideMediaAttachmentInChat(boolean hide) {
      hideMediaAttachmentInChat = hide;
      return this;
    }

    /**
     * Can be called repeatedly. Each call produces a separate UjetOption that reflects the
     * Builder's state at that moment.
     */
    @NonNull
    public UjetOption build() {
      return new UjetOption(this);
    }
  }
}
