/*
 * The regions a line can lie in: the values stored in a line's regionalNature.
 */
package io.v.nutz.therapyRecuperation.constant;

public enum TheRapyRecuperationProvinceType {
	provinceIn("1"), provinceOut("2");

	private final String value;

	TheRapyRecuperationProvinceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
