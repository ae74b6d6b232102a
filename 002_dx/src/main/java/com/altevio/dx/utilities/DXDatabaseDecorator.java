package com.altevio.dx.utilities;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.OSException;
import com.altevio.core.os.RegistryKey;
import com.altevio.dx.Plugin;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.LoginException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.ui.IWorkbenchWindow;

public class DXDatabaseDecorator implements ILightweightLabelDecorator
{
	private IWorkbenchWindow window;
	private static HashSet listeners = new HashSet();
	private ImageDescriptor dxDatabaseDescriptor;

	public DXDatabaseDecorator()
	{
		super();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element,IDecoration decoration)
	{
		if(element instanceof IDatabase)
		{
			IDatabase db = (IDatabase)element;
			boolean pd = false;
			try {
				boolean local = false;
				// Only these two database names can get the overlay; every other database is left
				// undecorated.
				if (db.getName().equals("PDDNA") || db.getName().equals("PD000002"))
				{
					// if the local DNA has a system entry then it is a local
					// DNA, else it is probably a local session
					
					// We know we have one of our databases.
					// Next check to see if we are the local version PDDNA
					// A row for local:PDDNA marks this as the local DNA, whose ODBC entry is then
					// read under PD000002 instead of its own name. A failed query leaves local
					// false.
					try (Statement st = db.executeSQLCommand("select DBLoc from InstLoc where DBLoc = 'local:PDDNA'");
							ResultSet rs = st.getResultSet()) {
					if (rs.next())
						local = true;
					} catch (LoginException e1) {
					} catch (DBException e1) 
					{
					} catch (SQLException e1) 
					{
					}
					
					// Local servers are read from the configuration hive, remote ones from the
					// user hive.
					RegistryKey rk = new RegistryKey(db.getServer().isLocal() ? HKeyEnum.HKEY_CONFIG : HKeyEnum.HKEY_USER,"SOFTWARE\\ODBC\\ODBC.INI\\" + (local ? "PD000002" : db.getName()));
					if ("YES".equals(rk.getValueString("ReplicationSystem")))
						pd = true;
				}
			} catch (OSException e)
			{
			}
			// A registry failure leaves pd false, so no overlay is drawn.
			if(pd)
			{
				// The descriptor is fetched once per decorator and then reused.
				if (dxDatabaseDescriptor == null)
				{
					dxDatabaseDescriptor = Plugin.getImageDescriptor("dxdatabase.gif");					
				}				
				decoration.addOverlay(dxDatabaseDescriptor);
			}

		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener)
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose()
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener)
	{

	}

	/**
	 * @param workbenchWindow
	 */
	public void init(IWorkbenchWindow workbenchWindow)
	{
		window = workbenchWindow;
	}
}
