/*
 * A RelativeLayout inflates a cash back rewards card, and showRewardInfo fills it from one
 * RewardInformation. The scenario letter that CashBackRewardsScenarioManager derives from that
 * record is switched on several times, once for each part of the card: the title, the balance, the
 * exclamation icon, the help toggle, the month line, the compact text and the expanded text. The
 * rewardInfo and scenario fields hold that state for the two private helpers, which run after
 * those switches. When the prepaid account's product type is UR, the last helper overwrites the
 * title and may replace or hide the parts set earlier, so it must stay the final step.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.CashBackRewardsScenarioManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

/*
1) Pending: To A1
    Title: pending <- rewardType Current
    Compact: none
    Expand: yes
    exclamation icon: no

2) Pending: To B, D
    Title: pending <- rewardType Current
    Compact: yes
    Expand: yes
    exclamation icon: yes

3) Pending: To C, E
    Title: pending <- rewardType Current
    Compact: none
    Expand: yes
    exclamation icon: no

4) Pending: To A
    Title: pending <- rewardType Current
    Compact: yes
    Expand: none
    exclamation icon: no

5) Available: To F
    Title: available <- rewardType Previous
    Compact: none
    Expand: yes
    exclamation icon: no

6) Available: To G, H
    Title: available <- rewardType Previous
    Compact: yes
    Expand: none
    exclamation icon: yes

7) Available: To I
    Title: available <- rewardType Previous
    Compact: yes
    Expand: none
    exclamation icon: yes
*/

public class ZenleRoCashBackRewardsInfoLayout extends RelativeLayout {

    /**
     * Kept from the constructor so the color lookups in the span builders can resolve resources
     * later.
     */
    public Context context;
    public TextView monthInfoView;
    public TextView expandedInfoView;
    public TextView compactInfoView;
    public View helpButton;
    public View exclamationIcon;
    /**
     * Set on each showRewardInfo call and read by setExpandedTextView and
     * setGDUnlimitedRewardsProductUI, so those helpers are only valid after it is assigned.
     */
    public RewardInformation rewardInfo;
    /**
     * Derived from rewardInfo in showRewardInfo; every visibility and text decision below switches
     * on it, and an enum switch on a null value throws, so it must be non-null before the switches
     * run.
     */
    public CashBackRewardsScenarioEnum scenario;

    /**
     * Inflation must come before the findViewById calls, because the child views exist only once
     * the layout has been inflated into this view.
     */
    public ZenleRoCashBackRewardsInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become direct children of this layout and
        // the lookups below find them on this.
        inflater.inflate(R.layout.item_cash_back_rewards_info, this, true);

