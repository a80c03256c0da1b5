/*
 * ChannelNone holds ordinal 0 and must stay first so voice, chat and e-mail keep 1 to 3.
 */
package co.lorbemex.android;

/**
 * The channel a session goes through; callers switch on the ordinal (1 voice, 2 chat, 3 e-mail).
 */
public enum ChannelType {
    ChannelNone,
    ChannelVoice,
    ChannelChat,
    ChannelEmail
}
