/*
 * Builds a Swing panel for editing a Schedule: weekday check boxes, a from/to pair of 12-hour time
 * entries with AM/PM choosers, and a numeric interval field. setSchedule pushes a Schedule's
 * values into the three nested views, and getSchedule reads them back into a new Schedule. Each
 * nested view watches its own inputs and calls the outer fireValidStateChangeEvent when its
 * validity flips, while isValidState asks all three views for a fresh answer. Time conversion uses
 * one static GregorianCalendar and two NumberFormat instances declared at the end of the class.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.Schedule;
import com.altevio.repl.deploy.pages.text.RestrictedDocument;
import com.altevio.repl.deploy.pages.text.veto.TextVetoer;
import com.altevio.repl.deploy.pages.text.veto.TextVetoerFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.JTextFieldExt;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Time;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listeners get an event whenever one sub-view reports a validity change. The event carries only
 * that sub-view's verdict, so a receiver that needs the overall answer must call isValidState.
 */
public class ScheduleEditor extends JPanel {

	private WeekDaysSelectionView dayView;
	private HoursView hoursView;
	private IntervalSelectionView intervalView;
	/**
	 * Synchronized so that registration and the locked loop in fireValidStateChangeEvent share one
	 * lock. Only addValidStateChangeListener adds to it, so every element is a
	 * ValidStateChangeListener.
	 */
	private List stateListeners = Collections.synchronizedList(new ArrayList());


