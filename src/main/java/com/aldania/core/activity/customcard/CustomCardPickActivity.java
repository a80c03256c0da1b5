/*
 * Shows the card choice screen: a looping cross-fade of background images behind a custom-photo
 * option, a standard-card button and the custom card price. TickHandler posts itself a message
 * every 200 ms. Each tick calls advanceAnimation, which blends two stacked alpha layers and, after
 * 21 steps, swaps the next bitmap into the layer that has faded out. onPause stops the loop, frees
 * the bitmaps and sets needsBitmapReload, and onResume decodes them again and restarts the ticks,
 * so bitmaps, imageIndex, backIndex and tickCount are state shared between the lifecycle methods
 * and the handler. The price comes from CustomCardPricePacket.cache or, when that must be
 * refetched, from a load whose result arrives in onServiceEvent.
 */
package com.aldania.core.activity.customcard;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptAlphaLinearLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GenericImageManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.packets.CustomCardPricePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;

public class CustomCardPickActivity extends BaseActivity {

    /**
     * Runs the animation through messages on the thread that created it, which is the main thread
     * since onCreate builds it. It holds the activity weakly so delayed messages still queued
     * don't keep a finished activity in memory.
     */
    public static class TickHandler extends Handler
    {
        public final WeakReference<CustomCardPickActivity> activityRef;

        public TickHandler(CustomCardPickActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            CustomCardPickActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }
            // A message queued before onPause ends here without posting another, which stops the
            // loop until onResume posts a new one.
            if (activity.paused)
            {
                return;
            }

