/*
 * Callback with no parameters and no result, run for its side effects.
 */
package com.zenlero.extension;

public interface Block
{
    void execute();
}
