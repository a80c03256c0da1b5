/*
 * Lets the user supply a photo for a custom card, either by taking one with the camera or by
 * choosing one from the gallery, and passes an accepted image's file path and orientation to
 * CustomCardCustomizeActivity. onCreate puts the card price in the title bar. It reads the price
 * from CustomCardPricePacket.cache when that is fresh; otherwise registered users load it through
 * the account data manager and users still registering see the default fee. Both photo options
 * first check runtime permissions, and onRequestPermissionsResult resumes the same action once
 * they are granted. The camera writes to imageUri, which survives re-creation through
 * onSaveInstanceState. onActivityResult then looks up the file path in MediaStore and rejects
 * images that are too small in pixels or in bytes.
 */
package com.aldania.core.activity.customcard;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.CustomPriceTitleBar;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GenericImageManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.packets.CustomCardPricePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomCardOptionActivity extends BaseActivity
{
    /** Uri the camera writes the captured picture to */
    public Uri imageUri;
    
    //Whether to use file path or Uri image location
    public boolean usingFilePath = false;
    
    /** account data manager of the user */
    public AccountDataManager accountDataManager;
    
    /** user data object */
    public UserDataManager dataManager = null;

    /**
     * True while registration is incomplete; it selects the title text, whether the price is
     * loaded or defaulted, and whether the standard card views stay visible.
     */
    public boolean needsRegistration = true;
    
    public static final int DEFAULT_VALUE = 0;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setLayoutWithType(R.layout.activity_custom_card_option, 2);
        this.titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);

        // Try to restore the calling Activity's state
        if (savedInstanceState != null)
        {
        	// Restores the camera target saved under the same keys in onSaveInstanceState, so a
        	// camera result that arrives after the activity was re-created still finds the
        	// picture.
        	imageUri = savedInstanceState.getParcelable("captured_image_uri");
            usingFilePath = savedInstanceState.getBoolean("using_file_path");
        }
        
        this.dataManager = CoreServices.getUserDataManager();
        accountDataManager = this.dataManager.getPrepaidAccountDataManager();
        needsRegistration = !this.dataManager.isRegistrationComplete();
        if(needsRegistration)
        {
            this.titleBar.setDoneHeaderResOptions(R.string.registration_card_customize_card, false, false);
            // For users still registering, a stale or empty cache is not refetched; the default
            // fee from the user data manager is shown instead.
            GdcCache costCache = CustomCardPricePacket.cache;
            if(costCache.shouldFetch())
            {
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(this.dataManager.getDefaultFeeAmount());
            }
            else
            {
                Money cardPrice = ((MonthFeeResponse) costCache.get()).FeeAmount;
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(cardPrice);
            }
        }
        else
        {
            this.titleBar.setDoneHeaderRes(R.string.settings_design_your_card);

            GdcCache costCache = CustomCardPricePacket.cache;
            if(costCache.shouldFetch())
            {
                // The price arrives asynchronously through onServiceEvent, which also dismisses
                // this dialog.
                showProgressDialog(R.string.dialog_loading_msg);
                this.accountDataManager.loadCustomCardPrice(this);
            }
            else
            {
                Money cardPrice = ((MonthFeeResponse) costCache.get()).FeeAmount;
                ((CustomPriceTitleBar)this.titleBar).setCustomCardPrice(cardPrice);
            }

            // Registered users don't get the standard card views.
            this.findViewById(R.id.default_standard_card).setVisibility(View.GONE);
            this.findViewById(R.id.default_standard_card1).setVisibility(View.GONE);
        }

        // There is a system camera
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            this.setupOption(R.id.layout_take_photo, R.drawable.ic_take_photo, R.string.registration_card_take_photo, cameraClickListener);
        }
        // There isn't a system camera
        else
        {
            // Without a camera feature the take-photo row is hidden, so only the gallery option
            // remains.
            this.findViewById(R.id.layout_take_photo).setVisibility(View.GONE);
        }
        this.setupOption(R.id.layout_choose_photo, R.drawable.ic_choose_photo, R.string.registration_card_choose_photo, choosePhotoClickListener);

        //produce the textview for the "no no list"
        TextView noNosTxtControl = (TextView) this.findViewById(R.id.txt_no_no_msg);
        TextView noNosTxtControl1 = (TextView) this.findViewById(R.id.txt_no_no_msg1);
        // The array needs at least three entries: text before, highlighted text, text after.
        String[] noNoArr = getResources().getStringArray(R.array.custom_card_read_no_nos_arr);
        
        GDSpannableStringBuilder noNoSpannable = new GDSpannableStringBuilder();
        noNoSpannable.appendText(noNoArr[0]);
        // middle part is highlighted in the primary color
        noNoSpannable.appendStyled(noNoArr[1], new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)));
        noNoSpannable.appendText(noNoArr[2]);
        
        // Both message views share one spannable, and tapping either opens the guidelines page.
        noNosTxtControl.setText(noNoSpannable);
        noNosTxtControl1.setText(noNoSpannable);
        noNosTxtControl.setOnClickListener(this.guidelinesClickListener);
        noNosTxtControl1.setOnClickListener(this.guidelinesClickListener);
    }

    /**
     * Fills one option row: the row layout must contain img_icon and txt_name children, which
     * receive the icon and label, and the whole row takes the click listener.
     */
    public final void setupOption(int viewResId, int imageResId, int textViewResId, OnClickListener clickListener)
    {
        View option = this.findViewById(viewResId);
        ImageView imgIcon = (ImageView) option.findViewById(R.id.img_icon);
        TextView txtName = (TextView) option.findViewById(R.id.txt_name);

        imgIcon.setImageResource(imageResId);
        txtName.setText(textViewResId);
        option.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners added here are removed in onStop, so price events reach this activity only
        // while it is started.
        this.dataManager.addListener(this);
        this.accountDataManager.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.dataManager.listeners.remove(this);
        this.accountDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int eventType, final int errorCode,  Object data)
	{
		// Posted to the UI thread so the title bar and dialog are touched on the main thread
		// whatever thread delivers the event.
		this.runOnUiThread(new Runnable()
		{
			public	 void run() 
			{
				switch(eventType)
				{
					case 40:
					{
						// Every type 40 event dismisses the dialog, even when the code is neither
						// 58 nor 59 and the price is left as it was.
						dismissProgressDialog();
		        		// custom card price loaded
		        		if(errorCode == 58)
		        		{
                            MonthFeeResponse response = (MonthFeeResponse)data;
		        			((CustomPriceTitleBar)(titleBar)).setCustomCardPrice(response.FeeAmount);
		        		}
		        		// loading failed, fall back to the default fee
		        		else if(errorCode == 59)
		        		{
		        			((CustomPriceTitleBar)(titleBar)).setCustomCardPrice(dataManager.getDefaultFeeAmount());
		        		}
					}
				}
			}
		});
    }
    
    public final OnClickListener guidelinesClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startGuidelinesActivity(v);
        }
    };
    
    public final OnClickListener cameraClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
     		// Collects only the permissions not yet held. If none are missing the camera starts at
     		// once; otherwise request code 101 lets onRequestPermissionsResult start it after the
     		// user answers.
     		final List<String> missingPermissions = new ArrayList<String>();
     		
     		// Check if camera permission is granted
     		if (ContextCompat.checkSelfPermission(CustomCardOptionActivity.this, Manifest.permission.CAMERA) !=
     			PackageManager.PERMISSION_GRANTED) {
     			missingPermissions.add(Manifest.permission.CAMERA);
     		}
     		if (!LptUtil.hasPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }))
     		{
     			missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
     		}

     		if (missingPermissions.isEmpty())
     		{
             	launchCamera();
     		}
     		else
     		{
     			final String[] permissions = new String[missingPermissions.size()];
     			missingPermissions.toArray(permissions);
     			ActivityCompat.requestPermissions(CustomCardOptionActivity.this, permissions, 101);
     		}
        }
    }; 

    public final OnClickListener choosePhotoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
     		// Request code 102 sends the user's answer to onRequestPermissionsResult, which opens
     		// the gallery if storage access is then held.
     		if (!LptUtil.hasPermission(LptUtil.getStoragePermission())) {
     			ActivityCompat.requestPermissions(CustomCardOptionActivity.this, new String[]{LptUtil.getStoragePermission()}, 102);
     		} else {
     			selectPhotoFromGallery();
     		}
        }
    };
    
    /**
     * Inserts a MediaStore row titled GDTCard.jpg and passes its Uri as EXTRA_OUTPUT, so the
     * camera app writes the full picture there; the result returns to onActivityResult with
     * request code 10.
     */
    public final void launchCamera() {
        // Create an intent to take a picture
        final ContentValues pictureValues = new ContentValues();
        pictureValues.put(Media.TITLE, "GDTCard.jpg");
        imageUri = CustomCardOptionActivity.this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, pictureValues);
        
        if (imageUri == null)
        {
            // When the insert gives no Uri on this one device model, the picture goes to a fixed
            // file instead, and usingFilePath tells onActivityResult to use that path rather than
            // query the provider.
            if (android.os.Build.MANUFACTURER.equals("HTC") && android.os.Build.MODEL.equals("ADR6300")) 
            {             
                usingFilePath = true;
                //if using file path we need to save the file to /emmc/
                File target = new File("/emmc/", "GDTCard.jpg");
                imageUri = Uri.fromFile(target);          
            }
        }           
        
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        CustomCardOptionActivity.this.startActivityForResult(openCameraIntent, 10);
    }
    
    public void startGuidelinesActivity(View v)
    {
        Long user_key = LptUtil.userKey;

        String url = getString(R.string.faq_debitcard_image);
        // Opens the FAQ page about card images through LptUtil.openUrl.
        LptUtil.openUrl(this, url, true);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled results and any request code other than 10 or 11 end here without a dialog.
        if(resultCode != RESULT_OK) return;
        // only the camera and gallery requests are handled here
        if(requestCode != 10 && requestCode != 11) return;
        String capturedImagePath = null;
        int rotationCaptureImage = 0;
        Cursor cursor = null;
        
        switch(requestCode)
        {
            // User took a picture
            case 10:
            {  
                String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION }; 
                // A capture saved to the fixed file is not in MediaStore, so no query is made; its
                // path is assigned further down.
                if(usingFilePath == false && imageUri != null)
                {
                    cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                }
                break;
            }
            // User selected an image on their phone
            case 11:
            {
                // This local hides the imageUri field, so picking from the gallery leaves the
                // saved camera target unchanged.
                Uri imageUri = result.getData();
                if(imageUri != null)
                {
                    String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };                               
                    cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                }
                break;
            }
        }

        if(requestCode == 10 && usingFilePath)
        {
            capturedImagePath = "/emmc/GDTCard.jpg";                
        }
        else if (cursor != null)
        {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks
            // either column.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int columnIndexForOrientation = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
            // Reads only the first row; an empty cursor makes moveToFirst false and leaves the
            // path null.
            if (cursor.moveToFirst())
            {
                capturedImagePath = cursor.getString(columnIndex);  

                rotationCaptureImage = cursor.getInt(columnIndexForOrientation);
            }
            cursor.close();
        }
        // We've got the image, so now we'll crop and show it
        
        boolean validImage = true;
        // A null path covers a missing cursor, an empty cursor and a null DATA value; dialog 1
        // reports all three.
        if (capturedImagePath == null)
        {
            showAlertDialog(1);
            validImage = false;
            return;
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated; just outWidth and outHeight
        // are filled, and both are -1 when the file can't be decoded, which makes unreadable files
        // fail the check below too.
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(capturedImagePath,bitmapOptions);
        // The minimum is 200 pixels wide and 313 high; for example a 1024×768 photo passes, while
        // a 300×300 one fails on height and shows dialog 5.
        if(bitmapOptions.outWidth < 200 || bitmapOptions.outHeight < 313)
        {
            showAlertDialog(5);
            validImage = false;
        }
        File imgFile = new  File(capturedImagePath);
        // The byte check runs only after the dimensions passed, so at most one dialog appears; for
        // example an 80 KB file is 81,920 bytes, below 102,400, and shows dialog 6.
        if(validImage && imgFile.length() < 1024*100)
        {
            //means image is smaller then 100KB.
            //we don't want that. force the user to select another image
            showAlertDialog(6);
            validImage = false;
        }
        if(!validImage)
            return;
        // The customize screen receives the raw file path and the orientation value from
        // MediaStore, which stays 0 for the fixed-file capture.
        Intent intCustomCardCutActivity = new Intent(this, CustomCardCustomizeActivity.class);
        intCustomCardCutActivity.putExtra("image_file_path", capturedImagePath);
        intCustomCardCutActivity.putExtra("image_rotation", rotationCaptureImage);
        // CLEAR_TOP reuses an existing instance of the customize screen in the task and removes
        // the activities above it.
        intCustomCardCutActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intCustomCardCutActivity);
    }

    @Override
    public Dialog buildDialog(int id) {
        Context context = this;
        Dialog returnDialog;
        // Ids not matched below keep this blank message in the alert.
        int message = R.string.blank;
        
        switch (id) {
            
            case 1:
            {
                message = R.string.dialog_card_file_path_null;
                break;
            }

            case 5:
            {
                message = R.string.dialog_card_small_photo;
                break;
            }
            case 6:
            {
                message = R.string.dialog_card_small_photo_file_size;
                break;
            }
            
            case 4:
            {
                // Id 4 is the one case that returns a progress dialog rather than an alert.
                return LptProgressDialog.showDialog(this, "", getString(R.string.dialog_card_upload_photo), true, true);
            }
        }
        
        HoloDialog dialog = new HoloDialog(context);
        dialog.setMessageRes(message);
        dialog.setIconResource(R.drawable.ic_alert_photo);
        // Not cancelable, so the alert closes only through its positive button.
        dialog.setCancelable(false);
        dialog.setDefaultPositiveButton();
        returnDialog = dialog;
        return returnDialog;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across re-creation while the camera app is in front.
        outState.putParcelable("captured_image_uri", imageUri);
        outState.putBoolean("using_file_path", usingFilePath);        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array arrives when the request is interrupted; no action is resumed
        // then.
        if (permissions.length == 0) return;

        switch(requestCode) {
            case 102:
            {
                // Checks the current permission state rather than grantResults, so the action runs
                // only if the permission is held now.
                if (LptUtil.hasPermission(LptUtil.getStoragePermission())) {
                    selectPhotoFromGallery();
                }
                break;
            }

            case 101:
            {
                // The camera starts only when both the camera permission and the storage
                // permission from LptUtil.getStoragePermission are held.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && LptUtil.hasPermission(LptUtil.getStoragePermission()))
                {
                    launchCamera();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Request code 11 brings the picked image's content Uri back to onActivityResult through
     * result.getData().
     */
    private void selectPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 11);
    }

    public void onDismissOverlayClick(View v)
    {
        // Hides the guidelines overlay for the rest of this screen's life.
        findViewById(R.id.photo_no_no_overlay).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared GenericImageManager cache once this screen is destroyed.
        GenericImageManager.instance.clearCache();
    }    
}
