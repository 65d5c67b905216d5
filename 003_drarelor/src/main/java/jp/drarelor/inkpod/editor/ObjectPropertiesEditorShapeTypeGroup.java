/*
 * Lets the user change the shape type of the selected map objects, with one combo box for nodes
 * and one for relation lines, and it writes the change straight into the map model.
 * setTargetObjectList copies the selection, gathers the distinct shape types of its nodes and
 * relations through ObjectListFlattener, and from that sets four flags. updateComponentStatus then
 * uses those flags to show, hide, enable or disable the two fields. A combo action, or a left
 * click on a combo that is locked because its objects have mixed types, calls changeNodeShapeType
 * or changeRelationShapeType. Those methods apply the chosen type on a later event-dispatch turn,
 * inside an EditorTransaction. setModel must be called before any change, because the change
 * methods and the combo list models all use the model.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.gui.ComboBoxLabel;
import jp.drarelor.inkpod.gui.PushableComboBoxComponent;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * オブジェクトの図形タイプを変更するプロパティエディタ
 * 
 * <P>
 * プロパティエディタではあるが、マップモデルのデータを直接操作する
 *
 */
public class ObjectPropertiesEditorShapeTypeGroup extends CollapsablePanel {

	private ObjectShapeTypeGroupComboBox<NodeObject> nodeShapeTypeComboBox;
	private ObjectShapeTypeComboBox relationShapeTypeComboBox;
	private Action changeNodeShapeTypeAction;
	private Action changeRelationShapeTypeAction;
	private JComponent nodeShapeTypeField;
	private JComponent relationShapeTypeField;
	private ObjectShapePrototypeRenderer prototypeRenderer;
	/**
	 * True when the selected nodes have more than one shape type; the node combo then stays
	 * disabled but visible until it is clicked.
	 */
	private boolean nodeTypeUndifined = false;
	private boolean relationTypeUndifined = false;
	/**
	 * True when the selection has at least one node; it controls whether the node field is visible
	 * at all.
	 */
	private boolean nodeTypeEnabled = false;
	private boolean relationTypeEnabled = false;
	/**
	 * Registered on every descendant of the node combo, so a click anywhere inside it lands here;
	 * it does nothing unless the node combo is in the mixed-type state.
	 */
	private MouseListener activateNodeTypeComboBoxMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if 	(
				SwingUtilities.isLeftMouseButton(e)
			&&
				nodeTypeEnabled
			&&
				nodeTypeUndifined
			) {
				// The flag is cleared before updateComponentStatus so the combo becomes enabled;
				// then the type it already shows (the first node's type) is applied to every node.
				nodeTypeUndifined = false;
				updateComponentStatus();
				changeNodeShapeType();
			}
		}
	};
	private MouseListener activateRelationTypeComboBoxMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (
				SwingUtilities.isLeftMouseButton(e)
			&&
				relationTypeEnabled
			&&
				relationTypeUndifined
			) {
				relationTypeUndifined = false;
				updateComponentStatus();
				changeRelationShapeType();
			}
		}
	};

	private MapModel model;

	/**
	 * A private copy of the target list, so later changes to the caller's list do not alter what
	 * the change methods iterate.
	 */
	private List<MapObject> objectList = new ArrayList<>();

	public ObjectPropertiesEditorShapeTypeGroup() {
		getHeaderButton().setText("オブジェクトの形");
		getHeaderButton().setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 0, 0, 0),
						getHeaderButton().getBorder()
				)
		);

		changeNodeShapeTypeAction = new AbstractAction() {
			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
				changeNodeShapeType();
			}
		};

		changeRelationShapeTypeAction = new AbstractAction() {
			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
				changeRelationShapeType();
			}
		};

		nodeShapeTypeComboBox = new ObjectShapeTypeGroupComboBox<NodeObject>(
				changeNodeShapeTypeAction
		);

		// The relation button is replaced by a ComboBoxLabel that draws with the popup list's cell
		// renderer.
		relationShapeTypeComboBox = new ObjectShapeTypeComboBox(
				changeRelationShapeTypeAction
		) {
			@Override
			protected PushableComboBoxComponent createButton() {
				return new ComboBoxLabel(
						new JList<>(),
						getList().getCellRenderer()
				);
			}
		};

		getBodyComponent().add(
				nodeShapeTypeField = createField(
						new JLabel("ノードの形"), nodeShapeTypeComboBox
				)
		);

		getBodyComponent().add(
				relationShapeTypeField = createField(
						new JLabel("関連線の形"), relationShapeTypeComboBox
				)
		);

		// The popup cells are 60x60, while the pushed button draws the current choice smaller
		// through prototypeRenderer at 32x30.
		nodeShapeTypeComboBox.setPreferredCellSize(new Dimension(60, 60));
		nodeShapeTypeComboBox.setCellMargin(new Insets(8, 7, 8, 7));

		relationShapeTypeComboBox.setCellSize(new Dimension(60, 36));
		relationShapeTypeComboBox.setCellMargin(new Insets(8, 7, 8, 7));

		// prototypeRenderer needs a map editor configuration, which it only gets in setModel.
		prototypeRenderer = new ObjectShapePrototypeRenderer(
				nodeShapeTypeComboBox.getList(),
				new Dimension(32, 30)
		);
		prototypeRenderer.setCellMargin(new Insets(0, 0, 0, 0));
		nodeShapeTypeComboBox.getButton().setRenderer(prototypeRenderer);

		ObjectShapeTypeListCellRenderer typeRenderer = new ObjectShapeTypeListCellRenderer(
				new Dimension(48, 30)
		);
		typeRenderer.setCellMargin(new Insets(0, 0, 0, 0));
		relationShapeTypeComboBox.getButton().setRenderer(
				typeRenderer
		);

		// Only the children present at this point get the listener, because the walk runs once;
		// components added later are not covered.
		registActivateListener(nodeShapeTypeComboBox, activateNodeTypeComboBoxMouseListener);
		registActivateListener(relationShapeTypeComboBox, activateRelationTypeComboBoxMouseListener);
	}

	protected JComponent createField(JComponent labelComponent,
			JComponent component) {

		JPanel panel = new JPanel();
		panel.setLayout(new PropertyEditorFieldLayout(0.45F, 5));

		panel.add(labelComponent);
		panel.add(component);

		panel.setBorder(
				BorderFactory.createEmptyBorder(2, 0, 2, 0)
		);
		return panel;
	}

	/**
	 * Adds the listener to each descendant of the container, walking depth first, but not to the
	 * container itself.
	 */
	private static void registActivateListener(
			Container container, MouseListener listener) {
		Component[] components = container.getComponents();

		for (int i = 0; i < components.length; i++) {
			components[i].addMouseListener(listener);
			if (components[i] instanceof Container) {
				registActivateListener((Container) components[i], listener);
			}
		}
	}

	public MapModel getModel() {
		return model;
	}

	/**
	 * model must not be null: its configuration is read at once, and the relation list model is
	 * rebuilt from it for RelationObject.
	 */
	public void setModel(MapModel model) {
		this.model = model;

		nodeShapeTypeComboBox.setModel(model);
		prototypeRenderer.setMapEditorConfiguration(model.getMapEditorConfiguration());

		relationShapeTypeComboBox.getList().setModel(
				MapEditorTab.createObjectShapeTypeComboBox(
						model, RelationObject.class
				)
		);
	}

	/**
	 * Example: nodes of types A, B and A and one relation of type C give node enabled and
	 * undefined, with A shown but disabled, and relation enabled and defined, with C shown. An
	 * empty list hides both fields and selects null.
	 */
	public void setTargetObjectList(List<MapObject> objectList) {
		this.objectList.clear();
		this.objectList.addAll(objectList);

		ObjectShapeType<NodeObject> selectedNodeShapeType = null;
		ObjectShapeType<RelationObject> selectedRelationShapeType = null;

		Set<ObjectShapeType<NodeObject>> nodeShapeTypeSet
				= new HashSet<ObjectShapeType<NodeObject>>();
		Set<ObjectShapeType<RelationObject>> relationShapeTypeSet
				= new HashSet<ObjectShapeType<RelationObject>>();

		for (MapObject<?> object : new ObjectListFlattener(objectList)) {
			if (object instanceof NodeObject) {
				ObjectShapeType<NodeObject> shapeType =
					((NodeObject) object).getShape()
							.getObjectShapeType();

				nodeShapeTypeSet.add(shapeType);

				// The first type met in flattened order becomes the displayed selection, even when
				// the types are mixed.
				if (selectedNodeShapeType == null) {
					selectedNodeShapeType = shapeType;
				}
			} else {
				if (object instanceof RelationObject) {
					ObjectShapeType<RelationObject> shapeType =
						((RelationObject) object).getShape()
								.getObjectShapeType();

					relationShapeTypeSet.add(shapeType);

					if (selectedRelationShapeType == null) {
						selectedRelationShapeType = shapeType;
					}
				}
			}
		}

		nodeTypeEnabled = !nodeShapeTypeSet.isEmpty();
		relationTypeEnabled = !relationShapeTypeSet.isEmpty();

		nodeTypeUndifined = nodeTypeEnabled && nodeShapeTypeSet.size() > 1;
		relationTypeUndifined = relationTypeEnabled && relationShapeTypeSet.size() > 1;

		nodeShapeTypeComboBox.setSelectedObjectShapeType(selectedNodeShapeType);
		relationShapeTypeComboBox.setSelectedItem(selectedRelationShapeType);
		updateComponentStatus();
	}

	/**
	 * A combo is enabled only when its kind is present and all of its objects share one type; a
	 * field is hidden when its kind is absent.
	 */
	protected void updateComponentStatus() {
		nodeShapeTypeComboBox.setEnabled(nodeTypeEnabled && !nodeTypeUndifined);
		relationShapeTypeComboBox.setEnabled(relationTypeEnabled && !relationTypeUndifined);

		nodeShapeTypeField.setVisible(nodeTypeEnabled);
		relationShapeTypeField.setVisible(relationTypeEnabled);
	}

	/**
	 * The selection is read now, before invokeLater, so the type applied is the one chosen when
	 * the action fired.
	 */
	protected void changeNodeShapeType() {
		final ObjectShapeType<NodeObject> shapeType =
				nodeShapeTypeComboBox.getSelectedObjectShapeType();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EditorTransaction tx = EditorTransaction.begin(model);
				// The reshaper is built over the target list before any shape changes, and the
				// loop walks a flattened snapshot of that list.
				AutoReshaper reshaper = new AutoReshaper(objectList);
				try {
					for (
							MapObject<?> object :
							new ObjectListFlattener(
									new ArrayList<MapObject>(objectList)
							)
					) {
						if (object instanceof NodeObject) {
							MapObjectUtils.changeObjectShape(shapeType, object);
						}
					}
				} finally {
					reshaper.autoReshape();
					tx.endEdit();
				}
				updateComponentStatus();
			}
		});
	}

	/**
	 * The selected item is cast unchecked and is null when nothing is selected; the rest follows
	 * changeNodeShapeType, but only for relation objects.
	 */
	protected void changeRelationShapeType() {
		final ObjectShapeType<RelationObject> shapeType =
				(ObjectShapeType<RelationObject>)
				relationShapeTypeComboBox.getSelectedItem();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EditorTransaction tx = EditorTransaction.begin(model);
				AutoReshaper reshaper = new AutoReshaper(objectList);
				try {
					for (
							MapObject<?> object :
							new ObjectListFlattener(
									new ArrayList<MapObject>(objectList)
							)
					) {
						if (object instanceof RelationObject) {
							MapObjectUtils.changeObjectShape(shapeType, object);
						}
					}
				} finally {
					reshaper.autoReshape();
					tx.endEdit();
				}
				updateComponentStatus();
			}
		});
	}
}
