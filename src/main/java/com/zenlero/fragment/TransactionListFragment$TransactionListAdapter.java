/*
 * Turns the fragment's rowItems into list rows. getView works in two passes: with no recycled view
 * it inflates the layout for the row's view type and tags it with a holder of its views, then it
 * binds the row item at that position into the holder. Type 0 rows are plain transactions, 3 are
 * check deposits, 4 are written paper checks, 1 are date headers and 2 is the more row. The
 * fragment's position field marks the single expanded row. updateSelection shows details only
 * there, and loadCheckImages starts a background load only there; its callback drops the results
 * if another row has been expanded meanwhile.
 */
package com.zenlero.fragment;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.utils.UpgradeFont;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.log.Logging;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil$AmountDisplayType;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

final class TransactionListFragment$TransactionListAdapter extends TransactionListTemplateFragment$TransactionListBaseAdapter {
    /**
     * The same fragment that is handed to the base adapter; this adapter's listener classes reach
     * the fragment's fields and static helpers through it.
     */
    final TransactionListFragment fragment2;

    TransactionListFragment$TransactionListAdapter(TransactionListFragment fragment) {
        super(fragment);
        this.fragment2 = fragment;
    }

    /**
     * Update the view holder using data from the data source.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // getItemViewType is inherited from the base adapter. The cases below cover types 0 to 4;
        // a type outside them gets neither a new view nor any binding.
        int viewType = getItemViewType(position);

        // First let the adapter inflate and cache the view holder
        switch (viewType) {
        case 0: {
            // A recycled view is kept as it is. The casts in the binding pass assume it was built
            // for the same view type, so its tag already holds the matching holder.
            if (view == null) {
                view = this.fragment2.inflater.inflate(LayoutIds.item_transaction_detail_row, null);
                view.setTag(new TransactionListFragment$TransactionListAdapter$RowDetailViewHolder(this, view));
            }
            break;
        }
        // Types 3 and 4 share the check row layout and holder; type 4 also fixes its static parts
        // once, when the view is first inflated.
        case 3: {
            if (view == null) {
                view = this.fragment2.inflater.inflate(LayoutIds.item_transaction_check_row, null);
                view.setTag(new TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder(this, view));
            }
            break;
        }
        case 4: {
            if (view == null) {
                view = this.fragment2.inflater.inflate(LayoutIds.item_transaction_check_row, null);
                TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder = new TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder(this, view);
                // These settings are made only at inflation and are never repeated in the binding
                // pass, so a type 4 view keeps them for as long as it is reused. The label reads
                // as pre-authorized, the date, location, dispute and tap-for-details views are
                // hidden, and the type, status and icon are fixed.
                holder.fundsAvailableField.setLabel(StringRes.transaction_preauthorized_on);
                holder.dateField.setVisibility(View.GONE);
                holder.locationField.setVisibility(View.GONE);
                holder.disputeText.setVisibility(View.GONE);
                holder.tapForDetailsText.setVisibility(View.GONE);
                TextView amountText = (TextView) holder.amountLayout.findViewById(IdRes.txt_amount);

                // Paper check rows show a green styled paid caption in the amount slot instead of
                // a money amount.
                GDSpannableStringBuilder paidText = new GDSpannableStringBuilder();
                paidText.appendStyled(this.fragment2.getString(StringRes.paper_check_paid_caps), new TextAppearanceSpan(
                        this.fragment2.getActivity(), ResStyle.TextMedium_Green), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                amountText.setText(paidText);
                UpgradeFont.apply(this.fragment2.getActivity(), amountText);
                holder.categoryIcon.setImageResource(DrawableResources.ic_filter_mobile_deposit);
                holder.typeField.setText(StringRes.paper_check);
                holder.statusField.setText(StringRes.paper_check_paid);

                view.setTag(holder);
            }
            break;
        }
        case 1:
        case 2: {
            if (view == null) {
                // Type 1 gets the date header layout and holder; type 2 gets the more row layout
                // and holder.
                view = (viewType == 1 ? this.fragment2.inflater.inflate(
                        LayoutIds.item_transaction_date_row, null)
                        : this.fragment2.inflater.inflate(LayoutIds.item_transaction_more_row, null));
                view.setTag(viewType == 1 ? new TransactionListFragment$TransactionListAdapter$DateViewHolder(this, view)
                        : new TransactionListFragment$TransactionListAdapter$MoreViewHolder(this, view));
            }
            break;
        }
        }
        // This runs on every call, so recycled views get the font treatment again as well.
        UpgradeFont.apply(this.fragment2.getActivity(), view);

        // Now update the cached view
        switch (viewType) {
        case 0: {
            final TransactionListFragment$TransactionListAdapter$RowDetailViewHolder holder = (TransactionListFragment$TransactionListAdapter$RowDetailViewHolder) view.getTag();
            // The position indexes rowItems directly, so rowItems must be the list the base
            // adapter counts, and a type 0 row must hold a RowDetail for the cast to succeed.
            TransactionListTemplateFragment$RowDetail detail = (TransactionListTemplateFragment$RowDetail) this.fragment2.rowItems.get(position);

            updateSelection(holder, position);

            TransactionFields transaction = detail.transaction;
            if (transaction.IsCredit) {
                holder.typeField.setText(StringRes.dashboard_transaction_credit_label);
            } else {
                holder.typeField.setText(StringRes.dashboard_transaction_debit_label);
            }

            // Type decides the amount style and icon. Posted keeps NORMAL, Pending uses PENDING,
            // and any other value, such as Declined, uses DECLINED with the rejected icon. Type is
            // compared ignoring case and must not be null.
            int amountStyle = LptUtil$AmountDisplayType.NORMAL;
            if (transaction.Type.equalsIgnoreCase("Posted")) {
                // For posted rows, non-purchase entries show the credit or debit icon.
                // Other-purchase entries show the person-transfer icon, or the fee icon when the
                // merchant or description equals monthly membership fee ignoring case, or else the
                // miscellaneous icon. Every other category maps through getCategoryIcon.
                if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.NonPurchase) {
                    if (transaction.IsCredit) {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_credit);
                    } else {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_debit);
                    }
                } else if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.OtherPurchase) {
                    if (transaction.TransactionReferenceType == TransactionReferenceType.PersonTransfer) {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_p2p);
                    } else if ("monthly membership fee".equalsIgnoreCase(transaction.Merchant)
                            || "monthly membership fee".equalsIgnoreCase(transaction.Description)) {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_fee);
                    } else {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_miscellaneous);
                    }
                } else {
                    int categoryIcon = LptUtil.getCategoryIcon(transaction.MerchantCategoryType);
                    holder.categoryIcon.setImageResource(categoryIcon);
                }
            } else if (transaction.Type.equalsIgnoreCase("Pending")) {
                amountStyle = LptUtil$AmountDisplayType.PENDING;
                // Pending bank transfers keep their category icon; every other pending entry shows
                // only the credit or debit icon.
                if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferCredit ||
                        transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferDebit) {
                    int categoryIcon = LptUtil.getCategoryIcon(transaction.MerchantCategoryType);
                    holder.categoryIcon.setImageResource(categoryIcon);
                } else {
                    if (transaction.IsCredit) {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_credit);
                    } else {
                        holder.categoryIcon.setImageResource(DrawableResources.ic_filter_debit);
                    }
                }
            } else {
                amountStyle = LptUtil$AmountDisplayType.DECLINED;
                holder.categoryIcon.setImageResource(DrawableResources.ic_filter_rejected);
            }

            TextView amountText = (TextView) holder.amountLayout.findViewById(IdRes.txt_amount);
            // getSignedAmount makes debits negative before formatting, so the sign and the style
            // chosen above together decide how the amount looks.
            amountText.setText(LptUtil.formatAmount(this.fragment2.getActivity(), getSignedAmount(transaction),
                    amountStyle, true));

            TextView txtTransactionStatus = (TextView) holder.amountLayout
                    .findViewById(IdRes.txt_transaction_status);
            // Only check deposit rows use the status text under the amount, so a plain row hides
            // it on every bind in case the recycled view showed it before.
            txtTransactionStatus.setVisibility(View.GONE);

            // A Cancelable value of true wins over Type and shows hold, and a null Cancelable
            // counts as false. Next come Posted, then Declined, Rejected or Returned shown as the
            // raw Type string, and anything else shows pending. Example: Type Returned with a null
            // Cancelable shows the text Returned exactly as received.
            if (LptUtil.valueOrDefault(transaction.Cancelable, false)) {
                holder.statusField.setText(StringRes.dashboard_transaction_status_hold);
            } else if (transaction.Type.equalsIgnoreCase("Posted")) {
                holder.statusField.setText(StringRes.dashboard_transaction_status_posted);
            } else if (transaction.Type.equalsIgnoreCase("Declined") ||
                       transaction.Type.equalsIgnoreCase("Rejected") ||
                       transaction.Type.equalsIgnoreCase("Returned")) {
                holder.statusField.setText(transaction.Type);
            } else {
                holder.statusField.setText(StringRes.dashboard_transaction_status_pending);
            }

            // Fills the fields that plain rows and check deposit rows share; paper check rows skip
            // this step.
            bindRowDetails(holder, transaction);

            break;
        }
        case 3: {
            final TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder = (TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder) view.getTag();
            // Check deposit rows also hold a RowDetail, and the transaction it carries drives this
            // bind.
            TransactionListTemplateFragment$RowDetail detail = (TransactionListTemplateFragment$RowDetail) this.fragment2.rowItems.get(position);

            updateSelection(holder, position);

            final TransactionFields transaction = detail.transaction;

            // A new listener per bind captures this row's holder and transaction, so a reused
            // holder never opens the previous row's images.
            holder.clickListener = new TransactionListFragment$TransactionListAdapter$3(this, holder, transaction);
            holder.checkFrontImage.setOnClickListener(holder.clickListener);
            holder.checkBackImage.setOnClickListener(holder.clickListener);

            holder.typeField.setText(StringRes.check_deposit);

            TextView txtTransactionStatus2 = (TextView) holder.amountLayout
                    .findViewById(IdRes.txt_transaction_status);
            txtTransactionStatus2.setVisibility(View.GONE);

            // amountStyle, the funds-available flag and the icon start at their defaults; the hold
            // branch or the transaction stage overrides them.
            int amountStyle = LptUtil$AmountDisplayType.NORMAL;

            boolean shouldShowFundsAvailableDateField = true;

            // A cancelable deposit is on hold. It shows the tap-for-details link, a hold caption
            // under the amount, the orange deposit icon and PENDING amounts. TransactionStage is
            // not consulted in this case.
            if (LptUtil.valueOrDefault(transaction.Cancelable, false)) {
                holder.tapForDetailsText.setVisibility(View.VISIBLE);
                txtTransactionStatus2.setText(StringRes.dashboard_transaction_status_hold);
                txtTransactionStatus2.setVisibility(View.VISIBLE);
                holder.categoryIcon
                        .setImageResource(DrawableResources.ic_filter_mobile_deposit_orange);
                amountStyle = LptUtil$AmountDisplayType.PENDING;
                holder.statusField.setText(StringRes.dashboard_transaction_status_hold);
            } else {
                holder.tapForDetailsText.setVisibility(View.GONE);
                // -1 is the sentinel for no status. A stage outside the listed ones, or a null
                // stage, hides the status field.
                int statusText = -1;
                int checkImageIdentifyRes = DrawableResources.ic_filter_mobile_deposit;

                if (transaction.TransactionStage != null) {
                    switch (transaction.TransactionStage) {
                    // Received and OnHold share the in-process text, shown both as the status and
                    // under the amount, with PENDING amounts.
                    case Received:
                    case OnHold: {
                        statusText = StringRes.dashboard_transaction_status_in_process;
                        amountStyle = LptUtil$AmountDisplayType.PENDING;
                        txtTransactionStatus2.setText(statusText);
                        txtTransactionStatus2.setVisibility(View.VISIBLE);
                        break;
                    }
                    case PendingFunded: {
                        statusText = StringRes.dashboard_transaction_status_pending;
                        break;
                    }
                    case PostedFunded: {
                        statusText = StringRes.dashboard_transaction_status_posted;
                        break;
                    }
                    // Returned, Rejected and Canceled differ only in their text. All three drop
                    // the funds-available date and use DECLINED amounts with the rejected icon.
                    case Returned: {
                        statusText = StringRes.dashboard_transaction_status_returned;
                        shouldShowFundsAvailableDateField = false;
                        amountStyle = LptUtil$AmountDisplayType.DECLINED;
                        checkImageIdentifyRes = DrawableResources.ic_filter_rejected;
                        break;
                    }
                    case Rejected: {
                        statusText = StringRes.dashboard_transaction_status_rejected;
                        shouldShowFundsAvailableDateField = false;
                        amountStyle = LptUtil$AmountDisplayType.DECLINED;
                        checkImageIdentifyRes = DrawableResources.ic_filter_rejected;
                        break;
                    }
                    case Canceled: {
                        statusText = StringRes.dashboard_transaction_status_canceled;
                        shouldShowFundsAvailableDateField = false;
                        amountStyle = LptUtil$AmountDisplayType.DECLINED;
                        checkImageIdentifyRes = DrawableResources.ic_filter_rejected;
                        break;
                    }
                    default:
                        break;
                    }

                    if (statusText != -1) {
                        holder.statusField.setText(statusText);
                    } else {
                        holder.statusField.setVisibility(View.GONE);
                    }
                } else {
                    holder.statusField.setVisibility(View.GONE);
                }

                holder.categoryIcon.setImageResource(checkImageIdentifyRes);
            }

            TextView amountText = (TextView) holder.amountLayout.findViewById(IdRes.txt_amount);
            amountText.setText(LptUtil.formatAmount(this.fragment2.getActivity(), getSignedAmount(transaction),
                    amountStyle, true));

            // The tap-for-details listener opens the hold screen for this transaction. It is set
            // on every bind, even while the link is hidden.
            holder.tapForDetailsText.setOnClickListener(new TransactionListFragment$TransactionListAdapter$4(this, transaction));

            // The funds-available field shows only when a date is present and the stage did not
            // clear the flag; the date field label then reads start date. Example: PostedFunded
            // with a FundsAvailableDate shows both dates, while Rejected with the same date shows
            // only the transaction date.
            if (transaction.FundsAvailableDate != null && shouldShowFundsAvailableDateField) {
                holder.fundsAvailableField.setVisibility(View.VISIBLE);
                holder.fundsAvailableField.setText(this.fragment2.dateFormat.format(transaction.FundsAvailableDate));
                holder.dateField.setLabel(StringRes.transaction_start_date);
            } else {
                holder.fundsAvailableField.setVisibility(View.GONE);
                holder.dateField.setLabel(StringRes.transaction_date);
            }

            // Passes the deposit's TransactionReferenceID as the image id, with false to select
            // the deposit path rather than the paper check path.
            loadCheckImages(holder, transaction.TransactionReferenceID, position, false);

            bindRowDetails(holder, transaction);

            break;
        }
        case 4: {
            final TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder = (TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder) view.getTag();
            TransactionListTemplateFragment$PaperCheckDetail detail = (TransactionListTemplateFragment$PaperCheckDetail) this.fragment2.rowItems.get(position);

            updateSelection(holder, position);

            final WrittenCheck check = detail.check;
            // The check number is formatted into the merchant line, since paper check rows do not
            // run bindRowDetails.
            holder.merchantText.setText(this.fragment2.getString(StringRes.paper_check_number, check.CheckNumber));

            // An empty memo hides the detail line and clears its text, so a reused view shows no
            // memo from an earlier check.
            if (!LptUtil.isEmpty(check.Memo)) {
                holder.detailText.setVisibility(View.VISIBLE);
                holder.detailText.setText(check.Memo);
            } else {
                holder.detailText.setVisibility(View.GONE);
                holder.detailText.setText("");
            }
            // Both dates are formatted without a null check, so a paper check row needs
            // ClearedDate and PreAuthorizedDate set. The date field stays hidden from inflation,
            // but its text is still updated.
            holder.dateField.setText(this.fragment2.dateFormat.format(check.ClearedDate));
            holder.fundsAvailableField.setText(this.fragment2.dateFormat.format(check.PreAuthorizedDate));

            holder.clickListener = new TransactionListFragment$TransactionListAdapter$6(this, holder, check);

            holder.checkFrontImage.setOnClickListener(holder.clickListener);
            holder.checkBackImage.setOnClickListener(holder.clickListener);

            // Uses the check number as the image id, with true to select the paper check path.
            loadCheckImages(holder, detail.check.CheckNumber, position, true);

            break;
        }
        case 1: {
            TransactionListFragment$TransactionListAdapter$DateViewHolder holder = (TransactionListFragment$TransactionListAdapter$DateViewHolder) view.getTag();
            TransactionListTemplateFragment$HeaderDetail detail = (TransactionListTemplateFragment$HeaderDetail) this.fragment2.rowItems.get(position);
            holder.dateText.setText(detail.text);

            break;
        }
        case 2: {
            TransactionListFragment$TransactionListAdapter$MoreViewHolder holder = (TransactionListFragment$TransactionListAdapter$MoreViewHolder) view.getTag();
            // The more row is visible and clickable only while hasMore is true, and its click
            // calls loadMore.
            if (this.fragment2.hasMore) {
                view.setVisibility(View.VISIBLE);
                holder.messageText.setText(StringRes.dashboard_list_more);
                view.setOnClickListener(new TransactionListFragment$TransactionListAdapter$1(this));
            } else {
                // With no pages left the row is hidden; it is shown again when more pages exist.
                view.setVisibility(View.GONE);
            }
            break;
        }
        default:
            break;
        }

        return view;
    }

    /**
     * Recycled views keep their previous visibility, so every bind sets the detail area
     * explicitly. With a fragment position of -1 every row is collapsed; with 7, only the row at
     * index 7 shows its details.
     */
    private void updateSelection(final TransactionListFragment$TransactionListAdapter$RowDetailViewHolder holder, int position) {
        if (position == this.fragment2.position) {
            holder.detailsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.detailsLayout.setVisibility(View.GONE);
        }
    }

