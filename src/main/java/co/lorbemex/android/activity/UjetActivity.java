/*
 * Hosts the main entry screen. Static starters put one extra into an intent and launch or reorder
 * this activity. handleIntent turns the intent into callId, nonce and mode fields, and onCreate
 * and onNewIntent use those to reset the stored session and feed the presenter. The presenter,
 * started on every resume, calls back through the UjetView methods, which either swap a fragment
 * into the container or finish this activity and open another screen. onCreate also starts a
 * VoipAvailability check whose references onDestroy clears.
 */
package co.lorbemex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.CallEvents;
import co.lorbemex.android.CallRepositoryAdapter;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ChatRepositoryAdapter;
import co.lorbemex.android.LoadingStateFragment;
import co.lorbemex.android.OnNetworkConnected;
import co.lorbemex.android.OnNetworkDisconnected;
import co.lorbemex.android.PreferencesStore;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetActivityPresenter;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetPresenter;
import co.lorbemex.android.UjetView;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.VoipRetryTask;
import co.lorbemex.android.VoipTestCallback;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.presentation.entry.EntryFragment;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

// 메인 엑티비티
public class UjetActivity extends ActionBarHost implements UjetView {

    /**
     * Boxed types let null mean the last handled intent carried no such value. handleIntent resets
     * all of these except ivrMode, so ivrMode keeps an earlier intent's value when a later intent
     * lacks the extra.
     */
    @Nullable public String nonce;
    @Nullable public Integer callId;
    @Nullable public Boolean fromDeepLink;
    @Nullable public Boolean ivrMode;
    @Nullable public Boolean newCommState;

    /**
     * Assigned in onCreate; onNewIntent, onResume and logEvent rely on that having run first.
     */
    public UjetPresenter presenter;
    public PreferencesStore session;
    public VoipAvailability voipAvailability;

    /**
     * 파라미터를 가져와서 유젯 엑티비티를 실행한다
     */
    public static void startFromBundle(@NonNull Context context, @Nullable Bundle arguments) {
        // A missing bundle and a bundle without the key both launch with ivr mode false.
        if (arguments != null) {
            startWithIvrMode(context, arguments.getBoolean("ivr_mode", false));
        } else {
            startWithIvrMode(context, false);
        }
    }

