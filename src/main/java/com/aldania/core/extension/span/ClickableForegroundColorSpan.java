package com.aldania.core.extension.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**<br>
  ※ 用法
 
  <pre>
  <code>
  SpannableStringBuilder spanText = new SpannableStringBuilder();
  ClickableForegroundColorSpan clickSpan =
  new ClickableForegroundColorSpan(Color.BLUE, new OnClickListener()
  {
  @Override
  public void onClick (View widget) {...}
  }, true);
  spanText.append(blueText).setSpan(clickSpan, 0, blueText.length() , spanFlag);
  </code>
  </pre>
 
 * @see android.text.style.ForegroundColorSpan
 * @see ClickableSpan
 */
public class ClickableForegroundColorSpan extends ClickableSpan {
	public final int color;
	public final View.OnClickListener clickListener;
	public final boolean underlined;
	/** <br>
	  The default style is without underline.
	 */
	public ClickableForegroundColorSpan(int color, View.OnClickListener clickListener) {
		this.color = color;
		this.clickListener = clickListener;
		this.underlined = false;
	}

	/** <br>
	  You may decide to add style of underlined.
	 */
	public ClickableForegroundColorSpan(int color, View.OnClickListener clickListener, boolean underlined) {
		this.color = color;
		this.clickListener = clickListener;
		this.underlined = underlined;
	}

	@Override
	public void onClick(View widget) {
		// clickListener must be non-null, because it is called without a check.
		this.clickListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A fixed colour replaces the paint colour, so the TextView link colour is not used. The
		// underline is set either way, overriding ClickableSpan's default underline.
		ds.setColor(this.color);
		ds.setUnderlineText(this.underlined);
	}

}
