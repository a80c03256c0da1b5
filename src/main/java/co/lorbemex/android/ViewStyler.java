/*
 * Static toolbox shared by the SDK's screens. It routes chat and call pushes, keeps two sets of
 * live SDK services and visible activities, and shows fragments and agent-request dialogs. It also
 * checks permissions and WebView support and paints views from a UjetStyle. isServiceRunning,
 * isAppInForeground and isInForeground read the two sets, so their answers depend on whoever keeps
 * the sets current. The fragment helpers return quietly when no FragmentManager is available, and
 * every transaction commits allowing state loss.
 */
package co.lorbemex.android;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.app.request.screenshot.confirm.ScreenshotConfirmDialogFragment;
import co.lorbemex.android.app.request.screenshot.preview.ScreenshotPreviewDialogFragment;
import co.lorbemex.android.app.request.text.TextRequestDialogFragment;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The SDK's shared view and screen helpers: styling views after {@link UjetStyle}, showing
 * fragments and dialogs, permissions, e-mail, the smart action (agent request) dialogs, and the
 * state of the SDK's services and activities.
 */
public final class ViewStyler {

    /**
     * Session-wide cached values that reset() clears; responseCallback is the one static here that
     * reset() leaves in place.
     */
    public static boolean stylesApplied;
    @Nullable
    public static Object styleCache;
    @Nullable
    public static UjetResponseCallback responseCallback;
    @Nullable
    public static Object state;
    @Nullable
    public static Object cachedState;

    /** The SDK's services that are running (created and not yet destroyed). */
    public static final Set<Class<?>> runningServices = new HashSet<>();
    /** The SDK's activities that are started and not yet stopped. */
    public static final Set<Class<?>> visibleActivities = new HashSet<>();

    /**
     * Created at class load on the main looper, so posts from any thread run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ViewStyler() {
    }

    // -- pushes

    /**
     * A chat push: the SDK's screen opens and picks up the ongoing chat, unless its service runs;
     * then an agent's request ("request_<smart action>") goes to the service's push receiver.
     */
    public static void startChatFromPush(Context context, Bundle bundle) {
        // With the chat service stopped, the activity takes the whole push bundle, and the method
        // returns without broadcasting anything.
        if (!isServiceRunning(context, co.lorbemex.android.service.UjetChatService.class)) {
            co.lorbemex.android.activity.UjetActivity.startFromBundle(context, bundle);
            return;
        }
        // The ujet_noti_type key wins; noti_type is read only when that key is missing.
        String type = bundle.getString("ujet_noti_type", bundle.getString("noti_type"));
        if (type != null && type.startsWith("request_")) {
            Intent push = new Intent("co.lorbemex.broadcast.chat.push");
            push.putExtra("event", "smart_action");
            push.putExtra("chat_id", Integer.parseInt(bundle.getString("comm_id")));
            // Strips the prefix, so request_photo is sent as type photo.
            push.putExtra("type", type.substring("request_".length()));
            push.putExtra("message", bundle.getString("message"));
            // Sent locally, so only receivers registered in this process through
            // LocalBroadcastManager see it.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(push);
        }
    }

    /** A call push: the incoming call screen opens for its call id, unless a call service runs. */
    public static void startCallFromPush(Context context, Bundle bundle) {
        // If a call service already runs, the push is dropped without opening anything.
        if (isServiceRunning(context, co.lorbemex.android.service.UjetCallService.class)) {
            return;
        }
        int callId;
        try {
            // A missing call_id becomes 0 and a non-numeric one is caught below. Only a positive
            // id such as 42 opens the incoming-call screen; 0, -3 or abc do nothing.
            callId = Integer.parseInt(bundle.getString("call_id", "0"));
        } catch (NumberFormatException e) {
            callId = 0;
        }
        if (callId > 0) {
            co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity.startIncomingCall(context, callId);
        }
    }

