// Stand-in for the shrunk string helper com.google.android.gms.gcm.c_2: joins four parts (the same
// helper as android.support.v4.media.c_2).
package com.google.android.gms.gcm;

public final class c_2 {
    private c_2() {
    }

    public static String a(int capacity, String first, String second, String third, String fourth) {
        return android.support.v4.media.c_2.a(capacity, first, second, third, fourth);
    }
}
