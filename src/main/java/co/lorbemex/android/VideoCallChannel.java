package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** The video call channel of a menu. */
public class VideoCallChannel extends Channel {
}
