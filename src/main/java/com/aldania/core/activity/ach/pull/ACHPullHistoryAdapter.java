/*
 * Shows a list of ACH transfers in a RecyclerView, grouped under date headers and styled by
 * transfer status, with a swipe-to-reveal cancel action on pending rows. The owning fragment fills
 * the public transfers list and calls notifyDataSetChanged. onCreateViewHolder inflates each row
 * and registers this adapter as the row's slide listener, and onBindViewHolder fills the row and
 * wires its clicks. openedView is the state shared by the slide callbacks, the bind step and the
 * click handlers: it holds the row whose menu is open, and a tap or a new slide closes that row
 * first. Row taps and cancel taps cast the listener back to ACHPullHistoryFragment, so the
 * listener passed in must be that fragment.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public final class ACHPullHistoryAdapter extends RecyclerView.Adapter  implements LeftSlideView.IonSlidingButtonListener {

    public Context context;
    public IonSlidingViewClickListener itemClickListener;
    public IonSlidingViewClickListener cancelClickListener;
    /**
     * Row whose slide menu is open, or null. onMenuOpened sets it, and closeOpenedView and every
     * bind clear it, so at most one row is tracked at a time.
     */
    public LeftSlideView openedView = null;

    /**
     * Rows in display order. Binding compares each row with the one at position - 1, so same-day
     * transfers share one header only when they sit next to each other.
     */
    public List<ACHTransfer> transfers = new ArrayList<>();

    public ACHPullHistoryAdapter(Context c, IonSlidingViewClickListener clickListener,IonSlidingViewClickListener cancelClickListener) {
        this.context = c;
        this.itemClickListener = clickListener;
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder)holder;

        // An open menu is snapped shut without animation before any row is bound, so a recycled
        // row never shows up with its menu still slid open.
        if (this.hasOpenedView()) {
            if (openedView.menuOpen) {
                openedView.scrollTo(0, 0);
                openedView.menuOpen = false;
            }
            openedView = null;
        }

        ACHTransfer transfer = transfers.get(position);
        //bind data
        viewHolder.dateText.setText(LptUtil.formatDate(transfer.creationdate, "MMM dd, yyyy"));
        viewHolder.descriptionText.setText(String.format("%s ****%s",
                transfer.bankname, transfer.bankaccountnumber.substring(transfer.bankaccountnumber.length() - 4)));
        // The status text starts as the enum's string form. The switch below replaces it for every
        // listed status except Pending; Pending and unlisted statuses keep this text.
        viewHolder.statusText.setText(transfer.transferstatus + "");
        viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_pendding);
        viewHolder.amountText.setText(LptUtil.formatCurrency(transfer.amount));
        viewHolder.amountText.getPaint().setFakeBoldText(true);

        ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
        lp.width = ei.u(context);


        // Only pending transfers can be swiped open to reveal the cancel button.
        if (transfer.transferstatus == ACHPullTransferStatusEnum.Pending) {
            viewHolder.slideView.slidable = true;
        }
        else {
            viewHolder.slideView.slidable = false;
        }

        // Shows a date header only when this row's day differs from the previous row's day. For
        // dates Mar 3, Mar 3, Mar 1, row 0 shows a header with no spacer, row 1 hides its header,
        // and row 2 shows a header plus the spacer above it.
        if (position > 0) {
            ACHTransfer preTransfer = transfers.get(position - 1);
            String pre = LptUtil.formatDate(preTransfer.creationdate, "MMMM dd, yyyy");
            String current = LptUtil.formatDate(transfer.creationdate, "MMMM dd, yyyy");
            if (current.equals(pre)) {
                viewHolder.dateTitleLayout.setVisibility(View.GONE);
            } else {
                viewHolder.dateTitleLayout.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dateTitleLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setVisibility(View.GONE);
        }

        switch (transfer.transferstatus){
            case Successful:
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_complete);
                viewHolder.statusText.setText(R.string.ach_transfer_history_complete);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.zenlero_dark_grey));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_green_completed));
                break;
            case Pending:
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_pendding);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                break;
            case Sent:
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_in_progress);
                viewHolder.statusText.setText(R.string.ach_transfer_history_in_progress);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                break;
            case Canceled:
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(R.string.ach_transfer_history_cancelled);
                viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_cancelled);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.zenlero_dark_grey));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_red_ach));
                break;
            // Failed and Returned share the same icon, text and red amount.
            case Failed:
            case Returned:
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.ic_ach_pull_history_failed);
                viewHolder.statusText.setText(R.string.ach_transfer_history_failed);
                viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.zenlero_dark_grey));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_red_ach));
                break;
             default:
                 // INVISIBLE rather than GONE keeps the icon's space, so unlisted statuses still
                 // line up with the other rows.
                 viewHolder.iconView.setVisibility(View.INVISIBLE);
                 viewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.zenlero_dark_grey));
                 viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                 viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.zenlero_dark_grey));
                 break;
        }

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any row's menu is open, a tap only closes that menu and does not open
                // details.
                if (hasOpenedView()) {
                    closeOpenedView();
                } else {
                    // The layout position indexes fragment.transfers, which the fragment fills
                    // from the same reply it copies into this adapter, so the index picks the
                    // tapped transfer.
                    int transId = viewHolder.getLayoutPosition();
                    ACHPullHistoryFragment fragment = (ACHPullHistoryFragment) itemClickListener;
                    ei.H("achPull.action.dbTransferDetailTap", null);
                    Intent newActivity = new Intent(fragment.getActivity(), ACHPullViewTransferActivity.class);
                    newActivity.putExtra("intent_extra_ach_pull_transfer", fragment.transfers.get(transId));
                    // Request code 233 is matched in the fragment's onActivityResult, which
                    // reloads the history on RESULT_OK.
                    fragment.startActivityForResult(newActivity, 233);
                }
            }
        });

        viewHolder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No action is bound to this button.
                viewHolder.getLayoutPosition();
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasOpenedView()) {
                    closeOpenedView();
                }
                // The position is captured when the cancel button is tapped and used later, when
                // the user confirms in the dialog.
                final int transId = viewHolder.getLayoutPosition();
                final ACHPullHistoryFragment fragment = (ACHPullHistoryFragment) itemClickListener;
                ei.H("achPull.action.dbTransferCancelTap", null);

                final CancelDialog dialog = CancelDialog.create(
                        fragment.getActivity(),
                        R.drawable.ic_ach_pull_cancel,
                        fragment.getString(R.string.ach_pull_detail_cancel_content),
                        fragment.getString(R.string.ach_pull_transfer_cancel_btn2),
                        fragment.getString(R.string.ach_pull_detail_cancel_continue));

                // The confirm handler is set on the static positiveButton field after create
                // returns.
                GDVerticalButtonBaseDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        //statistical
                        ei.H("achPull.action.transferCancelTap", null);
                        fragment.showProgressDialog(R.string.loading);

                        //Cancel transfer API
                        ACHTransfer transfer = fragment.transfers.get(transId);
                        String transactionReferneceId = transfer.transactionreferenceid;
                        // The fragment is passed as listener, so the cancel reply reaches its
                        // onServiceResult, which also dismisses the progress dialog shown above.
                        GatewayAPIManager.getInstance().cancelAchTransfer(transactionReferneceId, fragment);
                    }
                });
                dialog.showCenteredFullWidth();
            }
        });
    }

    /**
     * Looks up a row's views once per inflated row and registers the adapter with the row's
     * LeftSlideView, so every row reports its slides back here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup contentLayout;
        public LinearLayout dateTitleLayout;
        public LeftSlideView slideView;
        public ImageView iconView;
        public View emptyView;
        public TextView dateText;
        public TextView setButton;
        public TextView descriptionText;
        public TextView statusText;
        public LptTextView amountText;
        public View deleteView;

        public MyViewHolder (View view) {
            super(view);

            emptyView = view.findViewById(R.id.view_empty);
            dateTitleLayout = (LinearLayout) view.findViewById(R.id.ll_date_title);
            setButton = (TextView) view.findViewById(R.id.tv_set);
            dateText = (TextView) view.findViewById(R.id.tv_title);
            deleteView = view.findViewById(R.id.ll_delete);

            contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
            slideView = (LeftSlideView) view.findViewById(R.id.slide_view);
            slideView.setSlidingButtonListener(ACHPullHistoryAdapter.this);

            descriptionText = (TextView) view.findViewById(R.id.txt_title);

            statusText = (TextView) view.findViewById(R.id.txt_status);
            iconView = (ImageView) view.findViewById(R.id.img_icon);

            amountText = (LptTextView) view.findViewById(R.id.tv_amount);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_ach_pull_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onMenuOpened(View leftSlideView) {

        // Records the row whose menu just opened so later taps, binds and slides can close it.
        openedView = (LeftSlideView) leftSlideView;
    }

    @Override
    public void onSlidingStarted(LeftSlideView leftSlideView) {
        // Starting a swipe on a different row closes the open one, keeping at most one menu open.
        // Swiping the row that is already open leaves it alone.
        if (hasOpenedView()) {
            if (openedView != leftSlideView) {
                closeOpenedView();
            }
        }
    }

    /**
     * Returns a boxed Boolean that is never null: true exactly when a row is being tracked as
     * open.
     */
    public Boolean hasOpenedView() {

        if (openedView != null) {
            return true;
        }
        return false;
    }

    /**
     * Animated close, used by row taps, cancel taps, new slides and the fragment's onResume. The
     * reference is cleared even if the menu had already been marked closed.
     */
    public void closeOpenedView() {
        if (openedView != null) {
            if (openedView.menuOpen) {
                openedView.smoothScrollTo(0, 0);
                openedView.menuOpen = false;
            }
            openedView = null;
        }
    }

    /**
     * Has no methods. The fragment implements it so it can be passed to the adapter, which casts
     * it back to the fragment.
     */
    public interface  IonSlidingViewClickListener {
    }
}