    /** A test push: answered on the main thread. */
    public static void handlePushTest(final PushTestCallback callback) {
        // Always posted, even from the main thread, so the callback runs after the current message
        // finishes rather than inline.
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Puts the audio in call mode before a call is joined. */
    public static void prepareAudio(Context context) {
        android.media.AudioManager audioManager =
                (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getSystemService can return null; the audio mode is then left unchanged.
        if (audioManager != null) {
            audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    // -- services and activities

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        // The in-process set answers first, without a system call.
        if (runningServices.contains(serviceClass)) {
            return true;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Falls back to the system's service list, matched by fully qualified class name; on
        // recent Android releases this list covers only the calling app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            // With no process list, the SDK's own visible activities decide.
            return !visibleActivities.isEmpty();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches the process named after the package. Only IMPORTANCE_FOREGROUND counts, so a
            // process with any lower importance answers false.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process matches, the answer again falls back to the visible-activities set.
        return !visibleActivities.isEmpty();
    }

    public static boolean isActivityVisible(Context context, Class<? extends Activity> activityClass) {
        // Exact class match: a subclass of the given activity does not count.
        return visibleActivities.contains(activityClass);
    }

    public static boolean isActivityActive(Activity activity) {
        // False once finish() has been called or the activity is destroyed, so callers can skip UI
        // work on a closing screen.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isInForeground(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity and answers false; otherwise the host activity's
        // exact class must be in visibleActivities.
        return activity != null && visibleActivities.contains(activity.getClass());
    }

    public static boolean isFragmentAttached(Fragment fragment) {
        // Requires the fragment to be added, hosted and not past onSaveInstanceState, since a
        // normal commit after state is saved throws IllegalStateException.
        return fragment.isAdded() && fragment.getActivity() != null && !fragment.isStateSaved();
    }

    public static boolean isDialogFragment(Fragment fragment) {
        return fragment instanceof DialogFragment;
    }

    public static boolean isFragmentContainerEmpty(FragmentActivity activity) {
        // Looks only at fragment_container; a dialog fragment shown elsewhere does not make it
        // non-empty.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null;
    }

    /** Drops the session's cached state after a chat or call ends. */
    public static void reset() {
        // Clears the four cached statics so the next session rebuilds them; runningServices,
        // visibleActivities and responseCallback are kept.
        state = null;
        cachedState = null;
        styleCache = null;
        stylesApplied = false;
    }

    /** Ends the session: the cached state and the stored session data are cleared. */
    public static void clearSession() {
        reset();
        // When the reference is unset or its target is gone, only the in-memory state above is
        // cleared.
        LocalRepository repository = LocalRepository.reference != null ? LocalRepository.reference.get() : null;
        if (repository != null) {
            repository.clearSessionData();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline and has finished before this returns; from
        // other threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        // Always queued, even from the main thread; the delay is in milliseconds.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    // -- fragments and dialogs

    private static FragmentManager managerOf(Object host) {
        // Any host that is not a FragmentActivity is cast to Fragment, so passing another type
        // throws ClassCastException.
        if (host instanceof FragmentActivity) {
            return ((FragmentActivity) host).getSupportFragmentManager();
        }
        Fragment fragment = (Fragment) host;
        // A fragment that is not attached has no manager, which is why every caller checks for
        // null.
        return fragment.getFragmentManager();
    }

    /** Shows the fragment in the screen's container, on the back stack; a dialog is shown as a dialog. */
    public static void showFragment(Object host, Fragment fragment, String tag) {
        FragmentManager manager = managerOf(host);
        if (manager == null) {
            return;
        }
        // Dialog fragments skip the container and the back stack, and the tag names the dialog
        // instead.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(manager, tag);
            return;
        }
        // The tag doubles as the back-stack entry name. commitAllowingStateLoss lets this run
        // after state is saved, at the price of the change being lost if the activity is restored.
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Adds the fragment over the current one, on the back stack. */
    public static void addFragment(Object host, Fragment fragment, String tag) {
        FragmentManager manager = managerOf(host);
        if (manager == null) {
            return;
        }
        // add keeps the current fragment underneath, so both stay in the container until the entry
        // is popped.
        manager.beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Replaces the current fragment without keeping it on the back stack. */
    public static void replaceFragment(Object host, Fragment fragment, String tag) {
        FragmentManager manager = managerOf(host);
        if (manager == null) {
            return;
        }
        // Nothing is pushed, so back does not return to the replaced fragment.
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Shows the dialog for the host fragment, which gets its result. */
    public static void showDialog(Fragment host, DialogFragment dialog, String tag) {
        FragmentManager manager = host.getFragmentManager();
        if (manager == null) {
            return;
        }
        // A host that already has a target passes that target on, so results reach the fragment
        // that began the chain; otherwise the host itself receives them. The request code is the
        // host's own target code, 0 when none was set.
        Fragment target = host.getTargetFragment();
        dialog.setTargetFragment(target != null ? target : host, host.getTargetRequestCode());
        dialog.show(manager, tag);
    }

    /** Dismisses the dialog and shows the next one in its place, for the same target. */
    public static void replaceDialog(DialogFragment current, DialogFragment next, String tag) {
        FragmentManager manager = current.getFragmentManager();
        if (manager == null) {
            return;
        }
        // If the current dialog has no target, next keeps whatever target it already had.
        if (current.getTargetFragment() != null) {
            next.setTargetFragment(current.getTargetFragment(), current.getTargetRequestCode());
        }
        // Dismissal is requested before next is shown, and the allowing-state-loss form does not
        // throw when state is already saved.
        current.dismissAllowingStateLoss();
        next.show(manager, tag);
    }

    // -- smart actions (agent requests)

    /** Opens the dialog that answers the agent's request. */
    public static void showSmartAction(Fragment host, SmartActionType type) {
        // Does nothing when the host is detached. No channel type is passed, so a TEXT request
        // opens with the chat flag false.
        FragmentManager manager = host.getFragmentManager();
        if (manager != null) {
            openSmartAction(manager, type, null);
        }
    }

    public static void openSmartAction(FragmentManager manager, SmartActionType type, @Nullable ChannelType channelType) {
        DialogFragment dialog;
        String tag;
        // Each request type maps to one dialog and a fixed tag; types without a case return
        // without showing anything.
        switch (type) {
            // Photo, photo preview and verification requests all open the photo source dialog.
            case PHOTO:
            case PHOTO_PREVIEW:
            case VERIFY:
                dialog = new PhotoSourceDialogFragment();
                tag = "PhotoSourceDialogFragment";
                break;
            case SCREENSHOT:
                dialog = new ScreenshotConfirmDialogFragment();
                tag = "ScreenshotConfirmDialogFragment";
                break;
            case SCREENSHOT_PREVIEW:
                // The screenshot was asked for and the user is back: it is shown for sending.
                dialog = new ScreenshotPreviewDialogFragment();
                tag = "ScreenshotPreviewDialogFragment";
                break;
            case TEXT:
                dialog = new TextRequestDialogFragment();
                Bundle arguments = new Bundle();
                // The flag is true only for ChannelChat; any other channel, or null, gives false.
                arguments.putBoolean("TextRequestDialogFragmentKey", channelType == ChannelType.ChannelChat);
                dialog.setArguments(arguments);
                tag = "TextRequestDialogFragment";
                break;
            // Both video types open the source dialog, which later opens the preview itself once a
            // video is selected.
            case VIDEO:
            case VIDEO_PREVIEW:
                dialog = new VideoSourceDialogFragment();
                tag = "VideoSourceDialogFragment";
                break;
            default:
                return;
        }
        // An existing dialog with the same tag wins, so a repeated request does not stack a second
        // copy; the new instance is simply dropped.
        if (manager.findFragmentByTag(tag) == null) {
            dialog.show(manager, tag);
        }
    }

    /** Tells the agent's request that a screenshot or photo was taken (localId 0: none). */
    public static Intent createMediaIntent(Attachment.Type type, int localId) {
        // Only builds the intent, carrying the type as its enum name; the caller has to broadcast
        // it.
        Intent intent = new Intent("co.lorbemex.broadcast.smart_action.media");
        intent.putExtra("type", type.name());
        intent.putExtra("local_id", localId);
        return intent;
    }

    /** Starts uploading the pending media files of the given type. */
    public static void startUpload(Context context, Attachment.Type type) {
        // Logged before the broadcast, so the log line appears even if no receiver listens.
        logAttachmentType(context, type);
        Intent intent = new Intent("co.lorbemex.broadcast.smart_action.upload");
        intent.putExtra("type", type.name());
        // The type is sent by enum name, for example Video, so a receiver can map it back with
        // Attachment.Type.valueOf.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void logAttachmentType(Context context, Attachment.Type type) {
        // Lowercases with Locale.US so the device's default locale cannot change how letters are
        // mapped.
        Logger.info("Sending %s attachments", type.name().toLowerCase(Locale.US));
    }

    public static void showMessage(Fragment host, SmartActionType type) {
        Context context = host.getContext();
        // Skipped when the fragment has no context, that is, when it is detached.
        if (context != null) {
            Toast.makeText(context, type.key, Toast.LENGTH_SHORT).show();
        }
    }

    // -- permissions

    public static boolean hasPermissions(@Nullable Context context, String[] permissions) {
        // A null context counts as not granted, while an empty array counts as granted because the
        // loop never fails.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; every one must pass.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRecordAudioPermission(@Nullable Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public static boolean hasStoragePermission(@Nullable Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public static void requestAudioPermission(Fragment fragment, int requestCode) {
        // The answer arrives in the fragment's onRequestPermissionsResult with the caller's
        // request code.
        fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    public static void requestStoragePermission(Fragment fragment) {
        // The answer comes back to the fragment's onRequestPermissionsResult under the fixed
        // request code 7.
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context, such as the application, start the settings
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // -- application, e-mail, messages

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Falls back to the package name when there is no application info or no label.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getAppName(Context context) {
        return getApplicationName(context);
    }

    public static void sendEmail(Activity activity, String emailAddress, String subject) {
        // SENDTO with a mailto URI targets e-mail apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Devices with no e-mail app get a long toast instead of an uncaught
            // ActivityNotFoundException.
            Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
        }
    }

    public static void sendEmailIntent(Activity activity, String emailAddress, String subject) {
        sendEmail(activity, emailAddress, subject);
    }

    public static void startEmailIntent(Activity activity, String emailAddress, String subject) {
        sendEmail(activity, emailAddress, subject);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showCompanyHelp(Activity activity) {
        LocalRepository repository = LocalRepository.getInstance(activity, UjetConfig.instance);
        Company company = repository.getCompany();
        // Nothing happens when the company is unknown or has no support address.
        if (company != null && company.supportEmail != null) {
            sendEmail(activity, company.supportEmail, activity.getString(R.string.ujet_common_support));
        }
    }

    public static boolean containsHtml(@Nullable String text) {
        // (?s) lets the dot cross line breaks, so a tag on any line counts. A < must be followed
        // by a letter or / and later closed by >, so <br> or </b> match while 1 < 2 > 0 does not.
        return text != null && text.matches("(?s).*<[a-zA-Z/][^>]*>.*");
    }

    @SuppressWarnings("deprecation")
    public static void setFormattedText(TextView view, String text, String source) {
        // Html.fromHtml turns tags into spans and reads entities, so a plain string containing &
        // or < may not render exactly as typed.
        view.setText(Html.fromHtml(text));
    }

    // -- web view

    public static boolean isWebViewDisabled(Context context) {
        return !isWebViewAvailable(context);
    }

    public static boolean isWebViewAvailable(Object host) {
        // The host may be a Fragment or a Context; any other type throws ClassCastException, and a
        // detached fragment gives false.
        Context context = host instanceof Fragment ? ((Fragment) host).getContext() : (Context) host;
        if (context == null) {
            return false;
        }
        try {
            // Getting the CookieManager loads WebView. Where it is missing or disabled this
            // throws, possibly an Error rather than an Exception, hence the catch of Throwable.
            android.webkit.CookieManager.getInstance();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void handleWebViewDisabled(Context context) {
        // Only logs a warning; no UI is shown.
        Logger.warn("WebView is disabled on this device");
    }

    public static void onWebViewDisabled(Context context) {
        handleWebViewDisabled(context);
    }

    // -- locale

    public static Locale getLocale(@Nullable Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        // Uses the first entry of the configuration's locale list, the user's top preference.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static Locale getCurrentLocale(@Nullable Context context) {
        return getLocale(context);
    }

    public static Locale resolveLocale(@Nullable Context context) {
        return getLocale(context);
    }

    @SuppressWarnings("deprecation")
    public static void applyLocale(@Nullable Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        // Updates this context's resources in place; text already on screen is not re-read until
        // views load it again.
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    // -- styling

    public static void prepareActivity(Activity activity) {
        styleActivity(activity);
    }

    public static void styleActivity(Activity activity) {
        UjetStyle style = ServiceLocator.ujetStyle(activity);
        // The window's status bar takes the primary-dark resource in both light and dark mode.
        activity.getWindow().setStatusBarColor(style.getPrimaryDarkColor());
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(style.getBackgroundColor());
        }
    }

    public static void styleRootView(UjetStyle style, View view) {
        view.setBackgroundColor(style.getBackgroundColor());
    }

    public static void style(UjetStyle style, View view) {
        styleView(style, view);
    }

    public static void styleView(UjetStyle style, View view) {
        // Order matters: FancyButton is tested first, and EditText before TextView, because every
        // EditText is also a TextView and would otherwise miss its hint colour.
        if (view instanceof FancyButton) {
            styleButton(style, (FancyButton) view);
        } else if (view instanceof EditText) {
            styleEditText(style, (EditText) view);
        } else if (view instanceof TextView) {
            styleTextView(style, (TextView) view);
        } else if (view instanceof ViewGroup) {
            // A group gets the background colour itself, and then only its text, button and group
            // children are restyled, recursively. In a layout holding a TextView and an ImageView,
            // the layout and the text are recoloured while the image is untouched.
            view.setBackgroundColor(style.getBackgroundColor());
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView || child instanceof FancyButton || child instanceof ViewGroup) {
                    styleView(style, child);
                }
            }
        }
    }

    public static void applyStyle(UjetStyle style, View view) {
        styleView(style, view);
    }

    public static void styleTextView(UjetStyle style, TextView view) {
        // Sets only the typeface and text colour; the background is left as it is.
        view.setTypeface(style.getTypeface());
        view.setTextColor(style.getTextColor());
    }

    public static void styleText(UjetStyle style, TextView view) {
        styleTextView(style, view);
    }

    public static void applyTextStyle(UjetStyle style, TextView view) {
        styleTextView(style, view);
    }

    public static void styleEditText(UjetStyle style, EditText view) {
        styleTextView(style, view);
        // Hints use the secondary text colour instead of the main text colour.
        view.setHintTextColor(style.getSecondaryTextColor());
    }

    public static void styleSearch(UjetStyle style, View view) {
        styleView(style, view);
    }

    private static void setButtonColors(View button, UjetStyle style, int background, int text) {
        // The background is set on every view, but typeface and text colour only on a FancyButton
        // or TextView, checked in that order.
        button.setBackgroundColor(background);
        if (button instanceof FancyButton) {
            ((FancyButton) button).setTypeface(style.getTypeface());
            ((FancyButton) button).setTextColor(text);
        } else if (button instanceof TextView) {
            ((TextView) button).setTypeface(style.getTypeface());
            ((TextView) button).setTextColor(text);
        }
    }

    /** A filled button in the primary colour. */
    public static void styleButton(UjetStyle style, View button) {
        // White text on the primary colour, in both light and dark mode.
        setButtonColors(button, style, style.getPrimaryColor(), Color.WHITE);
    }

    public static void stylePrimaryButton(UjetStyle style, View button) {
        styleButton(style, button);
    }

    public static void applyPrimaryButtonStyle(UjetStyle style, View button) {
        styleButton(style, button);
    }

    public static void applyButtonStyle(UjetStyle style, TextView button) {
        // Unlike styleButton, this sets only the typeface and text colour and leaves the
        // background untouched.
        button.setTypeface(style.getTypeface());
        button.setTextColor(style.getTextColor());
    }

    /** An outlined button: primary-coloured text on the background. */
    public static void styleSecondaryButton(UjetStyle style, View button) {
        // The filled style reversed: a background-coloured fill with primary-coloured text.
        setButtonColors(button, style, style.getBackgroundColor(), style.getPrimaryColor());
    }

    public static void applySecondaryButtonStyle(UjetStyle style, View button) {
        styleSecondaryButton(style, button);
    }

    public static void styleOutlineButton(UjetStyle style, View button) {
        styleSecondaryButton(style, button);
    }

    public static void styleCancelButton(UjetStyle style, View button) {
        styleSecondaryButton(style, button);
    }

    public static void stylePicker(UjetStyle style, Picker picker) {
        // Only the picker's background is set here.
        picker.setBackgroundColor(style.getBackgroundColor());
    }

    public static void styleAvatar(View container, ImageView avatar) {
        // Only visibility changes; no image or colour is applied.
        container.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.VISIBLE);
    }

    /** The colour of a pressed button: the given colour, darkened by a fifth. */
    public static int getPressedColor(int color) {
        // Each RGB channel is multiplied by 0.8 and truncated while alpha stays the same.
        // 0xFF6432C8 (100, 50, 200) becomes (80, 40, 160), and a channel of 101 gives 80, not 81.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
    }

    // -- misc

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // An IOException from close is swallowed, so cleanup in a finally block cannot hide an
        // earlier error.
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignore
        }
    }

    public static void closeQuietly(@Nullable Cursor cursor) {
        // A null cursor is ignored, and errors from close are not caught here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
