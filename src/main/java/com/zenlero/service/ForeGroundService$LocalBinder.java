/*
 * Binder that ForeGroundService returns from onBind, giving local clients the service.
 */
package com.zenlero.service;

import android.os.Binder;

final public class ForeGroundService$LocalBinder extends Binder {

    final ForeGroundService service;

    public ForeGroundService$LocalBinder(ForeGroundService service) {
        this.service = service;
    }
}
