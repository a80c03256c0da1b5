/*
 * The kind of payment, if any, a payee row displays.
 */
package com.zenlero.activity.payment;

enum BillPayPayeeListActivity$PaymentInfo {
    NO_PAYMENT, SCHEDULED_PAYMENT, HISTORY_PAYMENT
}
