/*
 * Models one node of a menu tree read from JSON: its ids, name, position, child menus, settings,
 * contact channels and queue deflection settings. Getters stand in empty values for missing
 * children or channels, and the sdk and after-hours settings are searched out of the settings
 * array once and then cached in transient fields.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.DeflectionToQueueSetting;
import co.lorbemex.android.JsonField;
import co.lorbemex.android.VoiceCallChannel;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Menu {

    @JsonField(value = "id")
    public int id;

    @JsonField(value = "parent_id")
    public int parentId;

    @JsonField(value = "name")
    public String name;

    @JsonField(value = "key")
    public String key;

    @JsonField(value = "position")
    public int position;

    @JsonField(value = "children")
    public Menu[] children;

    @JsonField(value = "settings")
    public MenuSetting[] settings;

    @JsonField(value = "redirection_extra")
    public MenuContactOption redirect;

    @JsonField(value = "channels")
    public Channels channels;

    @JsonField(value = "deflection_from")
    public DeflectionToQueueSetting[] deflectionToQueueSettings;

    @JsonField(value = "hidden")
    public boolean hidden;

    // Cached results of getSdkSetting and getAfterHoursSetting; once set, later changes to
    // settings are not seen unless these are set back to null.
    public transient SdkMenuSetting cachedSdkSetting;
    public transient AfterHoursMenuSetting cachedAfterHoursSetting;

    @Keep
    public Menu() { }

    // childs must not be null, since the loop iterates over it directly.
    public void setChildren(Menu[] childs) {
        children = childs;
        for (Menu child : children) {
            if (child.getDeflectionToQueueSettings() != null) {
                child.deflectionToQueueSettings = child.getDeflectionToQueueSettings();
            }
        }
    }

    public @NonNull Menu[] getChildren() {
        // Returns a new empty array when children is null without storing it, so the field stays
        // null.
        return children == null ? new Menu[] {} : children;
    }

    public Channels getChannels() {
        // Unlike getChildren, a default Channels is created and kept, so later calls return the
        // same object.
        if (channels == null) {
            channels = new Channels();
        }
        return channels;
    }

    public @Nullable DeflectionToQueueSetting[] getDeflectionToQueueSettings() {
        return deflectionToQueueSettings == null ? null : deflectionToQueueSettings;
    }

    public String getRecordingOption()
    {
        // Reads through getChannels, so a menu without channels does not throw here.
        VoiceCallChannel voiceCallChannel = getChannels().voiceCallChannel;
        return voiceCallChannel != null ? voiceCallChannel.recordingOption : null;
    }

    // Caches the first sdk setting found, or a default when none exists; a null settings array
    // counts as empty.
    public @NonNull SdkMenuSetting getSdkSetting() {
        if (cachedSdkSetting == null) {
            for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
                if (setting.sdkMenuSetting != null) {
                    cachedSdkSetting = setting.sdkMenuSetting;
                    break;
                }
            }
            if (cachedSdkSetting == null) {
                // The default is cached too, so the loop runs only on the first call.
                cachedSdkSetting = new SdkMenuSetting();
            }
        }
        return cachedSdkSetting;
    }

    @NonNull
    public AfterHoursMenuSetting getAfterHoursSetting() {
        if (cachedAfterHoursSetting == null) {
            // Unlike getSdkSetting this loop has no break, so the last entry with an after-hours
            // setting wins: for entries X then Y both set, Y is returned.
            for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
                if (setting.afterHoursMenuSetting != null) {
                    cachedAfterHoursSetting = setting.afterHoursMenuSetting;
                }
            }
            if (cachedAfterHoursSetting == null) {
                cachedAfterHoursSetting = new AfterHoursMenuSetting();
            }
        }
        return cachedAfterHoursSetting;
    }

    // Same test as getChildren().length == 0, but without allocating an array.
    public boolean hasNoChildren()
    {
        Menu[] children = this.children;
        return (children == null || children.length == 0);
    }
}
