package co.lorbemex.android.clean.entity.menu.setting;

/**
 * Missing class of the SDK (its callers import it): only its name, package and kind are known so
 * far; its members are still to be written from its callers.
 */
public class LiteSdkMenuSetting {
}
