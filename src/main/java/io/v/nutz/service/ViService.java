/*
 * The base of the project's service interfaces: each names the entity it serves as T.
 */
package io.v.nutz.service;

public interface ViService<T> {
}
