/*
 * Declares the audit service for Audit records, which lists the lines a union has selected and
 * loads the full detail of one enrollment as a map.
 */
package io.v.nutz.therapyRecuperation.service;

import io.v.nutz.modules.models.Audit;
import io.v.nutz.service.ViService;

import java.util.List;

import org.nutz.lang.util.NutMap;

public interface TheRapyRecuperationAuditService extends ViService<Audit> {
	/**
	 * 通过职工所属工会方ID获取线路
	 */
	List<NutMap> getXlByUnion(String unionId, String regionalNature, String year);

	/**
	 * 查询一条报名详情
	 * Param: [id]
	 * return: org.nutz.lang.util.NutMap
	 */
	NutMap findOne(String id);
}