    /**
     * ivr mode 로 유젯 엑티비티를 실행한다
     */
    public static void startWithIvrMode(@NonNull Context context, boolean ivrMode) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("ivr_mode", ivrMode);
        // NEW_TASK lets a non-activity context start the activity; REORDER_TO_FRONT brings an
        // existing instance forward, so the intent arrives through onNewIntent instead of
        // onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * PSTN 전화를 위해 유젯 액티비티를 실행한다
     */
    public static void startWithPstnCall(@NonNull Context context, int callId) {
        // handleIntent reads this id only when the intent has no usable deep-link call, and only
        // if it is greater than zero.
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("pstn_call_id", callId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * new_comm_state 값으로 유젯 엑티비티를 실행한다
     */
    public static void startWithNewCommState(@NonNull Context context, boolean newCommState) {
        // handleIntent reads this flag back into newCommState, and the presenter receives it.
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("new_comm_state", newCommState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    // -- Activity

    // -- 액티비티 생성
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 컨테이너 뷰를 생성한다
        setContentView(R.layout.ujet_activity_main);

        // 툴바 (네비게이션바?)를 구성한다
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar and status bar colours come from the style provider, so this screen follows the
        // configured primary colours.
        toolbar.setBackgroundColor(ServiceLocator.provideUjetStyle(this).getPrimaryColor());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Uppercases the localized greeting in the device locale; applyNavigationTitle later
            // restores this same text.
            getSupportActionBar().setTitle(getString(R.string.ujet_greeting_navigation_title).toUpperCase());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getWindow().setStatusBarColor(ServiceLocator.provideUjetStyle(this).getPrimaryDarkColor());

        session = ServiceLocator.providePreferencesStore(this);

        // 호출로부터 생성될 때, 새로운 세션을 만든다
        boolean fromCall = handleIntent(getIntent());
        // Only a deep link with both call_id and nonce replaces the session. A pstn_call_id start
        // sets callId but leaves nonce null, so the stored session is kept. E.g. data
        // ?call_id=42&nonce=n1 clears the store, then puts 42 with n1.
        if (fromCall && callId != null && nonce != null) {
            // Dispose old session.
            session.clear();
            // Create new one.
            session.put(callId, nonce);

            session.apply();
        }

        // Takes the values handleIntent just set, so handleIntent must run before this
        // construction; the presenter keeps this activity as its view.
        presenter = new UjetActivityPresenter(
                this,
                ServiceLocator.provideUjetContext(this),
                LocalRepository.getInstance(this, UjetConfig.instance),
                ServiceLocator.provideUseCaseHandler(),
                new CallRepositoryAdapter(ServiceLocator.provideCommRepository(this)),
                new ChatRepositoryAdapter(ServiceLocator.provideCommRepository(this)),
                ServiceLocator.provideMenuRepository(this),
                callId, fromDeepLink, ivrMode, newCommState);

        // Resets the static style flag and cache held by ViewStyler each time this activity is
        // created.
        ViewStyler.stylesApplied = false;
        ViewStyler.styleCache = null;

        // 엑티비티 생성과 함께 보이페 테스트를 실행한다
        VoipAvailability availability = new VoipAvailability(this,
                ServiceLocator.provideApiManager(this), ServiceLocator.provideAppExecutors().backgroundExecutor);
        voipAvailability = availability;
        // Three retry tasks are queued on the background executor; none are queued when the
        // executor is null.
        if (availability.executor != null) {
            for (int i = 0; i < 3; i++) {
                availability.executor.execute(new VoipRetryTask(availability));
            }
        }
        VoipTestCallback testCallback = new VoipTestCallback(availability);
        Activity activity = availability.activity;
        if (activity != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No test runs when the activity or the connectivity service is null. Otherwise only a
            // connected Wi-Fi network selects OnNetworkConnected; mobile data or no network takes
            // the OnNetworkDisconnected path.
            if (connectivityManager != null) {
                // 와이파이 연결 여부에 따라 다른 테스트를 실행한다
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    availability.runWhenReady(new OnNetworkConnected(availability, testCallback));
                } else {
                    availability.runWhenReady(new OnNetworkDisconnected(availability, testCallback));
                }
            }
        }
    }

    /**
     * handle 'call_id' and 'nonce' in the intent before local store initialization
     */
    // 인텐트에서 호출과 논스키를 읽는다
    public final boolean handleIntent(Intent intent) {
        // Clears the per-intent fields first so values from a previous intent cannot carry into
        // this one.
        nonce = null;
        callId = null;
        fromDeepLink = null;
        newCommState = null;
        if (intent != null) {
            if (intent.hasExtra("ivr_mode")) {
                // Read only when the key is present, so an intent without it keeps the previous
                // ivrMode.
                ivrMode = intent.getBooleanExtra("ivr_mode", false);
            }
            if (intent.hasExtra("new_comm_state")) {
                newCommState = intent.getBooleanExtra("new_comm_state", false);
            }
            boolean fromCall = false;
            Uri data = intent.getData();
            // Any data Uri marks the start as a deep link, even when its call_id or nonce later
            // proves unusable.
            if (data != null) {
                fromDeepLink = true;
                String nonce = data.getQueryParameter("nonce");
                int call = 0;
                try {
                    // Integer.parseInt throws NumberFormatException for a missing parameter or
                    // text such as "abc", so call stays 0 and the link is rejected.
                    call = Integer.parseInt(data.getQueryParameter("call_id"));
                } catch (NumberFormatException e) {
                    // Ignore
                }
                // Both values must be usable. call_id=7 with no nonce, or call_id=0 or -3 with a
                // nonce, leaves callId null and falls through to the pstn_call_id check.
                if (call > 0 && nonce != null) {
                    // success
                    callId = call;
                    this.nonce = nonce;
                    fromCall = true;
                }
            }
            if (!fromCall) {
                // PSTN 호출 ID 확인
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // An absent extra gives 0, which the check below treats as no call.
                    int pstnCallId = extras.getInt("pstn_call_id", 0);
                    // E.g. pstn_call_id 15 gives callId 15, fromDeepLink false and a true result,
                    // with nonce still null.
                    if (pstnCallId > 0) {
                        // success
                        callId = pstnCallId;
                        fromDeepLink = false;
                        fromCall = true;
                    }
                }
            }
            // True means callId now holds a positive id from either the deep link or the extra.
            return fromCall;
        }
        return false;
    }

    /**
     * Once we start the activity with new intent, we set the new call or new channel.
     */
    // 새 인텐트를 받아오면 데이터 갱신한다
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 새로운 호출이 발생했으면 로컬 상태 초기화를 한다
        boolean fromCall = handleIntent(intent);
        // Unlike onCreate, the presenter already exists here, so the new call is pushed into it
        // directly.
        if (fromCall) {
            // 새 호출 ID와 논스가 있으면 새로운 세션을 만든다
            if (callId != null && nonce != null) {
                // 이전 인스턴스를 삭제한다
                session.clear();
                // 새로 만든다
                session.put(callId, nonce);

                session.apply();

                // Once the session is replaced, the presenter gets the call with fromDeepLink
                // false. If this activity is still live and the in-app ivr service is not running,
                // it switches to the in-app ivr screen, which finishes this activity.
                UjetActivityPresenter activityPresenter = (UjetActivityPresenter) presenter;
                activityPresenter.setCall(callId, false);
                if (activityPresenter.view.isActive() && !activityPresenter.view.isIvrServiceRunning()) {
                    activityPresenter.view.openInAppIvr();
                }
            }

            // A deep link with a nonce runs both this block and the one above, and this call
            // passes fromDeepLink true. A pstn_call_id start runs only this block, with false.
            if (callId != null && fromDeepLink != null) {
                UjetActivityPresenter activityPresenter = (UjetActivityPresenter) presenter;
                activityPresenter.setCall(callId, fromDeepLink);
                if (activityPresenter.view.isActive() && !activityPresenter.view.isIvrServiceRunning()) {
                    activityPresenter.view.openInAppIvr();
                }
            }

            // Whenever a call was found, the current ivrMode is copied into the presenter,
            // including a value carried over from an earlier intent.
            if (ivrMode != null) {
                ((UjetActivityPresenter) presenter).ivrMode = ivrMode;
            }
        }
    }

