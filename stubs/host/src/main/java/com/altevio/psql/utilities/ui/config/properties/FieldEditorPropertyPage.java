// Stand-in for the control-center host's FieldEditorPropertyPage: the base of its property pages,
// with the composites they are built from.
package com.altevio.psql.utilities.ui.config.properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PropertyPage;

public abstract class FieldEditorPropertyPage extends PropertyPage {

	/** A composite filling the parent, one column. */
	protected Composite getComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/** A composite of label and value pairs: two columns. */
	protected Composite createDefaultComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		return composite;
	}
}
