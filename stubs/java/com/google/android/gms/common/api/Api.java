// Stand-in for a Play services API key (com.google.android.gms.common.api.Api).
package com.google.android.gms.common.api;

public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
