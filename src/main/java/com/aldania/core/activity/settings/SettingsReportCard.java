package com.aldania.core.activity.settings;

/**
 * The card manager's "report lost or stolen" entry. It is the lost/stolen report and reorder
 * screen under the name its callers use.
 */
public class SettingsReportCard extends ReorderLostCardActivity {
}
