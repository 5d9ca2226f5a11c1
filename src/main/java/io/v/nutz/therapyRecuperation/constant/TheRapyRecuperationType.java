/*
 * The kinds of recuperation a member can sign up for, each with the region (a line's
 * regionalNature) that it covers. typeMap gives the region of a kind by its value.
 */
package io.v.nutz.therapyRecuperation.constant;

import java.util.HashMap;
import java.util.Map;

public enum TheRapyRecuperationType {
	provinceInLine(1, TheRapyRecuperationProvinceType.provinceIn),
	provinceOutLine(2, TheRapyRecuperationProvinceType.provinceOut),
	provinceInTravelAgency(3, TheRapyRecuperationProvinceType.provinceIn),
	schoolFree(4, TheRapyRecuperationProvinceType.provinceIn);

	public static final Map<Integer, String> typeMap = new HashMap<>();

	static {
		for (TheRapyRecuperationType type : values()) {
			typeMap.put(type.value, type.getRegionType());
		}
	}

	private final int value;
	private final TheRapyRecuperationProvinceType region;

	TheRapyRecuperationType(int value, TheRapyRecuperationProvinceType region) {
		this.value = value;
		this.region = region;
	}

	public int getValue() {
		return value;
	}

	public String getRegionType() {
		return region.getValue();
	}
}
