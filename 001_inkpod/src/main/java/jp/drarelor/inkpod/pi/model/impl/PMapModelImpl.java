/*
 * Wraps one MapModel and exposes it to plugins through the PMapModel interface, forwarding almost
 * every call to the model. Public objects are converted to inner objects by the unwrap helpers
 * before each call, and results are converted back by the wrap helpers. The constructor subscribes
 * to the model. A selection change clears the cached selection array and notifies each plugin
 * listener through that plugin's own proxy of this object, and edit events are relayed by a
 * MapEditEventRelay sharing the same listener list. Methods that need an attached editor return
 * -1, null or false when the model has none.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditor;
import jp.drarelor.inkpod.editor.ObjectEditorUtil;
import jp.drarelor.inkpod.editor.datatransfer.ByteArrayResource;
import jp.drarelor.inkpod.editor.datatransfer.InkpodClipboard;
import jp.drarelor.inkpod.editor.datatransfer.ObjectLocalTransferData;
import jp.drarelor.inkpod.editor.datatransfer.ObjectSerializedFileTransferData;
import jp.drarelor.inkpod.editor.datatransfer.ObjectSerializedTransferData;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionEvent;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionListener;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkMap;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.model.event.MapListener;
import jp.drarelor.inkpod.pi.model.event.MapObjectSelecitonEvent;
import jp.drarelor.inkpod.pi.model.event.MapObjectSelectionListener;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;
import jp.drarelor.widget.DetailMessageDialog;

import org.xml.sax.SAXException;

/**
 * Plays three roles: the public PMapModel, a plugin interface host that hands out a proxy per
 * plugin, and a PublicInterface whose inner object is the wrapped MapModel.
 */
public class PMapModelImpl implements PMapModel, PluginInterfaceHost<PMapModel>, PublicInterface<MapModel> {

	/**
	 * The wrapped model that receives every forwarded call; it is set once in the constructor.
	 */
	private MapModel model;
	/**
	 * Holds both map listeners and selection listeners, each optionally tied to the plugin that
	 * registered it, so they can be dropped per plugin; it is bound to the plugin host looked up
	 * for PInkpod.
	 */
	private PluginEventListenerList eventListenerList = new PluginEventListenerList(PluginHostRegistory.getInstance().getPluginHost(PInkpod.class));
	/**
	 * Builds and caches the per-plugin proxies of this object that getPluginInterface returns and
	 * that selection events carry.
	 */
	private PluginProxyInterfaceTable<PMapModel> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PMapModel>(PMapModel.class, this);
	/**
	 * Registered with the plugin host registry in the constructor; when called for a plugin it
	 * removes every listener that plugin added to eventListenerList.
	 */
	private PluginEventHost pluginEventHost = new PluginEventHost() {
		@Override
		public void removeListener(Plugin<?> plugin) {
			eventListenerList.removePlugin(plugin);
		}
	};

	/**
	 * One instance per model, so readyAutoReshape calls and the later autoReshape call share its
	 * state.
	 */
	private ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

	/**
	 * Lazily built wrapper array for the current selection; null means stale, and it is reset to
	 * null on every selection change.
	 */
	private PMapObject[] selectedObjects = null;

