/*
 * An ImageView that loads its picture by URL through GenericImageManager and shows images that
 * arrive either at once or later through onServiceResult. Results for any URL other than the
 * latest one passed to loadUrl are dropped. Bitmaps reach the view only through a posted runnable,
 * on the CoreServices handler or the view's own queue.
 */
package com.zenlero.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlero.data.GenericCallbackImage;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.DataProxy;
import com.zenlero.managers.GenericImageManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.concurrent.Future;

public class LptImageView extends ImageView implements ILptServiceListener {
  
  public LptImageView(Context context) {
    super(context);
  }
  
  public LptImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public LptImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  private String imageUrl;
  ILptServiceListener listener;
  private Future<?> loadTask;
  /**
   * Read by the display runnables to crop the bitmap to a circle.
   */
  boolean circular = false;  
  
  public void setListener(ILptServiceListener listener) {
    this.listener = listener;
  }
  
  final public void loadUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    // An empty URL reports result code 7 to the listener and keeps the current image.
    if (LptUtil.isEmpty(this.imageUrl)) {
      if (listener != null)
        listener.onServiceResult(90, 7, null);
      return;
    }
    
    GenericImageManager genImageManager = GenericImageManager.getInstance();
    DataProxy dp = genImageManager.requestImage(imageUrl, this);
    // Storing the future marks a load as started; onServiceResult ignores images while loadTask is
    // null.
    if (dp.future != null) {
      synchronized (this) {
        loadTask = dp.future;
      }
    }
    // States 1 and 2 are treated as a proxy that already carries the image, so it is shown without
    // waiting for a callback.
    if (dp.state == 2 || dp.state == 1) {
      showBitmap(((GenericCallbackImage) dp.result).image);
    }
  }

  @Override
  final public void onServiceResult(final int serviceId, final int resultCode, final Object resultObj) {
    if (serviceId == 90) {
      if (resultCode == 99) {
        synchronized (this) {
          if (loadTask != null && resultObj instanceof GenericCallbackImage) {
            GenericCallbackImage callbackImage = (GenericCallbackImage) resultObj;
            // The case-insensitive comparison with the latest URL drops images from earlier
            // requests.
            if (this.imageUrl != null && this.imageUrl.equalsIgnoreCase(callbackImage.fileUrl)) {
              // Success
              if (callbackImage.image != null) {
                showBitmap(callbackImage.image);
              }
            }
          }
        }
      } else if (resultCode == 7) {
        // Code 7 clears the image on the CoreServices handler.
        CoreServices.instance.handler.post(new LptImageView$1(this));
      }
    }
  }

  /**
   * Sets the bitmap for the LptImageView
   * 
   * We use two different methods for this depending on whether we can use 
   * the handler to throw to the UI or not.
   */
  private void showBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      // We try to use the handler if we can. If not, we can simply
      // throw this on our view.
      Handler handler = CoreServices.instance.handler;
      if (handler != null) {
        handler.post(new LptImageView$2(this, bitmap));
      } else {
        post(new LptImageView$3(this, bitmap));
      }
    }
  }
}
