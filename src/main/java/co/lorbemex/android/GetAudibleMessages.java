/*
 * Builds the list of messages for a menu: it looks the menu up by id and adds the after-hours
 * message text only when that message exists and is enabled. The callback always gets a list,
 * never onError, and the list is empty when the menu is unknown, has no settings or has no enabled
 * message.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages played to the caller while waiting for the menu (its after-hours message when
 * it has one turned on).
 */
public class GetAudibleMessages extends UseCase<GetAudibleMessages.RequestValues, List<String>> {

    public static final class RequestValues {
        public final int menuId;

        public RequestValues(int menuId) {
            this.menuId = menuId;
        }
    }

    public final MenuRepository menuRepository;

    public GetAudibleMessages(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<List<String>> callback) {
        List<String> messages = new ArrayList<>();
        Menu menu = menuRepository.findMenu(requestValues.menuId);
        // Settings are checked for null before getAfterHoursSetting is called.
        if (menu != null && menu.settings != null) {
            @Nullable String text = menu.getAfterHoursSetting().message != null
                    && menu.getAfterHoursSetting().message.isEnabled ? menu.getAfterHoursSetting().message.text : null;
            if (text != null) {
                messages.add(text);
            }
        }
        callback.onSuccess(messages);
    }
}
