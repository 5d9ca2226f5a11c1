/*
 * Who created a line: the school (sysadmin or A06) or a union (H04).
 */
package io.v.nutz.therapyRecuperation.constant;

public enum TheRapyRecuperationLineCreateMode {
	SCHOOL(1), UNION(2);

	private final int value;

	TheRapyRecuperationLineCreateMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
