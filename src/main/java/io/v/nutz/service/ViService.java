/*
 * The base of the project's service interfaces: each names the entity it serves as T.
 */
package io.v.nutz.service;

import org.nutz.dao.Dao;

public interface ViService<T> {

	Dao dao();
}
