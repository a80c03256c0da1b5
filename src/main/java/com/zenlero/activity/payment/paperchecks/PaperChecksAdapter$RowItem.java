/*
 * An empty marker type for the rows that a check list adapter holds.
 */
package com.zenlero.activity.payment.paperchecks;

public interface PaperChecksAdapter$RowItem {
}
