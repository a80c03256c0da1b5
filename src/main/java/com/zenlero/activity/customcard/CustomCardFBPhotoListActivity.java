/*
 * Shows the chosen album's photos in a grid of square thumbnails and returns one photo's full-size
 * URL to the caller. A tapped photo narrower than 200 or shorter than 313 brings up a warning
 * dialog. Otherwise its source image is requested from the shared image manager. If the returned
 * proxy reports the image as available, the result is returned at once. If not, a progress dialog
 * is shown, and onServiceResult returns the result on the UI thread when a download callback for
 * the same URL carries an image.
 */
package com.zenlero.activity.customcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.GenericCallbackImage;
import com.zenlero.data.gdc.SocialPhotoFields;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptImageView;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.DataProxy;
import com.zenlero.managers.FacebookManager;
import com.zenlero.managers.GenericImageManager;
import com.zenlero.service.CoreServices;

import java.util.concurrent.Future;

public class CustomCardFBPhotoListActivity extends BaseActivity implements
		ILptServiceListener {

	private FacebookManager facebookManager = null;

	private boolean offline = false;

	/**
	 * Copy of the manager's photo array taken in onCreate; the album screen opens this activity
	 * only when that array is non-null.
	 */
	SocialPhotoFields[] photos;

	/**
	 * Computed in onCreate before the adapter builds any cell; each cell is a square of this many
	 * pixels.
	 */
	int columnWidth = -1;

	/**
	 * Source URL of the last accepted tap. It is matched against download callbacks and returned
	 * as the result extra.
	 */
	String selectedPhotoUrl;
	
	/**
	 * Future of the outstanding full-size download, read and written only inside blocks
	 * synchronized on this activity. The callback acts only while it is non-null.
	 */
	Future<?> pendingRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.activity_registration_fb_photo_list);

		titleBar.setTitleBarBackground(DrawableResources.ui_header_bg_facebook);

		facebookManager = CoreServices.instance.facebookManager;

		photos = facebookManager.photos;
		offline = !CoreServices.instance.connectivity.isOnline();

		titleBar.setTitle(StringRes.registration_facebook_photos, false,
				!offline);

		WindowManager wm = getWindowManager();

		// The density is cast to int before the multiply, so density 2.0 gives 120 and 1.5 gives
		// 60. With a width of 720 and a margin of 120, each column is (720 - 120) / 3 = 200
		// pixels.
		final int margin_y = (int) getResources().getDisplayMetrics().density * 60;
		columnWidth = (wm.getDefaultDisplay().getWidth() - margin_y) / 3;

		GridView gridview = (GridView) findViewById(IdRes.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setColumnWidth(columnWidth);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Photos smaller than 200x313 are rejected
				if (photos[position].Height < 313
						|| photos[position].Width < 200) {
					// Key 1 makes createDialog show the small-photo alert.
					presentDialog(1);

				} else {
					selectedPhotoUrl = photos[position].SourceUrl;
					
					DataProxy proxy = GenericImageManager.getInstance().requestImage(selectedPhotoUrl, CustomCardFBPhotoListActivity.this);
					// A null future is not stored, so an earlier pendingRequest is left as it was.
					if(proxy.future != null){
						synchronized(CustomCardFBPhotoListActivity.this){
							pendingRequest = proxy.future;
						}
					}
					
					// States 1 and 2 mean the image is already available
					if(proxy.state == 2 || proxy.state == 1) {
						// The image is already available, so the result is returned without a
						// progress dialog.
						returnPhotoResult();												
					} else {
						// The progress dialog stays up until onServiceResult hides it after a
						// matching download.
						presentDialog(2);						
					}
						
				}
			}
		});
	}
	
	/**
	 * Stores selectedPhotoUrl under "facebook_photo_url"; the album screen passes this intent on
	 * to its own caller.
	 */
	final void returnPhotoResult(){
		Intent intent = new Intent();
		intent.putExtra("facebook_photo_url", selectedPhotoUrl);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Cells are image views built in code rather than inflated, and recycled cells are reused.
	 */
	public final class ImageAdapter extends BaseAdapter {
		final CustomCardFBPhotoListActivity activity;

		public ImageAdapter(CustomCardFBPhotoListActivity a) {
			activity = a;
		}

		public int getCount() {
			return activity.photos.length;
		}

		public Object getItem(int position) {
			return activity.photos[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LptImageView imageView;
			if (convertView == null) {
				imageView = new LptImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new GridView.LayoutParams(activity.columnWidth, activity.columnWidth));
			} else {
				imageView = (LptImageView) convertView;
			}
			// Clearing first stops a recycled cell from showing its old photo while the new
			// thumbnail loads.
			imageView.setImageDrawable(null);
			// Thumbnails use PictureUrl, while a tap selects the photo's SourceUrl.
			imageView.loadUrl(activity.photos[position].PictureUrl);
			return imageView;
		}
	}
	
	@Override
	protected final Dialog createDialog(int dialogKey) {
		int resId = 0;
		switch (dialogKey) {
		case 1:
			resId = StringRes.dialog_card_small_photo;
			break;
		case 3:
			resId = StringRes.dialog_card_small_photo_file_size;
			break;
		case 2:
			// Key 2 returns a progress dialog directly and skips the alert setup below.
			return LptProgressDialog
					.showDialog(
							this,
							getString(StringRes.facebook),
							getString(StringRes.registration_facebook_get_original_photo),
							true);
		}
		// Keys 1 and 3 share this alert. The back key cannot cancel it, so it is closed with its
		// dismiss button.
		HoloDialog dialog = new HoloDialog(this);
		dialog.setMessageRes(resId);
		dialog.setIconRes(DrawableResources.ic_alert_photo);
		dialog.setCancelable(false);
		dialog.setDismissButton();
		return dialog;
	}

	@Override
	public final void onServiceResult(int status, int fault, Object payload) {
		// 90/99: image download finished
		switch(status){
		case 90:
			switch(fault){
			case 99:
				// Uses the same lock as the click handler's write to pendingRequest.
				synchronized(CustomCardFBPhotoListActivity.this){
					if(pendingRequest != null){
						if(payload instanceof GenericCallbackImage){
							GenericCallbackImage callback = (GenericCallbackImage)payload;
							// Callbacks for any other URL are ignored, but they still clear
							// pendingRequest below.
							if (selectedPhotoUrl != null && selectedPhotoUrl.equalsIgnoreCase(callback.fileUrl)) 
								if(callback.image != null){
									// When the callback's image is null, nothing is posted to the
									// UI thread.
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											hideDialog();
											returnPhotoResult();
										}								
									});
								}
						}							
						pendingRequest = null;
					}
				}				
				break;
			}
			break;
		}		
	}
}
