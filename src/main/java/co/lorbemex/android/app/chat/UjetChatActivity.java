/*
 * Hosts the chat screen: on creation it colours the toolbar and status bar from the shared style,
 * reads an optional error code and message from the launching intent into two fields, and hands
 * them to a ChatFragment as arguments under the tag "ChatFragment". When the activity gets a new
 * intent it parses the error again and swaps the tagged fragment for a fresh one carrying the
 * updated values. Launcher starts the activity only while the chat service is running. Up
 * navigation pops the fragment back stack when it holds more than one entry and otherwise finishes
 * the activity.
 */
package co.lorbemex.android.app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.service.UjetChatService;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class UjetChatActivity extends ActionBarHost {
    public static final UjetChatActivity.Launcher launcher = new UjetChatActivity.Launcher();
    /**
     * True only when a 409 error arrived with a non-empty server message, false for the generic
     * fallback; ChatFragment receives it as "error_type" next to errorMessage.
     */
    public boolean errorType;
    public String errorMessage;

    @Override
    public void checkWebViewEnabled() {
        if (ViewStyler.isWebViewDisabled(getApplicationContext())) {
            Logger.warn("Web view is disabled");
            ViewStyler.handleWebViewDisabled(getApplicationContext());
        }
    }

    /**
     * When the intent is null or has no "error_code", both fields keep their previous values, so
     * an earlier error still reaches the next fragment built.
     */
    public final void handleErrorIntent(Intent intent) {
        if ((intent != null) && intent.hasExtra("error_code")) {
            int errorCode = intent.getIntExtra("error_code", 0);
            String messageExtra;
            if (intent.hasExtra("error_message")) {
                String extra = intent.getStringExtra("error_message");
                messageExtra = extra;
            } else {
                messageExtra = null;
            }

            // 409 carries a server-provided message; anything else falls back to the generic text
            String errorMessage;
            // For example, code 409 with "Queue full" gives errorType true and that text, while
            // code 409 with an empty or missing message, or code 500, gives false and the string
            // resource.
            if (errorCode == 409 && messageExtra != null && messageExtra.length() > 0) {
                this.errorType = true;
                errorMessage = messageExtra;
            } else {
                this.errorType = false;
                errorMessage = this.getString(R.string.ujet_error_chat_connect_fail_android);
            }

            this.errorMessage = errorMessage;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ujet_activity_chat);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        UjetStyle ujetStyle = ServiceLocator.getUjetStyle(this);
        Intrinsics.checkExpressionValueIsNotNull(ujetStyle, "ujetStyle()");
        toolbar.setBackgroundColor(ujetStyle.getPrimaryColor());
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            String title = this.getString(R.string.ujet_chat_title);
            Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.ujet_chat_title)");
            Locale locale = Locale.ROOT;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ROOT");
            // Locale.ROOT keeps the upper-casing independent of the device language, so letters
            // such as "i" map the same way everywhere.
            String upperTitle = title.toUpperCase(locale);
            Intrinsics.checkExpressionValueIsNotNull(upperTitle, "(this as java.lang.String).toUpperCase(locale)");
            title = upperTitle;
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Window window = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        ujetStyle = ServiceLocator.getUjetStyle(this);
        Intrinsics.checkExpressionValueIsNotNull(ujetStyle, "ujetStyle()");
        window.setStatusBarColor(ujetStyle.getPrimaryDarkColor());
        this.handleErrorIntent(this.getIntent());
        // After recreation the fragment manager restores the tagged fragment itself, so a new one
        // is added only when none exists; otherwise two chat fragments would stack in the
        // container.
        if (this.getSupportFragmentManager().findFragmentByTag("ChatFragment") == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.ujet_anim_slide_out_left, R.anim.ujet_anim_slide_in_right);
            Fragment fragment = new ChatFragment();
            Bundle arguments = new Bundle();
            arguments.putString("error_message", this.errorMessage);
            arguments.putBoolean("error_type", this.errorType);
            fragment.setArguments(arguments);
            transaction.add(R.id.fragment_container, fragment, "ChatFragment").commit();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        super.onNewIntent(intent);
        Logger.info("Started the chat activity with new intent");
        this.handleErrorIntent(intent);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.ujet_anim_slide_out_left, R.anim.ujet_anim_slide_in_right);
        Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager\n \u2026ujet_anim_slide_in_right)");
        // The old fragment is removed in the same transaction that adds the new one, so exactly
        // one "ChatFragment" holds the freshly parsed error values afterwards.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("ChatFragment");
        if (fragment != null) {
            transaction.remove(fragment);
        }

        int fragmentContainer = R.id.fragment_container;
        ChatFragment.Companion chatFragmentCompanion = ChatFragment.companion;
        String message = this.errorMessage;
        boolean type = this.errorType;
        fragment = (Fragment)(new ChatFragment());
        Bundle arguments = new Bundle();
        arguments.putString("error_message", message);
        arguments.putBoolean("error_type", type);
        fragment.setArguments(arguments);
        transaction.add(fragmentContainer, fragment, "ChatFragment").commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        // With zero or one entry there is nothing to go back to inside the activity, so it closes;
        // returning true marks the up action as handled.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
        }

        return true;
    }

    public static final class Launcher {
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Without a running chat service nothing is started and only a warning is logged.
            if (!ViewStyler.isServiceRunning(context, UjetChatService.class)) {
                Logger.warn("Try to start chat activity without chat service");
            } else {
                Intent intent = new Intent(context, UjetChatActivity.class);
                // NEW_TASK lets the call work from a non-Activity context, and REORDER_TO_FRONT
                // brings an existing instance forward instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        }
    }
}
