/*
 * Pairs a title with a URL, both set by the constructor.
 */
package com.aldania.core.data.gdc;

public class FaqItem {

	public FaqItem(String title, String url) {
		Title = title;
		Url = url;
	}
	
	public String Title;
	public String Url;
}
