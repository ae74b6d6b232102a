// Stand-in for the control-center host's navigator view: the database-engine product's tree (local
// server, its databases and their tables, its services, and what facet providers insert), less the
// facets that facet filters exclude. Labels pass through the workbench's decorators; the context
// menu takes object contributions and has Refresh and Properties; a double-click opens the editor
// input that an editor-input factory makes for the element.
package com.altevio.psql.utilities.ui;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetFilter;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.host.HostExtensions;
import com.altevio.host.HostProduct;
import com.altevio.ui.IObjectEditorInputFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.ViewPart;

public class NavigatorView extends ViewPart {

	public static final String ID = "com.altevio.psql.utilities.ui.navigator";
	private TreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new FacetContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(new FacetLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		IFacetRoot root = HostProduct.getDefault().getFacetRoot();
		root.addFacetChangeListener(null, event -> {
			Control control = viewer.getControl();
			if (!control.isDisposed()) {
				control.getDisplay().asyncExec(() -> {
					if (!control.isDisposed()) {
						viewer.refresh(event.getFacet(), true);
					}
				});
			}
		});
		viewer.setInput(root);
		getSite().setSelectionProvider(viewer);

		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);

		viewer.addDoubleClickListener(event -> open(((IStructuredSelection) event.getSelection()).getFirstElement()));
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void fillContextMenu(IMenuManager menu) {
		final IStructuredSelection selection = viewer.getStructuredSelection();
		Action refresh = new Action("Refresh") {
			public void run() {
				for (Object element : selection.toList()) {
					if (element instanceof IFacetSet) {
						((IFacetSet) element).refresh();
					}
				}
			}
		};
		refresh.setEnabled(selection.toList().stream().anyMatch(element -> element instanceof IFacetSet));
		menu.add(refresh);
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator());
		Action properties = new Action("Properties") {
			public void run() {
				PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(getSite().getShell(), (IAdaptable) selection.getFirstElement(), null, null, null);
				if (dialog != null) {
					dialog.open();
				}
			}
		};
		properties.setEnabled(selection.size() == 1 && selection.getFirstElement() instanceof IAdaptable);
		menu.add(properties);
	}

	/** Opens the element in the editor of the first editor-input factory that makes an input for it. */
	private void open(Object element) {
		if (element == null) {
			return;
		}
		for (IObjectEditorInputFactory factory : HostExtensions.editorInputFactories(element)) {
			IEditorInput input = factory.getEditorInput(element);
			if (input != null) {
				try {
					getSite().getPage().openEditor(input, factory.getEditorId());
				} catch (PartInitException e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	/** A set's children less those a facet filter excludes. */
	private static class FacetContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			return getChildren(input);
		}

		public Object[] getChildren(Object parent) {
			if (!(parent instanceof IFacetSet)) {
				return new Object[0];
			}
			final IFacetSet set = (IFacetSet) parent;
			List<IFacet> shown = new ArrayList<IFacet>();
			for (final IFacet child : set.getChildren()) {
				final boolean[] excluded = new boolean[1];
				for (final IFacetFilter filter : HostExtensions.facetFilters()) {
					SafeRunner.run(new ISafeRunnable() {
						public void run() {
							excluded[0] |= filter.excludeFacet(set, child);
						}
					});
				}
				if (!excluded[0]) {
					shown.add(child);
				}
			}
			return shown.toArray();
		}

		public Object getParent(Object element) {
			return element instanceof IFacet ? ((IFacet) element).getParent() : null;
		}

		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}

	/** A facet's name, with a folder image for sets and an element image for the others. */
	private static class FacetLabelProvider extends LabelProvider {

		public String getText(Object element) {
			return element instanceof IFacet ? ((IFacet) element).getName() : String.valueOf(element);
		}

		public Image getImage(Object element) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(element instanceof IFacetSet ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
}
