/*
 * Builds a tabbed Swing editor that edits the shared properties of a selection of map objects and
 * their shapes at once. Calling either setTarget method stores the targets and runs initEditor,
 * which creates a new controller, property editor tables and tabs. The controller takes initial
 * values through the two reader callbacks and sends edits through the two writer callbacks. Each
 * callback reads the panel's current lists and tables, so it always acts on the latest targets.
 * Tabs are grouped by each property group's topmost ancestor, and shape tabs come before object
 * tabs. validateFields, commit, isModified and disableNoFormatProperties use the controller or
 * tables, so a setTarget call must come first.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorUtils;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.DialogUtils;

/**
 * 複数のオブジェクト、シェイプのプロパティエディタ。
 */
public class ObjectPropertiesEditorPanel extends JPanel {

	/** タブ */
	private JTabbedPane tabbedPane;

	/** モデル */
	private MapModel model;
	
	/** オブジェクトリスト */
	private List<MapObject> objectList = new ArrayList<MapObject>();
	
	/** シェイプリスト */
	private List<ObjectShape<?>> shapeList = new ArrayList<ObjectShape<?>>();

	/** 反映先オブジェクトプロパティエディタテーブル */
	private ObjectPropertyEditorTable objectPropertyEditorTable;

	/** 反映先シェイププロパティエディタテーブル */
	private ObjectPropertyEditorTable shapePropertyEditorTable;

	/** 反映先オブジェクトプロパティグループデスクリプタ */
	private List<ObjectPropertyGroupDescriptor> objectPropertyGroupDescriptors;
	
	/** 反映先シェイププロパティグループデスクリプタ */
	private List<ObjectPropertyGroupDescriptor> shapePropertyGroupDescriptors;
	
	/** オブジェクトプロパティグループエディタ */
	private List<ObjectPropertyGroupEditor> objectPropertyGroupEditors;
	
	/** シェイププロパティグループエディタ */
	private List<ObjectPropertyGroupEditor> shapePropertyGroupEditors;
	
	/** コントローラ */
	private PropertyEditorController controller;
	
