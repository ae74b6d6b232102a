package com.altevio.repl.deploy;

/**
 * Thrown when the installation the wizard depends on is incomplete or unlicensed.
 */
public class InstallationException extends Exception {

	public InstallationException(String msg) {
		super(msg);
	}
}
