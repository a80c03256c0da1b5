/*
 * Collects a card number and a three-digit CVV on one panel that slides sideways, submits them for
 * validation after a token check, and sends the user on to the next registration screen or shows
 * an error dialog. A number that passes the length check, a Next key press, or focus on the CVV
 * field slides the panel left by slideDistance. Focus on the card number or a back press moves it
 * right again, and isCardNumberPanelShown tracks which half is visible. Submitting sets
 * registrationDataManager.isFirstStep to false and requests a token; on success validateCardInfo
 * sends the packet, and onServiceEvent handles the two replies on the UI thread. The static
 * DurationHandler and SlideRunnable move the layout margins in steps posted one after another.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ValidateCardInfoResponse;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.WeakRunnable;
import com.aldania.core.fragment.IpsSelectorFragment;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ValidateCardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CardNumberWatcher;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public class GARegistrationCardInfoActivity extends BaseActivity implements IpsSelectorFragment.IpsSelectorFragmentListener
{
    /**
     * Static, so all instances share one handler; each onCreate replaces it, and SlideRunnable
     * reads and updates its step counters during a slide.
     */
    public static DurationHandler durationHandler;
    public EditText cardNumberEdit;
    public EditText cvvEdit;
    public View cardInfoLayout;
    public RegistrationDataManager registrationDataManager;
    public UserDataManager userDataManager;
    /**
     * True while the card number half of the panel is visible. The focus listeners, the text
     * watcher, onBackPressed and the error path check it so a slide is never started toward the
     * side already showing.
     */
    public boolean isCardNumberPanelShown = true;
    /**
     * The card number with its formatting removed, refreshed by InputCreditCardNumberWatcher on
     * every edit. Its length drives every length check, and it is the number validateCardInfo
     * sends.
     */
    public String cardNumberDigits = "";

    public View timeoutLayout = null;
    /**
     * A string resource id from the launching intent, or -1 when there is no earlier timeout to
     * report; onResume uses it as the notice text.
     */
    public int registrationTimeout = -1;
    /**
     * The last computed slide width in pixels, kept so the reverse slide and onBackPressed move
     * the panel back by the same amount.
     */
    public int slideDistance = 0;
    /**
     * The card image width, measured on the first slide and then cached. While it is still 0 (for
     * example before layout), it is read again on the next slide.
     */
    public int cardImageWidth = 0;

    @Override
    public boolean requiresSession()
    {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration_input_card);

        registrationDataManager = CoreServices.instance.registrationDataManager;
        // Registration state and the shared session are cleared on every creation, so coming back
        // to this screen restarts the flow.
        registrationDataManager.resetState();
        SessionManager.instance.reset();

        titleBar.setTitleAndRightText(R.string.get_started, R.string.submit);
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Length is checked before the CVV, so a short card number shows dialog 2501 even
                // when the CVV is also incomplete.
                if (CreditCard.isValidLength(cardNumberDigits.length(), ExternalCardTypeEnum.MASTER_CARD))
                {
                    if (isCvvComplete())
                    {
                        // False here makes onSessionValid call validateCardInfo instead of jumping
                        // to the login info screen.
                        registrationDataManager.isFirstStep = false;
                        showProgressDialog(R.string.loading);
                        TokenCheckCallback callback = new TokenCheckCallback(GARegistrationCardInfoActivity.this);
                        // The request goes through the token check first; the callback calls
                        // validateCardInfo on success and restarts the session on cancel.
                        RecaptchaManager.requestToken(10, new RecaptchaManager.CardValidateTokenListener(callback, GARegistrationCardInfoActivity.this));
                    }
                    else
                    {
                        showAlertDialog(2502);
                    }
                }
                else
                {
                    showAlertDialog(2501);
                }
            }
        });
        titleBar.setVisibility(View.VISIBLE);

        userDataManager = CoreServices.getUserDataManager();
        registrationTimeout = getIntent().getIntExtra("registration_timeout_intent_extra", -1);

        cardNumberEdit = (EditText) findViewById(R.id.edt_card_number);
        cvvEdit = (EditText) findViewById(R.id.edt_cvv_number);
        timeoutLayout = findViewById(R.id.layout_registration_timeout);

        // Digits only, at most 3, which matches the exact length isCvvComplete requires.
        cvvEdit.setFilters(new InputFilter[]{
                new CharFilterUtil.DigitFilter(),
                new InputFilter.LengthFilter(3)
        });
        cvvEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent)
            {
                boolean isHandled = false;

                // Only the Done action is handled here; any other action returns false and keeps
                // its default behavior.
                if (i == EditorInfo.IME_ACTION_DONE)
                {
                    if (isCvvComplete())
                    {
                        registrationDataManager.isFirstStep = false;
                        showProgressDialog(R.string.loading);
                        TokenCheckCallback callback = new TokenCheckCallback(GARegistrationCardInfoActivity.this);
                        RecaptchaManager.requestToken(10, new RecaptchaManager.CardValidateTokenListener(callback, GARegistrationCardInfoActivity.this));
                    }
                    else
                    {
                        showAlertDialog(2502);
                    }
                    // Returning true consumes Done whether or not the CVV was complete.
                    isHandled = true;
                }
                return isHandled;
            }
        });
        cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent)
            {
                boolean isHandled = false;
                if (i == EditorInfo.IME_ACTION_NEXT)
                {
                    if (CreditCard.isValidLength(cardNumberDigits.length(), ExternalCardTypeEnum.MASTER_CARD))
                    {
                        // Cleared before sliding so that the CVV focus listener, fired by
                        // slideToCvvPanel's focus request, sees the panel as already moved and
                        // does not start a second slide.
                        isCardNumberPanelShown = false;

                        slideToCvvPanel();
                        cvvEdit.requestFocus();
                    }
                    else
                    {
                        showAlertDialog(2501);
                    }
                    isHandled = true;
                }

                return isHandled;
            }
        });
        // Caps the field at 19 characters; cardNumberDigits is derived from whatever text passes
        // these filters and the watcher.
        cardNumberEdit.setFilters(new InputFilter[]{
                new CharFilterUtil.DigitFilter(),
                new InputFilter.LengthFilter(19)
        });
        cardNumberEdit.requestFocus();

        cardInfoLayout = findViewById(R.id.card_info_layout);

        // The watcher keeps cardNumberDigits current and slides to the CVV half as soon as the
        // length check passes, so the Next key is not required.
        cardNumberEdit.addTextChangedListener(new InputCreditCardNumberWatcher(cardNumberEdit, ExternalCardTypeEnum.MASTER_CARD));

        // With 750 and 40, the handler's totalSteps is 750 / 40 = 18 by integer division.
        durationHandler = new DurationHandler(CARD_INFO_SCREEN_DURATION, CARD_INFO_ANIM_UPDATE_INTERVAL);
        // Focus changes also move the panel, so tapping either field brings its half into view.
        cardNumberEdit.setOnFocusChangeListener(cardNumberFocusListener);
        cvvEdit.setOnFocusChangeListener(cvvFocusListener);
    }

    /**
     * Works out how far to shift the panel to bring the CVV field into view, then animates it left
     * by that many pixels.
     */
    public void slideToCvvPanel()
    {
        SlideRunnable slideRunnable = new SlideRunnable(durationHandler, cardInfoLayout);

        Paint p = cardNumberEdit.getPaint();
        CharSequence cc = cardNumberEdit.getText();
        if (cardImageWidth == 0)
        {
            cardImageWidth = (int) findViewById(R.id.card_img).getWidth();
        }
        // With 15 or more characters, the shift is the measured width of the first 15 shown
        // characters plus 2 px plus the image width. For example, 180.4 px of text and a 60 px
        // image give (int)182.4 + 60 = 242.
        if (cc.length() >= 15)
        {
            slideDistance = (int) (p.measureText(cardNumberEdit.getText(), 0, 15) + 2.f) + cardImageWidth;//shift = card image + 15 digits
        }
        else
        {
            // Shorter text uses the width of the fixed template instead, rounded to the nearest
            // pixel, so the shift does not depend on a partly typed number.
            slideDistance = (int) (p.measureText("0000 0000 0000") + .5f) + cardImageWidth;//shift = card image + 12 digits
        }

        durationHandler.startSlide(slideRunnable, slideDistance);
        cvvEdit.requestFocus();
    }

    public final View.OnFocusChangeListener cardNumberFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus)
        {
            // Slides back only while the CVV half is showing. The negative distance makes
            // SlideRunnable move the margins right instead of left.
            if (hasFocus && !isCardNumberPanelShown)
            {
                isCardNumberPanelShown = true;

                SlideRunnable slideRunnable = new SlideRunnable(durationHandler, cardInfoLayout);
                durationHandler.startSlide(slideRunnable, -slideDistance);
                cardNumberEdit.requestFocus();
            }
        }
    };

    public final View.OnFocusChangeListener cvvFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus)
        {
            // Fires when the user taps the CVV field directly. The flag check stops slides already
            // started by slideToCvvPanel's own focus request from running again.
            if (hasFocus && isCardNumberPanelShown)
            {
                isCardNumberPanelShown = false;

                slideToCvvPanel();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        if (registrationTimeout != -1) // if there was a previous registration timeout, display info about it
        {
            timeoutLayout.setBackgroundResource(R.drawable.ui_alert_bg);
            timeoutLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.img_alert).setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.txt_registration_timeout);
            // setText with an int treats registrationTimeout as a string resource id.
            textView.setText(registrationTimeout);
        }
        else
        {
            timeoutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Listeners are added here and removed in onStop, so service events reach this screen only
        // between start and stop.
        userDataManager.addListener(this);
        registrationDataManager.addListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        userDataManager.listeners.remove(this);
        registrationDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceNum, final int requestType, final Object response)
    {
        super.onServiceEvent(serviceNum, requestType, response);

        // Handling is posted to the UI thread because both branches change views and open dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (serviceNum == 11)
                {
                    // These are the two request types validateCardInfo passes to sendRequest: 36
                    // arrives with a ValidateCardInfoResponse and 37 with a GdcResponse.
                    if (requestType == 36)
                    {
                        dismissProgressDialog();
                        ValidateCardInfoResponse resp = (ValidateCardInfoResponse) response;
                        Boolean isValid = resp.IsValid;
                        // A missing IsValid flag counts as valid, so only an explicit false shows
                        // dialog 2503.
                        if (isValid == null)
                        {
                            isValid = true;
                        }

                        if (isValid)
                        {
                            ei.H("registration.state.validCard", null);

                            registrationDataManager.phoneNumber = cardNumberDigits;
                            registrationDataManager.email = cvvEdit.getText().toString();
                            registrationDataManager.initialDeposit = resp.CardAmount;
                            registrationDataManager.mobileNumber = resp.PinNumber;

                            // The clear-top intent plus finish takes this screen off the back
                            // stack once the card is accepted.
                            startActivity(createClearTopIntent(GARegistrationLoginInfoActivity.class));
                            finish();
                        }
                        else
                        {
                            showAlertDialog(2503);
                        }
                    }
                    else if (requestType == 37)
                    {
                        dismissProgressDialog();
                        GdcResponse resp = (GdcResponse) response;
                        // Personal details are reset before any dialog is shown, whichever branch
                        // runs below.
                        registrationDataManager.resetPersonalDetails();
                        // A null reply is logged and shown as the generic error dialog 1904 rather
                        // than a card error.
                        if (resp == null)
                        {
                            String errMessage = "validate card info returns null response";
                            Logging.e(errMessage);
                            ei.G(errMessage, new NullPointerException("ERROR_VALIDATE_CARD_INFO_RETURN_NULL_RESP"));
                            showAlertDialog(1904);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30216068))
                        {
                            showAlertDialog(2503);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30216069))
                        {
                            showAlertDialog(2503);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316030))
                        {
                            showAlertDialog(2503);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316034))
                        {
                            showAlertDialog(2504);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316033))
                        {
                            showAlertDialog(2523);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316036))
                        {
                            showAlertDialog(2505);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316035))
                        {
                            showAlertDialog(2506);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30316038))
                        {
                            showAlertDialog(2507);
                        }
                        else if (GdcResponse.findErrorCode(resp, 30116082))
                        {
                            showAlertDialog(2509);
                        }
                        else
                        {
                            showAlertDialog(2503);
                        }
                        // After any error the CVV is cleared and, if the CVV half is showing,
                        // onBackPressed moves the panel back so the card number is visible again.
                        cvvEdit.setText("");
                        if (!isCardNumberPanelShown)
                        {
                            onBackPressed();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves the screen only from the card number half; from the CVV half it returns to
        // the card number instead.
        if (isCardNumberPanelShown)
        {
            super.onBackPressed();
        }
        else
        {
            // Undoes the slide in one layout change with no animation, moving the margins right by
            // slideDistance, the amount the last forward slide used.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) cardInfoLayout.getLayoutParams();
            flp.leftMargin += slideDistance;
            flp.rightMargin -= slideDistance;
            cardInfoLayout.setLayoutParams(flp);

            isCardNumberPanelShown = true;

            cardNumberEdit.requestFocus();

            cvvEdit.setText("");
        }
    }

    private static final long CARD_INFO_SCREEN_DURATION = 750;
    private static final long CARD_INFO_ANIM_UPDATE_INTERVAL = 40;

    /**
     * Posts SlideRunnable steps and holds the progress of the current slide: target distance,
     * distance counted so far, steps done and the time of the last step.
     */
    public static class DurationHandler extends Handler
    {
        public final long interval;
        public final long totalSteps;
        public int totalDistance;
        public int distanceMoved;
        public long stepsDone;
        public long startTime;

        public DurationHandler(final long duration, final long interval)
        {
            this.interval = interval;
            totalSteps = duration / interval;
        }

        public void startSlide(final SlideRunnable slideRunnable, final int slideDistance)
        {
            stepsDone = 0;
            startTime = System.currentTimeMillis();
            totalDistance = slideDistance;

            // The first step is totalDistance / interval in whole pixels, for example 242 / 40 =
            // 6, and distanceMoved starts at that same value.
            slideRunnable.stepOffset = distanceMoved = (int) (totalDistance / interval);
            post(slideRunnable);
        }
    }

    /**
     * One animation step that moves the target view's margins by stepOffset and reposts itself
     * through the handler until the step count runs out; doRun receives the target as an Object
     * and casts it to View.
     */
    public static class SlideRunnable extends WeakRunnable
    {
        public int stepOffset;
        public final DurationHandler handler;

        public SlideRunnable(final DurationHandler handler, final View view)
        {
            super(view);
            this.handler = handler;
        }

        @Override
        public void doRun(final Object o)
        {
            View target = (View) o;

            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) target.getLayoutParams();
            // Left and right margins change by the same amount in opposite directions, so the view
            // keeps its width while it moves; a negative stepOffset moves it right.
            flp.leftMargin -= stepOffset;
            flp.rightMargin += stepOffset;
            target.setLayoutParams(flp);

            long now = System.currentTimeMillis();
            ++handler.stepsDone;
            // Steps continue while stepsDone is below the handler's interval field, which is 40
            // for this screen.
            if (handler.stepsDone < handler.interval)
            {
                long targetTimeToFinish = handler.totalSteps - (now - handler.startTime);
                // Each later step spreads the distance still left over the steps still left. For
                // example, after the first step (242 - 6) / (40 - 1) = 6; distanceMoved then adds
                // that offset.
                stepOffset = (handler.totalDistance - handler.distanceMoved) / (int) (handler.interval - handler.stepsDone);
                handler.distanceMoved += stepOffset;
                handler.startTime = now;

                // Time until the next step is totalSteps minus the time since the last step. While
                // it is positive, the next step waits totalSteps milliseconds; otherwise it is
                // posted at once. startTime is updated to now before either.
                if (targetTimeToFinish > 0)
                {
                    handler.postDelayed(this, handler.totalSteps);
                }
                else
                {
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Opens login with a clear-top intent; this screen does not call finish here.
     */
    public void onLoginClick(final View view)
    {
        startActivity(createClearTopIntent(LoginUserActivity.class));
    }

    /**
     * Asks for confirmation through dialog 2508 before continuing without a card.
     */
    public void openAccountClick(final View view)
    {
        showAlertDialog(2508);
    }

    /**
     * Requires exactly 3 characters; the CVV filters already limit input to digits.
     */
    public final boolean isCvvComplete()
    {
        return cvvEdit.getText().toString().length() == 3;
    }

    /**
     * Maps each dialog id this screen uses to its HoloDialog; any id not listed returns null.
     */
    @Override
    public Dialog buildDialog(final int errorDialog)
    {
        switch (errorDialog)
        {
            case 1904:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.generic_error_msg),
                        R.string.ok);
            }
            case 2501:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_validation_error_length),
                        R.string.ok);
            }
            case 2502:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_cvv_validation_error),
                        R.string.ok);
            }
            case 2503:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_validation_error_luhn),
                        R.string.ok);
            }
            case 2504:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_already_active),
                        R.string.ok);
            }
            case 2505:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_not_sold),
                        R.string.ok);
            }
            case 2506:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_zero_balance),
                        R.string.ok);
            }
            case 2507:
            {
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.registration_card_velocity_exceeded),
                        R.string.ok);
            }
            case 2508:
            {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.are_you_sure_no_starter);
                dialog.setMessage2Res(R.string.registration_card_info_starter_dialog);
                dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View view)
                    {
                        dialog.dismiss();
                        // True makes onSessionValid go straight to the login info screen when it
                        // next runs, skipping card validation.
                        registrationDataManager.isFirstStep = true;
                        ei.H("registration.action.noStarterKitClicked", null);
                        initSession(1);
                    }
                });
                dialog.setNegativeButton(R.string.go_back, new LptUtil$3(dialog));
                return dialog;
            }
            case 2509:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_card_ofac_review), R.string.ok);
            }
            case 2523:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_card_crm_queue), R.string.ok);
            }
            default:
            {
                return null;
            }
        }
    }

    /**
     * Sends the entered card number and CVV with the registration session; onServiceEvent gets the
     * result under 36 or 37, the two request types passed here.
     */
    public final void validateCardInfo()
    {
        showProgressDialog(R.string.dialog_validating_msg);
        registrationDataManager.sendRequest(this,
                new ValidateCardInfoPacket(registrationDataManager.session,
                        cardNumberDigits,
                        cvvEdit.getText().toString()),
                36,
                37);
    }

    @Override
    public void onProductSelected(@StringRes final int i)
    {
        throw null;
    }

    /**
     * Extends the card number formatter so that each edit also hides the timeout notice, refreshes
     * cardNumberDigits and slides to the CVV half once the length check passes.
     */
    public class InputCreditCardNumberWatcher extends CardNumberWatcher
    {
        public InputCreditCardNumberWatcher(final EditText editText, final ExternalCardTypeEnum cardType)
        {
            super(editText, cardType);
        }

        @Override
        public void afterTextChanged(final Editable editable)
        {
            super.afterTextChanged(editable);
            // The earlier timeout notice disappears as soon as the number is edited.
            if (timeoutLayout.getVisibility() == View.VISIBLE)
            {
                timeoutLayout.setVisibility(View.GONE);
            }
            final String NAFormattedCreditCardNumber = cardNumberEdit.getText().toString();
            cardNumberDigits = LptUtil.getDigitsOnly(NAFormattedCreditCardNumber);

            if (CreditCard.isValidLength(cardNumberDigits.length(), ExternalCardTypeEnum.MASTER_CARD))
            {
                // Cleared before slideToCvvPanel for the same reason as in the Next handler: its
                // CVV focus request must not start a second slide.
                isCardNumberPanelShown = false;
                slideToCvvPanel();
            }
        }
    }

    @Override
    public void onSessionValid()
    {
        // isFirstStep is true after continuing without a card and false after a submit, so it
        // decides whether the card is validated first.
        if(registrationDataManager.isFirstStep)
        {
            startActivity(createClearTopIntent(GARegistrationLoginInfoActivity.class));
            finish();
        }
        else
        {
            validateCardInfo();
        }
    }

    /**
     * Holds a strong reference to the activity while the token request runs; onError closes the
     * progress dialog before showing the dialog id it receives.
     */
    public static class TokenCheckCallback implements RecaptchaManager.ValidateTokenCallback
    {
        public final GARegistrationCardInfoActivity activity;

        public TokenCheckCallback(GARegistrationCardInfoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onError(final int errorDialog)
        {
            activity.dismissProgressDialog();
            activity.showAlertDialog(errorDialog);
        }

        @Override
        public void onCancel()
        {
            activity.initSession(1);
        }

        @Override
        public void onSuccess()
        {
            activity.validateCardInfo();
        }
    }
}