	/** シェイププロパティ書き込み。値を各シェイプに反映する。 */
	private PropertyEditorController.PropertyWriter shapePropertyWriter =
		new PropertyEditorController.PropertyWriter() {
			// Writes the value to each shape in shapeList that has the group, using the descriptor
			// from the current shape table. Shapes without the group are skipped. A reflection
			// failure is wrapped in the unchecked PropertyEditorRuntimeException and ends the
			// loop, so shapes earlier in the list have already been written to.
			public void write(String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor, Object value) throws PropertyEditorRuntimeException {
				try {
					for(ObjectShape<?> shape : shapeList) {
						// shapeList here is the full list given to setTarget, not the node and
						// relation subset built in initEditor, so this group check alone decides
						// which shapes are touched.
						if (ObjectInfoUtils.hasPropertyGroup(shape, propertyGroupDescriptor))
							shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName).write(shape, value);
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
	
	/** シェイププロパティ読み込み。エディタの初期値を返す。 */
	private PropertyEditorController.PropertyReader shapePropertyReader =
		new PropertyEditorController.PropertyReader() {
			// The initial value is read from the first shape that has the group, chosen by
			// getDefaultShape, and is not merged from all shapes. The result is an unchecked cast
			// to V with no conversion.
			public <V> V read(Class<V> propertyClass, String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor) throws PropertyEditorRuntimeException {
				try {
					Object value = shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName).read(getDefaultShape(propertyGroupDescriptor));
					return (V)value;
				} catch (IllegalArgumentException e) {
					throw new PropertyEditorRuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new PropertyEditorRuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new PropertyEditorRuntimeException(e);
				}
			}
			// Reports whether the shapes sharing this group agree on the value. A single holder
			// always agrees. Two or more are compared with the first one; for example, values 1,
			// 1, 2 give false because the third differs from the first.
			public boolean isValid(String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
				List<Object> filteredShapes = objectsHavePropertyGroup(shapeList, propertyGroupDescriptor);
				if (filteredShapes.size() == 1)
					return true;
				return comparePropertyValue(shapePropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName), filteredShapes);
			}
		};

	/** オブジェクトプロパティ書き込み。値を各オブジェクトに反映する。 */
	private PropertyEditorController.PropertyWriter objectPropertyWriter =
		new PropertyEditorController.PropertyWriter() {
			// Same pattern as the shape writer. After initEditor, objectList holds only nodes,
			// relations and parentless groups, so only those receive the value.
			public void write(String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor, Object value) throws PropertyEditorRuntimeException {
				try {
					for(MapObject object : objectList) {
						if (ObjectInfoUtils.hasPropertyGroup(object, propertyGroupDescriptor))
							objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName).write(object, value);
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

	/** オブジェクトプロパティ読み込み。エディタの初期値を返す。 */
	private PropertyEditorController.PropertyReader objectPropertyReader =
		new PropertyEditorController.PropertyReader() {
			// Reads from the first object holding the group, the same object isValid compares the
			// others against, because objectsHavePropertyGroup keeps list order.
			public <V> V read(Class<V> propertyClass, String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor) throws PropertyEditorRuntimeException {
				try {
					Object value = objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName).read(getDefaultObject(propertyGroupDescriptor));
					return (V)value;
				} catch (IllegalArgumentException e) {
					throw new PropertyEditorRuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new PropertyEditorRuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new PropertyEditorRuntimeException(e);
				}
			}

			public boolean isValid(String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
				List<Object> filteredObjects = objectsHavePropertyGroup(objectList, propertyGroupDescriptor);
				if (filteredObjects.size() == 1)
					return true;
				return comparePropertyValue(objectPropertyEditorTable.getPropertyDescriptor(propertyGroupDescriptor, propertyName), filteredObjects);
			}
		};
	
	/**
	 * コンストラクタ
	 */
	public ObjectPropertiesEditorPanel() {
		initPanel();
	}
	
	/**
	 * 初期化
	 */
	private void initPanel() {
		setLayout(new BorderLayout(2, 2));
		// Added without a constraint, the tabbed pane takes the BorderLayout centre, and all
		// editor content later goes into its tabs.
		add( tabbedPane = new JTabbedPane() );
	}
	
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}
	
	/**
	 * 対象となるオブジェクトリストを設定する。
	 * エディタを再構築する。
	 * @param model モデル
	 * @param objectList オブジェクトリスト
	 */
	public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
		// The caller's list is copied by reference into the field. One shape per given object is
		// collected in the same order, and initEditor later filters objectList but leaves
		// shapeList whole.
		this.model = model;
		this.objectList.clear();
		this.objectList.addAll(objectList);
		shapeList.clear();
		for (MapObject object : objectList)
		    shapeList.add( object.getShape() );
		initEditor();
		revalidate();
	}
	
	/**
	 * 対象となるシェイプリスト(shapeList)を設定する。
	 * エディタを再構築する。
	 * @param model モデル
	 * @param shapeList シェイプリスト
	 */
	public void setTargetShapeList(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) throws ObjectIntrospectorException {
		// With objectList cleared, the object readers and writers find no targets. commit still
		// adds each shape's map object to the edit session.
		this.model = model;
		objectList.clear();
		this.shapeList.clear();
		this.shapeList.addAll(shapeList);
		initEditor();
		revalidate();
	}
	
	/**
	 * プロパティグループに該当するオブジェクトを返す
	 * @param propertyGroupDescriptor プロパティグループデスクリプタ
	 * @return 該当するオブジェクト
	 */
	protected MapObject getDefaultObject(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		// Linear search returning the first match in list order. After initEditor that order is
		// nodes, then relations, then parentless groups. Returns null when no object has the
		// group.
		for(MapObject object :  objectList) {
			if (ObjectInfoUtils.hasPropertyGroup(object, propertyGroupDescriptor))
				return object;
		}
		return null;
	}

	/**
	 * プロパティグループが含まれるシェイプを返す
	 * @param propertyGroupDescriptor プロパティグループデスクリプタ
	 * @return 該当するシェイプ
	 */
    protected ObjectShape<?> getDefaultShape(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		for(ObjectShape<?> shape : shapeList) {
			if (ObjectInfoUtils.hasPropertyGroup(shape, propertyGroupDescriptor))
				return shape;
		}
		return null;
	}

	/**
	 * 読み取り対象オブジェクト、シェイプを設定する。
	 * 共通のプロパティグループを分析して、プロパティエディタを作成、
	 * タブを構築する。
	 */
	private void initEditor() throws ObjectIntrospectorException {
		// A new controller is created on every rebuild, so field state from the previous targets
		// is dropped, and getController returns a different instance after each setTarget call.
		controller = new PropertyEditorController();

		// 対象オブジェクトからノードオブジェクト、リレーションオブジェクトのみの
		// リストを作成。最上位のグループオブジェクトも追加する。
		List<MapObject> objectList = new ArrayList<MapObject>();
		// Rebuilding in this order puts nodes first, relations next and parentless groups last.
		// Objects of any other kind, and groups that have a parent, are dropped. This order
		// decides which object supplies initial values.
		objectList.addAll( nodeObjects(this.objectList) );
		objectList.addAll( relationObjects(this.objectList) );
		objectList.addAll( groupObjects(this.objectList) );
		// Overwrites the field in place so the readers, writers and commit all see the filtered
		// list.
		this.objectList.clear();
		this.objectList.addAll(objectList);
		
		// 対象プロパティグループの取得 オブジェクト
		objectPropertyGroupDescriptors =
			addParentGroups
				( ObjectInfoUtils.getUnionPropertyGroupDescritor(objectList) );

		// 対象シェイプからノードシェイプ、リレーションシェイプのみの
		// リストを作成。
		List<ObjectShape<?>> shapeList = new ArrayList<ObjectShape<?>>();
		// These filtered shapes stay local and this.shapeList keeps every shape. The shape
		// descriptors are also not expanded with addParentGroups, unlike the object ones.
		shapeList.addAll( nodeShapes(this.shapeList) );
		shapeList.addAll( relationShapes(this.shapeList) );
		
		// 対象プロパティグループの取得 シェイプ
		shapePropertyGroupDescriptors = ObjectInfoUtils.getUnionPropertyGroupDescritor(shapeList);
		
		// プロパティエディタテーブル作成
		objectPropertyEditorTable = ObjectPropertyEditorUtils.createObjectPropertyEditors(objectList, objectPropertyGroupDescriptors);
		// Both tables must exist before addFieldGroup, and the reader callbacks dereference these
		// fields, so they are assigned before the controller is set up and before fields are
		// initialised.
		shapePropertyEditorTable = ObjectPropertyEditorUtils.createObjectPropertyEditors(shapeList, shapePropertyGroupDescriptors);

		// プロパティグループエディタの作成
		shapePropertyGroupEditors = controller.addFieldGroup(shapePropertyEditorTable, shapePropertyGroupDescriptors, shapePropertyReader, shapePropertyWriter);
		// Both field groups are registered on the same controller, so validateFields,
		// writeToObject and isModified cover shape and object editors together.
		objectPropertyGroupEditors = controller.addFieldGroup(objectPropertyEditorTable, objectPropertyGroupDescriptors, objectPropertyReader, objectPropertyWriter);
		
		// タブの構築
		tabbedPane.removeAll();
		
		// シェイプ用のタブをオブジェクト用のタブの前に置く
		buildPropertyEditorTabs(shapePropertyGroupDescriptors, shapePropertyGroupEditors);
		// Runs after removeAll, so tabs from the previous targets are gone, and object tabs follow
		// shape tabs.
		buildPropertyEditorTabs(objectPropertyGroupDescriptors, objectPropertyGroupEditors);
		
		// 読み込み対象オブジェクトをフィールドに読み取る
		controller.initializeFields();
	}
	
	/**
	 * プロパティグループデスクリプタのリストに親プロパティグループデスクリプタを追加したリストを返す
	 * @param propertyGroupDescriptorList プロパティグループデスクリプタのリスト
	 * @return 親プロパティグループデスクリプタを含むリスト
	 */
	private static List<ObjectPropertyGroupDescriptor> addParentGroups(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList) {
		// Expands each descriptor with its whole ancestor chain, child before parent, skipping any
		// already present by equals. For example, C (parent B, whose parent is A) and D (parent B)
		// give C, B, A, D. The added ancestors let createTree link every level, because a
		// descriptor attaches only under a parent that is the top or in the list.
		List<ObjectPropertyGroupDescriptor> newPropertyGroupDescriptorList = new ArrayList<ObjectPropertyGroupDescriptor>();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			ObjectPropertyGroupDescriptor parent = propertyGroupDescriptor;
			while (parent != null) {
				if (!newPropertyGroupDescriptorList.contains(parent))
					newPropertyGroupDescriptorList.add(parent);
				parent = parent.getParentGroupDescriptor();
			}
		}
		return newPropertyGroupDescriptorList;
	}
	
