/*
 * Lets the user pick the photo for a custom card by taking one with the camera, choosing one from
 * the gallery or picking a Facebook photo, then hands an accepted image to
 * CustomCardCustomizeActivity. Click listeners start the camera or picker with request codes 10
 * and 11, and the album list returns with 12345. onActivityResult finds the image path and
 * rotation, checks the pixel size and file size, and shows a dialog by id from createDialog when a
 * check fails. Service callbacks arrive through onServiceResult and run on the UI thread, where
 * they open the album list or set the card price in the title bar. The camera uri and the
 * file-path flag survive recreation through the saved state bundle, and listeners on the shared
 * managers are registered between onStart and onStop.
 */
package com.zenlero.activity.customcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.resources.ArrayRes;
import com.app.resources.ColorRes;
import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.facebook.UiLifecycleHelper;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.extension.CustomPriceTitleBar;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FacebookManager;
import com.zenlero.managers.GenericImageManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.user.packets.CustomCardPricePacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DeviceInfo;
import com.zenlero.util.LptUtil;

import java.io.File;

public class CustomCardOptionActivity
extends BaseActivity
implements ILptServiceListener {
    /**
     * Keys under which onSaveInstanceState stores the camera state and onCreate reads it back.
     */
    private static String capturedImageUriKey = "captured_image_uri";
    private static String usingFilePathKey = "using_file_path";
    private AccountDataManager accountDataManager;
    /**
     * The Facebook session callback reads and clears this flag: while it is true, an opened
     * session starts one album load.
     */
    boolean awaitingFacebookAlbums;
    /**
     * Where the camera is told to write the photo: a media store uri, or a file uri under
     * storageDir when usingFilePath is true.
     */
    Uri capturedImageUri;
    private String[] facebookPermissions;
    FacebookManager facebookManager;
    private View.OnClickListener guidelinesClickListener;
    private final String photoFileName;
    /**
     * Label for the source of the photo, passed on as the photo_via extra to the customize screen.
     */
    String photoVia;
    /**
     * True when no initial card setup is required. It selects the title, the way the price is
     * obtained and whether the standard card views stay visible.
     */
    private boolean registrationFlow;
    static String storageDir;
    private UiLifecycleHelper uiLifecycleHelper;
    boolean usingFilePath;
    private UserDataManager userDataManager;

    static {
        // Must end with a slash, because the result handler builds the path by concatenation,
        // which gives /emmc/GDTCard.jpg.
        storageDir = "/emmc/";
    }

    public CustomCardOptionActivity() {
        this.photoFileName = "GDTCard.jpg";
        this.usingFilePath = false;
        this.facebookManager = null;
        this.userDataManager = null;
        this.awaitingFacebookAlbums = false;
        this.photoVia = "";
        this.facebookPermissions = new String[]{"user_photos", "user_status"};
        this.registrationFlow = true;
        this.guidelinesClickListener = new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                CustomCardOptionActivity.this.startGuidelinesActivity(view);
            }
        };
        this.takePhotoClickListener = new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                CustomCardOptionActivity.this.photoVia = "Take Photo";
                // An empty media store entry is inserted only to get a uri that the camera app can
                // write the full image into.
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", "GDTCard.jpg");
                CustomCardOptionActivity.this.capturedImageUri = CustomCardOptionActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                new StringBuilder().append("2: ").append(CustomCardOptionActivity.this.capturedImageUri);
                // The file fallback is taken only when the insert returned null on that one
                // device. On any other device a null uri ends in the "file path null" dialog.
                if (CustomCardOptionActivity.this.capturedImageUri == null && DeviceInfo.isHtcAdr6300()) {
                    // The media store gave no uri, so the camera writes to a plain file instead
                    CustomCardOptionActivity.this.usingFilePath = true;
                    File file = new File(storageDir, "GDTCard.jpg");
                    CustomCardOptionActivity.this.capturedImageUri = Uri.fromFile(file);
                }
                // Neither the media store nor the fallback gave a uri, so the camera is not
                // started and dialog 1 reports the missing path.
                if (CustomCardOptionActivity.this.capturedImageUri == null) {
                    CustomCardOptionActivity.this.presentDialog(1);
                    return;
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The output extra makes the camera save to capturedImageUri, and onActivityResult
                // later reads that same target.
                intent.putExtra("output", CustomCardOptionActivity.this.capturedImageUri);
                CustomCardOptionActivity.this.startActivityForResult(intent, 10);
            }
        };
        this.choosePhotoClickListener = new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                CustomCardOptionActivity.this.photoVia = "Choose Photo";
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                // The picked image comes back as a content uri in the result data under request
                // code 11.
                CustomCardOptionActivity.this.startActivityForResult(intent, 11);
            }
        };
    }

    /**
     * Fills a row that holds an img_icon child and a txt_name child, and makes the whole row
     * clickable.
     */
    private void bindOptionItem(int viewId, int iconRes, int titleRes, View.OnClickListener listener) {
        View view = this.findViewById(viewId);
        ImageView iconView = (ImageView)view.findViewById(IdRes.img_icon);
        TextView titleView = (TextView)view.findViewById(IdRes.txt_name);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        view.setOnClickListener(listener);
    }

    @Override
    protected final Dialog createDialog(int dialogId) {
        // Ids 2 and 4 return progress dialogs directly. Ids 1, 5, 6 and any unknown id lead to one
        // alert that can't be cancelled, and only its message is chosen here; an unknown id gets a
        // blank message.
        int messageRes;
        switch (dialogId) {
            default: {
                messageRes = StringRes.blank;
                break;
            }
            case 4: {
                return LptProgressDialog.showDialog(this, "", this.getString(StringRes.dialog_card_upload_photo), true);
            }
            case 6: {
                messageRes = StringRes.dialog_card_small_photo_file_size;
                break;
            }
            case 2: {
                return LptProgressDialog.showDialog(this, this.getString(StringRes.blank), this.getString(StringRes.registration_facebook_get_album), true);
            }
            case 1: {
                messageRes = StringRes.dialog_card_file_path_null;
                break;
            }
            case 5: {
                messageRes = StringRes.dialog_card_small_photo;
            }
        }
        HoloDialog holodialog = new HoloDialog(this);
        holodialog.setMessageRes(messageRes);
        holodialog.setIconRes(DrawableResources.ic_alert_photo);
        holodialog.setCancelable(false);
        holodialog.setDismissButton();
        return holodialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null unless a step below finds a path, and a null path at the end shows dialog 1.
        String imagePath = null;
        super.onActivityResult(requestCode, resultCode, data);
        // Results with this request code are handed to the Facebook lifecycle helper so the
        // session can finish; they then still go through the checks below.
        if (requestCode == 64206) {
            this.uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
        // A cancelled camera, picker or album list does nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode != 10 && requestCode != 11) {
            // 12345 is the album list opened from onServiceResult. It returns a photo url rather
            // than a local file, so no size checks apply to it.
            if (requestCode == 12345) {
                this.photoVia = "FB Photo";
                Intent intent = new Intent(this, CustomCardCustomizeActivity.class);
                intent.putExtra("facebook_photo_url", data.getStringExtra("facebook_photo_url"));
                intent.putExtra("photo_via", this.photoVia);
                // FLAG_ACTIVITY_CLEAR_TOP. An existing customize screen is brought
                // forward instead of stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
            return;
        }
        // Reads the file path and the stored orientation in degrees from the media store row.
        String[] projection = new String[]{"_data", "orientation"};
        Cursor cursor;
        if (requestCode == 10) {
            // In the file fallback there is no media store row to query, so the path is built
            // further down instead.
            if (!this.usingFilePath) {
                new StringBuilder().append("1: ").append(this.capturedImageUri);
                cursor = this.getContentResolver().query(this.capturedImageUri, projection, null, null, null);
            } else {
                cursor = null;
            }
        } else if (requestCode == 11) {
            Uri uri = data.getData();
            // A picker result without a uri leaves the cursor null, which ends in dialog 1.
            cursor = uri != null ? this.getContentResolver().query(uri, projection, null, null, null) : null;
        } else {
            cursor = null;
        }
        int rotation;
        if (requestCode == 10 && this.usingFilePath) {
            // This is the fixed file the camera wrote to. Rotation is taken as 0 because there is
            // no stored orientation for it.
            imagePath = storageDir + "GDTCard.jpg";
            rotation = 0;
        } else if (cursor != null) {
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            int orientationColumn = cursor.getColumnIndexOrThrow("orientation");
            // Only the first row is read; an empty cursor leaves the path null.
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(dataColumn);
                rotation = cursor.getInt(orientationColumn);
            } else {
                rotation = 0;
            }
            cursor.close();
        } else {
            rotation = 0;
        }
        if (imagePath == null) {
            this.presentDialog(1);
            return;
        }
        // Read only the image bounds to check the minimum photo size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Width and height are checked on their own. A 1080x1920 image passes, while a 640x300
        // image fails on its height of 300 (below 313) and shows dialog 5.
        if (options.outWidth < 200 || options.outHeight < 313) {
            this.presentDialog(5);
            return;
        }
        // Files under 102400 bytes are refused with dialog 6 even when their pixel size is large
        // enough. For example, a 90,000-byte JPEG skips this block and reaches the dialog 6 call
        // below.
        if (new File(imagePath).length() >= 102400) {
            // Only the path, the rotation and the source label are passed on, not decoded pixels.
            Intent intent = new Intent(this, CustomCardCustomizeActivity.class);
            intent.putExtra("image_file_path", imagePath);
            intent.putExtra("image_rotation", rotation);
            intent.putExtra("photo_via", this.photoVia);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            return;
        }
        this.presentDialog(6);
    }

    public void onDismissOverlayClick(View view) {
        this.findViewById(IdRes.photo_no_no_overlay).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.uiLifecycleHelper.onDestroy();
        // The Facebook manager is shared through CoreServices, so its photo, album and user lists
        // are dropped here rather than kept after this screen.
        GenericImageManager.getInstance().clearCache();
        this.facebookManager.photos = null;
        this.facebookManager.albums = null;
        this.facebookManager.users = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 removes the window title. A window feature has to be requested before content
        // is set, so this runs ahead of setupLayout.
        this.requestWindowFeature(1);
        this.setupLayout(LayoutIds.activity_custom_card_option, AbstractTitleBar.HeaderType.CUSTOM_PRICE);
        this.titleBar.setTitleBarBackground(DrawableResources.background_titlebar_primary_dark);
        // Restores the camera target after recreation, since this screen can be destroyed while
        // the camera app runs. Without it, onActivityResult would query a null uri.
        if (bundle != null) {
            this.capturedImageUri = (Uri)bundle.getParcelable(capturedImageUriKey);
            this.usingFilePath = bundle.getBoolean(usingFilePathKey);
        }
        this.facebookManager = CoreServices.instance.facebookManager;
        this.userDataManager = CoreServices.instance.userDataManager;
        this.accountDataManager = this.userDataManager.getPrepaidAccountDataManager();
        this.registrationFlow = !this.userDataManager.isCardInitialRequired();
        // The helper is created and given onCreate here. onResume, onPause, onDestroy and
        // onActivityResult forward to it later.
        this.uiLifecycleHelper = new UiLifecycleHelper(this, new CustomCardOptionActivity$FBSessionCallback(this));
        this.uiLifecycleHelper.onCreate(bundle);
        if (this.registrationFlow) {
            this.titleBar.setTitleBarContent(StringRes.registration_card_customize_card, false, false);
            // A cached price that does not need fetching is shown at once. Otherwise the
            // registration flow shows the default fee without making a request.
            if (!CustomCardPricePacket.cache.shouldFetch()) {
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(CustomCardPricePacket.cache.get().FeeAmount);
            } else {
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(UserDataManager.defaultFee());
            }
        } else {
            this.titleBar.setTitleBarContent(StringRes.settings_design_your_card, false, true);
            if (!CustomCardPricePacket.cache.shouldFetch()) {
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(CustomCardPricePacket.cache.get().FeeAmount);
            } else {
                // The settings flow fetches the price instead. The result comes back in
                // onServiceResult as request type 40, which hides this progress dialog.
                this.showProgressDialog(StringRes.dialog_loading_msg);
                this.accountDataManager.loadCustomCardPrice(this);
            }
            this.findViewById(IdRes.default_standard_card).setVisibility(View.GONE);
            this.findViewById(IdRes.default_standard_card1).setVisibility(View.GONE);
        }
        // Devices without a camera have the take-photo row hidden completely.
        if (this.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            this.bindOptionItem(IdRes.layout_take_photo, DrawableResources.ic_take_photo, StringRes.registration_card_take_photo, this.takePhotoClickListener);
        } else {
            this.findViewById(IdRes.layout_take_photo).setVisibility(View.GONE);
        }
        this.bindOptionItem(IdRes.layout_choose_photo, DrawableResources.ic_choose_photo, StringRes.registration_card_choose_photo, this.choosePhotoClickListener);
        TextView textView = (TextView)this.findViewById(IdRes.txt_no_no_msg);
        TextView textView2 = (TextView)this.findViewById(IdRes.txt_no_no_msg1);
        // The array needs at least three entries: the middle entry is drawn in the primary color
        // between the first and the third.
        String[] noNoTexts = this.getResources().getStringArray(ArrayRes.custom_card_read_no_nos_arr);
        GDSpannableStringBuilder gDSpannableStringBuilder = new GDSpannableStringBuilder();
        gDSpannableStringBuilder.append(noNoTexts[0]).append(noNoTexts[1], new ForegroundColorSpan(this.getResources().getColor(ColorRes.primary_color))).append(noNoTexts[2]);
        textView.setText(gDSpannableStringBuilder);
        textView2.setText(gDSpannableStringBuilder);
        // Both guideline texts open the same FAQ page through startGuidelinesActivity.
        textView.setOnClickListener(this.guidelinesClickListener);
        textView2.setOnClickListener(this.guidelinesClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.uiLifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.uiLifecycleHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so that onCreate can restore the camera target if the activity is recreated before
        // the result arrives.
        bundle.putParcelable(capturedImageUriKey, this.capturedImageUri);
        bundle.putBoolean(usingFilePathKey, this.usingFilePath);
    }

    @Override
    public final void onServiceResult(final int requestType, final int resultCode, final Object result) {
        // All view and dialog work is posted to the UI thread, because the callback may arrive on
        // another thread.
        this.runOnUiThread(new Runnable(){

            @Override
            public final void run() {
                // For type 30, result 2 opens the album list only if albums were loaded. Result 3,
                // or result 2 with no albums, shows the album error, and other result codes change
                // nothing.
                if (requestType == 30) {
                    if (resultCode == 2) {
                        CustomCardOptionActivity.this.hideDialog();
                        if (CustomCardOptionActivity.this.facebookManager.albums == null) {
                            LptUtil.showMessage(CustomCardOptionActivity.this, CustomCardOptionActivity.this.getResources().getString(StringRes.registration_facebook_album_error));
                            return;
                        }
                        Intent intent = new Intent(CustomCardOptionActivity.this, CustomCardFBAlbumListActivity.class);
                        CustomCardOptionActivity.this.startActivityForResult(intent, 12345);
                        return;
                    }
                    if (resultCode == 3) {
                        CustomCardOptionActivity.this.hideDialog();
                        LptUtil.showMessage(CustomCardOptionActivity.this, CustomCardOptionActivity.this.getResources().getString(StringRes.registration_facebook_album_error));
                        return;
                    }
                } else if (requestType == 40) {
                    // Type 40 always hides the price progress dialog. Result 58 shows the fetched
                    // fee, and result 59 falls back to the default fee.
                    CustomCardOptionActivity.this.hideProgressDialog();
                    if (resultCode == 58) {
                        MonthFeeResponse response = (MonthFeeResponse)result;
                        ((CustomPriceTitleBar)CustomCardOptionActivity.this.titleBar).setCustomCardPrice(response.FeeAmount);
                        return;
                    }
                    if (resultCode == 59) {
                        ((CustomPriceTitleBar)CustomCardOptionActivity.this.titleBar).setCustomCardPrice(UserDataManager.defaultFee());
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // These registrations are undone in onStop, so the managers do not call back into a
        // stopped screen.
        this.facebookManager.addListener(this);
        this.userDataManager.addListener(this);
        this.accountDataManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.facebookManager.removeListener(this);
        this.userDataManager.removeListener(this);
        this.accountDataManager.removeListener(this);
    }

    /**
     * Takes a View argument, so it fits an XML onClick handler as well as the guidelines listener.
     */
    public void startGuidelinesActivity(View view) {
        LptUtil.openFaq(this, StringRes.faq_debitcard_image);
    }

    View.OnClickListener takePhotoClickListener;
    View.OnClickListener choosePhotoClickListener;

}
