/*
 * Pairs a file URL with a mutable Bitmap and a file size, which the two-argument constructor
 * leaves at 0.
 */
package com.aldania.core.data;

import android.graphics.Bitmap;

public class GenericCallbackImage {
	public final String fileUrl;
	public Bitmap image;
    public long fileSize;

	public GenericCallbackImage(String fileUrl, Bitmap image) {
		this.fileSize = 0;
		this.fileUrl = fileUrl;
		this.image = image;
	}

    public GenericCallbackImage(String fileUrl, Bitmap image, long fileSize) {
        this.fileUrl = fileUrl;
        this.image = image;
        this.fileSize = fileSize;
    }

	@Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GenericCallbackImage) {
        	GenericCallbackImage genericCallbackItem = (GenericCallbackImage)o;
        	// Only the URL is compared, ignoring case, so two instances with different images or
        	// sizes still compare equal.
        	if (!genericCallbackItem.fileUrl.equalsIgnoreCase(this.fileUrl)) {
        		return false;
        	}
        	return true;
        }
        return false;
    }

}
