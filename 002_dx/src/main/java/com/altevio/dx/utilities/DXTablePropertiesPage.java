/*
 * Builds the property page for a DXTable as three tabs. General shows the table's name and its
 * file location from the database, while Columns and Indexes each hold a grid whose columns come
 * from ColumnLayout or IndexLayout. createContents sets model and database before building the
 * tabs, because buildInfoTab reads both. Each grid sits in a composite laid out by MyLayout, which
 * stretches the grid over the whole composite.
 */
package com.altevio.dx.utilities;

import com.altevio.dx.Plugin;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.IEditorPageLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IndexLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class DXTablePropertiesPage extends FieldEditorPropertyPage
    {
	private DXTable model;
    private IServerDatabase database;

    private EditorImageRegistry imageReg = new EditorImageRegistry();
    private int READONLYCOLOR = SWT.COLOR_GRAY;

	protected Control createContents(Composite composite)
	    {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.altevio.psql.utilities.ui.tablePropPage");
		// The element is cast to DXTable; any other element type throws ClassCastException here.
		this.model = (DXTable) getElement();
		// The table's database, found three levels up, is cast to IServerDatabase for the
		// file-name lookup in buildInfoTab.
		this.database = (IServerDatabase) this.model.getDatabase();

	    Composite comp = getComposite(composite);

		// Setup a tabbed interface
		TabFolder tabFolder = new TabFolder(comp, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		TabItem generalTab = new TabItem(tabFolder, SWT.NONE);
		generalTab.setText(Messages.PROPPAGE_TAB_GENERAL.get());
		// The tab bodies are built in the order General, Columns, Indexes, each as a child of the
		// tab folder.
		generalTab.setControl(buildInfoTab(tabFolder));

		TabItem columnsTab = new TabItem(tabFolder, SWT.NONE);
        columnsTab.setText(Messages.PROPPAGE_TAB_COLUMNS.get());
        columnsTab.setControl(buildColumnTab(tabFolder));

	    TabItem indexesTab = new TabItem(tabFolder, 1);
		indexesTab.setText(Messages.PROPPAGE_TAB_INDEXES.get());
		indexesTab.setControl(buildIndexTab(tabFolder));

		// No need to Apply button
		noDefaultAndApplyButton();

		// Returns the composite passed in rather than comp, which holds the tab folder.
		return composite;
	    }

	/*** Content Builders -------------------------------------------------------------------------------------------- ***/

    private Control buildInfoTab(TabFolder tabFolder)
        {
        Composite parent = new Composite(tabFolder, SWT.NONE);

        String name = this.model.getName();
        // The location is the file name the server database reports for this table name.
        String location = this.database.getFileName(name);

        Composite container = createDefaultComposite(parent);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));


        // Labels are added as caption and value pairs, name first, then location.
        Label label = new Label(container, SWT.NONE);
        label.setText(Plugin.getResourceString("com.altevio.dx.utilities.DXTableProperty.Table.Name"));
        label = new Label(container, SWT.NONE);
        label.setText(name);

        label = new Label(container, SWT.NONE);
        label.setText(Plugin.getResourceString("com.altevio.dx.utilities.DXTableProperty.Table.Location"));
        label = new Label(container, SWT.NONE);
        label.setText(location);

        container.pack();
        parent.pack();
        return parent;
        }

    private Control buildIndexTab(TabFolder tabFolder)
	    {
        IndexLayout layout = new IndexLayout();
        Composite parent = new Composite(tabFolder, SWT.NONE);
        Table grid = createGrid(layout, parent);
        grid.pack();
        parent.pack();
        return parent;
	    }

    private Control buildColumnTab(TabFolder tabFolder)
        {
        ColumnLayout layout = new ColumnLayout();
        Composite parent = new Composite(tabFolder, SWT.NONE);
        Table grid = createGrid(layout, parent);
        grid.pack();
        parent.pack();
        return parent;
        }

	/*** Table Content Builders -------------------------------------------------------------------------------------------- ***/

    /**
     * Create a table with the columns described by the layout.
     * @param layout
     * @param parent
     * @return Table
     */
    private Table createGrid(IEditorPageLayout layout, Composite parent)
        {
		// MyLayout makes the composite as large as its parent and stretches its single child, the
		// grid, over it.
		parent.setLayout(new MyLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setSize(200,200);

	    Table grid = new Table(parent, SWT.BORDER);
	    grid.setLinesVisible(true);
		grid.setHeaderVisible(true);

        // Adds one column per layout entry, at that entry's index, with the label and width the
        // layout gives for that index.
        for (int ix=0;ix<layout.getCount();ix++)
	        {
	    	TableColumn column = new TableColumn (grid,SWT.LEFT,ix);
	    	column.setText(layout.getLabel(ix));
	    	column.setWidth(layout.getWidth(ix));
	        }

	    // Width zero hides the first column, though it still exists in the grid.
	    grid.getColumn(0).setWidth(0);
        return grid;
        }

	private class MyLayout extends Layout
		{
		protected Point computeSize(Composite composite,int wHint,int hHint,boolean flushCache)
			{
			// Ignores the hints and asks for exactly the parent's current size, so a tab body
			// matches the tab folder.
			return composite.getParent().getSize();
			}

		protected void layout(Composite composite,boolean flushCache)
			{
			Control[] children = composite.getChildren();

			// Only a composite with exactly one child is laid out; that child is placed at 0,0
			// with the composite's full size. With two or more children nothing is moved.
			if (children.length == 1)
				{
				children[0].setLocation(0,0);
				children[0].setSize(composite.getSize());
				}
			}
		}
	}
