/*
 * Receives image download results, shrinks images from the map endpoint to fit within
 * thumbnailSize, and keeps results in a small access-ordered cache. onServiceResult handles only
 * request id 200. A successful GenericCallbackImage is scaled if needed, passed to removeCallback
 * and put in imageCache under its fileUrl. Any other response is treated as the url string of a
 * failed request. clearCache recycles every cached bitmap and then purges the network provider's
 * executor.
 */
package com.aldania.core.managers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.aldania.core.data.GenericCallbackImage;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.GenericImageNetworkProvider;
import com.aldania.core.util.ImageUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenericImageManager implements ILptServiceListener
{
    /**
     * The 50 here is overwritten with 60 by the constructor, which runs when instance is created
     * during class initialization.
     */
    public static int thumbnailSize = 50;
    public static final GenericImageManager instance = new GenericImageManager();
    /**
     * Access-ordered LinkedHashMap (third argument true): get and put move an entry to the end,
     * and removeEldestEntry drops the least recently used entry once more than 20 are held. For
     * example, putting a 21st url evicts the one touched longest ago, without recycling its
     * bitmap. Because get also reorders the map, reads need the same lock on this as writes.
     */
    public final Map<String, GenericCallbackImage> imageCache = new LinkedHashMap<String, GenericCallbackImage>(20, .8f, true)
    {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, GenericCallbackImage> eldest)
        {
            return size() > 20;
        }
    };

    /**
     * Iterating a synchronized list still requires holding the list's own lock, which
     * removeCallback does.
     */
    public final List<GenericImageCallback> callbacks = Collections.synchronizedList(new ArrayList<GenericImageCallback>());
    public GenericImageManager()
    {
        thumbnailSize = 60;
    }

    public final void removeCallback(String fileUrl, GenericCallbackImage callbackImage)
    {
        synchronized (callbacks)
        {
            // a callback carries no url, so no entry ever matches
            for (GenericImageCallback callback: callbacks)
            {
                if (!fileUrl.equalsIgnoreCase(null))
                {
                    continue;
                }
                if (callbackImage != null)
                {
                    throw null;
                }
                callbacks.remove(callback);
                break;
            }
        }
    }

    public class GenericImageCallback
    {
        @Override
        public boolean equals(Object rhs)
        {
            if (rhs == this) return true;
            if (rhs instanceof GenericImageCallback == false) return false;
            // a callback holds nothing to compare
            throw null;
        }
        @Override
        public int hashCode()
        {
            throw null;
        }
    }

    @Override
    public void onServiceResult(int requestId, int responseType, Object response)
    {
        // Results for any other request id are ignored.
        if (requestId == 200)
        {
            if (responseType == 0 && response instanceof GenericCallbackImage)
            {
                final GenericCallbackImage pResponse = (GenericCallbackImage)response;
                // scale map images down to the thumbnail size
                try
                {
                    // Only images from the map endpoint are resized; all others are cached at
                    // their downloaded size.
                    if(pResponse.fileUrl.startsWith("http://maps.example/m/map.ashx"))
                    {
                        Bitmap bmp = pResponse.image;
                        if (bmp != null)
                        {
                            int maxDim = thumbnailSize;

                            // The smaller factor keeps the aspect ratio. For a 120x80 bitmap and
                            // size 60, factorW is 0.5 and factorH is 0.75, so the result is 60x40.
                            // A 30x30 bitmap would be enlarged to 60x60.
                            float factorW = maxDim / (float) bmp.getWidth();
                            float factorH = maxDim / (float) bmp.getHeight();
                            float factor = Math.min(factorW, factorH);

                            Matrix matrix = new Matrix();
                            matrix.postScale(factor, factor);
                            matrix.postRotate(0);
                            // The last argument true turns on filtering when the pixels are
                            // scaled.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            pResponse.image = ImageUtilities.prepareBitmap(bmp);
                        }
                    }
                    removeCallback(pResponse.fileUrl, pResponse);
                    // Writes lock on this, the same lock clearCache holds.
                    synchronized (this)
                    {
                        imageCache.put(pResponse.fileUrl, pResponse);
                    }
                }
                catch (Exception pEx)
                {
                    // Any exception during scaling or caching keeps the image out of the cache.
                    removeCallback(pResponse.fileUrl, null);
                }
            }
            else
            {
                // The response is cast to String, so any other non-null type throws
                // ClassCastException here.
                removeCallback((String)response, null);
            }
        }
    }

    public void clearCache()
    {
        synchronized (this)
        {
            for (GenericCallbackImage pImage : imageCache.values())
            {
                if(pImage != null && pImage.image != null)
                {
                    // The bitmap is recycled and the field nulled, so an entry obtained earlier
                    // afterwards holds a null image rather than a recycled bitmap.
                    pImage.image.recycle();
                    pImage.image = null;
                }
            }
            imageCache.clear();
        }
        // Called after the cache lock is released.
        GenericImageNetworkProvider.instance.executor.purge();
    }
}
