/*
 * Ad item kinds. AdActivity sends a kind as its ordinal in an Intent, and fromOrdinal restores it
 * or returns null when out of range.
 */
package com.valvozo.android;

import java.util.Locale;

public enum ItemType {
	RECOMMENDATION_CENTER,
	DISCOVERY_CENTER,
	INTERSTITIAL,
	ENGAGEMENT,
	VIDEO,
	FEATURED;

	public final String toRemoteName() {
		// Lowercases the name and drops underscores, so DISCOVERY_CENTER becomes discoverycenter.
		return name().toLowerCase(Locale.ENGLISH).replaceAll("_", "");
	}

	public static ItemType fromOrdinal(int ordinal) {
		for(ItemType e:ItemType.values()) {
			if (e.ordinal() == ordinal) {
				return e;
			}
		}

		return null;
	}
}
