/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.telnorio.t3simpleserver.service;

public interface ServiceDispatcher {
}
