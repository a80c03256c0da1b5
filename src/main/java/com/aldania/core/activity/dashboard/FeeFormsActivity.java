package com.aldania.core.activity.dashboard;

/**
 * The transaction list's "fees" option: the fees paid last month and this year, under the name
 * its caller uses.
 */
public class FeeFormsActivity extends TransactionsFeesDetailsActivity {
}
