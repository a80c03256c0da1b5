/*
 * Shows the screen reached after a fee change in settings. It picks a thank-you text when the
 * pwyw_increase extra is true and a plain feedback text otherwise. The title bar's right button
 * only closes the screen. The activity registers with AccountDataManager but ignores every result.
 */
package com.zenlero.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.service.CoreServices;

public class SettingsPWYWFeedbackActivity extends BaseActivity implements ILptServiceListener {
  private AccountDataManager accountDataManager;
  private boolean priceIncreased;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(LayoutIds.activity_pwyw_feedback);

    // Defaults to false when the extra is absent, giving the plain feedback text.
    priceIncreased = getIntent().getBooleanExtra("pwyw_increase", false);

    accountDataManager = CoreServices.instance.managers.getAccountDataManager();
    accountDataManager.addListener(this);

    titleBar.setTitleWithRightButton(StringRes.settings_pwyw_we_work_for_tips, StringRes.send_large);
    // Only finishes the activity; no request is made here.
    titleBar.setRightButtonClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    TextView textView = (TextView) findViewById(IdRes.txt_word);

    if (priceIncreased) {
      textView.setText(StringRes.settings_pwyw_feedback_text_thanks);
    } else {
      textView.setText(StringRes.settings_pwyw_feedback_text);
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregister our listener
    accountDataManager.removeListener(this);
  }

  @Override
  public final void onServiceResult(final int wParam, final int lParam, final Object obj) {
  }
}
