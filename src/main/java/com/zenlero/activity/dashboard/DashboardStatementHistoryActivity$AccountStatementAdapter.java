/*
 * Turns the activity's statement list into rows that read "Ending" plus the statement's end date.
 * It borrows the activity's inflater, panels and account data manager. Tapping a row hides the
 * list, shows the loading panel and sends a request for that statement's file, with a callback
 * built from the manager and the activity.
 */
package com.zenlero.activity.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.data.gdc.StatementItem;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.AccountDataManager$1;
import com.zenlero.network.account.packets.GetStatementPacket;
import com.zenlero.service.CoreServices;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

final class DashboardStatementHistoryActivity$AccountStatementAdapter extends ArrayAdapter<StatementItem> {
    /**
     * The owning screen; the adapter uses its inflater, its loading and list panels and its
     * account data manager.
     */
    final DashboardStatementHistoryActivity activity;

    public DashboardStatementHistoryActivity$AccountStatementAdapter(DashboardStatementHistoryActivity activity, Context context, int resource, List<StatementItem> objects) {

        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DashboardStatementHistoryActivity$AccountStatementAdapter$StatementHolder holder;
        if (convertView == null) {
            // Only a new row is inflated and given a holder; a recycled row already carries one in
            // its tag.
            convertView = this.activity.inflater.inflate(LayoutIds.item_account_statment, null);
            holder = new DashboardStatementHistoryActivity$AccountStatementAdapter$StatementHolder(this);
            holder.dateText = ((TextView) convertView.findViewById(IdRes.statement_date));
            convertView.setTag(holder);
        }

        // Read from the tag on both paths, so new and recycled rows are bound the same way.
        holder = (DashboardStatementHistoryActivity$AccountStatementAdapter$StatementHolder) convertView.getTag();

        final StatementItem item = this.getItem(pos);
        // Locale.US keeps month names in English whatever the device language; the pattern gives
        // the full month name, a two-digit day and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        String simpleDate = sdf.format(item.EndDate);

        holder.dateText.setText(String.format("Ending %s", simpleDate));
        // The listener is set again on every bind so a recycled row opens the item now shown in
        // it, not the one it showed before.
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is swapped for the loading panel before the request goes out; the
                // activity's result handling changes the panels again once the request completes.
                DashboardStatementHistoryActivity$AccountStatementAdapter.this.activity.statementListLayout.setVisibility(View.GONE);
                DashboardStatementHistoryActivity$AccountStatementAdapter.this.activity.loadingLayout.setVisibility(View.VISIBLE);

                // request the selected statement's file
                AccountDataManager accountDataManager = activity.accountDataManager;
                // Built from the manager's session and account id plus the tapped statement's id
                // and content type.
                GetStatementPacket packet = new GetStatementPacket(accountDataManager.session, accountDataManager.accountId, item.StatementId, item.ContentType);
                CoreServices.instance.operator.executeService(packet, new AccountDataManager$1(accountDataManager, activity));
            }
        });
        return convertView;
    }
}
