package model;

/**
 * A message as a row of the conversation list.
 */
public interface MessageItem {
}
