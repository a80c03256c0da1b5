/*
 * Shows a cached check image full-screen, rotated a quarter turn, and closes on any touch. The
 * intent extras give the image type (front side if absent), the reference id and whether it is a
 * paper check. Together these look up a local file path from the account data manager. An empty
 * path or the failure marker string leaves the image view blank.
 */
package com.aldania.core.activity.dashboard;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class DashBoardTransactionCheckImageActivity extends BaseActivity
{
    public ImageView checkImageView;
    public FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;
    public String imageReferenceId = "";
    public boolean isPaperCheckImage = false;

    /**
     * Leaving plays the help_outro exit animation with no enter animation for the screen
     * underneath.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.help_outro);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_transaction_check_image, 4);
        checkImageView = (ImageView)findViewById(R.id.check_image);
        checkImageView.setOnTouchListener(
            new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    finish();
                    return true;
                }
            });
        final int imageTypeInt = getIntent().getIntExtra("check_image_type", FundingImageTypeEnum.Front.value());
        imageReferenceId = getIntent().getStringExtra("image_reference_id");
        imageType = FundingImageTypeEnum.findByAbbr(imageTypeInt);
        isPaperCheckImage = getIntent().getBooleanExtra("paper_check_image", false);
        final String imagePath = CoreServices.getInstance().getUserDataManager().getAccountDataManager().getCachedImagePath(imageReferenceId, imageType, isPaperCheckImage);
        if (!LptUtil.isEmptyString(imagePath) && !imagePath.equals("check image fetch failed"))
        {
            // The decoded bitmap is rotated 90 degrees into a new filtered bitmap, and the
            // unrotated source is recycled once the copy exists. A null decode leaves the view
            // empty.
            Bitmap bitmap = LptUtil.decodeBitmap(this, imagePath, 480000);
            if (bitmap != null)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                checkImageView.setImageBitmap(rotatedBitmap);
            }
        }
    }
}
