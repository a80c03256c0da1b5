/*
 * Use case that stores the picked menu id in MenuRepository and reports the same id as its success
 * result; it never reports an error.
 */
package co.lorbemex.android;

/** Keeps the menu the user picked. */
public class SaveMenuSelection extends UseCase<SaveMenuSelection.RequestValues, Integer> {

    /**
     * Input: the id of the picked menu.
     */
    public static final class RequestValues {
        public final int menuId;

        public RequestValues(int menuId) {
            this.menuId = menuId;
        }
    }

    public final MenuRepository menuRepository;

    public SaveMenuSelection(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Integer> callback) {
        menuRepository.setSelectedMenuId(requestValues.menuId);
        callback.onSuccess(requestValues.menuId);
    }
}
