// Stand-in for the control-center host's NotFoundException: no such database on the server.
package com.altevio.psql.utilities.core;

public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotFoundException(String message) {
		super(message);
	}
}
