/*
 * Groups the contact channels a menu offers, as read from JSON, and derives from them an ordered
 * list of the ones that are switched on. getEnabledChannels fills the enabledChannels list in
 * place when it finds it empty and returns that same list afterwards, so the list is state shared
 * with equals, hashCode and toString. The voice call channel is never added itself; it is wrapped
 * into scheduled, instant, phone and voicemail entries, each on its own condition. The class is
 * Serializable but the derived list is transient and rebuilt on demand.
 */
package co.lorbemex.android.clean.entity.menu;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.ChatChannel;
import co.lorbemex.android.EmailChannel;
import co.lorbemex.android.InstantCallChannel;
import co.lorbemex.android.JsonField;
import co.lorbemex.android.PhoneCallChannel;
import co.lorbemex.android.ScheduledCallChannel;
import co.lorbemex.android.VideoCallChannel;
import co.lorbemex.android.VoiceCallChannel;
import co.lorbemex.android.VoicemailChannel;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Contact channels offered by a menu
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public final class Channels implements Serializable
{
    @JsonField(value = "video_call")
    public final VideoCallChannel videoCallChannel;

    @JsonField(value = "external_deflection_link")
    public final ExternalDeflectionLinks externalDeflectionLinks;

    @JsonField(value = "voice_call")
    public final VoiceCallChannel voiceCallChannel;

    @JsonField(value = "chat")
    public final ChatChannel chatChannel;

    @JsonField(value = "email")
    public final EmailChannel emailChannel;

    // Enabled channels, built lazily on first request
    public transient List<Channel> enabledChannels;

    // Stores the given list as is, so a non-empty list passed here is returned by
    // getEnabledChannels without being recomputed from the channel fields.
    @Keep
    public Channels(@Nullable EmailChannel emailChannel, @Nullable ChatChannel chatChannel,
                    @Nullable VideoCallChannel videoCallChannel, @Nullable VoiceCallChannel voiceCallChannel,
                    @Nullable ExternalDeflectionLinks externalDeflectionLinks,
                    @NonNull List<Channel> enabledChannels)
    {
        this.emailChannel = emailChannel;
        this.chatChannel = chatChannel;
        this.videoCallChannel = videoCallChannel;
        this.voiceCallChannel = voiceCallChannel;
        this.externalDeflectionLinks = externalDeflectionLinks;
        this.enabledChannels = enabledChannels;
    }

    // All channels start null and the list starts empty; @Keep stops code shrinking from removing
    // this constructor.
    @Keep
    public Channels()
    {
        this(null, null, null, null, null, new ArrayList<>());
    }

    @NonNull
    public final List<Channel> getEnabledChannels()
    {
        if (enabledChannels == null)
        {
            enabledChannels = new ArrayList<>();
        }
        // The list is only filled while empty; if no channel qualifies it stays empty and every
        // check runs again on the next call.
        if (enabledChannels.isEmpty())
        {
            // Boolean.TRUE.equals treats a missing channel or a null flag as off.
            if (Boolean.TRUE.equals(emailChannel != null ? emailChannel.isEnabled() : null))
            {
                enabledChannels.add(emailChannel);
            }
            if (Boolean.TRUE.equals(chatChannel != null ? chatChannel.enabled : null))
            {
                enabledChannels.add(chatChannel);
            }
            // One voice call channel can produce up to four entries in this order: scheduled,
            // instant, phone call when a phone number is set, voicemail when a voicemail reason is
            // set.
            if (voiceCallChannel != null && Boolean.TRUE.equals(voiceCallChannel.scheduleEnabled))
            {
                enabledChannels.add(new ScheduledCallChannel(voiceCallChannel, voiceCallChannel.scheduleDeflectionType));
            }

            if (voiceCallChannel != null && Boolean.TRUE.equals(voiceCallChannel.instantEnabled))
            {
                enabledChannels.add(new InstantCallChannel(voiceCallChannel));
            }

            if (voiceCallChannel != null && !TextUtils.isEmpty(voiceCallChannel.phoneNumber)) {
                enabledChannels.add(new PhoneCallChannel(voiceCallChannel));
            }

            if (voiceCallChannel != null && !TextUtils.isEmpty(voiceCallChannel.voicemailReason))
            {
                enabledChannels.add(new VoicemailChannel(voiceCallChannel));
            }
            if (Boolean.TRUE.equals(videoCallChannel != null ? videoCallChannel.enabled : null))
            {
                enabledChannels.add(videoCallChannel);
            }
            // The link group is added once, and only if it is enabled and at least one of its
            // links is enabled; a null or empty link list adds nothing.
            if (Boolean.TRUE.equals(externalDeflectionLinks != null ? externalDeflectionLinks.enabled : null))
            {
                List<ExternalDeflectionLink> links = externalDeflectionLinks.links;
                boolean hasLink = false;
                if (links != null && !links.isEmpty())
                {
                    for (ExternalDeflectionLink link : links)
                    {
                        if (link.enabled)
                        {
                            hasLink = true;
                            break;
                        }
                    }
                    if (hasLink)
                    {
                        enabledChannels.add(externalDeflectionLinks);
                    }
                }
            }
        }

        // Returns the live field, so a caller that changes the returned list changes what later
        // calls and equals see.
        return enabledChannels;
    }

    // Compares every channel field and the enabledChannels list, so two objects with equal
    // channels can differ until both lists have been filled the same way.
    @Override
    public boolean equals(Object o)
    {
        if (this != o)
        {
            if (o instanceof Channels)
            {
                Channels channels = (Channels) o;
                if (Objects.equals(emailChannel, channels.emailChannel)
                        && Objects.equals(chatChannel, channels.chatChannel)
                        && Objects.equals(videoCallChannel, channels.videoCallChannel)
                        && Objects.equals(voiceCallChannel, channels.voiceCallChannel)
                        && Objects.equals(externalDeflectionLinks, channels.externalDeflectionLinks)
                        && Objects.equals(enabledChannels, channels.enabledChannels))
                {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    // Each of the five channel hashes is added to the running result and the sum multiplied by 31,
    // then the list hash is added unmultiplied; with all channels null and an empty list the
    // result is 0 + 1 = 1, since an empty List hashes to 1.
    @Override
    public int hashCode()
    {
        int enabledChannelsHash = 0;
        EmailChannel emailChannel = this.emailChannel;
        int result = 31 * (emailChannel != null ? emailChannel.hashCode() : 0);
        ChatChannel chatChannel = this.chatChannel;
        result = 31 * (result + (chatChannel != null ? chatChannel.hashCode() : 0));
        VideoCallChannel videoCallChannel = this.videoCallChannel;
        result = 31 * (result + (videoCallChannel != null ? videoCallChannel.hashCode() : 0));
        VoiceCallChannel voiceCallChannel = this.voiceCallChannel;
        result = 31 * (result + (voiceCallChannel != null ? voiceCallChannel.hashCode() : 0));
        ExternalDeflectionLinks externalDeflectionLinks = this.externalDeflectionLinks;
        result = 31 * (result + (externalDeflectionLinks != null ? externalDeflectionLinks.hashCode() : 0));
        List<Channel> enabledChannels = this.enabledChannels;
        if (enabledChannels != null)
        {
            enabledChannelsHash = enabledChannels.hashCode();
        }

        return result + enabledChannelsHash;
    }

    // Prints each field including enabledChannels, which reads [] until filled, or null after Java
    // deserialization.
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder("Channels(emailChannel=");
        stringBuilder.append(this.emailChannel).append(", chatChannel=")
         .append(this.chatChannel).append(", videoCallChannel=")
         .append(this.videoCallChannel).append(", voiceCallChannel=")
         .append(this.voiceCallChannel).append(", externalDeflectionLinks=")
         .append(this.externalDeflectionLinks).append(", enabledChannels=")
         .append(this.enabledChannels).append(")");
        return stringBuilder.toString();
    }

}
