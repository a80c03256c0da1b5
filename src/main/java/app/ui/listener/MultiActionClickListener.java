/*
 * Routes a view click to one of four actions, chosen by the constructor used: a content card's own
 * click handler, closing an account-status dialog, requesting a statement, or opening a check
 * image screen. Each constructor stores its three arguments in the untyped fields first, second
 * and third and sets kind. onClick switches on kind and casts the fields back to the types that
 * constructor took, so one listener class serves all four call sites.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.braze.models.cards.Card;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.view.BaseContentCardView;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.aldania.core.activity.dashboard.DashboardStatementHistoryActivity;
import com.aldania.core.data.gdc.StatementItem;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetStatementPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public final class MultiActionClickListener implements View.OnClickListener {
  /**
   * Real types depend on kind; onClick casts them back, so a field holding the wrong type for its
   * kind would throw ClassCastException.
   */
  public final Object first, second, third;
  /**
   * Set to 0 to 3 by the constructors; 3 is handled by the default branch.
   */
  public final int kind;

  public MultiActionClickListener(BaseContentCardView cardView, Card card, UriAction uriAction) {
    kind=0;
    this.first=cardView;
    this.second=card;
    this.third=uriAction;
  }

  public MultiActionClickListener(BaseActivity activity, HoloDialog dialog, CardAccountStatusReasonEnum reason) {
    kind=1;
    this.first=activity;
    this.second=dialog;
    this.third=reason;
  }

  public MultiActionClickListener(DashboardStatementHistoryActivity.AccountStatementAdapter adapter, StatementItem statementItem, String formTitle) {
    kind=2;
    this.first=adapter;
    this.second=statementItem;
    this.third=formTitle;
  }

  public MultiActionClickListener(TransactionListFragment.TransactionListAdapter adapter, TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder viewHolder, WrittenCheck writtenCheck) {
    kind=3;
    this.first=adapter;
    this.second=viewHolder;
    this.third=writtenCheck;
  }

  @Override
  public void onClick(View view) {
    switch (this.kind) {
      case 0:
        BaseContentCardView baseContentCardView=(BaseContentCardView)this.first;
        Card card=(Card)this.second;
        UriAction uriAction=(UriAction)this.third;
        // Passes the card, its action and the clicked view to the card view's static handler.
        BaseContentCardView.bindViewHolder$lambda_0(baseContentCardView, card, uriAction, view);
        break;
      case 1:
        BaseActivity ca=(BaseActivity)this.first;
        HoloDialog holoDialog=(HoloDialog)this.second;
        CardAccountStatusReasonEnum page=(CardAccountStatusReasonEnum)this.third;

        // The dialog is always closed; only a reason other than LostStolen goes on to
        // restricted-account handling, so a lost or stolen card just dismisses it.
        holoDialog.cancel();
        if (page != CardAccountStatusReasonEnum.LostStolen) {
          LptUtil.handleRestrictedAccount(ca);
        }
        break;
      case 2:
        DashboardStatementHistoryActivity.AccountStatementAdapter accountStatementAdapter=(DashboardStatementHistoryActivity.AccountStatementAdapter)this.first;
        StatementItem statementItem=(StatementItem)this.second;
        String formTitle=(String)this.third;

        // The loading dialog is shown before the asynchronous request is sent, so it is up while
        // the statement is fetched.
        accountStatementAdapter.activity.showProgressDialog(R.string.loading);
        DashboardStatementHistoryActivity activity=accountStatementAdapter.activity;
        AccountDataManager accountDataManager=activity.accountDataManager;
        String appName=activity.getString(R.string.app_name);
        // Combines the data manager's session and account id with the statement's id and content
        // type and the app's display name.
        GetStatementPacket packet=new GetStatementPacket(accountDataManager.session, accountDataManager.accountId, statementItem.StatementId, statementItem.ContentType, appName);
        CoreServices.instance.packetSender.executeAsync(packet, new AccountDataManager.StatementListener(accountDataManager, activity));
        accountStatementAdapter.activity.formTitle = formTitle;
        break;
      default:
        TransactionListFragment.TransactionListAdapter transactionListAdapter=(TransactionListFragment.TransactionListAdapter)this.first;
        TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder checkDetailViewHolder=(TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder)this.second;
        WrittenCheck writtenCheck=(WrittenCheck)this.third;

        // Front is the fallback, so a click on a view that is neither checkFront nor checkBack
        // still opens the front image.
        FundingImageTypeEnum imageTypeEnum=FundingImageTypeEnum.Front;
        if (view.equals(checkDetailViewHolder.checkFront)) {
          imageTypeEnum=FundingImageTypeEnum.Front;
        }
        else if (view.equals(checkDetailViewHolder.checkBack)) {
          imageTypeEnum=FundingImageTypeEnum.Back;
        }
        ei.H("transaction.action.checkImageClicked", null);
        // Starts the screen from the fragment with the image side, the check number as reference
        // id, and paper_check_image set to true.
        Intent intent=new Intent(transactionListAdapter.fragment.getActivity(),DashBoardTransactionCheckImageActivity.class);
        intent.putExtra("check_image_type",imageTypeEnum.value());
        intent.putExtra("image_reference_id",writtenCheck.CheckNumber);
        intent.putExtra("paper_check_image",true);
        transactionListAdapter.fragment.startActivity(intent);
        break;
    }
  }
}
