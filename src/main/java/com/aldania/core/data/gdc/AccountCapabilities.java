/*
 * Empty class in this package, with no fields or methods.
 */
package com.aldania.core.data.gdc;

public class AccountCapabilities {
}
