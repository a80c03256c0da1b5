/*
 * Shows the routing and account numbers needed to deposit into this account, in a bank-transfer or
 * direct-deposit layout chosen by an intent extra. onCreate builds the layout and registers this
 * activity with the account and notification managers. For modes 1 and 2 it then starts an ACH
 * load under a progress dialog. onServiceEvent receives that result, fills the three number views
 * and enables the email button. Pressing the button sends a notification carrying both numbers,
 * and its reply returns through onServiceEvent as dialog 3001 or 3002 for buildDialog; listeners
 * added in onCreate are removed in onDestroy.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.EngineKeyFactory;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.CustomerContact;
import com.aldania.core.data.gdc.NotificationAttribute;
import com.aldania.core.data.gdc.NotificationRequest;
import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

import helpers.NotificationAttributeHelper;

import java.util.ArrayList;

/**
 * Shows direct deposit or bank transfer instructions.
 */
public class DepositSetupInstructionsActivity extends BaseActivity {
    public static final int NO_VALUE = 0;
    /**
     * Layout selector read from the DepositInstructions extra: 2 gives the bank-transfer screen, 3
     * is rewritten to 1 after adding a Done button, and any other value gets the direct-deposit
     * screen.
     */
    public int depositMode;
    /**
     * ACH details read from GetAchInfoByAccountPacket's cache; null until a load succeeds, and the
     * email button stays disabled meanwhile because its click handler reads this field without a
     * check.
     */
    public AchInformationFields achInfo;
    /**
     * Set only in mode 3; when true, an OK result from the employer-email screen or confirming the
     * email success dialog also closes this activity.
     */
    public Boolean finishOnClose = false;

    public final AccountDataManager accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
    public final NotificationDataManager notificationDataManager = CoreServices.instance.notificationDataManager;

    public TextView routingNumberText;
    public TextView accountNumberText;
    public TextView accountTypeText;
    /**
     * Stays null in mode 2, whose layout is set up without an email button, which is why
     * onServiceEvent checks it before use.
     */
    public Button emailMeButton;

