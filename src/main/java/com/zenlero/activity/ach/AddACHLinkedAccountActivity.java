/*
 * Collects a routing number, an account number, a checking or savings choice and an optional
 * nickname, then links them as an external bank account. As the routing number is typed,
 * RoutingWatcher groups its digits in threes. At exactly nine digits it asks accountDataManager
 * for the bank's details. onServiceResult marshals replies onto the UI thread: a bank name reveals
 * the account number and nickname fields, and a failed lookup hides them. The title bar's right
 * button validates the form and sends an AddExternalAccountRequest. Success shows a dialog that
 * closes the activity, and failure shows an error popup. The activity registers as a listener in
 * onCreate and unregisters in onDestroy.
 */
package com.zenlero.activity.ach;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetBankInformationResponse;
import com.zenlero.data.gdc.enums.AddExternalAccountRequest;
import com.zenlero.data.gdc.enums.ExternalBankAccountType;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.extension.ToolTipLayoutHelper;
import com.zenlero.extension.view.ZenleRoToggleView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

/**
 * Activity for linking an external bank account.
 *
 */
public class AddACHLinkedAccountActivity extends BaseActivity implements ILptServiceListener
{
    // controls
    ZenleRoTextInput routingNumberInput;
    ZenleRoTextInput accountNumberInput;
    ZenleRoToggleView accountTypeToggle;
    ZenleRoTextInput nicknameInput;
    TextView bankNameText;
    ToolTipLayout tooltipLayout;

    // supporting objects
    AccountDataManager accountDataManager;
    /**
     * Maps each input to the string resource shown as its error tip. Entries are overwritten
     * whenever a field's error changes.
     */
    ToolTipLayoutHelper tooltipHelper;
    /**
     * Kept hidden until a routing lookup returns a bank name, then shown by showAccountWrappers.
     */
    View accountNumberWrapper;
    View nicknameWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout
        setContentView(LayoutIds.activity_ach_add_linked_account);

        // acquire account data manager
        accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
        // Without this registration, onServiceResult never receives lookup or link results. It is
        // undone in onDestroy.
        accountDataManager.registerListener(this);

        // setup title bar
        titleBar.setTitleAndRightButton(StringRes.ach_add_account, StringRes.ach_link);

