/*
 * Holds a statement row's date TextView, stored as the row's tag, so a recycled row is rebound
 * without searching its views again.
 */
package com.zenlero.activity.dashboard;

import android.widget.TextView;

final class DashboardStatementHistoryActivity$AccountStatementAdapter$StatementHolder {
    TextView dateText;
    final DashboardStatementHistoryActivity$AccountStatementAdapter adapter;

    DashboardStatementHistoryActivity$AccountStatementAdapter$StatementHolder(DashboardStatementHistoryActivity$AccountStatementAdapter adapter) {

        this.adapter = adapter;
    }
}
