/*
 * Declares a boolean interceptChild flag that implementers can set and read.
 */
package com.aldania.core.extension.view;

public interface ViewGroupIntercept
{
    void setInterceptChild(boolean interceptChild);
    boolean isInterceptChild();
}