    @Override
    public void onServiceEvent(final int type, final int code, final Object data) {
        // Events are posted back onto the UI thread so the view and dialog updates below run
        // there, whichever thread delivers the event.
        runOnUiThread(new Runnable() {
            public void run() {

                // Type 40 is the ACH load answer; code 3 is handled as a failure.
                if (type == 40) {
                    switch (code) {
                        // get AchInfoByAccountPacket results
                        case 2:
                            achInfo = GetAchInfoByAccountPacket.cache.get();
                            dismissProgressDialog();

                            // A success event with an empty cache keeps emailing disabled and
                            // leaves the number fields untouched.
                            if (achInfo == null) {
                                if (emailMeButton != null) {
                                    emailMeButton.setEnabled(false);
                                }
                                return;
                            }

                            if (emailMeButton != null) {
                                emailMeButton.setEnabled(true);
                            }
                            String rthNum = LptUtil.formatNumber(achInfo.AbaRoutingNumber);
                            routingNumberText.setText(rthNum);

                            String accNum = LptUtil.formatNumber(achInfo.AccountNumber);
                            accountNumberText.setText(accNum);
                            accountTypeText.setText(achInfo.AccountType);

                            break;
                        case 3:
                            dismissProgressDialog();
                            // On failure the cached entry is expired before the generic error
                            // message is shown; the email button is not enabled on this path.
                            GetAchInfoByAccountPacket.cache.expire();
                            LptUtil.showErrorMessage(DepositSetupInstructionsActivity.this, getResources().getString(R.string.generic_error_msg));
                            break;
                    }
                } else if (type == 13) {
                    switch (code) {
                        case 20:
                            dismissProgressDialog();
                            showAlertDialog(3002);
                            break;
                        case 19:
                            dismissProgressDialog();
                            showAlertDialog(3001);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code used when launching DepositEmailEmployerActivity; only mode 3
        // finishes here, so other modes return the user to these instructions.
        switch (requestCode) {
            // after returning from DepositEmailEmployerActivity
            case 17:
                if (resultCode == RESULT_OK && finishOnClose) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        // A missing extra defaults to 1, the direct-deposit layout with an ACH load.
        depositMode = intent.getIntExtra("DepositInstructions", 1);
        if (depositMode == 2) {
            setContentView(R.layout.activity_bank_transfer);
            titleBar.setTitle(R.string.bank_transfer_title);

            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            setContentView(R.layout.activity_deposit_instructions);

            if (depositMode == 3) {
                titleBar.setTitleAndRightText(R.string.direct_deposit, R.string.done);
                titleBar.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Mode 3 is folded into mode 1 so the load check at the end of onCreate runs;
                // finishOnClose keeps the mode 3 behaviour.
                depositMode = 1;
                finishOnClose = true;
            } else {
                titleBar.setTitle(R.string.direct_deposit);
            }

            emailMeButton = (Button) findViewById(R.id.btn_direct_deposit_email_me);
            emailMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H(
                            "emailDDInfo.action.emailMeClicked", null);

                    // This progress dialog stays up until the type 13 reply in onServiceEvent
                    // dismisses it.
                    showProgressDialog(R.string.dialog_sending_msg);
                    CustomNotificationRequest request = new CustomNotificationRequest();
                    request.IsHighPriority = true;
                    request.NotificationRequest = new NotificationRequest();
                    request.NotificationRequest.Language = 1;
                    request.NotificationRequest.IsRuleEvaluated = false;
                    // With no account manager the token is sent as an empty string.
                    request.NotificationRequest.AccountToken =
                            accountDataManager == null ? "" : accountDataManager.accountId;
                    request.NotificationRequest.NotificationTypeToken = 213;

                    // email
                    request.NotificationRequest.Contacts = new ArrayList<>();
                    CustomerContact email = new CustomerContact();
                    email.IsActive = true;
                    email.IsDefault = true;
                    // The same primaryEmail is named in the success dialog built for id 3001.
                    email.Contact = CoreServices.getUserDataManager().primaryEmail;
                    email.NotificationChannelType = NotificationChannelType.EMAIL;
                    request.NotificationRequest.Contacts.add(email);

                    // attributes
                    request.NotificationRequest.AttributeValues =
                            new ArrayList<>();

                    // routing number attr
                    NotificationAttribute routingNumberAttr = new NotificationAttribute(2, 3);
                    routingNumberAttr.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                    routingNumberAttr.Value = LptUtil.formatNumber(achInfo.AbaRoutingNumber);

                    // bank account number attr; the helper adds the routing number attr to the list
                    NotificationAttribute accountNumberAttr =
                            NotificationAttributeHelper.addAndCreateNext(request.NotificationRequest.AttributeValues, routingNumberAttr, 2, 3);
                    // The list ends with the routing attribute first, added by the helper, then
                    // this account attribute; both values use the same formatNumber output shown
                    // on screen.
                    accountNumberAttr.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                    accountNumberAttr.Value = LptUtil.formatNumber(achInfo.AccountNumber);
                    request.NotificationRequest.AttributeValues.add(accountNumberAttr);

                    notificationDataManager.addCustomNotification(DepositSetupInstructionsActivity.this, request);
                }
            });
            // Disabled until a successful ACH load fills achInfo, which the handler above
            // dereferences.
            emailMeButton.setEnabled(false);

            View button = findViewById(R.id.btn_direct_deposit_email_employer);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H(
                            "emailDDInfo.action.emailEmployerClicked", null);
                    Intent intent = new Intent(
                            DepositSetupInstructionsActivity.this,
                            DepositEmailEmployerActivity.class);
                    startActivityForResult(intent, 17);
                }
            });

            button = findViewById(R.id.btn_learn_more);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            DepositSetupInstructionsActivity.this,
                            DirectDepositInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        // These lookups run for both layouts, and onServiceEvent writes to these views without
        // null checks, so both layouts need these ids.
        routingNumberText = findViewById(R.id.deposit_number_routing);
        accountNumberText = findViewById(R.id.deposit_number_account);
        accountTypeText = findViewById(R.id.txt_deposit_type_account);

        // Registration comes before loadAchInfo so the result event can reach this activity; the
        // matching removals are in onDestroy.
        if (accountDataManager != null) {
            accountDataManager.addListener(this);
        }
        notificationDataManager.addListener(this);

        // Only a layout containing text_phone_link gets this text. The array is read as one
        // element, or as three: plain, tappable, plain. Tapping keeps only the digits of element
        // 1; for example "(555) 123-4567" becomes 5551234567 and is dialed through a tel: URI.
        final TextView textPhone = (TextView) findViewById(R.id.text_phone_link);
        if (textPhone != null) {
            textPhone.setVisibility(View.VISIBLE);
            final GDSpannableStringBuilder strPhone = new GDSpannableStringBuilder();
            final String[] lines = getResources().getStringArray(R.array.direct_deposit_give_payroll);
            strPhone.appendText(lines[0]);
            if (lines.length > 1) {
                strPhone.appendStyled(lines[1],
                        new ClickableForegroundColorSpan(
                                getResources().getColor(R.color.primary_color_ach),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        long phoneNumber = Long.valueOf(LptUtil.extractDigits(lines[1]));
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        EngineKeyFactory.a.startActivity(intent);
                                    }
                                },
                                false
                        )
                );
                strPhone.appendText(lines[2]);
            }
            textPhone.setMovementMethod(LinkMovementMethod.getInstance());
            textPhone.setText(strPhone);
        }