        exclamationIcon = findViewById(R.id.img_exclamation);
        helpButton = findViewById(R.id.btn_help);
        monthInfoView = (TextView) findViewById(R.id.txt_month_info);
        expandedInfoView = (TextView) findViewById(R.id.txt_expanded_info);
        compactInfoView = (TextView) findViewById(R.id.txt_compact_info);
    }

    /**
     * rewardInfo must be non-null, since its fields are read at once. The year value is only
     * passed to setExpandedTextView, where it is formatted into the expanded sentences.
     */
    public void showRewardInfo(int year, RewardInformation rewardInfo) {
        this.rewardInfo = rewardInfo;
        // The scenario is recomputed on every call, so rebinding the view with a different record
        // updates all parts consistently.
        scenario = CashBackRewardsScenarioManager.scenarioFor(rewardInfo);

        TextView txtInfoTitle = (TextView) findViewById(R.id.txt_info_title);

        // If RewardType is neither current nor previous year, the title keeps whatever text it
        // already had, from the layout or from an earlier call.
        if (this.rewardInfo.RewardType == RewardType.CurrentRewardYear) {
            txtInfoTitle.setText(R.string.cash_back_rewards_title_pending);
        } else if (this.rewardInfo.RewardType == RewardType.PreviousRewardYear) {
            txtInfoTitle.setText(R.string.cash_back_rewards_title_available);
        }

        ((TextView) findViewById(R.id.txt_rewards_balance)).setText(LptUtil.u(rewardInfo.AccruedBalance));

        switch (scenario){
            case B:
            case D:
            case G:
            case H:
            case I:
                exclamationIcon.setVisibility(VISIBLE);
                break;
            case A1:
            case C:
            case E:
            case A:
            case F:
                exclamationIcon.setVisibility(GONE);
                break;
            // Reached only by constants not listed above; the result is the same as the explicit
            // GONE group.
            default:
                exclamationIcon.setVisibility(GONE);
                break;
        }

        // The scenarios that have expanded text (A1 to F) get a working help toggle. The rest hide
        // the button but keep its space.
        switch (scenario){
            case A1:
            case B:
            case C:
            case D:
            case E:
            case F:
                helpButton.setVisibility(VISIBLE);

                // The icon is chosen from the current expanded state rather than reset, so a
                // rebind while the text is open still shows the close icon.
                if (expandedInfoView.getVisibility() == View.GONE) {
                    helpButton.setBackgroundResource(R.drawable.ic_cashback_help);
                } else {
                    helpButton.setBackgroundResource(R.drawable.ic_close_faq);
                }

                // Each call replaces the previous listener. The click flips expandedInfoView
                // between GONE and VISIBLE and swaps the icon so the two stay in step.
                helpButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expandedInfoView.getVisibility() == View.GONE) {
                            helpButton.setBackgroundResource(R.drawable.ic_close_faq);
                            expandedInfoView.setVisibility(VISIBLE);
                        } else {
                            helpButton.setBackgroundResource(R.drawable.ic_cashback_help);
                            expandedInfoView.setVisibility(GONE);
                        }
                    }
                });
                break;
            case A:
            case G:
            case H:
            case I:
                // INVISIBLE rather than GONE keeps the button's space, so the surrounding views do
                // not shift between scenarios.
                helpButton.setVisibility(View.INVISIBLE);
                break;
            default:
                helpButton.setVisibility(View.INVISIBLE);
                break;
        }
        // Only the pending scenarios A1 to E show the month counter. For all others the line is
        // hidden.
        switch (scenario){
            case A1:
            case B:
            case C:
            case D:
            case E:

                GDSpannableStringBuilder period = new GDSpannableStringBuilder();
                // The accrued month count is drawn bold in the highlight color. For example,
                // MonthsAccrued 4 and MonthsTotal 12 give a styled 4 followed by the month_info
                // string formatted with 12.
                period.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                period.appendText(getResources().getString(R.string.cash_back_rewards_month_info, this.rewardInfo.MonthsTotal));

                monthInfoView.setText(period);
                monthInfoView.setVisibility(VISIBLE);
                break;
            default:
                monthInfoView.setVisibility(View.GONE);
                break;
        }
        // The builder starts empty, and any scenario that appends nothing leaves it empty, which
        // hides the compact view further down.
        GDSpannableStringBuilder compactText = new GDSpannableStringBuilder();

        // B and D share one text. The nested switch handles the other compact cases, and A1, C, E,
        // F and unknown values append nothing.
        switch (scenario){
            case B:
            case D:
                // Each of these string arrays needs at least two entries: the first is drawn bold
                // and the second is plain, so a shorter array throws
                // ArrayIndexOutOfBoundsException.
                String[] badStandingPendingStrings = this.getResources().getStringArray(R.array.cash_back_pending_rewards_compact_bad_standing_arr);
                compactText.appendStyled(badStandingPendingStrings[0], new StyleSpan(Typeface.BOLD));
                compactText.appendText(badStandingPendingStrings[1]);
                break;
            default:
                switch (scenario){
                    case A:
                        // Scenario A has a single plain sentence, with no styling and no values.
                        String restOfTheYearText = getResources().getString(R.string.cash_back_pending_rewards_compact_initial);
                        compactText.appendText(restOfTheYearText);
                        break;
                    case G:
                        String[] badAccountAvailableStrings = this.getResources().getStringArray(R.array.cash_back_available_rewards_compact_bad_account);
                        compactText.appendStyled(badAccountAvailableStrings[0], new StyleSpan(Typeface.BOLD));
                        compactText.appendText(badAccountAvailableStrings[1]);
                        break;
                    case H:
                        String[] negativeBalanceRewardsStrings = this.getResources().getStringArray(R.array.cash_back_available_rewards_compact_negative_balance);
                        compactText.appendStyled(negativeBalanceRewardsStrings[0], new StyleSpan(Typeface.BOLD));
                        compactText.appendText(negativeBalanceRewardsStrings[1]);
                        break;
                    case I:
                        // This array needs three entries, because the expiry date is placed
                        // between entries 1 and 2.
                        String[] expriingAvailableStrings = this.getResources().getStringArray(R.array.cash_back_available_rewards_compact_expire_soon_arr);
                        compactText.appendStyled(expriingAvailableStrings[0], new StyleSpan(Typeface.BOLD));
                        compactText.appendText(expriingAvailableStrings[1]);
                        // ExpiryDate is passed to LptUtil.N with the pattern MM/dd/yyyy and drawn
                        // bold in the highlight color.
                        compactText.appendStyled(LptUtil.N(this.rewardInfo.ExpiryDate, "MM/dd/yyyy"), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                        compactText.appendText(expriingAvailableStrings[2]);
                        break;
                    default:
                        break;
                }
                break;
        }
        // An empty builder means this scenario has no compact text, so the view is collapsed
        // instead of showing blank space.
        if (compactText.length() > 0) {
            compactInfoView.setText(compactText);
            compactInfoView.setVisibility(VISIBLE);
        } else {
            compactInfoView.setVisibility(GONE);
        }

        // The expanded text is always rebuilt, even when the help button is hidden, so no stale
        // text from an earlier scenario stays in the view.
        setExpandedTextView(year);
        // A null prepaid account counts as not UR, so the standard layout set above stays as it
        // is.
        AccountFields prepaid = CoreServices.getUserDataManager().getPrepaidAccount2();
        setGDUnlimitedRewardsProductUI(prepaid != null && prepaid.ProductType == ProductTypeEnum.UR);
    }
    private void setExpandedTextView(int year) {

        String expandedText;
        GDSpannableStringBuilder expandedSpannable = new GDSpannableStringBuilder();
        String[] expandedSpannableArray;

        // The number of entries each array needs follows from the highest index used in its case:
        // three for A1, B, C and D, four for E and two for F.
        switch (scenario){
            case A1:
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_arr);
                expandedSpannable.appendText(expandedSpannableArray[0]);
                expandedSpannable.appendStyled(LptUtil.u(this.rewardInfo.AccruedBalance),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText( expandedSpannableArray[1]);
                expandedSpannable.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                // Locale.US keeps the year digits in ASCII no matter which locale the device uses.
                expandedSpannable.appendText(String.format(Locale.US, expandedSpannableArray[2], year));
                break;
            case C:
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_reached_limit_arr);
                expandedSpannable.appendStyled(expandedSpannableArray[0], new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText( expandedSpannableArray[1]);
                expandedSpannable.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText(String.format(Locale.US, expandedSpannableArray[2], year));
                break;

            case D:
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_reached_limit_bad_standing_arr);
                expandedSpannable.appendText(expandedSpannableArray[0]);
                expandedSpannable.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                // Entry 1 must carry a single format argument, the year.
                expandedText = String.format(Locale.US, expandedSpannableArray[1], year);
                expandedSpannable.appendText(expandedText);
                break;
            case B:
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_bad_standing_pending_arr);
                expandedSpannable.appendText(expandedSpannableArray[0]);
                expandedSpannable.appendStyled(LptUtil.u(this.rewardInfo.AccruedBalance),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText(expandedSpannableArray[1]);
                expandedSpannable.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                // For B the format string gets two arguments in this order: MonthsTotal first,
                // then year.
                expandedSpannable.appendText(String.format(Locale.US, expandedSpannableArray[2], this.rewardInfo.MonthsTotal, year));
                break;
            case E:
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_redeemable_soon_arr);
                expandedSpannable.appendStyled(expandedSpannableArray[0], new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText( expandedSpannableArray[1]);
                // For E the redeemable date comes first, and then the accrued balance is placed
                // between entries 2 and 3.
                expandedSpannable.appendStyled(LptUtil.N(this.rewardInfo.RedeemableDate, "MM/dd/yyyy"),new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText( expandedSpannableArray[2]);
                expandedSpannable.appendStyled(LptUtil.u(this.rewardInfo.AccruedBalance)  ,new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText(expandedSpannableArray[3]);
                break;
            case F:
                // F uses only fixed text, with a bold lead sentence followed by a plain one.
                expandedSpannableArray = getResources().getStringArray(R.array.cash_back_available_rewards_expanded_redeemable);
                expandedSpannable.appendStyled(expandedSpannableArray[0], new StyleSpan(Typeface.BOLD));
                expandedSpannable.appendText(expandedSpannableArray[1]);
                break;
            // No expanded text for these scenarios; the builder stays empty.
            default:
                break;
         }

        // Only the text is set here. Whether it shows is decided by the help button toggle and by
        // the UR override.
        expandedInfoView.setText(expandedSpannable);
    }

    /**
     * When the flag is false nothing changes. When it is true, this method overrides the title,
     * and for the pending scenarios it also replaces the month line and hides the rest of the
     * card, so it must run after every other setter.
     */
    private void setGDUnlimitedRewardsProductUI(boolean isGdUnlimitedProduct) {
        // applies only to the GD Unlimited product
        if(isGdUnlimitedProduct){

            TextView txtInfoTitle = (TextView) findViewById(R.id.txt_info_title);

            if (this.rewardInfo.RewardType == RewardType.CurrentRewardYear) {
                txtInfoTitle.setText(R.string.cash_back_unlimited_rewards_title_pending);
            } else if (this.rewardInfo.RewardType == RewardType.PreviousRewardYear) {
                txtInfoTitle.setText(R.string.cash_back_unlimited_rewards_title_available);
            }

            switch (scenario){
                case A1:
                case B:
                case C:
                case D:
                case E:
                case A:
                    // display only the months of the year
                    GDSpannableStringBuilder period = new GDSpannableStringBuilder();
                    // The order is the reverse of the standard line: the formatted text comes
                    // first and the accrued count after it. MonthsTotal is passed as a String, so
                    // it fills a string placeholder in the resource.
                    period.appendText(getResources().getString(R.string.cash_back_pending_rewards_expanded, String.valueOf(this.rewardInfo.MonthsTotal)));
                    // Bold only, without the highlight color that the standard month line uses.
                    period.appendStyled(String.valueOf(this.rewardInfo.MonthsAccrued), new StyleSpan(Typeface.BOLD));
                    monthInfoView.setText(period);
                    monthInfoView.setVisibility(VISIBLE);
                    // hide other stuff
                    expandedInfoView.setVisibility(GONE);
                    // GONE rather than INVISIBLE, so the help button's space collapses for UR
                    // accounts.
                    helpButton.setVisibility(View.GONE);
                    compactInfoView.setVisibility(View.GONE);
                    exclamationIcon.setVisibility(View.GONE);
                    break;
                default:
                    monthInfoView.setVisibility(GONE);
                    break;
            }
        }
    }
}
