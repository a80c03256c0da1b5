/*
 * Shows the fortune teller's opening screen. It plays a short dog video on a surface and starts
 * loading budget items and affordability limits in the background. Tapping the dog moves on to the
 * amount screen. A tap made before loading ends only shows a progress dialog; onServiceEvent later
 * clears loadingPending on result code 12 or 13 and replays the tap. The video starts only after
 * both preparation and a non-zero video size have been reported, tracked by two flags that are
 * reset whenever the player is released. If the cached budget item list is empty, a dialog offers
 * to open the budget list instead.
 */
package com.aldania.core.activity.fortuneteller;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.budget.BudgetReminderListActivity;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.budget.packets.GetBudgetItemsByDatePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Acts as its own listener for the media player, the video surface and the budget manager, so
 * every callback lands on this one instance.
 */
public class FortuneTellerMainActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
                SurfaceHolder.Callback, ILptServiceListener {

    private BudgetDataManager budgetDataManager = null;
    private UserDataManager userDataManager = null;
    /**
     * Set once in onCreate from the cached budget items; onResume reads it to choose the prompt
     * text.
     */
    private boolean hasBudgetItems = false;
    /**
     * True from the start of loading until a result code 12 or 13 arrives; while true, a tap shows
     * the progress dialog and does not navigate.
     */
    boolean loadingPending;
    /**
     * Remembers a tap made while loading, so onServiceEvent can carry it out once loading ends.
     */
    private boolean fortuneRequested;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    /**
     * Playback starts only when this and videoSizeKnown are both true, from whichever of the two
     * callbacks reports second.
     */
    private boolean videoPrepared = false;
    private boolean videoSizeKnown = false;

    SurfaceView dogSurface;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_main);

        userDataManager = CoreServices.getUserDataManager();
        budgetDataManager = CoreServices.instance.budgetDataManager;

        // Registered before the request so a fast result still reaches onServiceEvent; removed
        // again in onDestroy.
        budgetDataManager.addListener(this);

        // Start fetching the data so it has time to load in the background.
        loadingPending = true;
        fortuneRequested = false;
        // Both requests use the primary account id, and their results arrive through
        // onServiceEvent.
        budgetDataManager.getBudgetItemsByDate(this, userDataManager.getPrimaryAccountId());
        budgetDataManager.canIAffordItLimits(this, userDataManager.getPrimaryAccountId());

        titleBar.setRightImageButton(R.string.fortune_teller_title, R.drawable.ic_header_faq, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelpClicked(v);
            }
        });

        dogSurface = (SurfaceView) findViewById(R.id.fortune_teller_dog_main);
        dogSurface.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onAskFortuneTellerClick(null);
            }
        });

        surfaceHolder = dogSurface.getHolder();
        surfaceHolder.addCallback(this);
        // Marks the surface for a producer that pushes its own buffers, as video playback needs on
        // older platforms.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Reads the cache as it stands at this moment; it does not wait for the request started
        // above.
        ArrayList<BudgetItem> items = GetBudgetItemsByDatePacket.cache.get();

        hasBudgetItems = !LptUtil.isEmpty(items);
        if (!hasBudgetItems) {
            // Dialog id 2 is the only one buildDialog builds; other ids yield null.
            showAlertDialog(2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With items, the subtext is shown under the "should you buy" prompt; without them, the
        // subtext is hidden and the plain ask prompt is used.
        if (hasBudgetItems) {
            findViewById(R.id.fortune_teller_prompt_subtext).setVisibility(View.VISIBLE);
            LptTextView textView = ((LptTextView) findViewById(R.id.fortune_teller_prompt));
            textView.setText(R.string.fortune_teller_should_you_buy);
        } else {
            findViewById(R.id.fortune_teller_prompt_subtext).setVisibility(View.GONE);
            LptTextView textView = ((LptTextView) findViewById(R.id.fortune_teller_prompt));
            textView.setText(R.string.fortune_teller_ask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes this activity out of the manager's listener list, so later service events no
        // longer reach the finished screen.
        budgetDataManager.listeners.remove(this);
        // The player may already be null after onPause; releasePlayer then does nothing.
        releasePlayer();
        resetVideoFlags();
    }

    @Override
    public void onBackPressed() {
        // The mask view is made visible before the default back handling runs.
        showMask();
        super.onBackPressed();
    }

    /**
     * Called with an id through showAlertDialog. Id 2 builds a cancelable dialog: its positive
     * button opens the budget list and then cancels the dialog, and its negative button only
     * dismisses it so the user stays here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final Dialog buildDialog(int id) {
        final HoloDialog dlgMax;
        switch (id) {
            case 2:
                dlgMax = new HoloDialog(this);
                dlgMax.setMessageRes(R.string.fortune_teller_check_your_budget);
                dlgMax.setCancelable(true);
                dlgMax.setPositiveButton(R.string.fortune_teller_build_out_my_budget, new View.OnClickListener() {
                    public void onClick(View view) {
                        onBuildBudget(null);
                        dlgMax.cancel();
                    }
                });
                dlgMax.setNegativeButton(R.string.fortune_teller_use_fortune_teller, LptUtil.dismissListener(dlgMax));
                break;
            default:
                return null;
        }
        return dlgMax;
    }

    private void showMask() {
        View mask = findViewById(R.id.image_mask);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * The view argument is never read; both the surface click and onServiceEvent pass null.
     */
    public void onAskFortuneTellerClick(View view) {
        fortuneRequested = true;
        FlurryManager.getInstance().logEvent("Fortune Teller: Read My Fortune", null);
        // While loading, only a progress dialog is shown; fortuneRequested makes the end of the
        // loading dismiss it and advance to the amount screen.
        if (loadingPending) {
            showProgressDialog(R.string.dialog_loading_msg);
        } else {
            Intent i = new Intent(FortuneTellerMainActivity.this, FortuneTellerAmountActivity.class);
            // CLEAR_TOP removes any screens above an existing amount screen, and finish then takes
            // this screen off the stack.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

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
        LptUtil.openFaq(this, getString(R.string.faq_fortuneteller), true);
    }

    /**
     * Nulling the field makes a second call, such as onPause followed by onDestroy, a no-op.
     */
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

    /**
     * Playback starts at once, but the surface background is removed only 300 ms after the start
     * call.
     */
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
        // A zero width or height means the size is not known yet, so the call is ignored and the
        // flag stays false.
        if (width == 0 || height == 0) {
            return;
        }

        videoSizeKnown = true;
        // videoSizeKnown has just been set, so this starts playback only if preparation was
        // already reported.
        if (videoPrepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        videoPrepared = true;

        // videoPrepared has just been set, so this starts playback only if a non-zero size was
        // already reported.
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
        // Each new surface gets a new player with fresh flags, since onPause released the previous
        // one.
        resetVideoFlags();
        try {
            // Builds an android.resource URI from the package name and the raw resource id of the
            // entry video.
            Uri videoPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.dog_entry);
            player = new MediaPlayer();
            player.setDataSource(FortuneTellerMainActivity.this, videoPath);
            player.setDisplay(surfaceHolder);
            player.prepare();
            player.setOnPreparedListener(FortuneTellerMainActivity.this);
            player.setOnVideoSizeChangedListener(FortuneTellerMainActivity.this);
        } catch (Exception e) {
            Logging.error("error: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause, and surfaceCreated builds a new one whenever a
        // surface is created.
        releasePlayer();
        resetVideoFlags();
    }

    @Override
    public final void onServiceEvent(final int serviceIdx, final int resultCode, Object data) {
        // Flags and dialogs are touched only on the UI thread, so the handling is posted there
        // whatever thread delivers the event.
        runOnUiThread(new Runnable() {
            public void run() {
                // the budget service finished loading
                if (serviceIdx == 15) {
                    switch (resultCode) {
                        // Result codes 12 and 13 (the affordability limits the amount screen
                        // reads) both end loading, and a tap made meanwhile is carried out; any
                        // other code leaves loadingPending set.
                        case 12:
                        case 13:
                            loadingPending = false;
                            // The tap is replayed with loadingPending now false, so it goes
                            // straight to the amount screen.
                            if (fortuneRequested) {
                                dismissProgressDialog();
                                onAskFortuneTellerClick(null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
