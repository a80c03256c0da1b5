/*
 * One list row: its text, which is null for spacer rows, and its type code, where 0 is question
 * text, 1 is a choice and 2 is a spacer. The adapter and the click listener both read it.
 */
package com.zenlero.activity.ga.registration;

final class GARegistrationIdentityQuestionActivity$RowDetail {
    final GARegistrationIdentityQuestionActivity activity;
    int type;
    public String text;

    public GARegistrationIdentityQuestionActivity$RowDetail(GARegistrationIdentityQuestionActivity activity, String text, int type) {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }
}
