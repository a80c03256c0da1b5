/*
 * Runs the menu screen's flow from the loaded menus to the chosen channel. start requests the
 * menus, from the server for the top level and from the kept menus for a sub-menu, and hands the
 * outcome to a GetMenusCallback that holds this presenter. onMenusLoaded either fills the picker
 * with the non-hidden menus of this level, or picks the one menu itself through selectMenu.
 * selectMenu opens a sub-menu screen, or records a leaf menu and passes it to continueWithMenu,
 * which routes by the menu's enabled channels. selectedMenu is the state that these steps,
 * callStarter and onRecordingConfirmation share, and start, onMenusLoaded and onMenusFailed do
 * nothing while the view is detached.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;
import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the menu screen: loads the menus of the start's menu key, shows the menus under the
 * screen's menu (the top menus for id 0), opens a sub-menu, or, for a menu without sub-menus,
 * keeps the choice and shows its channels.
 */
public class MenuPresenterImpl implements MenuPresenter {

    public final UjetConfig config;
    public final ApiManager apiManager;
    public final LocalRepository localRepository;
    public final MenuView view;
    /**
     * 0 means the top level; any other value is the id of the parent menu whose children this
     * screen shows.
     */
    public final int menuId;
    public final boolean faqStatus;
    public final boolean fetchAudibleMessages;
    public final UseCaseHandler useCaseHandler;
    public final GetCompany getCompany;
    public final GetMenus getMenus;
    public final GetMenu getMenu;
    public final SaveMenuSelection saveMenuSelection;
    public final Analytics eventTracker;
    /** The start's context: its menu key picks the menus. */
    public final UjetContext menuConfig;
    public final CallStarter callStarter;

    /** The menus shown, in picker order. */
    @Nullable
    public Menu[] menus;
    /**
     * Index of the picker row that is selected; onMenusLoaded resets it to 0 when it falls outside
     * the visible menus.
     */
    public int selectedPosition;
    /** The menu was picked for the user (the start's menu key named it). */
    public boolean autoSelected;
    public boolean recordingRequired;
    /** The picked menu's only channel is an external link. */
    public boolean externalDeflectionOnly;
    /**
     * Set by continueWithMenu: true when the chosen menu has exactly one enabled channel.
     */
    public boolean singleChannel;
    /**
     * Set by selectMenu and continueWithMenu. It stays null until a leaf menu is chosen, and
     * callStarter and onRecordingConfirmation read it.
     */
    @Nullable
    public Menu selectedMenu;

    public MenuPresenterImpl(UjetConfig config, ApiManager apiManager, LocalRepository localRepository,
                             UseCaseHandler scheduler, MenuView view, int menuId, boolean faqStatus,
                             boolean fetchAudibleMessages, UseCaseHandler useCaseHandler, GetCompany getCompany,
                             GetMenus getMenus, GetMenu getMenu, SaveMenuSelection saveMenuSelection,
                             UseCase<?, ?> getAudibleMessages, UseCase<?, ?> getPsa, UseCase<?, ?> getChannels,
                             Analytics eventTracker) {
        this.config = config;
        this.apiManager = apiManager;
        this.localRepository = localRepository;
        this.view = view;
        this.menuId = menuId;
        this.faqStatus = faqStatus;
        this.fetchAudibleMessages = fetchAudibleMessages;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.getMenus = getMenus;
        this.getMenu = getMenu;
        this.saveMenuSelection = saveMenuSelection;
        this.eventTracker = eventTracker;
        // The menu key used by start and onMenusLoaded comes from this context, which the service
        // locator gives for the API manager's context, and not from a constructor argument.
        this.menuConfig = ServiceLocator.provideUjetContext(apiManager.context);
        this.callStarter = () -> {
            // Places the call of the picked menu once the microphone may be used.
            if (selectedMenu != null && view.isAttached()) {
                // Passes no voicemail reason, unlike the storeMenuSelection call in selectMenu.
                view.onVoicemailRequested(selectedMenu.id, null);
            }
        };
    }

    @Override
    public void start() {
        // A detached view gets no loading state and no request.
        if (!view.isAttached()) {
            return;
        }
        view.showLoading();
        // The top menu always asks the server; a sub-menu uses the menus already loaded.
        int source = menuId == 0 ? GetMenus.SOURCE_REMOTE : GetMenus.SOURCE_CACHE;
        // The outcome comes back through a GetMenusCallback that holds this presenter.
        useCaseHandler.execute(getMenus, GetMenus.RequestFactory.create(menuConfig.menuKey, source),
                new GetMenusCallback(this));
    }

