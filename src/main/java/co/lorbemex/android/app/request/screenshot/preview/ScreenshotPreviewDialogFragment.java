/*
 * Runs the preview step of the screenshot smart action. onCreate builds a
 * DefaultScreenshotPreviewPresenter from the local repository, the current upload repository and
 * this fragment as its view, and registers a local receiver for the two screenshot conversion
 * results. onResume starts the presenter, which then drives the image view through showBitmap and
 * setScreenshotVisible. Retake finishes the host activity and sends the same two broadcasts as the
 * confirm step. Send clears the ongoing smart action and, once per presenter, saves the bitmap to
 * the cache directory and passes it to the upload repository. The receiver is unregistered in
 * onDestroy, and the image view is released in onDestroyView.
 */
package co.lorbemex.android.app.request.screenshot.preview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.Attachment;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DefaultScreenshotPreviewPresenter;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FileUtils;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ScreenshotPreviewPresenter;
import co.lorbemex.android.ScreenshotPreviewView;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UploadRepository2;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallDialogFragment;
import co.lorbemex.android.app.call.incall.InCallFragment;
import co.lorbemex.android.app.call.scheduled.call.ScheduledCallDialogFragment;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.List;

/**
 * The dialog shows users the screenshot that they just took after selecting the screenshot smart action.
 * If it's acceptable, the user can send the screenshot, otherwise retake it.
 */
public class ScreenshotPreviewDialogFragment extends BaseDialogFragment implements ScreenshotPreviewView {

    /**
     * Assigned in onCreate only when a context is available; the listeners, onResume and the
     * receiver cast it to DefaultScreenshotPreviewPresenter to reach fields such as screenshot,
     * uploadRepository and isScreenshotSent.
     */
    public ScreenshotPreviewPresenter presenter;
    /**
     * Set in onCreateDialog and nulled in onDestroyView so the fragment does not hold the dialog's
     * view; setScreenshotVisible returns early while it is null.
     */
    public ImageView screenshotView;

    @Keep
    public ScreenshotPreviewDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        // Without a context, neither repository nor the broadcast manager can be obtained, so
        // setup stops before the presenter and receiver exist.
        if (context == null) {
            return;
        }

        presenter = new DefaultScreenshotPreviewPresenter(
                context,
                LocalRepository.getInstance(context, UjetConfig.instance),
                UjetInternal.getCurrentUploadRepository(context),
                this);

        // Both conversion outcomes go to one receiver, and the local broadcast manager keeps it
        // registered until onDestroy removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.screenshot.converted");
        filter.addAction("co.lorbemex.broadcast.screenshot.convert_failed");
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_screenshot_preview;
        DialogBuilder describedBuilder = builder
                .setTitle(R.string.ujet_screenshot_title)
                .setDescription(R.string.ujet_screenshot_preview_description);
        // The dialog width is worked out by toPx from 1.0F, and the dialog is centred.
        describedBuilder.width = toPx(1.0F);
        describedBuilder.gravity = Gravity.CENTER;
        // Marked not cancelable, so leaving the preview goes through the retake or send handlers.
        Dialog dialog = describedBuilder
                .setCancelable(false)
                .create();

