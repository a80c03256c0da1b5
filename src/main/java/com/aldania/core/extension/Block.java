/*
 * Callback with no arguments and no result, run through execute.
 */
package com.aldania.core.extension;

public interface Block {
  void execute();
}
