/*
 * Base for the app's header bars. A subclass inflates its layout into the bar, and the constructor
 * then finds the title, left (menu/back/quit) area, right button, notification badge and logo by
 * id. initialize makes the left area toggle the navigation drawer and the notification button open
 * the notification list, and it adds a drawer listener that hides the keyboard; the activity and
 * drawer are kept only through weak references. The header presets and setVisibility then show or
 * hide these views and set the drawer lock mode, so initialize must be called before any of them.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.dashboard.DashBoardNotificationListActivity;
import com.aldania.core.activity.ga.registration.GARegistrationConfirmQuitActivity;
import com.aldania.core.service.CoreServices;

import java.lang.ref.WeakReference;

/**
 * Provides a base class for all the title bars used in the app.
 */
public abstract class AbstractTitleBar extends RelativeLayout
{
	/**
	 * Set by initialize and read at click time by the quit and notification listeners, which do
	 * nothing when it is null or its activity has been collected.
	 */
	public WeakReference<Activity> activityRef;
	public WeakReference<DrawerLayout> drawerLayoutRef;
	public final LptTextView titleView;
	public final View backLayout;
	public final View rightButtonLayout;
	public final View notificationButton;
	public final ImageView menuIcon;
	public final ImageView rightButtonImage;
	public final ImageView logoImage;
	public final LptTextView rightButtonText;
	public final LptTextView leftButtonText;
	public final View rightButtonDivider;
	public final TextView notificationText;

	public AbstractTitleBar(Context context, AttributeSet attrs)
	{
		// inflateContent is called from inside this base constructor, so it runs before any
		// subclass field initializer or constructor body; a subclass must inflate into this view
		// and must not depend on its own fields there.
		super(context, attrs);

		// Inflate the layout
		inflateContent(context);

		// Find all the views
		this.titleView = (LptTextView) findViewById(R.id.txt_header_title);
		this.backLayout = findViewById(R.id.layout_header_back);
		this.rightButtonLayout = findViewById(R.id.layout_header_right_btn);
		this.notificationButton = findViewById(R.id.layout_header_notification_btn);
		this.notificationText = findViewById(R.id.txt_notification);
		// The menu icon and left text are searched only inside backLayout, and the right text,
		// image and divider only inside rightButtonLayout, so both containers must exist in the
		// inflated layout or these lookups throw a NullPointerException.
		this.menuIcon = backLayout.findViewById(R.id.img_header_menu);
		this.leftButtonText = backLayout.findViewById(R.id.txt_of_left_btn);
		this.rightButtonText = rightButtonLayout.findViewById(R.id.txt_of_right_btn);
		this.rightButtonImage = (ImageView)rightButtonLayout.findViewById(R.id.img_of_right_btn);
		findViewById(R.id.layout_header_second_right_image_btn);
		ImageView secondrightButtonImage = (ImageView)findViewById(R.id.img_of_second_right_btn);
		this.rightButtonDivider = rightButtonLayout.findViewById(R.id.view_right_btn_divider);
		this.logoImage = findViewById(R.id.header_logo);
        
		// Default header color
		setTitleBarBackground(R.drawable.background_titlebar_primary_light);
	}

	/**
	 * Must inflate a layout into this view that holds every id the constructor looks up; it is
	 * called once, from the base constructor.
	 */
	public abstract void inflateContent(Context context);

	/**
	 * Called by the hosting screen once its drawer is found: the menu icon opens and closes the
	 * drawer, the notification button opens the notification list, and the keyboard is hidden
	 * when the drawer moves.
	 */
	public void initialize(Activity activity, DrawerLayout drawerLayout, ZenleRoNavigationDrawer drawer)
	{
		// Weak references mean the bar and its click listeners do not keep the activity or drawer
		// from being collected.
		this.activityRef = new WeakReference<>(activity);
		this.drawerLayoutRef = new WeakReference<>(drawerLayout);
		// Replaces any earlier left-area listener; setQuitOrNextHeader later swaps this for its
		// quit listener when quitting is allowed.
		this.backLayout.setOnClickListener(new ToggleClickListener(this, drawerLayout, drawer));
		this.notificationButton.setOnClickListener(new NotificationOnClickListener(this.activityRef));
		// A null drawerLayout is accepted: the toggle listener then finds no drawer and ignores
		// clicks, and no keyboard-hiding listener is added.
		if (drawerLayout != null)
		{
			// The listener holds a strong reference to this bar, unlike the weak references above.
			drawerLayout.addDrawerListener(new TitleBarDrawerListener(this));
		}
	}
	
