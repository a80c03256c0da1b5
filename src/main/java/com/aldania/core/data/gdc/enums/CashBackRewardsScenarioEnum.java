/*
 * Names the ten display scenarios of a cash back reward card; the enum carries no data or behavior
 * of its own.
 */
package com.aldania.core.data.gdc.enums;

/**
 * Which parts of a cash back reward card are shown for one reward year. A, A1 and B to E are
 * pending rewards (the current year); F to I are available rewards (the previous year). The table
 * at the top of ZenleRoCashBackRewardsInfoLayout lists what each scenario shows.
 */
public enum CashBackRewardsScenarioEnum {
    A,
    A1,
    B,
    C,
    D,
    E,
    F,
    G,
    H,
    I
}
