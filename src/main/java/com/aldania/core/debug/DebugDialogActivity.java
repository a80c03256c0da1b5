/*
 * Debug screen whose sub-panels (chooseCheckLayout, webViewLayout and chooseBrazeLayout) are made
 * visible by click handlers and hidden again by their confirm buttons or the back key. Other
 * handlers open the mock client and mock server menus or a reCAPTCHA options dialog. Image picks
 * go through the system gallery with request code 1 for the front image and 2 for the back, and
 * onActivityResult writes the returned file path into the matching text field. The panel fields
 * are looked up once in onCreate, so handlers that touch them rely on onCreate having run first.
 */
package com.aldania.core.debug;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.SelectionDialogTemplateActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RecaptchaManager;

import dialogs.ReCaptchaOptionListener;

public class DebugDialogActivity extends SelectionDialogTemplateActivity {

    public static final int REQUEST_NONE = 0;

    public View chooseCheckLayout;
    public EditText frontImageFilename;
    public EditText backImageFilename;

    public View chooseBrazeLayout;

    public View webViewLayout;
    public EditText urlEditText;
    public EditText titleEditText;
    public CheckBox showExternalBrowserCheck;
    public Button submitButton;

    @Override
    public void setDialogLayout() {
        this.setContentView(R.layout.activity_utils_debug_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each panel starts with the visibility the layout gives it; onBackPressed and the click
        // handlers then switch it between VISIBLE and GONE.
        chooseCheckLayout = findViewById(R.id.choose_check_layout);
        this.frontImageFilename = this.findViewById(R.id.front_image_filename);
        this.backImageFilename = this.findViewById(R.id.back_image_filename);

        chooseBrazeLayout = findViewById(R.id.choose_braze_layout);

        webViewLayout = findViewById(R.id.webview_layout);
        urlEditText = findViewById(R.id.edt_url);
        titleEditText = findViewById(R.id.edt_title);
        showExternalBrowserCheck = findViewById(R.id.chk_show_external_browser);
        submitButton = findViewById(R.id.btn_submit);

        CheckBox brazeSdk = findViewById(R.id.checkbox_braze_sdk);
        CheckBox brazeAnalytics = findViewById(R.id.checkbox_braze_analysis);
        CheckBox brazePush = findViewById(R.id.checkbox_braze_push);
        Button confirm = findViewById(R.id.debug_braze_confirm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled or failed pick returns here, before resultData is read, and leaves both
        // filename fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Projection for the content resolver query; the DATA column holds the picked image's file
        // path on the device.
        String[] filePathColumn = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        Uri uri = resultData.getData();

        Cursor cursor = null;

        // A result with no data Uri produces no cursor, so neither field is written.
        if (uri != null) {
            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        }

        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks
            // the DATA column.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();

            // Request code 1 comes from onSelectFrontImageClick and 2 from onSelectBackImageClick;
            // any other code closes the cursor without touching either field.
            if (requestCode == 1) {
                this.frontImageFilename.setText(cursor.getString(columnIndex));
            } else if (requestCode == 2) {
                this.backImageFilename.setText(cursor.getString(columnIndex));
            }

            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press hides at most one open panel, checked in this order: check images, web view,
        // then chooseBrazeLayout. The activity itself goes back only when none is visible. For
        // example, with the web-view and chooseBrazeLayout panels both showing, the first press
        // hides the web view and the second hides the other.
        if (chooseCheckLayout.getVisibility() == View.VISIBLE) {
            chooseCheckLayout.setVisibility(View.GONE);
        } else if (webViewLayout.getVisibility() == View.VISIBLE) {
            webViewLayout.setVisibility(View.GONE);
        } else if (chooseBrazeLayout.getVisibility() == View.VISIBLE) {
            chooseBrazeLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void onBrazeConfirmClick(View view) {
        chooseBrazeLayout.setVisibility(View.GONE);
    }

    public void onClickBraze(View view) {
        chooseBrazeLayout.setVisibility(View.VISIBLE);
    }

    public void onClickConfirmImages(View view) {
        chooseCheckLayout.setVisibility(View.GONE);
    }

    public void onClickMockClient(View view) {
        // If a DebugMenuMockClientActivity already runs in this task, FLAG_ACTIVITY_CLEAR_TOP
        // brings it forward and closes the activities above it. finish() then removes this debug
        // screen, so going back from the menu skips it.
        Intent intent = new Intent(this, DebugMenuMockClientActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same launch pattern as onClickMockClient, for the mock server menu.
     */
    public void onClickMockServer(View view) {
        Intent intent = new Intent(this, DebugMenuMockServerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onClickReCaptcha(View view) {
        // Option order must match checkStates: index 0 is the SDK entry and index 1 the bypass
        // entry, and the dialog reports clicks to ReCaptchaOptionListener by these indices.
        String[] options = new String[]{
                getString(R.string.debug_enable_recaptcha_sdk),
                getString(R.string.debug_enable_recaptcha_bypass)
        };
        // Initial checks are read from RecaptchaManager's static flags each time the dialog opens.
        boolean[] checkStates = {
                RecaptchaManager.pendingVerification, RecaptchaManager.activationEnabled
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMultiChoiceItems(options, checkStates, new ReCaptchaOptionListener(this));
        builder.show();
    }

    public void onClickSelectCheck(View view) {
        this.chooseCheckLayout.setVisibility(View.VISIBLE);
        ei.s();
        throw null;
    }

    public void onClickSelectScanId(View view) {
        this.chooseCheckLayout.setVisibility(View.VISIBLE);
        ei.s();
        throw null;
    }

    public void onClickWebView(View view) {
        // The submit listener is attached anew on each open and replaces any earlier one. The
        // panel is made visible only once the listener is in place.
        urlEditText.requestFocus();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLUtil.isValidUrl accepts only strings that begin with a recognised scheme
                // prefix. A bare host name with no scheme fails and shows the invalid-URL dialog.
                if (URLUtil.isValidUrl(urlEditText.getText().toString())) {

                    // call webview
                    Intent intent = new Intent(DebugDialogActivity.this, WebViewActivity.class);
                    // Passes false for the session flag, then the URL, the title and the checkbox
                    // state, under these string keys; the target activity must look up the same
                    // keys.
                    intent.putExtra("intent_extra_is_session_required", false);
                    intent.putExtra("webview_url", urlEditText.getText().toString());
                    intent.putExtra("webview_title", titleEditText.getText().toString());
                    intent.putExtra("webview_redirect_external_browser", showExternalBrowserCheck.isChecked());
                    startActivity(intent);
                    finish();
                } else {
                    // show invalid url
                    ListActivity activity = DebugDialogActivity.this;
                    String message = activity.getString(R.string.debug_invalid_url);
                    // The dialog is shown only while the activity is alive, because showing a
                    // dialog on a finishing or destroyed activity can throw a window token error.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        HoloDialog.createWithMessage(activity, message).show();
                    }
                }
            }
        });

        webViewLayout.setVisibility(View.VISIBLE);
    }

    public void onSelectBackImageClick(View view) {
        // The result comes back through onActivityResult, where request code 2 routes the path
        // into backImageFilename.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 2);
    }

    public void onSelectFrontImageClick(View view) {
        // Request code 1 routes the picked path into frontImageFilename in onActivityResult.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }
}
