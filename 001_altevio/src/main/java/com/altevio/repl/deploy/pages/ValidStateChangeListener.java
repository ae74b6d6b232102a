/*
 * Callback notified when an input component's validity changes.
 */
package com.altevio.repl.deploy.pages;

public interface ValidStateChangeListener {


	public void validStateChanged(ValidStateChangeEvent evt);


	}
