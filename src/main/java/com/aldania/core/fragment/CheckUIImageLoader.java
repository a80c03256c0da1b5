/*
 * Loads the front and back images of a check in the background and shows them in a transaction
 * list detail row. exec hands a LoadCheckImagesRunnable to the executor, whose run calls
 * loadCheckImage once per side. loadCheckImage asks the account data manager for a cached path,
 * decodes it and stores the bitmap in the loader's frontBitmap or backBitmap field. The runnable
 * then posts to the UI thread, which reads those shared fields and checks that the row is still
 * selected. It then shows both images, the failure layout or the loading layout, or recycles the
 * bitmaps if the selection has moved. fragmentRef, holderRef, selectedIndex, accountDataManager
 * and executor must be set before exec is called.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public class CheckUIImageLoader {
    public interface CheckImageReaderCallback
    {
    }
    /**
     * Held weakly so a pending load does not keep the fragment or view holder alive; either may
     * read as null once collected.
     */
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder> holderRef;
    /**
     * Position of the row this load was started for, compared on the UI thread with the fragment's
     * selectedPosition.
     */
    public int selectedIndex;
    public AccountDataManager accountDataManager;
    public ThreadPoolExecutor executor;
    /**
     * Written by loadCheckImage on the worker thread, then read and cleared in the task posted to
     * the UI thread.
     */
    public Bitmap frontBitmap;
    public Bitmap backBitmap;

    /**
     * Loads both sides of the check on the executor; the result is shown on the UI thread by
     * LoadCheckImagesRunnable, if the row is still the selected one.
     */
    public void exec(String imageId, boolean refresh, CheckImageReaderCallback callback) {
        executor.execute(new LoadCheckImagesRunnable(this, imageId, refresh, callback));
    }

    // Returns 1 when no cached path exists, 2 when loading failed, 3 when the bitmap was loaded
    public static int loadCheckImage(CheckUIImageLoader loader, String imageId, FundingImageTypeEnum imageType, boolean refresh){
        // Starts at 1, so a null or empty path returns 1 without any decoding.
        int imageState = 1;
        String imageUrl = loader.accountDataManager.getCachedImagePath(imageId, imageType, refresh);
        if (!LptUtil.isNullOrEmpty(imageUrl)) {
            // The manager returns this exact text instead of a path when a fetch failed, and that
            // maps to 2.
            if (imageUrl.equals("check image fetch failed")) {
                imageState = 2;
            } else {
                Bitmap b = null;
                // Decoding needs the activity as context; if the fragment is collected or
                // detached, b stays null and the result is 2 even though a path exists.
                if (loader.fragmentRef.get() != null && loader.fragmentRef.get().getActivity() != null) {
                    // Only Front and Back decode; any other type leaves b null and returns 2.
                    switch (imageType) {
                        case Front:
                            b = LptUtil.decodeBitmap(loader.fragmentRef.get().getActivity(), imageUrl, 120000);
                            loader.frontBitmap = b;
                            break;
                        case Back:
                            b = LptUtil.decodeBitmap(loader.fragmentRef.get().getActivity(), imageUrl, 120000);
                            loader.backBitmap = b;
                            break;
                        default:
                            break;
                    }
                }
                if (b != null) {
                    imageState = 3;
                } else {
                    imageState = 2;
                }
            }
        }
        return imageState;
    }

    /**
     * Carries one exec call's arguments to the worker thread, while the loader itself holds the
     * decoded results.
     */
    public static class LoadCheckImagesRunnable implements Runnable {
        public final CheckUIImageLoader loader;
        public final boolean refresh;
        public final CheckUIImageLoader.CheckImageReaderCallback readerCallback;
        public final String imageId;

        public LoadCheckImagesRunnable(final CheckUIImageLoader loader, final String imageId, final boolean refresh, final CheckUIImageLoader.CheckImageReaderCallback readerCallback) {
            this.loader = loader;
            this.imageId = imageId;
            this.refresh = refresh;
            this.readerCallback = readerCallback;
        }

        @Override
        public void run() {
            // Both sides load one after the other on the same worker thread, front first. For
            // example, front 3 and back 1 match neither the success nor the failure branch, so the
            // row shows the loading layout.
            final int frontResult = CheckUIImageLoader.loadCheckImage(loader, imageId, FundingImageTypeEnum.Front, refresh);
            final int backResult = CheckUIImageLoader.loadCheckImage(loader, imageId, FundingImageTypeEnum.Back, refresh);
            final Fragment fragment = this.loader.fragmentRef.get();
            // If the fragment is collected or detached, or its activity is finishing, nothing is
            // posted, and the bitmaps stay in the loader fields, neither shown nor recycled.
            if (fragment != null && fragment.isAdded()) {
                final Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the holder was collected, the row is left alone, but the fields
                            // are still cleared below.
                            final TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder checkDetailViewHolder = loader.holderRef.get();
                            if (checkDetailViewHolder != null) {
                                final Bitmap frontBitmap = loader.frontBitmap;
                                final Bitmap backBitmap = loader.backBitmap;
                                final int selectedIndex = loader.selectedIndex;
                                // The callback passed to exec must be this adapter callback type;
                                // any other implementation fails this cast with a
                                // ClassCastException.
                                final TransactionListFragment$TransactionListAdapter$3 callback = (TransactionListFragment$TransactionListAdapter$3) readerCallback;
                                // A mismatch means the user opened another row while loading, so
                                // the bitmaps are recycled to free their memory instead of being
                                // set.
                                if (selectedIndex != callback.adapter.fragment.selectedPosition) {
                                    Logging.e("Ops, callback executed too late. User click another transaction item and this detail frame has been hidden!");
                                    if (frontBitmap != null) {
                                        frontBitmap.recycle();
                                    }
                                    if (backBitmap != null) {
                                        backBitmap.recycle();
                                    }
                                } else if (frontResult == 3 && backResult == 3) {
                                    checkDetailViewHolder.checkFront.setImageBitmap(frontBitmap);
                                    checkDetailViewHolder.checkBack.setImageBitmap(backBitmap);
                                    checkDetailViewHolder.checkViewLayout.setVisibility(View.VISIBLE);
                                    checkDetailViewHolder.checkFront.setVisibility(View.VISIBLE);
                                    checkDetailViewHolder.checkBack.setVisibility(View.VISIBLE);
                                    checkDetailViewHolder.checkLoadingLayout.setVisibility(View.GONE);
                                    checkDetailViewHolder.checkLoadingFailedLayout.setVisibility(View.GONE);
                                } else if (frontResult == 2 || backResult == 2) {
                                    checkDetailViewHolder.checkViewLayout.setVisibility(View.GONE);
                                    checkDetailViewHolder.checkLoadingLayout.setVisibility(View.GONE);
                                    checkDetailViewHolder.checkLoadingFailedLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // A result that matches neither case leaves the open row loading.
                                    checkDetailViewHolder.checkViewLayout.setVisibility(View.GONE);
                                    checkDetailViewHolder.checkLoadingLayout.setVisibility(View.VISIBLE);
                                    checkDetailViewHolder.checkLoadingFailedLayout.setVisibility(View.GONE);
                                }
                            }
                            // Clearing after every UI pass drops the loader's references, whether
                            // the bitmaps were shown or recycled or the holder was gone.
                            loader.frontBitmap = null;
                            loader.backBitmap = null;
                        }
                    });
                }
            }
        }
    }
}
