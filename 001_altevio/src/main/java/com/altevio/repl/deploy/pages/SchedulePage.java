/*
 * Wizard page that hosts a ScheduleEditor and seeds it with a default schedule the first time it
 * is shown. On apply it writes the edited schedule into the deployment description. Validity
 * changes from the editor reach the wizard through CompletedListener, which re-asks the whole
 * editor rather than trusting the event's flag.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.Schedule;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/***************************************************************************
  Deployment Schedule Page
***************************************************************************/

public class SchedulePage extends InteriorPage {

	/**
	 * Default interval values, chosen in present according to whether replication is one-way.
	 */
	private static int DEFAULT_1WAY_INTERVAL = 5;
	private static int DEFAULT_2WAY_INTERVAL = 60;

	private DeployWizard wizard;
	private DeploymentModel model;
	private ScheduleEditor scheduleEditor;
	/**
	 * Assigned only on the first present, so later visits keep what the user entered instead of
	 * resetting it.
	 */
	private Schedule schedule;


    public SchedulePage(DeployWizard wizard) {
        this.wizard = wizard;
		model = wizard.getDeploymentModel();
        setContent(createContent());
    }


    public String getTitle() {
        return MessageCatalog.getMsg("schedule.page.title");
    }

    public String getSubtitle() {
        return MessageCatalog.getMsg("schedule.page.subtitle");
    }


    public JPanel createContent() {

        JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Schedule editor
		scheduleEditor = new ScheduleEditor();
        LayoutUtils.constrain(gbc, panel, scheduleEditor, 0,2, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,0, 0,0);
		panel.add(scheduleEditor);

		scheduleEditor.addValidStateChangeListener(new CompletedListener());

		return panel;
	}


	/**
	 * The default branch runs once. checkComplete runs on every visit, so the wizard's completion
	 * state always matches the current editor contents.
	 */
	public void present() {

		if (schedule == null) {
			// Default schedule; the interval depends on the replication direction
			schedule = new Schedule();
			schedule.setInterval(
				model.getDeploymentDesc().isOneWay()
				? DEFAULT_1WAY_INTERVAL
				: DEFAULT_2WAY_INTERVAL);
			scheduleEditor.setSchedule(schedule);
		}
		checkComplete();
	}


	/**
	 * Builds a new Schedule from the editor, stores it and records SCHEDULE_ACTION on the
	 * description. It never rejects the page; it always returns true.
	 */
	public boolean apply() {

		DeploymentDesc desc = model.getDeploymentDesc();
		desc.setSchedule(scheduleEditor.getSchedule());
		desc.addAction(DeploymentDesc.SCHEDULE_ACTION);

		return true;
	}


	public boolean cancel() {

		return true;
	}


	private void checkComplete() {

		wizard.pageComplete(scheduleEditor.isValidState());
	}


	//----------------------------------------------------------------------

	class CompletedListener implements ValidStateChangeListener {


		/**
		 * Ignores the event's flag and re-checks every view, because the flag reflects only the
		 * view that fired.
		 */
		public void validStateChanged(ValidStateChangeEvent e) {

			checkComplete();
		}
	}


	}