	/**
	 * プロパティグループエディタのタブを構築する
	 * @param propertyGroupDescriptors プロパティグループデスクリプタのリスト
	 * @param propertyGroupEditors プロパティグループエディタのリスト
	 */
	private void buildPropertyEditorTabs(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors,
										 List<ObjectPropertyGroupEditor> propertyGroupEditors) {
		// プロパティグループデスクリプタの階層構造を作成
		List<GroupHierarchy> hierarchyList = createGroupHerarchy(propertyGroupDescriptors);

		// 子が一つだけの間は階層を一段ずつ下げ、タブ名にするノードを決める
		for (GroupHierarchy groupHierarchy : hierarchyList) {
			// Tree rooted at the top group, with every listed descendant attached under its direct
			// parent.
			GroupTreeNode root = groupHierarchy.createTree();
			GroupTreeNode common = root;
			// Descends while the current node has exactly one child and stops at the first branch
			// or leaf. With A→B and B→{C, D} the tab is titled B; with A→B→C it is titled C.
			while (common.getChildren().size() == 1) {
				GroupTreeNode child = common.getChildren().get(0);
				if (common.getChildren().size() > 1)
					break;
				common = child;
			}
			
			// タブパネルを作成
			ObjectPropertiesEditorTabPanel tabPanel = new ObjectPropertiesEditorTabPanel();
			
			// 子、継承先プロパティグループを同じタブに含める
			tabPanel.addObjectPropertyGroupEditor(getShapePropertyGroupEditor(propertyGroupEditors, root.getDescriptor()));
			for(ObjectPropertyGroupDescriptor descriptor : groupHierarchy.getInheritanceGroupList())
				tabPanel.addObjectPropertyGroupEditor( getShapePropertyGroupEditor(propertyGroupEditors, descriptor) );
			// A hierarchy with no matching editor produces no tab.
			if (tabPanel.getPanelCount() > 0)
				// タブに追加
				tabbedPane.addTab( common.getDescriptor().getDisplayName(), tabPanel.getComponent() );
		}
	}

