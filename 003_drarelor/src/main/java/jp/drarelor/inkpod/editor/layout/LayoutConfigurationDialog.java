/*
 * Modal dialog that lets the user choose a layout type and edit its settings, starting from a
 * configuration map. init builds the initially selected layout from the map's "layoutType" entry,
 * or from the tree type when that entry is unusable. createMainPanel then makes one layout per
 * registered type and stacks each editor as a CardLayout card keyed by type name. Changing the
 * combo box swaps the visible card and the selected layout. OK writes that editor's values into
 * its layout, which the caller reads through getSelectedObjectLayout.
 */
package jp.drarelor.inkpod.editor.layout;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.impl.TreeLayoutType;
import jp.drarelor.inkpod.gui.AbstractModalDialog;

/**
 * レイアウトの構成を設定するダイアログです。
 *
 */
public class LayoutConfigurationDialog extends AbstractModalDialog {

	/**
	 * Starts as the instance built in init; updateStatus replaces it with the stored instance for
	 * whichever type the combo box shows.
	 */
	private ObjectLayout selectedObjectLayout;

	private ObjectLayoutTypeTable layoutTypeTable;

	private MapEditorConfiguration editorConfiguration;

	/**
	 * One layout per type name, built once in createMainPanel, so each card keeps its editor
	 * values while the user switches types.
	 */
	private Map<String, ObjectLayout> layoutTable = new HashMap<String, ObjectLayout>();

	private Map<Component, ObjectLayout> editorTable = new HashMap<Component, ObjectLayout>();

	/**
	 * May be null, in which case every layout keeps its default settings.
	 */
	private Map<String, Object> configurationMap;

	private JComboBox layoutCombobox;

	private JPanel cardPanel;

	private CardLayout cardLayout;

	public LayoutConfigurationDialog(Frame frame, Map<String, Object> configurationMap, MapEditorConfiguration editorConfiguration) {
		super(frame);
		init(configurationMap, editorConfiguration);
	}

	public LayoutConfigurationDialog(Window window, Map<String, Object> configurationMap, MapEditorConfiguration editorConfiguration) {
		// Document-modal, so only windows of the same document are blocked while the dialog is
		// shown.
		super(window, Dialog.ModalityType.DOCUMENT_MODAL);
		init(configurationMap, editorConfiguration);
	}

	protected void init(Map<String, Object> configurationMap, MapEditorConfiguration editorConfiguration) {
		this.editorConfiguration = editorConfiguration;
		layoutTypeTable = editorConfiguration.getObjectLayoutTypeTable();

		this.configurationMap = configurationMap;

		String layoutTypeName = null;
		if (configurationMap != null) {
			layoutTypeName = (String) configurationMap.get("layoutType");
		}

		ObjectLayoutType objectLayoutType = null;
		if (layoutTypeName != null) {
			objectLayoutType = layoutTypeTable.getLayoutTypeByName(layoutTypeName);
		}

		// A null map, a missing key, or a name the table does not resolve all fall back to the
		// tree type.
		if (objectLayoutType == null) {
			objectLayoutType = TreeLayoutType.getInstance();
		}

		ObjectLayout objectLayout = objectLayoutType.createInstance();
		// Set before restoring, because restoring may resolve names through the editor
		// configuration, as MindMapLayout does for its relation shape.
		objectLayout.setEditorConfiguration(editorConfiguration);
		if (configurationMap != null) {
			objectLayout.restoreConfiguration(configurationMap);
		}
		this.selectedObjectLayout = objectLayout;

		this.setTitle("レイアウトの設定");
		// selectedObjectLayout must already be set here, because createMainPanel reads it to pick
		// the initial card and combo item.
		this.init();

		this.pack();
		// Enforces at least 300 by 250: a packed size of 240 by 400 becomes 300 by 400, and that
		// size also becomes the minimum.
		this.setSize(Math.max(300, this.getWidth()), Math.max(250, this.getHeight()));
		this.setMinimumSize(this.getSize());
	}

	@Override
	protected Component createMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(8, 5, 3, 3);
		panel.add(new JLabel("レイアウト方法"), gc);

		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(8, 3, 3, 5);
		layoutCombobox = new JComboBox(layoutTypeTable.getLayoutTypeList().toArray());
		layoutCombobox.setRenderer(new LayoutTypeListCellRenderer());
		panel.add(layoutCombobox, gc);

		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(5, 3, 5, 3);
		cardLayout = new CardLayout();
		cardPanel = new JPanel();
		cardPanel.setLayout(cardLayout);
		panel.add(cardPanel, gc);

		for (ObjectLayoutType layoutType : layoutTypeTable.getLayoutTypeList()) {
			// Types are matched by name, so the instance restored in init is reused for its own
			// type instead of being built twice.
			if (selectedObjectLayout.getLayoutType().getName().equals(layoutType.getName())) {
				this.layoutTable.put(selectedObjectLayout.getLayoutType().getName(), selectedObjectLayout);
				LayoutConfigurationEditor editor = selectedObjectLayout.getConfigurationEditor();
				cardPanel.add(editor.getEditorComponent(), layoutType.getName());
				this.editorTable.put(editor.getEditorComponent(), selectedObjectLayout);

				layoutCombobox.setSelectedItem(selectedObjectLayout.getLayoutType());

			} else {
				ObjectLayout objectLayout = layoutType.createInstance();
				objectLayout.setEditorConfiguration(editorConfiguration);
				// Every other type restores from the same map, so each picks up whatever of its
				// own settings the map holds.
				if (configurationMap != null) {
					objectLayout.restoreConfiguration(configurationMap);
				}
				layoutTable.put(objectLayout.getLayoutType().getName(), objectLayout);

				LayoutConfigurationEditor editor = objectLayout.getConfigurationEditor();
				cardPanel.add(editor.getEditorComponent(), layoutType.getName());
				editorTable.put(editor.getEditorComponent(), objectLayout);
			}
		}

		// Called directly because the listener is added only afterwards, so the initial selection
		// fired no event; this shows the matching card.
		this.updateStatus();
		layoutCombobox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LayoutConfigurationDialog.this.updateStatus();
			}
		});

		return panel;
	}

	protected void updateStatus() {
		ObjectLayoutType type = (ObjectLayoutType) layoutCombobox.getSelectedItem();
		// Relies on layoutTable holding an entry for every listed type, keyed by the same type
		// name used for the cards.
		selectedObjectLayout = layoutTable.get(type.getName());
		cardLayout.show(cardPanel, selectedObjectLayout.getLayoutType().getName());
	}

	@Override
	protected void okAction() {
		// Only the visible type's editor writes its values into its layout; edits made on other
		// cards are not applied.
		selectedObjectLayout.getConfigurationEditor().updateConfiguration();
		this.setVisible(false);
	}

	public ObjectLayout getSelectedObjectLayout() {
		return selectedObjectLayout;
	}

	private static class LayoutTypeListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Shows a type's label instead of its toString; any other value is rendered unchanged.
			if (value instanceof ObjectLayoutType) {
				ObjectLayoutType layoutType = (ObjectLayoutType) value;
				value = layoutType.getLabel();
			}

			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}

}
