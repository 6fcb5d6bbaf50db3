/*
 * Checked exception that carries the server's error text for a rejected request.
 */
package com.alvitra.aws.lambda;

public class RaiserException extends Exception {
	public RaiserException(String message) {
		super(message);
	}
}