    public ScheduleEditor() {

        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // These UIManager keys must hold Integer values before construction; a missing key yields
        // null, and intValue then throws NullPointerException.
        int indent = ((Integer)UIManager.getDefaults().get("option.indent")).intValue();
        int intraSpace = ((Integer)UIManager.getDefaults().get("wizard.text.option.intraspacing")).intValue();
        int interSpace = ((Integer)UIManager.getDefaults().get("wizard.text.option.interspacing")).intValue();
        int descCol = ((Integer)UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();

		MultiLineLabel mmll;


        // Create day selection view
        mmll = new MultiLineLabel(MessageCatalog.getMsg("schedule.page.days.entry"), descCol);
        // Rows 2 to 8 form a single column. Each label sits above its view, views are indented by
        // option.indent, and the later labels get interSpace above them to separate the groups.
        LayoutUtils.constrain(gbc, this, mmll, 0,2, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,0, intraSpace, 0);
    	add(mmll);

		dayView = new WeekDaysSelectionView();
        LayoutUtils.constrain(gbc, this, dayView, 0,3, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,indent, 0,0);
    	add(dayView);


        // Create hours view
        mmll = new MultiLineLabel(MessageCatalog.getMsg("schedule.page.hours.entry"), descCol);
        LayoutUtils.constrain(gbc, this, mmll, 0,4, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			interSpace,0, intraSpace,0);
    	add(mmll);

		hoursView = new HoursView();
        LayoutUtils.constrain(gbc, this, hoursView, 0,5, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,indent, 0,0);
    	add(hoursView);


        // Create interval view
        mmll = new MultiLineLabel(MessageCatalog.getMsg("schedule.page.freq.entry"), descCol);
        LayoutUtils.constrain(gbc, this, mmll, 0,6, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			interSpace,0, intraSpace,0);
    	add(mmll);

		intervalView = new IntervalSelectionView();
        LayoutUtils.constrain(gbc, this, intervalView, 0,7, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,indent, 0,0);
    	add(intervalView);


        // Create interval special note
        HtmlLabel htmll = new HtmlLabel(MessageCatalog.getMsg("schedule.page.freq.note"));
        // This is the only row that fills horizontally with weightx 1.0, so it takes up any extra
        // width and lets the note wrap.
        LayoutUtils.constrain(gbc, this, htmll, 0,8, 1,1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,0.0,
			intraSpace+5,indent, 0,0);
    	add(htmll);
    }


    /**
     * Duplicates, judged by equals through contains, are ignored, so a listener registered twice
     * is still called once per event.
     */
    public void addValidStateChangeListener(ValidStateChangeListener listener) {
        if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
    }


	/**
	 * Short-circuit order matters here. hoursView.isValidState is skipped when no day is checked,
	 * and when it does run it may open or close the time-order clue dialog as a side effect.
	 */
	public boolean isValidState() {
		return dayView.isValidState() &&
			hoursView.isValidState() &&
			intervalView.isValidState();
	}


    public void removeValidStateChangeListener(ValidStateChangeListener listener) {
        stateListeners.remove(listener);
    }


    /**
     * Holding the list's own lock for the whole loop stops add and remove on other threads from
     * changing the list mid-dispatch.
     */
    private void fireValidStateChangeEvent(boolean validState) {
        ValidStateChangeEvent event = new ValidStateChangeEvent(this, validState);
        synchronized(stateListeners) {
            for(int index = 0; index < stateListeners.size(); index++) {
                ((ValidStateChangeListener)stateListeners.get(index)).validStateChanged(event);
            }
        }
    }


	/**
	 * Expects a non-null schedule whose weekday array holds indices 0 to 6. Setting the hour and
	 * minute text fires document events, which re-run the hours check.
	 */
	public void setSchedule(Schedule schedule) {

		dayView.setWeekDays(schedule.getDaysOfWeek());
		hoursView.setStartTime(schedule.getStartTime());
		hoursView.setEndTime(schedule.getEndTime());
		intervalView.setInterval(schedule.getInterval());
	}


	/**
	 * Parses the text fields directly, so call it only when isValidState is true. An empty hour,
	 * minute or interval field makes Integer.parseInt throw NumberFormatException.
	 */
	public Schedule getSchedule() {

		return new Schedule(dayView.getWeekDays(),
			hoursView.getStartTime(),
			hoursView.getEndTime(),
			intervalView.getInterval());
	}



	//----------------------------------------------------------------------

	class TimeEntry extends JPanel {


		/**
		 * The hour is entered as a 12-hour value. The vetoers passed to its document limit it to 1
		 * through 12 and two characters.
		 */
		private JTextField hourTF;
		private JTextField minTF;
		/**
		 * Index 0 is AM and index 1 is PM; setTime and getTime both depend on this order.
		 */
		private JComboBox cb;


		/**
		 * The same listener is attached to both text documents and to the combo box, so any
		 * keystroke or AM/PM change triggers the owning HoursView's check.
		 */
		TimeEntry(HoursView.StateChangedListener listener) {

			super(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			// Hour field
			TextVetoer rangeVetoer = TextVetoerFactory.createNumericRangeVetoer(1, 12);
			TextVetoer lengthVetoer = TextVetoerFactory.createMaxLengthVetoer(2);
			// The document is built with the vetoers before the field exists, so each vetoer is
			// bound to its field only afterwards.
			hourTF = new JTextFieldExt(new RestrictedDocument(new TextVetoer[] { rangeVetoer, lengthVetoer }), 2);
			rangeVetoer.setTextField(hourTF);
			lengthVetoer.setTextField(hourTF);
			// Widens the left margin by 4 pixels. The same Insets object is reused for the minute
			// field so the two fields line up.
			Insets insets = new Insets(0, hourTF.getMargin().left+4, 0, 0);
			hourTF.setMargin(insets);
			hourTF.getDocument().addDocumentListener(listener);
			LayoutUtils.constrain(gbc, this, hourTF, 0,0, 1,1,
				GridBagConstraints.VERTICAL, GridBagConstraints.CENTER, 0.0,1.0,
				0,0, 0,0);
			add(hourTF);

			// Colon label
			JLabel label = new JLabel(":");
			label.setFont(UIUtils.getBoldVersion(label.getFont()));
			LayoutUtils.constrain(gbc, this, label, 1,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0,0.0,
				0,3, 0,2);
			add(label);

			// Minute field
			rangeVetoer = TextVetoerFactory.createNumericRangeVetoer(0, 59);
			lengthVetoer = TextVetoerFactory.createMaxLengthVetoer(2);
			minTF = new JTextFieldExt(new RestrictedDocument(new TextVetoer[] { rangeVetoer, lengthVetoer }), 2);
			rangeVetoer.setTextField(minTF);
			lengthVetoer.setTextField(minTF);
			minTF.setMargin(insets);
			minTF.getDocument().addDocumentListener(listener);
			LayoutUtils.constrain(gbc, this, minTF, 2,0, 1,1,
				GridBagConstraints.VERTICAL, GridBagConstraints.CENTER, 0.0,1.0,
				0,0, 0,6);
			add(minTF);

			// AM/PM field
			String[] s = new String[] {
				MessageCatalog.getMsg("schedule.page.hours.am"),
				MessageCatalog.getMsg("schedule.page.hours.pm")};
			cb = new JComboBox(s);
			LayoutUtils.constrain(gbc, this, cb, 3,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0,0.0,
				0,0, 0,0);
			cb.addItemListener(listener);
			add(cb);
			// Casts the combo box's renderer to JLabel, as the default Swing renderer is. The
			// outer 2-pixel empty border pads the AM/PM text on the left and keeps the original
			// border inside it.
			JLabel renderer = (JLabel)cb.getRenderer();
			Border border = renderer.getBorder();
			renderer.setBorder(new CompoundBorder(new EmptyBorder(0,2, 0,0), border));
		}


		/**
		 * Checks only that both fields have text. Range limits come from the vetoers, and the
		 * start/end order is checked by HoursView.
		 */
		boolean isValidState() {
			return hourTF.getText().trim().length() > 0
				&& minTF.getText().trim().length() > 0;
		}


		/**
		 * Reads from the shared static calendar. HOUR runs 0 to 11, so midnight and noon display
		 * as 12, and minutes are padded. For example, 9:05 PM gives hour 9, minute 05 and combo
		 * index 1.
		 */
		void setTime(Time time) {

			cal.setTime(time);
			int value;
			value = cal.get(cal.HOUR);
			hourTF.setText(""+hourFormatter.format((value == 0) ? 12 : value));
			minTF.setText(""+timeFormatter.format(cal.get(cal.MINUTE)));
			cb.setSelectedIndex( (cal.get(cal.AM_PM) == cal.AM) ? 0 : 1);
		}


		Time getTime() {

			// Converts the 12-hour entry to 24-hour form: 12 AM becomes 0, 12 PM stays 12, and
			// other PM hours add 12, so 3 PM gives 15.
			int am = (cb.getSelectedIndex() == 0) ? 1 : 0;
			int hour = Integer.parseInt(hourTF.getText().trim());
			int min = Integer.parseInt(minTF.getText().trim());
			if (am == 1) {
				// AM
				if (hour == 12) {
					hour = 0;
				}
			}
			else {
				// PM
				if (hour != 12) {
					hour += 12;
				}
			}

			// Builds an H:M:00 string without zero padding, for example 15:7:00 for 3:07 PM, and
			// passes it to Time.valueOf.
			String s = 
				new StringBuffer(""+hour).append(":")
					.append(""+min).append(":00").toString();
			return Time.valueOf(s);
		}
	}


	//----------------------------------------------------------------------

	class HoursView extends JPanel 
	{
		private TimeEntry startTime;
		private TimeEntry endTime;
		/**
		 * The validity last reported through fireValidStateChangeEvent. It starts false, so the
		 * first valid check fires an event.
		 */
		private boolean valid = false;

		/**
		 * The popup warning about a bad start/end order. It is kept so it can be closed when the
		 * times become valid or when a new popup replaces it.
		 */
		private ClueDialog clue;
		/**
		 * The result of the previous check. It starts true so that the first inverted pair of
		 * times opens the clue.
		 */
		private boolean wasValid = true;


		HoursView() {

			super(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			JLabel label = new JLabel(MessageCatalog.getMsg("schedule.page.hours.from"));
			LayoutUtils.constrain(gbc, this, label, 0,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,0, 0,3);
			add(label);

			// One listener is shared by both time entries, so an edit in either one re-checks the
			// pair.
			StateChangedListener listener = new StateChangedListener();

			startTime = new TimeEntry(listener);
			LayoutUtils.constrain(gbc, this, startTime, 1,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,0, 0,0);
			add(startTime);

			label = new JLabel(MessageCatalog.getMsg("schedule.page.hours.to"));
			LayoutUtils.constrain(gbc, this, label, 2,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,10, 0,10);
			add(label);

			endTime = new TimeEntry(listener);
			LayoutUtils.constrain(gbc, this, endTime, 3,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,0, 0,0);
			add(endTime);
		}


		/**
		 * Besides computing validity, this opens or closes the clue dialog, so any caller,
		 * including ScheduleEditor.isValidState, can change what is on screen. The clue opens only
		 * when the previous check passed and a change makes the start equal to or later than the
		 * end.
		 */
		boolean isValidState() {

			boolean valid = startTime.isValidState()
				&& endTime.isValidState();
			if (valid) {
				// Start time must be less than end time
				if (getStartTime().compareTo(getEndTime()) >= 0) {
					valid = false;
					if (wasValid) {
						if (clue != null) {
							clue.close();
						}
						clue = new ClueDialog(
							HoursView.this,
							MessageCatalog.getMsg(
								"schedule.page.time.error",
								new Object[] { getStartTime(), getEndTime() }),
							null, null,
							3000);
					}
				}
			}
			// Recorded even when a field is empty, so a clue appears only right after a check in
			// which both times were complete and in order.
			wasValid = valid;
			if (valid && (clue != null)) {
				clue.close();
				clue = null;
			}
			return valid;
		}


		void setStartTime(Time time) {

			startTime.setTime(time);
		}


		void setEndTime(Time time) {

			endTime.setTime(time);
		}


		Time getStartTime() {

			return startTime.getTime();
		}


		Time getEndTime() {

			return endTime.getTime();
		}


		/**
		 * Turns per-keystroke checks into events only when the result changes. For example, the
		 * sequence valid, valid, invalid fires a single event, carrying false.
		 */
		private void checkStateChange() {

			boolean valid = isValidState();
			if (valid != this.valid) {
				this.valid = valid;
				fireValidStateChangeEvent(this.valid);
			}
		}


		//------------------------------------------------------------------

		class StateChangedListener implements DocumentListener, ItemListener
        {
			/**
			 * Every kind of edit goes through the same check, including attribute changes and both
			 * combo-box selection and deselection events. Repeated results are filtered out by
			 * checkStateChange.
			 */
			public void itemStateChanged(ItemEvent e) {
				checkStateChange();
			}


			public void changedUpdate(DocumentEvent e) {
				checkStateChange();
			}


			public void insertUpdate(DocumentEvent e) {
				checkStateChange();
			}


			public void removeUpdate(DocumentEvent e) {
				checkStateChange();
			}
		}
	}


	//----------------------------------------------------------------------

	class WeekDaysSelectionView extends JPanel 
		implements ItemListener {

		/**
		 * Indexed 0 to 6 in the order returned by Schedule.getLocalizedAllDaysOfWeek, which must
		 * hold no more than seven names.
		 */
		private JCheckBox[] dayCBs = new JCheckBox[7];
		/**
		 * The validity last announced. setWeekDays sets it directly, so later clicks compare
		 * against the loaded state.
		 */
		private boolean valid = false;


		WeekDaysSelectionView() {

			// One row, with a column for each check box.
			super(new GridLayout(1, 0));
			String[] days = Schedule.getLocalizedAllDaysOfWeek();
			for (int index = 0; index < days.length; index++) {
            	dayCBs[index] = new JCheckBox(days[index]);
				add(dayCBs[index]);
				dayCBs[index].addItemListener(this);
			}
		}


		boolean isValidState() {

			for (int index = 0; index < 7; index++) {
				if (dayCBs[index].isSelected()) {
					return true;
				}
			}
			return false;
		}


		/**
		 * Clears all boxes first so the result matches days exactly. Each entry must be in 0 to 6.
		 * Toggling boxes here triggers itemStateChanged, which may fire events before valid is
		 * assigned at the end.
		 */
		void setWeekDays(int[] days) {

			for (int index = 0; index < 7; index++) {
				dayCBs[index].setSelected(false);
			}
			for (int index = 0; index < days.length; index++) {
				dayCBs[days[index]].setSelected(true);
			}
			valid = (days.length > 0);
        }


		/**
		 * Uses two passes: the first counts the checked boxes to size the array, and the second
		 * fills it in ascending order. For example, boxes 1 and 3 checked gives {1, 3}, and none
		 * checked gives an empty array.
		 */
		int[] getWeekDays() {

			int count, index, day;
			count = 0;
			for (day = 0; day < 7; day++) {
				if (dayCBs[day].isSelected()) {
					count += 1;
				}
			}

			int[] days = new int[count];
			index = 0;
			for (day = 0; day < 7; day++) {
				if (dayCBs[day].isSelected()) {
					days[index] = day;
					index += 1;
				}
			}

			return days;
		}


		/**
		 * Fires true on a selection only if the view was invalid, and fires false when a
		 * deselection leaves no box checked. The result is one event per flip rather than one per
		 * click.
		 */
		public void itemStateChanged(ItemEvent e) {

			 if (e.getStateChange() == ItemEvent.SELECTED) {
				 if (!valid) {
					 valid = true;
					fireValidStateChangeEvent(valid);
				}
			}
			else if (getWeekDays().length == 0) {
				valid = false;
				fireValidStateChangeEvent(false);
			}
		}
    }


	//----------------------------------------------------------------------

	class IntervalSelectionView extends JPanel {

		/**
		 * The vetoer limits this text to the range 0 through 720. The field is three columns wide.
		 */
		private JTextField minTF;


		IntervalSelectionView() {

			super(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			// Prefix label
			JLabel label = new JLabel(MessageCatalog.getMsg("schedule.page.freq.prefix"));
			LayoutUtils.constrain(gbc, this, label, 0,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,0, 0,0);
			add(label);

			// Interval field
			TextVetoer rangeVetoer = TextVetoerFactory.createNumericRangeVetoer(0, 720);
			minTF = new JTextFieldExt(new RestrictedDocument(rangeVetoer), 3);
			rangeVetoer.setTextField(minTF);
			Insets insets = new Insets(0, minTF.getMargin().left+4, 0, 0);
			minTF.setMargin(insets);
			minTF.getDocument().addDocumentListener(new TextInputListener());
			LayoutUtils.constrain(gbc, this, minTF, 1,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,5, 0,5);
			add(minTF);

			// Suffix label
			label = new JLabel(MessageCatalog.getMsg("schedule.page.freq.suffix"));
			LayoutUtils.constrain(gbc, this, label, 2,0, 1,1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
				0,0, 0,0);
			add(label);
		}


		/**
		 * Checks only that the field is non-blank; the number's range is left to the vetoer.
		 */
		boolean isValidState() {

			return minTF.getText().trim().length() > 0;
		}


		void setInterval(int interval) {

			minTF.setText(""+interval);
		}


		int getInterval() {

			return Integer.parseInt(minTF.getText());
		}


		/**
		 * Fires directly at the empty/non-empty boundary instead of keeping a flag. changedUpdate
		 * does nothing because attribute changes do not alter the text.
		 */
		class TextInputListener implements DocumentListener {

			public void changedUpdate(DocumentEvent e) {

			}


			public void insertUpdate(DocumentEvent e) {

				// Field was empty before this insertion
				int length = e.getDocument().getLength() - e.getLength();
				if (length == 0) {
					fireValidStateChangeEvent(true);
				}
			}


			public void removeUpdate(DocumentEvent e) {

				// Fires false only when a removal empties the field. Deleting the 0 from 60 leaves
				// 6 and fires nothing.
				if (e.getDocument().getLength() == 0) {
					fireValidStateChangeEvent(false);
				}
			}
		}
	}


	//----------------------------------------------------------------------

	private static final GregorianCalendar cal = new GregorianCalendar();
	/**
	 * Shared by every TimeEntry. setTime sets the calendar and reads it back within the same call.
	 */
	private static NumberFormat hourFormatter = NumberFormat.getInstance();
	private static NumberFormat timeFormatter = NumberFormat.getInstance();
	static {
		// Pads minutes to two digits, so 5 formats as 05. hourFormatter keeps the default format,
		// so hours show as 1 to 12 without padding.
		timeFormatter.setMinimumIntegerDigits(2);
	}
}
