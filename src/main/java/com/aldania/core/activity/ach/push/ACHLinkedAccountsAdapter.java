/*
 * Renders linked external bank accounts as list rows, each showing a nickname, bank name, account
 * number and one action button whose text, style and click behaviour depend on the account's
 * status. bindRow picks the branch for each row. A Verified account gets a transfer button. That
 * button opens ACHTransferActivity only when the account and the adapter both allow the same
 * direction; otherwise it reports case 4 to the listener. A Failed or Expired account reports case
 * 2 or 3. A Pending account opens VerifyACHAccountActivity. The owner sets inboundAllowed,
 * outboundAllowed and elementClickListener, while transfersDisabled is read once when the adapter
 * is built.
 */
package com.aldania.core.activity.ach.push;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public final class ACHLinkedAccountsAdapter extends BaseHeaderAdapter<ExternalAccount> {

    public final Context context;
    /**
     * Each flag is paired with the matching per-account Allow flag in bindRow. Both default to
     * false, so no Verified row gets an active transfer button until the owner sets at least one
     * of them. A change here only shows on rows bound after it.
     */
    public boolean inboundAllowed = false;
    public boolean outboundAllowed = false;
    /**
     * Taken once from isActivateCardBlocked in the constructor. When true, Verified rows hide the
     * action button entirely, but rows with other statuses are unaffected.
     */
    public boolean transfersDisabled = false;

    /**
     * May stay null. Every handler checks it at click time, so it can be assigned after rows are
     * bound.
     */
    public OnElementClickedListener elementClickListener;

    public ACHLinkedAccountsAdapter(Context context) {
        this.context = context;
        this.transfersDisabled = CoreServices.getUserDataManager().isActivateCardBlocked();
    }

    @Override
    public Object createHolder(final View view) {
        return new RowDetailHolder(view);
    }

    @Override
    public View createRowView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.item_ach_account, parent, false);
    }

    @Override
    public void bindRow(final int position, final Object holder) {
        // This assumes rows holds RowDetail entries whose item is an ExternalAccount, and that the
        // holder is the object built by createHolder.
        final RowDetailHolder rdh = (RowDetailHolder)holder;
        final RowDetail row = (RowDetail) rows.get(position);
        // Both branches set visibility explicitly, so a row view that is reused does not keep the
        // nickname state of an earlier row.
        if (LptUtil.isMissing(((ExternalAccount) row.item).NickName)) {
            rdh.nicknameText.setVisibility(View.GONE);
        }
        else {
            rdh.nicknameText.setVisibility(View.VISIBLE);
            rdh.nicknameText.setText(((ExternalAccount) row.item).NickName);
        }
        rdh.bankNameText.setText(((ExternalAccount) row.item).BankName);
        rdh.accountNumberText.setText(ei.o(((ExternalAccount) row.item).AccountNumber));

        // Any status not listed below falls to the default branch, which hides the button.
        switch (((ExternalAccount) row.item).AccountStatus) {
            case Verified:
                if (transfersDisabled) {
                    rdh.actionButton.setVisibility(View.GONE);
                }
                else {
                    rdh.actionButton.setVisibility(View.VISIBLE);
                    rdh.actionButton.setText(R.string.ach_action_transfer);
                    // Either direction is enough. For example, AllowInboundTransfer true with
                    // inboundAllowed true gives an active button even if both outbound flags are
                    // false.
                    if ((((ExternalAccount) row.item).AllowInboundTransfer && inboundAllowed) || (((ExternalAccount) row.item).AllowOutboundTransfer && outboundAllowed)) {
                        styleActionButton(rdh.actionButton, true);
                        rdh.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ei.H("transfers.action.achTransferClicked", null);
                                Intent intent = new Intent(context, ACHTransferActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // row is captured when the row is bound, so the click sends that
                                // row's account. The cast relies on ExternalAccount being
                                // Parcelable.
                                intent.putExtra("ach_account_parcel", (Parcelable) row.item);
                                context.startActivity(intent);
                            }
                        });
                    }
                    else {
                        // The button is styled as disabled but stays clickable, and a click only
                        // reports case 4.
                        styleActionButton(rdh.actionButton, false);
                        rdh.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(elementClickListener != null){
                                    elementClickListener.onElementClicked(4);
                                }
                            }
                        });
                    }
                }
                break;

            case VerificationFailed:
            case VerificationExpired:
                rdh.actionButton.setVisibility(View.VISIBLE);
                rdh.actionButton.setText(R.string.ach_action_verify);
                styleActionButton(rdh.actionButton, false);
                // The status is read again at click time to choose the code: VerificationFailed
                // gives 2 and VerificationExpired gives 3.
                rdh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elementClickListener != null) {
                            int reason = 0;
                            switch (((ExternalAccount) row.item).AccountStatus) {
                                case VerificationFailed:
                                    reason = 2;
                                    break;

                                case VerificationExpired:
                                    reason = 3;
                                    break;

                                default:
                                    reason = 5;
                                    break;
                            }
                            elementClickListener.onElementClicked(reason);
                        }
                    }
                });
                break;

            case VerificationPending:
                rdh.actionButton.setVisibility(View.VISIBLE);
                rdh.actionButton.setText(R.string.ach_action_verify);
                // Unlike the Failed and Expired rows, a pending account gets an active-styled
                // verify button that opens the verification screen directly.
                styleActionButton(rdh.actionButton, true);
                rdh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ei.H("transfers.action.verifyACHLinkedAccountClicked", null);
                        Intent intent = new Intent(context, VerifyACHAccountActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ach_account_parcel", (Parcelable) row.item);
                        context.startActivity(intent);
                    }
                });
                break;

            default:
                rdh.actionButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Changes only the look and the view tag ("Enabled" or "Disabled"). Click listeners are
     * attached separately by bindRow.
     */
    public final void styleActionButton(TextView textView, boolean active) {
        if (active) {
            textView.setBackgroundResource(R.drawable.btn_hollow_blue);
            textView.setTextColor(context.getResources().getColor(R.color.primary_color));
            textView.setTag("Enabled");
        }
        else {
            textView.setBackgroundResource(R.drawable.btn_hollow_disabled);
            textView.setTextColor(context.getResources().getColor(R.color.zenlero_mid_grey));
            textView.setTag("Disabled");
        }
    }

    /**
     * Caches the four TextViews of one row view, so bindRow does not look them up again.
     */
    public class RowDetailHolder {
        public final TextView nicknameText;
        public final TextView bankNameText;
        public final TextView actionButton;
        public final TextView accountNumberText;

        public RowDetailHolder(View rowView) {
            nicknameText = (TextView)rowView.findViewById(R.id.ach_nickname_txt);
            bankNameText = (TextView)rowView.findViewById(R.id.ach_bank_name_txt);
            actionButton = (TextView)rowView.findViewById(R.id.ach_action_btn);
            accountNumberText = (TextView)rowView.findViewById(R.id.ach_account_number_txt);
        }
    }

    public interface OnElementClickedListener{
        /*
        * 2 - Retry verification; VerificationFailed
        * 3 - Retry verification; VerificationExpired
        * 4 - Transfer not allowed for this account
        * 5 - For all other states
        */
        void onElementClicked(int caseNumber);
    }
}