	/**
	 * Registers listeners on the model and this object with the registry, so the instance is
	 * reachable from both as soon as construction finishes.
	 */
	public PMapModelImpl(MapModel model) {
		this.model = model;
		model.addObjectSelectionListener(new ObjectSelectionListener() {
			@Override
			public void selectionChanged(ObjectSelectionEvent event) {
				// The cache is cleared before listeners run, so a listener that calls
				// getSelectedObjects inside its callback gets the new selection rather than the
				// previous one.
				selectedObjects = null;
				fireMapObjectSelectionEvent();
			}
		});
		// Edit events from the model reach the same eventListenerList, so MapListener
		// registrations below are served by this relay.
		model.addMapEditEventListener(new MapEditEventRelay(this, eventListenerList));

		// Without this registration, listeners of a removed plugin would stay in
		// eventListenerList.
		PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);
	}

	@Override
	public MapModel getInnerObject() {
		return model;
	}

	@Override
	public Class<PMapModel> getPluginInterfaceClass() {
		return PMapModel.class;
	}

	/**
	 * Each plugin gets its own proxy from the table rather than this object directly.
	 */
	@Override
	public PMapModel getPluginInterface(Plugin<?> plugin) {
		return proxyInterfaceTable.getProxy(plugin);
	}

	@Override
	public PObjectShapeTypeTable getObjectShapeTypeTable() {
		// The shape type table comes from the model's editor configuration and is wrapped as its
		// public form.
		return PublicInterfaceUtils.wrap(model.getMapEditorConfiguration().getObjectShapeTypeTable(),
				PObjectShapeTypeTable.class);
	}

	@Override
	public PNetworkMap getNet() {
		return PublicInterfaceUtils.wrap(model.getNetworkMap(), PNetworkMap.class);
	}

	@Override
	public Resource getResource() {
		return model.getPersistenceResource();
	}

	@Override
	public void addMapObjectSelectionListener(MapObjectSelectionListener listener) {
		eventListenerList.add(MapObjectSelectionListener.class, listener);
	}

	@Override
	public void removeMapObjectSelectionListener(MapObjectSelectionListener listener) {
		eventListenerList.remove(MapObjectSelectionListener.class, listener);
	}

	/**
	 * The plugin-keyed overloads record the owner so pluginEventHost can remove the listener
	 * later; the overrides above register without naming a plugin.
	 */
	public void addMapObjectSelectionListener(Plugin<?> plugin, MapObjectSelectionListener listener) {
		eventListenerList.add(plugin, MapObjectSelectionListener.class, listener);
	}

	public void removeMapObjectSelectionListener(Plugin<?> plugin, MapObjectSelectionListener listener) {
		eventListenerList.remove(plugin, MapObjectSelectionListener.class, listener);
	}

	/**
	 * Called from the model's selection listener after the cache is cleared.
	 */
	protected void fireMapObjectSelectionEvent() {
		for(MapObjectSelectionListener listener : eventListenerList.getListeners(MapObjectSelectionListener.class)) {
			// Finds which plugin registered this listener so the event can carry that plugin's
			// view of the model.
			Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
			// A new event is built per listener, each wrapping this object in the proxy of the
			// listener's own plugin.
			MapObjectSelecitonEvent event = new MapObjectSelecitonEvent(PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, this));
			listener.selectionChanged(event);
		}
	}

	@Override
	public void addMapListener(MapListener listener) {
		eventListenerList.add(MapListener.class, listener);
	}

	@Override
	public void removeMapListener(MapListener listener) {
		eventListenerList.remove(MapListener.class, listener);
	}

	public void addMapListener(Plugin<?> plugin, MapListener listener) {
		eventListenerList.add(plugin, MapListener.class, listener);
	}

	public void removeMapListener(Plugin<?> plugin, MapListener listener) {
		eventListenerList.remove(plugin, MapListener.class, listener);
	}

	@Override
	public boolean isEditable() {
		return model.isEditable();
	}

	@Override
	public long getOffsetX() {
		return model.getOffsetX();
	}

	@Override
	public void setOffsetX(long offsetX) {
		model.setOffsetX(offsetX);
	}

	@Override
	public long getOffsetY() {
		return model.getOffsetY();
	}

	@Override
	public void setOffsetY(long offsetY) {
		model.setOffsetY(offsetY);
	}

	@Override
	public MapPoint getLeftTopMapPoint() {
		return model.getLeftTopMapPoint();
	}

	@Override
	public void setLeftTopMapPoint(MapPoint p) {
		model.setLeftTopMapPoint(p);
	}

	/**
	 * Reports the width of the editor component in pixels, or -1 when the model has no editor.
	 */
	@Override
	public int getViewWidth() {
		MapEditor mapEditor = model.getMapEditor();
		if(mapEditor == null) return -1;
		return mapEditor.getEditorComponent().getWidth();
	}

	@Override
	public int getViewHeight() {
		// Same rule as getViewWidth: -1 signals that no editor is attached.
		MapEditor mapEditor = model.getMapEditor();
		if(mapEditor == null) return -1;
		return mapEditor.getEditorComponent().getHeight();
	}

	@Override
	public double getScale() {
		return model.getScale();
	}

	@Override
	public void setScale(double scale) {
		model.setScale(scale);
	}

	@Override
	public EditorViewConfiguration getEditorViewConfiguration() {
		return model.getViewConfiguration();
	}

	@Override
	public String getCreatorUser() {
		return model.getCreatorUser();
	}

	@Override
	public String getUpdateUser() {
		return model.getUpdateUser();
	}

	@Override
	public void refresh() {
		model.refresh();
	}

	@Override
	public void addEnabledValidator(String validatorId) {
		model.addEnabledValidatorId(validatorId);
	}

	@Override
	public void removeEnabledValidator(String validatorId) {
		model.removeEnabledValidatorId(validatorId);
	}

	@Override
	public boolean isEnabledValidator(String validatorId) {
		return model.isEnabledValidatorId(validatorId);
	}

	@Override
	public boolean hasEnabledValidator() {
		return model.hasEnabledValidator();
	}

	@Override
	public ModelValidator[] getValidators() {
		// Copies the model's validator list into an array of exactly its size; an empty list gives
		// a zero-length array.
		List<ModelValidator> validatorList = model.getModelValidatorList();
		return validatorList.toArray(new ModelValidator[validatorList.size()]);
	}

	@Override
	public Map<Object, Object> getExtensionObjectTable() {
		return model.getExtensionObjectTable();
	}

	@Override
	public Map<String, Object> getExtensionStorage() {
		return model.getExtensionStorage();
	}

	@Override
	public PMapObject[] getObjectList() {
		// Covers only the model's top-level object list; getFlatObjectList below walks a separate
		// iterator.
		return wrap(model.getObjectList());
	}

	@Override
	public PMapObject[] getFlatObjectList() {
		// Walks the model's flat iterator instead of the top-level list, wrapping each object in
		// iteration order.
		List<PMapObject> wrapList = new ArrayList<PMapObject>();
		Iterator<? extends MapObject> it = model.getFlatObjectIterator();
		while(it.hasNext()) {
			MapObject obj = it.next();
			wrapList.add(obj.getPublicInterface());
		}
		return wrapList.toArray(new PMapObject[wrapList.size()]);
	}

	@Override
	public String getRelativePath(Resource resource) throws IOException {
		return model.getRelativePath(resource);
	}

	@Override
	public void setSelectedObjects(PMapObject[] selectedObjects) {
		// Passes null as the single selected object, so only the selection list is given.
		model.setSelectedObjects(unwrap(selectedObjects), null);
	}

	@Override
	public void setSelectedObjects(PMapObject[] selectedObjects, PMapObject singleSelectedObject) {
		model.setSelectedObjects(unwrap(selectedObjects), unwrap(singleSelectedObject));
	}

	@Override
	public void setSelectedObject(PMapObject object) {
		// A null object clears the selection with an empty array; otherwise the object becomes
		// both the only selected object and the single selected one.
		if(object == null) {
			setSelectedObjects(new PMapObject[0]);
		} else {
			setSelectedObjects(new PMapObject[] { object }, object);
		}
	}

	@Override
	public PMapObject[] getSelectedObjects() {
		// Rebuilt only when the cache was cleared by a selection change. Later calls return the
		// same array instance, so all callers share it.
		if(selectedObjects == null) {
			selectedObjects = wrap(model.getSelectedObjectList());
		}
		return selectedObjects;
	}

	@Override
	public PMapObject getSingleSelectedObject() {
		return wrap(model.getSingleSelectedObject());
	}

	@Override
	public void setSingleSelectedObject(PMapObject object) {
		// Keeps the current selection list as is and changes only which object is the single
		// selected one.
		List<MapObject> selectedObjectList = model.getSelectedObjectList();
		model.setSelectedObjectList(selectedObjectList, unwrap(object));
	}

	@Override
	public Handle getCurrentHandle() {
		return model.getCurrentHandle();
	}

	@Override
	public Handle getFocusedHandle() {
		return model.getFocusedHandle();
	}

	@Override
	public void setFocusedHandle(Handle focusedHandle) {
		model.setFocusedHandle(focusedHandle);
	}

	@Override
	public PMapObject addObject(PMapObject object) {
		return wrap(model.addObject(unwrap(object)));
	}

	@Override
	public PMapObject[] addObjects(PMapObject[] objects) {
		// The array is turned into a list view for the model; the null second argument is passed
		// through unchanged.
		return wrap(model.addObjects(Arrays.asList(unwrap(objects)), null));
	}

	@Override
	public PMapObject insertObject(int index, PMapObject object) {
		return wrap(model.insertObject(index, unwrap(object)));
	}

	@Override
	public PMapObject insertObject(PMapObject previousObject, PMapObject object) {
		// Both the anchor and the new object are unwrapped; a null anchor becomes null for the
		// model.
		return wrap(model.insertObject(unwrap(previousObject), unwrap(object)));
	}

	@Override
	public void moveObjectToFront() {
		model.moveObjectToFront();
	}

	@Override
	public void moveObjectToFront(PMapObject object) {
		model.moveObjectToFront(unwrap(object));
	}

	@Override
	public void moveObjectToFront(PMapObject[] objects) {
		model.moveObjectToFront(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void moveObjectToBack() {
		model.moveObjectToBack();
	}

	@Override
	public void moveObjectToBack(PMapObject object) {
		model.moveObjectToBack(unwrap(object));
	}

	@Override
	public void moveObjectToBack(PMapObject[] objects) {
		model.moveObjectToBack(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToLeft() {
		model.alignObjectToLeft();
	}

	@Override
	public void alignObjectToLeft(PMapObject[] objects) {
		model.alignObjectToLeft(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToRight() {
		model.alignObjectToRight();
	}

	@Override
	public void alignObjectToRight(PMapObject[] objects) {
		model.alignObjectToRight(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToTop() {
		model.alignObjectToTop();
	}

	@Override
	public void alignObjectToTop(PMapObject[] objects) {
		model.alignObjectToTop(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToBottom() {
		model.alignObjectToBottom();
	}

	@Override
	public void alignObjectToBottom(PMapObject[] objects) {
		model.alignObjectToBottom(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToCenter() {
		model.alignObjectToCenter();
	}

	@Override
	public void alignObjectToCenter(PMapObject[] objects) {
		model.alignObjectToCenter(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void alignObjectToVerticalCenter() {
		model.alignObjectToVerticalCenter();
	}

	@Override
	public void alignObjectToVerticalCenter(PMapObject[] objects) {
		model.alignObjectToVerticalCenter(Arrays.asList(unwrap(objects)));
	}

	@Override
	public PMapObject[] pasteObject(PMapObject[] objects, MapPoint destPoint) {
		// Unlike the deprecated overload below, this takes the objects directly and returns the
		// wrapped objects produced by the model.
		List<? extends MapObject> resultObjectList = model.pasteObject(Arrays.asList(unwrap(objects)), destPoint);
		return wrap(resultObjectList);
	}

	@Override
	@Deprecated
	public boolean pasteObject(MapPoint destPoint) throws IOException {
		// Needs an editor; without one nothing is pasted and false is returned.
		if(model.getMapEditor() == null) return false;

		InkpodClipboard clipboard = InkpodClipboard.getInstance();
		// Requires map objects or an image on the clipboard. If only an image is present and none
		// of the three map flavors below matches, the final else branch still returns false.
		if(!clipboard.isMapObjectAvailable() && !clipboard.isImageAvailable()) return false;

		try {
			boolean local = false;
			MapModel clipboardModel;
			// Flavors are tried in a fixed order: a live in-process model, serialized bytes, then
			// a path to a serialized file. The first available one wins.
			if(clipboard.isDataFlavorAvailable(ObjectLocalTransferData.DATA_FLAVOR)) {
				clipboardModel = (MapModel) clipboard.getData(ObjectLocalTransferData.DATA_FLAVOR);
				// Marks that this model was taken from the clipboard as is rather than loaded
				// here, which decides whether it is released at the end.
				local = true;
			} else if(clipboard.isDataFlavorAvailable(ObjectSerializedTransferData.DATA_FLAVOR)) {
				byte[] data = (byte[]) clipboard.getData(ObjectSerializedTransferData.DATA_FLAVOR);
				MapFileIO fileIO = new MapFileIO(model.getMapEditorConfiguration());
				// Loads the bytes through MapFileIO, using this model's editor configuration.
				clipboardModel = fileIO.loadClipboardData(new ByteArrayResource(data), null);
			} else if(clipboard.isDataFlavorAvailable(ObjectSerializedFileTransferData.DATA_FLAVOR)) {
				String path = (String) clipboard.getData(ObjectSerializedFileTransferData.DATA_FLAVOR);
				MapFileIO fileIO = new MapFileIO(model.getMapEditorConfiguration());
				clipboardModel = fileIO.loadClipboardData(new FileResource(new File(path)), null);
			} else {
				return false;
			}

			List<MapObject> objectList = clipboardModel.getObjectList();
			// Later steps work on the result of MapObjectUtils.copy rather than the clipboard
			// model's own list.
			objectList = MapObjectUtils.copy(objectList);
			// External paths are rewritten only when both models have a persistence resource;
			// otherwise the copied objects keep their paths unchanged.
			if(clipboardModel.getPersistenceResource() != null &&
					model.getPersistenceResource() != null) {
				MapModel.changeExternalPath(clipboardModel.getPersistenceResource(), model.getPersistenceResource(),
						objectList);
			}

			MapObject pasteObject;
			// A single object is pasted as is. Two or more, for example three, are put into one
			// new GroupObject holding all three, so the model receives exactly one object. An
			// empty list also yields an empty group.
			if(objectList.size() == 1) {
				pasteObject = objectList.get(0);
			} else {
				pasteObject = new GroupObject(true);
				((GroupObject)pasteObject).setGroupList(objectList);
			}
			model.pasteObject(pasteObject, destPoint);

			// Only models loaded from serialized data are released here; the live local model is
			// left alone.
			if(!local) {
				clipboardModel.release();
			}
			return true;
		} catch (UnsupportedFlavorException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		}
	}

	@Override
	public void duplicateObject() {
		model.duplicateObject();
	}

	@Override
	public void duplicateObject(PMapObject object) {
		model.duplicateObject(unwrap(object));
	}

	@Override
	public void duplicateObject(PMapObject[] objects) {
		// The unwrapped array is handed to the model as a fixed-size list view.
		MapObject[] unwrapObjects = unwrap(objects);
		model.duplicateObject(Arrays.asList(unwrapObjects));
	}

	@Override
	public void removeObject() {
		model.removeObject();
	}

	@Override
	public void removeObject(PMapObject object) {
		model.removeObject(unwrap(object));
	}

	@Override
	public void removeObject(PMapObject[] objects) {
		model.removeObject(Arrays.asList(unwrap(objects)));
	}

	@Override
	public void groupObject() {
		model.groupObject();
	}

	@Override
	public PGroupObject groupObject(PMapObject[] objects) {
		// The model returns the new group, which is wrapped as a PGroupObject for the caller.
		return PublicInterfaceUtils.wrap(model.groupObject(Arrays.asList(unwrap(objects))), PGroupObject.class);
	}

	@Override
	public PMapObject[] ungroupObject() {
		// The objects released from the group come back as an array of public wrappers.
		return PublicInterfaceUtils.wrap(model.ungroupObject(), PMapObject.class);
	}

	@Override
	public void ungroupObject(PGroupObject object) {
		model.ungroupObject(unwrap(object));
	}

	@Override
	public void undo() {
		model.undo();
	}

	@Override
	public void redo() {
		model.redo();
	}

	@Override
	public boolean canUndo() {
		// The public names canUndo and canRedo map to the model's isCanUndo and isCanRedo.
		return model.isCanUndo();
	}

	@Override
	public boolean canRedo() {
		return model.isCanRedo();
	}

	@Override
	public boolean isModified() {
		return model.isModified();
	}

	@Override
	public int getGridSize() {
		return model.getGridSize();
	}

	@Override
	public void setGridSize(int gridSize) {
		model.setGridSize(gridSize);
	}

	@Override
	public boolean isGridVisible() {
		return model.isGridVisible();
	}

	@Override
	public void setGridVisible(boolean gridVisible) {
		model.setGridVisible(gridVisible);
	}

	@Override
	public PNodeObject createNodeObject() {
		return wrap(model.createNodeObject());
	}

	@Override
	public PNodeObject createNodeObject(IObjectShapeType shapeType) {
		// Looks up the internal shape type behind the public one.
		@SuppressWarnings("unchecked")
		ObjectShapeType<NodeObject> shapeTypeWrapper = (ObjectShapeType<NodeObject>) ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		// A shape type built for some other object class is replaced by null, so the model never
		// receives a mismatched type.
		if(shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != NodeObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createNodeObject(shapeTypeWrapper));
	}

	@Override
	public PRelationObject createRelationObject() {
		// Null start and end objects are passed through, creating a relation with no endpoints
		// given.
		return wrap(model.createRelationObject(null, null));
	}

	@Override
	public PRelationObject createRelationObject(IObjectShapeType shapeType) {
		@SuppressWarnings("unchecked")
		ObjectShapeType<RelationObject> shapeTypeWrapper = (ObjectShapeType<RelationObject>) ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		// Same check as createNodeObject, here requiring the RelationObject type.
		if(shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != RelationObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createRelationObject(shapeTypeWrapper, null, null));
	}

	@Override
	public PRelationObject createRelationObject(PNodeObject startObject, PNodeObject endObject) {
		// Endpoints are unwrapped, so a null node reaches the model as null.
		return wrap(model.createRelationObject(unwrap(startObject), unwrap(endObject)));
	}

	@Override
	public PRelationObject createRelationObject(IObjectShapeType shapeType, PNodeObject startObject,
			PNodeObject endObject) {
		@SuppressWarnings("unchecked")
		ObjectShapeType<RelationObject> shapeTypeWrapper = (ObjectShapeType<RelationObject>) ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		// Same shape type check as the endpoint-free overload above.
		if(shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != RelationObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createRelationObject(shapeTypeWrapper, unwrap(startObject), unwrap(endObject)));
	}

	@Override
	public PMapObject getObjectByID(long id) {
		return wrap(model.getObjectByID(id));
	}

	@Override
	public PMapObject[] pointToObjects(MapPoint p) {
		List<MapObject> list = model.pointToObjectList(p);
		return wrap(list);
	}

	/**
	 * オートリシェイプを実行準備する。<br>
	 *
	 * マップ上のすべてのオブジェクトをオートリシェイプの対象にします。<br>
	 */
	@Override
	public void readyAutoReshape() {
		// Registers the model's top-level object list, not the flat list, with the shared
		// objectEditorUtil.
		objectEditorUtil.readyAutoReshape(getInnerObject().getObjectList());
	}

	/**
	 * 対象オブジェクトをオートリシェイプの対象にする。<br>
	 *
	 * @param object 対象オブジェクト
	 */
	@Override
	public void readyAutoReshape(PMapObject object) {
		// Wraps the one object in a single-element array so both public overloads share the
		// private helper.
		readyAutoReshape(new MapObject[] { unwrap(object) });
	}

	/**
	 * 対象複数オブジェクトをオートリシェイプの対象にする。<br>
	 *
	 * @param objects 対象オブジェクト
	 */
	@Override
	public void readyAutoReshape(PMapObject[] objects) {
		readyAutoReshape(unwrap(objects));
	}

	private void readyAutoReshape(MapObject[] objects) {
		// Hands the objects to objectEditorUtil, which keeps them for the next autoReshape call.
		objectEditorUtil.readyAutoReshape(Arrays.asList(objects));
	}

	/**
	 * オートリシェイプを実行する。<br>
	 */
	@Override
	public void autoReshape() {
		// Takes no arguments, so it acts on whatever earlier readyAutoReshape calls gave to
		// objectEditorUtil.
		objectEditorUtil.autoReshape();
	}

	@Override
	public void edit(Runnable runnable) {
		// The transaction starts before the runnable runs, and endEdit sits in finally, so it ends
		// whether the runnable returns or throws.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			runnable.run();
		} catch (Exception e) {
			// An exception is shown in a detail dialog over the editor component and is not
			// rethrown. With no editor the dialog gets a null parent.
			MapEditor mapEditor = model.getMapEditor();
			Component c = null;
			if(mapEditor != null) {
				c = mapEditor.getEditorComponent();
			}
			DetailMessageDialog.showMessageDialog(c, "エラー",
					"アプリ内でエラーが発生しました。",
					0, e);
		} finally {
			tx.endEdit();
		}
	}

	@Override
	public void editText(PMapObject object) {
		// Only node and relation objects start text editing; other object kinds are silently
		// ignored.
		if((object instanceof PNodeObject) ||
				(object instanceof PRelationObject)) {
			MapEditor editor = model.getMapEditor();
			// The proxy is unwrapped to PMapObjectImpl to reach the inner object the editor needs.
			editor.editText(PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class).getInnerObject());
		}
	}

	@Override
	public EmbeddedResource createResource(String filename) {
		return model.createResource(filename);
	}

	@Override
	public EmbeddedResource createResource(File src) {
		// A plain file is wrapped as a FileResource so the call goes through the Resource-based
		// path.
		return model.createResource(new FileResource(src));
	}

	@Override
	public EmbeddedResource createResource(Resource src) {
		return model.createResource(src);
	}

	@Override
	public EmbeddedResource createResource(Resource src, String filename) {
		return model.createResource(src, filename);
	}

	@Override
	public Collection<EmbeddedResource> getEmbeddedResources() {
		return model.getResources();
	}

	@Override
	public Graphics getGraphics() {
		MapEditor mapEditor = model.getMapEditor();
		if(mapEditor == null) return null;
		// Returns null when there is no editor or the editor has no graphics.
		Graphics2D g = mapEditor.getGraphics2D();
		if(g != null) {
			// Graphics handed to callers are first initialized by RendererUtils for this model.
			RendererUtils.initGraphics(g, model);
		}
		return g;
	}

	@Override
	public Component getEditorComponent() {
		MapEditor mapEditor = model.getMapEditor();
		if(mapEditor == null) return null;
		return mapEditor.getEditorComponent();
	}

	@Override
	public ShapeRenderingContext getRenderingContext() {
		MapEditor mapEditor = model.getMapEditor();
		if(mapEditor == null) return null;
		return mapEditor.getShapeRenderingContext();
	}

	/**
	 * Converts inner objects to their public interfaces in iteration order into an array of the
	 * list's size. A null list returns null, and an empty list returns an empty array.
	 */
	protected static PMapObject[] wrap(List<? extends MapObject> objectList) {
		if(objectList == null) return null;
		PMapObject[] wrapObjects = new PMapObject[objectList.size()];
		int index = 0;
		for(MapObject obj : objectList) {
			wrapObjects[index++] = obj.getPublicInterface();
		}
		return wrapObjects;
	}

	/**
	 * Array form of the list helper with the same null and order rules.
	 */
	protected static PMapObject[] wrap(MapObject[] objects) {
		if(objects == null) return null;
		PMapObject[] wrapObjects = new PMapObject[objects.length];
		int index = 0;
		for(MapObject obj : objects) {
			wrapObjects[index++] = obj.getPublicInterface();
		}
		return wrapObjects;
	}

	/**
	 * The single-object overloads return null for null, so results of model lookups such as
	 * getObjectByID stay null instead of failing.
	 */
	protected static PMapObject wrap(MapObject object) {
		if(object == null) return null;
		return object.getPublicInterface();
	}

	protected static PNodeObject wrap(NodeObject object) {
		if(object == null) return null;
		return object.getPublicInterface();
	}

	protected static PRelationObject wrap(RelationObject object) {
		if(object == null) return null;
		return object.getPublicInterface();
	}

	/**
	 * Reverse of wrap: each proxy is resolved to its PMapObjectImpl and replaced by that object's
	 * inner MapObject, keeping positions. A null array returns null.
	 */
	protected static MapObject[] unwrap(PMapObject[] objects) {
		if(objects == null) return null;
		MapObject[] unwrapObjects = new MapObject[objects.length];
		int index = 0;
		for(PMapObject obj : objects) {
			PMapObjectImpl impl = PluginProxyInterfaceUtils.unwrap(obj, PMapObjectImpl.class);
			unwrapObjects[index++] = impl.getInnerObject();
		}
		return unwrapObjects;
	}

	/**
	 * Single-object form. Each typed overload below resolves to its matching impl class, so a
	 * proxy of another kind goes to PluginProxyInterfaceUtils.unwrap with the wrong class.
	 */
	protected static MapObject unwrap(PMapObject object) {
		if(object == null) return null;
		PMapObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class);
		return impl.getInnerObject();
	}

	protected static NodeObject unwrap(PNodeObject object) {
		if(object == null) return null;
		PNodeObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PNodeObjectImpl.class);
		return impl.getInnerObject();
	}

	protected static RelationObject unwrap(PRelationObject object) {
		if(object == null) return null;
		PRelationObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PRelationObjectImpl.class);
		return impl.getInnerObject();
	}

	protected static GroupObject unwrap(PGroupObject object) {
		if(object == null) return null;
		PGroupObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PGroupObjectImpl.class);
		return impl.getInnerObject();
	}

}
