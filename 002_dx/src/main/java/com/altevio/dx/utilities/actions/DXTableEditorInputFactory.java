package com.altevio.dx.utilities.actions;

import com.altevio.dx.utilities.DXTable;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.controller.ControllerSupport;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

/**
 * DX tables editor input factory
 * 
 */
public class DXTableEditorInputFactory implements IObjectEditorInputFactory
{

	public DXTableEditorInputFactory() {

	}

	public IEditorInput getEditorInput(Object object) {

		// Any object other than a DXTable yields null, so callers must handle a null input.
		if (object instanceof DXTable) {
			// if selected object instance of DxTable then return SQLDMEditorInput object
			// This object will have table name, parent and document provider(SqlEditorDocumentProvider)
			DXTable dxtable = (DXTable) object;
			IDatabase parent = dxtable.getDatabase();

			SqlEditorDocumentProvider docProvider = new SqlEditorDocumentProvider();

			// creates default sql query for DX table
			String sql = ControllerSupport.createDefaultSQL(dxtable.getName());

			// The default query reaches the editor input through this document provider.
			docProvider.setSqlString(sql);

			return new SQLDMEditorInput(dxtable.getName(), parent, docProvider);
		}
		return null;
	}

	/**
	 * Id of the editor that opens the inputs built by this factory.
	 */
	public String getEditorId() {
		// returns Editor ID
		return "com.altevio.psql.utilities.sqleditor"; //$NON-NLS-1$
	}
}
