/*
 * The unit a user works in.
 */
package io.v.nutz.sys.models;

public class Sys_unit {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
