package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.text.DSNTextEntry;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.repl.deploy.pages.text.validate.InvalidListTextValidator;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Selects the DSN on the first site machine.
 */
public class FirstSiteDSNPage extends InteriorPage
{
    /** The parent wizard */
    private DeployWizard wizard;

    /** ODBC DSN entry text input */
    private TextEntry dsnTE;



    /**
     * Constructor
     * @param   wizard  the parent wizard
     */
    public FirstSiteDSNPage(DeployWizard wizard)
    {
        this.wizard = wizard;
        setContent(createContent());
    }



    /*-- InteriorPage Abstract Interface --*/

    /** {@inheritDoc} */
    public String getTitle()
    {
        return MessageCatalog.getMsg("first-site.dsn.page.title");
    }


    /** {@inheritDoc} */
    public String getSubtitle()
    {
        return MessageCatalog.getMsg("first-site.dsn.page.subtitle");
    }


    /**
     * Create this page's content panel.
     */
    public JPanel createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // The UI default must exist as an Integer, or building the page throws.
        int interspacing = ((Integer)UIManager.getDefaults().get(
        		"wizard.text.option.interspacing")).intValue();
        // One listener serves the field, re-running checkComplete() whenever validity flips.
        CompletedListener listener = new CompletedListener();
        
        // DSN input
        dsnTE = new DSNTextEntry(
                MessageCatalog.getMsg("first-site.dsn.page.dsn"), "");
        LayoutUtils.constrain(gc, panel, dsnTE, 0, 0, 1, 1,
        		GridBagConstraints.NONE, GridBagConstraints.WEST,
        		0.0, 0.0, 0, 0, interspacing, 0);
        panel.add(dsnTE);
        // The list of existing DSNs is read once, when the page is built. DSNs created after that
        // are not in the list.
        InvalidListTextValidator validator = new InvalidListTextValidator(
        		dsnTE.getTextField(), Support.getExistingDSNs(),
        		MessageCatalog.getMsg("dsn.not.available.clue"));
        dsnTE.setValidator(validator);
        // Without this listener, Next would not follow edits to the field.
        dsnTE.addValidStateChangeListener(listener);
      
        return panel;
    }


    /*-- Wizard Overrides --*/

    /** {@inheritDoc} */
    public void present()
    {
        // Populate the UI with the model data
        String dsn = wizard.getDeploymentModel().getCurrentSite().getDSN();
        // A null DSN leaves the field as it is, initially the empty string given at construction.
        if (dsn != null)
        {
            dsnTE.setText(dsn);
        }

        // Completion is recomputed on each visit, since the model value may have just been placed
        // in the field.
        checkComplete();
        dsnTE.setFocus(true);
    }


    /** {@inheritDoc} */
    public boolean apply()
    {
        // Save model data
        wizard.getDeploymentModel().getCurrentSite()
                .setDSN(dsnTE.getText().trim());
        // The DSN is saved trimmed, and apply never blocks leaving the page.
        return true;
    }

    
    /** {@inheritDoc} */
    public boolean cancel()
    {
        // No checks; ok to cancel at any time
        return true;
    }



    /*-- Private Methods --*/
    
    /**
     * Checks input sufficient to allow moving forward; enables/disables the
     * "next" button accordingly.
     */
    private void checkComplete()
    {
        // Next is enabled only while the validator accepts the current text.
        wizard.pageComplete(dsnTE.isValidState());
    }



    /*-- Private Classes --*/

    /**
     * Listens for an ODBC DSN state change between valid and invalid
     */
    class CompletedListener implements ValidStateChangeListener
    {
        public void validStateChanged(ValidStateChangeEvent evt)
        {
            checkComplete();            
        }
    }

} // class FirstSiteDSNPage
