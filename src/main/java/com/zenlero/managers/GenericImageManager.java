package com.zenlero.managers;

import com.zenlero.data.GenericCallbackImage;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.GenericImageNetworkProvider;
import com.zenlero.util.ImageUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GenericImageManager implements ILptServiceListener {
	@SuppressWarnings("unused")
	private static final String TAG = GenericImageManager.class.getSimpleName();
	public static int imageSize = 50;
    
    public static final GenericImageManager instance = new GenericImageManager();
    
    /**
     * This method returns the static instance of the image manager
     * @return
     */
    public static final GenericImageManager getInstance() {
        return instance;
    }
	
	private Map<String, GenericCallbackImage> cache = new ImageLruCache(
	        this);
    List<GenericImageCallback> callbacks = Collections.synchronizedList(new ArrayList<GenericImageCallback>());

    

	/**
	 * Only call via getInstance
	 */
    private GenericImageManager() {
    	// The instance is built during class initialization, so the size starts at 60, not 50,
    	// unless changed later.
    	imageSize = 60;
	}



	/**
     * This method responds for retrieving the image pointed to by the supplied URL.
     * If the image is in the cache, the GenericCallbackImage response is provided
     * right away, otherwise a request is made over the network.
     * 
     * @param url The url pointing to the image
     * @param listener The listener to be notified of the result
     * 
     * @return A data proxy holding either the cached image or the pending network request.
     */
    public final DataProxy<GenericCallbackImage> requestImage(String url, ILptServiceListener listener) {
    	GenericImageCallback callback = new GenericImageCallback(this, url, listener);
		DataProxy<GenericCallbackImage> proxy = new DataProxy<GenericCallbackImage>(callback);
		// A hit whose entry or bitmap is null, for example after clearCache recycles it, counts as
		// a miss and is fetched again.
		if(cache.containsKey(url)) {
			proxy.result = cache.get(url);
			if(proxy.result!=null&&((GenericCallbackImage)proxy.result).image!=null) {
				proxy.state = 1;
				return proxy;
			}			
			
		}
		proxy.state = 0;
		proxy.result = null;
		
		// Duplicate url and listener pairs collapse into one callback via
		// GenericImageCallback.equals, but a fetch is still started every time.
		if(!callbacks.contains(callback))
			callbacks.add(callback);
		
		proxy.future = GenericImageNetworkProvider.getInstance().fetchImage(url, (ILptServiceListener) this);
		return proxy;
    }
    
    /**
     * This method responds to the user request to clear the cache.
     */
    public final synchronized void clearCache() {
    	for (GenericCallbackImage bundl : cache.values()) {
    		if (bundl != null && bundl.image != null) {
				// Bitmaps are recycled so their memory is freed now, before the cache entries are
				// dropped.
				bundl.image.recycle();
				bundl.image = null;
			}
		}
        cache.clear();
        GenericImageNetworkProvider.getInstance().executor.purge();
    }
    
    
	@Override
	public final void onServiceResult(int service, int resultCode, Object o) {
		if(service==200) {
			// On failure, o is expected to be the url String; anything else fails at the cast.
			if(resultCode==0&&o instanceof GenericCallbackImage){
				GenericCallbackImage bundl = (GenericCallbackImage) o;
				try {
					new StringBuilder("LOAD PICTURE=").append(bundl.fileUrl);
					// Only images from this map URL prefix are scaled to imageSize squared and
					// processed before delivery.
					if(bundl.fileUrl.startsWith("http://maps.example/m/map.ashx") && bundl.image != null) {
						bundl.image = ImageUtilities.processBitmap(
								ImageUtilities.scaleBitmap(bundl.image, imageSize, imageSize));
					}
					// Callers are notified before caching; if either step throws, waiting callers
					// are released with no result.
					notifyCallbacks(bundl.fileUrl, bundl);
					this.putInCache(bundl.fileUrl, bundl);
				}catch (Exception e) {
					notifyCallbacks(bundl.fileUrl, null);
				}							
			}else{
				notifyCallbacks((String)o, null);				
			}
		}

	}
	
	private synchronized void putInCache(String url, GenericCallbackImage callback) {
        if (callback != null) {
            cache.put(url, callback);
        }
    }
    
    private void notifyCallbacks(String url, GenericCallbackImage callback) {
		synchronized (callbacks) {
			for(GenericImageCallback callback2 : callbacks) {
					// Only the first callback matching the url, ignoring case, is served and
					// removed per result; other listeners for that url keep waiting.
					if(url.equalsIgnoreCase(callback2.url)) {
						if(callback!=null)
							(callback2.listener).onServiceResult(90, 
									99, callback);
						// Removing during the loop is allowed only because the loop breaks
						// straight after.
						callbacks.remove(callback2);
						break;
					}
			}
		}
    }

}
