// Stand-in for com.facebook.UiLifecycleHelper (the Facebook SDK).
package com.facebook;

public class UiLifecycleHelper {
}
