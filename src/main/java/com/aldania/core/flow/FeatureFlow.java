package com.aldania.core.flow;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.service.CoreServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Base class for various Activity flows.
 */
public class FeatureFlow {

    /** The entry Activity*/
	public final Class<? extends Activity> entryActivity;
	/** Flow decisions by the Activity they belong to*/
	public final Map<Class<? extends Activity>, NextStepDecision> decisions = new HashMap<Class<? extends Activity>, NextStepDecision>();
	/** HashSet store the skipped Activities*/
	public final Set<Class<? extends Activity>> skippedActivities = new HashSet<Class<? extends Activity>>();

	/** Construct a FeatureFlow
	 * @param entryActivity the entry Activity 
	 */
	public FeatureFlow(Class<? extends Activity> entryActivity){
		this.entryActivity = entryActivity;
	}

	/** Starts the correct next Activity after the given Activity
	 * @param fromActivity the Activity the flow proceeds from
	 */
	public void proceed(Activity fromActivity){
		// Lookup is by the exact runtime class, so a subclass of a registered Activity finds no
		// decision and nothing starts.
		NextStepDecision decision = decisions.get(fromActivity.getClass());

		// follow the decisions past skipped activities
		if(decision != null){
			// Walks forward while the next Activity is skipped; a skipped Activity with no
			// decision of its own leaves decision null and throws on the next test.
			for(Class<?> actToStartFrom = decision.getNextActivity(); skippedActivities.contains(actToStartFrom); actToStartFrom = decision.getNextActivity()){
				decision = decisions.get(actToStartFrom);
			}
		}

		if(decision != null){
			Class<?> retActivity = decision.getNextActivity();
			// The Activity started is the next one of the last non-skipped decision found above.
			Intent intent = new Intent(fromActivity, retActivity);

			IntentWrapper iw = decision.extrasSetter;
			if(iw != null){
				iw.applyExtras(intent);
			}
			if(decision.terminal){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			}
			
			fromActivity.startActivity(intent);
			this.getClass().getSimpleName();
			skippedActivities.toString();
			fromActivity.getClass().getSimpleName();

			// The flow ends when the next Activity has no decision of its own or is the entry
			// Activity again.
			if(decisions.get(decision.getNextActivity()) == null || entryActivity == decision.getNextActivity()){
				this.getClass().getSimpleName();
				CoreServices.instance.featureFlowManager.currentFlow = null;
			}
		}
	}

	/** To add a new {@link NextStepDecision} for the Activity has a klazz.
     * @param klazz Activity
     * @return the associated {@link NextStepDecision}
     */
	public NextStepDecision decisionFor(Class<? extends Activity> klazz){
		// Returns the existing decision for a class, so calling it twice for one Activity
		// overwrites the same entry rather than adding a second.
		NextStepDecision decision = decisions.get(klazz);
		if (decision == null) {
			decision = new NextStepDecision();
			decision.fallbackActivity = klazz; 
			decisions.put(klazz, decision);
		}
		return decision;
	}
}
