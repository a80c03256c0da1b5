/*
 * Receives the manager type, an event code and a payload; DataManager passes its own managerType
 * as serviceType.
 */
package com.zenlero.framework.inf;

public interface ILptServiceListener {
    void onServiceResult(int serviceType, int eventType, Object data);
}
