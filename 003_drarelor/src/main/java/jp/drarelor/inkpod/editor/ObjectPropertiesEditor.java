/*
 * Builds and drives a property-editing panel for a selection of map objects and their shapes.
 * setTargetObjectList and setTargetShapeList record the targets, attach change listeners and call
 * initEditor, which either reuses the current editors when the set of object classes and shape
 * types is unchanged or rebuilds the PropertyEditorController, the two editor tables and the
 * tabbed group panels. Fields read from the first target that has a property group and write to
 * every target that has it, and commit wraps that write in an editor transaction. With autoReload
 * on, changed properties are collected and, once the model's edit command logger reports a commit,
 * those fields are reloaded, or the whole editor is rebuilt if an object's shape was replaced.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.cmd.EditCommandLoggerEvent;
import jp.drarelor.inkpod.model.cmd.EditCommandLoggerListener;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospector;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor2;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorUtils;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.DisposableComponent;

public class ObjectPropertiesEditor {

	private MapModel model;
	private ObjectPropertiesEditorComponent component;
	
	/**
	 * Current object targets. initEditorComponents reorders this list in place to nodes, relations
	 * and top-level groups. The field keeps one list instance, so the unmodifiable view returned
	 * by getTargetObjectList follows later changes.
	 */
	private List<MapObject> objectList = new ArrayList<>();
	private List<ObjectShape<?>> shapeList = new ArrayList<>();
	/**
	 * Shape types and object classes of the last full build. Both are null until the first build,
	 * and initEditor compares them with the new selection to decide whether the editors can be
	 * reused.
	 */
	private Set<ObjectShapeType<?>> shapeTypes;
	private Set<Class<? extends MapObject>> objectTypes;
	private ObjectPropertyEditorTable objectPropertyEditorTable;
	private ObjectPropertyEditorTable shapePropertyEditorTable;
	private List<ObjectPropertyGroupDescriptor> objectPropertyGroupDescriptors;
	private List<ObjectPropertyGroupDescriptor> shapePropertyGroupDescriptors;
	private List<ObjectPropertyGroupEditor> objectPropertyGroupEditors;
	private List<ObjectPropertyGroupEditor> shapePropertyGroupEditors;
	
	/**
	 * One entry per tab actually added, shape tabs first and then object tabs, so the indexes
	 * match the order of the group components handed to the component.
	 */
	private List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors
	= new ArrayList<ObjectPropertyGroupDescriptor>();
	
	private PropertyEditorController controller;
	/**
	 * Read when a controller is created, to set modal mode, and on each field change. Changing it
	 * only affects modal mode after the next full rebuild.
	 */
	private boolean autoCommit = false;
	private boolean autoReload = false;
	
	/**
	 * Set by the listeners while autoReload is on and drained on the event thread after each
	 * committed edit command.
	 */
	private boolean shapeChanged = false;
	private Set<ObjectPropertyDescriptor> changedProperties = new HashSet<>();
	
	/**
	 * Writes one value to every target shape that has the group. The descriptor is looked up again
	 * for each shape, and the reflection exceptions are wrapped in the runtime exception the
	 * controller expects.
	 */
	private PropertyEditorController.PropertyWriter shapePropertyWriter =
	new PropertyEditorController.PropertyWriter() {
		public void write(String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor,
			Object value) throws PropertyEditorRuntimeException {
			try {
				for (ObjectShape<?> shape: shapeList) {
					if (ObjectInfoUtils.hasPropertyGroup(shape, propertyGroupDescriptor)) {
						shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor,
							propertyName).write(shape, value);
					}
				}
			} catch (IllegalArgumentException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new PropertyEditorRuntimeException(e);
			}
		}
	};
	
	private PropertyEditorController.PropertyReader shapePropertyReader =
	new PropertyEditorController.PropertyReader() {
		// The value comes from the first shape in list order that has the group. The (V) cast is
		// unchecked, so a type that does not match propertyClass only fails where the caller uses
		// the value.
		public <V> V read(Class<V> propertyClass, String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor)
		throws PropertyEditorRuntimeException {
			try {
				Object value =
				shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor,
					propertyName).read(getDefaultShape(propertyGroupDescriptor));
				return (V)value;
			} catch (IllegalArgumentException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new PropertyEditorRuntimeException(e);
			}
		}
		// A field is valid when exactly one shape has the group, or when all such shapes hold
		// equal values. For example, three shapes with values red, red and blue give false, which
		// marks the field as mixed.
		public boolean isValid(String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
			List<Object> filteredShapes =
			objectsHavePropertyGroup(shapeList, propertyGroupDescriptor);
			if (filteredShapes.size() == 1) {
				return true;
			} else {
				return comparePropertyValue(shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName), filteredShapes);
			}
		}
	};
	
	private PropertyEditorController.PropertyWriter objectPropertyWriter =
	new PropertyEditorController.PropertyWriter() {
		// Same as the shape writer, but for map objects and the object table.
		public void write(String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor,
			Object value) throws PropertyEditorRuntimeException {
			try {
				for (MapObject object: objectList) {
					if (ObjectInfoUtils.hasPropertyGroup(object, propertyGroupDescriptor)) {
						objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor,
							propertyName).write(object, value);
					}
				}
			} catch (IllegalArgumentException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new PropertyEditorRuntimeException(e);
			}
		}
	};
	
	private PropertyEditorController.PropertyReader objectPropertyReader =
	new PropertyEditorController.PropertyReader() {
		public <V> V read(Class<V> propertyClass, String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor)
		throws PropertyEditorRuntimeException {
			try {
				Object value =
				objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor,
					propertyName).read(getDefaultObject(propertyGroupDescriptor));
				return (V)value;
			} catch (IllegalArgumentException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new PropertyEditorRuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new PropertyEditorRuntimeException(e);
			}
		}
		// Same rule as the shape reader: one holder is always valid; otherwise every holder must
		// equal the first one.
		public boolean isValid(String propertyName,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
			List<Object> filteredObjects =
			objectsHavePropertyGroup(objectList, propertyGroupDescriptor);
			if (filteredObjects.size() == 1) {
				return true;
			} else {
				return comparePropertyValue(objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName), filteredObjects);
			}
		}
	};
	
	private final PropertyEditorControllerListener controllerListener =
	new PropertyEditorControllerListener() {
		// In auto-commit mode each field edit is written straight to the targets, then the fields
		// are reset from the freshly written values.
		public void fieldStateChanged(PropertyEditorControllerEvent event) {
			if (autoCommit) {
				commit();
				controller.initializeFields();
			}
		}
	};
	
	private final EditCommandLoggerListener commandLoggerListener =
	new EditCommandLoggerListener() {
		// Deferred with invokeLater so that reloading or rebuilding runs after the current commit
		// has finished dispatching. A replaced shape needs a full rebuild because the shape list
		// and shape editors refer to the old shape objects; otherwise only the fields whose
		// properties changed are reloaded.
		public void commandCommitted(EditCommandLoggerEvent event) {
			if (shapeChanged) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// A copy is passed because setTargetObjectList clears this.objectList
							// before adding from its argument; passing the field itself would
							// leave the selection empty.
							setTargetObjectList(model, new ArrayList<MapObject>(objectList));
						} catch (ObjectIntrospectorException e) {
							DialogUtils.showExceptionDialog(component.getComponent(), e);	
						} finally {
							// Reset in finally so a failed rebuild does not leave stale flags that
							// force another rebuild on the next commit.
							shapeChanged = false;
							changedProperties.clear();
						}
					}
				});
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							for (ObjectPropertyDescriptor descriptor: changedProperties) {
								controller.reloadField(descriptor);
							}
						} finally {
							changedProperties.clear();
						}
					}
				});
			}
		}
	};
	
	private static ObjectPropertyDescriptor propertyChangeEventToPropertyDescriptor
	(PropertyChangeEvent event) throws ObjectIntrospectorException {
		return propertyChangeEventToPropertyDescriptor(event.getSource(), event);
	}
	
	/**
	 * Maps a change event to the descriptor on src's introspected info that has the same property
	 * name, taking the first match. Returns null when src has no info or no descriptor has that
	 * name.
	 */
	private static ObjectPropertyDescriptor propertyChangeEventToPropertyDescriptor
	(Object src, PropertyChangeEvent event) throws ObjectIntrospectorException {
		ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(src);
		if (objectInfo == null) {
			return null;
		}
		for (ObjectPropertyDescriptor propertyDescriptor: objectInfo.getPropertyDescriptors()) {
			if (event.getPropertyName().equals(propertyDescriptor.getPropertyName())) {
				return propertyDescriptor;
			}
		}
		return null;
	}
	
	private final PropertyChangeListener shapeChangeListener =
	new PropertyChangeListener() {
		// Registered only for the "shape" property of map objects; it just raises a flag that
		// commandLoggerListener acts on later.
		public void propertyChange(PropertyChangeEvent event) {
			if (!autoReload) {
				return;
			}
			shapeChanged =  true;
		}
	};

	private final PropertyChangeListener objectPropertyChangeListener =
	new PropertyChangeListener() {
		// For events from a shape, a same-named property on the shape's map object is preferred,
		// so the map object's field gets reloaded; otherwise the shape's own descriptor is used.
		// Introspection failures are swallowed so that a lookup error never propagates back into
		// the object firing the event.
		public void propertyChange(PropertyChangeEvent event) {
			if (!autoReload) {
				return;
			}
			try {
				ObjectPropertyDescriptor changedPropertyDescriptor =
				propertyChangeEventToPropertyDescriptor(event);
				Object obj = event.getSource();
				
				if (obj instanceof ObjectShape) {
					ObjectShape shape = (ObjectShape) obj;
					ObjectPropertyDescriptor d =
					propertyChangeEventToPropertyDescriptor(shape.getMapObject(), event);
					if (d != null) {
						changedPropertyDescriptor = d;
					}
				}
				if (changedPropertyDescriptor != null) {
					changedProperties.add(changedPropertyDescriptor);
				}
			} catch (ObjectIntrospectorException e) {
				// ignore
			}
		}
	};
	
	public ObjectPropertiesEditor(ObjectPropertiesEditorComponent component) {
		this.component = component;
		
	}
	
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
	
	public boolean isAutoCommit() {
		return autoCommit;
	}
	
	public void setAutoReload(boolean autoReload) {
		this.autoReload = autoReload;
	}
	
	public boolean isAutoReload() {
		return autoReload;
	}
	
	/**
	 * Listeners are removed from the old targets before the lists are cleared; afterwards the old
	 * objects could no longer be reached to detach them. The logger listener is moved from the old
	 * model to the new one, and the shapes are taken from each object's getShape.
	 */
	public void setTargetObjectList(MapModel model, List<MapObject> objectList)
	throws ObjectIntrospectorException {

		removeListeners();
		
		if (this.model != null) {
			this.model.getDefaultEditCommandLogger().removeEditCommmandLoggerListener
			(commandLoggerListener);
		}
		this.model = model;
		
		this.objectList.clear();
		this.objectList.addAll(objectList);
		
		shapeList.clear();
		for (MapObject object: objectList) {
			shapeList.add(object.getShape());
		}
		// Iterates this.objectList, the stored copy, so the same references are later found by
		// removeListeners.
		for (MapObject object: this.objectList) {
			object.addPropertyChangeListener(objectPropertyChangeListener);
			object.addPropertyChangeListener("shape", shapeChangeListener);
		}
		for (ObjectShape<?> shape: shapeList) {
			shape.addPropertyChangeListener(objectPropertyChangeListener);
		}
		
		if (this.model != null) {
			this.model.getDefaultEditCommandLogger().addEditCommmandLoggerListener
			(commandLoggerListener);
		}
		
		initEditor();
		component.getComponent().revalidate();
	}

	public void setTargetShapeList(MapModel model, List<ObjectShape<? extends MapObject>> shapeList)
	throws ObjectIntrospectorException {

		removeListeners();
		
		this.model = model;
		
		objectList.clear();

		this.shapeList.clear();
		this.shapeList.addAll(shapeList);
		
		for (ObjectShape<?> shape: this.shapeList) {
			shape.addPropertyChangeListener(objectPropertyChangeListener);
		}
		
		initEditor();
		component.getComponent().revalidate();
	}

	public List<MapObject> getTargetObjectList() {
		return Collections.unmodifiableList(objectList);
	}
	
	public List<ObjectShape<?>> getTargetShapeList() {
		return Collections.unmodifiableList(shapeList);
	}
	
	/**
	 * First object in list order that has the group, or null when none does. The readers use this
	 * as the object whose value the field shows.
	 */
	protected MapObject getDefaultObject(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		for (MapObject object: objectList) {
			if (ObjectInfoUtils.hasPropertyGroup(object, propertyGroupDescriptor)) {
				return object;
			}
		}
		return null;
	}
	
	protected ObjectShape<?> getDefaultShape(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		for (ObjectShape<?> shape: shapeList) {
			if (ObjectInfoUtils.hasPropertyGroup(shape, propertyGroupDescriptor)) {
				return shape;
			}
		}
		return null;
	}
	
	/**
	 * Shape types include both those of the objects' shapes and those in the shape list. If the
	 * types and classes match the last build, the existing editors get the new target arrays and
	 * the fields are reloaded through propertyToField; otherwise everything is rebuilt. For
	 * example, moving from one node to two nodes of the same class and shape type reuses the
	 * editors. In both cases the fields are then initialized.
	 */
	private void initEditor() throws ObjectIntrospectorException {
		// getShapeTypes returns a new set, so adding the shape-list types here does not touch any
		// stored state.
		Set<ObjectShapeType<?>> shapeTypes = getShapeTypes(objectList);
		for (ObjectShape<?> shape: shapeList) {
			shapeTypes.add(shape.getObjectShapeType());
		}
		Set<Class<? extends MapObject>> objectTypes = getObjectTypes(objectList);
		
		if (this.shapeTypes != null && this.objectTypes != null
		&& this.shapeTypes.equals(shapeTypes) && this.objectTypes.equals(objectTypes)) {
			Object[] objects = objectList.toArray();
			for (ObjectPropertyEditor propertyEditor: objectPropertyEditorTable.getPropertyEditors()) {
				if (propertyEditor instanceof ObjectPropertyEditor2) {
					((ObjectPropertyEditor2)propertyEditor).setObjects(objects);
				}
			}
			
			Object[] shapes = shapeList.toArray();
			for (ObjectPropertyEditor propertyEditor: shapePropertyEditorTable.getPropertyEditors()) {
				if (propertyEditor instanceof ObjectPropertyEditor2) {
					((ObjectPropertyEditor2)propertyEditor).setObjects(shapes);
				}
			}

			controller.propertyToField();
		} else {
			initEditorComponents();
			this.shapeTypes = shapeTypes;
			this.objectTypes = objectTypes;
		}
		
		controller.initializeFields();
	}
	
	private void initEditorComponents() throws ObjectIntrospectorException {
		// Field components from the previous controller are disposed before it is replaced,
		// because nothing refers to them after this method.
		if (controller != null) {
			for (PropertyEditorFieldController fieldController: controller.getFieldList()) {
				Component c = fieldController.getComponent();
				if (c instanceof DisposableComponent) {
					((DisposableComponent)c).dispose();
				}
			}
		}
		controller = new PropertyEditorController();
		controller.setModal(!autoCommit);
		
		// Only nodes, relations and top-level groups are kept, in that order. For example, a group
		// whose parent is set is dropped, and its listeners are removed in the loop below.
		List<MapObject> objectList = new ArrayList<MapObject>();
		objectList.addAll(nodeObjects(this.objectList));
		objectList.addAll(relationObjects(this.objectList));
		objectList.addAll(groupObjects(this.objectList));
		// Must run before this.objectList is cleared, since it compares the old selection with the
		// filtered one.
		for (MapObject object: this.objectList) {
			if (!objectList.contains(object)) {
				object.removePropertyChangeListener(objectPropertyChangeListener);
				object.removePropertyChangeListener("shape", shapeChangeListener);
			}
		}
		this.objectList.clear();
		this.objectList.addAll(objectList);
		
		// Ancestors of each object group are added so that every tab hierarchy has its top group;
		// shape groups are used without this step.
		objectPropertyGroupDescriptors =
		addParentGroups(ObjectInfoUtils.getUnionPropertyGroupDescriptor(objectList));
		
		// This filtered list only feeds the shape descriptors and editor table; this.shapeList is
		// left as it was, and the shape writer still iterates it.
		List<ObjectShape<?>> shapeList = new ArrayList<ObjectShape<?>>();
		shapeList.addAll(nodeShapes(this.shapeList));
		shapeList.addAll(relationShapes(this.shapeList));
		shapePropertyGroupDescriptors =
		ObjectInfoUtils.getUnionPropertyGroupDescriptor(shapeList);
		
		objectPropertyEditorTable =
		ObjectPropertyEditorUtils.createObjectPropertyEditors(objectList, objectPropertyGroupDescriptors);
		shapePropertyEditorTable =
		ObjectPropertyEditorUtils.createObjectPropertyEditors(shapeList, shapePropertyGroupDescriptors);
		
		// Shape groups are registered and laid out before object groups, so shape tabs come first
		// in the component and in propertyGroupDescriptors.
		shapePropertyGroupEditors =
		controller.addFieldGroup(shapePropertyEditorTable, shapePropertyGroupDescriptors,
			shapePropertyReader, shapePropertyWriter);
		
		objectPropertyGroupEditors =
		controller.addFieldGroup(objectPropertyEditorTable, objectPropertyGroupDescriptors,
			objectPropertyReader, objectPropertyWriter);
		
		// The old groups are removed and the descriptor list cleared so that the tab indexes start
		// again from zero.
		component.removeAllGroup();
		component.startInitilizing();
		propertyGroupDescriptors.clear();
		buildPropertyEditorTabs(shapePropertyGroupDescriptors, shapePropertyGroupEditors);
		buildPropertyEditorTabs(objectPropertyGroupDescriptors, objectPropertyGroupEditors);
		
		controller.addPropertyEditorControllerListener(controllerListener);
		component.editorInitialized();
	}
	
	public void dispose() {
		// Detaches from the current targets and the model's logger; the editor components
		// themselves are left in place.
		removeListeners();
		if (model != null) {
			model.getDefaultEditCommandLogger().removeEditCommmandLoggerListener
			(commandLoggerListener);
		}
	}
	
	protected void removeListeners() {
		for (MapObject object: objectList) {
			object.removePropertyChangeListener(objectPropertyChangeListener);
			object.removePropertyChangeListener("shape", shapeChangeListener);
		}
		for (ObjectShape<?> shape: shapeList) {
			shape.removePropertyChangeListener(objectPropertyChangeListener);
		}
	}
	
	/**
	 * Walks each descriptor up to its root and adds each step once, in the order child then
	 * parents. For example, C with parent B and grandparent A gives [C, B, A], and a later D under
	 * B adds only D, giving [C, B, A, D].
	 */
	private static List<ObjectPropertyGroupDescriptor> addParentGroups
	(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList) {
		List<ObjectPropertyGroupDescriptor> newPropertyGroupDescriptorList =
		new ArrayList<ObjectPropertyGroupDescriptor>();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor: propertyGroupDescriptorList) {
			ObjectPropertyGroupDescriptor parent = propertyGroupDescriptor;
			while (parent != null) {
				if (!newPropertyGroupDescriptorList.contains(parent)) {
					newPropertyGroupDescriptorList.add(parent);
				}
				parent = parent.getParentGroupDescriptor();
			}
		}
		return newPropertyGroupDescriptorList;
	}
	
	/**
	 * Builds one tab panel per top-level group. The panel is labeled with the deepest node reached
	 * through a chain of single children: for A with one child B, which has children C and D, the
	 * label is B. The root's editor is added first, then the descendants in list order. Panels
	 * with no pages are not added.
	 */
	private void buildPropertyEditorTabs(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors,
		List<ObjectPropertyGroupEditor> propertyGroupEditors) {
		List<GroupHierarchy> hierarchyList = createGroupHerarchy(propertyGroupDescriptors);
		for (GroupHierarchy groupHierarchy: hierarchyList) {
			GroupTreeNode root = groupHierarchy.createTree();
			
			GroupTreeNode common = root;
			while (common.getChildren().size() == 1) {
				GroupTreeNode child = common.getChildren().get(0);
				if (common.getChildren().size() > 1) {
					break;
				}
				common = child;
			}
			ObjectPropertiesEditorTabPanel tabPanel =
			new ObjectPropertiesEditorTabPanel(component.newPropertyEditorContainer(common.getDescriptor()));
			tabPanel.addObjectPropertyGroupEditor(getShapePropertyGroupEditor
			(propertyGroupEditors, root.getDescriptor()));
			for (ObjectPropertyGroupDescriptor descriptor: groupHierarchy.getInheritanceGroupList()) {
				tabPanel.addObjectPropertyGroupEditor(getShapePropertyGroupEditor
					(propertyGroupEditors, descriptor));
			}
			if (tabPanel.getPanelCount() > 0) {
				component.addGroupComponent(common.getDescriptor(), tabPanel.getComponent());
				this.propertyGroupDescriptors.add(common.getDescriptor());
			}
		}
	}
	
	/**
	 * Returns the editor whose descriptor equals the given one, or null if none does; it is used
	 * for both the shape and the object editor lists.
	 */
	private ObjectPropertyGroupEditor getShapePropertyGroupEditor
	(List<ObjectPropertyGroupEditor> propertyGroupEditors,
		ObjectPropertyGroupDescriptor descriptor) {
		for (ObjectPropertyGroupEditor editor: propertyGroupEditors) {
			if (editor.getPropertyGroupDescriptor().equals(descriptor)) {
				return editor;
			}
		}
		return null;
	}
	
	public List<ObjectPropertyGroupDescriptor> getPropertyGroupDescriptors() {
		return Collections.unmodifiableList(propertyGroupDescriptors);
	}
	
	/**
	 * Index follows the tab order built by buildPropertyEditorTabs; an out-of-range index throws
	 * from ArrayList.get.
	 */
	public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor(int index) {
		return propertyGroupDescriptors.get(index);
	}
	
	public ObjectPropertyDescriptor getLastFocusedFieldProperty() {
		// Before the first build there is no controller, so there is no focused field.
		if (controller == null) {
			return null;
		}
		return controller.getLastFocusedFieldProperty();
	}
	
	/**
	 * Uses controller without a null check, so this requires a target list to have been set first.
	 * The focus request is queued with invokeLater so that it runs after any pending layout.
	 */
	public void requestFieldFocus(ObjectPropertyDescriptor propertyDescriptor) {
		PropertyEditorFieldController fieldController =
		controller.getFieldController(propertyDescriptor);
		if (fieldController != null) {
			final Component c = findFocusableComponent(fieldController.getEditorComponent());
			if (c != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						c.requestFocus();
					}
				});
			}
		}
	}
	
	/**
	 * Depth-first and children before their container, so the first focusable leaf wins, and a
	 * container is returned only when none of its descendants can take focus.
	 */
	private static Component findFocusableComponent(Component c) {
		if (c instanceof Container) {
			Container container = (Container)c;
			int count = container.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component focusableComponent =
				findFocusableComponent(container.getComponent(i));
				if (focusableComponent != null) {
					return focusableComponent; 
				}
			}
		}
		if (c.isFocusable()) {
			return c;
		}
		return null;
	}
	
	/**
	 * One top-level group and every descriptor from the input list that lies below it, at any
	 * depth.
	 */
	private static class GroupHierarchy {
		private ObjectPropertyGroupDescriptor top;
		private List<ObjectPropertyGroupDescriptor> groupList =
		new ArrayList<ObjectPropertyGroupDescriptor>();

		public GroupHierarchy(ObjectPropertyGroupDescriptor top) {
			this.top = top;
		}
		
		public GroupTreeNode createTree() {
			GroupTreeNode root = new GroupTreeNode(top);
			createTree(root);
			return root;
		}
		
		/**
		 * Recursively attaches each listed descriptor whose parent equals this node's descriptor.
		 * The parent is never null here because contains admits only descriptors with a parent
		 * chain reaching top.
		 */
		public void createTree(GroupTreeNode parent) {
			for (ObjectPropertyGroupDescriptor descriptor: groupList) {
				if (descriptor.getParentGroupDescriptor().equals(parent.getDescriptor())) {
					GroupTreeNode child = new GroupTreeNode(descriptor);
					parent.addChild(child);
					createTree(child);
				}
			}
		}
		
		public void addInheritanceGroup(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors) {
			for (ObjectPropertyGroupDescriptor descriptor: propertyGroupDescriptors) {
				if (contains(descriptor)) {
					groupList.add(descriptor);
				}
			}
		}
		
		public List<ObjectPropertyGroupDescriptor> getInheritanceGroupList() {
			return groupList;
		}
		
		/**
		 * True only for descriptors strictly below top; top itself returns false, so it is not
		 * added to groupList twice.
		 */
		public boolean contains(ObjectPropertyGroupDescriptor descriptor) {
			ObjectPropertyGroupDescriptor parent = descriptor.getParentGroupDescriptor();
			while (parent != null) {
				if (parent.equals(top)) {
					return true;
				}
				parent = parent.getParentGroupDescriptor();
			}
			return false;
		}
	}
	
	private static class GroupTreeNode {
		private ObjectPropertyGroupDescriptor descriptor;
		private List<GroupTreeNode> children = new ArrayList<GroupTreeNode>();
		
		public GroupTreeNode(ObjectPropertyGroupDescriptor descriptor) {
			this.descriptor = descriptor;
		}
		
		public ObjectPropertyGroupDescriptor getDescriptor() {
			return descriptor;
		}
		
		public void addChild(GroupTreeNode node) {
			children.add(node);
		}
		
		public List<GroupTreeNode> getChildren() {
			return children;
		}
	}

	/**
	 * Collects the distinct top groups in first-seen order, using the set for duplicate checks and
	 * the list for order, then builds one hierarchy for each.
	 */
	private static List<GroupHierarchy> createGroupHerarchy
	(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors) {
		List<ObjectPropertyGroupDescriptor> topList = 
		new ArrayList<ObjectPropertyGroupDescriptor>();
		Set<ObjectPropertyGroupDescriptor> topSet = 
		new HashSet<ObjectPropertyGroupDescriptor>();
		for (ObjectPropertyGroupDescriptor descriptor: propertyGroupDescriptors) {
			ObjectPropertyGroupDescriptor top = getTopGroup(descriptor);
			if (!topSet.contains(top)) {
				topList.add(top);
				topSet.add(top);
			}
		}
		List<GroupHierarchy> hierarychyList = new ArrayList<GroupHierarchy>();
		for (ObjectPropertyGroupDescriptor top: topList) {
			GroupHierarchy hierarchy = new GroupHierarchy(top);
			hierarchy.addInheritanceGroup(propertyGroupDescriptors);
			hierarychyList.add(hierarchy);
		}
		return hierarychyList;
	}
	
	/**
	 * Follows parent links until a descriptor with no parent is reached.
	 */
	private static ObjectPropertyGroupDescriptor getTopGroup(ObjectPropertyGroupDescriptor descriptor) {
		while (descriptor.getParentGroupDescriptor() != null) {
			descriptor = descriptor.getParentGroupDescriptor();
		}
		return descriptor;
	}

	/**
	 * Keeps, in order, the objects that have the group; the readers use this to find which targets
	 * share a field.
	 */
	private static List<Object> objectsHavePropertyGroup(List<? extends Object> objects,
		ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		List<Object> filterObjects = new ArrayList<Object>();
		for (Object obj: objects) {
			if (ObjectInfoUtils.hasPropertyGroup(obj, propertyGroupDescriptor)) {
				filterObjects.add(obj);
			}
		}
		return filterObjects;
	}
	
	/**
	 * Each object must have a shape, since getShape is used without a check.
	 */
	public static Set<ObjectShapeType<?>> getShapeTypes(List<MapObject> objectList) {
		Set<ObjectShapeType<?>> shapeTypes = new HashSet<ObjectShapeType<?>>();
		for (MapObject<?> object: objectList) {
			shapeTypes.add(object.getShape().getObjectShapeType());
		}
		return shapeTypes;
	}
	
	/**
	 * Keyed by runtime class, so two subclasses of the same type count as different types and
	 * force a rebuild.
	 */
	public static Set<Class<? extends MapObject>> getObjectTypes(List<MapObject> objectList) {
		Set<Class<? extends MapObject>> objectTypes = new HashSet<Class<? extends MapObject>>();
		for (MapObject<?> object: objectList) {
			objectTypes.add(object.getClass());
		}
		return objectTypes;
	}
	
	private static List<MapObject> nodeObjects(List<MapObject> objectList) {
		List<MapObject> nodeObjectList = new ArrayList<MapObject>();
		for (MapObject object: objectList) {
			if (object instanceof NodeObject) {
				nodeObjectList.add(object);
			}
		}
		return nodeObjectList;
	}
	
	private static List<MapObject> relationObjects(List<MapObject> objectList) {
		List<MapObject> nodeObjectList = new ArrayList<MapObject>();
		for (MapObject object: objectList) {
			if (object instanceof RelationObject) {
				nodeObjectList.add(object);
			}
		}
		return nodeObjectList;
	}
	
	/**
	 * Only groups with no parent are kept, so nested groups are not edited directly.
	 */
	private static List<MapObject> groupObjects(List<MapObject> objectList) {
		List<MapObject> groupObjectList = new ArrayList<MapObject>();
		for (MapObject object: objectList) {
			if (object instanceof GroupObject &&
				object.getParent() == null) {
				groupObjectList.add(object);
			}
		}
		return groupObjectList;
	}
	
	/**
	 * Chooses shapes by the kind of their owning map object, keeping list order.
	 */
	private static List<ObjectShape<?>> nodeShapes(List<ObjectShape<?>> shapeList) {
		List<ObjectShape<?>> nodeShapeList = new ArrayList<ObjectShape<?>>();		
		for (ObjectShape<?> shape: shapeList) {
			MapObject object = shape.getMapObject();
			if (object instanceof NodeObject) {
				nodeShapeList.add(shape);
			}
		}
		return nodeShapeList;
	}
	
	private static List<ObjectShape<?>> relationShapes(List<ObjectShape<?>> shapeList){
		List<ObjectShape<?>> relationShapeList = new ArrayList<ObjectShape<?>>();
		for (ObjectShape<?> shape: shapeList) {
			MapObject object = shape.getMapObject();
			if (object instanceof RelationObject) {
				relationShapeList.add(shape);
			}
		}
		return relationShapeList;
	}
	
	/**
	 * Looks in the object table first, then the shape table, and throws if the editor belongs to
	 * neither.
	 */
	protected ObjectPropertyDescriptor editorToDescriptor(ObjectPropertyEditor editor) {
		ObjectPropertyDescriptor propertyDescriptor =
		objectPropertyEditorTable.getPropertyDescriptor(editor);
		if (propertyDescriptor != null) {
			return propertyDescriptor;
		}
		propertyDescriptor = shapePropertyEditorTable.getPropertyDescriptor(editor);
		if (propertyDescriptor != null) {
			return propertyDescriptor;
		}
		throw new IllegalArgumentException("invalid properrty editor object");
	}
	
	/**
	 * Returns true when every field passes. A validation failure shows a warning whose text is the
	 * field's display name, a colon and the message; any other exception shows the exception
	 * dialog. Both return false.
	 */
	public boolean validateFields() {
		try {
			controller.validateFields();
			return true;
		} catch (PropertyValueValidationException e) {
			ObjectPropertyDescriptor descriptor = editorToDescriptor(e.getPropertyEditor());
			String message = descriptor.getDisplayName() + ":" + e.getMessage();
			JOptionPane.showMessageDialog(component.getComponent(), message,
					"\u8b66\u544a", JOptionPane.WARNING_MESSAGE);
			return false;
		} catch (Exception e) {
			DialogUtils.showExceptionDialog(e);
			return false;
		}
	}
	
	/**
	 * The edit list is the object targets plus the owner of each target shape, so a shape-only
	 * selection still prepares its objects. Reshaping runs only when writeToObject reports a
	 * write. The finally block ends the object edit and the transaction in the reverse order they
	 * were started, and the fields are then reloaded from the written values.
	 */
	public void commit() {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
		List<MapObject> objectList = new ArrayList<MapObject>(this.objectList);
		for (ObjectShape<? extends MapObject> shape: shapeList) {
			objectList.add(shape.getMapObject());
		}
		objectEditorUtil.readyStartEdit(objectList);
		try {
			if (controller.writeToObject()) {
				objectEditorUtil.autoReshape(true);
			}
		} finally {
			objectEditorUtil.endEdit();
			tx.endEdit();
		}
		getController().propertyToField();		
	}
	
	public boolean isModified() {
		// Needs a built controller; called before any target is set it would dereference null.
		return controller.isModified();
	}
	
	public PropertyEditorController getController() {
		return controller;
	}
	
	public MapModel getModel() {
		return model;
	}
	
	public ObjectPropertyEditorTable getObjectPropertyEditorTable() {
		return objectPropertyEditorTable;
	}
	
	public ObjectPropertyEditorTable getShapePropertyEditorTable() {
		return shapePropertyEditorTable;
	}
	
	/**
	 * Disables every editor in both tables whose property is not a format property. It acts on the
	 * current tables only; a rebuild assigns new tables, so this must be applied again afterwards.
	 */
	public void disableNoFormatProperties() {
		for (ObjectPropertyEditor propertyEditor:
			objectPropertyEditorTable.getPropertyEditors()) {
			ObjectPropertyDescriptor propertyDescriptor =
			objectPropertyEditorTable.getPropertyDescriptor(propertyEditor);
			if (!propertyDescriptor.isFormatProperty()) {
				propertyEditor.setEnabled(false);
			}
		}
		for (ObjectPropertyEditor propertyEditor:
			shapePropertyEditorTable.getPropertyEditors()) {
			ObjectPropertyDescriptor propertyDescriptor =
			shapePropertyEditorTable.getPropertyDescriptor(propertyEditor);
			if (!propertyDescriptor.isFormatProperty()) {
				propertyEditor.setEnabled(false);
			}
		}
	}
	
	/**
	 * Compares every element with the first. The first element is taken without a hasNext check,
	 * so the list must hold at least one element.
	 */
	private static boolean comparePropertyValue(ObjectPropertyDescriptor descriptor,
			List<?> list) {
		 Iterator<?> it = list.iterator();
		 Object first = it.next();
		 while (it.hasNext()) {
			 Object obj = it.next();
			 if (!comparePropertyValue(descriptor, first, obj)) {
				 return false;
			 }
		 }
		 return true;
	}

	/**
	 * Equal when both reads return the same reference, including both null; a single null is
	 * unequal; otherwise equals decides. Reflection failures are rethrown as the unchecked editor
	 * exception.
	 */
	private static boolean comparePropertyValue(ObjectPropertyDescriptor descriptor,
			Object o1, Object o2) {
		try {
			Object v1 = descriptor.read(o1);
			Object v2 = descriptor.read(o2);
			if (v1 == v2) {
				return true;
			}
			if (v1 == null || v2 == null) {
				return false;
			}
			return v1.equals(v2);
		} catch (IllegalArgumentException e) {
			throw new PropertyEditorRuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new PropertyEditorRuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new PropertyEditorRuntimeException(e);
		}
	}

}
