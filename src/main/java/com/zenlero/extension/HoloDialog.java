/*
 * Builds a custom-laid-out alert dialog and offers static factories that create one, fill it, show
 * it and return it. The constructor inflates the layout and caches its views. Each setter fills
 * one part and makes visible the views it uses, so a dialog shows only the parts that were set.
 * The factories all follow one order: set the positive button, set the message, set the icon, then
 * call show(). The two button setters share flags so the divider between the buttons appears only
 * when both have been set. A pick list replaces the message area.
 */
package com.zenlero.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.util.LptUtil;

public final class HoloDialog extends AlertDialog
{
	/**
	 * Record which buttons have been set so the divider can be shown by whichever button setter
	 * runs second.
	 */
	private boolean           positiveSet  = false;
	private boolean           negativeSet  = false;
	
	private TextView          titleText;
	private ImageView         iconView;
	/**
	 * Public so callers, and the medium factories below, can restyle the message text directly
	 * after a setter has run.
	 */
	public  TextView 		  messageText;
	public  TextView          message2Text;
	private Button            positiveButton;
	public  Button            negativeButton;
	private View              choiceDivider;
	private View              titleLayout;
	private View              messageLayout;
	private View              messageTextLayout;
	public  LinearLayout      pickListLayout;
	public  ScrollView        pickListScroll;
	
	private Context           context;
	private Resources         resources;
	
	/**
	 * Inflates the dialog layout and looks up every view the setters later change; the byte
	 * argument is not read.
	 */
	private HoloDialog(Context context, byte tag)
	{
		super(context, 0);
		
		View view = LayoutInflater.from(context)
				                  .inflate(LayoutIds.item_fancy_alert_dialog, null);
		
		// Zero spacing on all four sides lets the inflated layout fill the dialog with no frame
		// padding around it.
		setView(view, 0, 0, 0, 0);
		
		// Drops the window's own title row, since the layout has its own title views shown by
		// setTitle.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		this.setCanceledOnTouchOutside(false);
		this.context   = context;
		this.resources = context.getResources();
		
		// Get UI views
		this.messageText        = (TextView)  view.findViewById(IdRes.dialog_message_txt);
		this.message2Text       = (TextView)  view.findViewById(IdRes.dialog_message_2_txt);
		this.titleText          = (TextView)  view.findViewById(IdRes.dialog_title_txt);
		this.iconView           = (ImageView) view.findViewById(IdRes.dialog_message_icon);
		this.positiveButton     = (Button)    view.findViewById(IdRes.positive_btn);
		this.negativeButton     = (Button)    view.findViewById(IdRes.negative_btn);
		this.choiceDivider      = view.findViewById(IdRes.choice_divider);
		this.titleLayout        = view.findViewById(IdRes.dialog_title_layout);
		this.messageLayout      = view.findViewById(IdRes.dialog_message_layout);
		this.messageTextLayout  = view.findViewById(IdRes.dialog_message_text_layout);
		this.pickListLayout     = (LinearLayout) view.findViewById(IdRes.dialog_pick_list_layout);
		this.pickListScroll     = (ScrollView)   view.findViewById(IdRes.dialog_pick_list_scroll);
	}
	
	public HoloDialog (Context context)
	{
		this(context, (byte) 0);
	}
	
	/**
	 * Shortcut for an alert-icon dialog whose single button reads "okay" and just dismisses.
	 */
	public static HoloDialog showMessage(Context context, int messageId)
	{
		return showAlert(context, messageId, StringRes.okay);
	}

	 public static HoloDialog showMessageText(Context context, String messgae)
	 {
		 return showAlertMessage(context, messgae, StringRes.okay);
	 }
	
