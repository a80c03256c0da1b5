/*
 * Reports the repository's selected menu id straight to onSuccess; there is no error path and no
 * request data.
 */
package co.lorbemex.android;

/** The id of the menu the user picked last (0: none). */
public class GetSelectedMenuId extends UseCase<GetSelectedMenuId.RequestValues, Integer> {

    public static final class RequestValues {
    }

    public final MenuRepository menuRepository;

    public GetSelectedMenuId(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Integer> callback) {
        callback.onSuccess(menuRepository.getSelectedMenuId());
    }
}
