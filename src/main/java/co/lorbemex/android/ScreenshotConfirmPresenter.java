/*
 * Nothing beyond construction is done here. The fields are public and final, so callers reach the
 * collaborators directly. The view it holds can cancel the smart action, dismiss itself or finish
 * its activity.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

/** The screenshot request dialog's presenter: its context, the local repository and the view. */
public class ScreenshotConfirmPresenter {
    public final Context context;
    public final LocalRepository localRepository;
    public final ScreenshotConfirmView view;

    public ScreenshotConfirmPresenter(Context context, LocalRepository localRepository, ScreenshotConfirmView view) {
        this.context = context;
        this.localRepository = localRepository;
        this.view = view;
    }
}
