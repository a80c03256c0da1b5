package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Once the deposit check request file is built, sends it (the same work as
 * DepositCheckFinishListener).
 */
public class GatewayAPIManager$10 extends DepositCheckFinishListener {

    public GatewayAPIManager$10(GatewayAPIManager manager, String fileName, ILptServiceListener listener) {
        super(manager, fileName, listener);
    }
}
