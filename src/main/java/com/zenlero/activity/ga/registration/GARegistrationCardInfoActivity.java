/*
 * Runs the card entry step of registration: the user types a card number, the screen slides to a
 * CVV field, and the card is validated before sign-up. onCreate clears earlier user data and wires
 * the listeners. The listeners call slideCardField, onBackPressed and isCvvComplete. Service
 * results arrive through onServiceResult, which hands them to ServiceResultRunnable on the UI
 * thread. cardFieldShown, slideDistance and cardNumber are state those classes read and change,
 * and slideHandler is a static DurationHandler replaced on each onCreate.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil;
import com.zenlero.util.LptUtil;

public class GARegistrationCardInfoActivity extends BaseActivity implements ILptServiceListener {

    View                    cardInfoLayout;
    EditText                cardNumberEdit;
    EditText                cvvEdit;
    RegistrationDataManager registrationDataManager;
    UserDataManager         userDataManager;
    /**
     * True while the card number field is in view; CardNumberWatcher clears it before sliding, and
     * onBackPressed sets it again.
     */
    boolean                 cardFieldShown  = true;
    String                  cardNumber      = "";
    SessionManager          sessionManager  = SessionManager.getInstance();
    protected boolean       sessionRetried  = false;
    protected boolean       signUpPending   = false;
    View                    timeoutLayout   = null;
    /**
     * String resource id of the timeout message passed in the intent, or -1 when none was given;
     * onResume shows it with setText(int).
     */
    private int             registrationTimeout = -1;
    /**
     * Pixels the card layout last slid left, set by slideCardField and undone by onBackPressed.
     */
    int                     slideDistance   = 0;
    private int             cardImageWidth  = 0;
    
    /**
     * Static, so every instance shares the handler made by the most recent onCreate; new Handler()
     * binds to the main thread's Looper here because onCreate runs there.
     */
    static DurationHandler slideHandler;
    
    private View.OnFocusChangeListener cardNumberFocusListener = new CardNumberFocusListener(this);
    private View.OnFocusChangeListener cvvFocusListener = new CvvFocusListener(this);

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.activity_registration_input_card);

        registrationDataManager = CoreServices.instance.registrationDataManager;
        // The registration data manager is reset on each creation of this screen, before any
        // listener is attached.
        registrationDataManager.reset();
        titleBar.setTitleAndRightButton(StringRes.registration_create_account_get_started, 
                StringRes.submit);

        titleBar.setRightButtonClickListener(new ContinueButtonClickListener(this));
        titleBar.showRightButton();

        userDataManager = CoreServices.instance.userDataManager;
        registrationTimeout = getIntent().getIntExtra("registration_timeout_intent_extra", -1);

        //reset user data for a fresh start
        userDataManager.userProfile = null;
        userDataManager.accountDetails = null;
        userDataManager.cardDetails = null;
        userDataManager.sessionData = null;
        userDataManager.customerData = null;
        userDataManager.cachedItems.clear();
        userDataManager.cachedCount = 0;
        userDataManager.dataLoaded = false;

        cardNumberEdit = (EditText)findViewById(IdRes.edt_card_number);
        cvvEdit = (EditText)findViewById(IdRes.edt_cvv_number);
        timeoutLayout = findViewById(IdRes.layout_registration_timeout);

        cvvEdit.setFilters(new InputFilter[]{ new CharFilterUtil.DigitFilter(),
                                              new InputFilter.LengthFilter( 3 ) } );
        cvvEdit.setOnEditorActionListener(new CvvEditorActionListener(this));

        cardNumberEdit.setOnEditorActionListener(new CardNumberEditorActionListener(this));
        cardNumberEdit.setFilters(new InputFilter[]{ new CharFilterUtil.DigitFilter(),
                                                     new InputFilter.LengthFilter( 19 ) } );
        cardNumberEdit.requestFocus();
        cardInfoLayout = findViewById(IdRes.card_info_layout);

        cardNumberEdit.addTextChangedListener(new CardNumberWatcher(this));
        slideHandler = new DurationHandler();
        cardNumberEdit.setOnFocusChangeListener(cardNumberFocusListener);
        cvvEdit.setOnFocusChangeListener(cvvFocusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // signUpPending is cleared each time the screen returns to the front;
        // ServiceResultRunnable sets it when code 42 arrives.
        signUpPending = false;
        if (registrationTimeout != -1) {
            timeoutLayout.setBackgroundResource(DrawableResources.ui_alert_bg);
            timeoutLayout.setVisibility(View.VISIBLE);
            findViewById(IdRes.img_alert).setVisibility(View.VISIBLE);
            ((TextView)findViewById(IdRes.txt_registration_timeout)).setText(registrationTimeout);
        }
        else {
            timeoutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean requiresSession() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryManager.startSession(this);
        // Listeners are added in onStart and removed in onStop as a pair, so service results reach
        // onServiceResult only while the screen is started.
        userDataManager.addListener(this);
        registrationDataManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
        userDataManager.removeListener(this);
        registrationDataManager.removeListener(this);
    }

    public void openAccountClick( View v ) {
        // Dialog 10 is the no-starter-kit confirmation built in createDialog, with continue and
        // go-back buttons.
        presentDialog(10);
    }

    /**
     * Shows the loading dialog, then resets the session manager and requests a new session. This
     * is the same reset-and-request pair that ServiceResultRunnable repeats once on a code 43
     * result with error 230.
     */
    final void startLoading() {
        showProgressDialog(StringRes.dialog_loading_msg);
        sessionManager.reset();
        userDataManager.requestSession(this);
    }

    /**
     * Slides the card layout left by the card image width plus the width of the shown digits, then
     * moves focus to the CVV field. With an image 100 pixels wide and the first 15 characters
     * measuring 250.4, slideDistance is 100 + (int) 252.4 = 352. With fewer than 15 characters,
     * the rounded width of a fourteen-character placeholder is used instead.
     */
    final void slideCardField() {
        SlideRunnable runnable = new SlideRunnable(slideHandler, cardInfoLayout);
        Paint paint = cardNumberEdit.getPaint();
        CharSequence text = cardNumberEdit.getText();

        // cache the card image width
        if (cardImageWidth == 0) {
            // A width of 0 is not kept, so the next call reads it again.
            cardImageWidth = findViewById(IdRes.card_img).getWidth();
        }

        if (text.length() >= 15) {
            slideDistance = cardImageWidth +
                            ((int) (paint.measureText(cardNumberEdit.getText(), 0, 15 ) + 2f));
        }
        else {
            slideDistance = cardImageWidth +
                            ((int) (paint.measureText("0000 0000 0000") + 0.5f));
        }

        slideHandler.startSlide(runnable, slideDistance);
        cvvEdit.requestFocus();
    }

    /**
     * Only the cvv field or the card field can be shown at a time.
     * If cvv is shown, when user presses back do not go back from the Activity
     * entirely, as the default implementation does.  Initial Status: true
     */
    @Override
    public void onBackPressed() {
        if (cardFieldShown) {
            super.onBackPressed();
        }
        else {
            // Moves the layout back by slideDistance in one step, the inverse of the animated left
            // slide. It then restores focus to the card number and clears the CVV, so the CVV must
            // be entered again.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardInfoLayout.getLayoutParams();
            params.leftMargin += slideDistance;
            params.rightMargin -= slideDistance;
            cardInfoLayout.setLayoutParams(params);
            cardFieldShown = true;
            cardNumberEdit.requestFocus();
            cvvEdit.setText("");
        }
    }

    /**
     * Maps each dialog id to a one-message HoloDialog naming a validation result, except id 10,
     * which builds the no-starter-kit confirmation; any other id returns null.
     */
    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 3:
                dialog = HoloDialog.showMessage(this, StringRes.registration_cvv_validation_error);
                break;
            case 2:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_validation_error_length);
                break;
            case 4:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_validation_error_luhn);
                break;
            case 5:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_already_active);
                break;
            case 6:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_crm_queue);
                break;
            case 7:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_not_sold);
                break;
            case 8:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_zero_balance);
                break;
            case 9:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_velocity_exceeded);
                break;
            case 12:
                dialog = HoloDialog.showMessage(this, StringRes.registration_card_ofac_review);
                break;
            case 10:
                HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setIconRes(DrawableResources.ic_alert);
                holoDialog.setMessageRes(StringRes.are_you_sure_no_starter);
                holoDialog.setSecondaryMessageRes(StringRes.registration_card_info_starter_dialog);
                // The continue button gets the dialog itself, so its listener can dismiss it.
                holoDialog.setPositiveButton(StringRes.continue_str, new NoStarterKitClickListener( this, holoDialog ));
                holoDialog.setNegativeButton(StringRes.go_back, LptUtil.dismissListener(holoDialog));
                dialog = holoDialog;
                break;
            case 11:
                dialog = HoloDialog.showMessage(this, StringRes.generic_error_msg);
                break;
            default:
                break;

        }

        return dialog;
    }

    final boolean isCvvComplete() {
        // True only at exactly three characters; an empty or shorter CVV fails.
        return cvvEdit.getText().toString().length() == 3;
    }

    @Override
    public final void onServiceResult(final int type, final int code, final Object data) {
        // Results are wrapped in ServiceResultRunnable and run through runOnUiThread, so the view
        // and dialog changes it makes happen on the UI thread whichever thread delivers the
        // result.
        runOnUiThread( new ServiceResultRunnable(this, type, code, data) );
    }

}