    private void bindRowDetails(final TransactionListFragment$TransactionListAdapter$RowDetailViewHolder holder, TransactionFields transaction) {
        // The title falls back from merchant to description to an empty string, so a reused view
        // never keeps an older title.
        if (!LptUtil.isEmpty(transaction.Merchant)) {
            holder.merchantText.setText(transaction.Merchant);
        } else if (!LptUtil.isEmpty(transaction.Description)) {
            holder.merchantText.setText(transaction.Description);
        } else {
            holder.merchantText.setText("");
        }
        if (!LptUtil.isEmpty(transaction.MerchantCategory)) {
            holder.detailText.setVisibility(View.VISIBLE);
            // The category is upper-cased with the US locale so the result does not depend on the
            // device language.
            holder.detailText.setText(transaction.MerchantCategory.toUpperCase(Locale.US));
        } else {
            holder.detailText.setVisibility(View.GONE);
        }
        // Location shows only when there is a city. The state joins with a comma and the zip with
        // a space. Example: city Austin, an empty state and zip 78701 give Austin 78701.
        if (!LptUtil.isEmpty(transaction.MerchantCity)) {
            holder.locationField.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder(transaction.MerchantCity);
            if (!LptUtil.isEmpty(transaction.MerchantState)) {
                sb.append(", ").append(transaction.MerchantState);
            }
            if (!LptUtil.isEmpty(transaction.ZipCode)) {
                sb.append(" ").append(transaction.ZipCode);
            }
            holder.locationField.setText(sb.toString());
        } else {
            holder.locationField.setVisibility(View.GONE);
        }
        // Posted rows with a PostDate show that date. Any other row, or a posted row without a
        // PostDate, shows TransactionDate, which must then be non-null.
        if (transaction.Type.equalsIgnoreCase("Posted") && transaction.PostDate != null) {
            holder.dateField.setText(this.fragment2.dateFormat.format(transaction.PostDate));
        } else {
            holder.dateField.setText(this.fragment2.dateFormat.format(transaction.TransactionDate));
        }
        // Every bind attaches a new dispute listener that opens the fragment's dispute panel.
        holder.disputeText.setOnClickListener(new TransactionListFragment$TransactionListAdapter$2(this));
    }

