/*
 * Shows the user's linked bank accounts for transfers and is where linking a new one starts. Each
 * onResume hides both the add-account row and the list, shows a progress dialog and requests the
 * external accounts with success code 73 and failure code 74. onServiceEvent, registered with the
 * account data manager in onCreate, handles the reply on the UI thread and shows one of three
 * states: the blocked state, the add-account row alone, or account rows under one header. The add
 * row and the title-bar Add button both call onLinkAccountClick. That method may first send an
 * enrollment packet (codes 83 and 84), and a successful reply continues into startLinkFlow.
 * accountsLoaded and externalAccountsResponse are shared between the reply handler and the click
 * handler, so a link attempt before a good load gets one of the not-loaded dialogs.
 */
package com.aldania.core.activity.ach.push;

import app.flow.FlowRouter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetExternalAccountsResponse;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.P2PFlow;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.EnrollACHPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is the climax activity of ACH.
 * From this activity, the user can access the ACH account details screen and to trigger the ACH creation flow.
 */
public class TransferMainActivity extends BaseListActivity
{
    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;
    /**
     * Last accounts reply, taken from the packet cache. It is null until a load succeeds, after a
     * failure reply and after onDestroy, and onLinkAccountClick reads its status and account
     * count.
     */
    public GetExternalAccountsResponse externalAccountsResponse;
    /**
     * True only after a reply for a user who is not blocked; onLinkAccountClick uses it to choose
     * between the linking path and the disabled or suspended dialogs.
     */
    public boolean accountsLoaded = false;
    public ACHLinkedAccountsAdapter adapter;
    /**
     * Row offering to link an account; it shows when the user has no accounts or is blocked, and
     * it is hidden while loading and when accounts are listed.
     */
    public LinearLayout addAccountLayout;

