/*
 * Holds one shared instance in INSTANCE; the class declares no other members.
 */
package com.aldania.core.network;

public class SignedHeaderValueFormatter {
  public static final SignedHeaderValueFormatter INSTANCE = new SignedHeaderValueFormatter();
}
