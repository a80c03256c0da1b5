/*
 * Codes whether an upgrade is needed, from 0 to 2, and converts between codes and constants
 * through findByAbbr and the Gson serializer and deserializer factories.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum ForceUpgradeEnum {

	// 0 - NotRequired
	// 1 - Upgrade Required
	// 2 - Upgrade Recommended

	NotRequired(0),
	UpgradeRequired(1),
	UpgradeRecommended(2);

	int value;

	private ForceUpgradeEnum(int value) {
		this.value = value;
	}

	public static ForceUpgradeEnum findByAbbr(int abbr){
		for (ForceUpgradeEnum fue : ForceUpgradeEnum.values()){
			if(fue.value == abbr){
				return fue;
			}
		}
		// A code outside 0 to 2 returns null rather than NotRequired.
		return null;
	}

	public static JsonSerializer<ForceUpgradeEnum> getJsonSerailizer() {
		return new ForceUpgradeEnumSerializer();
	}

	public static JsonDeserializer<ForceUpgradeEnum> getJsonDeserailizer() {
		return new ForceUpgradeEnumDeserializer();
	}
}
