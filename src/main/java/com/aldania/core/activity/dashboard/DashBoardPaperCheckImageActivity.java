/*
 * Reuses the transaction check image screen for paper checks by rewriting its own intent. The
 * check number is copied into the image reference extra and the paper check flag is set, both
 * before the parent's onCreate runs, so anything it reads from the intent already holds them.
 */
package com.aldania.core.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;

/**
 * Full-screen image of a written (paper) check, opened from the transaction list with the check
 * number and side. The check number is the image reference of a paper check image.
 */
public class DashBoardPaperCheckImageActivity extends DashBoardTransactionCheckImageActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        intent.putExtra("image_reference_id", intent.getStringExtra("check_number"));
        intent.putExtra("paper_check_image", true);
        super.onCreate(savedInstanceState);
    }
}
