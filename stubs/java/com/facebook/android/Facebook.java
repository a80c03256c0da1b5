// Stand-in for com.facebook.android.Facebook (the Facebook SDK).
package com.facebook.android;

public class Facebook {
}