    // 엑티비티가 재생될 때 푸지는 함수 (여기서 유젯 Activity Presenter 를 동작시킴)
    @Override
    public void onResume() {
        // start runs on every resume, so the presenter restarts whenever the activity returns to
        // the foreground, including after onNewIntent updated its call.
        super.onResume();
        ((UjetActivityPresenter) presenter).start();

    }

    // 엑티비티가 죽을 때 불러옴 (보이페 테스트를 죽임)
    @Override
    public void onDestroy() {
        // Drops the availability object's references to this activity, listener, executor, web
        // view and callback before the base teardown, so that object no longer points at a
        // destroyed activity.
        VoipAvailability availability = voipAvailability;
        if (availability != null) {
            availability.activity = null;
            availability.listener = null;
            availability.executor = null;
            WebView webView = availability.webView;
            // The web view is detached only when its parent is a ViewGroup.
            if (webView != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) availability.webView.getParent()).removeView(availability.webView);
            }
            availability.webView = null;
            availability.resultCallback = null;
            voipAvailability = null;
        }
        super.onDestroy();
    }

    // -- UjetView
    // 유젯 액티비티 인터페이스 구현

    @Override
    public boolean isCallServiceRunning() {
        return ViewStyler.isServiceRunning(this, UjetCallService.class);
    }

    @Override
    public boolean isChatServiceRunning() {
        return ViewStyler.isServiceRunning(this, UjetChatService.class);
    }

    @Override
    public boolean isIvrServiceRunning() {
        return ViewStyler.isServiceRunning(this, UjetInAppIvrCallService.class);
    }

    @Override
    public boolean isActive() {
        // False once finish has been called or the activity is destroyed; onNewIntent checks this
        // before opening the in-app ivr screen.
        return !isFinishing() && !isDestroyed();
    }

    // Back Stack 이 있는지 알아본다
    @Override
    public boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void handleWebViewDisabled() {
    }

    // 뒤로 갈 때 사용함 (안드로이드 버튼)
    @Override
    public void onBackPressed() {
        navigateBack();
    }

    // 뒤로 갈 수 있으면 뒤로 가고, 없으면 끈다
    public final void navigateBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // The bottom fragment is never popped. E.g. a count of 3 pops to 2, but a count of 1
            // finishes the activity instead of leaving an empty container.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    // 업 버튼 눌렸을 때 (backbtn) 뒤로 감
    @Override
    public boolean onSupportNavigateUp() {
        navigateBack();
        return true;
    }

    // 안드로이드 키 눌렀을 때 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled here; auto-repeats and other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 로딩 중일 때, 뒤로가기 버튼을 누르면 종료한다
            if ((getSupportFragmentManager().findFragmentByTag("LoadingStateFragment") != null)) {
                finish();
            } else if (getSupportFragmentManager().findFragmentByTag("EmailFragment") != null) { // 이메일 화면
                // On the email screen, the press goes to the fragment's presenter for
                // confirmation; with no presenter, the press is consumed and nothing happens.
                CallEvents fragmentGroupCall = ((CallEvents) getSupportFragmentManager().findFragmentByTag("EmailFragment"));
                if (fragmentGroupCall == null) {
                    throw new NullPointerException();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // trying to close email screen;
                    // send the action to fragment to handle after confirming.
                    if (fragmentGroupCall.presenter != null) {
                        fragmentGroupCall.presenter.onBackPressed();
                    }
                }
            } else if (getSupportFragmentManager().findFragmentByTag("PSA Fragment") != null) { // PSA 화면
                // The PSA screen asks for confirmation before ending instead of navigating back.
                PsaFragment fragmentPSA = ((PsaFragment) getSupportFragmentManager().findFragmentByTag("PSA Fragment"));
                if (fragmentPSA == null) {
                    throw new NullPointerException();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // trying to close PSA screen;
                    // send the action to fragment to handle after confirming.
                    fragmentPSA.showEndConfirmation();
                }
            } else {
                navigateBack();
            }
            // Returns true in every branch, so the base class does not handle the same back press
            // again.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 뷰 사용여부를 가져옴
    @Override
    public boolean isEmpty() {
        return ViewStyler.isFragmentContainerEmpty(this);
    }

    @Override
    public boolean applyNavigationTitle(String title) {
        // Whatever title the base applied is replaced by the localized greeting, so the argument
        // never shows. When nothing was applied, the current title stays.
        boolean applied = super.applyNavigationTitle(title);
        if (applied) {
            // reset title to localized one.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.ujet_greeting_navigation_title).toUpperCase());
            }
        }
        return applied;
    }

    // 엔트리 화면을 보여준다
    @Override
    public void showEntry() {
        ViewStyler.showFragment(this, new EntryFragment(), "EntryFragment");
    }

    // 채널을 보여준다
    @Override
    public void showChannel(boolean fetchMenuDetails) {
        Fragment fragment = new ChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fetch_menu_details", fetchMenuDetails);
        fragment.setArguments(arguments);
        ViewStyler.showFragment(this, fragment, "ChannelFragment");
    }

    // 웹 페이지를 보여준다
    @Override
    public void showWebPage() {
        // The web page tag is built for id 0, just as showMenu uses menu_id 0.
        ViewStyler.showFragment(this, new WebPageFragment(), WebPageFragment.buildTag(0));
    }

    // PSA 화면을 보여준다
    @Override
    public void showPsa() {
        ViewStyler.showFragment(this, new PsaFragment(), "PSA Fragment");
    }

    // 로딩 스테이트 화면을 보여준다
    @Override
    public void showLoadingState(ChannelType mediaType, boolean fetchMenuDetails) {
        Fragment fragment = new LoadingStateFragment();
        Bundle arguments = new Bundle();
        // The channel type travels as its enum constant name.
        arguments.putString("channel_type", mediaType.name());
        arguments.putBoolean("fetch_menu_details", fetchMenuDetails);
        fragment.setArguments(arguments);
        ViewStyler.showFragment(this, fragment, "LoadingStateFragment");
    }

    // 전화번호 입력 화면을 보여준다
    @Override
    public void showPhoneNumberInput(CallCreateType callType) {
        ViewStyler.showFragment(this, PhoneNumberInputFragment.InputFragmentFactory.newInstance(callType, null),
                "PhoneNumberInputFragment");
    }

    // 콜 스크린을 오픈한다
    @Override
    public void openCallScreen() {
        // Each open method finishes this activity before starting the next screen, so going back
        // from there does not return here.
        finish();
        UjetCallActivity.Companion.start(this);
    }

    // csat 스크린을 오픈한다
    @Override
    public void openCsat() {
        finish();
        UjetCsatActivity.startFromActivity(this);
    }

    // 채팅
    @Override
    public void openChatScreen() {
        finish();
        UjetChatActivity.launcher.start(this);
    }

    // 아이비알 스크린을 오픈한다
    @Override
    public void openInAppIvr() {
        finish();
        UjetInAppIvrActivity.launch(this);
    }

    // 스케쥴 스크린을 오픈한다
    @Override
    public void openScheduledCall() {
        finish();
        UjetScheduledCallActivity.startScheduledCall(this);
    }

    // 호출을 오픈한다
    @Override
    public void openCall(int callId) {
        finish();
        // Starts the call service for the id rather than an activity; this screen still finishes
        // first.
        UjetCallService.startForCall(this, callId);
    }

    @Override
    public void logEvent(int eventid, String message) {
        // Writes into the same session store that holds the callId and nonce entry, keyed by event
        // id.
        session.put(eventid, message);
    }

    // 메뉴 라우팅
    @Override
    public void showMenu(boolean faqStatus, boolean fetchAudibleMessages) {
        Fragment fragment = new MenuFragment();
        Bundle arguments = new Bundle();
        // The menu always opens at id 0, with a matching tag below.
        arguments.putInt("menu_id", 0);
        arguments.putBoolean("faq_status", faqStatus);
        arguments.putBoolean("fetch_audible_messages", fetchAudibleMessages);
        fragment.setArguments(arguments);
        ViewStyler.showFragment(this, fragment, MenuFragment.fragmentTag(0));
    }

    // 아이비알 서비스를 죽인다
    @Override
    public void stopInAppIvrService() {
        // Stopping a service that is not running has no effect.
        stopService(new Intent(this, UjetInAppIvrCallService.class));
    }
}
