/*
 * Base AppCompatActivity that records which SDK activity classes are on screen in ViewStyler's
 * shared collection. It also gives subclasses helpers to set the title and switch the locale.
 */
package co.lorbemex.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the SDK's activities: the screens set the action bar title and the language through it.
 */
public class ActionBarHost extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create. The base method is empty, so subclasses override it to do their
        // own check.
        checkWebViewEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The class is added in onStart and removed in onStop, so it is listed only while visible.
        ViewStyler.visibleActivities.add(getClass());
    }

    @Override
    protected void onStop() {
        ViewStyler.visibleActivities.remove(getClass());
        super.onStop();
    }

    /** Checks that the platform web view can be used; the screens that need it say what to do. */
    public void checkWebViewEnabled() {
    }

    /** Sets the action bar title; false when there is no action bar or no title. */
    public boolean applyNavigationTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || TextUtils.isEmpty(title)) {
            return false;
        }
        actionBar.setTitle(title);
        return true;
    }

    /** Switches the resources to the given language; false when it is already in use. */
    @SuppressWarnings("deprecation")
    public boolean applyLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        Configuration configuration = getResources().getConfiguration();
        // The tag is parsed as BCP 47, e.g. "es-MX". It is compared only with the first configured
        // locale.
        Locale locale = Locale.forLanguageTag(language);
        if (locale.equals(configuration.getLocales().get(0))) {
            return false;
        }
        configuration.setLocale(locale);
        // Updates this activity's Resources configuration in place through the deprecated call.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        return true;
    }
}
