/*
 * Shows a static screen from the activity_fdic layout under the default header, and closes itself
 * when the close text is tapped. It reports that it needs no session.
 */
package com.zenlero.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar;

public class FDICActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setupLayout(LayoutIds.activity_fdic, AbstractTitleBar.HeaderType.DEFAULT);

    findViewById(IdRes.txt_close).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View view) {
        finish();
      }
    });
  }

  @Override
  protected final boolean requiresSession() {
    return (false);
  }

}
