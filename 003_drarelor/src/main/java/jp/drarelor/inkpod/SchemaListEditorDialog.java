/*
 * Modal dialog for viewing and changing the schema names of a map model through a SchemaListTable
 * backed by a SchemaListTableModel. editSchemaList binds the model, which every add, replace and
 * remove step reads, then shows the dialog and blocks until it is hidden. Chosen or dropped files
 * become "file:" names relative to the map's persistence resource, and each is loaded through the
 * SchemaNameResolver before it is added. Every table-model change and every selection change runs
 * updateStatus, which enables or disables the actions and so their buttons and menu items.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.widget.DialogUtils;

/**
 * スキーマのリスト編集ダイアログ。
 * 主にJTableから構成する。
 */
public class SchemaListEditorDialog extends JDialog {
	
	private InkpodFrame frame;
	/**
	 * Set only by editSchemaList and null before that, so the add, replace and remove paths need
	 * the dialog to be opened through editSchemaList.
	 */
	private MapModel model;
	private SchemaListTable schemaListTable;
	private SchemaListTableModel schemaListTableModel;
	private Action appendAction;
	private Action fileAppendAction;
	private Action metaSchemaAppendAction;
	private Action replaceAction;
	private Action removeAction;
	private Action closeAction;
	private JButton appendButton;
	private JPopupMenu appendMenu;
	private SchemaNameResolver schemaNameResolver;
	
