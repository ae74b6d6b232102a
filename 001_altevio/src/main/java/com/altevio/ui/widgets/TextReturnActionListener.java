package com.altevio.ui.widgets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.FocusManager;

/**
 * Triggers component to advance to next focus
 */
public class TextReturnActionListener implements ActionListener {

	/**
	 * The single instances of this class.
	 */
	public static final TextReturnActionListener INSTANCE 
		= new TextReturnActionListener();
		
	protected TextReturnActionListener () {
		super();
	}
	
	public void actionPerformed(ActionEvent e) {
		FocusManager.getCurrentManager().focusNextComponent((Component) e.getSource());
	}
	
}