    /**
     * Builds the list adapter and registers this activity as a listener on the prepaid account
     * data manager, so replies to requests sent with this activity reach onServiceEvent; onDestroy
     * removes the registration.
     */
    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_main);

        adapter = new ACHLinkedAccountsAdapter(this);
        setListAdapter(adapter);
        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        ei.H("bankTransfer.state.presentSucceeded", null);

        addAccountLayout = (LinearLayout)findViewById(R.id.add_item_account);
        // The add row and the title-bar Add button both lead to onLinkAccountClick, so both obey
        // the same load and limit checks.
        addAccountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onLinkAccountClick(view);
            }
        });

        titleBar.setTitle(R.string.bank_transfer);

        findViewById(R.id.ach_transfer_faq_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LptUtil.launchUrl(TransferMainActivity.this,getString(R.string.faq_transfer), true);
            }
        });
    }

    /**
     * Handles packet replies on the UI thread. The progress dialog is dismissed before the service
     * check, so an event from any service closes it.
     */
    @Override
    public void onServiceEvent(final int service, final int type, final Object param)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgressDialog();
                // Only service 40 is acted on; the type codes below are the ones passed with the
                // requests in onResume (73, 74) and onLinkAccountClick (83, 84).
                if (service != 40) return;

                if (type == 73)
                {
                    // The reply is read from the packet cache, not from param; a missing entry
                    // counts as an error, and that dialog relaunches the root screen when
                    // dismissed.
                    externalAccountsResponse = GetExternalAccountsPacket.cache.get();

                    if (externalAccountsResponse == null)
                    {
                        accountsLoaded = false;
                        showAlertDialog(DIALOG_UNEXPECTED_ERROR);
                        return;
                    }

                    // Status 3 means the user is blocked from bank transfers
                    boolean unavailableForUser = externalAccountsResponse.BankTransferUserStatus == 3;

                    // A blocked user sees the add row but the title-bar button has no handler, and
                    // accountsLoaded stays false, so a tap on the row shows the suspended message.
                    if (unavailableForUser)
                    {
                        ei.H("transfers.state.blockedPresented", null);

                        titleBar.setRightImageButton(R.string.bank_transfer, R.drawable.ic_help_white, true);
                        titleBar.setRightButtonClickListener(null);
                        accountsLoaded = false;
                        addAccountLayout.setVisibility(View.VISIBLE);
                        initListView();
                        listView.setVisibility(View.GONE);
                        return;
                    }

                    // For users who are not blocked, the title bar gets an Add button that also
                    // routes to onLinkAccountClick.
                    titleBar.setTitleAndRightText(R.string.bank_transfer, R.string.add);
                    titleBar.setRightButtonClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onLinkAccountClick(v);
                        }
                    });

                    // With no linked accounts only the add row is shown; otherwise the add row is
                    // hidden and the list is filled.
                    boolean isLinkedAccountsEmpty = LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts);
                    if (isLinkedAccountsEmpty)
                    {
                        addAccountLayout.setVisibility(View.VISIBLE);
                        initListView();
                        listView.setVisibility(View.GONE);
                    }
                    else
                    {
                        addAccountLayout.setVisibility(View.GONE);
                        initListView();

                        ListView accountListView = listView;

                        accountListView.setVisibility(View.VISIBLE);
                        accountListView.setDivider(null);
                        accountListView.setOnItemClickListener(itemClickListener);

                        // Feature flags are copied onto the adapter on every reply, before its
                        // rows are rebuilt and redrawn.
                        adapter.inboundAllowed = userDataManager.isFeatureOffered("Transfer.Inbound");
                        adapter.outboundAllowed = userDataManager.isFeatureOffered("Transfer.Outbound");

                        // Only accounts in one of the listed states get a row, grouped under one header
                        List linkedRows = null;
                        // Rows are rebuilt from scratch on each reply. Accounts in the five listed
                        // statuses are collected, any other status is dropped, and if at least one
                        // remains a single header row goes first. For example, two Verified
                        // accounts plus one in an unlisted status give three rows: the header and
                        // two detail rows.
                        adapter.rows.clear();
                        for (ExternalAccount account : (List<ExternalAccount>) externalAccountsResponse.ExternalBankAccounts)
                        {
                            BaseHeaderAdapter.RowDetail rowDetail = adapter.new RowDetail(account);
                            switch (account.AccountStatus)
                            {
                                case VerificationFailed:
                                case VerificationExpired:
                                case VerificationPending:
                                case Verified:
                                case Suspended:
                                {
                                    if (linkedRows == null)
                                    {
                                        linkedRows = new ArrayList<>();
                                    }
                                    linkedRows.add(rowDetail);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        if (!LptUtil.isNullOrEmpty(linkedRows))
                        {
                            adapter.rows.add(adapter.new RowHeader(adapter.context.getString(R.string.ach_accounts_header)));
                            adapter.rows.addAll(linkedRows);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();

                        // Row elements report a type code: 1 opens the suspended dialog, 2 failed,
                        // 3 expired, 4 unlinked and 5 the verification dialog; other codes do
                        // nothing.
                        adapter.elementClickListener = new ACHLinkedAccountsAdapter.OnElementClickedListener()
                        {
                            @Override
                            public void onElementClicked(final int elementType)
                            {
                                if (elementType == 2) showAlertDialog(DIALOG_FAILED_ACCOUNT_ID);
                                else if (elementType == 1) showAlertDialog(DIALOG_SUSPENDED_ACCOUNT_ID);
                                else if (elementType == 3) showAlertDialog(DIALOG_EXPIRED_ACCOUNT_ID);
                                else if (elementType == 4) showAlertDialog(DIALOG_UNLINKED_ACCOUNT);
                                else if (elementType == 5) showAlertDialog(DIALOG_NAVIGATE_TO_ACCOUNT_VERIFICATION_ID);
                            }
                        };
                    }

                    // Set in both the empty and non-empty cases, so later link clicks take the
                    // enrollment or linking path.
                    accountsLoaded = true;
                }
                else if (type == 74)
                {
                    // Failure reply: the stored response is cleared and the error dialog is shown,
                    // whose dismissal relaunches the root screen.
                    Object e = param;
                    if (e != null)
                    {
                        GdcResponse.getClientMessage((GdcResponse)e);
                    }
                    externalAccountsResponse = null;
                    showAlertDialog(DIALOG_UNEXPECTED_ERROR);
                }
                else if(type == 83)
                {
                    // Enrollment reply 83 means the EnrollACHPacket sent from onLinkAccountClick
                    // succeeded, so linking goes straight on into startLinkFlow.
                    ei.H("transfers.state.achEnrollmentSucceeded", null);
                    startLinkFlow();
                }
                else if(type == 84)
                {
                    // Enrollment failed; the error reply is passed to the shared ACH error
                    // display.
                    ei.H("transfers.state.achEnrollmentFailed", null);
                    LptNetworkErrorMessage.showAchAccountError(TransferMainActivity.this, (GdcResponse) param);
                }
            }
        });
    }

    /**
     * Linking goes ahead only when none of the three user checks holds; otherwise dialog 1926 is
     * requested. The new flow is stored as the feature flow manager's current flow before its
     * first activity is started. When the user lacks the unverified-phone or unverified-email
     * allow condition, the matching pair of verification screens is added to the flow's
     * ignoredActivities set.
     */
    public final void startLinkFlow()
    {
        ei.H("transfers.action.linkAccountClicked", null);

        UserDataManager userDataManager = CoreServices.getUserDataManager();
        boolean isUnavailable = userDataManager.hasAllowConditionOf("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
        || userDataManager.isFeatureAllowed("Card.Activate");
        isUnavailable = isUnavailable || userDataManager.hasAllowCondition("Card.Activate");

        if (!isUnavailable)
        {
            FlowRouter r = new P2PFlow(TransferMainActivity.this.getClass(), 2);
            CoreServices.instance.featureFlowManager.currentFlow = r;
            if (userDataManager.hasAllowConditionOf("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone) == false)
            {
                ((Set) r.ignoredActivities).add(PhoneVerifyInfoActivity.class);
                ((Set) r.ignoredActivities).add(SettingsPersonalInformationPhoneVerifyActivity.class);
            }
            if (userDataManager.hasAllowConditionOf("Transfer.LinkAccounts", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail) == false)
            {
                ((Set) r.ignoredActivities).add(EmailVerifyInfoActivity.class);
                ((Set) r.ignoredActivities).add(SettingsPersonalInformationEmailVerifyActivity.class);
            }
            r.startNextActivity(this);
        }
        else
        {
            showAlertDialog(1926);
        }
    }

    /**
     * Only rows of type 0 are handled: they are cast to RowDetail, and the account is sent to the
     * details screen under "ach_account_parcel", the key this package uses for account extras.
     * Header rows are ignored.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            int type = adapter.rows.get(i).getType();

            if(type == 0)
            {
                BaseHeaderAdapter.RowDetail rowDetail = (BaseHeaderAdapter.RowDetail) adapter.rows.get((int) l);
                Intent intent = new Intent(TransferMainActivity.this, ACHAccountInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ach_account_parcel", (Parcelable) rowDetail.item);
                startActivity(intent);
            }
        }
    };

    /**
     * Removes this activity from the manager's listener list, where onCreate added it, before
     * dropping its references.
     */
    @Override
    public void onDestroy()
    {
        accountDataManager.listeners.remove(this);
        externalAccountsResponse = null;
        accountDataManager = null;
        userDataManager = null;
        super.onDestroy();
    }

    /**
     * Requests the accounts again on every resume through GetExternalAccountsPacket.cache, which
     * the verify screen expires before its request and before it returns to account info. Both the
     * add row and the list stay hidden until the reply decides which one shows.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        addAccountLayout.setVisibility(View.GONE);
        initListView();
        listView.setVisibility(View.GONE);
        showProgressDialog(R.string.dialog_loading_msg);
        accountDataManager.sendCachedRequest(this, new GetExternalAccountsPacket(accountDataManager.session, accountDataManager.accountId), 73, 74, GetExternalAccountsPacket.cache);
    }

    public void onLinkAccountClick(View view)
    {
        if (accountsLoaded)
        {
            if (!userDataManager.isFundingBlocked())
            {
                showAlertDialog(DIALOG_NO_FUNDING_ID);
            }
            else if (externalAccountsResponse != null &&
                    !LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts) &&
                    externalAccountsResponse.ExternalBankAccounts.size() >= 3)
            {
                // Three or more linked accounts reach the limit; for example, with 3 accounts the
                // max-linked dialog shows and no request is sent.
                showAlertDialog(DIALOG_MAX_LINKED_ACCOUNTS_ID);
            }
            else
            {
                // Statuses 0 and 2 need an ACH enrollment before linking
                if (externalAccountsResponse.BankTransferUserStatus == 0
                    || externalAccountsResponse.BankTransferUserStatus == 2)
                {
                    // onServiceEvent closes this progress dialog when reply 83 or 84 arrives, and
                    // 83 continues into startLinkFlow.
                    showProgressDialog(R.string.ach_dialog_enrolling_msg);
                    accountDataManager.sendPacket(this, new EnrollACHPacket(accountDataManager.session, accountDataManager.accountId), 83, 84);
                }
                else startLinkFlow();
            }
        }
        else
        {
            // Before a successful load, a blocked user (status 3) gets the suspended message.
            // Anyone else, including after a failed load or while the reply is still pending, gets
            // the disabled message.
            if (externalAccountsResponse != null && externalAccountsResponse.BankTransferUserStatus == 3)
            {
                showAlertDialog(DIALOG_UNEXPECTED_ATTEMPT_LINK_ACCOUNT);
            }
            else
            {
                showAlertDialog(DIALOG_ATTEMPT_LINK_ACCOUNT);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back relaunches the root screen and does not call the superclass, so it never simply
        // pops this activity.
        RootActivity.relaunchRoot(this, null);
    }

    /**
     * Dialog ids passed to showAlertDialog and resolved by buildDialog below.
     */
    static final int DIALOG_MAX_LINKED_ACCOUNTS_ID = 1006;
    static final int DIALOG_ATTEMPT_LINK_ACCOUNT = 1011;
    static final int DIALOG_UNEXPECTED_ATTEMPT_LINK_ACCOUNT = 1010;
    static final int DIALOG_UNLINKED_ACCOUNT = 1009;
    static final int DIALOG_UNEXPECTED_ERROR = 1008;
    static final int DIALOG_SUSPENDED_ACCOUNT_ID = 1005;
    static final int DIALOG_FAILED_ACCOUNT_ID = 1004;
    static final int DIALOG_NAVIGATE_TO_ACCOUNT_VERIFICATION_ID = 1007;
    static final int DIALOG_EXPIRED_ACCOUNT_ID = 1014;
    static final int DIALOG_NO_FUNDING_ID = 1012;

    /**
     * Builds the dialog for each id with an OK button; ids with no case here return null.
     */
    @Override
    public Dialog buildDialog(int id)
    {
        switch (id)
        {
            case DIALOG_MAX_LINKED_ACCOUNTS_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_dialog_body_max_linked), R.string.ok);
            }
            case DIALOG_UNLINKED_ACCOUNT:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_transfer_not_allowed), R.string.ok);
            }
            case DIALOG_UNEXPECTED_ERROR:
            {
                // Only this dialog is non-cancelable and leaves the screen when dismissed; it is
                // shown when the account list fails to load, so the user is sent back to the root.
                AlertDialog dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        RootActivity.relaunchRoot(TransferMainActivity.this, null);
                    }
                });
                return dialog;
            }
            case DIALOG_ATTEMPT_LINK_ACCOUNT:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_feature_disabled), R.string.ok);
            }
            case DIALOG_UNEXPECTED_ATTEMPT_LINK_ACCOUNT:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_feature_suspended), R.string.ok);
            }
            case DIALOG_NAVIGATE_TO_ACCOUNT_VERIFICATION_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
            }
            case DIALOG_SUSPENDED_ACCOUNT_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_suspended_account_msg), R.string.ok);
            }
            case DIALOG_FAILED_ACCOUNT_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_failed_account_max_attempt_reached_msg), R.string.ok);
            }
            case DIALOG_EXPIRED_ACCOUNT_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_expired_account_msg), R.string.ok);
            }
            case DIALOG_NO_FUNDING_ID:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_no_funding), R.string.ok);
            }
        }
        return null;
    }
}
