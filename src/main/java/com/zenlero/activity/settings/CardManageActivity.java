/*
 * Builds the card management settings screen from feature flags and the prepaid account's primary
 * card, which are read once in onCreate to decide which rows and custom-card sections appear. Taps
 * on these rows open the ATM PIN, report-lost or custom card screens, or show a refusal dialog.
 * The create and redesign areas share one listener that asks usd for upgrade eligibility. The
 * answer, and any asynchronously loaded card image, comes back through onServiceResult, which
 * moves the work onto the UI thread before touching views. Both managers are registered as
 * listener sources in onCreate and unregistered in onDestroy.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlero.res.AnimationRes;
import com.zenlero.res.DrawableResources;
import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.customcard.CustomCardOptionActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptSwitch;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class CardManageActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Shared user data manager from CoreServices; it supplies feature flags and the prepaid
     * account, and it reports eligibility results back to this activity.
     */
    UserDataManager usd;
    private AccountDataManager accountDataManager;
    private ImageView previewImage;
    UserState userState;
    /**
     * The initial values of these flags only matter before onCreate, which overwrites each one
     * with usd.isFeatureAllowed using a default of false.
     */
    private boolean reportLostEnabled = false;
    boolean atmPinEnabled = false;
    private boolean addressUpdateEnabled = true;
    boolean hasCustomCard = false;
    private boolean orderCustomEnabled = true;
    /**
     * Its primary card decides hasCustomCard and supplies the card key that onResume uses to find
     * the preview image.
     */
    private AccountFields prepaidAccount = null;
    private boolean showOnDashboard = true;
    private LptSwitch showOnHomeSwitch;

    /**
     * Dialog ids passed to presentDialog and matched in createDialog; they must stay distinct
     * constants to work as switch case labels.
     */
    private final int dialogAtmNotAllowed = 0;
    private final int dialogNoUpgrade = 1;
    View showcaseLayout;
    /**
     * Shared by the create and redesign areas, this listener starts the eligibility check and
     * shows a progress dialog. The check ends as user data event 40 or 41 in onServiceResult,
     * which hides that dialog.
     */
    private View.OnClickListener createCardClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            usd.checkCardUpgradeEligibility(CardManageActivity.this);
            showProgressDialog(StringRes.dialog_loading_msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_card_manage);

        usd = CoreServices.instance.userDataManager;
        accountDataManager = usd.getPrepaidAccountDataManager();
        // Registering with both managers lets onServiceResult receive card image events (what 40)
        // as well as user data events (what 10).
        accountDataManager.addListener(this);
        usd.addListener(this);

        reportLostEnabled = usd.isFeatureAllowed("Card.ReportLostStolen", false);
        atmPinEnabled = usd.isFeatureAllowed("Card.SetATMPIN", false);
        orderCustomEnabled = usd.isFeatureAllowed("Card.OrderCustom", false);
        addressUpdateEnabled = usd.isFeatureAllowed("Account.AddressUpdate", false);

        prepaidAccount = usd.getAccount(AccountTypeEnum.Prepaid);
        userState = CoreServices.instance.userState;
        showOnDashboard = userState.getShowCustomCardOnDashboard();
        // True only for a Custom image type; it selects the manage or create section and gates the
        // preview lookup in onResume.
        hasCustomCard = prepaidAccount.getPrimaryCard().ImageType() == CardImageTypeEnum.Custom;

        titleBar.setTitle(StringRes.settings_option_manage_card, false, true);

        previewImage = (ImageView) findViewById(IdRes.custom_card_preview_img);
        showcaseLayout = findViewById(IdRes.custom_card_showcase_layout);
        // The showcase stays hidden until showCardImage has a bitmap to animate in.
        showcaseLayout.setVisibility(View.GONE);

        showOnHomeSwitch = (LptSwitch) findViewById(IdRes.chk_show_on_home);
        showOnHomeSwitch.setChecked(showOnDashboard);
        // The toggle only writes the preference to userState; no service call is made.
        showOnHomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userState.setShowCustomCardOnDashboard(isChecked);
            }
        });

        // The PIN row is wired even when the feature is off; in that case a tap explains the
        // refusal with dialogAtmNotAllowed instead of hiding the row.
        addSettingRow(IdRes.item_change_pin, StringRes.settings_option_change_atm_pin, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (atmPinEnabled) {
                    usd.lastSummaryTime = 0L;
                    Intent i = new Intent(CardManageActivity.this, SecuritySettingsATMPinActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    presentDialog(dialogAtmNotAllowed);
                }
            }
        });

        // Report row cases: if the feature is enabled, the row is shown and opens
        // SettingsReportCard. If both reporting and address update are disabled, the row keeps its
        // layout visibility and a tap shows the thirty-day address-change dialog. Otherwise the
        // row is hidden.
        View reportView = findViewById(IdRes.item_report_card);

        if (reportLostEnabled) {
            reportView.setVisibility(View.VISIBLE);
            addSettingRow(IdRes.item_report_card, StringRes.settings_report_card_lost, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    usd.lastSummaryTime = 0L;
                    Intent i = new Intent(CardManageActivity.this, SettingsReportCard.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else if (!addressUpdateEnabled) {
            addSettingRow(IdRes.item_report_card, StringRes.settings_report_card_lost, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    presentDialog(dialogNoUpgrade);
                }
            });
        } else {
            reportView.setVisibility(View.GONE);
        }

        View createCard = findViewById(IdRes.create_custom_card_layout);
        createCard.setOnClickListener(createCardClickListener);

        View redesignCard = findViewById(IdRes.redesign_custom_card_layout);
        redesignCard.setOnClickListener(createCardClickListener);

        // With custom ordering enabled, a custom card shows the manage section and a standard card
        // shows the create section; with it disabled, both sections are hidden.
        if (orderCustomEnabled) {
            if (hasCustomCard) {
                findViewById(IdRes.custom_card_manage_layout).setVisibility(View.VISIBLE);
                findViewById(IdRes.create_custom_card_layout).setVisibility(View.GONE);
            } else {
                findViewById(IdRes.custom_card_manage_layout).setVisibility(View.GONE);
                findViewById(IdRes.create_custom_card_layout).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(IdRes.custom_card_manage_layout).setVisibility(View.GONE);
            findViewById(IdRes.create_custom_card_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Path lookup order is the in-memory cardImagePaths map, then readCardImagePath. An empty
        // key skips both and yields null, so loadCardImage is called and its result arrives later
        // as event 40/65.
        if (hasCustomCard && orderCustomEnabled) {
            // use the cached image path for the card if there is one
            String cardKey = prepaidAccount.getPrimaryCard().CardKey();
            String imagePath;
            if (LptUtil.isNullOrEmpty(cardKey)) {
                imagePath = null;
            } else if (accountDataManager.cardImagePaths.containsKey(cardKey)) {
                imagePath = accountDataManager.cardImagePaths.get(cardKey);
            } else {
                imagePath = accountDataManager.readCardImagePath(cardKey);
            }
            if (LptUtil.isNullOrEmpty(imagePath)) {
                accountDataManager.loadCardImage(this, prepaidAccount.getPrimaryCard().CardKey());
            } else {
                showCardImage(imagePath);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The bitmap is released on every pause; onResume runs the lookup again, so the preview is
        // rebuilt when the screen returns.
        if (null != previewImage) {
            LptUtil.releaseImageView(this.previewImage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops both managers from calling back into a destroyed activity.
        usd.removeListener(this);
        accountDataManager.removeListener(this);
    }

    @Override
    protected final Dialog createDialog(int id) {
        Dialog d = null;

        switch (id) {
            case dialogAtmNotAllowed:
                d = HoloDialog.showMessage(this, StringRes.dialog_set_atm_not_allowed);
                break;
            case dialogNoUpgrade:
                d = HoloDialog.showMessage(this, StringRes.settings_report_no_upgrade_thirty_days_address_change);
                break;
        }

        return d;
    }

    /**
     * Looks up the row container, puts the label text on its txt_field_name child, hides its
     * txt_field child and makes the whole row clickable. It returns the hidden value field, which
     * the callers here ignore.
     */
    private TextView addSettingRow(int boundResId, int stringRes, View.OnClickListener listener) {
        View row = findViewById(boundResId);
        TextView field;

        field = (TextView) row.findViewById(IdRes.txt_field_name);
        field.setText(stringRes);
        field = (TextView) row.findViewById(IdRes.txt_field);
        field.setVisibility(View.GONE);
        row.setOnClickListener(listener);
        return field;
    }


    private void showCardImage(String imagePath) {

        // The 200x110 dp target is converted to pixels so loadScaledBitmap can decode the image at
        // preview size instead of at full size.
        int w = dpToPx(200);
        int h = dpToPx(110);

        previewImage.setImageBitmap(LptUtil.loadScaledBitmap(this, imagePath, w, h));

        // The grow animation starts in the same UI pass that makes the showcase visible, so the
        // showcase appears through the animation.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimationRes.grow_from_top);
        showcaseLayout.startAnimation(fadeIn);
        showcaseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onServiceResult(final int what, final int eventData, final Object payload) {
        // Callbacks may arrive off the UI thread, so all view and dialog work, including
        // hideProgressDialog, runs inside this Runnable.
        runOnUiThread(new Runnable() {
            final void handleResult() {
                hideProgressDialog();

                // 40: card image events, 10: user data events
                if (what == 40) {
                    if (eventData == 65) {
                        // For event 65 the payload is the image file path.
                        showCardImage((String) payload);
                    } else if (eventData == 66) {
                        //fallback, show no image
                    }
                } else if (what == 10) {

                    int str = 0;

                    // Event 40 means the check passed: it logs whether an existing custom image is
                    // replaced or a standard card upgraded, then opens CustomCardOptionActivity.
                    // Event 41 carries a GdcResponse whose code picks the message. Other events
                    // only hide the progress dialog.
                    switch (eventData) {
                        case 40:
                            if (hasCustomCard) {
                                FlurryManager.logEvent("Replace current card image");
                            } else {
                                FlurryManager.logEvent("Upgrade from standard card");
                            }
                            usd.lastSummaryTime = 0L;
                            Intent i = new Intent(CardManageActivity.this, CustomCardOptionActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            break;

                        case 41:

                            GdcResponse gdcResponse = (GdcResponse) payload;
                            // Codes 30316014 and 30316022 share the no-active-card message, and
                            // unlisted codes fall back to the same message as 30316019.
                            switch (gdcResponse.Response.Code) {
                                case 30316014:
                                case 30316022:
                                    str = StringRes.settings_no_active_card;
                                    break;
                                case 30316019:
                                    str = StringRes.settings_report_rating_issue_for_card;
                                    break;
                                case 30316020:
                                    str = StringRes.settings_no_funds_for_card;
                                    break;
                                case 30316021:
                                    str = StringRes.settings_card_image_in_process;
                                    break;
                                case 30316023:
                                    str = StringRes.settings_report_no_upgrade_thirty_days_address_change;
                                    break;
                                default:
                                    //general error
                                    str = StringRes.settings_report_rating_issue_for_card;
                                    break;
                            }

                            HoloDialog dlg = new HoloDialog(CardManageActivity.this);
                            dlg.setMessageRes(str);
                            // The dialog cannot be cancelled, so the user has to press one of its
                            // buttons.
                            dlg.setCancelable(false);
                            dlg.setIconRes(DrawableResources.ic_alert);

                            // not enough funds: offer to add money
                            if (gdcResponse.Response.Code == 30316020) {
                                dlg.setNegativeButton(StringRes.cancel, LptUtil.dismissListener(dlg));
                                dlg.setPositiveButton(StringRes.dashboard_money_vault_add_funds, new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        dlg.cancel();
                                        Intent i = new Intent(CardManageActivity.this, DepositMainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                });
                            } else {
                                dlg.setDismissButton();
                            }

                            dlg.show();
                            break;
                    }
                }
            }

            @Override
            public final void run() {
                handleResult();
            }
        });
    }
}
