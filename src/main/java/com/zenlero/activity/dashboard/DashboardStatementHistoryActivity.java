/*
 * Lists the account's statements and opens one when it is tapped. onCreate finds the views and
 * registers as a listener of the account data manager. Each onResume shows the loading panel and
 * asks for the list again. Results come through onServiceResult and are handled on the UI thread,
 * where each event shows one of three panels: loading, the list, or a message panel. The row
 * adapter reads this class's package-visible fields, and the listener is removed in onDestroy.
 */
package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.data.gdc.StatementItem;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.ListStatementsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

public class DashboardStatementHistoryActivity extends BaseListActivity implements ILptServiceListener {
    /**
     * Package-visible so the row adapter can inflate rows with it and reach the account manager
     * and the panels below.
     */
    LayoutInflater inflater;
    AccountDataManager accountDataManager;
    ListView listView;
    ArrayList<StatementItem> statements;
    View loadingLayout;
    View statementListLayout;
    View noResultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_dashboard_statement_history);
        titleBar.setTitle(StringRes.statements, false, true);

        inflater = LayoutInflater.from(this);
        accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
        // Paired with removeListener in onDestroy so the manager stops calling back once the
        // screen is gone.
        accountDataManager.addListener(this);
        // Starts empty and is replaced with the cached list when the load succeeds.
        statements = new ArrayList<StatementItem>();
        listView = getListView();

        noResultLayout = findViewById(IdRes.layout_search_no_result);
        statementListLayout = findViewById(IdRes.statement_list_layout);
        loadingLayout = findViewById(IdRes.layout_search_loading);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen, including coming back from a statement viewer, resets the
        // panels to loading and asks for the list again.
        statementListLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        accountDataManager.loadStatements(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int serviceId, final int eventId, final Object result) {

        // Callbacks may come off the main thread, and every branch changes views, so the work is
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {

                // Only service 40 is handled; results from other services are ignored.
                if (serviceId == 40) {
                    // statement list loaded
                    if (eventId == 38) {
                        // The list comes from the packet's cache, not from the result argument.
                        statements = ListStatementsPacket.cache.get();
                        loadingLayout.setVisibility(View.GONE);
                        // Null or empty counts as no statements: the message panel shows a generic
                        // empty icon and a no-results text.
                        if (LptUtil.isEmptyList(statements)) {
                            TextView msg = (TextView) noResultLayout.findViewById(IdRes.txt_msg);
                            ImageView img = (ImageView) noResultLayout.findViewById(IdRes.img_empty);
                            img.setImageResource(DrawableResources.ic_empty_generic);
                            msg.setText(StringRes.no_statement_results);
                            noResultLayout.setVisibility(View.VISIBLE);
                            statementListLayout.setVisibility(View.GONE);

                        } else {
                            statementListLayout.setVisibility(View.VISIBLE);
                            // A new adapter is built on each successful load; the activity is
                            // passed both as the owning screen and as the Context.
                            DashboardStatementHistoryActivity$AccountStatementAdapter adapter = new DashboardStatementHistoryActivity$AccountStatementAdapter(DashboardStatementHistoryActivity.this, DashboardStatementHistoryActivity.this, LayoutIds.item_account_statment, statements);
                            listView.setAdapter(adapter);
                        }
                    // statement list could not be loaded
                    } else if (eventId == 39) {
                        // Only the text changes here; the icon stays whatever the message panel
                        // already shows.
                        TextView msg = (TextView) noResultLayout.findViewById(IdRes.txt_msg);
                        msg.setText(StringRes.gdc_unexpected_error);
                        loadingLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        statementListLayout.setVisibility(View.GONE);
                    // statement file ready, shown as pdf
                    } else if (eventId == 44) {
                        String filePath = (String) result;
                        // The type is fixed, so this event always takes the pdf branch.
                        String type = "pdf";
                        if ("pdf".equalsIgnoreCase(type)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK starts the viewer in a task of its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.parse("content://" + getApplicationContext().getPackageName() + ".provider.PdfProvider/");
                            Uri filePathUri = Uri.withAppendedPath(uri, filePath);
                            intent.setData(filePathUri);
                            // Checking for a matching activity first means a device with no PDF
                            // viewer gets a message instead of a failed startActivity.
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivity(intent);
                            } else {
                                TextView msg = (TextView) noResultLayout.findViewById(IdRes.txt_msg);
                                msg.setText(StringRes.no_pdf_reader_found_error);
                                statementListLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        } else if ("txt".equalsIgnoreCase(type)) {
                            // text statements are not opened
                        }

                    // statement file ready as text
                    } else if (eventId == 45) {
                        String filePath = (String) result;

                        // The type is fixed, so this event always takes the text branch, where the
                        // file path is not used.
                        String type = "txt";

                        if ("pdf".equalsIgnoreCase(type)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.parse("content://" + getApplicationContext().getPackageName() + ".provider.PdfProvider/");
                            Uri filePathUri = Uri.withAppendedPath(uri, filePath);
                            intent.setData(filePathUri);
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivity(intent);
                            } else {
                                TextView msg = (TextView) noResultLayout.findViewById(IdRes.txt_msg);
                                msg.setText(StringRes.no_pdf_reader_found_error);
                                statementListLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        } else if ("txt".equalsIgnoreCase(type)) {
                            // text statements are not opened, so the list shows again
                            loadingLayout.setVisibility(View.GONE);
                            // The loading panel goes and the list comes back, so the user can pick
                            // another statement.
                            statementListLayout.setVisibility(View.VISIBLE);
                        }

                    // statement download failed
                    } else if (eventId == 46) {
                        // A failed download puts a generic error text and the empty icon in place
                        // of the list.
                        TextView msg = (TextView) noResultLayout.findViewById(IdRes.txt_msg);
                        ImageView img = (ImageView) noResultLayout.findViewById(IdRes.img_empty);
                        img.setImageResource(DrawableResources.ic_empty_generic);
                        msg.setText(StringRes.gdc_unexpected_error);
                        noResultLayout.setVisibility(View.VISIBLE);
                        statementListLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
