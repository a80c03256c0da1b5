/*
 * Binds the payment history list built by P2PHistoryListActivity, drawing two row kinds: section
 * headers and payment details. Each row's type field picks the layout, the view holder and whether
 * the row can be clicked. Detail rows pick an icon from how the payee is reached and the payment
 * status, a status label, a trimmed payee name, and a signed amount. The adapter holds its
 * activity only weakly and reaches into its public editMode, selectedPayments, rows and views to
 * show checkboxes, record selections and switch the list into and out of edit mode from the
 * PENDING header's Edit button.
 */
package com.aldania.core.activity.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase.Mode;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P2PHistoryListAdapter extends BaseAdapter {
    /**
     * Base list entry; type is 0 for a payment detail row and 1 for a section header, matching the
     * two view types this adapter reports.
     */
    public static class RowItem {
        public int type;
    }

    public static class DateRow extends RowItem {
        public final String text;

        /**
         * Represents a date row for separating the P2P history list sections.
         *
         * @param text Section label to show for this row.
         */
        public DateRow(String text) {
            // The text also drives behaviour: getView shows the Edit button only on a header whose
            // text is exactly "PENDING".
            this.text = text;
            this.type = 1;
        }
    }

    public static class DetailRow extends RowItem {
        public final PaymentFields payment;

        /**
         * Represents a row containing details for a payment transaction.
         *
         * @param Payment Details for this transaction.
         */
        public DetailRow(PaymentFields Payment) {
            this.payment = Payment;
            this.type = 0;
        }
    }

    public static class DateViewHolder {
        public Button editButton;
        public TextView dateText;
    }

    public static class RowDetailViewHolder {
        public CheckBox checkBox;
        public ImageView categoryIcon;
        public TextView nameText;
        public TextView methodText;
        public TextView dateText;
        public TextView amountText;
        public TextView memoText;
        public View memoLayout;
        public TextView statusText;
        public View divider;
        public TextView sentReceivedText;
    }

    /**
     * Same list instance as the activity's rows field, so changes the activity makes show up after
     * notifyDataSetChanged.
     */
    public final List<RowItem> rows;
    public final LayoutInflater inflater;
    /**
     * Keyed by drawable resource id; entries are weak, so a drawable the system has reclaimed is
     * simply reloaded on the next request.
     */
    public final SparseArray<WeakReference<Drawable>> drawableCache;
    /**
     * Weak so the adapter does not keep the activity alive; every use checks for null before
     * touching it.
     */
    public final WeakReference<P2PHistoryListActivity> activityRef;
    public final Context context;
    public final UserDataManager userDataManager;
    public final String userId;
    /**
     * Keeps the text before a trailing parenthesised part of a payee name. The greedy group
     * includes any space before the parenthesis, so "ABC (x)" yields "ABC ", and with two groups
     * "A (b) (c)" yields "A (b) ".
     */
    public final Pattern namePattern;
    public final String expiredText;
    public final String rejectedText;
    public final String canceledText;
    public final String receivedText;
    public final String sentText;
    public final String editText;

    /**
     * Loads and caches a resource as a Drawable.
     *
     * @param drawableId Resource ID of Drawable to load.
     * @return The loaded Drawable.
     */
    public final Drawable loadDrawable(int drawableId) {
        WeakReference<Drawable> drawableRef = this.drawableCache.get(drawableId);
        Drawable drawable;

        // Loads again both when the id was never cached and when the weak reference has been
        // cleared.
        if (drawableRef == null || drawableRef.get() == null) {
            drawable = this.context.getResources().getDrawable(drawableId);
            this.drawableCache.put(drawableId, new WeakReference<>(drawable));
        } else {
            drawable = drawableRef.get();
        }

        return drawable;
    }

    public P2PHistoryListAdapter(P2PHistoryListActivity activity, List<RowItem> items) {
        this.rows = items;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.userDataManager = CoreServices.getUserDataManager();
        // Account id compared with each payment's PayeeID to decide whether the method line (email
        // or phone) is shown.
        this.userId = this.userDataManager.getPrimaryAccountId();
        this.namePattern = Pattern.compile("(.+)\\s*\\(.*\\)");
        this.activityRef = new WeakReference<>(activity);
        this.drawableCache = new SparseArray<>();
        this.expiredText = activity.getString(R.string.payment_history_expired);
        this.rejectedText = activity.getString(R.string.payment_history_rejected);
        this.canceledText = activity.getString(R.string.payment_history_canceled);
        this.receivedText = activity.getString(R.string.payment_history_received);
        this.sentText = activity.getString(R.string.payment_history_sent);
        this.editText = activity.getString(R.string.edit);
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return this.rows.get(position).type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only detail rows respond to touch; section headers are disabled, which is why
     * areAllItemsEnabled returns false.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.rows.get(position).type == 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RowItem row = this.rows.get(i);
        int type = row.type;

        // A recycled view always matches the row's type because the list recycles by
        // getItemViewType, so the holder cast further down fits.
        if (view == null) {
            switch (type) {
                case 0: {
                    view = this.inflater.inflate(R.layout.item_p2p_detail_row, viewGroup, false);
                    RowDetailViewHolder holder = new RowDetailViewHolder();

                    holder.checkBox = (CheckBox)view.findViewById(R.id.chk_delete);
                    holder.categoryIcon = (ImageView)view.findViewById(R.id.img_category_icon);
                    holder.nameText = (TextView)view.findViewById(R.id.txt_name);
                    holder.methodText = (TextView)view.findViewById(R.id.txt_method);
                    holder.dateText = (TextView)view.findViewById(R.id.txt_date);
                    holder.amountText = (TextView)view.findViewById(R.id.txt_amount);
                    holder.memoText = (TextView)view.findViewById(R.id.txt_memo_field);
                    holder.memoLayout = view.findViewById(R.id.layout_memo_field);
                    holder.divider = view.findViewById(R.id.item_divider);
                    holder.sentReceivedText = (TextView)view.findViewById(R.id.txt_payment_sent_received);
                    holder.statusText = (TextView)view.findViewById(R.id.txt_status);

                    view.setTag(holder);
                }
                break;
                case 1:
                    view = this.inflater.inflate(R.layout.item_p2p_date_row, viewGroup, false);
                    DateViewHolder holder = new DateViewHolder();

                    holder.dateText = (TextView)view.findViewById(R.id.txt_date);
                    holder.editButton = (Button)view.findViewById(R.id.btn_edit);

                    view.setTag(holder);
                break;
            }
        }

        switch (type) {
            case 0: {
                RowDetailViewHolder holder = (RowDetailViewHolder)view.getTag();
                final PaymentFields payment = ((DetailRow)row).payment;

                if (this.activityRef.get() != null) {
                    P2PHistoryListActivity activity = this.activityRef.get();

                    if  (activity.editMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        // The old listener is detached before setChecked, because a recycled
                        // checkbox still holds the listener for the payment it showed before and
                        // would otherwise add or remove that other payment.
                        holder.checkBox.setOnCheckedChangeListener(null);

                        if (activity.selectedPayments.contains(payment))
                            holder.checkBox.setChecked(true);
                        else
                            holder.checkBox.setChecked(false);

                        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                if (activityRef.get() != null) {
                                    P2PHistoryListActivity activity = activityRef.get();

                                    if (checked)
                                        activity.selectedPayments.add(payment);
                                    else
                                        activity.selectedPayments.remove(payment);
                                }
                            }
                        });
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                }

                // Icon and status are reset on every bind because a recycled view may still show
                // the previous payment's values.
                holder.categoryIcon.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.statusText.setText("");

                int iconId = 0;

                // The icon index starts at 1 for an email payee and 4 for a phone payee; any other
                // reference type leaves it 0 and no icon is drawn.
                switch (payment.PayeeReferenceIDType()) {
                case Email:
                    iconId = 1;
                    break;
                case Phone:
                    iconId = 4;
                    break;
                }

                // Adds 1 for Pending/InProcess and 2 for Processed, keeps the base for
                // Cancelled/Unapproved/Failed, and drops any other status to no icon. A phone
                // payee with a Processed payment gives 4+2=6, the mobile success icon; an email
                // payee with a Failed payment stays 1, the mail failed icon.
                if (iconId != 0) {
                    switch (payment.Status()) {
                    case Pending:
                    case InProcess:
                        ++iconId;
                        break;
                    case Processed:
                        iconId += 2;
                        break;
                    case Cancelled:
                    case Unapproved:
                    case Failed:
                        break;
                    default:
                        iconId = 0;
                        break;
                    }
                }

                // Only Cancelled, Failed and Unapproved payments get a visible status label;
                // Failed is labelled with the expired text and Unapproved with the rejected text.
                switch (payment.Status()) {
                    case Cancelled:
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(this.canceledText);
                        break;
                    case Failed:
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(this.expiredText);
                        break;
                    case Unapproved:
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(this.rejectedText);
                        break;
                }

                Drawable icon = null;

                switch (iconId) {
                case 1:
                    icon = loadDrawable(R.drawable.ic_p2p_mail_failed);
                    break;
                case 2:
                    icon = loadDrawable(R.drawable.ic_p2p_mail_neutral);
                    break;
                case 3:
                    icon = loadDrawable(R.drawable.ic_p2p_mail_success);
                    break;
                case 4:
                    icon = loadDrawable(R.drawable.ic_p2p_mobile_failed);
                    break;
                case 5:
                    icon = loadDrawable(R.drawable.ic_p2p_mobile_neutral);
                    break;
                case 6:
                    icon = loadDrawable(R.drawable.ic_p2p_mobile_success);
                    break;
                }

                if (icon != null)
                    holder.categoryIcon.setImageDrawable(icon);
                else
                    holder.categoryIcon.setVisibility(View.INVISIBLE);

                if (payment.Payee().Name != null) {
                    holder.nameText.setVisibility(View.VISIBLE);
                    Matcher matcher = this.namePattern.matcher(payment.Payee().Name);

                    if (matcher.find())
                        holder.nameText.setText(matcher.group(1));
                    else
                        holder.nameText.setText(payment.Payee().Name);
                } else {
                    holder.nameText.setVisibility(View.GONE);
                }

                // The method line shows only when the payee is the primary account and a reference
                // id exists; phone ids are formatted, others are shown as stored.
                if (payment.PayeeID().equals(this.userId)) {
                    if (payment.PayeeReferenceID() != null) {
                        holder.methodText.setVisibility(View.VISIBLE);

                        if (payment.PayeeReferenceIDType() == PayeeReferenceType.Phone)
                            holder.methodText.setText(LptUtil.formatPhoneNumber(payment.PayeeReferenceID()));
                        else
                            holder.methodText.setText(payment.PayeeReferenceID());
                    } else {
                        holder.methodText.setVisibility(View.GONE);
                    }
                } else {
                    holder.methodText.setVisibility(View.GONE);
                }

                holder.dateText.setText(LptUtil.formatDate(payment.PaymentDate(), "MM/dd/yyyy"));

                // The divider is hidden above a section header so sections are not separated
                // twice, and is shown on the last row.
                if (i + 1 < this.getCount() && this.getItemViewType(i + 1) != 0)
                    holder.divider.setVisibility(View.GONE);
                else
                    holder.divider.setVisibility(View.VISIBLE);

                // The style passed to formatMoney depends on status: 2 for Pending/InProcess, 3
                // for Cancelled/Failed/Unapproved, and 1 for everything else.
                int moneyStyle = 1;

                if (payment.Status() == PaymentStatusEnum.Pending || payment.Status() == PaymentStatusEnum.InProcess)
                    moneyStyle = 2;
                else if (payment.Status() == PaymentStatusEnum.Cancelled || payment.Status() == PaymentStatusEnum.Failed || payment.Status() == PaymentStatusEnum.Unapproved)
                    moneyStyle = 3;

                holder.memoLayout.setVisibility(View.GONE);

                if (LptUtil.isBlankString(payment.Memo())) {
                    holder.memoLayout.setVisibility(View.GONE);
                } else {
                    holder.memoLayout.setVisibility(View.VISIBLE);
                    holder.memoText.setText(payment.Memo());
                }

                // If the payee is not the prepaid account the amount is shown unchanged with the
                // received label; otherwise it is negated through a new Money and labelled as
                // sent.
                if (!payment.PayeeID().equals(this.userDataManager.getPrepaidAccountId())) {
                    holder.amountText.setText(LptUtil.formatMoney(this.context, payment.Amount(), moneyStyle, true));
                    holder.sentReceivedText.setText(this.receivedText);
                } else {
                    holder.amountText.setText(LptUtil.formatMoney(this.context, new Money(payment.Amount().negate().toString()), moneyStyle, true));
                    holder.sentReceivedText.setText(this.sentText);
                }
            }
            break;
            case 1: {
                DateViewHolder holder = (DateViewHolder)view.getTag();
                DateRow dateRow  = (DateRow)row;

                holder.dateText.setText(dateRow.text);
                // A new listener is set on every bind, so a recycled header never keeps a listener
                // from an earlier row.
                holder.editButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityRef.get() != null) {
                            P2PHistoryListActivity activity = activityRef.get();

                            // Tapping in edit mode exits it and drops the selection; otherwise
                            // edit mode starts with a pending-only list, as refreshRows builds in
                            // edit mode.
                            if (activity.editMode) {
                                activity.exitEditMode();
                                activity.selectedPayments.clear();
                            } else {
                                activity.editMode = true;
                                activity.rows.clear();
                                int pendingRows = activity.addDetailRows(true);

                                if (pendingRows != 0) {
                                    DateRow row = new DateRow("PENDING");

                                    activity.rows.add(0, row);
                                }

                                activity.adapter.notifyDataSetChanged();
                                // Pull-to-refresh is turned off in edit mode so a reload cannot
                                // rebuild the rows while the user is selecting, and the bottom bar
                                // with the delete button is shown.
                                activity.pullToRefreshList.setMode(Mode.NONE);
                                activity.layoutBottom.setVisibility(View.VISIBLE);
                                activity.selectedPayments.clear();
                            }
                        }
                    }
                });

                // Edit is offered only on the PENDING header and only outside edit mode, since
                // only pending payments can be selected and cancelled.
                if (dateRow.text.equals("PENDING")) {
                    holder.editButton.setVisibility(View.VISIBLE);

                    if (activityRef.get() != null && activityRef.get().editMode)
                        holder.editButton.setVisibility(View.GONE);
                    else {
                        holder.editButton.setVisibility(View.VISIBLE);
                        holder.editButton.setText(this.editText);
                    }
                } else {
                    holder.editButton.setVisibility(View.GONE);
                }
            }
            break;
        }

        return view;
    }
}
