// Stand-in for the control-center host's IObjectEditorInputFactory: contributed at the extension
// point com.altevio.host.objectEditorInputFactories for an objectClass, it makes the editor input
// that a double-click in the navigator opens.
package com.altevio.ui;

import org.eclipse.ui.IEditorInput;

public interface IObjectEditorInputFactory {

	/** The input for the object, or null when this factory has none for it. */
	IEditorInput getEditorInput(Object object);

	String getEditorId();
}
