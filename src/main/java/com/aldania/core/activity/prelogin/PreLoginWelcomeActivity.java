/*
 * Shows a swipeable welcome carousel before sign-in, with buttons to join, log in, open an account
 * or register an existing card. A ViewPager fed by WelcomePageAdapter shows one MainPageView
 * fragment per entry of layoutIds. The page-change listener fades each page's text block in and
 * out as the user drags, reaching pages through weak references the adapter keeps. The adapter is
 * built in onResume and dropped in onPause. Join and login taps set a request flag and call
 * initSession(1), and onSessionValid reads those flags to pick the next screen.
 */
package com.aldania.core.activity.prelogin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.CirclePageIndicator;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptAlphaLinearLayout;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.GatewayTokenManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

import java.lang.ref.WeakReference;

public class PreLoginWelcomeActivity extends BaseActivity {

    // Page index of the fragment_prelogin_6 layout
    public static int fragmentLoginIndex = 4;
    /**
     * Builds one MainPageView per layout id and records a weak reference to each by page index, so
     * the activity can reach a page's view without keeping the fragment alive.
     */
    public static class WelcomePageAdapter extends FragmentStatePagerAdapter {

        public WelcomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * When no reference is recorded yet, this calls getItem, which builds and records a fresh
         * fragment that is not attached and so has a null view. When the weak reference was
         * cleared, it returns null, so callers must check both the fragment and its view.
         */
        public Fragment getExistingFragment(int pageIndex)
        {
            WeakReference<MainPageView> ref = fragmentRefs.get(pageIndex);
            if (ref == null)
            {
                return getItem(pageIndex);
            }
            return ref.get();
        }

        @Override
        public int getCount() {
            // The count follows the static layoutIds, which onCreate replaces with a five-entry
            // array, so the count is 5 once the activity has been created.
            return PreLoginWelcomeActivity.layoutIds.length;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new MainPageView();
            Bundle args = new Bundle();
            // MainPageView.onCreate reads "num" back to choose the layout.
            args.putInt("num", i);
            fragment.setArguments(args);
            // This overwrites any earlier reference for the same index, so the map points at the
            // last fragment built for that page.
            fragmentRefs.put(i, new WeakReference<MainPageView>((MainPageView)fragment));
            return fragment;
        }

        /**
         * Entries are keyed by page index and are only overwritten, never removed.
         */
        public final SparseArray<WeakReference<MainPageView>> fragmentRefs = new SparseArray<>();
    }

    /**
     * One carousel page: it inflates layoutIds[pageIndex], hides its text block except on page 0,
     * and on page 0 wires an icon that jumps to the login page.
     */
    public static class MainPageView extends Fragment {
		/**
		 * Page index passed in the "num" argument.
		 */
		public int pageIndex;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			// Missing arguments fall back to page 0.
			pageIndex = args != null ? args.getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// pageIndex must lie within the current layoutIds, or the lookup throws.
			View v = inflater.inflate(layoutIds[pageIndex], container, false);

			if (pageIndex != 0) { // Text on pages other than the first starts hidden.
				final LptAlphaLinearLayout llt = (LptAlphaLinearLayout) v.findViewById(R.id.layout_text);
				// The text starts at 0 so that the scroll listener can fade it in. Page 0 keeps
				// its inflated alpha because it is the page shown first.
				llt.setAlpha(0);

				if (pageIndex == 5)
				{
					final TextView tv = (TextView) v.findViewById(R.id.prelogin_txt6);
					// Fills the slide-six detail string's placeholder with the text from
					// LptUtil.getSlideDetailText().
					tv.setText(getString(R.string.prelogin_slide6_detail, LptUtil.getSlideDetailText()));
				}
			}
			UpgradeFont.applyFont(this.getActivity().getApplicationContext(), v);

