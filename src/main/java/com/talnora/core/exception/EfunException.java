/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.talnora.core.exception;

public class EfunException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EfunException(String message) {
		super(message);
	}
}
