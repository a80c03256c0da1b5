/*
 * Sets the pre-session presenter's recording question from the selected menu's recording option.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

/** Reads from the selected menu whether the pre-session screen must ask before recording. */
public class PresenterCallback implements UseCase.UseCaseCallback<Menu> {
    public final PsaPresenter presenter;

    public PresenterCallback(PsaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Menu menu) {
        // Only the exact option "ask" turns the question on; a null menu turns it off.
        presenter.askRecordingPermission = menu != null && "ask".equals(menu.getRecordingOption());
    }

    @Override
    public void onError() {
        // When the menu can't be read, the caller is not asked.
        presenter.askRecordingPermission = false;
    }
}