	/**
	 * Order matters here: initAction creates the actions that the buttons and popup menu wrap, and
	 * initContentPane creates the table and model that the listeners below attach to.
	 */
	public SchemaListEditorDialog(InkpodFrame frame) {
		// Modal and owned by the frame's JFrame, so setVisible(true) in editSchemaList does not
		// return until the dialog is hidden.
		super(frame.getJFrame(), true);
		this.frame = frame;
		// The resolver is fetched once and reused for loading, replacing and removing schemas.
		this.schemaNameResolver = frame.getApplication().getEditorConfiguration().getSchemaNameResolver();
		
		setTitle( "\u30b9\u30ad\u30fc\u30de\u306e\u4e00\u89a7\u30fb\u7de8\u96c6"); //$NON-NLS-1$

		initAction();
		
		initContentPane(getContentPane());

		this.appendMenu = createAppendPopupMenu();
		
		setSize( 400, 300);
		
		// Any change to the table model, such as an add, replace or remove, refreshes the enabled
		// state of the actions.
		this.schemaListTableModel.addTableModelListener(new TableModelListener() { 
			@Override
			public void tableChanged(TableModelEvent e) {
				updateStatus();
			}
		});
		
		this.schemaListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateStatus();
			} 
		});

		// Escape pressed anywhere inside the dialog runs the close action and hides the dialog.
		final InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-dialog"); //$NON-NLS-1$
		getRootPane().getActionMap().put( "close-dialog", getCloseAction()); //$NON-NLS-1$
	}

	protected void initContentPane(Container container) {
		final BorderLayout rootLayout = new BorderLayout(10, 2);
		container.setLayout(rootLayout);

		// The model and table are created here, so the constructor registers its listeners only
		// after this method has run.
		schemaListTableModel = new SchemaListTableModel();
		schemaListTable = new SchemaListTable(this, schemaListTableModel);
		JScrollPane scrollPane = new JScrollPane(schemaListTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The drop target goes on the scroll pane as well, so files dropped on the empty area
		// below the last row are still accepted.
		schemaListTable.installDropTarget(scrollPane);
		container.add(scrollPane, BorderLayout.CENTER);
		
		// The first column is capped at 100 pixels, leaving the remaining width to the other
		// columns.
		schemaListTable.getColumnModel().getColumn(0).setMaxWidth(100);
		
		final JComponent buttonPanel = createButtonPanel();
		container.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	protected JPanel createButtonPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		
        // Buttons are built from the shared Action objects, so setEnabled in updateStatus greys
        // out the buttons directly.
        this.appendButton = new JButton(getAppendAction());
		JButton replaceButton = new JButton(getReplaceAction());
		JButton removeButton = new JButton(getRemoveAction());
		JButton closeButton = new JButton(getCloseAction());
		
		panel.add(appendButton);
		panel.add(replaceButton);
		panel.add(removeButton);
		// A blank label adds space between the editing buttons and the close button.
		panel.add(new JLabel(" ")); //$NON-NLS-1$
		panel.add(closeButton);
		
		return panel;
	}
	
	protected JPopupMenu createAppendPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		// Both entries are Action objects, so disabling metaSchemaAppendAction also greys out its
		// menu item.
		popupMenu.add(fileAppendAction);
		popupMenu.add(metaSchemaAppendAction);
		
		return popupMenu;
	}
	
	protected void initAction() {
		// The append button adds nothing itself; it opens the popup where the user chooses between
		// a file schema and the meta schema.
		this.appendAction = new AbstractAction("\u30b9\u30ad\u30fc\u30de\u306e\u8ffd\u52a0") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				popupAppendMenu();
			}
		};
		
		this.fileAppendAction = new AbstractAction("\u30b9\u30ad\u30fc\u30de\u30fb\u30d5\u30a1\u30a4\u30eb\u306e\u8ffd\u52a0") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				appendSchemaFile();
			}
		};

		this.metaSchemaAppendAction = new AbstractAction("\u30e1\u30bf\u30fb\u30b9\u30ad\u30fc\u30de\u306e\u8ffd\u52a0") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				// Adds the fixed name "meta" through appendSchema, which ignores it if it is
				// already listed.
				appendSchema("meta"); //$NON-NLS-1$
			}
		};
		
		this.replaceAction = new AbstractAction("\u30b9\u30ad\u30fc\u30de\u306e\u5165\u308c\u304b\u3048") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				replaceSchema();
			}
		};
		
		this.removeAction = new AbstractAction("\u30b9\u30ad\u30fc\u30de\u306e\u9664\u53bb") { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				removeSchema();
			}
		};
		
		// Closing only hides the dialog, which ends the modal setVisible call in editSchemaList.
		this.closeAction = new AbstractAction(" CLOSE ") {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
	}

	/**
	 * コントロールの表示状態更新。
	 */
	protected void updateStatus() {
		// Nothing is updated while the table reports that a drag is in progress.
		if (!schemaListTable.isDragging()) {
			// The meta entry is disabled once "meta" is in the list, so it can be added at most
			// once from the menu.
			getMetaSchemaAppendAction().setEnabled(!schemaListTableModel.containsSchema("meta")); //$NON-NLS-1$
			getRemoveAction().setEnabled(schemaListTable.getSelectedRowCount() > 0);
			// Replace needs exactly one selected row whose name starts with "file:"; selecting two
			// rows, or a single "meta" row, disables it.
			if (schemaListTable.getSelectedRowCount() == 1) {
				int row = schemaListTable.getSelectedRow();
				// Stops getSchema from being called with a row index beyond the table's current
				// row count.
				if (row < schemaListTable.getRowCount()) {
					String schemaName = schemaListTableModel.getSchema(row);
					getReplaceAction().setEnabled(schemaName.startsWith("file:")); //$NON-NLS-1$
				}
				else {
					getReplaceAction().setEnabled(false);
				}
			}
			else {
				getReplaceAction().setEnabled(false);
			}
		}
	}
	
	protected void popupAppendMenu() {
		// The button location is relative to its parent panel, so it is converted to dialog
		// coordinates before use.
		Point p = appendButton.getLocation();
		p = SwingUtilities.convertPoint(appendButton.getParent(), p, this);
		int height = appendButton.getHeight();
		// Adding the button height puts the menu top at the button's bottom edge, for example y
		// 240 plus a height of 25 gives 265.
		appendMenu.show(this, p.x, p.y + height);
	}
	
	protected Action getAppendAction() {
		return appendAction;
	}
	
	protected Action getReplaceAction() {
		return replaceAction;
	}
	
	protected Action getRemoveAction() {
		return removeAction;
	}
	
	protected Action getCloseAction() {
		return closeAction;
	}
	
	protected Action getFileAppendAction() {
		return fileAppendAction;
	}
	
	protected Action getMetaSchemaAppendAction() {
		return metaSchemaAppendAction;
	}
	
	protected JPopupMenu getAppendMenu() {
		return appendMenu;
	}
	
	/**
	 * スキーマファイルを追加。
	 */
	protected void appendSchemaFile() {
		// An unsaved map has no persistence resource, so no relative path can be built; the user
		// is warned and nothing is added.
		if (model.getPersistenceResource() == null) {
			DialogUtils.showWarningMessageDialog(this, "\u30b9\u30ad\u30fc\u30de\u3092\u8a2d\u5b9a\u3059\u308b\u306b\u306f\u30de\u30c3\u30d7\u3092\u4fdd\u5b58\u3059\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002"); //$NON-NLS-1$
			return;
		}
		// A null result means the file dialog was cancelled.
		File[] files = frame.showOpenMultiMapFileDialog();
		if (files != null) {
			// Each file is checked on its own; an error shows a dialog for that file, and the loop
			// goes on with the next one.
			for (int i = 0; i < files.length; i++) {
				try {
					String schemaName = getSchemaNameFromFile( files[i]);
					if (checkSchema(schemaName)) {
						schemaListTableModel.addSchema(schemaName);
					}
				} catch (IOException e) {
					showSchemaCheckError(e);
				} catch (MapSchemaException e) {
					showSchemaCheckError(e);
				} catch (NoBasePathException e) {
					showSchemaCheckError(e);
				}
			}	
		}
	}
	
	/**
	 * スキーマを追加。
	 * @param schema
	 */
	public void appendSchema(String schema) {
		// Only a name that is not already in the model is added, so repeated calls leave one
		// entry.
		if (!schemaListTableModel.containsSchema(schema)) {
			schemaListTableModel.addSchema(schema);
		}
	}
	
	/**
	 * スキーマの入れかえ。
	 */
	protected void replaceSchema() {
		// Replace works on exactly one selected row; with no row or several rows it returns
		// without doing anything.
		if (schemaListTable.getSelectedRowCount() != 1) {
			return;
		}
		
		int selectedRow = schemaListTable.getSelectedRow();
		String schemaName = schemaListTableModel.getSchema(selectedRow);
		// Only "file:" schemas can be replaced; other names, such as "meta", are left as they are.
		if (schemaName.startsWith("file:")) { //$NON-NLS-1$
			File file = frame.showOpenMapFileDialog();
			if (file == null) {
				return;
			}
			
			try {
				String newSchemaName = getSchemaNameFromFile( file);
				if (checkSchema(newSchemaName)) {
					// The resolver is passed with the old and new names so the table model can
					// load the new schema while swapping it in.
					schemaListTableModel.replaceSchema(schemaNameResolver, schemaName, newSchemaName);
				}
			} catch (IOException e) {
				showSchemaCheckError(e);
			} catch (MapSchemaException e) {
				showSchemaCheckError(e);
			} catch (NoBasePathException e) {
				showSchemaCheckError(e);
			}
		}
	}
	
	/**
	 * ファイルからスキーマ名を引き出す。
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public String getSchemaNameFromFile(File file) throws IOException {
		// Callers must check first that the persistence resource is not null; the path is made
		// relative to the saved map.
		String relativePath = model.getPersistenceResource().getRelativePath(new FileResource(file));
		// Separators become '/', so on Windows "schemas\a.xml" gives "file:schemas/a.xml".
		relativePath = relativePath.replace(File.separatorChar, '/');
		File relativePathFile  = new File(relativePath);
		String url;
		// A path that is still absolute gets an extra '/': "C:\s\a.xml" on Windows becomes
		// "file:/C:/s/a.xml".
		if (relativePathFile.isAbsolute()) {
			url = "file:" + '/' + relativePath;
		}
		else {
			url = "file:" + relativePath;
		}
		return url;
	}
	
	protected void showSchemaCheckError(Throwable e) {
		// The message is wrapped in html so the line break before the exception text shows in the
		// dialog.
		DialogUtils.showErrorMessageDialog(this, "<html>\u30b9\u30ad\u30fc\u30de\u306e\u8aad\u307f\u8fbc\u307f\u3067\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057\u305f<br>" + e.getMessage() + "</html>"); //$NON-NLS-1$
	}

	/**
	 * Returns false after an error dialog when no schema loads for the name, and true at once when
	 * the schema defines at least one object type. For a schema with zero object types it asks the
	 * user and returns true only on Yes. Load exceptions are passed on to the caller.
	 */
	protected boolean checkSchema(String schemaName) throws MapSchemaException, IOException, NoBasePathException {
		final MapSchema schema = schemaNameResolver.loadSchema(model.getPersistenceResource(), schemaName);
		if (schema == null) {
			DialogUtils.showErrorMessageDialog(this, "\u30b9\u30ad\u30fc\u30de\u540d\u304c\u4e0d\u6b63\u3067\u3059:" + schemaName); //$NON-NLS-1$
			return false;
		}
		if (schema.getObjectTypes().length > 0) {
			return true;
		}
		else {
			int result = JOptionPane.showConfirmDialog(this, "\u6307\u5b9a\u3055\u308c\u305f\u30d5\u30a1\u30a4\u30eb\u306b\u306f\u30b9\u30ad\u30fc\u30de\u5b9a\u7fa9\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u305b\u3093\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f", "\u78ba\u8a8d", JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
			return result == JOptionPane.YES_OPTION;
		}
	}
	
	/**
	 * スキーマを除去。
	 */
	protected void removeSchema() {
		int[] selectedRows = schemaListTable.getSelectedRows();
		if (selectedRows.length > 0) {
			// One confirmation covers all selected rows; any answer other than Yes removes
			// nothing.
			int result = JOptionPane.showConfirmDialog( this, "\u9078\u629e\u3055\u308c\u305f\u30b9\u30ad\u30fc\u30de\u3092\u9664\u53bb\u3057\u307e\u3059\u3002\n\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f", "\u78ba\u8a8d", JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
			if (result == JOptionPane.YES_OPTION) {
				// 除去で行番号がずれるため、先にスキーマ名を退避
				String[] schemaNames = new String[selectedRows.length];
				// The selection is cleared first, so the updateStatus calls that each removal
				// triggers see no selected rows rather than indices that may no longer exist.
				this.schemaListTable.clearSelection();
				for (int i = 0; i < selectedRows.length; i++) {
					schemaNames[i] = this.schemaListTableModel.getSchema(selectedRows[i]);
				}
				// 個別に除去を実行
				for (int i = 0; i < schemaNames.length; i++) {
					removeSchema(schemaNames[i]);
				}
			}
		}
	}
	
	/**
	 * スキーマを除去。
	 * @param schemaName
	 */
	public void removeSchema(String schemaName) {
		// Each failure is reported in its own dialog, and the caller's loop goes on to the next
		// name.
		try {
			schemaListTableModel.removeSchema(schemaNameResolver, schemaName);
		} catch (CloneNotSupportedException e) {
			DialogUtils.showExceptionDialog(this, e);
		} catch (MapSchemaException e) {
			DialogUtils.showErrorMessageDialog(this, "\u30b9\u30ad\u30fc\u30de\u306e\u9664\u53bb\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f" + e.getMessage()); //$NON-NLS-1$
		} catch (IOException e) {
			DialogUtils.showErrorMessageDialog(this, "\u30b9\u30ad\u30fc\u30de\u306e\u9664\u53bb\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f" + e.getMessage()); //$NON-NLS-1$
		} catch (NoBasePathException e) {
			DialogUtils.showErrorMessageDialog(this, "\u30b9\u30ad\u30fc\u30de\u306e\u9664\u53bb\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f" + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * スキーマ・ファイル名の配列を提供。
	 * @return
	 */
	public String[] getSchemas() {
		return this.schemaListTableModel.getSchemas();
	}
	
    /**
     * @return Returns the model.
     */
    public MapModel getModel() {
        return this.model;
    }

	public boolean editSchemaList(MapModel model) {
		// The model is bound to the dialog and its table model before anything reads it.
		this.model = model;
		schemaListTableModel.setMapModel(model);
		// A copy of the list before editing, kept for the comparison at the end.
		final List<String> oldSchemaList = new ArrayList<String>(model.getSchemaList());
        setLocationRelativeTo(getParent());
        
        // 編集中は履歴を無効状態にする
        final boolean enableHistory = model.isEnableHistory();
        try {
	        model.setEnableHistory(false);
	        // This call blocks until the dialog is hidden by the close action or the Escape key.
	        setVisible(true);
        }
        finally {
        	model.setEnableHistory(enableHistory);
        }
        
        final List<String> schemaList = new ArrayList<String>(model.getSchemaList());
        // Both lists are sorted before comparing, so a change of order alone counts as no change:
        // ["b","a"] against ["a","b"] returns false, while adding "meta" returns true.
        Collections.sort(oldSchemaList);
        Collections.sort(schemaList);
        return !schemaList.equals(oldSchemaList);
	}
}
