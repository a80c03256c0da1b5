/*
 * Keeps one process-wide instance, created when the class loads, whose public listener list is
 * wrapped so that each add, remove or get is synchronized across threads.
 */
package com.aldania.core.service;

import com.aldania.core.framework.inf.ILptServiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceDelegator {

    private static final ServiceDelegator INSTANCE = new ServiceDelegator();

    public List<ILptServiceListener> listeners;

    public static ServiceDelegator getInstance() {
        return INSTANCE;
    }

    private ServiceDelegator() {
        listeners = Collections.synchronizedList(new ArrayList<ILptServiceListener>());
    }
}
