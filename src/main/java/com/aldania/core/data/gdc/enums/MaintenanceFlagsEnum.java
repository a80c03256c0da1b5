/*
 * Defines maintenance conditions as distinct single-bit values that can be OR-ed into one mask,
 * for example CardProcessorDown | BillPayDown = 0x5. NoMaintenance is zero.
 */
package com.aldania.core.data.gdc.enums;

public enum MaintenanceFlagsEnum {

    NoMaintenance(0x0),
    CardProcessorDown(0x1),
    EmailVerifierDown(0x2),
    BillPayDown(0x4),
    RemoteCheckDepositDown(0x8),
    VaultDown(0x10),
    P2PDown(0x20),
    DebitCardDepositDown(0x40),
    SystemDownAllowLogin(0x80);
    
    private final int value;

    MaintenanceFlagsEnum(int server_abbr) {
        value = server_abbr;
    }

    public int getValue() {
        return value;
    }
}
