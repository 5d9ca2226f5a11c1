/*
 * The states of a sign-up (its stateId).
 */
package io.v.nutz.therapyRecuperation.constant;

public final class TheRapyRecuperationState {

	/** 组内已通过: the state a province-out sign-up starts in */
	public static final String UNIT = "unit";

	private TheRapyRecuperationState() {
	}
}
