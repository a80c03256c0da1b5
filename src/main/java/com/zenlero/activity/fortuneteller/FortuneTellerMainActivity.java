package com.zenlero.activity.fortuneteller;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.RawResources;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.budget.BudgetReminderListActivity;
import com.zenlero.data.gdc.BudgetItem;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptTextView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.managers.BudgetDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.budget.packets.GetBudgetItemsByDatePacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

public class FortuneTellerMainActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
                SurfaceHolder.Callback, ILptServiceListener {

    private BudgetDataManager budgetDataManager = null;
    private UserDataManager userDataManager = null;
    private boolean hasBudgetItems = false;
    boolean loadingPending;
    private boolean fortuneRequested;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private boolean videoPrepared = false;
    private boolean videoSizeKnown = false;

    SurfaceView dogSurface;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_fortune_teller_main);

        userDataManager = CoreServices.instance.userDataManager;
        budgetDataManager = CoreServices.instance.budgetDataManager;

        // Registered before the request so a fast result still reaches onServiceResult; removed
        // again in onDestroy.
        budgetDataManager.addListener(this);

        // Start fetching the data so it has time to load in the background.
        loadingPending = true;
        fortuneRequested = false;
        budgetDataManager.requestBudgetItems(this, userDataManager.getPrimaryAccountId());

        titleBar.configureWithRightButton(StringRes.fortune_teller_title, DrawableResources.ic_header_faq, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelpClicked(v);
            }
        });

        dogSurface = (SurfaceView) findViewById(IdRes.fortune_teller_dog_main);
        dogSurface.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onAskFortuneTellerClick(null);
            }
        });

        surfaceHolder = dogSurface.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Reads whatever is cached now, not the result of the request just made, so the first
        // visit may show the dialog even if items then load.
        ArrayList<BudgetItem> items = GetBudgetItemsByDatePacket.cache.get();

        hasBudgetItems = !LptUtil.isEmpty(items);
        if (!hasBudgetItems) {
            // Dialog id 2 is the only one createDialog builds; other ids yield null.
            presentDialog(2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryManager.startSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prompt text reflects hasBudgetItems, which is set once in onCreate and not updated by
        // the later load.
        if (hasBudgetItems) {
            findViewById(IdRes.fortune_teller_prompt_subtext).setVisibility(View.VISIBLE);
            LptTextView textView = ((LptTextView) findViewById(IdRes.fortune_teller_prompt));
            textView.setText(StringRes.fortune_teller_should_you_buy);
        } else {
            findViewById(IdRes.fortune_teller_prompt_subtext).setVisibility(View.GONE);
            LptTextView textView = ((LptTextView) findViewById(IdRes.fortune_teller_prompt));
            textView.setText(StringRes.fortune_teller_ask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        budgetDataManager.removeListener(this);
        releasePlayer();
        resetVideoFlags();
    }

    @Override
    public void onBackPressed() {
        showMask();
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dlgMax;
        switch (id) {
            case 2:
                dlgMax = new HoloDialog(this);
                dlgMax.setMessageRes(StringRes.fortune_teller_check_your_budget);
                dlgMax.setCancelable(true);
                dlgMax.setPositiveButton(StringRes.fortune_teller_build_out_my_budget, new View.OnClickListener() {
                    public void onClick(View view) {
                        onBuildBudget(null);
                        // Cancels the dialog after starting the budget screen so this screen stays
                        // underneath.
                        dlgMax.cancel();
                    }
                });
                dlgMax.setNegativeButton(StringRes.fortune_teller_use_fortune_teller, LptUtil.dismissListener(dlgMax));
                break;
            default:
                return null;
        }
        return dlgMax;
    }

    private void showMask() {
        View mask = findViewById(IdRes.image_mask);
        mask.setVisibility(View.VISIBLE);
    }

    public void onAskFortuneTellerClick(View view) {
        fortuneRequested = true;
        FlurryManager.logEvent("Fortune Teller: Read My Fortune");
        // While loading, only a progress dialog is shown; fortuneRequested is set but the shown
        // code does not advance to the amount screen when loading ends.
        if (loadingPending) {
            showProgressDialog(StringRes.dialog_loading_msg);
        } else {
            Intent i = new Intent(FortuneTellerMainActivity.this, FortuneTellerAmountActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            // Mask hides the surface while the next screen opens and the player is released.
            showMask();

            finish();
        }

    }

    public void onBuildBudget(View view) {
        Intent intent = new Intent(FortuneTellerMainActivity.this, BudgetReminderListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public void onHelpClicked(View view) {
        LptUtil.openFaq(this, StringRes.faq_fortuneteller);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void resetVideoFlags() {
        videoPrepared = false;
        videoSizeKnown = false;
    }

    private void startVideoPlayback() {
        dogSurface.postDelayed(new Runnable() {
            public void run() {
                dogSurface.setBackgroundResource(0);
            }
        }, 300);
        player.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }

        videoSizeKnown = true;
        // Both the prepared flag and a non-zero size are required; whichever callback comes last
        // starts playback.
        if (videoPrepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        videoPrepared = true;

        if (videoPrepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface builds a fresh player, so stale flags from a released one must not
        // start playback.
        resetVideoFlags();
        try {
            Uri videoPath = Uri.parse("android.resource://" + getPackageName() + "/" + RawResources.dog_entry);
            player = new MediaPlayer();
            player.setDataSource(FortuneTellerMainActivity.this, videoPath);
            player.setDisplay(surfaceHolder);
            // prepare() blocks; listeners are set after it, so onPrepared may not be delivered for
            // this call.
            player.prepare();
            player.setOnPreparedListener(FortuneTellerMainActivity.this);
            player.setOnVideoSizeChangedListener(FortuneTellerMainActivity.this);
        } catch (Exception e) {
            Logging.error("error: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
        resetVideoFlags();
    }

    @Override
    public final void onServiceResult(final int serviceIdx, final int resultCode, Object data) {
        // Service results may arrive off the UI thread, so the flag is changed on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // the budget service finished loading
                if (serviceIdx == 15) {
                    switch (resultCode) {
                        // Result codes 12 and 13 both end loading; any other code leaves
                        // loadingPending set.
                        case 12:
                        case 13:
                            loadingPending = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
