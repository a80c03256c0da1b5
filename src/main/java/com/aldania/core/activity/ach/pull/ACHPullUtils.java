/*
 * Static helpers shared by the pull-transfer screens: an ineligibility dialog, a mapping from
 * weekday number to name, and the follow-up after a bank account is linked.
 * showLinkedAccountResult reads the linked account item from the result intent, or else from the
 * activity's own intent. It then either confirms a relinked account or offers a transfer. Choosing
 * the transfer opens ACHPullTransferAmountActivity with the same item and the history transfer
 * type.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;

import listeners.DismissClickListener;

public class ACHPullUtils
{

    /**
     * The dialog is returned without being shown, so the caller decides when to show it; its OK
     * button only dismisses it.
     */
    public static HoloDialog showNotEligibleDialog(Context context)
    {
        final HoloDialog dialog = new HoloDialog(context);
        dialog.setMessageRes(R.string.ach_pull_not_eligible_message);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    // 0 and 7 both mean Sunday; any unknown value falls back to Monday
    public static String getDayName(int day)
    {
        switch (day)
        {
            case 1:
                return "Monday";
            case 2:
                return "Tuesday";
            case 3:
                return "Wednesday";
            case 4:
                return "Thursday";
            case 5:
                return "Friday";
            case 6:
                return "Saturday";
            case 0:
            case 7:
                return "Sunday";
            default:
                return "Monday";
        }
    }

    public static void showLinkedAccountResult(
        final BaseActivity activity,
        final Intent data
    )
    {
        // A null result intent means there is no returned data, so the activity's launch intent is
        // read instead.
        Intent bankTransferTypeIntent = data == null ?
            activity.getIntent() : data;

        final ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccountItem =
            bankTransferTypeIntent.getParcelableExtra("intent_extra_ach_pull_add_account_content_result");

        // With no linked account item, nothing is shown.
        if (linkedAccountItem == null) {
            return;
        }

        if (linkedAccountItem.isRelinkNewAccount) {
            HoloDialog dialog = new HoloDialog(activity);
            dialog.setIconResource(R.drawable.ic_pop_success);
            dialog.setMessageRes(R.string.ach_bank_transfer_relink_new_account_title);
            dialog.setMessage2Res(R.string.ach_bank_transfer_relink_new_account_message);
            dialog.applyMessageFont(true);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new DismissClickListener(dialog, 0));
            // The dialog is shown only while the activity is neither finishing nor destroyed, so
            // it never attaches to a window that is going away.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            final String institutionNameLastFourDigits = linkedAccountItem.institutionname
                + " ****"
                + linkedAccountItem.accountnumberlast4;

            if (institutionNameLastFourDigits.isEmpty()) return;

            GDSpannableStringBuilder contentString = new GDSpannableStringBuilder();
            // The first array entry is set in bold, and the second is a format string that
            // receives the institution name and masked digits, such as "Bank ****1234".
            String[] addAccountContentArray = activity.getResources().getStringArray(R.array.ach_pull_detail_add_account_cancel_content);
            contentString.appendStyled(addAccountContentArray[0], new StyleSpan(Typeface.BOLD));
            contentString.appendText(String.format(addAccountContentArray[1], institutionNameLastFourDigits));

            CancelDialog dialog = CancelDialog.create(
                activity,
                R.drawable.ic_ach_pull_completed_green_big,
                "",
                activity.getString(R.string.close_lower),
                activity.getString(R.string.ach_transfer_money)
            );

            dialog.contentView.setText(contentString);
            // In this dialog the positive button only closes it, and the negative button starts a
            // transfer; the colour and bold text follow those roles.
            dialog.positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.primary_color_ach));
            dialog.negativeButton.getPaint().setFakeBoldText(true);
            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the amount screen opens. The linked account
                    // item is passed along so that screen can forward it to the plan screen.
                    dialog.cancel();
                    Intent intent = new Intent(activity, ACHPullTransferAmountActivity.class);
                    intent.putExtra("intent_extra_ach_tap_transfer_money_type", activity.getString(R.string.ach_pull_transfer_tap_history_type));
                    intent.putExtra("intent_extra_ach_pull_add_account_content_result", linkedAccountItem);
                    activity.startActivity(intent);
                }
            });

            dialog.showCenteredFullWidth();
        }
    }
}