    /** Shows the menus under this screen's menu; a menu named by the start's key is picked at once. */
    public void onMenusLoaded(MenuRoot root) {
        if (!view.isAttached()) {
            return;
        }
        // Starts from the top-level menus of the loaded root.
        Menu[] level = root.getMenus();
        if (menuId != 0) {
            // A sub-menu screen looks up its parent depth-first by id in the repository's kept
            // tree. If the parent is not found, the level is empty and the disabled alert follows.
            Menu parent = ServiceLocator.provideMenuRepository(apiManager.context).findMenu(menuId);
            level = parent == null ? new Menu[0] : parent.getChildren();
        } else if (menuConfig.menuKey != null && level.length == 1) {
            // The key named one menu: it is picked for the user.
            autoSelected = true;
            // This runs before hidden menus are filtered out, so a lone hidden menu is picked as
            // well. If that menu has children, selectMenu opens them, which takes the user one
            // level down.
            selectMenu(level[0]);
            return;
        }

        // Drops hidden menus, so the indexes of menus match the rows of choices below, which is
        // what selectedPosition refers to.
        List<Menu> visible = new ArrayList<>();
        for (Menu menu : level) {
            if (!menu.hidden) {
                visible.add(menu);
            }
        }
        menus = visible.toArray(new Menu[0]);
        // If every menu is hidden or the parent has no children, the disabled alert is shown and
        // the Next button is left as it was.
        if (menus.length == 0) {
            view.showMenuDisabledAlert();
            return;
        }
        List<MenuChoice> choices = new ArrayList<>();
        for (Menu menu : menus) {
            choices.add(new MenuChoice(menu.id, menu.name));
        }
        // Example: selectedPosition 3 with two visible menus becomes 0, so the picker never gets
        // an index past its rows.
        if (selectedPosition >= menus.length) {
            selectedPosition = 0;
        }
        view.renderChannels(choices, selectedPosition);
        view.setNextButtonEnabled(true);
    }

    /**
     * Disables Next before showing the server error; a detached view is left alone.
     */
    public void onMenusFailed() {
        if (view.isAttached()) {
            view.setNextButtonEnabled(false);
            view.showServerError();
        }
    }

    /** A menu with sub-menus opens them; any other is kept as the choice and continues. */
    public void selectMenu(Menu menu) {
        // A menu with children opens a new menu screen for its id, and nothing is stored or saved.
        if (!menu.hasNoChildren()) {
            view.openMenu(menu.id);
            return;
        }
        selectedMenu = menu;
        Channels channels = menu.getChannels();
        // Only a voice-call channel carries a voicemail reason; otherwise null is stored with the
        // menu id.
        String voicemailReason = channels.voiceCallChannel != null ? channels.voiceCallChannel.voicemailReason : null;
        view.storeMenuSelection(menu.id, voicemailReason);
        // Saves the choice through the saveMenuSelection use case with no callback;
        // continueWithMenu follows directly.
        useCaseHandler.executeSilently(saveMenuSelection, new SaveMenuSelection.RequestValues(menu.id));
        continueWithMenu(menu);
    }

    public void onInvalidSelection() {
        // Only logs the position and leaves the screen state as it is.
        Logger.warn("Invalid menu selection: %d", selectedPosition);
    }

    /** Goes on to the menu's channels, or straight to its only external link. */
    public void continueWithMenu(Menu menu) {
        selectedMenu = menu;
        // Only enabled channels count for the routing below.
        List<Channel> channels = menu.getChannels().getEnabledChannels();
        singleChannel = channels.size() == 1;
        // True only when the single enabled channel is an ExternalDeflectionLinks.
        externalDeflectionOnly = singleChannel && channels.get(0) instanceof ExternalDeflectionLinks;
        // Routing order: no channels shows the disabled alert, a lone external link opens that
        // link, and anything else opens the channel screen for the menu id.
        if (channels.isEmpty()) {
            view.showMenuDisabledAlert();
        } else if (externalDeflectionOnly) {
            ExternalDeflectionLinks links = (ExternalDeflectionLinks) channels.get(0);
            // Opens the first link of the list and passes menu.key as the message key.
            view.openExternalDeflectionLink(links.links.get(0).url, menu.key);
        } else {
            view.showChannelFragment(menu.id);
        }
    }

    /** The user answered whether the call may be recorded. */
    public void onRecordingConfirmation(boolean approved) {
        // Stores the answer as "approved" or "denied", then runs the channel routing again when a
        // menu has been chosen.
        view.saveRecordingPermission(approved ? "approved" : "denied");
        if (selectedMenu != null) {
            continueWithMenu(selectedMenu);
        }
    }
}
