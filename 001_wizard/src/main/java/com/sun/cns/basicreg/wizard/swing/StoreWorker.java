/*
 * Wraps the wizard panel's store step as a SwingWorker job: construct() builds a StoreTask bound
 * to wizardPanel, sets workerDone, stops the progress dialog and returns the task, which isDone()
 * then reports.
 */
package com.sun.cns.basicreg.wizard.swing;

class StoreWorker extends SwingWorker {


    private final WizardPanel	wizardPanel;
    private final GatherDialog	progressDialog;

    boolean workerDone;

    StoreWorker(WizardPanel	wizardPanel,
	       	GatherDialog	progressDialog) {

	this.wizardPanel = wizardPanel;
        this.progressDialog = progressDialog;
	workerDone = false;
    }

    public Object construct() {

        WizardPanel.StoreTask storeTask =
		wizardPanel.new StoreTask();
	workerDone = true;
        progressDialog.stop();
        return storeTask;
    }

    public boolean isDone() {
        return workerDone;
    }
}
