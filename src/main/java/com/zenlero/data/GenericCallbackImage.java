/*
 * Pairs a bitmap with the URL it came from and an optional byte size that defaults to 0. Two
 * instances are equal when their URLs match, ignoring case.
 */
package com.zenlero.data;

import android.graphics.Bitmap;

public class GenericCallbackImage
{
    public Bitmap image;
    public String fileUrl;
    public long fileSize = 0;
    
    public GenericCallbackImage(String fileUrl, Bitmap image) 
    {
        this.fileUrl = fileUrl;
        this.image = image;
    }

    public GenericCallbackImage(String fileUrl, Bitmap image, long fileSize)
    {
        this.fileUrl = fileUrl;
        this.image = image;
        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(Object other)
    {
        if(other == this)
        {
            return true;
        }
        
        if(other instanceof GenericCallbackImage)
        {
            GenericCallbackImage goodOther = (GenericCallbackImage) other;
            // Image and size are not compared, so the same URL with different bitmaps still counts
            // as equal.
            return goodOther.fileUrl.equalsIgnoreCase(this.fileUrl);
        }
        
        return false;
    }
}
