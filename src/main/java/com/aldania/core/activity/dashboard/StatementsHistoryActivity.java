package com.aldania.core.activity.dashboard;

/**
 * The transaction list's "statements" option: the account statements list under the name its
 * caller uses.
 */
public class StatementsHistoryActivity extends DashboardStatementHistoryActivity {
}
