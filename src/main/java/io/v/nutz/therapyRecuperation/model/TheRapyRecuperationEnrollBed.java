/*
 * The bed booked for a sign-up, which refers to it by bedInfoId.
 */
package io.v.nutz.therapyRecuperation.model;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_enroll_bed")
public class TheRapyRecuperationEnrollBed {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