    /**
     * Credits return the same Amount object. Debits get a new Money built from the string form of
     * the negated Amount. Amount must not be null.
     */
    private static Money getSignedAmount(TransactionFields transaction) {
        if (transaction.IsCredit) {
            return transaction.Amount;
        } else {
            return new Money(transaction.Amount.negate().toString());
        }
    }

    private void loadCheckImages(final TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder, String gdcCheckId, int position,
                                  boolean isPaperCheck) {
        // The spinner is started before the expanded-row check, so it also runs on collapsed rows.
        ImageView rotateImg = (ImageView) holder.checkLoadingLayout.findViewById(IdRes.img_rotate);
        rotateImg.startAnimation(this.fragment2.rotateAnimation);

        // Only the expanded row loads its check images
        if (position != this.fragment2.position) {
            return;
        }

        // Each call builds its own loader. The weak references to the fragment and holder let them
        // be collected while the task waits. The recorded position lets the callback detect that
        // the expanded row has changed.
        CheckUIImageLoader checkUIImageLoader = new CheckUIImageLoader();
        checkUIImageLoader.fragmentRef = new WeakReference<>(this.fragment2);
        checkUIImageLoader.accountManager = this.fragment2.accountManager;
        checkUIImageLoader.executor = CoreServices.instance.executor;
        checkUIImageLoader.holderRef = new WeakReference<>(holder);
        checkUIImageLoader.position = position;

        TransactionListFragment$TransactionListAdapter$5 callback = new TransactionListFragment$TransactionListAdapter$5(this);

        // If the shared executor refuses the task, the refusal is only logged. The task and its
        // callback never run, and the row keeps whatever loading state it is showing.
        try {
            checkUIImageLoader.executor.execute(new CheckUIImageLoader$1(
                    checkUIImageLoader,
                    gdcCheckId,
                    isPaperCheck,
                    callback));
        } catch (RejectedExecutionException e) {
            Logging.warn("Can't accept image loader task : " + e.getMessage());
        }
    }
}
