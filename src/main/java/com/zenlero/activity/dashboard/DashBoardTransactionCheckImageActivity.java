/*
 * Shows a stored check image full screen. onCreate reads the image type, reference id and
 * paper-check flag from the launching intent, asks the account data manager for the image's file
 * path, decodes it, rotates it a quarter turn and puts it in the image view. Any touch on the
 * image closes the screen, and finish replaces the default exit animation.
 */
package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.app.resources.AnimationRes;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.extension.AbstractTitleBar$HeaderType;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class DashBoardTransactionCheckImageActivity extends BaseActivity {

    /**
     * Only a starting value: onCreate always replaces it with the type looked up from the intent's
     * integer extra.
     */
    private FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;
    /**
     * Overwritten by getStringExtra, which gives null when the launching intent has no such extra.
     */
    private String imageReferenceId = "";
    private ImageView checkImageView;
    boolean paperCheckImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupLayout(LayoutIds.activity_transaction_check_image, AbstractTitleBar$HeaderType.NONE);

        checkImageView = (ImageView) findViewById(IdRes.check_image);
				
				/* After Selecting to see the full view of the image. Click anywhere on image view area, it will quit the 
				 * this full view.
				*/
        checkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event reaching the view calls finish, so the first one delivered
                // (normally the press) closes the screen.
                finish();
                // Returning true consumes the event so no other touch handling runs.
                return true;
            }
        });

        // collecting the params passed with the intent
        Intent intent = getIntent();
        // With no extra, the default is Front's own value, so the lookup below resolves to Front.
        int checkImageType = intent.getIntExtra("check_image_type", FundingImageTypeEnum.Front.value());
        imageReferenceId = intent.getStringExtra("image_reference_id");
        imageType = FundingImageTypeEnum.findByAbbr(checkImageType);
        paperCheckImage = intent.getBooleanExtra("paper_check_image", false);

        // setting the image(Check) in the view
        String filePath = CoreServices.instance.userDataManager.getAccountDataManager()
                .getFundingImagePath(imageReferenceId, imageType, paperCheckImage);
        // A null or empty path, or the failure marker string, leaves the image view empty instead
        // of decoding a missing file.
        if (!LptUtil.isNullOrEmpty(filePath) && !filePath.equals("check image fetch failed")) {                        //set the downloaded file when response is success
            Bitmap bitmap = LptUtil.decodeBitmap(this, filePath, 480000);
            // Decoding can return null; in that case nothing is shown.
            if (bitmap != null) {
                // rotate the image by 90 degrees
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // The 90-degree matrix swaps the dimensions, so a 600x300 source gives a 300x600
                // result; true turns on filtering while transforming.
                Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                // The rotation makes the result a separate bitmap, so the decoded original can be
                // freed once the copy exists.
                bitmap.recycle();
                checkImageView.setImageBitmap(resultBitmap);
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this exit: no animation for the
        // screen returning, help_outro for this one leaving.
        overridePendingTransition(0, AnimationRes.help_outro);
    }
}
