package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Selects the deployment method.
 */
public class MethodPage extends InteriorPage
{
    /** The parent wizard */
    private DeployWizard wizard;

    /** The deployment one-way toggle button */
    private JRadioButton onewayTB;
    /** The deployment two-way toggle button */
    private JRadioButton twowayTB;
    /** The toggle button group */
    private ButtonGroup group;



    /**
     * Constructor
     * @param   wizard  the parent wizard
     */
    public MethodPage(DeployWizard wizard)
    {
        this.wizard = wizard;
        setContent(createContent());
    }



    /*-- InteriorPage Abstract Interface --*/

    /** {@inheritDoc} */
    public String getTitle()
    {
        return MessageCatalog.getMsg("method.page.title");
    }


    /** {@inheritDoc} */
    public String getSubtitle()
    {
        return MessageCatalog.getMsg("method.page.subtitle");
    }


    /**
     * Creates this page's content panel.
     * @return the content widget
     */
    public JPanel createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // Base dimensions on the UI default values
        int buttonInterspacing = ((Integer)
                UIManager.getDefaults().get("wizard.toggle.button.intraspacing")).intValue();
        int descSpacing = ((Integer)
                UIManager.getDefaults().get("wizard.page.desc.spacing")).intValue();
        int textColumns = ((Integer)
                UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();

        MultiLineLabel mll;

        // Description
        mll = new MultiLineLabel(MessageCatalog.getMsg("method.page.explain"), textColumns);
        LayoutUtils.constrain(gc, panel, mll, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 0, descSpacing, 0);
        panel.add(mll);

        mll = new MultiLineLabel(MessageCatalog.getMsg("method.page.select"), textColumns);
        LayoutUtils.constrain(gc, panel, mll, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 0, 5, 0);
        panel.add(mll);

        group = new ButtonGroup();

        // One-way toggle button
        onewayTB = new JRadioButton(MessageCatalog.getMsg("method.page.1way"));
        LayoutUtils.constrain(gc, panel, onewayTB, 0, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 0, buttonInterspacing, 0);
        onewayTB.setActionCommand(Support.ONE_WAY_METHOD);
        onewayTB.setMnemonic(MessageCatalog.getMsg("method.page.1way.mnemonic", null, "\u0000").charAt(0));
        panel.add(onewayTB);
        group.add(onewayTB);

        // Two-way toggle button
        twowayTB = new JRadioButton(MessageCatalog.getMsg("method.page.2way"));
        LayoutUtils.constrain(gc, panel, twowayTB, 0, 3, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 0, 0, 0);
        twowayTB.setActionCommand(Support.TWO_WAY_METHOD);
        twowayTB.setMnemonic(MessageCatalog.getMsg("method.page.2way.mnemonic", null, "\u0000").charAt(0));
        twowayTB.setSelected(true);
        panel.add(twowayTB);
        group.add(twowayTB);

        return panel;

    } // createContent()


    /*-- InteriorPage Overrides --*/

    /** {@inheritDoc} */
    public void present()
    {
        // Select the button matching the model's method
        String method = wizard.getDeploymentModel().getDeploymentDesc().getMethod();
        if (method != null)
        {
            method = method.trim().toLowerCase();
            if (method.indexOf(Support.ONE_WAY_METHOD) != -1)
            {
                onewayTB.setSelected(true);
            }
            else
            {
                twowayTB.setSelected(true);
            }
        }
        checkComplete();
        onewayTB.requestFocus();

    } // present()


    /** {@inheritDoc} */
    public boolean apply()
    {
        // Save the current selection to the model
        wizard.getDeploymentModel().getDeploymentDesc().setMethod(
                group.getSelection().getActionCommand());
        return true;
    }


    /** {@inheritDoc} */
    public boolean cancel()
    {
        return true;
    }



    /*-- Private Methods --*/

    /**
     * Checks input sufficient to allow moving forward; enables/disables the
     * "next" button accordingly.
     */
    private void checkComplete()
    {
        wizard.pageComplete(true);
    }

}
