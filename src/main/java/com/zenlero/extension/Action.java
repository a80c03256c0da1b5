/*
 * Callback that receives one value of type T to act on and returns nothing.
 */
package com.zenlero.extension;

public interface Action<T>
{
    void perform(T observer);
}
