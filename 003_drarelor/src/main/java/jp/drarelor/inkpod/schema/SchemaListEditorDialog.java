/*
 * Modal dialog for viewing and editing a map's list of schema names. The user can add schema files
 * or the "meta" schema, replace a "file:" schema, or remove schemas. editSchemaList binds the
 * MapModel, shows the dialog inside an EditorTransaction, and compares sorted before-and-after
 * lists to report a change. Toolbar and popup actions delegate to SchemaListTableModel, and
 * updateStatus re-evaluates which actions are enabled after every model or selection change.
 * Dropped or chosen files become "file:" names relative to the map's saved location, and
 * checkSchema vets each one before it is added.
 */
package jp.drarelor.inkpod.schema;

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

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.DialogUtils;

public class SchemaListEditorDialog extends JDialog {

	private InkpodFrame frame;
	/**
	 * Stays null until editSchemaList runs; appendSchemaFile, getSchemaNameFromFile and
	 * checkSchema all dereference it.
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

	public SchemaListEditorDialog(InkpodFrame frame) {

		// The dialog is modal, so setVisible(true) in editSchemaList blocks until the dialog is
		// hidden.
		super(frame.getJFrame(), true);

		this.frame = frame;
		this.schemaNameResolver = frame.getApplication().getEditorConfiguration().getSchemaNameResolver();

		setTitle("スキーマの一覧・編集");

		// Actions must exist before the content pane is built, because createButtonPanel and
		// createAppendPopupMenu build their buttons and menu items from them.
		initAction();
		initContentPane(getContentPane());

		appendMenu = createAppendPopupMenu();

		setSize(400, 300);

		schemaListTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateStatus();
			}
		});

		schemaListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateStatus();
			}
		});

		// Escape triggers closeAction while focus is on any component inside the dialog.
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-dialog");
		getRootPane().getActionMap().put("close-dialog", getCloseAction());
	}

	protected void initContentPane(Container container) {
		container.setLayout(new BorderLayout(10, 2));

		schemaListTableModel = new SchemaListTableModel();
		schemaListTable = new SchemaListTable(this, schemaListTableModel);

		JScrollPane scrollPane = new JScrollPane(schemaListTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// The drop target is placed on the scroll pane, so files dropped on the empty area below
		// the rows are also accepted.
		schemaListTable.installDropTarget(scrollPane);

		container.add(scrollPane, BorderLayout.CENTER);

      schemaListTable.getColumnModel().getColumn(0).setMaxWidth(100);

      JComponent buttonPanel = createButtonPanel();

		container.add(buttonPanel, BorderLayout.SOUTH);
	}

	protected JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));

		appendButton = new JButton(getAppendAction());
		JButton replaceButton = new JButton(getReplaceAction());
		JButton removeButton = new JButton(getRemoveAction());
		JButton closeButton = new JButton(getCloseAction());

		panel.add(appendButton);
		panel.add(replaceButton);
		panel.add(removeButton);
		// Blank label that visually separates the close button from the edit buttons.
		panel.add(new JLabel(" "));
		panel.add(closeButton);

		return panel;
	}

	protected JPopupMenu createAppendPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(fileAppendAction);
		popupMenu.add(metaSchemaAppendAction);
		return popupMenu;
	}

	protected void initAction() {
		appendAction = new AbstractAction("スキーマの追加") {
			public void actionPerformed(ActionEvent e) {
				popupAppendMenu();
			}
		};
		fileAppendAction = new AbstractAction("スキーマ・ファイルの追加") {
			public void actionPerformed(ActionEvent e) {
				appendSchemaFile();
			}
		};
		metaSchemaAppendAction = new AbstractAction("メタ・スキーマの追加") {
			public void actionPerformed(ActionEvent e) {
				appendSchema("meta");
			}
		};
		replaceAction = new AbstractAction("スキーマの入れかえ") {
			public void actionPerformed(ActionEvent e) {
				replaceSchema();
			}
		};
		removeAction = new AbstractAction("スキーマの除去") {
			public void actionPerformed(ActionEvent e) {
				removeSchema();
			}
		};
		closeAction = new AbstractAction(" CLOSE ") {
			public void actionPerformed(ActionEvent e) {
				// Hiding the dialog ends the blocking setVisible call in editSchemaList, which
				// then ends the transaction.
				setVisible(false);
			}
		};
	}

	protected void updateStatus() {
		// Enabled states are left untouched while a row drag is in progress; they are refreshed on
		// the next model or selection event after it.
		if (!schemaListTable.isDragging()) {
			// Once "meta" is in the list, its add action is disabled, so it cannot be added a
			// second time from the menu.
			getMetaSchemaAppendAction().setEnabled(!schemaListTableModel.containsSchema("meta"));
			getRemoveAction().setEnabled(schemaListTable.getSelectedRowCount() > 0);
			if (schemaListTable.getSelectedRowCount() == 1) {
				int row = schemaListTable.getSelectedRow();
				// Guards against a selected index that is past the current row count.
				if (row < schemaListTable.getRowCount()) {
					String schemaName = schemaListTableModel.getSchema(row);
					// Only names starting with "file:" can be replaced, matching the check in
					// replaceSchema.
					getReplaceAction().setEnabled(schemaName.startsWith("file:"));
				} else {
					getReplaceAction().setEnabled(false);
				}
			} else {
				getReplaceAction().setEnabled(false);
			}
		}
	}

	protected void popupAppendMenu() {
		// The button's location is relative to its panel, so it is converted to dialog
		// coordinates; the popup then opens directly below the button.
		Point p = appendButton.getLocation();
		p = SwingUtilities.convertPoint(appendButton.getParent(), p, this);
		int height = appendButton.getHeight();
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

	protected void appendSchemaFile() {
		// Schema names are paths relative to the map's saved resource, so an unsaved map has no
		// base to resolve them against.
		if (model.getPersistenceResource() == null) {
			DialogUtils.showWarningMessageDialog(this, "スキーマを設定するにはマップを保存する必要があります。");
			return;
		}
		File[] files = frame.showOpenMultiMapFileDialog();
		if (files != null) {
			// Each file is handled on its own: a file that fails shows an error, and the loop
			// continues with the remaining files.
			for (int i = 0; i < files.length; i++) {
				try {
					String schemaName = getSchemaNameFromFile(files[i]);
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

	public void appendSchema(String schema) {
		// A name already in the list is ignored.
		if (!schemaListTableModel.containsSchema(schema)) {
			schemaListTableModel.addSchema(schema);
		}
	}

	protected void replaceSchema() {
		// Runs only with exactly one selected row, the same condition under which the action is
		// enabled.
		if (schemaListTable.getSelectedRowCount() != 1) {
			return;
		}
		int selectedRow = schemaListTable.getSelectedRow();
		String schemaName = schemaListTableModel.getSchema(selectedRow);
		// For a schema whose name lacks the "file:" prefix, nothing happens.
		if (schemaName.startsWith("file:")) {
			File file = frame.showOpenMapFileDialog();
			if (file == null) {
				return;
			}
			try {
				String newSchemaName = getSchemaNameFromFile(file);
				if (checkSchema(newSchemaName)) {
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

	public String getSchemaNameFromFile(File file) throws IOException {
		// Requires a saved map. Separators are normalised to '/' so the name can serve as a URL
		// path. For example, "schemas\a.map" becomes "file:schemas/a.map", and on Windows an
		// absolute "C:/maps/a.map" becomes "file:/C:/maps/a.map".
		String relativePath = model.getPersistenceResource().getRelativePath(new FileResource(file));
		relativePath = relativePath.replace(File.separatorChar, '/');
		File relativePathFile = new File(relativePath);
		String url;
		if (relativePathFile.isAbsolute()) {
			url = "file:/" + relativePath;
		} else {
			url = "file:" + relativePath;
		}
		return url;
	}

	protected void showSchemaCheckError(Throwable e) {
		// The text is wrapped in HTML so that the line break renders inside the message dialog.
		DialogUtils.showErrorMessageDialog(this, "<html>スキーマの読み込みで問題が発生しました<br>" +  e.getMessage() + "</html>");
	}

	/**
	 * スキーマをチェックする。
	 * @param schemaName
	 */
	protected boolean checkSchema(String schemaName) throws MapSchemaException, IOException, NoBasePathException {
		// The name is resolved against the map's saved resource. A null result means the name
		// could not be resolved, and the error is shown here.
		MapSchema schema = schemaNameResolver.loadSchema(model.getPersistenceResource(), schemaName);
		if (schema == null) {
			DialogUtils.showErrorMessageDialog(this, "スキーマ名が不正です:" + schemaName);
			return false;
		} else if (schema.getObjectTypes().length > 0) {
			return true;
		} else {
			// A schema that defines no object types is added only after the user confirms; closing
			// the prompt counts as no.
			int result = JOptionPane.showConfirmDialog(this
					, "指定されたファイルにはスキーマ定義が含まれていません。続行しますか？"
					, "確認"
					, JOptionPane.YES_NO_OPTION
					);
			return result == JOptionPane.YES_OPTION;
		}
	}