	/**
	 * Zero or negative heights leave the logo's layout height as it is; a positive height is
	 * passed through ei.m with the context and the result becomes the new height. The cast needs
	 * the logo's direct parent to be a RelativeLayout.
	 */
	private void setLogoHeight(int height)
	{
		if (height > 0)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.logoImage.getLayoutParams();
			params.height = ei.m(getContext(), height);
			this.logoImage.setLayoutParams(params);
		}
		
	}
	
	/**
	 * Hides the left button and its text.
	 */
	public void hideLeftButton(){
		// The left buffer view is made visible where the back layout was; the title and right side
		// are not touched.
		this.backLayout.setVisibility(View.GONE);
		this.leftButtonText.setVisibility(View.GONE);
		findViewById(R.id.title_left_buffer).setVisibility(VISIBLE);
	}
	/**
	 * Only the divider, text and image are hidden; rightButtonLayout itself keeps its visibility
	 * and its click listener.
	 */
	public void hideRightButton(){
		this.rightButtonDivider.setVisibility(View.GONE);
		this.rightButtonText.setVisibility(View.GONE);
		this.rightButtonImage.setVisibility(View.GONE);
	}
	/**
	 * When the session allows quitting, the left area becomes a text quit button and the right
	 * label is set to R.string.next, so the rightButtonText argument is used only when quitting is
	 * disabled. In both cases the right image and the notification button are hidden and the
	 * drawer is locked closed.
	 */
	public void setQuitOrNextHeader(@StringRes int stringIdentifier, @StringRes int rightButtonText)
	{
		setTitle(stringIdentifier);
		this.rightButtonLayout.setVisibility(View.VISIBLE);
		showRightButton();

		// The flag is read from the shared registration session only when this header is
		// configured; a later change has no effect until this method is called again.
		if (!CoreServices.instance.registrationDataManager.session.quitDisabled)
		{
			// Replaces the drawer-toggle listener installed by initialize, so this area no longer
			// opens the drawer.
			this.backLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The activity is fetched when the click happens; if it has been collected the
					// click does nothing.
					Activity activity = activityRef != null ? activityRef.get() : null;

					if (activity != null)
					{
						Class<?> nextActivity = GARegistrationConfirmQuitActivity.class;
						Intent intent = new Intent(activity, nextActivity);
						// With CLEAR_TOP, if the quit-confirm activity is already in the task, the
						// activities above it are finished rather than a further copy being
						// stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
				}
			});
			this.backLayout.setVisibility(View.VISIBLE);
			this.leftButtonText.setVisibility(View.VISIBLE);
			this.leftButtonText.setText(R.string.quit_lower);
			this.menuIcon.setVisibility(View.GONE);
			this.rightButtonText.setText(R.string.next);
		}
		else
		{
			findViewById(R.id.title_left_buffer).setVisibility(View.VISIBLE);
			this.backLayout.setVisibility(View.GONE);
			this.menuIcon.setVisibility(View.GONE);
			this.leftButtonText.setVisibility(View.GONE);
			
			this.rightButtonText.setText(rightButtonText);
		}
		this.rightButtonImage.setVisibility(View.GONE);

		this.notificationButton.setVisibility(View.GONE);

		// Locked closed so the drawer cannot be swiped open while this header is shown.
		final DrawerLayout drawerLayout = drawerLayoutRef.get();
		if (drawerLayout != null)
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	public void setTitleAndRightText(@StringRes int stringIdentifier,@StringRes int rightButtonText)
	{
		configureHeader(getContext().getString(stringIdentifier), rightButtonText,false, true);

	}
	public void setTitleAndRightTextOptions(@StringRes int stringIdentifier,@StringRes int rightButtonText, boolean notification, boolean hasDrawerControl)
	{
		configureHeader(getContext().getString(stringIdentifier), rightButtonText, notification, hasDrawerControl);

	}
	/**
	 * Shared by the title/right-text and done presets. With hasDrawerControl false it hides the
	 * left area, shows the buffer and locks the drawer closed. With true it only unlocks the
	 * drawer and does not make backLayout visible again, so a left area hidden by an earlier call
	 * stays hidden.
	 */
	public void configureHeader(String title, @StringRes int rightButtonLabel, boolean notification, boolean hasDrawerControl){
		setTitle(title);
		final DrawerLayout drawerLayout = drawerLayoutRef.get();
		if (!hasDrawerControl)
		{
			// the menu icon should only be removed if we are not adding any kind of controls.
			this.backLayout.findViewById(R.id.layout_header_back).setVisibility(View.GONE);
			View buffer = findViewById(R.id.title_left_buffer);
			// A layout without a title_left_buffer view is tolerated here.
			if(buffer != null){
				buffer.setVisibility(VISIBLE);
			}

			if (drawerLayout != null)
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		}
		else
		{
			if (drawerLayout != null)
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		this.rightButtonLayout.setVisibility(View.VISIBLE);
		// setRightButtonText also makes the text and divider visible.
		setRightButtonText(rightButtonLabel);
		// As on the left side, this lookup returns rightButtonImage itself, so the right image is
		// hidden.
		this.rightButtonImage.findViewById( R.id.img_of_right_btn ).setVisibility( View.GONE );

		if (notification)
		{
			this.notificationButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.notificationButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns Right Button View
	 */
	public View getRightButton()
	{
		return rightButtonLayout;
	}

	/**
	 * Sets the header to the done image button config.
	 * @param stringIdentifier - text of the title.
	 * @param imageIdentifier - image for the button.
	 * @param hasDrawerControl - drawer control.
	 */
	public void setRightImageButton( @StringRes int stringIdentifier, @DrawableRes int imageIdentifier, boolean hasDrawerControl) {
		// setDoneHeader ends by hiding the right text, divider and image, so the lines below must
		// run after it; they bring back the divider and image and leave the text hidden.
		setDoneHeader( getContext().getString( stringIdentifier ), false, hasDrawerControl );
		this.rightButtonLayout.setVisibility( View.VISIBLE );
		this.rightButtonText.setVisibility( View.GONE );
		this.rightButtonDivider.setVisibility( View.VISIBLE );
		this.rightButtonImage.setVisibility( View.VISIBLE );
		this.rightButtonImage.setImageResource( imageIdentifier );
	}

	public void setDoneHeaderRes(@StringRes int stringId)
	{
		// Defaults: notification button hidden, drawer control on.
		setDoneHeader(getContext().getString(stringId), false, true);
	}
	
	public void setDoneHeaderResOptions(@StringRes int stringId, boolean notification, boolean drawerControl)
	{
		setDoneHeader(getContext().getString(stringId), notification, drawerControl);
	}
	
	/**
	 * configureHeader sets the right label to done and shows it, then hideRightButton hides the
	 * text, divider and image again. Only rightButtonLayout stays visible, with its contents
	 * hidden; setRightImageButton adds its image afterwards.
	 */
	public void setDoneHeader(String str, boolean notify, boolean controls)
	{
		configureHeader(str, R.string.done, notify,controls);
		hideRightButton();
	}
	

	/**
	 * Leaves rightButtonLayout's own visibility and the right image untouched; callers make the
	 * layout visible separately.
	 */
	public void showRightButton()
	{
		this.rightButtonDivider.setVisibility(View.VISIBLE);
		this.rightButtonText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * height goes to setLogoHeight, so a height of zero or less keeps the logo's existing layout
	 * height.
	 */
	public void setLogo(@DrawableRes int imageResId, int height){
		this.logoImage.setImageResource(imageResId);
		this.logoImage.setVisibility(VISIBLE);
		setLogoHeight(height);
	}
	

	/**
	 * Zero shows the unlit badge with no text. Any other count uses the lit badge: 99 and above
	 * show the 99-plus string at the smaller size, so 150 shows that string while 5 shows "5" at
	 * normal size. A negative count such as -1 also takes the lit branch and is shown as a number.
	 * Each branch sets the text size, so going back from 99-plus restores the normal size.
	 */
	public void setNotifications(int count){
		if(count != 0)
        {
            this.notificationText.setBackgroundResource(R.drawable.ic_notif_lit);

            if(count>=99){
                this.notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small_minimum));
                this.notificationText.setText(getContext().getString(R.string.notification_99_plus));
            }else{
                this.notificationText.setText(String.valueOf(count));
                this.notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
            }
        }
        else
        {
            this.notificationText.setBackgroundResource(R.drawable.ic_notif_unlit);
            this.notificationText.setText("");
            this.notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
        }
	}
	
	/**
	 * Sets the click listener for the right button of the header.
	 *
	 * @param clickListener the new right button click listener
	 */
	public void setRightButtonClickListener(final OnClickListener clickListener)
	{
		// Replaces any earlier right-button listener. The keyboard is hidden before the caller's
		// listener runs, and with a null listener a click still hides the keyboard and does
		// nothing else.
		this.rightButtonLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rightButtonLayout.getWindowToken(), 0);
				if (clickListener != null)
				{
					clickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Modifies the text of the right button
	 *
	 * @param resid
	 *            the new resid
	 */
	public void setRightButtonText(@StringRes int resid)
	{
		this.rightButtonText.setText(resid);
		showRightButton();
	}

	/**
	 * Sets a title for the title bar.
	 *
	 * @param resid
	 *            the new resid
	 */
	public void setTitle(int resid)
	{
		// Setting a title makes the title view visible, even if it was hidden before.
		this.titleView.setVisibility(VISIBLE);
		this.titleView.setText(resid);
	}


	/**
	 * Sets a title for the title bar.
	 *
	 * @param str
	 */
	public void setTitle(CharSequence str)
	{
		this.titleView.setVisibility(VISIBLE);
		this.titleView.setText(str);
	}
	
	/**
	 * Sets the title bar background.
	 * 
	 * @param resId
	 *            the new title bar background
	 */
	public void setTitleBarBackground(@DrawableRes int resId)
	{
		this.setBackgroundResource(resId);
	}

	/**
	 * Sets the visibility of the title bar. When the titlebar is shown the drawer is unlocked, otherwise it is locked closed.
	 * @param visibility value appropriate for View, View.GONE in particular will hide titlebar.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		// Any value other than VISIBLE, including INVISIBLE, locks the drawer closed, and showing
		// the bar unlocks it.
		super.setVisibility(visibility);

		final DrawerLayout drawerLayout = drawerLayoutRef.get();

		if (drawerLayout != null)
		{
			if (visibility == View.VISIBLE)
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			else
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * Clicking the notification button logs the click and opens the notification list activity.
	 */
	public static class NotificationOnClickListener implements OnClickListener
	{
		public final WeakReference<Activity> activityRef;

		public NotificationOnClickListener(WeakReference<Activity> activityRef)
		{
			this.activityRef = activityRef;
		}

		@Override
		public void onClick(View v)
		{
			// ei.H runs on every click, before the activity is checked, so it still runs when the
			// activity is gone and nothing opens.
			ei.H("notification.action.clicked", null);
			Activity activity = activityRef != null ? activityRef.get() : null;

			if (activity != null)
			{
				Intent intent = new Intent(activity, DashBoardNotificationListActivity.class);
				// CLEAR_TOP finishes the activities above an existing notification list instead of
				// stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Clicking the toggle button results in alternating opening and closing the drawer.
	 */
	public static class ToggleClickListener implements OnClickListener
	{
		/**
		 * All three references are weak; once any of them is cleared, clicks are ignored.
		 */
		public final WeakReference<DrawerLayout> drawerLayoutRef;
		public final WeakReference<ZenleRoNavigationDrawer> drawerRef;
		public final WeakReference<AbstractTitleBar> titleBarRef;

		public ToggleClickListener(AbstractTitleBar titleBar, DrawerLayout drawerLayout, ZenleRoNavigationDrawer drawer)
		{
			drawerLayoutRef = new WeakReference<>(drawerLayout);
			drawerRef = new WeakReference<>(drawer);
			titleBarRef = new WeakReference<>(titleBar);
		}

		@Override
		public void onClick(View v)
		{
			final DrawerLayout drawerLayout = drawerLayoutRef.get();
			final ZenleRoNavigationDrawer drawer = drawerRef.get();
			final AbstractTitleBar titleBar = titleBarRef.get();

			if (drawer != null && drawerLayout != null && titleBar != null)
			{
					// The toggle reads the drawer's state when the click happens, so a drawer that
					// was opened by a swipe is closed by the next click.
					if (drawerLayout.isDrawerOpen(drawer))
						drawerLayout.closeDrawer(drawer);
					else
						drawerLayout.openDrawer(drawer);
			}
		}
	}
}
