/*
 * How members sign up for a line: freely, or through the union that selected it.
 */
package io.v.nutz.therapyRecuperation.constant;

public enum TheRapyRecuperationSignUpMode {
	FREE(1), UNION(2);

	private final int value;

	TheRapyRecuperationSignUpMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
