// Stand-in for the control-center host's LoginException: the database refused the login.
package com.altevio.psql.utilities.core;

public class LoginException extends DBException {

	private static final long serialVersionUID = 1L;

	public LoginException(String message, Throwable cause) {
		super(message, cause);
	}
}