            if(pageIndex == 0)
            {
                View fdicIcon = v.findViewById(R.id.fdic_img);
                fdicIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewPager viewPager = getActivity().findViewById(R.id.content_pager);
                        // Passing false jumps without a smooth scroll straight to
                        // fragmentLoginIndex, which onCreate recomputes.
                        viewPager.setCurrentItem(fragmentLoginIndex, false);
                    }
                });
            }

			return v;
		}
	}

    /**
     * This is the initial page list. onCreate replaces it with a list that drops
     * fragment_prelogin_5, and because the field is static, the adapter and every page fragment
     * see the replacement.
     */
    public static int[] layoutIds = new int[] {
            R.layout.fragment_prelogin_1,
            R.layout.fragment_prelogin_2,
            R.layout.fragment_prelogin_3,
            R.layout.fragment_prelogin_4,
            R.layout.fragment_prelogin_5,
            R.layout.fragment_prelogin_6,
    };

    public WelcomePageAdapter mContentPageAdapter;
    public CirclePageIndicator indicator;
    public ViewPager viewPager;
	/**
	 * onPageSelected updates this value, and onResume resets it to 0.
	 */
	public int currentPage = 0;
	/**
	 * Join and login taps set these flags before initSession(1). onSessionValid consumes them, and
	 * onSessionInvalid clears both.
	 */
	public boolean joinRequested = false;
	public boolean loginRequested = false;
	/**
	 * Set from a successful request-code-10 result and forwarded to LoginUserActivity.
	 */
	public String exitUrl="";
    /**
     * onResume registers this listener through the indicator.
     */
    public final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
    {
		/**
		 * Pixel offset seen in the previous onPageScrolled call.
		 */
		public int lastPositionOffsetPixels;

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				// Once a drag settles, the neighbouring page's text is reset to 0 so that the next
				// swipe fades it in from hidden.
				showAdjacentPageText(currentPage);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			final WelcomePageAdapter wpa = mContentPageAdapter;
			if (wpa == null)
			{
				return;
			}

			LptAlphaLinearLayout llt;
			int alpha255;

			// position is the left page of the pair being shown. positionOffset, from 0 to 1, is
			// how far the following page has slid in.
			Fragment f = wpa.getExistingFragment(position);
			if (f == null)
			{
				return;
			}
			View fv = f.getView();
			if (fv == null)
			{
				return;
			}

			// Determine left or right slide
			final int left_slide = 0;
			final int right_slide = 1;

			// hasMoved indicates whether the pixel offset changed since the
			// previous call; nothing is updated when it did not.
			boolean hasMoved;
			// For example, a previous offset of 100 px and a current one of 160 px give dx 60,
			// which is a right_slide. An unchanged offset gives dx 0 and returns without any
			// update.
			final int dx = positionOffsetPixels - lastPositionOffsetPixels;

			int direction = left_slide;
			if (dx > 0)
			{
				direction = right_slide;
				hasMoved = true;
			}
			else if (dx < 0)
			{
				direction = left_slide;
				hasMoved = true;
			}
			else
			{
				hasMoved = false;
			}
			if (!hasMoved)
			{
				return;
			}
			// The offset is stored only when it moved, so the next call compares against the last
			// real change.
			lastPositionOffsetPixels = positionOffsetPixels;

			// Change visibility of centered text
			llt = (LptAlphaLinearLayout) fv.findViewById(R.id.layout_text);
			// The current page fades out as the offset grows. An offset of 0.25 gives (int)(255 ×
			// 0.75) = 191.
			alpha255 = (int) (255 * (1 - positionOffset));
			llt.setAlpha(alpha255);

			// Change visibility of adjacent page's text
			if (direction == right_slide && (position + 1) < wpa.getCount())
			{
				f = wpa.getExistingFragment(position + 1);
				// The whole update stops when the neighbour has no view yet, for example a
				// fragment that getExistingFragment has just built.
				if (f == null || f.getView() == null)
				{
					return;
				}
				llt = (LptAlphaLinearLayout) f.getView().findViewById(R.id.layout_text);
				// The next page fades in by the complement. An offset of 0.25 gives 63, so the two
				// alphas sum to about 255.
				alpha255 = (int) (255 * positionOffset);
				llt.setAlpha(alpha255);
			}
			else if (direction == left_slide && (position - 1) >= 0)
			{
				f = wpa.getExistingFragment(position - 1);
				if (f == null || f.getView() == null)
				{
					return;
				}
				llt = (LptAlphaLinearLayout) f.getView().findViewById(R.id.layout_text);
				alpha255 = (int) (255 * positionOffset);
				llt.setAlpha(alpha255);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting the page that is already current does nothing.
			if (position != currentPage) {
				//make the opacity of main text 255 for the first and the fragmentLoginIndex page; the adjacent page's text becomes 0.
				if(position == fragmentLoginIndex || position == 0)
				{
					// Only page 0 and the login page are forced to full opacity here. Other pages
					// rely on the scroll fade.
					setTextAlpha(position, 255);
				}
				currentPage = position;
				showAdjacentPageText(currentPage);
			}
		}
	};

	/**
	 * Hides the centered text of either the next or the previous page,
	 * preparing it to fade in when the viewer swipes the screen.
	 *
	 * @param position Current page number.
	 */
	public final void showAdjacentPageText(int position) {
		if (mContentPageAdapter != null) {
			int alpha255 = 0;
			// Only one neighbour is reset: the next page when one exists, otherwise the previous
			// one. With 5 pages, position 2 resets page 3, and position 4 resets page 3.
			if ((position + 1) < mContentPageAdapter.getCount()) {
				setTextAlpha(position + 1, alpha255);
			} else if ((position - 1) >= 0) {
				setTextAlpha(position - 1, alpha255);
			}

		} else {
			Logging.e("Weird case that mContentPageAdapter is null");
		}
	}

	/**
	 * Sets the text alpha at a particular page.
	 *
	 * @param position Position to set the text alpha at.
	 * @param alpha255 Preferred alpha value at the position.
	 */
	public final void setTextAlpha(int position, int alpha255) {
		// This needs a non-null mContentPageAdapter. Pages whose fragment or view is missing are
		// skipped.
		Fragment fragment = mContentPageAdapter.getExistingFragment(position);
		if (fragment != null && fragment.getView() != null) {
			View root = fragment.getView();
			LptAlphaLinearLayout main_text = (LptAlphaLinearLayout) root
					.findViewById(R.id.layout_text);
			main_text.setAlpha(alpha255);
		}
	}

	public void onJoinClick(View view) {
		ei.I("preLogin.action.getStartedTap", null);
		// onSessionValid reads this flag and opens the join flow.
		joinRequested = true;
		initSession(1);
    }

	public void onLoginClick(View view) {
		ei.I("preLogin.action.loginTap", null);
		loginRequested = true;
		initSession(1);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_prelogin, 4);

		// The page list is replaced before onResume builds any adapter, and fragmentLoginIndex is
		// then recomputed from it.
		layoutIds = new int[] {
				R.layout.fragment_prelogin_1,
				R.layout.fragment_prelogin_2,
				R.layout.fragment_prelogin_3,
				R.layout.fragment_prelogin_4,
				R.layout.fragment_prelogin_6,
		};
		//Search for the fragment_prelogin_6 page
		for(int i=0; i<layoutIds.length; i++) {
			// With this list the loop finds index 4. If the layout were absent, the previous
			// static value would stay.
			if (layoutIds[i] == R.layout.fragment_prelogin_6) {
				fragmentLoginIndex = i;
				break;
			}
		}
        UpgradeFont.applyFont(this, getWindow().getDecorView());

		TextView versionTxt = (TextView) findViewById(R.id.version_name_txt);
		// The version label is hidden both on any failure reading the package info and when the
		// version name is null or empty.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			if (LptUtil.isNullOrEmpty(version)){
				versionTxt.setVisibility(View.GONE);
			}
			else{
				versionTxt.setText(getString(R.string.version_name, pInfo.versionName));
			}
		} catch (Exception e) {
			versionTxt.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) findViewById(R.id.content_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Configures and control the behaviour of View Pager and Indicator
		viewPager.setOffscreenPageLimit(2);
		viewPager.setVerticalFadingEdgeEnabled(false);
		// The open-account row is shown while RecaptchaManager.pendingVerification is set.
		// onResume checks this again.
		if (RecaptchaManager.pendingVerification)
		{
			LinearLayout ll = findViewById(R.id.ll_open_account);
			ll.setVisibility(View.VISIBLE);
		}
        // Paired with the removal in onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

	public void onPause() {
		super.onPause();

		// The indicator is hidden and rewound to item 0 while paused, and onResume shows it again.
		indicator.setVisibility(View.INVISIBLE);
		indicator.setCurrentItem(0);

		// While the adapter is null, onPageScrolled returns early and showAdjacentPageText only
		// logs.
		mContentPageAdapter = null;
		if (viewPager != null) {
			viewPager.setAdapter(null);
			indicator.setOnPageChangeListener(null);
		}
	}

	@Override
	public void onResume() {
		if (RecaptchaManager.pendingVerification)
		{
			LinearLayout ll = findViewById(R.id.ll_open_account);
			ll.setVisibility(View.VISIBLE);
		}

		indicator.setVisibility(View.VISIBLE);
		// Every resume starts the carousel at page 0.
		currentPage = 0;
		viewPager.setCurrentItem(currentPage, false);
		// A new adapter starts with an empty fragmentRefs, so pages are rebuilt on each resume.
		mContentPageAdapter = new WelcomePageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mContentPageAdapter);
		indicator.setViewPager(viewPager);
		// The page listener is set on the indicator rather than directly on the pager.
		indicator.setOnPageChangeListener(mPageChangeListener);
		super.onResume();
		CoreServices.instance.stopForegroundService();

		// Start the session check when there is no access token.
		final SessionManager sm = SessionManager.instance;
		// The session check starts here only when there is no access token. With a token, only the
		// taps start one.
		if (!sm.hasAccessToken())
		{
			initSession(1);
		}
    }

    @Override
    public boolean requiresSession() {
        return false;
    }

	@Override
	public void onSessionInvalid() {
		// drop the pending join and login requests
		joinRequested = false;
		loginRequested = false;
	}

    @Override
    public void onSessionValid() {
		final UserState us = CoreServices.getUserState();

		// A join request takes priority over login, and its flag is cleared before the intent
		// starts.
		if (joinRequested) {
			joinRequested = false;
			CoreServices.instance.registrationDataManager.resetState();
			startActivity(createClearTopIntent(InterstitialPreloginActivity.class));
		} else if (us.getHasEverLoggedIn()|| loginRequested){
			loginRequested=false;
			Intent intent= new Intent(this, LoginUserActivity.class);
			// exitUrl is empty unless a request-code-10 result set it.
			intent.putExtra("intent_extra_web_view_exit_url", exitUrl);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

    @Override
    public Dialog buildDialog(int id) {
		// Ids 2519 and 2520 build the same thank-you dialog, and 2520 adds a tappable support
		// message that opens the dialer. Any other id returns null.
		switch (id) {
			case 2519:
			case 2520:
				HoloDialog dialog = new HoloDialog(this);
				dialog.setMessageRes(R.string.dialog_thank_you_for_interest);
				dialog.setCancelable(false);
				dialog.setIconResource(R.drawable.ic_alert);
				dialog.setIconResource(R.drawable.ic_pop_fail);
				dialog.setPositiveButton(R.string.ok, new LptUtil$3(dialog));

				if (id == 2520) {
					dialog.messageText2.setClickable(true);
					dialog.messageText2.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					dialog.setMessage2(Html.fromHtml(getString(R.string.dialog_call_support)));
					View.OnClickListener phoneListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:1-800-555-0199"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					};
					dialog.messageText2.setClickable(true);
					dialog.messageText2.setOnClickListener(phoneListener);
				}

				return dialog;
        }
        return null;
    }

	public void openNewAccount(View view) {
		ei.I("preLogin.action.getACardTap", null);
		// When feature 3 is enabled, a progress dialog shows while
		// RecaptchaManager.requestToken(4, ...) runs with a listener that holds this activity.
		// Otherwise the registration URL opens in the in-app web view.
		if (RemoteConfigFeature.isFeatureEnabled(3))
		{
			showProgressDialog(R.string.loading);
			RecaptchaManager.requestToken(4, new RecaptchaManager.RegistrationPageTokenListener(this));
		}
		else
		{
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webview_url", getString(R.string.registration_os_url));
			intent.putExtra("webview_redirect_external_browser", false);
			intent.putExtra("intent_extra_is_session_required", false);
			startActivity(intent);
		}
	}

	public void haveACard(View view) {
		ei.I("preLogin.action.haveACardTap", null);
		// The checks run in order: feature 2 goes to in-app card validation, feature 3 goes to the
		// token browser path, and everything else goes to the web-view page.
		if (RemoteConfigFeature.isFeatureEnabled(2)) {
			ei.I("regV2.state.inAppShown", null);
			Intent intent = createClearTopIntent(ValidateCardActivity.class);
			startActivity(intent);
		}
		else if (RemoteConfigFeature.isFeatureEnabled(3)) {
			showProgressDialog(R.string.loading);
			RecaptchaManager.openBrowserWithToken(this);
		}
		else {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webview_url", getString(R.string.registration_oa_url));
			intent.putExtra("intent_extra_is_session_required", false);
			intent.putExtra("webview_redirect_external_browser", false);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case 1:
			{
				if (data != null)
				{
					int which = data.getIntExtra("utils_dialog_selected_option", 0);
					ServerConfig.getInstance();
					// Request code 1 with any returned data clears the session, resets and
					// re-initialises RecaptchaManager if it was initialised, and stores an empty
					// device token.
					CoreServices.clearSession();
					final Context appContext = getApplicationContext();
					if (RecaptchaManager.initialized)
					{
						RecaptchaManager.reset();
						RecaptchaManager.initialize(appContext);
					}
					GatewayTokenManager gatewayTokenManager = new GatewayTokenManager();
					gatewayTokenManager.storeDeviceToken(this, "", new GatewayTokenManager.TokenListener() {
						@Override
						public void onTokenReceived(String token) {
							// the result is ignored
						}
					});
				}
				break;
			}
			case 10: {
				if (resultCode == RESULT_OK)
				{
					// A successful result stores the exit URL, then sets loginRequested and starts
					// the session check, so onSessionValid opens login with that URL.
					exitUrl = data.getStringExtra("intent_extra_web_view_exit_url");
					loginRequested = true;
					initSession(1);
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from any other page jumps to page 0, and back on page 0 gets the default back
		// handling.
		if (viewPager != null && viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0, false);
		} else {
			super.onBackPressed();
		}
	}
}
