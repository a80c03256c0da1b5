/*
 * One instance for the whole process counts send attempts. onMessageSending updates both fields
 * together while holding the instance lock.
 */
package util;

/**
 * Counts the messages the user tries to send in this process, and when the last try was.
 */
public final class MessageSendMonitor {
    public static final MessageSendMonitor INSTANCE = new MessageSendMonitor();

    public int sendCount;
    public long lastSendTime;

    private MessageSendMonitor() {
    }

    public synchronized void onMessageSending() {
        sendCount++;
        lastSendTime = System.currentTimeMillis();
    }
}
