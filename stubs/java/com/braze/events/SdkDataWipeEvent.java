// Stand-in for Braze's data wipe event (com.braze.events.SdkDataWipeEvent).
package com.braze.events;

public class SdkDataWipeEvent {
}
