package com.altevio.repl.deploy.pages.text.veto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altevio.repl.deploy.pages.text.RestrictedDocument;
import com.altevio.util.MessageCatalog;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Number fields of a range: the schedule's hour field (1..12) keeps in range when typed in front
 * of its digits, and a range whose lower bound has two digits takes its first digit.
 */
class NumericRangeVetoerTest {

	@Test
	void typingInFrontOfTheDigitsCannotLeaveTheRange() throws Exception {
		assertEquals("5", typed(1, 12, "5", "1"));
	}

	@Test
	void aTwoDigitLowerBoundLetsTheFirstDigitBeTyped() throws Exception {
		assertEquals("15", typed(10, 99, "", "1", "5"));
	}

	/** The field's text after the keys are typed from its start. */
	String typed(int start, int end, String text, String... keys) throws Exception {
		MessageCatalog.init("com.altevio.repl.deploy.resources.Messages");
		String[] result = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			TextVetoer vetoer = TextVetoerFactory.createNumericRangeVetoer(start, end);
			JTextField field = new JTextField(new RestrictedDocument(vetoer), text, 2);
			vetoer.setTextField(field);
			JDialog dialog = new JDialog();
			dialog.add(field);
			dialog.pack();
			dialog.setVisible(true);
			field.setCaretPosition(0);
			for (String key : keys) {
				field.replaceSelection(key);
			}
			result[0] = field.getText();
			dialog.dispose();
		});
		return result[0];
	}
}
