/*
 * Shows a tree of the entries from an archive description as they would lie under a data
 * directory, and marks each file by whether it falls inside the dictionary folder and whether a
 * file already exists at that path. The constructor sorts the entries, and buildTree turns each
 * accepted entry's path into a chain of nodes under a root labelled with the directory's absolute
 * path. The current filter decides which entries get nodes, and the check boxes swap it. The
 * renderer rebuilds a file path from each row's node path to pick an icon, and after any model
 * change the tree is fully expanded again.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.widgets.HyperlinkPane;
import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;
import com.altevio.util.ZipUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DataDirTreeView extends JPanel {
	/**
	 * The renderer and the legend share these four icons: dx icons for files inside the dictionary
	 * folder, user icons for all other files, and the overwrite variants when the file already
	 * exists.
	 */
	private static ImageIcon dxTableIcon = ImageFactory.createImage("dx_table.gif");
	private static ImageIcon dxTableOverwriteIcon = ImageFactory.createImage("dx_table_overwrite.gif");
	private static ImageIcon userTableIcon = ImageFactory.createImage("user_table.gif");
	private static ImageIcon userTableOverwriteIcon = ImageFactory.createImage("user_table_overwrite.gif");

	private static int interSpacing = 8;
	private static int intraSpacing = 5;
	private static int indent = 10;

	private JTree tree;
	private File dataDir;
	private String dictionaryName;
	/**
	 * Archive entry descriptions, sorted by the constructor; they are kept so the tree can be
	 * rebuilt whenever the filter changes.
	 */
	private List entryDescs;
	/**
	 * Dictionary folder under the data directory; both filters and the icon choice test whether a
	 * file descends from it, and they read this field at call time.
	 */
	private File dictionaryLocation;
	/**
	 * Decides which entries buildTree places; it starts by showing user files only, which matches
	 * the initial state of the check boxes.
	 */
	private FileFilter filter;

	public DataDirTreeView(String labelText, File dataDir, String dictionaryName, List entryDescs) {
		super(new GridBagLayout());
		
		GridBagConstraints cons = new GridBagConstraints();
		
		this.dataDir = dataDir;
		this.dictionaryName = dictionaryName;
		// Sorts the caller's own list in place, directories first, so directory entries are placed
		// before any file entries.
		Collections.sort(entryDescs, new EntrySorter());
		this.entryDescs = entryDescs;
		this.dictionaryLocation = new PseudoFile(dataDir, dictionaryName, true);
		this.filter = new UserFilesFilter();
		
		JLabel dummy = new JLabel("");
		HyperlinkPane label = new HyperlinkPane(labelText, dummy.getFont(), dummy.getBackground());
		LayoutUtils.constrain(cons, this, label, 0,0, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1d,0d,
					0,0,interSpacing,0);
		this.add(label);
		
		ViewChoicePanel choicePanel = new ViewChoicePanel();
		LayoutUtils.constrain(cons, this, choicePanel, 0,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,intraSpacing,0);
		this.add(choicePanel);
		
		tree = new JTree();
		// Builds and installs a fresh model; the renderer set below reads dictionaryLocation,
		// which is already assigned above.
		buildTree(dataDir, entryDescs);
		FileRenderer renderer = new FileRenderer();
		tree.setCellRenderer(renderer);
		tree.setBorder(new EmptyBorder(intraSpacing,intraSpacing,intraSpacing,intraSpacing));
		tree.setRowHeight(18);
		
		expandAll();
		
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(400,300));
		LayoutUtils.constrain(cons, this, scrollPane, 0,2, 1,1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1d,1d, 0,0,0,0);
		this.add(scrollPane);
		
		JComponent legend = new Legend();
		legend.setBorder(new EmptyBorder(interSpacing,indent,7,intraSpacing));
		LayoutUtils.constrain(cons, this, legend, 0,3, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,0,0);
		this.add(legend);
	}
	
	public void setDataDir(File d) {
		// Paths are compared in absolute form, so a relative and an absolute File naming the same
		// place leave the view untouched.
		if (!d.getAbsolutePath().equals(dataDir.getAbsolutePath())) {
			dataDir = d;
			// Nodes below the root hold path parts relative to the directory, so only the root
			// label and the dictionary folder change here; the tree is not rebuilt and the filter
			// is not run again.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			root.setUserObject(d.getAbsolutePath());
			dictionaryLocation = new PseudoFile(d, dictionaryName, true);
			((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
			expandAll();
		}
	}
	
	/**
	 * Replaces the tree model: the root holds the directory's absolute path, and each entry's path
	 * parts past the directory's own parts become a find-or-create chain of nodes, so entries in
	 * the same folder share its node.
	 */
	protected void buildTree(File dir, List entryDescs) {
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(dir.getAbsolutePath())));
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Count of parts the tokenizer yields for the directory itself; entry files are created
		// under this directory, so the walk below starts at this index to skip those leading
		// parts.
		int base = FileUtils.getTokenizedDir(new PseudoFile(dir.getAbsolutePath(), true)).length;
		
		for (int ii=0; ii<entryDescs.size(); ii++) {
			DefaultMutableTreeNode parent = root;
			
			ZipUtil.ZipEntryDesc desc = (ZipUtil.ZipEntryDesc) entryDescs.get(ii);
			// Entries whose names end in .xml, in any letter case, are never shown.
			if (desc.getName().toUpperCase().endsWith(".XML"))
					continue;
			
			File file = new PseudoFile(dir, desc.getName(), desc.isDirectory());
			// An entry the filter rejects gets no nodes at all, so a folder gets a node only
			// through an accepted entry.
			if (!filter.accept(file))
				continue;
	
			String[] parts = FileUtils.getTokenizedDir(file);
	
			// Starts at the root, so an entry with no parts past the base attaches its file node
			// directly to the root.
			DefaultMutableTreeNode node = root;
			for (int jj=base; jj<parts.length; jj++) {
				// Reuses an existing child with the same name, so entries that share a path prefix
				// also share nodes.
				node = findChildNode(parent, parts[jj]);
				if (node != null)
					parent = node;
				else 
				{
					node = new DefaultMutableTreeNode(parts[jj]);
					parent.add(node);
					parent = node;
				}
			}
			// A file's node takes no children; the renderer tells files from directories by it.
			if (!desc.isDirectory() && node != null)
				node.add(new DefaultMutableTreeNode(file.getName(), false));
		}
	}
	
	/**
	 * Linear scan by user-object equality; it returns the first matching child, or null when the
	 * parent has none.
	 */
	private DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, String name) {
		int cnt = parent.getChildCount();
		if (cnt == 0)
			return null;
			
		for (int ii=0; ii<cnt; ii++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(ii);
			if (c.getUserObject().equals(name))
				return c;
		}
		return null;
	}
	
	private void expandAll() {
		// A depth-first enumeration visits children before their parents, and expanding a node's
		// path also expands its ancestors, so every folder node ends up open.
		Enumeration enumeration = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			tree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * A File whose isDirectory reports the flag given at construction instead of asking the file
	 * system, since entries come from an archive description and not from disk.
	 */
	class PseudoFile extends File {
		private boolean directory;
		
		PseudoFile(String path, boolean directory) {
			super(path);
			this.directory = directory;
		}
		
		PseudoFile(File parent, String path, boolean directory) {
			super(parent, path);
			this.directory = directory;
		}

		public boolean isDirectory() {
			return directory;
		}	
	}
	
	class FileRenderer extends DefaultTreeCellRenderer {
		private Font defaultFont;
		private Font boldFont;
		/**
		 * Icon of the program's bin folder, used as the folder icon for every node that allows
		 * children.
		 */
		private Icon folderIcon = FileSystemView.getFileSystemView().getSystemIcon(Support.getBinDir());
	
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel cell = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			// Both fonts are taken from the first cell rendered and then reused; row 0, the root,
			// is drawn bold.
			if (defaultFont == null) {
				defaultFont = cell.getFont();
				boldFont = UIUtils.getBoldVersion(defaultFont);
			}
				
			TreePath path = tree.getPathForRow(row);

			if (path == null)		// the row may have no path; leave the cell as it is
				return cell;
				
			cell.setFont(row == 0? boldFont : defaultFont);
			// Joins the row's node labels with the separator. The root label is the absolute data
			// directory, so root /data, folder tables and file a.dat give /data/tables/a.dat.
			File file = buildFileFromPath(path);
			
			// A directory with no shown files is a leaf too, and keeps the folder icon.
			if (!((DefaultMutableTreeNode) value).getAllowsChildren()) {
				Icon icon = getIconForFile(file);
				cell.setIcon(icon);
			} else {
				cell.setIcon(folderIcon);
			}

			return cell;
		}
		
		private ImageIcon getIconForFile(File f) {
			ImageIcon icon = null;

			// Files outside the dictionary folder get the user icons and files inside it get the
			// dx icons; in each case the overwrite variant is used when a file exists at that
			// path, so an existing file under the dictionary folder gets dxTableOverwriteIcon.
			if (!FileUtils.isDescendant(dictionaryLocation, f)) {
				if (!f.exists())
					icon = userTableIcon;
				else
					icon = userTableOverwriteIcon;
			}
			else {
				if (!f.exists())
					icon = dxTableIcon;
				else
					icon = dxTableOverwriteIcon;
			}
			
			return icon;
		}
		
		private File buildFileFromPath(TreePath path) {
			Object[] parts = path.getPath();
			StringBuffer b = new StringBuffer();
			for (int ii=0; ii<parts.length; ii++) {
				b.append(parts[ii]);
				if (ii < parts.length-1)
					b.append(File.separator);
			}
			
			return new File(b.toString());
		}
		
	}
	
	/**
	 * Accepts a file when any added filter accepts it; with no filters it accepts nothing, so
	 * clearing both check boxes leaves only the root.
	 */
	class CompoundFilter implements FileFilter {
		private List filters;
		
		CompoundFilter() {
			filters = new ArrayList();
		}
		
		void addFilter(FileFilter f) { filters.add(f); }

		public boolean accept(File pathname) {
			if (filters.size() == 0)
				return false;
				
			for (int ii=0; ii<filters.size(); ii++) {
				FileFilter f = (FileFilter) filters.get(ii);
				if (f.accept(pathname))
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Accepts only descendants of the dictionary folder, which is exactly the complement of
	 * UserFilesFilter.
	 */
	class DXFilesFilter implements FileFilter {
		public boolean accept(File pathname) {
			if (FileUtils.isDescendant(dictionaryLocation, pathname)) {
				return true;
			}
			else
				return false;
		}
	}
	
	class UserFilesFilter implements FileFilter {
		public boolean accept(File pathname) {
			if (FileUtils.isDescendant(dictionaryLocation, pathname))
				return false;
			else {
				return true;
			}
		}
	}
	
	/**
	 * A two-by-two key: user icons in column 0, dictionary icons in column 1, and the overwrite
	 * variants in row 1.
	 */
	class Legend extends JPanel {
		Legend() {
			super(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			JLabel t = new JLabel(MessageCatalog.getMsg("datadir.tree.view.legend.user.table"), userTableIcon, JLabel.LEFT);
			LayoutUtils.constrain(c, this, t, 0,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,DataDirTreeView.intraSpacing,10);
			this.add(t);
			
			t = new JLabel(MessageCatalog.getMsg("datadir.tree.view.legend.user.exists.table"), userTableOverwriteIcon, JLabel.LEFT);
			LayoutUtils.constrain(c, this, t, 0,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,0,10);
			this.add(t);
			
			t = new JLabel(MessageCatalog.getMsg("datadir.tree.view.legend.dx.table"), dxTableIcon, JLabel.LEFT);
			LayoutUtils.constrain(c, this, t, 1,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,DataDirTreeView.intraSpacing,0);
			this.add(t);
			
			t = new JLabel(MessageCatalog.getMsg("datadir.tree.view.legend.dx.exists.table"), dxTableOverwriteIcon, JLabel.LEFT);
			LayoutUtils.constrain(c, this, t, 1,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,0,0);
			this.add(t);	
		}
	}
	
	class ViewChoicePanel extends JPanel implements ActionListener {
		private JCheckBox showUserFiles;
		private JCheckBox showDXFiles;
		
		ViewChoicePanel() {
			super(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			showUserFiles = new JCheckBox(MessageCatalog.getMsg("datadir.tree.view.choice.user.table"));
			LayoutUtils.constrain(c, this, showUserFiles, 0,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,0,10);
			this.add(showUserFiles);
			// User files start checked and dictionary files unchecked, which matches the
			// UserFilesFilter the view is built with.
			showUserFiles.setSelected(true);
			showUserFiles.addActionListener(this);
			
			showDXFiles = new JCheckBox(MessageCatalog.getMsg("datadir.tree.view.choice.dx.table"));
			LayoutUtils.constrain(c, this, showDXFiles, 1,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 0,0,0,0);
			this.add(showDXFiles);
			showDXFiles.addActionListener(this);
		}

		/**
		 * Rebuilds the filter from both boxes on every click, then rebuilds the whole tree from
		 * the stored entries and opens every node again.
		 */
		public void actionPerformed(ActionEvent e) {
			CompoundFilter f = new CompoundFilter();
			if (showUserFiles.isSelected())
				f.addFilter(new UserFilesFilter());
			
			if (showDXFiles.isSelected())
				f.addFilter(new DXFilesFilter());
				
			filter = f;
			buildTree(dataDir, entryDescs);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
			expandAll();
		}
	}
	
	class EntrySorter implements Comparator {

		/**
		 * Directories sort before files, and within each group names compare case-insensitively;
		 * for example, directories b/ and A/ and file a.dat sort as A/, b/, a.dat.
		 */
		public int compare(Object o1, Object o2) {
			ZipUtil.ZipEntryDesc d1 = (ZipUtil.ZipEntryDesc) o1;
			ZipUtil.ZipEntryDesc d2 = (ZipUtil.ZipEntryDesc) o2;
			
			int result = 0;
			
			if (d1.isDirectory() && !d2.isDirectory())
				result = -1;
			else if (!d1.isDirectory() && d2.isDirectory())
				result = 1;
			else
				result = d1.getName().toUpperCase().compareTo(d2.getName().toUpperCase());
			
			return result;
		}
		
	}
	
}
