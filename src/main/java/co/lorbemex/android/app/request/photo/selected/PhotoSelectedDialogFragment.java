/*
 * Shows the photos already chosen in a grid, with a Send/Cancel button and an Add-more button, as
 * the PhotoSelectedView of a PhotoSelectedPresenterImpl. The presenter is built in onCreate and
 * started in onResume; from then on it drives the view through setAddMoreEnabled,
 * setSendButtonMode and refreshList. PhotoAdapter holds no list of its own and reads the count and
 * items from the presenter on every call, so notifyDataSetChanged is enough after the repository
 * changes. A remove button deletes its attachment from both repositories, and Send moves the
 * selected photos to pending and starts the upload. Add-more closes this dialog and opens
 * PhotoSourceDialogFragment.
 */
package co.lorbemex.android.app.request.photo.selected;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.AttachmentRepository;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.Logger;
import co.lorbemex.android.PhotoSelectedPresenter;
import co.lorbemex.android.PhotoSelectedPresenterImpl;
import co.lorbemex.android.PhotoSelectedView;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Collections;

public class PhotoSelectedDialogFragment extends BaseDialogFragment implements PhotoSelectedView {

    /**
     * Built in onCreate and left null when there was no context then; every handler casts it to
     * PhotoSelectedPresenterImpl to reach its fields.
     */
    public PhotoSelectedPresenter presenter;

    /**
     * Set in onCreateDialog and cleared in onDestroyView; setAddMoreEnabled and setSendButtonMode
     * dereference them, so they are meant to be called only while the dialog view exists.
     */
    public GridView gridView;
    public FancyButton sendButton;
    public FancyButton addMoreButton;
    public PhotoAdapter adapter;

    @Keep public PhotoSelectedDialogFragment() {}

