/*
 * Shows the Facebook albums held by the shared Facebook manager as a list. Tapping an album shows
 * a progress dialog and asks the manager for that album's photos, using the active session's
 * access token. The activity registers as a manager listener in onCreate and unregisters in
 * onDestroy. The reply arrives in onServiceResult, which switches to the UI thread, hides the
 * dialog, and either opens the photo grid for a result or shows an error. A RESULT_OK from the
 * grid is passed back unchanged to this activity's caller, and this activity finishes.
 */
package com.zenlero.activity.customcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.facebook.Session;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.SocialAlbumFields;
import com.zenlero.extension.LptImageView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FacebookManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

/**
 * Lists the user's Facebook albums; picking one loads its photos.
 */
public class CustomCardFBAlbumListActivity extends BaseActivity implements
		ILptServiceListener {
	/**
	 * Set once in onCreate from the core services singleton; the photo grid later reads its photos
	 * array.
	 */
	FacebookManager facebookManager = null;

	private boolean offline = false;

	private ListView listView;

	/**
	 * Copy of the manager's album array taken in onCreate; the adapter and click handler index it
	 * by list position, so it must be non-null once the list has its adapter.
	 */
	SocialAlbumFields[] albums;

	LayoutInflater inflater;

	// Result of the last album photos request
	boolean photosLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.activity_registration_fb_album_list);

		titleBar
				.setBackgroundDrawable(getResources().getDrawable(
						DrawableResources.ui_header_bg_facebook));

		facebookManager = CoreServices.instance.facebookManager;
		facebookManager.addListener(this);

		albums = facebookManager.albums;
		// Only used to pick the last argument of setTitle below.
		offline = !CoreServices.instance.connectivity.isOnline();
		inflater = LayoutInflater.from(this);

		titleBar.setTitle(StringRes.registration_facebook_photos, false,
				!offline);

		listView = (ListView) findViewById(IdRes.list_album);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stays visible until onServiceResult hides it for status 30 with fault 4 or 5.
				showProgressDialog(StringRes.registration_facebook_get_photo);
				// The photos arrive later through onServiceResult, not as a return value, and are
				// stored on the manager rather than passed here.
				facebookManager.requestAlbumPhotos(
						CustomCardFBAlbumListActivity.this,
						albums[position].ID,
						Session.getActiveSession().getAccessToken());
			}
		});

		MyArrayAdapter arrAdapter = new MyArrayAdapter(this);
		listView.setAdapter(arrAdapter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the manager from calling back into an activity that no longer exists.
		facebookManager.removeListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves this screen open, so another album can be chosen.
		if (resultCode == RESULT_OK) {
			// 12345 is the request code used to start the photo list
			if (requestCode == 12345){
				// Forwards the grid's intent as it is, so the caller gets the grid's photo URL
				// extra.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * Reads the activity's album array directly; the item id is just the position.
	 */
	final class MyArrayAdapter extends BaseAdapter {
		final CustomCardFBAlbumListActivity activity;

		MyArrayAdapter(CustomCardFBAlbumListActivity a) {
			activity = a;
		}

		@Override
		public int getCount() {
			return activity.albums.length;
		}

		@Override
		public Object getItem(int position) {
			return activity.albums[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row only when no recycled row is passed in.
			if (convertView == null) {
				convertView = activity.inflater.inflate(
						LayoutIds.item_facebook_album_row, null);
			}

			TextView txtName = (TextView) convertView
					.findViewById(IdRes.txt_name);
			txtName.setText(activity.albums[position].Name);

			TextView txtNumber = (TextView) convertView
					.findViewById(IdRes.txt_number);
			// Count 2 gives "2 Photos"; counts 1 and 0 give "1 Photo" and "0 Photo".
			if (activity.albums[position].PhotoCount > 1) {
				txtNumber.setText(activity.albums[position].PhotoCount
						+ " Photos");
			} else {
				txtNumber
						.setText(activity.albums[position].PhotoCount + " Photo");
			}

			// Loads a cover image only for albums that have a cover URL.
			if (activity.albums[position].CoverPhotoUrl != null) {
				LptImageView imgAlbum = (LptImageView) convertView
						.findViewById(IdRes.img_album);
				imgAlbum.loadUrl(activity.albums[position].CoverPhotoUrl);
			}

			return convertView;
		}
	}

	@Override
	public final void onServiceResult(int status, int fault, Object payload) {
		// 30: album photos request; 4: finished, 5: failed
		if (status == 30) {
			// Any other fault for this status returns early, so the progress dialog stays up.
			switch (fault) {
			case 4:
				photosLoaded = true;
				break;
			case 5:
				photosLoaded = false;
				break;
			default:
				return;
			}
			// Dialog and activity changes must happen on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					hideProgressDialog();
					// The grid reads facebookManager.photos in its onCreate, so it opens only when
					// the request succeeded and that array is set.
					if (photosLoaded && facebookManager.photos != null) {
						Intent intent = new Intent(
								CustomCardFBAlbumListActivity.this,
								CustomCardFBPhotoListActivity.class);
						// The request code must match the check in onActivityResult, or the grid's
						// result is not forwarded.
						startActivityForResult(intent, 12345);
					} else {
						LptUtil.showMessage(
								CustomCardFBAlbumListActivity.this,
								getResources().getString(
										StringRes.registration_facebook_photo_error));
					}
				}
			});
		}
	}
}