        FancyButton btnRetake = (FancyButton) dialog.findViewById(R.id.retake);
        ViewStyler.styleCancelButton(getStyle(), btnRetake);
        btnRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm dialog, retake does not dismiss this dialog itself; it
                // finishes the host activity while attached and then always sends the
                // delayed-return and screenshot broadcasts.
                DefaultScreenshotPreviewPresenter previewPresenter = (DefaultScreenshotPreviewPresenter) presenter;
                if (previewPresenter.view.isViewAdded()) {
                    previewPresenter.view.finishActivity();
                }
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET");
                LocalBroadcastManager.getInstance(previewPresenter.context.getApplicationContext()).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(previewPresenter.context)
                        .sendBroadcast(new Intent("co.lorbemex.broadcast.smart_action.screenshot"));
            }
        });

        FancyButton btnSend = (FancyButton) dialog.findViewById(R.id.send);
        ViewStyler.stylePrimaryButton(getStyle(), btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultScreenshotPreviewPresenter previewPresenter = (DefaultScreenshotPreviewPresenter) presenter;
                // The ongoing smart action is cleared on every tap, before the already-sent check.
                previewPresenter.localRepository.clearOngoingSmartAction();
                // isScreenshotSent lives on the presenter and is set before any upload work, so a
                // later tap only logs. For example, if the first tap finds no bitmap and cancels,
                // a second tap still takes the already-sent branch.
                if (previewPresenter.isScreenshotSent) {
                    Logger.debug("Already sent a screenshot");
                } else {
                    previewPresenter.isScreenshotSent = true;
                    Bitmap screenshot = previewPresenter.screenshot;
                    // When there is no bitmap, the presenter's cancel path runs instead of an
                    // upload.
                    if (screenshot == null) {
                        Logger.warn("Can't send empty screenshot");
                        previewPresenter.cancel();
                    } else {
                        UploadRepository2 uploadRepository = previewPresenter.uploadRepository;
                        // With no upload repository, nothing is saved or broadcast.
                        if (uploadRepository != null) {
                            // At the attachment limit, no local id is allocated and no file is
                            // written; a Screenshot media intent is broadcast with 0 in place of
                            // an id.
                            if (uploadRepository.hasReachedLimit()) {
                                LocalBroadcastManager.getInstance(uploadRepository.context)
                                        .sendBroadcast(ViewStyler.createMediaIntent(Attachment.Type.Screenshot, 0));
                            } else {
                                // The local id is taken before saving because getFileName(localId)
                                // names the cached file, and the same id is then passed to the
                                // upload.
                                int localId = uploadRepository.nextLocalId();
                                String path = FileUtils.saveBitmap(uploadRepository.context.getCacheDir(),
                                        uploadRepository.getFileName(localId), screenshot);
                                // A null path means saving the bitmap failed; the intent then
                                // carries the type Photo and the id just allocated, unlike the
                                // limit case, which uses 0.
                                if (path == null) {
                                    LocalBroadcastManager.getInstance(uploadRepository.context)
                                            .sendBroadcast(ViewStyler.createMediaIntent(Attachment.Type.Photo, localId));
                                } else {
                                    // Hands the cached file path and its local id to the upload
                                    // repository as a Screenshot attachment.
                                    uploadRepository.upload(path, localId, Attachment.Type.Screenshot, 1, false);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Looked up last; it is in place before onResume, because onCreateDialog runs before the
        // fragment resumes.
        screenshotView = (ImageView) dialog.findViewById(R.id.screenshot);

        return dialog;
    }


    @Override
    public void onResume() {
        // The presenter starts on every resume, after screenshotView exists, so its calls to
        // showBitmap and setScreenshotVisible reach a live view.
        super.onResume();

        ((DefaultScreenshotPreviewPresenter) presenter).start();
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        screenshotView.setImageBitmap(bitmap);
    }

    @Override
    public Fragment findOtherFragment() {
        // getFragmentManager() returns null while the fragment is not associated with a manager,
        // and that case is reported as no match.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return null;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        // Returns the first fragment, in the manager's list order, that is an InCallFragment,
        // ChatFragment, InAppIvrCallDialogFragment or ScheduledCallDialogFragment; if none
        // matches, the loop ends and null is returned.
        for (Fragment fragment : fragments) {
            if (fragment instanceof InCallFragment ||
                    fragment instanceof ChatFragment ||
                    fragment instanceof InAppIvrCallDialogFragment ||
                    fragment instanceof ScheduledCallDialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public Fragment getTopFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return null;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        // Takes the last entry of the manager's list; for example, [a, b, c] gives c, and an empty
        // list gives null.
        return fragments.size() == 0 ? null : fragments.get(fragments.size() - 1);
    }

    @Override
    public void cancelSmartAction() {
        ((DefaultScreenshotPreviewPresenter) presenter).cancel();
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void setScreenshotVisible(boolean visible) {
        // Calls that arrive after onDestroyView are ignored.
        if (screenshotView == null) {
            return;
        }

        if (visible) {
            screenshotView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the image but keeps its layout space, so the dialog does not change
            // size while the screenshot is hidden.
            screenshotView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; it runs before super.onDestroy so that no
        // conversion result reaches the presenter after destruction.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so a later setScreenshotVisible becomes a no-op.
        screenshotView = null;
    }

    /**
     * Registered in onCreate for both conversion actions; a success and a failure lead to the same
     * presenter call, handleConversionResult.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.screenshot.converted".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                ((DefaultScreenshotPreviewPresenter) presenter).handleConversionResult();
            } else if ("co.lorbemex.broadcast.screenshot.convert_failed".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                ((DefaultScreenshotPreviewPresenter) presenter).handleConversionResult();
            }
        }
    };
}
