/*
 * Shows a preview image of the chosen video in a full-width, centred dialog that the user cannot
 * dismiss, with buttons to send it, choose another, or cancel. The presenter is built in onCreate
 * and started on every onResume. It reaches back into this fragment through the VideoPreviewView
 * methods, each guarded by isAttached. The click handlers read the presenter's fields directly, so
 * every handler depends on it being a VideoPreviewPresenterImpl. Sending marks the attachment
 * Pending, broadcasts an upload action inside the process, then closes the dialog. The view
 * references are cleared in onDestroyView.
 */
package co.lorbemex.android.app.request.video.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.AppService;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UploadRepository2;
import co.lorbemex.android.VideoPreviewPresenter;
import co.lorbemex.android.VideoPreviewPresenterImpl;
import co.lorbemex.android.VideoPreviewView;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Collections;

public class VideoPreviewDialogFragment extends BaseDialogFragment implements VideoPreviewView {

    /**
     * Assigned in onCreate and left null when there is no activity; every caller casts it to
     * VideoPreviewPresenterImpl.
     */
    public VideoPreviewPresenter presenter;
    /**
     * These three views are found in onCreateDialog and nulled in onDestroyView, so showPreview
     * and showCancelOption may only run while the dialog's view exists.
     */
    public ImageView previewImage;
    public FancyButton sendButton;
    public ImageButton cancelButton;

    @Keep
    public VideoPreviewDialogFragment() {
    }

    /**
     * Does the same thing as pressing send while it is in cancel mode (see showCancelOption).
     */
    @Override
    public void cancelUpload() {
        ((VideoPreviewPresenterImpl) this.presenter).cancel(true);
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    /**
     * The presenter checks this before it calls any other method of the view.
     */
    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            dismiss();
            return;
        }
        // The presenter gets this fragment as its view, which is how its calls come back to
        // showPreview, showCancelOption and closeDialog.
        this.presenter = new VideoPreviewPresenterImpl(activity, LocalRepository.getInstance(activity, UjetConfig.instance), UjetInternal.getCurrentUploadRepository(activity), AppConfig.instance.get(AppService.class), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_video_preview;
        // getDialogWidth(1.0f) asks for the full available width.
        DialogBuilder dialogBuilder = builder.setTitle(R.string.ujet_video_title).setMessage(R.string.ujet_video_preview_description);
        dialogBuilder.width = getDialogWidth(1.0f);
        // Centres the dialog on screen.
        dialogBuilder.gravity = Gravity.CENTER;
        // Back presses and outside taps do not close the dialog; it closes only through
        // closeDialog or by being replaced.
        Dialog dialog = dialogBuilder.setCancelable(false).build();
        this.cancelButton = (ImageButton) dialog.findViewById(R.id.cancel_button);
        // Resets the presenter, hides the preview through showPreview(null), then switches the
        // send button into cancel mode.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPreviewPresenterImpl videoPreviewPresenterImpl = (VideoPreviewPresenterImpl) VideoPreviewDialogFragment.this.presenter;
                videoPreviewPresenterImpl.resetState();
                if (videoPreviewPresenterImpl.view.isAttached()) {
                    videoPreviewPresenterImpl.view.showPreview(null);
                    videoPreviewPresenterImpl.view.showCancelOption();
                }
            }
        });
        this.previewImage = (ImageView) dialog.findViewById(R.id.video_preview);
        FancyButton fancyButton = (FancyButton) dialog.findViewById(R.id.select_again);
        ViewStyler.styleOutlineButton(getUjetStyle(), fancyButton);
        // Resets the presenter, then replaces this dialog with the source picker.
        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPreviewPresenterImpl videoPreviewPresenterImpl = (VideoPreviewPresenterImpl) VideoPreviewDialogFragment.this.presenter;
                videoPreviewPresenterImpl.resetState();
                if (videoPreviewPresenterImpl.view.isAttached()) {
                    videoPreviewPresenterImpl.view.showSourceSelection();
                }
            }
        });
        this.sendButton = (FancyButton) dialog.findViewById(R.id.send);
        ViewStyler.stylePrimaryButton(getUjetStyle(), this.sendButton);
        // The attachment's status becomes Pending before the broadcast goes out, and a null upload
        // repository just skips that update. LocalBroadcastManager delivers the intent only to
        // receivers inside this process.
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPreviewPresenterImpl videoPreviewPresenterImpl = (VideoPreviewPresenterImpl) VideoPreviewDialogFragment.this.presenter;
                videoPreviewPresenterImpl.smartActionManager.clearOngoingSmartAction();
                UploadRepository2 uploadRepository = videoPreviewPresenterImpl.uploadRepository;
                if (uploadRepository != null) {
                    uploadRepository.updateStatus(Collections.singletonList(videoPreviewPresenterImpl.attachment), Attachment.Status.Pending);
                }
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO");
                LocalBroadcastManager.getInstance(videoPreviewPresenterImpl.context).sendBroadcast(intent);
                ViewStyler.logAttachmentType(videoPreviewPresenterImpl.context, Attachment.Type.Video);
                if (videoPreviewPresenterImpl.view.isAttached()) {
                    videoPreviewPresenterImpl.view.closeDialog();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.previewImage = null;
        this.sendButton = null;
        this.cancelButton = null;
    }

    /**
     * start runs again on each resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((VideoPreviewPresenterImpl) this.presenter).start();
    }

    /**
     * Replaces both the label and the listener, so the send handler set in onCreateDialog stays
     * gone until the dialog is built again.
     */
    @Override
    public void showCancelOption() {
        this.sendButton.setText(getActivity().getString(R.string.ujet_common_cancel));
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPreviewPresenterImpl) VideoPreviewDialogFragment.this.presenter).cancel(true);
            }
        });
    }

    /**
     * filename is a local file path, which BitmapDrawable(Resources, String) decodes into the
     * image shown.
     */
    @Override
    public void showPreview(String filename) {
        // An empty or null filename hides both the preview and its cancel button.
        if (TextUtils.isEmpty(filename)) {
            this.cancelButton.setVisibility(View.GONE);
            this.previewImage.setVisibility(View.GONE);
        } else {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.previewImage.setVisibility(View.VISIBLE);
            this.previewImage.setImageDrawable(new BitmapDrawable(getResources(), filename));
        }
    }

    /**
     * The tag given here identifies the new dialog in the fragment manager.
     */
    @Override
    public void showSourceSelection() {
        VideoSourceDialogFragment videoSourceDialogFragment = new VideoSourceDialogFragment();
        ViewStyler.replaceDialog(this, videoSourceDialogFragment, "VideoSourceDialogFragment");
    }
}
