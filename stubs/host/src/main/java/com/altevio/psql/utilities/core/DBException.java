// Stand-in for the control-center host's DBException: a database request failed.
package com.altevio.psql.utilities.core;

public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}
