/*
 * Moves money between the prepaid card account and the savings account, in a direction set by the
 * vault_is_stash extra; true means card to savings. onCreate reads the extras, gets the managers
 * and both accounts from CoreServices, registers this screen as their listener and calls
 * initViews, which builds the subtitle link, title bar, amount field, prize-savings section,
 * balances and tutorial. Each edit of the amount re-checks it against limitPennies, which
 * refreshAccounts sets from the source account's available balance. The title bar's right button
 * sends a TransferFundsPacket only when that check passes. Results reach onServiceEvent, which
 * posts to the UI thread, closes the progress dialog and then finishes, shows an error or
 * refreshes balances, and onDestroy removes the listeners added in onCreate.
 */
package com.aldania.core.activity.deposit.vault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.vault.dialog.VaultUpgradeBottomDialog;
import com.aldania.core.activity.deposit.vault.dialog.VaultUpgradeDialog;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.data.gdc.TransferFundsRequest;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.TutorialLayout;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.TransferFundsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MoneyVaultTransferActivity extends BaseActivity {

    public UserState userState;

    public UserDataManager dataManager;
    /**
     * Holds dataManager.getPrepaidAccountDataManager(); it sends the transfer, loads reward info
     * and clears the transaction cache.
     */
    public AccountDataManager savingsDataManager;
    public AccountFields cardAccount;
    public AccountFields savingsAccount;
    /**
     * Transfer direction: true moves money from cardAccount to savingsAccount and false the
     * reverse; it is read from the vault_is_stash extra in onCreate and onNewIntent and defaults
     * to true.
     */
    public boolean isStash = true;
    /**
     * When true, initViews shows the tutorial even if userState says it was already seen.
     */
    public boolean forceTutorial = false;

    /**
     * Result of the last updateAmountState call; the right-button handler refuses the transfer
     * while it is false.
     */
    public boolean amountValid = false;
    /**
     * Upper bound in pennies for the typed amount, rewritten by refreshAccounts from the source
     * account's available balance.
     */
    public long limitPennies = 0L;

    public LptTextView toFieldText;
    public LptTextView fromFieldText;
    public LptTextView toBalanceText;
    public LptTextView fromBalanceText;
    public LptTextView vaultDescriptionText;
    public TutorialLayout tutorialLayout;
    public ZenleRoAmountField amountField;
    public View upgradeLayout;

    public View plsInfoLayout;
    public TextView plsInfoText;

    public View plsInfoSectionLayout;
    public TextView yearLimitText;
    public TextView prizeSubtitleText;

    /**
     * Built by showTutorial the first time it finds this list null or empty, then reused on later
     * calls.
     */
    public ArrayList<TutorialLayout.Tutorial> tutorialSteps;

    /**
     * Taken from dataManager.savingsAccountManager, which can be null; in this class it is used
     * only to register and unregister this screen as a listener.
     */
    public AccountDataManager savingAccountDataManager;

    public static final int defaultValue = 0;

    @Override
    public void setContentView(int layoutResId) {
        // Every layout set on this screen, including the one in onCreate, goes through
        // setLayoutWithType with type 6 instead of the platform method.
        setLayoutWithType(layoutResId, 6);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ei.H("vault.state.presentSucceeded", null);

        // The platform requires window features to be requested before content is added, so this
        // call must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_money_vault_transfer);

        // Missing extras fall back to a card-to-savings transfer with no forced tutorial.
        isStash = getIntent().getBooleanExtra("vault_is_stash", true);
        forceTutorial = getIntent().getBooleanExtra("vault_force_start_tutorial", false);

        dataManager = CoreServices.getUserDataManager();
        this.savingsDataManager = dataManager.getPrepaidAccountDataManager();

        // If the Vault feature is offered but there is no savings account manager, the message and
        // a NullPointerException are passed to ei.G, and the screen carries on with a null
        // savingAccountDataManager.
        if (dataManager.isFeatureOffered("Vault") && dataManager.savingsAccountManager == null)
        {
            ei.G("Could not create the SavingAccountDataManager because the account info was null.",
                    new NullPointerException("ERROR_GET_SAVING_ACCOUNT_DATA_MANAGER_NULL"));
        }
        savingAccountDataManager = dataManager.savingsAccountManager;

        userState = CoreServices.getUserState();
        // When checkSession returns false the method stops here, before the accounts are read,
        // listeners registered or views built.
        if (!checkSession())
        {
            return;
        }
        cardAccount = dataManager.getPrepaidAccount2();
        savingsAccount = dataManager.getSavingsAccount2();

        // Registering with all three managers lets onServiceEvent receive their events; onDestroy
        // removes each registration again.
        dataManager.addListener(this);
        if (null != savingsDataManager)
        {
            savingsDataManager.addListener(this);
        }
        if (null != savingAccountDataManager) {
            savingAccountDataManager.addListener(this);
        }
        // A pending contacts sync forces one partial summary refresh, and the flag is cleared so
        // the refresh is not repeated.
        if (dataManager.contactsSynced)
        {
            dataManager.markSummaryStale();
            dataManager.refreshSummary(this, dataManager.getPrepaidAccountId(), SummaryType.Partial);
            dataManager.contactsSynced = false;
        }

        initViews();
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // Maps each alert id to its dialog; an id not listed here returns null.
        Dialog dialog = null;
        switch (id)
        {
            // 2701 and 2703 are the zero-amount and over-balance alerts raised by the right-button
            // handler, 1904 is the generic error after a failed upgrade result, and 2702 is the
            // timeout alert from onServiceEvent.
            case 2701:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.dialog_moneyvault_zero_amount), R.string.ok);
                break;
            case 2703:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.dialog_moneyvault_exceeds_available_balance), R.string.ok);
                break;
            case 1904:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                break;
            case 2702:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.dashboard_money_vault_timeout), R.string.ok);
                break;
            case 2704:
                String title = getString(R.string.congratulations);
                String subtitle = getString(R.string.vault_upgrade_dialog_title);
                String button = getString(R.string.close_lower);
                // 2704 follows a successful upgrade in onActivityResult: a centered, full-width
                // dialog with an icon, title, subtitle, an empty third text and a close button.
                dialog = new VaultUpgradeDialog(this);
                GDVerticalButtonBaseDialog.populate(
                        (GDVerticalButtonBaseDialog) dialog,
                        R.drawable.ic_ach_pull_completed_green_big,
                        title,
                        subtitle,
                        "",
                        button);
                ((GDVerticalButtonBaseDialog) dialog).showCenteredFullWidth();
                break;
            // 2705 comes from onClickLearnMore; its title, content and close listener are set on
            // VaultUpgradeBottomDialog's class-level views right after the dialog is constructed.
            case 2705:
                title = getString(R.string.vault_upgrade_bottom_dialog_title);
                String contentText = getString(R.string.vault_upgrade_bottom_dialog_content);
                dialog = new VaultUpgradeBottomDialog(this);
                VaultUpgradeBottomDialog.titleView.setText(title);
                VaultUpgradeBottomDialog.contentView.setText(contentText);
                VaultUpgradeBottomDialog.closeButton.setOnClickListener(new VaultUpgradeBottomDialog.CloseClickListener((VaultUpgradeBottomDialog) dialog));
                // The window is made full width with wrapped height, pinned to the bottom and
                // animated with pop_from_bottom; these settings are skipped if the window or its
                // attributes are null.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        window.setAttributes(params);
                        window.setWindowAnimations(R.style.pop_from_bottom);
                    }
                }
                dialog.show();
                break;
        }
        return dialog;
    }

    /**
     * Builds all view state from the current fields, so it runs from onCreate and again from
     * onNewIntent after isStash and forceTutorial are re-read.
     */
    public final void initViews()
    {
        toFieldText = findViewById(R.id.to_field_txt);
        toBalanceText = findViewById(R.id.to_balance_txt);
        fromFieldText = findViewById(R.id.from_field_txt);
        fromBalanceText = findViewById(R.id.from_balance_txt);
        vaultDescriptionText = findViewById(R.id.vault_transfer_description);
        TextView subtitleText = findViewById(R.id.text_subtitle);
        GDSpannableStringBuilder subTextBuilder = new GDSpannableStringBuilder();
        // The string array needs at least three entries: item 0 is plain text, item 1 becomes a
        // tappable link when not empty, and item 2 is appended when not empty.
        String[] subtitle = getResources().getStringArray(R.array.money_vault_unlimited_subtitle);
        subTextBuilder.appendText(subtitle[0]);
        if(!LptUtil.isNullOrEmpty(subtitle[1])) {
            // Tapping the link passes the agreement type to ei.I, then opens the
            // DepositAccountAgreement URL in WebViewActivity; if no cached agreement has that
            // type, the tap opens nothing.
            subTextBuilder.appendStyled(subtitle[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = MoneyVaultTransferActivity.this;
                    AgreementTypeEnum agreementType = AgreementTypeEnum.DepositAccountAgreement;
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("context.prop.type", String.valueOf(agreementType.getValue()));
                    ei.I("regV2.action.agmtTap", properties);
                    // Look up the agreement's URL in the cached agreements
                    String agreementUrl = null;
                    for (AccountAgreementFields fields : AccountAgreementGetPacket.cache.get()) {
                        if (fields.AgreementType == agreementType) {
                            agreementUrl = fields.AgreementURL;
                            break;
                        }
                    }
                    if (agreementUrl != null) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("webview_url", agreementUrl);
                        // The extras set the right button to the done string, turn off redirection
                        // to the external browser, set the google_doc_pdf flag and mark the page
                        // as not needing a session.
                        intent.putExtra("webview_right_button_text", R.string.done);
                        intent.putExtra("webview_redirect_external_browser", false);
                        intent.putExtra("webview_google_doc_pdf", true);
                        intent.putExtra("intent_extra_is_session_required", false);
                        activity.startActivity(intent);
                    }
                }
            }, true));
        }
        if (!LptUtil.isNullOrEmpty(subtitle[2])) {
            subTextBuilder.appendText(subtitle[2]);
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
        subtitleText.setText(subTextBuilder);

        // While dataManager.summaryFetching is true, the title, right button and balance label use
        // the unlimit strings; refreshAccounts makes the same choice again.
        if (dataManager.summaryFetching) {
            titleBar.setTitleAndRightText(R.string.money_vault_screen_title_unlimit_account, isStash ? R.string.save : R.string.un_save);
            if (isStash) {
                toFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else {
                fromFieldText.setText(R.string.money_vault_balance_label_unlimit);
            }
        } else {
            titleBar.setTitleAndRightText(isStash ? R.string.money_vault_screen_title_stash : R.string.money_vault_screen_title_unstash, R.string.move);
        }

        tutorialLayout = findViewById(R.id.tutorial_layout);
        tutorialLayout.setOnTutorialFinishedListener(new VaultTutorialFinishedListener(this));

        amountField = findViewById(R.id.zenlero_amount_field);
        // Every text change re-runs the balance check, so amountValid and the field's error state
        // follow the typed value.
        AfterTextChangedWatcher afterTextChangedWatcher = new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                updateAmountState(amountField.getPennies());
            }
        };
        amountField.inputField.addTextChangedListener(afterTextChangedWatcher);
        amountField.setPennies(0);

        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order: a zero amount shows 2701, an amount over limitPennies
                // shows 2703, and only then is a request built.
                long pennies = amountField.getPennies();
                if (pennies == 0)
                {
                    showAlertDialog(2701);
                }
                else if (!amountValid)
                {
                    showAlertDialog(2703);
                }
                else
                {
                    TransferFundsRequest tfr = new TransferFundsRequest();
                    // The direction decides which account is the source, which is the destination
                    // and which transfer type is sent.
                    if (isStash)
                    {
                        tfr.DestinationAccountID = savingsAccount.AccountId();
                        tfr.SourceAccountID = cardAccount.AccountId();
                        tfr.TransferType = TransferTypeEnum.CardToSavings;
                        ei.H("vault.action.stashClicked", null);
                    }
                    else
                    {
                        tfr.DestinationAccountID = cardAccount.AccountId();
                        tfr.SourceAccountID = savingsAccount.AccountId();
                        tfr.TransferType = TransferTypeEnum.SavingsToCard;
                        ei.H("vault.action.unstashClicked", null);
                    }
                    // The amount goes straight from the field in pennies, so 1250 typed pennies
                    // become Money.fromPennies(1250); the description is always empty and the date
                    // is the moment of the tap.
                    tfr.Amount = Money.fromPennies(pennies);
                    tfr.Description = "";

                    // The progress dialog stays up until onServiceEvent handles the reply.
                    showProgressDialog(R.string.dialog_loading_msg);
                    AccountDataManager manager = savingsDataManager;
                    tfr.TransferDate = new Date();
                    // Cached pending transactions, the manager's transaction cache and the summary
                    // are all marked out of date, and accountRefreshNeeded is set, before the
                    // request is sent.
                    PendingTransactionsPacket.cache.expire();
                    manager.clearTransactionCache();
                    manager.userDataManager.markSummaryStale();
                    manager.userDataManager.accountRefreshNeeded = true;
                    // 12, 13 and 55 come back to onServiceEvent as success, error and timeout
                    manager.requestWithStatusCodes(MoneyVaultTransferActivity.this, new TransferFundsPacket(manager.session, tfr), 12, 13, 55);
                }
            }
        });

        //PRIZE SAVINGS
        plsInfoText = findViewById(R.id.text_pls_info);
        prizeSubtitleText = findViewById(R.id.text_prize_subtitle);
        yearLimitText = findViewById(R.id.text_year_limit);
        plsInfoLayout = findViewById(R.id.layout_pls_info);
        plsInfoSectionLayout = findViewById(R.id.layout_pls_info_section);
        // The section is shown and filled only when Vault.PrizeSavings is offered; otherwise it is
        // hidden, which also makes updatePrizeSavings skip it.
        if (dataManager.isFeatureOffered("Vault.PrizeSavings")) {
            plsInfoSectionLayout.setVisibility(View.VISIBLE);
            updatePrizeSavings();
        } else {
            plsInfoSectionLayout.setVisibility(View.GONE);
        }

        // Balances are filled once now and once more after the first layout pass of vault_content.
        refreshAccounts();

        LinearLayout vaultContent = findViewById(R.id.vault_content);
        vaultContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshAccounts();
                // Removing the listener inside its own callback limits this to a single extra
                // refresh for each initViews call.
                vaultContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The tutorial appears when it has not been seen yet or the intent forced it.
        if (!userState.getMoneyVaultTutorialSeen() || forceTutorial)
        {
            showTutorial();
        }
    }

    /**
     * Builds the prize-savings sentence from money_vault_pls_info_arr, which needs at least four
     * items. Items 0 and 2 are plain text, and items 1 and 3 are format patterns filled under
     * Locale.US with the entry count and the formatted balance, each shown bold in the
     * prize-savings colour. For example, with 4 entries, item 1 is formatted with 4.
     */
    public final void setPlsInfoText(int numberOfEntries, String averageDailyBalance) {
        String[] textFields = getResources().getStringArray(R.array.money_vault_pls_info_arr);
        GDSpannableStringBuilder ssb = new GDSpannableStringBuilder();
        ssb.appendText(textFields[0]);
        String entryText = String.format(Locale.US, textFields[1], numberOfEntries);
        ssb.appendStyled(entryText, new CharacterStyle[]{new ForegroundColorSpan(getResources().getColor(R.color.background_vault_transfer_price_saving)),
                new StyleSpan(Typeface.BOLD)});
        ssb.appendText(textFields[2]);
        ssb.appendStyled(String.format(Locale.US, textFields[3], averageDailyBalance), new CharacterStyle[]{new ForegroundColorSpan(getResources().getColor(R.color.background_vault_transfer_price_saving)),
                new StyleSpan(Typeface.BOLD)});
        plsInfoText.setText(ssb);
    }

    public final void updatePrizeSavings() {
        // Both views fall back to zero entries and formatPennies(0) when getPrizeSavings returns
        // null, and each part is written only while its layout is visible.
        PrizeSavingsData prizeSavingsData = dataManager.getPrizeSavings();
        if (plsInfoLayout.getVisibility() == View.VISIBLE) {
            if (prizeSavingsData != null) {
                setPlsInfoText(prizeSavingsData.EligibleEntries, LptUtil.formatMoney(prizeSavingsData.AvgDailyBalance));
            } else {
                setPlsInfoText(0, LptUtil.formatPennies(0));
            }
        }
        if (plsInfoSectionLayout.getVisibility() == View.VISIBLE) {
            if (prizeSavingsData != null) {
                yearLimitText.setText(getString(R.string.vault_prize_savings_entries, prizeSavingsData.EligibleEntries));
                prizeSubtitleText.setText(getString(R.string.vault_prize_savings_subtitle, LptUtil.formatMoney(prizeSavingsData.AvgDailyBalance)));
            } else {
                yearLimitText.setText(getString(R.string.vault_prize_savings_entries, 0));
                prizeSubtitleText.setText(getString(R.string.vault_prize_savings_subtitle, LptUtil.formatPennies(0)));
            }
        }
    }

    public final void showTutorial()
    {
        // The steps are created once: first the amount input with anchor mode 2, then the title
        // bar's right button.
        if (LptUtil.isEmptyList(tutorialSteps))
        {
            View amountInput = findViewById(R.id.text_input);
            View nextButton = findViewById(R.id.layout_header_right_btn);
            tutorialSteps = new ArrayList<>();
            tutorialSteps.add(new TutorialLayout.Tutorial(amountInput, R.string.money_vault_help_amount, 2));
            tutorialSteps.add(new TutorialLayout.Tutorial(nextButton, R.string.money_vault_help_next));
        }
        // Each call restarts the tutorial at step 0, hides the back control, resets the next label
        // and its colour, and shows the overview text.
        TutorialLayout layout = tutorialLayout;
        ArrayList<TutorialLayout.Tutorial> steps = tutorialSteps;
        layout.currentIndex = 0;
        layout.controllerLayout.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        layout.nextText.setText(R.string.next);
        layout.nextText.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.zenlero_dark_grey));
        layout.overviewText.setVisibility(View.VISIBLE);
        layout.setOverviewText(R.string.money_vault_help_overview);
        layout.tutorials = steps;
        // The first step is drawn here only when the layout reports ready.
        if (layout.ready && steps != null) {
            layout.showTutorialStep(steps.get(0).view, layout.tutorials.get(0).textResId, layout.tutorials.get(0).anchorMode);
        }
    }

    /**
     * Refresh Stash accounts balance
     */
    public final void refreshAccounts()
    {
        // In stash mode the card is the source and savings the destination, so the card's balance
        // sets the limit; with summaryFetching set, the unlimit title, description and label are
        // used.
        if (isStash)
        {
            if (dataManager.summaryFetching) {
                titleBar.setTitleAndRightText(R.string.money_vault_screen_title_unlimit_account, R.string.save);
                vaultDescriptionText.setText(R.string.money_vault_description_stash_unlimit);
                toFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else {
                titleBar.setTitleAndRightText(R.string.money_vault_screen_title_stash, R.string.move);
                vaultDescriptionText.setText(R.string.money_vault_description_stash);
                toFieldText.setText(R.string.money_vault_balance_label);
            }
            fromFieldText.setText(R.string.account_balance_label);
            toBalanceText.setText(LptUtil.formatMoney(savingsAccount.getAvailableBalance()));
            fromBalanceText.setText(LptUtil.formatMoney(cardAccount.getAvailableBalance()));
            // limitPennies takes the source balance in pennies, or 50000 when that balance is
            // null.
            limitPennies = cardAccount.getAvailableBalance() != null ? cardAccount.getAvailableBalance().toPennies() : 50000;
        } else {
            // In unstash mode the roles swap: savings is the source and its balance sets the
            // limit.
            if (dataManager.summaryFetching) {
                titleBar.setTitleAndRightText(R.string.money_vault_screen_title_unlimit_account, R.string.un_save);
                vaultDescriptionText.setText(R.string.money_vault_description_unstash_unlimit);
                fromFieldText.setText(R.string.money_vault_balance_label_unlimit);
            } else {
                titleBar.setTitleAndRightText(R.string.money_vault_screen_title_unstash, R.string.move);
                vaultDescriptionText.setText(R.string.money_vault_description_unstash);
                fromFieldText.setText(R.string.money_vault_balance_label);
            }
            toFieldText.setText(R.string.account_balance_label);
            toBalanceText.setText(LptUtil.formatMoney(cardAccount.getAvailableBalance()));
            fromBalanceText.setText(LptUtil.formatMoney(savingsAccount.getAvailableBalance()));
            limitPennies = savingsAccount.getAvailableBalance() != null ? savingsAccount.getAvailableBalance().toPennies() : 50000;
        }
        // Re-checking the current amount keeps the error state right when the limit changes under
        // an amount already typed.
        updateAmountState(amountField.getPennies());

        // The upgrade banner shows only for VaultEligibleUpgrade and the savings-account layout
        // only for SavingsAccount, both judged from the card account's VaultStatus.
        upgradeLayout = findViewById(R.id.layout_vault_upgrade);
        if (cardAccount.VaultStatus == VaultStatusEnum.VaultEligibleUpgrade) {
            ei.H("vaultUpgrade.state.show", null);
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        View savingAccountLayout = findViewById(R.id.layout_saving_account);
        if (cardAccount.VaultStatus == VaultStatusEnum.SavingsAccount) {
            savingAccountLayout.setVisibility(View.VISIBLE);
        } else {
            savingAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Amounts up to and including the limit are valid: with limitPennies 5000, 5000 passes and
     * 5001 sets the field's error state. Zero also passes here; the right-button handler rejects
     * it separately.
     */
    public final void updateAmountState(long amount)
    {
        amountValid = amount <= limitPennies;
        amountField.setErrorState(!amountValid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the upgrade agreement started by onClickUpGrade. RESULT_OK refreshes the
        // summary, shows 2704 and hides the upgrade banner, result 18 shows the generic 1904
        // error, and any other result is ignored.
        if (17 == requestCode && Activity.RESULT_OK == resultCode) {
            dataManager.markSummaryStale();
            dataManager.refreshSummary(this, dataManager.getPrepaidAccountId(), SummaryType.Partial);
            showAlertDialog(2704);
            upgradeLayout.setVisibility(View.GONE);
        } else if (17 == requestCode && 18 == resultCode) {
            showAlertDialog(1904);
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int requestType, final Object o)
    {
        // All view work is posted with runOnUiThread, so this method may be called from any
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A type 40 event first dismisses the progress dialog shown before a transfer or
                // in onResume, then acts by request type.
                if (eventType == 40)
                {
                    dismissProgressDialog();
                    switch (requestType)
                    {
                        case 12:
                        {
                            if (isStash)
                                ei.H("vault.state.stashSucceeded", null);
                            else
                                ei.H("vault.state.unstashSucceeded", null);
                            // Before closing, securitySynced is copied from the
                            // intent_extra_navigate_directly extra, which is false when absent.
                            dataManager.securitySynced = getIntent().getBooleanExtra("intent_extra_navigate_directly", false);
                            finish();
                            break;
                        }
                        case 13:
                        {
                            handleTransferFundsError((GdcResponse)o);
                            break;
                        }
                        case 121:
                        {
                            // layout_unlimited is shown only when ei.y returns true for the
                            // response's CashRewardTypeKey; a 122 reply hides it outright.
                            GetRewardInfoResponse rewardInfoResponse = (GetRewardInfoResponse)o;
                            int visibility = View.VISIBLE;
                            if (!ei.y(rewardInfoResponse.CashRewardTypeKey))
                            {
                                visibility = View.GONE;
                            }
                            findViewById(R.id.layout_unlimited).setVisibility(visibility);
                            break;
                        }
                        case 122:
                            findViewById(R.id.layout_unlimited).setVisibility(View.GONE);
                            break;
                        case 55:
                            // On 55 a partial summary refresh is requested and the 2702 timeout
                            // alert is shown.
                            dataManager.refreshSummary(MoneyVaultTransferActivity.this, dataManager.getPrepaidAccountId(), SummaryType.Partial);
                            showAlertDialog(2702);
                            break;
                        default:
                            break;
                    }
                }
                else if (eventType == 10 && requestType == 0) {
                    // Event 10 with request 0 re-reads both accounts from dataManager before
                    // refreshing balances and the limit, and updates the prize-savings text if
                    // either prize layout is visible.
                    cardAccount = dataManager.getPrepaidAccount2();
                    savingsAccount = dataManager.getSavingsAccount2();
                    refreshAccounts();
                    if (plsInfoLayout.getVisibility() == View.VISIBLE || plsInfoSectionLayout.getVisibility() == View.VISIBLE) {
                        updatePrizeSavings();
                    }

                }
            }
        });
    }

    /**
     * Picks the message for a failed transfer. The first listed error code found in the response
     * wins, and each known code maps to the money_vault string with the same number.
     */
    private void handleTransferFundsError(GdcResponse response)
    {
        int errorMessageId = R.string.generic_error_msg;
        Activity activity = MoneyVaultTransferActivity.this;

        // A null response keeps the generic message and also logs client error code 110700 through
        // LptNetworkErrorMessage.
        if (GdcResponse.isNullResponse(response))
        {
            errorMessageId = R.string.generic_error_msg;
            LptNetworkErrorMessage.logClientErrorCode(110700);
        }
        else if (GdcResponse.findErrorCode(response, 30416015))
        {
            errorMessageId = R.string.money_vault_30416015;
        }
        else if (GdcResponse.findErrorCode(response, 30416021))
        {
            errorMessageId = R.string.money_vault_30416021;
        }
        else if (GdcResponse.findErrorCode(response, 30416010))
        {
            errorMessageId = R.string.money_vault_30416010;
        }
        else if (GdcResponse.findErrorCode(response, 30210003))
        {
            errorMessageId = R.string.money_vault_30210003;
        }
        else if (GdcResponse.findErrorCode(response, 562))
        {
            errorMessageId = R.string.money_vault_562;
        }
        else if (GdcResponse.findErrorCode(response, 563))
        {
            errorMessageId = R.string.money_vault_563;
        }
        else if (GdcResponse.findErrorCode(response, 564))
        {
            errorMessageId = R.string.money_vault_564;
        }
        else if (GdcResponse.findErrorCode(response, 30416120))
        {
            errorMessageId = R.string.money_vault_30416120;
        }
        // This error goes to the session manager instead of an error dialog.
        else if (GdcResponse.findErrorCode(response, 30416130))
        {
            // LogoutUserActivity is started and the transaction cache is cleared, returning before
            // any error dialog is shown.
            activity.startActivity(new Intent(activity, com.aldania.core.activity.login.LogoutUserActivity.class));
            savingsDataManager.clearTransactionCache();
            return;
        }
        else
        {
            // Default end point
            errorMessageId = R.string.money_vault_00000000;
        }
        // Every other path shows the chosen message with the response through showErrorDialog and
        // then clears the transaction cache.
        LptNetworkErrorMessage.showErrorDialog(activity, response, getString(errorMessageId));
        savingsDataManager.clearTransactionCache();
    }

    public void onStartTutorial(View v)
    {
        showTutorial();
    }


    public void onClickUpGrade(View v)
    {
        ei.H("vaultUpgrade.action.upgradeTap", null);
        // Starts the agreement screen in upgrade mode with request code 17, so its outcome arrives
        // in onActivityResult.
        Intent it = new Intent(this, MoneyVaultAgreementActivity.class);
        it.putExtra("intent_extra_vault_is_feature_agreement", false);
        it.putExtra("intent_extra_vault_upgrade_agreement_type", true);
        startActivityForResult(it, 17);
    }

    public void onClickLearnMore(View v) {
        showAlertDialog(2705);
    }

    public void onClickHowPLSWorks(View view) {
        startActivity(createClearTopIntent(PrizeSavingsInfoActivity.class));
    }

    public void onStartFaq(View view)
    {
        LptUtil.openFaq(MoneyVaultTransferActivity.this, getString(R.string.faq_money_vault), true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume shows a loading dialog and asks savingsDataManager for reward info;
        // onServiceEvent closes the dialog on its next type 40 event.
        showProgressDialog(R.string.loading);
        savingsDataManager.loadRewardInfo(this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extras read here and in
        // onServiceEvent come from it before initViews rebuilds the screen.
        setIntent(intent);
        isStash = intent.getBooleanExtra("vault_is_stash", true);
        forceTutorial = getIntent().getBooleanExtra("vault_force_start_tutorial", false);

        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Each manager registered in onCreate is removed from its listeners, and the two account
        // managers are checked for null first.
        if (null != savingsDataManager) {
            savingsDataManager.listeners.remove(this);
        }
        if (null != savingAccountDataManager) {
            savingAccountDataManager.listeners.remove(this);
        }
        dataManager.listeners.remove(this);
    }

    /**
     * Listener told when the money vault tutorial ends. It holds the transfer screen, whose user
     * state TutorialLayout's next button marks as having seen the tutorial.
     */
    public static class VaultTutorialFinishedListener implements TutorialLayout.OnTutorialFinishedListener
    {
        public final MoneyVaultTransferActivity activity;

        public VaultTutorialFinishedListener(MoneyVaultTransferActivity activity)
        {
            this.activity = activity;
        }

        public void onTutorialFinished()
        {
        }
    }
}
