package com.altevio.repl.deploy.pages.text.veto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altevio.repl.deploy.pages.text.RestrictedDocument;
import com.altevio.util.MessageCatalog;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The schedule's hour field (1..12): typing in front of its digits must keep it in range.
 */
class NumericRangeVetoerTest {

	@Test
	void typingInFrontOfTheDigitsCannotLeaveTheRange() throws Exception {
		MessageCatalog.init("com.altevio.repl.deploy.resources.Messages");
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			TextVetoer vetoer = TextVetoerFactory.createNumericRangeVetoer(1, 12);
			JTextField hours = new JTextField(new RestrictedDocument(vetoer), "5", 2);
			vetoer.setTextField(hours);
			JDialog dialog = new JDialog();
			dialog.add(hours);
			dialog.pack();
			dialog.setVisible(true);
			hours.setCaretPosition(0);
			hours.replaceSelection("1");
			text[0] = hours.getText();
			dialog.dispose();
		});
		assertEquals("5", text[0]);
	}
}
