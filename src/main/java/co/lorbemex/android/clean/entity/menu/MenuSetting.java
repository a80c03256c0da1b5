/*
 * Holds one entry of a menu's settings array, where each of the sdk, lite_sdk and after_hours keys
 * may be absent and so null. Menu scans these entries for its sdk and after-hours settings.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.JsonField;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;

@SuppressWarnings("unused")
public class MenuSetting {

    @JsonField(value = "sdk")
    @Nullable
    public SdkMenuSetting sdkMenuSetting;

    @JsonField(value = "lite_sdk")
    @Nullable
    public LiteSdkMenuSetting liteSdkMenuSetting;

    @JsonField(value = "after_hours")
    @Nullable
    public AfterHoursMenuSetting afterHoursMenuSetting;

    @Keep
    public MenuSetting() { }
}
