/*
 * Base for the wizard's final page: it builds a panel with a description, a scrollable HTML
 * summary and a print button, and subclasses fill in the text through setDescription and
 * setSummaryHtmlInfo. The button leads to printSummary, which passes a print job's graphics to
 * printAll; printAll reaches the overridden print, which draws a dated heading above the summary
 * pane alone. When the page is presented, finishing is allowed, cancelling is not, and going back
 * is allowed only after a recoverable failure.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.views.wizard.CompletionPage;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.HyperlinkPane;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class DeployCompletionPage extends CompletionPage {
	private static int DPI = 100;
	/**
	 * 6.5 inches at 100 units per inch gives 650; this value also caps the summary's preferred
	 * width, so text on screen wraps as it will when printed.
	 */
	private static int PRINTABLE_WIDTH = (int) (6.5 * DPI); 
	
	protected DeployWizard wizard;
	protected DeploymentModel model;
	private HtmlLabel desc;
	private JEditorPane summaryPane;
	private JScrollPane scrollPane;
	private JButton printBtn;
	
	public DeployCompletionPage(DeployWizard wizard) {
		this.wizard = wizard;
		model = wizard.getDeploymentModel();
		// The content is built here, so desc, summaryPane, scrollPane and printBtn all exist
		// before any subclass calls the setters.
		setContent(createContent());
	}
	
	public String getTitle() {
		return MessageCatalog.getMsg("completion.page.title");
	}
	
	protected void setDescription(String msg) {
		desc.setText(msg);
	}
	
	protected void setSummaryHtmlInfo(String info) {
		summaryPane.setText("<html>" + info + "</html>");
		// Deferred to the event queue, so the scroll reset and the focus change run after events
		// already queued by the text change, leaving the summary shown from its top-left corner.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(0);
				scrollPane.getHorizontalScrollBar().setValue(0);
				printBtn.requestFocus();
			}
		});
	}
	
	public void print(Graphics g) {
		// The job's resolution is set to DPI, so translating by DPI leaves a one-inch margin; the
		// heading is drawn 10 units down, and the summary starts 40 units below that origin.
		g.translate(DPI, DPI);
		Font saved = g.getFont();
		g.setFont(UIUtils.getBoldVersion(saved));
		String msg = MessageCatalog.getMsg("completion.page.printout.heading", new Object[] {new Date(), Support.getServerName()});
		g.drawString(msg, 0, 10);
		g.setFont(saved);
		g.translate(0,40);
		summaryPane.print(g);
	}
	
	public JPanel createContent() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		desc = new HtmlLabel("Z");
		LayoutUtils.constrain(c, p, desc, 0,0, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1d,0d, 0,0,15,0);
		p.add(desc);
		
		JLabel summary = new JLabel(MessageCatalog.getMsg("completion.page.summary.heading"));
		LayoutUtils.constrain(c, p, summary, 0,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,5,0);
		p.add(summary);
		
		summaryPane = new HyperlinkPane("", summary.getFont(), null);
		JPanel mock = new JPanel(new BorderLayout()) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Caps only the preferred width; a summary 900 wide reports 650, so the pane wraps
				// within the printable width.
				d.width = Math.min(d.width, PRINTABLE_WIDTH);
				return d;
			}
		};
		mock.add("Center", summaryPane);
		scrollPane = new JScrollPane(mock);
		scrollPane.setViewportBorder(new CompoundBorder(scrollPane.getViewportBorder(), new EmptyBorder(5,5,5,5)));
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.setBackground(Color.white);
		LayoutUtils.constrain(c, p, scrollPane, 0,2, 1,1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1d,1d, 0,0,0,0);
		p.add(scrollPane);
		
		printBtn = new JButton(MessageCatalog.getMsg("completion.page.print.summary"));
		printBtn.setMnemonic(MessageCatalog.getMsg("completion.page.print.summary.mnemonic", null, "\0").charAt(0));
		
		LayoutUtils.constrain(c, p, printBtn, 0,3, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST,
					0d,0d, 3, 0, 0,0);
		p.add(printBtn);
		printBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printSummary();
			}
		});
		
		return p;
	}
	
	protected boolean isContentVerticalResizeable() {
		return true;
	}
	
	protected boolean isContentHorizontalResizeable() {
		return true;
	}
	
	public void presentingPage() {
		// Back is allowed only when the deployment failed and the model reports the error as
		// recoverable; after a successful run the user can never go back.
		wizard.allowBackup(model.wasSuccessful()?false:model.isRecoverableError());
		wizard.allowCancel(false);
		wizard.allowFinish(true);
	}

	public boolean apply() {
		return true;
	}

	public boolean cancel() {
		return true;
	}

	private void printSummary() {
		PageAttributes atts = new PageAttributes();
		atts.setOrigin(PageAttributes.OriginType.PHYSICAL);
		// Set to the same value as DPI, so one unit in print is a hundredth of an inch.
		atts.setPrinterResolution(DPI);
		PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(UIUtils.getTopLevelFrame(this), "", null, atts);
		// getPrintJob returns null when no job is obtained, for example when the print dialog is
		// cancelled; nothing is printed in that case.
		if (job != null) {
			Graphics g = job.getGraphics();
				if (g != null) {
				// printAll calls the overridden print, so only the heading and the summary pane
				// are printed, not the page's labels or button.
				printAll(g);
				g.dispose();
			}
			job.end();
		}
		printBtn.requestFocus();
	}
	
}
