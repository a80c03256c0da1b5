package com.zenlero.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlero.data.GenericCallbackImage;
import com.zenlero.framework.inf.ILptServiceListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads images in the background and returns the results via callback
 * 
 */
public class GenericImageNetworkProvider {
	/**
	 * The TAG constant is used for logging purposes.
	 */
	static final String TAG = GenericImageNetworkProvider.class.getSimpleName();

	
	/**
	 * The instance of this class.
	 */
	private static GenericImageNetworkProvider instance = new GenericImageNetworkProvider();

	
	/**
	 * The work queue, providing the work to be executed by the {@link ThreadPoolExecutor}. 
	 */
	private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

	
	/**
	 * The {@link ThreadPoolExecutor} is the executing object that runs on a simple thread pool. 
	 */
	public ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 5, TimeUnit.SECONDS, workQueue);

	
	private GenericImageNetworkProvider() {
	}


	/**
	 * Get the singleton instance of this class.
	 */
	public static GenericImageNetworkProvider getInstance() {
		return instance;
	}

	
	/**
	 * Submit a download task with a given callback to the work queue.
	 * The image will be loaded from network.
	 * 
	 * @param url  The URL of the image.
	 * @param listener  The listener that will receive the image or failure callback. 
	 * @return the pending task, or null if the task was rejected
	 */
	public final Future<?> fetchImage(final String url, final ILptServiceListener listener) {
		// Both arguments are checked before anything is queued, so a bad call fails on the
		// caller's thread.
		if (url == null) {
			throw new IllegalArgumentException("Image URL must not be null.");
		}

		if (listener == null) {
			throw new IllegalArgumentException("Listener must not be null.");
		}

		try {
            // With an unbounded queue the pool never grows past its one core thread, so downloads
            // run one at a time in submit order.
            return executor.submit(new Runnable() {
                @Override
                public final void run() {
                    HttpURLConnection c = null;
                    InputStream is = null;
                    try {
                        new StringBuilder("fileURL=").append(url);

                        URL u = new URL(url);
                        c = (HttpURLConnection) u.openConnection();
                        c.setConnectTimeout(15000);
                        c.setReadTimeout(30000);
                        c.setDoInput(true);
                        c.connect();
                        long size = c.getContentLength();

                        if (Thread.currentThread().isInterrupted()) {
                            new StringBuilder("current work IS interrupted:  ").append(url);
                        } else {
                            new StringBuilder("fileURL=").append(url).append(" -- content-Length=").append(size / 1024);
                            // Bodies whose declared length exceeds 1048576 bytes (1 MiB) are not
                            // downloaded; the listener gets the failure code 1 with the URL. A
                            // missing length (-1) is below the limit and goes to decoding.
                            if (size > 1048576) {
                                // All callbacks lock the provider, so one listener never runs for
                                // two images at once.
                                synchronized (GenericImageNetworkProvider.this) {
                                    listener.onServiceResult(200, 1, url);
                                }
                            } else {
                                is = c.getInputStream();
                                // The decoder may return null for data it cannot read, so the
                                // listener can receive an image holding a null bitmap.
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                synchronized (GenericImageNetworkProvider.this) {
                                    // The size is the declared content length cast to int, which
                                    // stays in range because the branch only runs for lengths up
                                    // to 1 MiB.
                                    GenericCallbackImage image = new GenericCallbackImage(url, bitmap, (int) size);
                                    listener.onServiceResult(200, 0, image);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An interrupted task, for example one cancelled through its Future,
                        // reports nothing to the listener.
                        if (!Thread.currentThread().isInterrupted()) {
                            new StringBuilder("fileURL=").append(url).append(" -- error/n").append(e.getMessage());
                            e.printStackTrace();
                            synchronized (GenericImageNetworkProvider.this) {
                                listener.onServiceResult(200, 1, url);
                            }
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (c != null) {
                            try {
                                c.disconnect();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
		    // execute the listener failure callback in the synchronized block
            synchronized (GenericImageNetworkProvider.this) {
                // A rejected task reports failure with a null payload instead of the URL, and the
                // caller gets null instead of a Future.
                listener.onServiceResult(200, 1, null);
            }
            return null;
        }
	}

}
