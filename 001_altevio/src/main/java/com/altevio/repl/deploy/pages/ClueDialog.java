package com.altevio.repl.deploy.pages;

import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.widgets.HtmlLabel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This dialog is used to present context sensitive information that the user can
 * view which is related to a specific input component. The dialog is undecorated
 * and will appear just below the associated component and display the associate
 * text. Clue dialog dismissal is determined by several factors:
 * <ul>
 * <li> a mouse click on the clue dialog; optionally a dismiss icon is displayed
 * in the clue dialog
 * <li> on the activation of a keystroke - the Esc key
 * <li> when the associated component loses focus to another component
 * <li> when the associated component is removed from its ancestor
 * <li> when a timeout occurs, the timeout can be specified when the clue dialog is
 * instantiated or the default timeout of 5 seconds is used
 * </ul>
 * Note that the clue dialog is modeless and simply appears over the associated
 * component and does allow interaction with a window behind it and or the use of
 * the component associated with the clue dialog. Normally, the clue dialogs are
 * created, displayed and then released on each user action. If multiple clue dialogs
 * are to be shown, it is recommended that an instance is dismissed before a new
 * instance is displayed, rather than keeping an instance and displaying it sporadically.
 *
 */
public class ClueDialog extends JDialog implements AncestorListener, FocusListener, KeyListener {
	private Timer			timer;
	private JComponent		comp;
	/**
	 * Records whether comp had focus when the clue was shown. The focus listener is added only in
	 * that case, so close() removes it only then.
	 */
	private boolean			compHadFocus;

	/**
	 * Constructor.
	 * @param comp - the owning component, the associated input component.
	 * @param text - the text to be displayed.
	 * @param point - the absolute screen position for display.
	 * @param background - the background color.
	 * @param delay - the time before the clue is automatically dismissed.
	 */
	public ClueDialog(JComponent comp, String text, Point point, Color background, int delay) {
		this(comp, text, point, background, delay, false);
	}
	
	/**
	 * Constructor.
	 * @param comp - the owning component, the associated input component.
	 * @param text - the text to be displayed.
	 * @param point - the absolute screen position for display.
	 * @param background - the background color.
	 * @param delay - the time before the clue is automatically dismissed.
	 * @param showDismiss - true to show the dismiss button.
	 */
	public ClueDialog(JComponent comp, String text, Point point, Color background, int delay, boolean showDismiss) {
		// comp must already be inside a Dialog window; any other top-level ancestor makes this
		// cast throw ClassCastException.
		super((Dialog) comp.getTopLevelAncestor(), false);
		this.comp = comp;
		// Registered before init so that removing comp from its hierarchy closes the clue.
		this.comp.addAncestorListener(this);
		init(text, point, background, delay, showDismiss);
	}
	
	/**
	 * Constructor. Note that this results in the default delay. It allows you 
	 * to specify the dismissability.
	 * @param comp - the owning component, the associated input component.
	 * @param text - the text to be displayed.
	 * @param showDismiss - true to show the dismiss button.
	 */
	public ClueDialog(JComponent comp, String text, boolean showDismiss) {
		// A null point, a null background and a delay of 0 select the defaults in init.
		this(comp, text, null, null, 0, showDismiss);
	}
	
	/**
	 * Constructor. Note that this results in the default delay and no dismiss
	 * button.
	 * @param comp - the owning component, the associated input component.
	 * @param text - the text to be displayed.
	 */
	public ClueDialog(JComponent comp, String text) {
		this(comp, text, null, null, 0);
	}
	
	/**
	 * Closes this clue dialog.
	 */
	public void close() {
		// close() can be reached from the timer, a click, Esc, focus loss or ancestor removal, so
		// the timer stop is guarded and each path tears down the same listeners.
		if (this.timer.isRunning()) this.timer.stop();
		this.comp.removeAncestorListener(this);
		this.comp.removeKeyListener(this);
		if (compHadFocus) this.comp.removeFocusListener(this);
		this.dispose();
	}

