/*
 * Wizard page asking whether to schedule the deployment, with No preselected. present sets a
 * description for a one-way or two-way deployment and reports the page complete. apply records the
 * choice on the wizard and, for No, clears the schedule and its action from the deployment
 * description. Selection changes only re-run checkComplete, which always reports the page
 * complete.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Displays a yes/no choice for scheduling the deployment.
 *
 */
public class ScheduleDecisionPage extends InteriorPage implements ItemListener
{
  private DeployWizard wizard;
  private DeploymentModel model;
  private ButtonGroup group;
  private MultiLineLabel desc;
  
  public ScheduleDecisionPage( DeployWizard wizard )
  {
    this.wizard = wizard;
    this.model = wizard.getDeploymentModel();
    
    setContent( createContent() );
    
  }
  
  public String getTitle()
  {
    return MessageCatalog.getMsg("schedule-decision.page.title");
  }

  public String getSubtitle()
  {
    return MessageCatalog.getMsg("schedule-decision.page.subtitle");
  }
  
  public JPanel createContent()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    // These UIManager keys must hold Integers; a missing key or another type makes the cast or
    // intValue call throw.
    int indent = ((Integer)UIManager.getDefaults().get( "option.indent" )).intValue();
    int intraOption = ((Integer)UIManager.getDefaults().get( "wizard.text.option.intraspacing" )).intValue();
    int interOption = ((Integer)UIManager.getDefaults().get( "wizard.text.option.interspacing" )).intValue();
    
    int descCols = ((Integer)UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();
    desc = new MultiLineLabel( "Z", descCols );
    LayoutUtils.constrain( gbc, panel, desc, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, interOption, 0 );
    panel.add( desc );

    group = new ButtonGroup();
    
    //No button
    JRadioButton noButton = new JRadioButton( MessageCatalog.getMsg("schedule-decision.page.no.option"));
    LayoutUtils.constrain( gbc, panel, noButton, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, intraOption, 0 );
    // apply compares the selected button's action command with "1", so these two strings decide
    // the outcome.
    noButton.setActionCommand( "0" );
    noButton.setMnemonic( MessageCatalog.getMsg("schedule-decision.page.no.option.mnemonic",null,"\0").charAt(0) );
    // No starts selected, so the group has a selection when apply reads it.
    noButton.setSelected( true );
    panel.add( noButton );
    group.add( noButton );
    noButton.addItemListener( this );

    //Yes button
    JRadioButton yesButton = new JRadioButton( MessageCatalog.getMsg("schedule-decision.page.yes.option"));
    LayoutUtils.constrain( gbc, panel, yesButton, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, intraOption, 0 );
    yesButton.setActionCommand( "1" );
    yesButton.setMnemonic( MessageCatalog.getMsg("schedule-decision.page.yes.option.mnemonic",null,"\0").charAt(0) );
    yesButton.setSelected( false );
    panel.add( yesButton );
    group.add( yesButton );
    yesButton.addItemListener( this );

    return panel;
  }

  /**
   * Reads the deployment description each time it runs, so the text follows the current one-way
   * setting.
   */
  public void present()
  {
    //update the description based on whether the deployment is one way
    if( model.getDeploymentDesc().isOneWay() )
    {
      desc.setText( MessageCatalog.getMsg("schedule-decision.page.oneway.desc"));
    }
    else
    {
      desc.setText( MessageCatalog.getMsg("schedule-decision.page.twoway.desc"));
    }
    
    checkComplete();
  }
    
  /**
   * Yes leaves any existing schedule untouched; No sets it to null and removes SCHEDULE_ACTION.
   * The local desc is the deployment description, not the label field. Always returns true.
   */
  public boolean apply()
  {
    boolean shouldSchedule = group.getSelection().getActionCommand().equals( "1" );
    DeploymentDesc desc = model.getDeploymentDesc();
    wizard.setUserSettingSchedule( shouldSchedule );
    
    if( !shouldSchedule )
    {
      desc.setSchedule( null );
      desc.removeAction( DeploymentDesc.SCHEDULE_ACTION );
    }
    return true;
  }
  
  public boolean cancel()
  {
    // Always returns true.
    return true;
  }


  public void itemStateChanged( ItemEvent e )
  {
    checkComplete();
  }

  /**
   * Always passes true, so the page is reported complete whichever option is selected.
   */
  private void checkComplete()
  {
    boolean canFinish = true;
    wizard.pageComplete( canFinish );
  }
}
