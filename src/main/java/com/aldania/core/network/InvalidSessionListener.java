package com.aldania.core.network;

/**
 * Used to notify if session is invalidated.
 */
public interface InvalidSessionListener {
  /**
   * If client's session is expire or invalid
   */
  boolean isSessionInvalid();
}