	public static HoloDialog showAlert(Context context, int messageId, int buttonId)
	{
		HoloDialog dialog = new HoloDialog(context);
		
		// Content is set before show() so the dialog appears already filled.
		dialog.setPositiveButton(buttonId, LptUtil.dismissOnClick(dialog));
		dialog.setMessageRes(messageId);
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Resolves the string, then uses the success factory, so this dialog shows the success icon
	 * rather than the alert icon.
	 */
	public static HoloDialog showMessageWithListener(Context context, int messageId, final View.OnClickListener listener)
	{
		String message = context.getString(messageId);
		return showSuccess(context, message, listener);
	}

	public static HoloDialog showSuccess(Context context, String messgae, final View.OnClickListener listener)
	{
		final  HoloDialog dialog = new HoloDialog(context);
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Dismisses first, then runs the optional caller listener with the clicked view; a
				// null listener only dismisses.
				dialog.dismiss();
				if(listener != null)
				{
					listener.onClick(v);
				}
			}
		});
		dialog.setMessage(messgae);
		dialog.setIconRes(DrawableResources.ic_pop_success);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Same as showMessageWithListener with no listener: a success-icon dialog whose button only
	 * dismisses.
	 */
	public static HoloDialog showPlainMessage(Context context, int messageId)
	{
		return showMessageWithListener(context, messageId, null);
	}
	
	public static HoloDialog showAlertMessage(Context context, String message, int buttonId)
	{
		HoloDialog dialog = new HoloDialog(context);
		
		dialog.setPositiveButton(buttonId, LptUtil.dismissOnClick(dialog));
		dialog.setMessage(message);
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Alert-icon counterpart of showSuccess, taking a string resource id instead of text.
	 */
	public static HoloDialog showAlertWithListener(Context context, int messageID,final View.OnClickListener listener)
	{
		HoloDialog dialog = new HoloDialog(context);
		final HoloDialog finalDialog = dialog;
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalDialog.dismiss();
				if(listener != null){
					listener.onClick(view);
				}
			}
		});
		dialog.setMessageRes(messageID);
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.show();
		
		return dialog;
	}
	
	public final void setMessageRes(int id)
	{
		// Resource ids are positive, so zero or a negative id is rejected here before the string
		// lookup.
		if (id <= 0)
		{
			throw new IllegalArgumentException("Cannot create a dialog with a string resource whose id is not greater than zero.");
		}
		setMessage(getContext().getString(id));
	}
	
	public final void setDismissButton()
	{
		this.setPositiveButton(StringRes.okay, LptUtil.dismissOnClick(this));
	}

	@Override
	public final void setMessage(CharSequence message)
	{
		messageText.setText(message);
		// The appearance is reapplied on every call, resetting any bold or medium style set
		// earlier, so restyling must come after this call.
		messageText.setTextAppearance(getContext(), ResStyle.TextExtraSmall_DarkGrey);
		
		messageText.setVisibility(View.VISIBLE);
		messageTextLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
	}

	public final void setSecondaryClickListener(View.OnClickListener clickListener)
	{
		message2Text.setClickable(true);
		message2Text.setOnClickListener(clickListener);
	}
	
	public final void setMessages(int message1, int message2)
	{
		// Both ids are resolved to strings and passed on, with no positive-id check as
		// setMessageRes has.
		setStyledMessages(getContext().getString(message1), getContext().getString(message2));
	}
	
	public final void setStyledMessages(String message1, String message2)
	{	
		// Puts both texts into the single primary message view: the first in the small bold style,
		// the second on the next line in the extra-small style. For "Done" and "Saved", the bold
		// span covers 0..4, the newline at 4 is left unstyled because the span excludes its end,
		// and the second span covers 5..10.
		SpannableStringBuilder ssb = new SpannableStringBuilder(message1);
		
		ssb.setSpan(new TextAppearanceSpan(getContext(), ResStyle.TextSmall_DarkGrey_Bold), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append("\n");
		
		int start = ssb.length();
		ssb.append(message2);
		
		ssb.setSpan(new TextAppearanceSpan(getContext(), ResStyle.TextExtraSmall_DarkGrey), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		messageText.setText(ssb);
	
		messageText.setVisibility(View.VISIBLE);
		messageTextLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
	}
	
	public final void setContent(int primary, int secondary, int icon)
	{
		// Each part is set only when its id is positive, so passing 0 skips that part and never
		// reaches the exceptions in the resource setters.
		if (primary > 0)
		{
			setMessageRes(primary);
		}
		if (secondary > 0)
		{
			setSecondaryMessageRes(secondary);
		}
		if (icon > 0)
		{
			setIconRes(icon);
		}
	}
	
	public final void makeMessageBold()
	{
		// Uses the context stored at construction; a later setMessage call reapplies the plain
		// style and undoes this.
		messageText.setTextAppearance(context, ResStyle.TextSmall_DarkGrey_Bold);
	}
	
	public final void setIconRes(int resId)
	{
		// Revealing the message layout as well means an icon shows even when no message text has
		// been set.
		iconView.setImageResource(resId);
		iconView.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the second message view, which stays separate from the primary text unlike
	 * setStyledMessages.
	 */
	public final void setSecondaryMessageRes(int id)
	{
		if (id <= 0)
		{
			throw new IllegalArgumentException("Cannot create a dialog with a string resource whose id is not greater than zero.");
		}
		message2Text.setText(id);
		message2Text.setVisibility(View.VISIBLE);
		
		messageTextLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
	}

	public final void setSecondaryMessageText(CharSequence message)
	{
		message2Text.setText(message);
		message2Text.setVisibility(View.VISIBLE);

		messageTextLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void setTitle(int id)
	{
		// Overrides the Dialog title with the layout's own title view and reveals its row.
		titleText.setText(id);
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	public final void setPositiveButton(int buttonText, View.OnClickListener listener)
	{
		this.positiveButton.setText(buttonText);
		this.positiveButton.setVisibility(View.VISIBLE);
		this.positiveButton.setOnClickListener(listener);
		
		// The flag is set before the check so the later of the two button setters always sees both
		// flags true.
		this.positiveSet = true;
		
		if (this.negativeSet)
		{
			choiceDivider.setVisibility(View.VISIBLE);
			
		}
	}

	public final void setNegativeButton(int buttonText,  View.OnClickListener listener)
	{
		this.negativeButton.setText(buttonText);
		this.negativeButton.setVisibility(View.VISIBLE);
		this.negativeButton.setOnClickListener(listener);
		
		this.negativeSet = true;
		
		if (this.positiveSet)
		{
			choiceDivider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds one tappable row per item to the pick list and hides the message area; when
	 * LptUtil.isEmpty reports the items as empty, nothing changes. Rows are appended to any that
	 * are already present.
	 */
	public final void setPickList(String[] items, final DialogInterface.OnClickListener listener)
	{
		if (!LptUtil.isEmpty(items))
		{
			for (int i = 0; i < items.length; i++)
			{
				// Each row captures its own index so the listener receives the position of the
				// tapped item.
				final int clickIndex = i;
				
				TextView item = (TextView) LayoutInflater.from(getContext()).inflate(LayoutIds.item_dialog_pick_list, null);
				
				item.setText(items[i]);
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// The caller's listener runs before the dialog is dismissed, receiving
						// this dialog and the item index.
						listener.onClick(HoloDialog.this, clickIndex);
						HoloDialog.this.dismiss();
					}
				});
				
				pickListLayout.addView(item);
				
				// A one-pixel full-width line goes between rows but not after the last, so three
				// items get two dividers.
				if (i != items.length - 1)
				{
					View divider = new View(context);
					divider.setBackgroundColor(resources.getColor(ColorRes.zenlero_light_grey));
					pickListLayout.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				}
			}
			
			pickListLayout.setVisibility(View.VISIBLE);
			pickListScroll.setVisibility(View.VISIBLE);
			// GONE rather than INVISIBLE so the hidden message area takes no space above the list.
			messageLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Success-icon dialog with a larger primary message and a secondary message below it;
	 * dismisses before running the optional listener.
	 */
	public static HoloDialog showMediumSuccess(Context context, int primaryId, int secondaryId, final View.OnClickListener listener)
	{
		final HoloDialog dialog = new HoloDialog(context);
		
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null){
					listener.onClick(v);
				}
			}
		});
		
		dialog.setMessageRes(primaryId);
		// Must follow setMessageRes, because setMessage reapplies the extra-small style and would
		// override this one.
		dialog.messageText.setTextAppearance(context, ResStyle.TextMedium_DarkGrey);
		dialog.setSecondaryMessageRes(secondaryId);
		
		dialog.setIconRes(DrawableResources.ic_pop_success);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Same as showMediumSuccess but with the alert icon.
	 */
	public static HoloDialog showMediumAlert(Context context, int primaryId, int secondaryId, final View.OnClickListener listener)
	{
		final HoloDialog dialog = new HoloDialog(context);
		
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null){
					listener.onClick(v);
				}
			}
		});
		
		dialog.setMessageRes(primaryId);
		dialog.messageText.setTextAppearance(context, ResStyle.TextMedium_DarkGrey);
		dialog.setSecondaryMessageRes(secondaryId);
		
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.show();
		
		return dialog;
	}
}