        // Installed before the input fields are looked up below. This works because the fields are
        // read only when the button is clicked, after onCreate has finished.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Nothing is sent unless validateInputs passes. That check also requires a bank
                // name to be on screen.
                if (validateInputs())
                {
                    FlurryManager.logEvent("Transfers (Link Account): Link Pressed");

                    // An empty nickname is sent as null rather than "". Otherwise it is trimmed,
                    // so "  Rent " becomes "Rent".
                    String nickname = nicknameInput.getEditableText().toString();
                    if(LptUtil.isEmpty(nickname)) {
                        nickname = null;
                    }
                    else {
                        nickname = nickname.trim();
                    }

                    AddExternalAccountRequest request = new AddExternalAccountRequest();
                    request.AccountNumber = accountNumberInput.getEditableText().toString();
                    request.NickName = nickname;
                    request.AccountType = selectedAccountType();
                    // Taken as displayed, so it includes the grouping spaces RoutingWatcher
                    // inserts, e.g. "123 456 789".
                    request.RoutingNumber = routingNumberInput.getEditableText().toString();

                    // Only the link results 77 and 78 in onServiceResult call hideProgressDialog.
                    showProgressDialog(StringRes.dialog_setting_up_account_msg);
                    accountDataManager.addExternalAccount(AddACHLinkedAccountActivity.this, request);
                }
            }
        });

        // get physical references
        routingNumberInput = (ZenleRoTextInput) findViewById(IdRes.edt_routing_number);
        accountNumberInput = (ZenleRoTextInput) findViewById(IdRes.edt_account_number);
        accountTypeToggle = (ZenleRoToggleView) findViewById(IdRes.edt_account_type);
        nicknameInput = (ZenleRoTextInput) findViewById(IdRes.edt_account_nickname);
        bankNameText = (TextView) findViewById(IdRes.txt_bank_name);
        tooltipLayout = (ToolTipLayout) findViewById(IdRes.tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        // setup text fields
        routingNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // setup text field filters
        accountNumberInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(17)
            });

        // Eleven characters fit nine digits plus the two spaces RoutingWatcher inserts, as in "123
        // 456 789".
        routingNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
        routingNumberInput.addTextWatcher(new RoutingWatcher(this));

        // The nickname is capped at 16 characters. Characters rejected by LptUtil.isAllowedChar
        // are dropped as they are entered.
        nicknameInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16),
                nicknameFilter });

        // setup tooltip helper
        tooltipHelper.errorTips.put(accountNumberInput, StringRes.ach_link_error_account_number_too_short);
        // Focus listeners and text watchers let the helper show the errorTips entry for each
        // field. The account number's tip is preset above because validateInputs flags that field
        // without putting a tip for it.
        tooltipHelper.attachFocusListener(routingNumberInput, null);
        tooltipHelper.attachTextWatcher(routingNumberInput);
        tooltipHelper.attachFocusListener(accountNumberInput, null);
        tooltipHelper.attachTextWatcher(accountNumberInput);

        // store other references
        accountNumberWrapper = findViewById(IdRes.wrapper_account_number);
        nicknameWrapper = findViewById(IdRes.wrapper_account_nickname);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session is opened and closed in step with the activity's visible lifetime.
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering means a second onDestroy pass does nothing.
        if (accountDataManager != null) {
            accountDataManager.unregisterListener(this);
            accountDataManager = null;
        }
    }

    @Override
    public final void onServiceResult(final int service, final int rescode, final Object result) {
        // Results are handled inside runOnUiThread so every view update happens on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only service 40 is handled; any other service id is ignored. Result codes 75 and
                // 76 answer the lookup started by RoutingWatcher, and 77 and 78 answer
                // addExternalAccount.
                if (service == 40) {
                    if (rescode == 75) {
                        // bank information received
                        routingNumberInput.setSpinnerVisibility(View.GONE);
                        hideKeyboard();

                        // set bank name (if none was returned, it's an error)
                        GetBankInformationResponse bankInfoResponse = (GetBankInformationResponse) result;
                        // A successful reply with an empty bank name is treated like a failed
                        // lookup. The field gets the error state and the unknown-routing tip, and
                        // the account fields are hidden.
                        if (LptUtil.isEmpty(bankInfoResponse.BankName))
                        {
                            routingNumberInput.setErrorState(true);
                            tooltipHelper.errorTips.put(routingNumberInput, StringRes.ach_routing_number_unknown);
                            // Clearing and then requesting focus puts the cursor back in the
                            // routing field. validateInputs uses the same pattern for the first
                            // invalid field.
                            routingNumberInput.clearFocus();
                            routingNumberInput.requestInputFocus();

                            // hide account number and nickname inputs if we got an error from server
                            hideAccountWrappers();
                        }
                        else
                        {
                            // A green check and the secondary colour mark the bank as recognised.
                            // Revealing the wrappers then lets the user enter the account number.
                            showBankName(bankInfoResponse.BankName, DrawableResources.ic_check_green, ColorRes.zenlero_secondary);
                            showAccountWrappers();
                        }
                    }
                    else if (rescode == 76)
                    {
                        // routing number lookup failed
                        routingNumberInput.setSpinnerVisibility(View.GONE);
                        hideKeyboard();

                        // show error message
                        routingNumberInput.setErrorState(true);
                        tooltipHelper.errorTips.put(routingNumberInput, StringRes.ach_routing_number_unknown);
                        routingNumberInput.clearFocus();
                        routingNumberInput.requestInputFocus();

                        // hide account number and nickname inputs
                        hideAccountWrappers();
                    }
                    else if (rescode == 77)
                    {
                        // account linked
                        hideProgressDialog();

                        FlurryManager.logEvent("Transfers (Link Account): Link Succeeded");

                        // Both the OK button and cancelling, for example with Back, dismiss the
                        // dialog and finish the activity, so the form is closed after a successful
                        // link.
                        final HoloDialog dialog = new HoloDialog(AddACHLinkedAccountActivity.this);
                        dialog.setIconRes(DrawableResources.ic_pop_success);
                        dialog.setMessageRes(StringRes.ach_account_link_success);
                        dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialogInterface) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }
                    else if (rescode == 78)
                    {
                        // account link failed
                        hideProgressDialog();
                        FlurryManager.logEvent("Transfers (Link Account): Link Failed");

                        // The failure prefix string is passed along with the result, which is cast
                        // to GdcResponse for the server's message.
                        ACHUtils.showError(AddACHLinkedAccountActivity.this,
                                getString(StringRes.ach_account_link_failure), (GdcResponse)result);
                    }
                }
            }
        });
    }

    /**
     * Shows the bank name below the routing number.
     * @param bankname The name of the bank
     * @param drawableres A drawable resource for the icon left of the bank name (0 for no icon)
     * @param color The color resource for the bank name text
     */
    private void showBankName(String bankname, int drawableres, int color)
    {
        // An empty name leaves the label's current text and visibility unchanged.
        if (! LptUtil.isEmpty(bankname)) {
            int mycolor = getResources().getColor(color);
            bankNameText.setVisibility(View.VISIBLE);
            bankNameText.setText(bankname);
            bankNameText.setTextColor(mycolor);
            bankNameText.setCompoundDrawablesWithIntrinsicBounds(drawableres, 0, 0, 0);
        }
    }

    /**
     * Returns true only when the routing number has at least nine digits, carries no error state
     * and has a bank name showing, and the account number has at least three characters. If the
     * routing number passes its length check but no bank name is visible, it returns false
     * silently without flagging the account number.
     */
    private boolean validateInputs()
    {
        boolean dialogign = false;
        // Spaces are stripped before counting, so "123 456 789" becomes "123456789" and has length
        // 9.
        String routingnum = routingNumberInput.getEditableText().toString().replaceAll("[^0-9]","");
        ArrayList<ZenleRoTextInput> tips = new ArrayList<ZenleRoTextInput>();

        if (routingnum.length() < 9)
        {
            routingNumberInput.setErrorState(true);
            tooltipHelper.errorTips.put(routingNumberInput, StringRes.ach_enter_routing_number);
            tips.add(routingNumberInput);
            dialogign = true;
        }
        else if (routingNumberInput.getErrorState())
        {
            // error condition set from server request
            routingNumberInput.setErrorState(true);
            // An error state left by a failed lookup persists until the routing text changes, so
            // the unknown-routing tip is put again here.
            tooltipHelper.errorTips.put(routingNumberInput, StringRes.ach_routing_number_unknown);
            tips.add(routingNumberInput);
            dialogign = true;
        }
        else if (bankNameText.getVisibility() != View.VISIBLE)
        {
            // no bank name shown yet, so don't do anything
            return false;
        }

        String acctnum = accountNumberInput.getEditableText().toString();
        // A short account number is flagged without a new tip. Its message comes from the
        // errorTips entry put in onCreate.
        if (LptUtil.isEmpty(acctnum) || acctnum.length() < 3)
        {
            accountNumberInput.setErrorState(true);
            tips.add(accountNumberInput);
            dialogign = true;
        }

        // The routing field is added to tips before the account field, so the routing field gets
        // focus when both are invalid.
        if (tips.size() > 0)
        {
            ZenleRoTextInput firsttip = tips.get(0);
            firsttip.clearFocus();
            firsttip.requestInputFocus();
        }

        // Any flagged field makes this false.
        return dialogign ? false : true;
    }

    private ExternalBankAccountType selectedAccountType()
    {
        // The toggle's left side means Checking; anything else sends Savings.
        return (accountTypeToggle.getSelectedLeft()) ? ExternalBankAccountType.Checking : ExternalBankAccountType.Savings;
    }

    private void hideAccountWrappers()
    {
        accountNumberWrapper.setVisibility(View.GONE);
        nicknameWrapper.setVisibility(View.GONE);
    }

    private void showAccountWrappers()
    {
        accountNumberWrapper.setVisibility(View.VISIBLE);
        nicknameWrapper.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window can supply the token, because the token identifies the window
        // rather than the view.
        imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
    }

    /**
     * When filter returns non-null text, that text replaces the inserted range. This filter
     * returns the input with every character rejected by LptUtil.isAllowedChar removed.
     */
    private InputFilter nicknameFilter = new InputFilter()
    {
        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // save some resources if we're doing a Spannable string instead of a plain string
            if (source instanceof SpannableStringBuilder)
            {
                SpannableStringBuilder sb = (SpannableStringBuilder) source;
                // Deleting from the end backwards keeps the indices of characters not yet visited
                // from shifting.
                for (int i = end - 1; i >= start; i--)
                {
                    char next = source.charAt(i);
                    if (!LptUtil.isAllowedChar(next))
                    {
                        sb.delete(i, i+1);
                    }
                }
            }
            else
            {
                // Plain input gets a new string built from only its allowed characters.
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++)
                {
                    char next = source.charAt(i);
                    if (LptUtil.isAllowedChar(next))
                    {
                        sb.append(next);
                    }
                }
                source = sb.toString();
            }

            return source;
        }
    };

    private static final class RoutingWatcher extends AfterTextChangedWatcher
    {
        final AddACHLinkedAccountActivity activity;
        /**
         * Holds the text length from before each edit, so afterTextChanged can tell an insertion
         * from a deletion.
         */
        int previousLength = 0;

        RoutingWatcher(AddACHLinkedAccountActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public final void afterTextChanged(Editable s) {
            final EditText edit = activity.routingNumberInput.getEditText();
            final int oldselection = activity.routingNumberInput.getSelectionStart();

            String original = s.toString();
            if (!LptUtil.isEmpty(original)) {
                // disable watcher to prevent recursive entry
                edit.removeTextChangedListener(this);

                original = original.replaceAll("[^0-9]","");
                // The digit-only text is kept separately because the lookup is sent the ungrouped
                // digits.
                String digits = original;
                int length = original.length();
                // Three digits or fewer stay ungrouped. For example, "1234567" becomes "123 456 7"
                // and "123456789" becomes "123 456 789".
                if (length > 3) {
                    // group the digits in threes
                    StringBuilder sb = new StringBuilder(16);
                    sb.append(original.substring(0, 3));
                    // Groups start at indexes 3, 6 and 9. The last partial or exact group is
                    // appended in full, and then the loop stops.
                    for (int i=3; i<=9; i+=3) {
                        sb.append(" ");
                        if (original.length() > i + 3) {
                            sb.append(original.substring(i, i + 3));
                        } else {
                            sb.append(original.substring(i));
                            break;
                        }
                    }

                    original = sb.toString();
                }

                edit.setText(original);

                // After an insertion, the cursor skips past a space that formatting put just
                // before it. For example, typing "4" after "123" gives "123 4" with the old cursor
                // at 4, so the cursor moves to 5.
                if (s.length() > previousLength && oldselection != 0)
                {
                    // attempt to keep the cursor placed optimally for adding new numbers
                    if (original.length() > oldselection && original.charAt(oldselection - 1) == ' ')
                    {
                        activity.routingNumberInput.setSelection(oldselection + 1);
                    }
                    else
                    {
                        activity.routingNumberInput.setSelection(oldselection);
                    }
                }
                else if (original.length() < oldselection)
                {
                    activity.routingNumberInput.setSelection(original.length());
                }
                else if (oldselection > 0 && original.charAt(oldselection - 1) == ' ')
                {
                    // Otherwise, the cursor steps back over a space so it rests after the
                    // preceding digit.
                    activity.routingNumberInput.setSelection(oldselection - 1);
                }
                else
                {
                    activity.routingNumberInput.setSelection(oldselection);
                }

                // enable watcher
                edit.addTextChangedListener(this);

                // length counts digits before grouping. Exactly nine starts a lookup. Any other
                // count hides the bank name, which keeps its space on screen, and hides the
                // account fields, which also makes validateInputs return false.
                if (length == 9)
                {
                    // valid length, so start the routing information lookup
                    activity.routingNumberInput.setSpinnerVisibility(View.VISIBLE);
                    activity.accountDataManager.loadBankInformation(activity, digits);
                }
                else
                {
                    // something invalid, so just make sure to hide its stuff
                    activity.bankNameText.setVisibility(View.INVISIBLE);
                    activity.hideAccountWrappers();
                }
            }
        }
    }
}