	/**
	 * Determines the position of the clue dialog. Returns a point 30 pixels
	 * right of the component's left edge and 10 pixels below the component.
	 * @param comp - the owned component.
	 * @return the calculated screen point.
	 */
	private static Point getPoint(JComponent comp) {
		Point point;
		Dimension compDims = comp.getSize();
		// Relative to comp: for a component 25 pixels high this gives (30, 35), which is then
		// converted to screen coordinates.
		point = new Point(30, compDims.height + 10);
		SwingUtilities.convertPointToScreen(point, comp);
		return point;
	}

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		close();
	}

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * @see AncestorListener#ancestorRemoved(AncestorEvent)
	 */
	public void ancestorRemoved(AncestorEvent event) {
		close();
	}
	
	/**
	 * @see AncestorListener#ancestorMoved(AncestorEvent)
	 */
	public void ancestorMoved(AncestorEvent event) {
	}
	
	/**
	 * @see AncestorListener#ancestorAdded(AncestorEvent)
	 */
	public void ancestorAdded(AncestorEvent event) {
	}

	/**
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			close();
		}
	}
	
	/**
	 * @see KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	}
	
	/**
	 * @see KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Initializes this clue dialog. A clue dialog is displayed just below the
	 * owning compment.
	 * @param text - the text to be displayed.
	 * @param point - the absolute screen position or null to place it below the component.
	 * @param background - the background color or null to use the default.
	 * @param delay - the time before the clue is automatically dismissed.
	 * @param showDismiss - true to show the dismiss button.
	 */
	protected void init(String text, Point point, Color background, int delay, boolean showDismiss) {
		// Swing allows this only while the dialog is not yet displayable, so it must precede
		// pack() and show().
		setUndecorated(true);

		JPanel content = new JPanel();
		setContentPane(content);
		content.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		JComponent clue = createClue(text);
		// createClue makes the label opaque; clearing it here lets the content pane background
		// show through.
		clue.setOpaque(false);
		LayoutUtils.constrain(gc, content, clue, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		content.add(clue);

		// choose a background
		if (background == null) background = (Color) UIManager.getDefaults().get("ToolTip.background");
		content.setBackground(background);

		// put a border around it
		Border border = (Border) UIManager.getDefaults().get("ToolTip.border");
		// Adds 3 pixels above and below and 4 at the sides inside the tooltip border.
		Border content_border = new EmptyBorder(3, 4, 3, 4);
		content.setBorder(new CompoundBorder(border, content_border));

		if (showDismiss == true) {
			JLabel close = new JLabel(ImageFactory.createImage("dismiss.gif"));
			LayoutUtils.constrain(gc, content, close, 1, 0, 1, 1, 0, GridBagConstraints.NORTH, 0, 0, 0, 0, 0, 0);
			content.add(close);
		}
		
		// pack() runs first so the dialog has its size before it is positioned.
		pack();
		setLocation(point != null ? point : getPoint(this.comp));
		// Focus is sampled before show(), because showing the dialog can move focus away from
		// comp.
		this.compHadFocus = this.comp.hasFocus();
		show();
		// Raising the owner keeps it the active window; the owned clue stays above it.
		getOwner().toFront();

		// dismiss timer
		if (delay == 0) delay = 5000;
		// A delay of 0 becomes 5000 ms. The timer fires once and then closes the clue.
		this.timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		this.timer.setRepeats(false);
		this.timer.start();

		// add a mouse listener for dismissal
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				close();
			}
		});
		// listen for the Esc key on the comp; the focus listener for when the
		// comp looses focus is added once this dialog is activated
		this.comp.addKeyListener(this);
		// The focus listener is attached only after activation and after focus is requested back
		// to comp, so the focus shift caused by showing the clue does not close it.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent event) {
				if (compHadFocus) {
					comp.requestFocus();
					comp.addFocusListener(ClueDialog.this);
				}
			}
		});

	}

	/**
	 * This method creates the Component used for rendering the clue.
	 * @param text - the text to display.
	 * @return Component to display.
	 */
	protected JComponent createClue(String text) {
		// The caller's text is wrapped in html tags, so it is rendered as HTML body content.
		text = "<html>" + text + "</html>";

		JLabel label = new HtmlLabel(text);
		Font deffont = (Font) UIManager.getDefaults().get("ToolTip.font");
		label.setFont(deffont);
		label.setOpaque(true);

		return label;
	}
}
