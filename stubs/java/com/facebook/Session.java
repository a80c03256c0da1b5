// Stand-in for com.facebook.Session (the Facebook SDK).
package com.facebook;

public class Session {
}