	/**
	 * プロパティグループデスクリプタに合致するプロパティグループエディタを返す
	 * @param propertyGroupEditors プロパティグループエディタのリスト
	 * @param descriptor プロパティグループデスクリプタ
	 * @return 合致するプロパティグループエディタ
	 */
	private ObjectPropertyGroupEditor getShapePropertyGroupEditor(List<ObjectPropertyGroupEditor> propertyGroupEditors, ObjectPropertyGroupDescriptor descriptor) {
		// Returns the first editor whose descriptor equals the given one, or null. It is used for
		// both the shape and object editor lists.
		for (ObjectPropertyGroupEditor editor : propertyGroupEditors) {
			if (editor.getPropertyGroupDescriptor().equals(descriptor))
				return editor;
		}
		return null;
	}
	
	/**
	 * プロパティグループの階層クラス
	 * 先頭のプロパティグループに継承するプロパティグループリストを保持する
	 */
	private static class GroupHierarchy {
		/** 先頭プロパティグループ */
		private ObjectPropertyGroupDescriptor top;
		
		/** 継承プロパティグループリスト */
		private List<ObjectPropertyGroupDescriptor> groupList = new ArrayList<ObjectPropertyGroupDescriptor>();

		/** 
		 * コンストラクタ
		 * @param top 先頭プロパティグループ
		 */
		public GroupHierarchy(ObjectPropertyGroupDescriptor top) {
			this.top = top;
		}
		
		/**
		 * ツリーを作成する
		 * @return 先頭ノード
		 */
		public GroupTreeNode createTree() {
			// The tree is rebuilt from groupList on each call, so every call returns a new set of
			// nodes.
			GroupTreeNode root = new GroupTreeNode(top);
			createTree(root);
			return root;
		}
		
		/**
		 * ツリーを作成する
		 * @param parent 親ノード
		 */
		public void createTree(GroupTreeNode parent) {
			// Each level scans all of groupList for direct children of parent and then recurses
			// into them. Every entry has top as an ancestor, so its parent is never null here. An
			// entry whose parent is neither top nor in groupList is never attached.
			for (ObjectPropertyGroupDescriptor descriptor : groupList) {
				if( descriptor.getParentGroupDescriptor().equals(parent.getDescriptor()) ) {
					GroupTreeNode child = new GroupTreeNode(descriptor);
					parent.addChild(child);
					createTree(child);
				}
			}
		}
		
