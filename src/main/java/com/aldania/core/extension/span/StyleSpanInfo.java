/*
 * Span info that also carries a StyleSpan style value, next to the range and flag passed to
 * SpanInfo.
 */
package com.aldania.core.extension.span;

/**<br>
  SpanInfo的一種, 擴充放置{@link android.text.style.StyleSpan}資料用的工具.
 * @see SpanInfo
 */
public class StyleSpanInfo extends SpanInfo {

    public final int style;
    
    public StyleSpanInfo(int from, int to, int spanFlag, int style) {
        super(from, to, spanFlag);
        this.style = style;
    }

}