	protected void removeSchema() {
		int[] selectedRows = schemaListTable.getSelectedRows();
		if (selectedRows.length > 0) {
			int result = JOptionPane.showConfirmDialog(this
				, "選択されたスキーマを除去します。\nよろしいですか？"
				, "確認"
				, JOptionPane.YES_NO_OPTION
			);
			if (result == JOptionPane.YES_OPTION) {
				String[] schemaNames = new String[selectedRows.length];
				// Names for every selected row are read before any removal, because each removal
				// shifts the indices of the rows after it.
				schemaListTable.clearSelection();
				for (int i = 0; i < selectedRows.length; i++) {
					schemaNames[i] = schemaListTableModel.getSchema(selectedRows[i]);
				}
				for (int i = 0; i < schemaNames.length; i++) {
					removeSchema(schemaNames[i]);
				}
			}
		}
	}

	public void removeSchema(String schema) {
		try {
			// Failures are reported for each schema separately, so the calling loop still attempts
			// the rest.
			schemaListTableModel.removeSchema(schemaNameResolver, schema);
		} catch (CloneNotSupportedException e) {
			DialogUtils.showExceptionDialog(this, e);
		} catch (MapSchemaException e) {
			DialogUtils.showErrorMessageDialog(this, "スキーマの除去中にエラーが発生しました" + e.getMessage());
		} catch (IOException e) {
			DialogUtils.showErrorMessageDialog(this, "スキーマの除去中にエラーが発生しました" + e.getMessage());
		} catch (NoBasePathException e) {
			DialogUtils.showErrorMessageDialog(this, "スキーマの除去中にエラーが発生しました" + e.getMessage());
		}
	}

	public String[] getSchemas() {
		return schemaListTableModel.getSchemas();
	}

	public MapModel getModel() {
		return model;
	}

	public boolean editSchemaList(MapModel model) {
		this.model = model;
		schemaListTableModel.setMapModel(model);

		// Snapshot of the schema list taken before the dialog is shown, for comparison once it
		// closes.
		List<String> oldSchemaList = new ArrayList<String>(model.getSchemaList());
		setLocationRelativeTo(getParent());

		// The finally block ends the transaction even if showing the dialog throws.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			setVisible(true);
		} finally {
			tx.endEdit();
		}

		List<String> schemaList = new ArrayList<String>(model.getSchemaList());
		// Both lists are sorted, so reordering alone returns false and only additions, removals or
		// replacements count. For example, [a,b] becoming [b,a] returns false.
		Collections.sort(oldSchemaList);
		Collections.sort(schemaList);

		return !schemaList.equals(oldSchemaList);
	}

}
