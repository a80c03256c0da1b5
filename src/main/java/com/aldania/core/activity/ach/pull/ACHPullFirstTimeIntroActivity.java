/*
 * Introduces bank transfers to a first-time user and decides whether they may start the pull flow.
 * onCreate shows a progress dialog and asks GatewayAPIManager for ACH eligibility. Code 160 stores
 * the response, caches it in the user data manager, fills the three transfer limits and builds two
 * texts with clickable links. Code 161 shows an error dialog that closes the screen. The stored
 * response is what onGetStarted later checks to either launch the pull flow and finish, or show
 * the not-eligible dialog.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHPullFirstTimeIntroActivity extends BaseActivity
{
    /**
     * Obtained once when the activity is constructed.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    /**
     * Null until the eligibility fetch succeeds, and onGetStarted treats null as not eligible.
     */
    public GetAchEligibilityResponse eligibilityResponse;

    @Override
    public void onServiceEvent(final int category, final int code, final Object data) {
        super.onServiceEvent(category, code, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed for any event, before the category check.
                dismissProgressDialog();
                if (category == 201) {
                    switch (code) {
                        case 160:
                            eligibilityResponse = (GetAchEligibilityResponse) data;
                            userDataManager.setAchEligibility(eligibilityResponse);
                            TextView tvMaxFirstTime = findViewById(R.id.ach_pull_first_time_max_first_transfer);
                            TextView tvMaxOneTime = findViewById(R.id.ach_pull_first_time_max_per_transfer);
                            TextView tvMax30Days = findViewById(R.id.ach_pull_first_time_max_every_30_days);

                            // Each limit is turned into a string, wrapped in Money and formatted
                            // for display.
                            tvMaxFirstTime.setText(LptUtil.formatMoney(new Money(eligibilityResponse.firsttransferlimit.toString())));
                            tvMaxOneTime.setText(LptUtil.formatMoney(new Money(eligibilityResponse.rollingdaylimit.toString())));
                            tvMax30Days.setText(LptUtil.formatMoney(new Money(eligibilityResponse.rollingmonthlimit.toString())));
                            GDSpannableStringBuilder builder = new GDSpannableStringBuilder();

                            TextView introText = findViewById(R.id.txt_intro);
                            // The intro array needs at least five entries. Parts 0, 2 and 4 are
                            // plain, part 1 is bold and part 3 is a link that opens the FAQ URL.
                            String[] introTitle =
                                    getResources().getStringArray(R.array.ach_pull_first_time_intro_title);
                            //intro text 1 normal
                            builder.append(introTitle[0]);
                            //intro text 2 bold
                            builder.appendStyled(introTitle[1], new StyleSpan(Typeface.BOLD));
                            //intro text 3 normal
                            builder.append(introTitle[2]);
                            //intro text 4 clickable
                            int textColor = getResources().getColor(R.color.primary_color);
                            builder.appendStyled(introTitle[3],
                                    new ClickableForegroundColorSpan(textColor, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CoreServices.instance.engineKeyFactory.openUrl(getString(R.string.ach_pull_bank_transfer_faq_url));
                                        }
                                    }, true));
                            //intro text 5 normal
                            builder.append(introTitle[4]);

                            // LinkMovementMethod lets the clickable span receive taps, and the
                            // transparent highlight keeps a tapped link from showing a coloured
                            // box.
                            introText.setMovementMethod(LinkMovementMethod.getInstance());
                            introText.setText(builder);
                            introText.setHighlightColor(Color.TRANSPARENT);

                            // The same builder is emptied and reused for the description text.
                            builder.clear();

                            TextView description = findViewById(R.id.ach_pull_first_time_description);
                            // The description array needs at least three entries, and the middle
                            // one links to a second URL.
                            String[] descContent =
                                    getResources().getStringArray(R.array.ach_pull_first_time_description);

                            textColor = getResources().getColor(R.color.primary_color);
                            // description 1
                            builder.append(descContent[0]);
                            // description 2 clickable
                            builder.appendStyled(
                                    descContent[1],
                                    new ClickableForegroundColorSpan(
                                            textColor,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CoreServices.instance.engineKeyFactory.openUrl(getString(R.string.ach_pull_plaid_url));
                                                }
                                            }, false));
                            // description 3
                            builder.append(descContent[2]);
                            description.setMovementMethod(LinkMovementMethod.getInstance());
                            description.setHighlightColor(Color.TRANSPARENT);
                            description.setText(builder);
                            break;
                        case 161:
                            // A failed fetch shows dialog 1904, whose button closes this screen.
                            showAlertDialog(1904);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_first_time_intro);
        GatewayAPIManager.getInstance().addListener(this);
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().fetchAchEligibility(this);
        titleBar.setTitle(R.string.bank_transfer);
        ei.H("achPull.state.firstTimePageShown", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    /**
     * Launches the pull flow only when eligibility is known and either Approved, or Declined with
     * IDVRequired as its single declined code. Example: Declined with [IDVRequired] launches.
     * Declined with IDVRequired plus another code has size 2 and shows dialog 4102, as does a tap
     * before the fetch has returned.
     */
    public void onGetStarted(View view) {
        ei.H("achPull.action.linkAcctTap", null);
        boolean doLaunch = eligibilityResponse != null &&
                (eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Approved
                || (eligibilityResponse.eligibilitystatus == AchEligibilityStatusEnum.Declined
                && eligibilityResponse.declinedcodes != null
                && eligibilityResponse.declinedcodes.size() == 1
                && eligibilityResponse.declinedcodes.contains(ACHPullEligibilityDeclinedCodesEnum.IDVRequired))
                );
        if (doLaunch) {
            // The second argument is true only in the Declined-with-IDVRequired case, because an
            // Approved status makes it false.
            CoreServices.instance.featureFlowManager
                    .startAchPullFlow(
                            this,
                            eligibilityResponse.eligibilitystatus != AchEligibilityStatusEnum.Approved,
                            true
                    );
            // Finishing after the launch keeps this intro off the back stack.
            finish();
        }
        else {
            showAlertDialog(4102);
        }
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        switch (dialogId) {
            case 1904:
                return HoloDialog.createWithListener(this, getString(R.string.generic_error_msg), new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        ACHPullFirstTimeIntroActivity.this.finish();
                    }
                });
            case 4102: //show not eligible dialog
                return ACHPullUtils.showNotEligibleDialog(this);
            default:
                return null;
        }
    }

}
