/*
 * Holds the pre-session smart action settings: a skip flag and five optional action statuses
 * (verification, photo, screenshot, video, text), with value equality over all six fields.
 * isApplicable combines two checks: the per-channel psaEnabled flag read from the selected Menu's
 * Channels, and whether any of the five statuses is present. skipEnabled plays no part in that
 * decision.
 */
package co.lorbemex.android.clean.entity.psa;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.ChatChannel;
import co.lorbemex.android.EmailChannel;
import co.lorbemex.android.InstantCallChannel;
import co.lorbemex.android.JsonField;
import co.lorbemex.android.VoiceCallChannel;
import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;

import kotlin.collections.CollectionsKt;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * PSA menu setting entity class
 */
public final class PreSessionSmartActionSetting implements Serializable {

    @JsonField("skip_enabled")
    public final Boolean skipEnabled;
    @JsonField("verification")
    public final PreSessionSmartActionStatus verification;
    @JsonField("photo")
    public final PreSessionSmartActionStatus photo;
    @JsonField("screenshot")
    public final PreSessionSmartActionStatus screenshot;
    @JsonField("video")
    public final PreSessionSmartActionStatus video;
    @JsonField("text")
    public final PreSessionSmartActionStatus text;

    @Keep
    public PreSessionSmartActionSetting(Boolean skipEnabled, PreSessionSmartActionStatus verification, PreSessionSmartActionStatus photo, PreSessionSmartActionStatus screenshot, PreSessionSmartActionStatus video, PreSessionSmartActionStatus text) {
        this.skipEnabled = skipEnabled;
        this.verification = verification;
        this.photo = photo;
        this.screenshot = screenshot;
        this.video = video;
        this.text = text;
    }

    @Keep
    public PreSessionSmartActionSetting() {
        this(null, null, null, null, null, null);
    }

    /**
     * Returns true only when the channel's psa flag does not switch actions off and at least one
     * status object is non-null. Example: a ChatChannel whose menu chatChannel has psaEnabled
     * false returns false even with all five statuses set; the same settings with a null channel
     * return true, since no branch matches.
     */
    public boolean isApplicable(@NonNull Menu selectedMenu, @Nullable Channel channel) {
        boolean isChannelPsaDisabled = false;
        // Voice and instant calls share the voiceCallChannel entry. A missing Channels object or
        // missing entry counts as not disabled, so only an explicit false in psaEnabled blocks the
        // actions.
        if (channel instanceof VoiceCallChannel || channel instanceof InstantCallChannel) {
            Channels channels = selectedMenu.getChannels();
            isChannelPsaDisabled = channels != null && channels.voiceCallChannel != null && !channels.voiceCallChannel.psaEnabled;
        } else if (channel instanceof ChatChannel) {
            Channels channels = selectedMenu.getChannels();
            isChannelPsaDisabled = channels != null && channels.chatChannel != null && !channels.chatChannel.psaEnabled;
        } else if (channel instanceof EmailChannel) {
            Channels channels = selectedMenu.getChannels();
            isChannelPsaDisabled = channels != null && channels.emailChannel != null && !channels.emailChannel.psaEnabled;
        }

        // At least one smart action item has to be configured
        boolean isAnyItemEnabled = false;
        // Only presence is checked: a status whose enabled field is false or null still counts,
        // and if all five are null the method returns false.
        for(PreSessionSmartActionStatus psa : CollectionsKt.listOf(new PreSessionSmartActionStatus[]{verification, photo, screenshot, video, text})) {
            if(psa != null) {
                isAnyItemEnabled = true;
                break;
            }
        }
        return !isChannelPsaDisabled && isAnyItemEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreSessionSmartActionSetting)) return false;
        PreSessionSmartActionSetting that = (PreSessionSmartActionSetting) o;
        // A field that is null on both sides counts as equal through Intrinsics.areEqual; status
        // fields are compared with PreSessionSmartActionStatus.equals.
        return Intrinsics.areEqual(skipEnabled, that.skipEnabled) &&
                Intrinsics.areEqual(verification, that.verification) &&
                Intrinsics.areEqual(photo, that.photo) &&
                Intrinsics.areEqual(screenshot, that.screenshot) &&
                Intrinsics.areEqual(video, that.video) &&
                Intrinsics.areEqual(text, that.text);
    }

    @Override
    public int hashCode() {
        // Folds the six fields in the same order as equals, with null as 0, so equal settings give
        // equal hashes.
        int result = skipEnabled != null ? skipEnabled.hashCode() : 0;
        result = 31 * result + (verification != null ? verification.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (screenshot != null ? screenshot.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreSessionSmartActionSetting(" +
                "skipEnabled=" + skipEnabled +
                ", verification=" + verification +
                ", photo=" + photo +
                ", screenshot=" + screenshot +
                ", video=" + video +
                ", text=" + text +
                ")";
    }
}
