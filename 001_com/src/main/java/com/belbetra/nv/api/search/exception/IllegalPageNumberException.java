/*
 * Unchecked, so page-number errors need no throws clause; it carries only a message.
 */
package com.belbetra.nv.api.search.exception;

/**
 * Thrown when a search is asked for a page before the first one or after the last one.
 */
public class IllegalPageNumberException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalPageNumberException(String message) {
		super(message);
	}
}