            // tickCount runs from 0 to 21, so one cycle is 22 ticks of 200 ms, about 4.4 seconds
            // per image; tick 21 swaps the image and restarts the count at 0.
            if (activity.tickCount >= 21)
            {
                advanceAnimation(activity, activity.tickCount);
                activity.tickCount = 0;
                sendEmptyMessageDelayed(0, 200);
            }
            else
            {
                advanceAnimation(activity, activity.tickCount);
                ++activity.tickCount;
                sendEmptyMessageDelayed(0, 200);
            }
        }
    }

    /**
     * Both image sets have three entries, so the modulo by LANDSCAPE_IMAGES.length in
     * advanceAnimation and onResume fits either set.
     */
    public static final Integer[] LANDSCAPE_IMAGES = {
            R.drawable.ic_card_picture1,
            R.drawable.ic_card_picture2,
            R.drawable.ic_card_picture3
    };

    public static final Integer[] PEOPLE_IMAGES = {
            R.drawable.people_card_1,
            R.drawable.people_card_2,
            R.drawable.people_card_3
    };

    public AccountDataManager accountDataManager;
    public UserState userState;
    public UserDataManager dataManager = null;
    /**
     * Decoded images of the selected set, in array order; imageIndex indexes into this list.
     */
    public ArrayList<Bitmap> bitmaps;
    public boolean isGuest;
    public TickHandler tickHandler;
    /**
     * Set by onPause after the bitmaps are recycled, so the next onResume decodes them again.
     */
    public boolean needsBitmapReload = false;
    public final ImageView[] backgroundImages = new ImageView[2];
    public final LptAlphaLinearLayout[] alphaLayers = new LptAlphaLinearLayout[2];
    public Interpolator interpolator;
    public boolean paused = false;
    public int tickCount = 0;
    public int imageIndex = 0;
    /**
     * Index of the layer that fades out during the current cycle; at tick 21 that layer, now
     * transparent, receives the next image and backIndex flips to the other layer.
     */
    public int backIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_card_pick);
        this.titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);

        dataManager = CoreServices.getUserDataManager();
        userState = CoreServices.getUserState();
        // Listeners added here are removed in onDestroy, not onStop, so price events can arrive
        // while this screen is in the background.
        dataManager.addListener(this);

        accountDataManager = dataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        // Guests get the logout confirmation on back and a different title bar option.
        isGuest = !dataManager.isRegistrationComplete();

        loadBitmaps();

        // Title bar setup
        this.titleBar.setDoneHeaderResOptions(R.string.registration_card_order_card, false, !isGuest); 

        backgroundImages[0] = (ImageView)findViewById(R.id.img_background1);
        backgroundImages[1] = (ImageView)findViewById(R.id.img_background2);

        alphaLayers[0] = (LptAlphaLinearLayout)findViewById(R.id.layout_alpha1);
        alphaLayers[1] = (LptAlphaLinearLayout)findViewById(R.id.layout_alpha2);

        // Needs at least three decoded bitmaps: the first layer starts on image 1, the second on
        // image 2, and imageIndex is 1 to match.
        backgroundImages[0].setImageBitmap(bitmaps.get(1));
        backgroundImages[1].setImageBitmap(bitmaps.get(2));
        imageIndex = 1;
        // A factor of 1.0 makes the curve t squared, so each fade starts slowly and speeds up.
        interpolator = new AccelerateInterpolator(1.0f);

        // Created here but not started; onResume sends the first tick.
        tickHandler = new TickHandler(this);

        findViewById(R.id.layout_custom).setOnClickListener(new CustomPhotoClickListener(this)); 

        this.findViewById(R.id.btn_standard).setOnClickListener(new StandardCardClickListener(this));

        GdcCache costCache = CustomCardPricePacket.cache;
        // A stale cache triggers a load whose result reaches onServiceEvent; a fresh one shows its
        // price at once.
        if(costCache.shouldFetch())
        {
            showProgressDialog(R.string.dialog_loading_msg);
            this.accountDataManager.loadCustomCardPrice(this);
        }
        else
        {
            Money cardPrice = ((MonthFeeResponse) costCache.get()).FeeAmount;
            showPrice(cardPrice);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // False on the first resume, because onCreate has already decoded the bitmaps.
        if (this.needsBitmapReload)
        {
            this.needsBitmapReload = false;

            loadBitmaps();

            // Show the appropriate default image
            backgroundImages[0].setImageBitmap(bitmaps.get(imageIndex));
            backgroundImages[1].setImageBitmap(
                    bitmaps.get((imageIndex + 1) % LANDSCAPE_IMAGES.length));
        }

        // The first tick runs 200 ms later with tickCount at 0, so a fade cut short by a pause
        // starts over from the beginning.
        tickHandler.sendEmptyMessageDelayed(0, 200);
        tickCount = 0;

        paused = false;
    }

    /**
     * Load the appropriate landscape (or people) image into memory based on ab test segmentation.
     */
    public final void loadBitmaps()
    {
        // Initialize resources
        Resources res = getResources();

        // Setup our drawable handles
        this.bitmaps = new ArrayList<>();

        // The A/B bucket from UserState picks the image set, and any bucket other than the two
        // named ones falls back to landscapes.
        Integer[] landscapeImages = null;
        // Assign drawables based on A/B Test bucket
        switch (userState.getCustomCardABTest())
        {
            case LandscapeImages:
                landscapeImages = LANDSCAPE_IMAGES;
                break;
            case PeopleImages:
                landscapeImages = PEOPLE_IMAGES;
                break;
            default:
                landscapeImages = LANDSCAPE_IMAGES;
                break;
        }

        for(int imageResourceId : landscapeImages)
        {
            // Each image is decoded in full from resources; onPause recycles them all to free that
            // memory.
            Bitmap bitmap = BitmapFactory.decodeResource(res, imageResourceId);
            this.bitmaps.add(bitmap);
        }
    }

    @Override
    public void onServiceEvent(int eventType, final int errorCode,
                               final Object data)
    {
        switch(eventType)
        {
            case 40:
            {
                // Runs on the UI thread because showPrice and the dialog touch views.
                this.runOnUiThread(new Runnable()
                {
                    public     void run()
                    {
                        dismissProgressDialog();
                        // custom card price loaded
                        if(errorCode == 58)
                        {
                            MonthFeeResponse response = (MonthFeeResponse)data;
                            showPrice(response.FeeAmount);
                        }
                        // loading failed, fall back to the default fee
                        else if(errorCode == 59)
                        {
                            showPrice(dataManager.getDefaultFeeAmount());
                        }
                    }
                });
            }
        }
    }

    /**
     * Update the price of the custom card.
     * @param cardPrice The new price.
     */
    public final void showPrice(Money cardPrice)
    {
        // Writes the formatted price into txt_amount inside layout_amount, then sets the matching
        // help line below it.
        View priceLayout = findViewById(R.id.layout_amount);
        TextView txtAmount = (TextView)priceLayout.findViewById(R.id.txt_amount);
        txtAmount.setText(LptUtil.formatMoney(cardPrice));

        TextView txtPriceHelp = (TextView)findViewById(R.id.txt_price_help);
        if (cardPrice.toBigInteger() == BigInteger.valueOf(0))
        {
            txtPriceHelp.setText(R.string.registration_card_choose_help_3);
        }
        else
        {
            // The help_2 template receives the price's whole-number value from toBigInteger as its
            // format argument.
            txtPriceHelp.setText(
                    getString(R.string.registration_card_choose_help_2,
                            cardPrice.toBigInteger()));
        }
    }

    @Override
    public void onBackPressed()
    {
        if(isGuest)
        {
            // Guests can't leave this screen with back; they get the logout confirmation, built by
            // buildDialog under id 1914.
            showAlertDialog(1914);
        }
        else 
        {
            super.onBackPressed();
        }
    }

    @Override
    public Dialog buildDialog(int id)
    {
        if(id == 1914)
        {
            HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(R.string.dialog_logout_confirm);
            dialog.setPositiveButton(R.string.log_out, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Confirming starts LogoutUserActivity.
                    Intent intent = new Intent(CustomCardPickActivity.this, LogoutUserActivity.class);
                    CustomCardPickActivity.this.startActivity(intent);
                }
            });
            dialog.setNegativeButton(R.string.go_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            });
            return dialog;
        }
        // Every id other than 1914 yields no dialog.
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GenericImageManager.instance.clearCache();
        // Balances the two addListener calls made in onCreate.
        this.dataManager.listeners.remove(this);
        this.accountDataManager.listeners.remove(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Need to reload bitmaps when we come back
        this.needsBitmapReload = true;

        // Dismiss dialog if showing
        this.dismissProgressDialog();

        // Stop hogging the cpu and our memory
        this.paused = true;
        // Drops the pending tick; the paused flag stops any message that is already being handled.
        tickHandler.removeMessages(0);

        // Null Image resources. They will be re-assigned upon resume as needed
        for(ImageView image: this.backgroundImages)
        {
            // Views are cleared before the bitmaps are recycled, so no view is left drawing a
            // recycled bitmap.
            if(image != null)
                image.setImageBitmap(null);
        }

        // Destroy our bitmaps
        for(Bitmap bitmap: bitmaps)
        {
            bitmap.recycle();
        }
        // A fresh empty list stands until onResume decodes the images again.
        bitmaps = new ArrayList<>();
    }

    // Cross-fades the two background layers; on the last tick the next image is swapped in
    public static void advanceAnimation(CustomCardPickActivity activity, int tickCount)
    {
        // The last tick of a cycle: the next image goes into the back layer, whose alpha is set to
        // 0, and the other layer, now fully opaque, becomes the one that fades out next.
        if (tickCount == 21)
        {
            activity.imageIndex = (activity.imageIndex + 1) % LANDSCAPE_IMAGES.length;
            activity.backgroundImages[activity.backIndex].setImageBitmap(
                    activity.bitmaps.get(activity.imageIndex));
            activity.alphaLayers[activity.backIndex].setAlpha(0);
            activity.backIndex = (activity.backIndex + 1) % activity.backgroundImages.length;
        }
        else
        {
            // Reads activity.tickCount, which equals the argument because the handler passes it.
            // At tick 10, 10/21 ≈ 0.476 and squared ≈ 0.227, so the back layer gets alpha
            // (int)(0.773*255) = 197 and the other layer 57.
            float progress = activity.interpolator.getInterpolation(activity.tickCount / (float)21);
            activity.alphaLayers[activity.backIndex].setAlpha((int)((1.0 - progress) * 255.0));
            activity.alphaLayers[(activity.backIndex + 1) % activity.backgroundImages.length]
                    .setAlpha((int)(progress * 255.0));
        }
    }

    public static class CustomPhotoClickListener implements View.OnClickListener {
        public final CustomCardPickActivity activity;
        
        public CustomPhotoClickListener(CustomCardPickActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the photo option screen, with CLEAR_TOP reusing an existing instance in the
            // task.
            Intent intCustomCardRead = new Intent(this.activity, CustomCardOptionActivity.class);
            intCustomCardRead.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intCustomCardRead);
        }
    }

    public static class StandardCardClickListener implements View.OnClickListener {
        public final CustomCardPickActivity activity;
        
        public StandardCardClickListener(CustomCardPickActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intCustomCardConfirm = new Intent(this.activity, CustomCardConfirmActivity.class);
            // free_card set to true tells the confirm screen the standard card was chosen.
            intCustomCardConfirm.putExtra("free_card", true);
            intCustomCardConfirm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intCustomCardConfirm); 
        }
    }
}
