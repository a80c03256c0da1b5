// Stand-in for a Flurry data provider type (shrunk com.flurry.sdk.c_2).
package com.flurry.sdk;

public class c_2 {
}
