package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.internal.UjetInternal;

public class Ujet {

  /**
   * Initialize Ujet SDK with default options.
   * @param application Android Application object.
   * @return If Ujet is initialized successfully, this returns `true`.
   */
  public static boolean init(@NonNull Application application) {
    // A builder with no setters applied, so every field keeps its Builder default, such as the
    // WARN log level.
    return UjetInternal.init(application, new UjetOption.Builder().build());
  }

  /**
   * Initialize Ujet SDK.
   * @param application Android Application object.
   * @param options Options used to initialize the SDK.
   * @return If Ujet is initialized successfully, this returns `true`.
   */
  public static boolean init(@NonNull Application application, @NonNull UjetOption options) {
    return UjetInternal.init(application, options);
  }

  /**
   * Set options of SDK.
   */
  public static void setOptions(@NonNull UjetOption options) {
    UjetInternal.setOptions(options);
  }

  /**
   * Return the current Ujet status
   * @return current Ujet status
   */
  @NonNull
  public static UjetStatus getStatus() {
    return UjetInternal.getStatus();
  }

  /**
   * Start UI
   */
  @Deprecated
  public static void start() {
    // Every deprecated start overload forwards to the same five-argument call, so the positional
    // order of menu key, custom data, phone number, IVR flag and splash flag must stay fixed
    // across all of them.
    UjetInternal.start(null, null, null, false, false);
  }

  /**
   * Start UI. The given menu key is not used.
   * @param menuKey selected menu key
   */
  @Deprecated
  public static void start(@NonNull String menuKey) {
    // The menu key is dropped here, unlike the two-argument overload, which forwards its menu key.
    UjetInternal.start(null, null, null, false, false);
  }

  /**
   * Start UI with specific menu key to show proper menu items
   *
   * @param token      An authentication token
   * @param menuKey    Selected menu key
   */
  @Deprecated
  public static void start(@NonNull String token, @NonNull String menuKey) {
    // The token argument is not forwarded; only the menu key reaches the internal start.
    UjetInternal.start(menuKey, null, null, false, false);
  }

  /**
   * Start UI without showing splash page
   */
  @Deprecated
  public static void startWithoutSplash() {
    // The last flag is the only difference from start(), and it skips the splash page.
    UjetInternal.start(null, null, null, false, true);
  }

  /**
   * Start UI and connect PSTN call immediately
   */
  @Deprecated
  public static void startIvr() {
    // The fourth flag requests the PSTN call, and no phone number is passed, so none is supplied
    // to the internal start.
    UjetInternal.start(null, null, null, true, false);
  }

  /**
   * Start UI and connect PSTN call immediately
   * @param phoneNumber customer phone number
   */
  @Deprecated
  public static void startIvr(@NonNull String phoneNumber) {
    // The phone number goes in the third slot together with the PSTN flag.
    UjetInternal.start(null, null, phoneNumber, true, false);
  }

  /**
   * Start UI with user defined custom data
   *
   * @param token      An authentication token
   * @param custom     A custom data object
   */
  @Deprecated
  public static void startWithCustomData(@NonNull String token, @NonNull UjetCustomData custom) {
    // The token is ignored, so this behaves the same as the single-argument custom data overload.
    UjetInternal.start(null, custom, null, false, false);
  }

  /**
   * Start UI with user defined custom data
   *
   * @param custom     A custom data object
   */
  @Deprecated
  public static void startWithCustomData(@NonNull UjetCustomData custom) {
    UjetInternal.start(null, custom, null, false, false);
  }

  /**
   * Start UI with specific menu key to show proper menu items
   *
   * @param menuKey    Selected menu key
   */
  @Deprecated
  public static void startWithMenuKey(@NonNull String menuKey) {
    UjetInternal.start(menuKey, null, null, false, false);
  }

  /**
   * Start UI with authentication, menu key, and user declared variables
   *
   * @param token      An authentication token
   * @param menuKey    Selected menu key
   * @param custom     A custom data object
   */
  @Deprecated
  public static void startWithCustomData(@NonNull String token, @NonNull String menuKey, @NonNull UjetCustomData custom) {
    // The token is ignored again; only the menu key and custom data are forwarded.
    UjetInternal.start(menuKey, custom, null, false, false);
  }

  /**
   * Start UI with menu key, and user declared variables
   *
   * @param menuKey    Selected menu key
   * @param custom     A custom data object
   */
  @Deprecated
  public static void startWithMenuKeyAndCustomData(@NonNull String menuKey, @NonNull UjetCustomData custom) {
    UjetInternal.start(menuKey, custom, null, false, false);
  }

  /**
   * Start UI with the given start options
   *
   * @param ujetStartOptions options used to start the UI
   */
  public static void start(@NonNull UjetStartOptions ujetStartOptions) {
    UjetInternal.start(ujetStartOptions);
  }

  /**
   * Set Ujet Event Notification listener
   *
   * @param listener A listener for SDK events
   */
  public static void setUjetEventNotificationListener(@NonNull UjetEventListener listener) {
    UjetInternal.setUjetEventListener(listener);
  }

  /**
   * Set a UjetErrorListener to receive errors.
   *
   * @param listener An error listener.
   */
  public static void setUjetErrorListener(@NonNull UjetErrorListener listener) {
    UjetInternal.setUjetErrorListener(listener);
  }

  /**
   * Set a UjetErrorCallback to receive errors.
   *
   * @param callback A error callback.
   */
  @Deprecated
  public static void setUjetErrorCallback(@NonNull UjetErrorCallback callback) {
    UjetInternal.setUjetErrorCallback(callback);
  }

  /**
   * Initiate the disconnect of the current request.
   */
  public static void disconnect(@Nullable UjetResponseCallback callback) {
    UjetInternal.disconnect(callback);
  }

  /**
   * Clear user data on the device of Ujet
   */
  public static void clearUserData() {
    UjetInternal.clearUserData();
  }
}
