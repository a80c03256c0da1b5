/*
 * Overrides every FlurryManager hook with an empty body; because the base constructor calls
 * init(), overriding it keeps FlurryAgent from being initialized or called.
 */
package com.zenlero.managers;

import android.content.Context;

import java.util.Map;

/**
 * Does nothing.
 */
final class MockFlurryManager extends FlurryManager {
	@Override
	protected final void init() {}

	@Override
	protected final void onStartSession(Context context) {}

	@Override
	protected final void onEndSession(Context context) {}

	@Override
	protected final void logEventImpl(String eventId, Map<String, String> parameters) {}

	@Override
	protected final void startTimedEventImpl(String eventId) {}

	@Override
	protected final void endTimedEventImpl(String eventId, Map<String, String> parameters) {}
}
