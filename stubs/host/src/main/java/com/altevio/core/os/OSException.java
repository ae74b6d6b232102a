// Stand-in for the control-center host's OSException: the registry could not be read.
package com.altevio.core.os;

public class OSException extends Exception {

	private static final long serialVersionUID = 1L;

	public OSException(String message, Throwable cause) {
		super(message, cause);
	}
}
