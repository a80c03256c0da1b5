package com.aldania.core.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public class CheckUIImageLoader {
    public interface CheckImageReaderCallback
    {
    }
    public WeakReference<Fragment> fragmentRef;
    /**
     * Both references are weak so a background load does not keep the fragment or a recycled row
     * alive.
     */
    public WeakReference<TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder> holderRef;
    public int selectedIndex;
    public AccountDataManager accountDataManager;
    public ThreadPoolExecutor executor;
    public Bitmap frontBitmap;
    public Bitmap backBitmap;

    /**
     * Loads both sides of the check on the executor; the result is shown on the UI thread by
     * CheckUIImageLoader$1, if the row is still the selected one.
     */
    public void exec(String imageId, boolean refresh, CheckImageReaderCallback callback) {
        executor.execute(new CheckUIImageLoader$1(this, imageId, refresh, callback));
    }

    // Returns 1 when no cached path exists, 2 when loading failed, 3 when the bitmap was loaded
    public static int loadCheckImage(CheckUIImageLoader loader, String imageId, FundingImageTypeEnum imageType, boolean refresh){
        int imageState = 1;
        String imageUrl = loader.accountDataManager.getCachedImagePath(imageId, imageType, refresh);
        if (!LptUtil.isNullOrEmpty(imageUrl)) {
            // This marker path means an earlier fetch failed, so it maps to state 2 without
            // decoding.
            if (imageUrl.equals("check image fetch failed")) {
                imageState = 2;
            } else {
                Bitmap b = null;
                // With no live fragment or activity nothing is decoded, b stays null and the
                // result is state 2.
                if (loader.fragmentRef.get() != null && loader.fragmentRef.get().getActivity() != null) {
                    switch (imageType) {
                        case Front:
                            // Each side stores its bitmap on the loader so the UI-thread step can
                            // read it after this returns.
                            b = LptUtil.decodeBitmap(loader.fragmentRef.get().getActivity(), imageUrl, 120000);
                            loader.frontBitmap = b;
                            break;
                        case Back:
                            b = LptUtil.decodeBitmap(loader.fragmentRef.get().getActivity(), imageUrl, 120000);
                            loader.backBitmap = b;
                            break;
                        // Types other than Front and Back decode nothing and end as state 2.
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
}