    /**
     * Returns silently without a fragment manager; otherwise it shows a fresh source dialog each
     * time.
     */
    @Override public void showPhotoSourceDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
        dialog.show(getFragmentManager(), "PhotoSourceDialogFragment");
    }

    @Override public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Closing is left to the presenter's finish rather than calling dismiss here.
     */
    @Override public void cancel() {
        ((PhotoSelectedPresenterImpl) presenter).finish();
    }

    @Override public void close() {
        dismiss();
    }

    @Override public boolean isViewAttached() {
        return isAdded();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();

        if (context == null) {
            return;
        }

        presenter = new PhotoSelectedPresenterImpl(
                context,
                LocalRepository.getInstance(context, UjetConfig.instance),
                UjetInternal.getCurrentUploadRepository(context),
                AppConfig.instance.get(UploadRepository.class),
                this
        );
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = getDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_selected_photo;
        DialogBuilder titledBuilder = builder.setTitle(R.string.ujet_photo_title);
        titledBuilder.gravity = Gravity.CENTER;
        // Not cancelable, so the dialog closes only through the buttons or the presenter.
        Dialog dialog = titledBuilder.setCancelable(false).build();

        Context context = getContext();

        // Without a context the dialog is returned unwired, and the button, grid and adapter
        // fields stay null.
        if (context == null) {
            return dialog;
        }

        // The send button gets no listener here; setSendButtonMode assigns its style, label and
        // listener.
        sendButton = dialog.findViewById(R.id.send);
        ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), sendButton);

        addMoreButton = dialog.findViewById(R.id.add_more);
        ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), addMoreButton);
        addMoreButton.setOnClickListener(this::onAddMoreClick);

        gridView = dialog.findViewById(R.id.grid_view);
        // The adapter is kept in a field so refreshList can notify it.
        gridView.setAdapter(adapter = new PhotoAdapter(context));

        return dialog;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        gridView = null;
        sendButton = null;
        addMoreButton = null;
    }

    @Override public void onResume() {
        super.onResume();

        ((PhotoSelectedPresenterImpl) presenter).start();
    }

    @Override public void setAddMoreEnabled(boolean enabled) {
        addMoreButton.setEnabled(enabled);
    }

    /**
     * true gives the primary style, a Send label and onSendClick; false gives the secondary style,
     * a Cancel label and onCancelClick. Each call replaces the previous listener.
     */
    @Override public void setSendButtonMode(boolean sendMode) {
        Context context = getContext();

        if (context == null) {
            return;
        }

        if (sendMode) {
            ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), sendButton);
            sendButton.setText(context.getString(R.string.ujet_common_send));
            sendButton.setOnClickListener(this::onSendClick);
        } else {
            ViewStyler.applySecondaryButtonStyle(getUjetStyle(), sendButton);
            sendButton.setText(context.getString(R.string.ujet_common_cancel));
            sendButton.setOnClickListener(this::onCancelClick);
        }
    }

    /**
     * Works through the presenter's view, which is this fragment, and only while it is attached;
     * this dialog closes before the source dialog opens, so the two are never shown together.
     */
    private void onAddMoreClick(View v) {
        PhotoSelectedPresenterImpl selectedPresenter = (PhotoSelectedPresenterImpl) presenter;
        if (selectedPresenter.view.isViewAttached()) {
            selectedPresenter.view.close();
            selectedPresenter.view.showPhotoSourceDialog();
        }
    }

    /**
     * The ongoing smart action is cleared before the count check, so it is cleared even when there
     * is nothing to send. With zero photos the click only logs, and the dialog stays open.
     */
    private void onSendClick(View v) {
        PhotoSelectedPresenterImpl selectedPresenter = (PhotoSelectedPresenterImpl) presenter;
        selectedPresenter.localRepository.clearOngoingSmartAction();
        if (selectedPresenter.getPhotoCount() == 0) {
            Logger.info("No photo to send");
        } else {
            AttachmentRepository attachmentRepository = selectedPresenter.attachmentRepository;
            if (attachmentRepository != null) {
                // Selected photos become Pending; a null repository skips this step, but the
                // broadcast and the upload start still run.
                attachmentRepository.updateStatus(Attachment.Status.Selected, Attachment.Status.Pending,
                        Attachment.Type.Photo);
            }
            LocalBroadcastManager.getInstance(selectedPresenter.context)
                    .sendBroadcast(new Intent("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO"));
            ViewStyler.startUpload(selectedPresenter.context, Attachment.Type.Photo);
            selectedPresenter.finish();
        }
    }

    private void onCancelClick(View v) {
        ((PhotoSelectedPresenterImpl) presenter).finish();
    }

    /**
     * Cells are square thumbnails sized to the grid's column width, and each one carries its own
     * remove button.
     */
    public class PhotoAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return ((PhotoSelectedPresenterImpl) presenter).getPhotoCount();
        }

        @Override public Object getItem(int position) {
            return ((PhotoSelectedPresenterImpl) presenter).getPhotos().get(position);
        }

        /**
         * The id is the attachment's localId, not its position in the list.
         */
        @Override public long getItemId(int position) {
            return ((PhotoSelectedPresenterImpl) presenter).getPhotos().get(position).localId;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view; its width and height
            // both come from getColumnWidth, which makes it square.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ujet_layout_photo_request, null);
                AbsListView.LayoutParams param =
                        new AbsListView.LayoutParams(gridView.getColumnWidth(),
                                                     gridView.getColumnWidth(),
                                                     -1);
                convertView.setLayoutParams(param);

                holder = new ViewHolder();
                holder.thumbnailView = convertView.findViewById(R.id.imageView);
                holder.removeButton = convertView.findViewById(R.id.removeButton);
                // Each cell keeps one listener for its whole life; getView rebinds it to the
                // current attachment on every call.
                holder.removeListener = new RemoveClickListener(this);
                holder.removeButton.setOnClickListener(holder.removeListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Attachment attachment = ((PhotoSelectedPresenterImpl) presenter).getPhotos().get(position);

            // A null attachment returns the cell without rebinding its thumbnail or its listener.
            if (attachment == null) {
                return convertView;
            }

            // The listener stores the attachment's localId, not the adapter position, because
            // removal is keyed by id.
            holder.removeListener.position = attachment.localId;

            ImageLoader.instance.with(context)
                    .load(attachment.thumbnailFilename)
                    .cache(false)
                    .into(holder.thumbnailView);

            return convertView;
        }
    }

    /**
     * The field named position holds an attachment localId, set by PhotoAdapter.getView.
     */
    public class RemoveClickListener implements View.OnClickListener {

        public int position;
        public PhotoAdapter adapter;

        public RemoveClickListener(PhotoAdapter adapter) {
            this.adapter = adapter;
        }

        @Override public void onClick(View v) {
            PhotoSelectedPresenterImpl selectedPresenter = (PhotoSelectedPresenterImpl) presenter;
            AttachmentRepository attachmentRepository = selectedPresenter.attachmentRepository;
            if (attachmentRepository != null) {
                // The attachment returned by remove is the one passed to the upload repository's
                // delete, so it leaves both stores.
                Attachment attachment = attachmentRepository.remove(Integer.valueOf(position));
                selectedPresenter.uploadRepository.delete(Collections.singletonList(attachment));
                // The buttons are updated before the list refreshes, for example so Send can
                // switch to Cancel when the last photo goes.
                selectedPresenter.updateButtons();
                if (selectedPresenter.view.isViewAttached()) {
                    selectedPresenter.view.refreshList();
                }
            }
            // This notify runs even when the attachment repository is null.
            adapter.notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public ImageView thumbnailView;
        public ImageButton removeButton;

        public RemoveClickListener removeListener;
    }
}