		/**
		 * 継承プロパティグループを追加する
		 * @param propertyGroupDescritorList 元となるプロパティグループリスト
		 */
		public void addInheritanceGroup(List<ObjectPropertyGroupDescriptor> propertyGroupDescritorList) {
			// Keeps strict descendants of top in input order. Top itself is excluded, and
			// duplicates in the input are kept.
			for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescritorList) {
				if (contains(descriptor))
					groupList.add(descriptor);
			}
		}
		
		/**
		 * 継承プロパティグループのリストを返す
		 * @return プロパティグループリスト
		 */
		public List<ObjectPropertyGroupDescriptor> getInheritanceGroupList() {
			return groupList;
		}

		/**
		 * プロパティグループが先頭プロパティグループから継承されているかどうか
		 * @param descriptor プロパティグループデスクリプタ
		 * @return 継承されていればtrue
		 */
		public boolean contains(ObjectPropertyGroupDescriptor descriptor) {
			// Starting from the parent means a descriptor never counts as inheriting from itself.
			ObjectPropertyGroupDescriptor parent = descriptor.getParentGroupDescriptor();
			while (parent != null) {
				if (parent.equals(top))
					return true;
				parent = parent.getParentGroupDescriptor();
			}
			return false;
		}
	}
	
	/**
	 * ツリーのノード
	 */
	private static class GroupTreeNode {
		private ObjectPropertyGroupDescriptor descriptor;
		
		private List<GroupTreeNode> children = new ArrayList<GroupTreeNode>();
		
		/**
		 * コンストラクタ
		 * @param descriptor デスクリプタ
		 */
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
	 * 先頭プロパティグループごとのグループ階層のリストを作成する
	 * 
	 * @param propertyGroupDescriptors プロパティグループデスクリプタのリスト
	 * @return グループ階層のリスト
	 */
	private static List<GroupHierarchy> createGroupHerarchy(List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors) {
		// The list keeps tops in first-seen order for tab order, and the set gives the membership
		// check.
		List<ObjectPropertyGroupDescriptor> topList = new ArrayList<ObjectPropertyGroupDescriptor>();
		Set<ObjectPropertyGroupDescriptor> topSet = new HashSet<ObjectPropertyGroupDescriptor>();
		
		// 先頭リストの作成
		for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescriptors) {
			ObjectPropertyGroupDescriptor top = getTopGroup(descriptor);
			if (! topSet.contains(top)) {
				topList.add(top);
				topSet.add(top);
			}
		}
		
		// 継承プロパティのリストを作成
		List<GroupHierarchy> hierarychyList = new ArrayList<GroupHierarchy>();
		for (ObjectPropertyGroupDescriptor top : topList) {
			GroupHierarchy hierarchy = new GroupHierarchy(top);
			// Each hierarchy scans the whole descriptor list, so the cost is tops times
			// descriptors.
			hierarchy.addInheritanceGroup(propertyGroupDescriptors);
			hierarychyList.add(hierarchy);
		}
		
		return hierarychyList;
	}
	
	/**
	 * デスクリプタを上位にたどり、先頭デスクリプタを返す
	 * @param descriptor プロパティデスクリプタ
	 * @return 先頭プロパティグループデスクリプタ
	 */
	private static ObjectPropertyGroupDescriptor getTopGroup(ObjectPropertyGroupDescriptor descriptor) {
		// A descriptor without a parent is its own top.
		ObjectPropertyGroupDescriptor current = descriptor;
		while( current.getParentGroupDescriptor() != null )
			current = current.getParentGroupDescriptor();
		return current;
	}
	
	/**
	 * プロパティグループを含むオブジェクトだけを選び出したリストを返す
	 * @param objects オブジェクトリスト
	 * @param propertyGroupDescriptor プロパティグループデスクリプタ
	 * @return 引数のオブジェクトリストから propertyGroupDescriptor を含むオブジェクトのみのリスト
	 */
	private static List<Object> objectsHavePropertyGroup(List<? extends Object> objects, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		// Keeps input order, so the first element matches what getDefaultObject or getDefaultShape
		// returns for the same group.
		List<Object> filterObjects = new ArrayList<Object>();
		for (Object obj : objects) {
			if (ObjectInfoUtils.hasPropertyGroup(obj, propertyGroupDescriptor))
				filterObjects.add(obj);
		}
		return filterObjects;
	}
	
	/**
	 * 引数のオブジェクトリストからノードオブジェクトのみを選び出したリストを返す
	 * @param objectList オブジェクトリスト
	 * @return ノードオブジェクトのリスト
	 */
	private static List<MapObject> nodeObjects(List<MapObject> objectList) {
		List<MapObject> nodeObjectList = new ArrayList<MapObject>();
		for (MapObject object : objectList) {
			if (object instanceof NodeObject)
				nodeObjectList.add(object);
		}
		return nodeObjectList;
	}
	
	/**
	 * 引数のオブジェクトリストからリレーションオブジェクトのみを選び出したリストを返す
	 * @param objectList オブジェクトリスト
	 * @return リレーションオブジェクトのリスト
	 */
	private static List<MapObject> relationObjects(List<MapObject> objectList) {
		List<MapObject> nodeObjectList = new ArrayList<MapObject>();
		for (MapObject object : objectList) {
			if (object instanceof RelationObject)
				nodeObjectList.add(object);
		}
		return nodeObjectList;
	}
	
	/**
	 * 引数のオブジェクトリストから親を持たないグループオブジェクトのみを選び出したリストを返す
	 * @param objectList オブジェクトリスト
	 * @return グループオブジェクトのリスト
	 */
	private static List<MapObject> groupObjects(List<MapObject> objectList) {
		List<MapObject> groupObjectList = new ArrayList<MapObject>();
		for (MapObject object : objectList) {
			// Only groups with no parent are kept, so groups nested in another group are not
			// edited directly.
			if (object instanceof GroupObject && object.getParent() == null)
				groupObjectList.add(object);
		}
		return groupObjectList;
	}
	
	/**
	 * 引数のシェイプリストからノードシェイプのみを選び出したリストを返す
	 * @param shapeList シェイプリスト
	 * @return ノードシェイプのリスト
	 */
	private static List<ObjectShape<?>> nodeShapes(List<ObjectShape<?>> shapeList) {
		List<ObjectShape<?>> nodeShapeList = new ArrayList<ObjectShape<?>>();
		for (ObjectShape<?> shape : shapeList) {
			// Shapes are classified by the type of their map object, not by the shape's own type.
			MapObject object = shape.getMapObject();
			if (object instanceof NodeObject)
				nodeShapeList.add(shape);
		}
		return nodeShapeList;
	}

	/**
	 * 引数のシェイプリストからリレーションシェイプのみを選び出したリストを返す
	 * @param shapeList シェイプリスト
	 * @return リレーションシェイプのリスト
	 */
	private static List<ObjectShape<?>> relationShapes(List<ObjectShape<?>> shapeList) {
		List<ObjectShape<?>> relationShapeList = new ArrayList<ObjectShape<?>>();
		for (ObjectShape<?> shape : shapeList) {
			MapObject object = shape.getMapObject();
			if (object instanceof RelationObject)
				relationShapeList.add(shape);
		}
		return relationShapeList;
	}

	/**
	 * プロパティエディタに対応するプロパティデスクリプタを返す
	 * @param editor プロパティエディタ
	 * @return プロパティデスクリプタ
	 */
	protected ObjectPropertyDescriptor editorToDescriptor(ObjectPropertyEditor editor) {
		// The object table is checked before the shape table. An editor found in neither current
		// table, such as one from before the last initEditor, ends in IllegalArgumentException.
		ObjectPropertyDescriptor propertyDescriptor = objectPropertyEditorTable.getPropertyDescriptor(editor);
		if (propertyDescriptor != null)
			return propertyDescriptor;
		
		propertyDescriptor = shapePropertyEditorTable.getPropertyDescriptor(editor);
		if (propertyDescriptor != null)
			return propertyDescriptor;
		
		throw new IllegalArgumentException("invalid properrty editor object");
	}

	/**
	 * 値を検証する
	 * @return 検証結果、OKのときtrue
	 */
    public boolean validateFields() {
		try {
			// Only the caught exception is reported. The message is the property's display name, a
			// colon, then the exception message, shown as a warning dialog owned by this panel.
			controller.validateFields();
		} catch (PropertyValueValidationException e) {
			ObjectPropertyDescriptor descriptor = editorToDescriptor(e.getPropertyEditor());

			String message = descriptor.getDisplayName() + ":" + e.getMessage();
			JOptionPane.showMessageDialog(ObjectPropertiesEditorPanel.this, message, "警告", JOptionPane.WARNING_MESSAGE);
			return false;
		} catch (Exception e) {
			DialogUtils.showExceptionDialog(e);
			return false;
		}
		return true;
	}
    
    /**
     * 値を各オブジェクトに反映する
     */
    public void commit() {
        // The transaction is opened before any change and is ended in the finally block below,
        // even when writing fails.
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

        // 対象オブジェクトに各シェイプのオブジェクトを加えて編集対象とする
        List<MapObject> objectList = new ArrayList<MapObject>(this.objectList);
        for (ObjectShape<? extends MapObject> shape : shapeList) {
            objectList.add(shape.getMapObject());
        }
        objectEditorUtil.readyStartEdit(objectList);

    	try {
    		controller.writeToObject();
    		// Runs after all values are written so the resized components reflect the new values.
    		// It is skipped if writeToObject throws.
    		objectEditorUtil.autoReshape(); // エディタでの編集後にコンポーネントサイズを合わせる
    	}
    	finally {
            // The edit session ends before the transaction, and both run whether or not writing
            // succeeded.
            objectEditorUtil.endEdit();
            tx.endEdit();
    	}
    }
    
    /**
     * コントローラを返す
     * @return コントローラ
     */
	public PropertyEditorController getController() {
		return controller;
	}

	/**
	 * フィールドが変更されているかどうかを返す
	 * @return 変更されていた場合true
	 */
	public boolean isModified() {
		// Needs a controller, so a setTarget call must have run before this.
		return controller.isModified();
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
     * フォーマットに影響しないプロパティは編集不可状態にする
     */
    public void disableNoFormatProperties() {
        // Editors in both tables whose descriptor is not a format property are disabled, and
        // format properties are left unchanged. The tables exist only after a setTarget call.
        for (ObjectPropertyEditor propertyEditor : objectPropertyEditorTable.getPropertyEditors()) {
            ObjectPropertyDescriptor propertyDescriptor = objectPropertyEditorTable.getPropertyDescriptor(propertyEditor);
            if (!propertyDescriptor.isFormatProperty()) {
                propertyEditor.setEnabled(false);
            }
        }
        for (ObjectPropertyEditor propertyEditor : shapePropertyEditorTable.getPropertyEditors()) {
            ObjectPropertyDescriptor propertyDescriptor = shapePropertyEditorTable.getPropertyDescriptor(propertyEditor);
            if (!propertyDescriptor.isFormatProperty()) {
                propertyEditor.setEnabled(false);
            }
        }
    }

    /**
     * 値が同じかどうかを返す
     * @param descriptor 対象のプロパティデスクリプタ
     * @param list 比較対象オブジェクトのリスト
     * @return 同じ値かどうか
     */
    private static boolean comparePropertyValue(ObjectPropertyDescriptor descriptor, List<?> list) {
		// Compares each later element with the first and stops at the first mismatch, so agreement
		// is checked against the first holder only.
		Iterator<?> it = list.iterator();
		Object first = it.next();
		while (it.hasNext()) {
			Object obj = it.next();
			if (!comparePropertyValue(descriptor, first, obj))
				return false;
		}
		return true;
	}
    
    /**
     * 値が同じかどうかを返す
     * @param descriptor 対象のプロパティデスクリプタ
     * @param obj1 比較対象オブジェクト
     * @param obj2 比較対象オブジェクト
     * @return 同じ値かどうか
     */
    private static boolean comparePropertyValue(ObjectPropertyDescriptor descriptor, Object obj1, Object obj2) {
        // Equal when both values are the same reference or both are null, unequal when only one is
        // null, and otherwise decided by equals on the first value.
        try {
            Object v1 = descriptor.read(obj1);
            Object v2 = descriptor.read(obj2);
            if (v1 == v2)
                return true;
            if (v1 == null || v2 == null)
                return false;
            return v1.equals(v2);
        }
        catch (IllegalArgumentException e) {
            throw new PropertyEditorRuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new PropertyEditorRuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new PropertyEditorRuntimeException(e);
        }
    }
    
}