        // Same three-part pattern as the phone text, but tapping element 1 passes that string to
        // engineKeyFactory.c.
        final TextView textLink = (TextView) findViewById(R.id.text_government_link);
        final TextView textLinkStatement = (TextView) findViewById(R.id.text_link_statement);
        if (textLink != null) {
            textLink.setVisibility(View.VISIBLE);
            final GDSpannableStringBuilder strLink = new GDSpannableStringBuilder();
            final String[] lines = getResources().getStringArray(R.array.direct_deposit_for_federal_government);
            strLink.appendText(lines[0]);
            if (lines.length > 1) {
                strLink.appendStyled(lines[1],
                        new ClickableForegroundColorSpan(
                                getResources().getColor(R.color.primary_color_ach),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CoreServices.instance.engineKeyFactory.c(lines[1]);
                                    }
                                },
                                false
                        )
                );
                strLink.appendText(lines[2]);
            }
            textLink.setMovementMethod(LinkMovementMethod.getInstance());
            textLink.setText(strLink);
        }

        // The statement is shown whenever the layout contains it, independently of the link above.
        if (textLinkStatement != null) {
            textLinkStatement.setVisibility(View.VISIBLE);
        }

        // Mode 3 is already 1 here, so only unrecognised modes skip the load; for example mode 0
        // shows the direct-deposit layout but its email button is never enabled.
        if ((depositMode == 1 ||
                depositMode == 2) &&
                accountDataManager != null) {
            showProgressDialog(R.string.dialog_loading_msg);
            accountDataManager.loadAchInfo(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (accountDataManager != null) {
            // Unregisters from both managers, mirroring the registrations in onCreate.
            accountDataManager.listeners.remove(this);
        }
        notificationDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog buildDialog(int id) {
        // Only the ids raised in onServiceEvent's type 13 branch are built; any other id returns
        // null.
        switch (id) {
            case 3001: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessage(getString(R.string.direct_deposit_email_me_success, CoreServices.getUserDataManager().primaryEmail));
                // Non-cancelable, so the OK button is the only way out, and its listener applies
                // the finishOnClose check.
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_pop_success);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (finishOnClose) {
                            finish();
                        }
                    }
                };
                dialog.setPositiveButton(R.string.ok, listener);
                return dialog;
            }
            case 3002: {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.direct_deposit_email_me_failure);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert);
                // The failure dialog's OK is handled by LptUtil$3 with this dialog and does not
                // finish the activity.
                dialog.setPositiveButton(R.string.ok, new LptUtil$3(dialog));
                return dialog;
            }
        }

        return null;
    }
}
