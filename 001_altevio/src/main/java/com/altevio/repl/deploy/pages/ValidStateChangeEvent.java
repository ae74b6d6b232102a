/*
 * Event carrying the component whose validity changed, together with its new valid or invalid
 * flag.
 */
package com.altevio.repl.deploy.pages;

import java.util.EventObject;

import javax.swing.JComponent;

public class ValidStateChangeEvent extends EventObject {
	
	private boolean valid;
	

	public ValidStateChangeEvent(JComponent textInputComponent, boolean valid) {
	
		super(textInputComponent);
		this.valid = valid;
	}


	public boolean getValidState() {

		return valid;
	}


	}
