// Stand-in for Braze's marker exception for listener methods left to their default
// (com.braze.support.BrazeFunctionNotImplemented).
package com.braze.support;

public class BrazeFunctionNotImplemented extends RuntimeException {
    public static final BrazeFunctionNotImplemented INSTANCE = new BrazeFunctionNotImplemented();
}
