/*
 * Links a new external bank account from a routing number, account number, account type and
 * optional nickname. As the user types, RoutingWatcher groups the routing digits in threes, and at
 * nine digits looks up the bank from the GetBankInformationPacket cache or the network. The lookup
 * answer reaches onServiceEvent as code 75 or 76 and either shows the bank name and the account
 * fields or flags the routing field as unknown. The title bar's link button runs isValidInput()
 * and then sends an AddExternalAccountPacket, whose result returns as code 77 (success dialog,
 * then finish) or 78 (error message). A visible bank name is what validation takes as proof that a
 * lookup succeeded.
 */
package com.aldania.core.activity.ach.push;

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

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.data.gdc.enums.AddExternalAccountRequest;
import com.aldania.core.data.gdc.enums.ExternalBankAccountType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.view.ZenleRoToggleView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AddExternalAccountPacket;
import com.aldania.core.network.account.packets.GetBankInformationPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddACHLinkedAccountActivity extends BaseActivity {
    public ZenleRoTextInput routingNumberInput;
    public ZenleRoTextInput accountNumberInput;
    public ZenleRoToggleView accountTypeToggle;
    public ZenleRoTextInput nicknameInput;
    public View accountNumberWrapper;
    public View nicknameWrapper;
    public TextView bankNameText;
    public AccountDataManager accountDataManager;
    public ToolTipLayoutHelper tooltipHelper;

    @Override
    public void onServiceEvent(final int group, final int eventType, final Object data) {
        // Events may come from outside the UI thread, so handling is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (group == 40) {
                    // bank information received
                    if (eventType == 75) {
                        // Both lookup outcomes stop the spinner started by RoutingWatcher and
                        // close the keyboard; nicknameInput only supplies the window token.
                        routingNumberInput.setSpinnerVisible(View.GONE);

                        final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

                        GetBankInformationResponse response = (GetBankInformationResponse) data;
                        // A reply with an empty bank name is treated like a failed lookup (code
                        // 76): the routing field is flagged unknown, focus returns to it, and the
                        // account fields are hidden.
                        if (LptUtil.isEmpty(response.BankName)) {
                            routingNumberInput.setErrorState(true);
                            tooltipHelper.errorTips.put(routingNumberInput,
                                    R.string.ach_routing_number_unknown);
                            routingNumberInput.clearFocus();
                            routingNumberInput.requestInputFocus();
                            hideAccountFields(AddACHLinkedAccountActivity.this);
                        } else {
                            showBankInformation(AddACHLinkedAccountActivity.this, response.BankName);
                        }
                    }
                    // bank information lookup failed
                    else if (eventType == 76) {
                        routingNumberInput.setSpinnerVisible(View.GONE);

                        final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

                        routingNumberInput.setErrorState(true);
                        tooltipHelper.errorTips.put(routingNumberInput, R.string.ach_routing_number_unknown);
                        routingNumberInput.clearFocus();
                        routingNumberInput.requestInputFocus();
                        hideAccountFields(AddACHLinkedAccountActivity.this);
                    }
                    // account linked
                    else if (eventType == 77) {
                        dismissProgressDialog();
                        ei.H("transfers.state.linkAccountSucceeded", null);

                        // Both the OK button and cancelling the dialog close it and finish the
                        // activity.
                        final HoloDialog dialog = new HoloDialog(AddACHLinkedAccountActivity.this);
                        dialog.setIconResource(R.drawable.ic_pop_success);
                        dialog.setMessageRes(R.string.ach_account_link_success);
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                AddACHLinkedAccountActivity.this.finish();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog.dismiss();
                                AddACHLinkedAccountActivity.this.finish();
                            }
                        });
                        dialog.show();
                    }
                    // linking failed
                    else if (eventType == 78) {
                        dismissProgressDialog();
                        ei.H("transfers.state.linkAccountFailed", null);

                        // The screen stays open after a failure, so the fields keep their values
                        // for another attempt.
                        LptNetworkErrorMessage.showAchAccountError(AddACHLinkedAccountActivity.this,
                                (GdcResponse) data);
                    }
                }
            }
        });
    }

    /**
     * Hides the account number and nickname fields; they stay hidden until a lookup returns a bank
     * name.
     */
    public static void hideAccountFields(AddACHLinkedAccountActivity target) {
        target.accountNumberWrapper.setVisibility(View.GONE);
        target.nicknameWrapper.setVisibility(View.GONE);
    }

    private static void showBankInformation(AddACHLinkedAccountActivity target, String
            bankName) {
        // The bank name line is only filled for a non-empty name, but the account fields are shown
        // either way.
        if (!LptUtil.isEmpty(bankName)) {
            int greenColor = target.getResources().getColor(R.color.zenlero_secondary);
            target.bankNameText.setVisibility(View.VISIBLE);
            target.bankNameText.setText(bankName);
            target.bankNameText.setTextColor(greenColor);
            target.bankNameText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_check_green, 0, 0, 0);
        }
        target.accountNumberWrapper.setVisibility(View.VISIBLE);
        target.nicknameWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_ach_add_linked_account);
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountDataManager.addListener(this);
        titleBar.setTitleAndRightText(R.string.ach_add_account, R.string.ach_link);

        // The right title-bar button submits the form; nothing is sent unless isValidInput()
        // passes.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidInput()) {
                    return;
                }

                ei.H("transfers.action.linkAccountClicked", null);

                String nickname = nicknameInput.getEditableText().toString();
                // An empty nickname is sent as null; otherwise it is trimmed.
                if (LptUtil.isEmpty(nickname)) {
                    nickname = null;
                } else {
                    nickname = nickname.trim();
                }

                AddExternalAccountRequest request = new AddExternalAccountRequest();
                request.AccountNumber = accountNumberInput.getEditableText().toString();
                request.NickName = nickname;
                // The left toggle position means Checking, and the right means Savings.
                request.AccountType = accountTypeToggle.getSelectedLeft() ?
                        ExternalBankAccountType.Checking : ExternalBankAccountType.Savings;

                request.RoutingNumber = routingNumberInput.getEditableText().toString();

                showProgressDialog(R.string.dialog_setting_up_account_msg);
                // The cached external account list is expired before linking, so the next read of
                // it fetches a fresh list.
                GetExternalAccountsPacket.cache.expire();
                request.AccountID = accountDataManager.accountId;
                // The result comes back through onServiceEvent as 77 on success or 78 on failure.
                accountDataManager.sendRequest(AddACHLinkedAccountActivity.this,
                        new AddExternalAccountPacket(accountDataManager.session, request), 77, 78);
            }
        });

        routingNumberInput = (ZenleRoTextInput) findViewById(R.id.edt_routing_number);
        accountNumberInput = (ZenleRoTextInput) findViewById(R.id.edt_account_number);
        accountTypeToggle = (ZenleRoToggleView) findViewById(R.id.edt_account_type);
        nicknameInput = (ZenleRoTextInput) findViewById(R.id.edt_account_nickname);
        bankNameText = (TextView) findViewById(R.id.txt_bank_name);
        ToolTipLayout tooltipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        // Both number fields take digits only.
        routingNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The account number is capped at 17 characters. The routing field is capped at 11, which
        // fits nine digits plus the two spaces RoutingWatcher inserts, as in "123 456 789".
        accountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
        routingNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        routingNumberInput.addTextWatcher(new RoutingWatcher());

        // The nickname is limited to 16 characters, and alphanumericFilter strips every other
        // character as it is entered.
        nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), alphanumericFilter});

        // The account number's only error tip is the too-short message, while the routing field's
        // message is set each time it fails.
        tooltipHelper.errorTips.put(accountNumberInput,
                R.string.ach_link_error_account_number_too_short);

        tooltipHelper.setFocusListener(routingNumberInput, null);
        tooltipHelper.addTextWatcher(routingNumberInput);
        tooltipHelper.setFocusListener(accountNumberInput, null);
        tooltipHelper.addTextWatcher(accountNumberInput);

        accountNumberWrapper = findViewById(R.id.wrapper_account_number);
        nicknameWrapper = findViewById(R.id.wrapper_account_nickname);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later events from reaching this activity; the field is cleared only
        // when it was set.
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
            accountDataManager = null;
        }
    }

    private boolean isValidInput() {
        // Formatting spaces are removed before counting, so "123 456 789" gives nine digits.
        String routing = LptUtil.getDigitsOnly(
                routingNumberInput.getEditableText().toString());

        List<ZenleRoTextInput> invalidFields = new ArrayList<ZenleRoTextInput>();

        boolean needReset;

        // validate routing number
        int routingLength = routing.length();
        // Fewer than nine digits means the routing number is incomplete.
        if (routingLength < 9) {
            routingNumberInput.setErrorState(true);
            tooltipHelper.errorTips.put(routingNumberInput, R.string.ach_enter_routing_number);
            invalidFields.add(routingNumberInput);
            needReset = true;
        } else if (routingNumberInput.getErrorState()) {
            routingNumberInput.setErrorState(true);
            tooltipHelper.errorTips.put(routingNumberInput,
                    R.string.ach_routing_number_unknown);
            invalidFields.add(routingNumberInput);
            needReset = true;
        } else {
            // bank not looked up yet
            if (bankNameText.getVisibility() != View.VISIBLE) {
                return false;
            }
            needReset = false;
        }

        String account = accountNumberInput.getEditableText().toString();
        // Account numbers shorter than three characters are rejected; their tooltip text was set
        // in onCreate.
        if (LptUtil.isEmpty(account) || account.length() < 3) {
            accountNumberInput.setErrorState(true);
            invalidFields.add(accountNumberInput);
            needReset = true;
        }

        // Only the first invalid field gets focus, and the routing field is checked before the
        // account field.
        if (invalidFields.size() > 0) {
            ZenleRoTextInput textInput = invalidFields.get(0);
            textInput.clearFocus();
            textInput.requestInputFocus();
        }

        // needReset is true whenever any field was flagged, so the input is valid only when none
        // was.
        return !needReset;
    }

    public final InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // For a SpannableStringBuilder, rejected characters are deleted in place, and the
            // source is returned. The loop runs backwards so that a deletion never shifts
            // characters not yet checked.
            if(source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
                for (int i = end-1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (!LptUtil.isAlphanumeric(currentChar)) {
                        sourceAsSpannableBuilder.delete(i, i+1);
                    }
                }
                return source;
            } else {
                // Other sources get a new string with only the alphanumeric characters between
                // start and end, so "ab-c" becomes "abc"; returning it replaces the inserted text.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (LptUtil.isAlphanumeric(currentChar)) {
                        filteredStringBuilder.append(currentChar);
                    }
                }
                return filteredStringBuilder.toString();
            }
        }
    };

    public class RoutingWatcher extends AfterTextChangedWatcher {
        /**
         * Length before each change; afterTextChanged compares it with the new length to tell
         * typing from deleting.
         */
        public int previousLength = 0;

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText editText = routingNumberInput.getEditText();
            // The cursor position is captured before setText rewrites the text.
            int selectionStart = routingNumberInput.getSelectionStart();
            String number = s.toString();

            // Empty text is left alone: no reformatting, and no change to the bank name or fields.
            if (!LptUtil.isEmpty(number)) {
                // The watcher is removed while the text is rewritten, so setText does not re-enter
                // afterTextChanged, and it is added back afterwards.
                editText.removeTextChangedListener(this);

                String numberOnly = LptUtil.getDigitsOnly(number);
                String numberFormatted;
                // Digits are grouped in threes, separated by spaces. For 123456789, i = 3 appends
                // " 456", then i = 6 finds no more than three digits left, appends " 789" and
                // stops. 1234 becomes "123 4".
                if (numberOnly.length() > 3) {
                    StringBuilder builder = new StringBuilder(16);
                    builder.append(numberOnly.substring(0, 3));
                    for (int i = 3; i <= 9; i += 3) {
                        builder.append(" ");
                        if (numberOnly.length() > i + 3) {
                            builder.append(numberOnly.substring(i, i+3));
                        } else {
                            builder.append(numberOnly.substring(i));
                            break;
                        }
                    }
                    numberFormatted = builder.toString();
                } else {
                    numberFormatted = numberOnly;
                }

                editText.setText(numberFormatted);

                // When text grew and the character before the cursor is a space, the cursor moves
                // past it. For example, typing a fourth digit into "123" gives "123 4" with the
                // cursor at 4, so it moves to 5, after the digit.
                if (number.length() > previousLength && selectionStart != 0) {
                    if (numberFormatted.length() > selectionStart && numberFormatted.charAt(selectionStart - 1) == ' ') {
                        routingNumberInput.setSelection(selectionStart + 1);
                    } else {
                        routingNumberInput.setSelection(selectionStart);
                    }
                } else {
                    // When text shrank, the cursor is clamped to the new length, or stepped back
                    // over a space.
                    if (numberFormatted.length() < selectionStart) {
                        routingNumberInput.setSelection(numberFormatted.length());
                    } else if (selectionStart > 0 && numberFormatted.charAt(selectionStart - 1) == ' ') {
                        routingNumberInput.setSelection(selectionStart - 1); // step back over the separating space
                    } else {
                        routingNumberInput.setSelection(selectionStart);
                    }
                }

                editText.addTextChangedListener(this);

                // Exactly nine digits starts a bank lookup with the spinner shown. A cached answer
                // is dispatched directly as event 75, so onServiceEvent handles cached and network
                // answers the same way.
                if (numberOnly.length() == 9) {
                    routingNumberInput.setSpinnerVisible(View.VISIBLE);
                    String routingNumber = !LptUtil.isBlank(numberOnly) ? LptUtil.getDigitsOnly(numberOnly) : "";
                    HashMap<String, GetBankInformationResponse> cachedBanks = GetBankInformationPacket.cache.get();
                    if (cachedBanks != null && cachedBanks.containsKey(routingNumber)) {
                        accountDataManager.dispatch(AddACHLinkedAccountActivity.this, 75,
                                cachedBanks.get(routingNumber));
                    } else {
                        // Uncached numbers go to the network, and the answer comes back as 75 or
                        // 76.
                        accountDataManager.requestWithCallback(AddACHLinkedAccountActivity.this,
                                new GetBankInformationPacket(accountDataManager.session, routingNumber), 75, 76,
                                new AccountDataManager.BankInformationCallback(accountDataManager));
                    }
                } else {
                    // Any other digit count drops the previous bank result, so validation waits
                    // for a new lookup. The bank name goes INVISIBLE, keeping its space, and the
                    // account fields are hidden.
                    bankNameText.setVisibility(View.INVISIBLE);
                    hideAccountFields(AddACHLinkedAccountActivity.this);
                }
            }
        }

        public RoutingWatcher() {
        }
    }
}
