/*
 * Adapts an inner MapModel to the public PMapModel interface that plugins call, mostly by passing
 * each call straight to the model and converting objects at the boundary. Public objects are
 * converted to inner objects with unwrap, and inner objects are converted back with wrap.
 * Listeners and renderers can be registered either anonymously or tagged with the plugin that owns
 * them. A PluginEventHost sweeps out every renderer and filter factory tagged with a plugin when
 * that plugin's listeners are removed. Selection changes in the model clear a cached array of
 * wrapped selected objects and notify the selection listeners held in eventListenerList.
 * Editor-dependent queries return -1 or null, or do nothing, while no MapEditor is attached to the
 * model.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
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
import jp.drarelor.inkpod.pi.model.PMapLayerModel;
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
import jp.drarelor.inkpod.pi.shape.renderer.ShapeAnnotationRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilterFactory;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;
import jp.drarelor.widget.DetailMessageDialog;

import org.xml.sax.SAXException;

/**
 * Base for public map models: P is the public model type handed out through plugin proxies, and T
 * is the inner model type returned by getInnerObject.
 */
public abstract class PAbstractMapModelImpl<P extends PMapModel, T extends MapModel>
	extends     Object
	implements  PMapModel, PluginInterfaceHost<P>, PublicInterface<T>
{

	/**
	 * The inner model that almost every method delegates to, fixed in the constructor and never
	 * replaced.
	 */
	private T model;

	/**
	 * Holds selection and map listeners, each optionally tagged with a plugin, using the plugin
	 * host that the registry returns for PInkpod.
	 */
	protected PluginEventListenerList	eventListenerList = new PluginEventListenerList(PluginHostRegistory.getInstance().getPluginHost(PInkpod.class));

	/**
	 * Registered in the constructor; when the host asks it to remove a plugin, it drops that
	 * plugin's listeners and also every annotation renderer, cursor annotation renderer and filter
	 * factory whose wrapper carries that same plugin instance.
	 */
	private PluginEventHost pluginEventHost = new PluginEventHost() {

			@Override
			public void removeListener(Plugin<?> plugin) {
				eventListenerList.removePlugin(plugin);
				PAbstractMapModelImpl.this.removeAnnotationRenderer(plugin);
				PAbstractMapModelImpl.this.removeCursorAnnotationRenderer(plugin);
				PAbstractMapModelImpl.this.removeRendererFilterFactory(plugin);
			}
			
		};
	
	/**
	 * Shared by the readyAutoReshape and autoReshape methods, so whatever it keeps between those
	 * calls belongs to this model.
	 */
	private ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

	/**
	 * Lazily built cache of the wrapped selection; null means it must be rebuilt from the model on
	 * the next getSelectedObjects call.
	 */
	private PMapObject[] selectedObjects = null;

	/**
	 * Hooks this adapter to the model before any plugin can use it: selection changes reset the
	 * cache and fire events, and edit events are relayed to the same listener list.
	 */
	public PAbstractMapModelImpl(T model) {
		this.model = model;
		model.addObjectSelectionListener(new ObjectSelectionListener() {

				@Override
				public void selectionChanged(ObjectSelectionEvent event) {
					// Clearing the cache before firing lets listeners that call getSelectedObjects
					// see the new selection rather than the stale array.
					PAbstractMapModelImpl.this.selectedObjects = null;
					fireMapObjectSelectionEvent();
				}
				
			});
		model.addMapEditEventListener(new MapEditEventRelay(this, eventListenerList));
		PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);
	}

	@Override
	public T getInnerObject() {
		return model;
	}

	@Override
	public PObjectShapeTypeTable getObjectShapeTypeTable() {
		return PublicInterfaceUtils.wrap(model.getMapEditorConfiguration().getObjectShapeTypeTable(), PObjectShapeTypeTable.class);
	}

	@Override
	public PNetworkMap getNet() {
		return PublicInterfaceUtils.wrap(model.getNetworkMap(), PNetworkMap.class);
	}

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

	public void addMapObjectSelectionListener(Plugin<?> plugin, MapObjectSelectionListener listener) {
		eventListenerList.add(plugin, MapObjectSelectionListener.class, listener);
	}
	public void removeMapObjectSelectionListener(Plugin<?> plugin, MapObjectSelectionListener listener) {
		eventListenerList.remove(plugin, MapObjectSelectionListener.class, listener);
	}

	@Override
	public void addAnnotationRenderer(ShapeAnnotationRenderer annotationRenderer) {
		// Passing a null plugin tags the renderer as anonymous, so only the matching anonymous
		// remove, which also passes null, can find it again.
		addAnnotationRenderer(null, annotationRenderer);
	}
	@Override
	public void removeAnnotationRenderer(ShapeAnnotationRenderer annotationRenderer) {
		removeAnnotationRenderer(null, annotationRenderer);
	}
	@PluginInterfaceImplMethod
	public void addAnnotationRenderer(Plugin<?> plugin, ShapeAnnotationRenderer annotationRenderer) {
		// The wrapper records the owning plugin so that removal can match on both the plugin and
		// the renderer it wraps.
		model.addAnnotationRenderer(new AnnotationRendererWrapper(plugin, annotationRenderer));
	}
	@PluginInterfaceImplMethod
	public void removeAnnotationRenderer(Plugin<?> plugin, ShapeAnnotationRenderer annotationRenderer) {
		// Only wrapper entries are examined, and both the plugin and the wrapped renderer must be
		// the same instances for a match; equals is not used. For example, the same renderer added
		// once by plugin A and once anonymously leaves the anonymous copy in place when plugin A
		// removes its own.
		for (AnnotationRenderer r: model.getAnnotationRenderers()) {
			if (r instanceof AnnotationRendererWrapper) {
				Plugin<?> rendererPlugin = ((AnnotationRendererWrapper) r).getPlugin();
				ShapeAnnotationRenderer wrappedAnnotationRenderer = ((AnnotationRendererWrapper) r).getAnnotationRenderer();
				if (plugin == rendererPlugin && annotationRenderer == wrappedAnnotationRenderer) {
					model.removeAnnotationRenderer(r);
				}
			}
		}
	}
	/**
	 * Plugin-wide sweep used by pluginEventHost; it ignores which renderer is wrapped and removes
	 * every wrapper whose plugin is the given instance.
	 */
	private void removeAnnotationRenderer(Plugin<?> plugin) {
		for (AnnotationRenderer r: model.getAnnotationRenderers()) {
			if (r instanceof AnnotationRendererWrapper) {
				Plugin<?> rendererPlugin = ((AnnotationRendererWrapper) r).getPlugin();
				if (plugin == rendererPlugin) {
					model.removeAnnotationRenderer(r);
				}
			}
		}
	}

	@Override
	public void addCursorAnnotationRenderer(ShapeAnnotationRenderer annotationRenderer) {
		addCursorAnnotationRenderer(null, annotationRenderer);
	}
	@Override
	public void removeCursorAnnotationRenderer(ShapeAnnotationRenderer annotationRenderer) {
		removeCursorAnnotationRenderer(null, annotationRenderer);
	}
	@PluginInterfaceImplMethod
	public void addCursorAnnotationRenderer(Plugin<?> plugin, ShapeAnnotationRenderer annotationRenderer) {
		// Same tagging scheme as addAnnotationRenderer, but the wrapper goes into the model's
		// separate list of cursor annotation renderers.
		model.addCursorAnnotationRenderer(new AnnotationRendererWrapper(plugin, annotationRenderer));
	}
	@PluginInterfaceImplMethod
	public void removeCursorAnnotationRenderer(Plugin<?> plugin, ShapeAnnotationRenderer annotationRenderer) {
		// Identity match on plugin and wrapped renderer, as in removeAnnotationRenderer, applied
		// to the cursor renderer list.
		for (AnnotationRenderer r: model.getCursorAnnotationRenderers()) {
			if (r instanceof AnnotationRendererWrapper) {
				Plugin<?> rendererPlugin = ((AnnotationRendererWrapper) r).getPlugin();
				ShapeAnnotationRenderer wrappedAnnotationRenderer = ((AnnotationRendererWrapper) r).getAnnotationRenderer();
				if (plugin == rendererPlugin && annotationRenderer == wrappedAnnotationRenderer) {
					model.removeCursorAnnotationRenderer(r);
				}
			}
		}
	}
	/**
	 * Plugin-wide sweep of the cursor renderer list, called from pluginEventHost.
	 */
	private void removeCursorAnnotationRenderer(Plugin<?> plugin) {
		for (AnnotationRenderer r: model.getCursorAnnotationRenderers()) {
			if (r instanceof AnnotationRendererWrapper) {
				Plugin<?> rendererPlugin = ((AnnotationRendererWrapper) r).getPlugin();
				if (plugin == rendererPlugin) {
					model.removeCursorAnnotationRenderer(r);
				}
			}
		}
	}

	@Override
	public void addRendererFilterFactory(ShapeRendererFilterFactory rendererFilterFactory) {
		addRendererFilterFactory(null, rendererFilterFactory);
	}
	@Override
	public void removeRendererFilterFactory(ShapeRendererFilterFactory rendererFilterFactory) {
		removeRendererFilterFactory(null, rendererFilterFactory);
	}
	@PluginInterfaceImplMethod
	public void addRendererFilterFactory(Plugin<?> plugin, ShapeRendererFilterFactory rendererFilterFactory) {
		// Filter factories are wrapped with their plugin in the same way as renderers, so removal
		// and plugin sweeps can find them.
		model.addRendererFilterFactory(new ObjectRendererFilterFactoryWrapper(plugin, rendererFilterFactory));
	}
	@PluginInterfaceImplMethod
	public void removeRendererFilterFactory(Plugin<?> plugin, ShapeRendererFilterFactory rendererFilterFactory) {
		// Reads the factories into an array first and removes each wrapper whose plugin and
		// wrapped factory are the same instances as the arguments.
		ObjectRendererFilterFactory[] filterFactories = model.getRendererFilterFactories();
		for (ObjectRendererFilterFactory ff: filterFactories) {
			if (ff instanceof ObjectRendererFilterFactoryWrapper) {
				Plugin<?> filterPlugin = ((ObjectRendererFilterFactoryWrapper) ff).getPlugin();
				ShapeRendererFilterFactory wrappedFactory = ((ObjectRendererFilterFactoryWrapper) ff).getFactory();
				if (plugin == filterPlugin && rendererFilterFactory == wrappedFactory) {
					model.removeRendererFilterFactory(ff);
				}
			}
		}
	}
	/**
	 * Plugin-wide sweep of filter factories, called from pluginEventHost.
	 */
	private void removeRendererFilterFactory(Plugin<?> plugin) {
		ObjectRendererFilterFactory[] filterFactories = model.getRendererFilterFactories();
		for (ObjectRendererFilterFactory ff: filterFactories) {
			if (ff instanceof ObjectRendererFilterFactoryWrapper) {
				Plugin<?> filterPlugin = ((ObjectRendererFilterFactoryWrapper) ff).getPlugin();
				if (plugin == filterPlugin) {
					model.removeRendererFilterFactory(ff);
				}
			}
		}
	}


	/**
	 * Builds a separate event for each listener, because the model reference in it is wrapped for
	 * the plugin that registered that listener. An anonymous listener gets whatever the lookup
	 * returns for it.
	 */
	protected void fireMapObjectSelectionEvent() {
        for (MapObjectSelectionListener listener: eventListenerList.getListeners(MapObjectSelectionListener.class)) {
            Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
            MapObjectSelecitonEvent event = new MapObjectSelecitonEvent(PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, this));
            listener.selectionChanged(event);
        }
	}


	@Override
	public void addMapListener(MapListener listener) {
		// Anonymous map listeners go into the same list that MapEditEventRelay reads when relaying
		// edit events.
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

	public boolean isEditable() {
		return model.isEditable();
	}

	public long getOffsetX() {
		return model.getOffsetX();
	}
	public void setOffsetX(long offsetX) {
		model.setOffsetX(offsetX);
	}

	public long getOffsetY() {
		return model.getOffsetY();
	}
	public void setOffsetY(long offsetY) {
		model.setOffsetY(offsetY);
	}

	public Point2D getLeftTopPoint() {
		return model.getLeftTopPoint();
	}
	public void setLeftTopPoint(Point2D point) {
		model.setLeftTopPoint(point);
	}

	public MapPoint getLeftTopMapPoint() {
		return model.getLeftTopMapPoint();
	}
	public void setLeftTopMapPoint(MapPoint point) {
		model.setLeftTopMapPoint(point);
	}

	/**
	 * Returns the pixel width of the editor component, or -1 when no MapEditor is attached, so
	 * callers must treat a negative value as meaning there is no view.
	 */
	public int getViewWidth() {
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return -1;
		}
		return mapEditor.getEditorComponent().getWidth();
	}
	/**
	 * Pixel height of the editor component, or -1 when no MapEditor is attached, as in
	 * getViewWidth.
	 */
	public int getViewHeight() {
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return -1;
		}
		return mapEditor.getEditorComponent().getHeight();
	}

	public double getScale() {
		return model.getScale();
	}
	public void setScale(double scale) {
		model.setScale(scale);
	}

	@Override
	public EditorViewConfiguration getEditorViewConfiguration() {
		return model.getViewConfiguration();
	}

	public String getCreatorUser() {
		return model.getCreatorUser();
	}

	public String getUpdateUser() {
		return model.getUpdateUser();
	}

	public void refresh() {
		model.refresh();
	}

	public PMapLayerModel getLayerModel() {
		return PublicInterfaceUtils.wrap(model.getLayerEditModel(), PMapLayerModel.class);
	}

	public void addEnabledValidator(String validatorId) {
		model.addEnabledValidatorId(validatorId);
	}
	public void removeEnabledValidator(String validatorId) {
		model.removeEnabledValidatorId(validatorId);
	}
	public boolean isEnabledValidator(String validatorId) {
		return model.isEnabledValidatorId(validatorId);
	}
	public boolean hasEnabledValidator() {
		return model.hasEnabledValidator();
	}
	/**
	 * Returns the validators as stored in the model, so validators set through a plugin come back
	 * still wrapped in ModelValidatorPluginProxy.
	 */
	public ModelValidator[] getValidators() {
		List<ModelValidator> validatorList = model.getModelValidatorList();
		return validatorList.toArray(new ModelValidator[validatorList.size()]);
	}
	@PluginInterfaceImplMethod
	public ModelValidator[] getValidators(Plugin<?> plugin) {
		List<ModelValidator> validatorList = model.getModelValidatorList();
		ModelValidator[] validators = new ModelValidator[validatorList.size()];
		int index = 0;
		for (ModelValidator validator: validatorList) {
			if (validator instanceof ModelValidatorPluginProxy) {
				if (plugin == ((ModelValidatorPluginProxy) validator).getPlugin()) {
					validators[index++] = ((ModelValidatorPluginProxy) validator).getValidator();
				}
				else {
					validators[index++] = validator;
				}
			}
			else {
				validators[index++] = validator;
			}
		}
		return validators;
	}
	public String[] getValidatorsId() {
		Set<String> ids = model.getEnabledValidatorIds();
		return ids.toArray(new String[ids.size()]);
	}
	public void setModelValidator(ModelValidator validator) {
		model.setModelValidator(validator);
	}
	@PluginInterfaceImplMethod
	public void setModelValidator(Plugin<?> plugin, ModelValidator validator) {
		// Wraps the validator with its plugin so that getValidators(plugin) can later hand the
		// original object back to that plugin.
		model.setModelValidator(new ModelValidatorPluginProxy(plugin, validator));
	}


	public Map<Object, Object> getExtensionObjectTable() {
		return model.getExtensionObjectTable();
	}

	public Map<String, Object> getExtensionStorage() {
		return model.getExtensionStorage();
	}

	@Override
	public PMapObject[] getObjectList() {
		return wrap(model.getObjectList());
	}

	@Override
	public PMapObject[] getFlatObjectList() {
		List<PMapObject> wrapList = new ArrayList<PMapObject>();
		Iterator<? extends MapObject> it = model.getFlatObjectIterator();
		while (it.hasNext()) {
			MapObject obj = it.next();
			wrapList.add(obj.getPublicInterface());
		}
		return wrapList.toArray(new PMapObject[wrapList.size()]);
	}

	public String getRelativePath(Resource resource) throws IOException {
		return model.getRelativePath(resource);
	}


	@Override
	public void setSelectedObjects(PMapObject[] selectedObjects) {
		// Sets the list of selected objects and passes null as the single selected object.
		model.setSelectedObjects(unwrap(selectedObjects), null);
	}
	public void setSelectedObjects(PMapObject[] selectedObjects, PMapObject singleSelectedObject) {
		model.setSelectedObjects(unwrap(selectedObjects), unwrap(singleSelectedObject));
	}
	/**
	 * A null object clears the selection with an empty array; otherwise the object becomes both
	 * the only member of the selection and the single selected object.
	 */
	public void setSelectedObject(PMapObject object) {
		if (object == null) {
			setSelectedObjects(new PMapObject[0]);
		}
		else {
			setSelectedObjects(new PMapObject[]{object}, object);
		}
	}
	
	/**
	 * Returns the cached array itself, so every caller sees the same instance until the selection
	 * listener set up in the constructor clears it.
	 */
	@Override
	public PMapObject[] getSelectedObjects() {
		if (selectedObjects == null) {
			selectedObjects = wrap(model.getSelectedObjectList());
		}
		return selectedObjects;
	}
	public PMapObject getSingleSelectedObject() {
		return wrap((MapObject) model.getSingleSelectedObject());
	}
	/**
	 * Keeps the current selection list unchanged and only replaces the single selected object.
	 */
	public void setSingleSelectedObject(PMapObject object) {
		List<MapObject> selectedObjectList = model.getSelectedObjectList();;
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
	public void setFocusedHandle(Handle handle) {
		model.setFocusedHandle(handle);
	}	

	@Override
	public PMapObject addObject(PMapObject object) {
		return wrap((MapObject) model.addObject(unwrap(object)));
	}

	@Override
	public PMapObject[] addObjects(PMapObject[] objects) {
		// Passes null as the second argument to the model's addObjects and wraps the list that it
		// returns.
		return wrap(model.addObjects(Arrays.asList(unwrap(objects)), null));
	}

	@Override
	public PMapObject insertObject(int index, PMapObject object) {
		return wrap((MapObject) model.insertObject(index, unwrap(object)));
	}

	@Override
	public PMapObject insertObject(PMapObject previousObject, PMapObject object) {
		return wrap((MapObject) model.insertObject(unwrap(previousObject), unwrap(object)));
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
		// Unwraps the given public objects, has the model paste them at destPoint, and wraps the
		// list of objects that the model returns.
		java.util.List<? extends MapObject> resultObjectList = model.pasteObject(java.util.Arrays.asList(unwrap(objects)), destPoint);
		return wrap(resultObjectList);
	}

	@Override
	@Deprecated
	public boolean pasteObject(MapPoint destPoint) throws IOException {
		// Returns false without touching the clipboard when no editor is attached or when the
		// clipboard holds neither map objects nor an image.
		if (model.getMapEditor() == null) {
			return false;
		}
		InkpodClipboard clipboard = InkpodClipboard.getInstance();
		if (!clipboard.isMapObjectAvailable() && !clipboard.isImageAvailable()) {
			return false;
		}
		try {
			boolean local = false;
			MapModel clipboardModel;
			// Clipboard formats are tried in a fixed order: a live local model, then serialized
			// bytes, then a path to a serialized file. The last two are loaded through MapFileIO
			// using this model's editor configuration.
			if (clipboard.isDataFlavorAvailable(ObjectLocalTransferData.DATA_FLAVOR)) {
				clipboardModel = (MapModel) clipboard.getData(ObjectLocalTransferData.DATA_FLAVOR);
				local = true;
			}
			else if (clipboard.isDataFlavorAvailable(ObjectSerializedTransferData.DATA_FLAVOR)) {
				byte[] data = (byte[]) (byte[]) clipboard.getData(ObjectSerializedTransferData.DATA_FLAVOR);
				MapFileIO fileIO = new MapFileIO(model.getMapEditorConfiguration());
				clipboardModel = fileIO.loadClipboardData(new ByteArrayResource(data), null);
			} 
			else if (clipboard.isDataFlavorAvailable(ObjectSerializedFileTransferData.DATA_FLAVOR)) {
				String path = (String) clipboard.getData(ObjectSerializedFileTransferData.DATA_FLAVOR);
				MapFileIO fileIO = new MapFileIO(model.getMapEditorConfiguration());
				clipboardModel = fileIO.loadClipboardData(new FileResource(new File(path)), null);
			}
			else {
				return false;
			}
			List<MapObject> objectList = clipboardModel.getObjectList();
			// The list that is pasted is the result of MapObjectUtils.copy, not the clipboard
			// model's own object list.
			objectList = MapObjectUtils.copy(objectList);
			// External paths are rewritten from the clipboard model's resource to this model's
			// resource only when both resources are known; with either one null, the paths are
			// left as they are.
			if (clipboardModel.getPersistenceResource() != null && model.getPersistenceResource() != null) {
				MapModel.changeExternalPath(clipboardModel.getPersistenceResource(), model.getPersistenceResource(), objectList);
			}
			MapObject pasteObject;
			// A single object is pasted as it is; any other count, including zero, is wrapped in a
			// new GroupObject. For example, three copied objects are pasted as one group that
			// holds all three.
			if (objectList.size() == 1) {
				pasteObject = objectList.get(0);
			}
			else {
				pasteObject = new GroupObject(true);
				((GroupObject) pasteObject).setGroupList(objectList);
			}
			model.pasteObject(pasteObject, destPoint);
			// Only the clipboard models loaded here from bytes or a file are released; the local
			// model is not released by this method.
			if (!local) {
				clipboardModel.release();
			}
			// A flavor or parse failure in the steps above skips the return true and falls through
			// to return false, while an IOException propagates to the caller.
			return true;
		} catch (UnsupportedFlavorException e) {
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		}
		return false;
	}

	@Override
	public PMapObject[] duplicateObject() {
		return wrap(model.duplicateObject());
	}

	@Override
	public PMapObject duplicateObject(PMapObject object) {
		return wrap((MapObject) model.duplicateObject(unwrap(object)));
	}

	@Override
	public PMapObject[] duplicateObject(PMapObject[] objects) {
		MapObject[] unwrapObjects = unwrap(objects);
		return wrap(model.duplicateObject(Arrays.asList(unwrapObjects)));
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
	public PGroupObject groupObject() {
		return PublicInterfaceUtils.wrap(model.groupObject(), PGroupObject.class);
	}

	@Override
	public PGroupObject groupObject(PMapObject[] objects) {
		return PublicInterfaceUtils.wrap(model.groupObject(Arrays.asList(unwrap(objects))), PGroupObject.class);
	}

	@Override
	public PMapObject[] ungroupObject() {
		return PublicInterfaceUtils.wrap(model.ungroupObject(), PMapObject.class);
	}

	@Override
	public PMapObject[] ungroupObject(PGroupObject object) {
		return PublicInterfaceUtils.wrap(model.ungroupObject(unwrap(object)), PMapObject.class);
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
	@SuppressWarnings("unchecked")
	public PNodeObject createNodeObject(IObjectShapeType shapeType) {
		// A shape type whose supported object type is not NodeObject is replaced by null before
		// the model call; for example, a relation shape type passed here reaches the model as
		// null.
		ObjectShapeType<NodeObject> shapeTypeWrapper = (ObjectShapeType<NodeObject>) ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		if (shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != NodeObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createNodeObject(shapeTypeWrapper));
	}

	@Override
	public PRelationObject createRelationObject() {
		return wrap(model.createRelationObject(null, null));
	}

	@Override
	@SuppressWarnings("unchecked")
	public PRelationObject createRelationObject(IObjectShapeType shapeType) {
		// Shape types that do not support RelationObject are replaced by null, as in
		// createNodeObject; the start and end nodes are both passed as null.
		ObjectShapeType<RelationObject> shapeTypeWrapper = (ObjectShapeType<RelationObject>)ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		if (shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != RelationObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createRelationObject(shapeTypeWrapper, null, null));
	}

	@Override
	public PRelationObject createRelationObject(PNodeObject startObject, PNodeObject endObject) {
		return wrap(model.createRelationObject(unwrap(startObject), unwrap(endObject)));
	}

	@Override
	@SuppressWarnings("unchecked")
	public PRelationObject createRelationObject(IObjectShapeType shapeType, PNodeObject startObject, PNodeObject endObject) {
		// Same shape type check as above, followed by creating the relation between the two
		// unwrapped node objects.
		ObjectShapeType<RelationObject> shapeTypeWrapper = (ObjectShapeType<RelationObject>) ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
		if (shapeTypeWrapper != null && shapeTypeWrapper.getSupportObjectType() != RelationObject.class) {
			shapeTypeWrapper = null;
		}
		return wrap(model.createRelationObject(shapeTypeWrapper, unwrap(startObject), unwrap(endObject)));
	}

	@Override
	public PMapObject getObjectByID(long id) {
		return wrap((MapObject) model.getObjectByID(id));
	}

	@Override
	public PMapObject[] pointToObjects(MapPoint p) {
		List<MapObject> list = model.pointToObjectList(p);
		return wrap(list);
	}

	@Override
	public PMapObject[] pointToObjects(Point2D p) {
		List<MapObject> list = model.pointToObjectList(p);
		return wrap(list);
	}

	@Override
	public PMapObject[] intersectionObjects(Rectangle2D rect) {
		List<MapObject> list =  model.intersectionObjectList(rect);
		return wrap(list);
	}

	@Override
	public void readyAutoReshape() {
		// Prepares the model's whole top-level object list for the next autoReshape call on the
		// shared objectEditorUtil.
		objectEditorUtil.readyAutoReshape(getInnerObject().getObjectList());
	}

	@Override
	public void readyAutoReshape(PMapObject object) {
		readyAutoReshape(new MapObject[]{unwrap(object)});
	}

	@Override
	public void readyAutoReshape(PMapObject[] objects) {
		readyAutoReshape(unwrap(objects));
	}
	/**
	 * Common path for the public overloads: the unwrapped array is turned into a list for
	 * objectEditorUtil.
	 */
	private void readyAutoReshape(MapObject[] objects) {
		objectEditorUtil.readyAutoReshape(Arrays.asList(objects));
	}

	@Override
	public void autoReshape() {
		objectEditorUtil.autoReshape();
	}

	@Override
	public void edit(Runnable runnable) {
		// Runs the runnable inside one editor transaction. Any Exception is shown in an error
		// dialog that is parented to the editor component, or has no parent when no editor is
		// attached, and is not rethrown. The finally block ends the transaction even if an Error
		// escapes.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			runnable.run();
		}
		catch (Exception e) {
			MapEditor mapEditor = model.getMapEditor();
			Component c = null;
			if (mapEditor != null) {
				c = mapEditor.getEditorComponent();
			}
			DetailMessageDialog.showMessageDialog(
					c, "エラー", "アプリ内でエラーが発生しました。", JOptionPane.ERROR_MESSAGE, e);
		}
		finally {
			tx.endEdit();
		}
	}

	@Override
	public void editText(PMapObject object) {
		// Only nodes and relations can have their text edited, and only while an editor is
		// attached; any other object, or a detached model, is silently ignored.
		if (object instanceof PNodeObject || object instanceof PRelationObject) {
			MapEditor editor = model.getMapEditor();
			if (editor != null) {
				editor.editText(PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class).getInnerObject());
			}
		}
	}
	

	@Override
	public EmbeddedResource createResource(String filename) {
		return model.createResource(filename);
	}

	@Override
	public EmbeddedResource createResource(File src) {
		// Wraps the file in a FileResource and delegates to the Resource overload of the model's
		// createResource.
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
		// Returns null when no editor is attached; otherwise the editor's Graphics2D is first set
		// up with RendererUtils.initGraphics for this model, unless the editor returned null.
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return null;
		}
		Graphics2D g = mapEditor.getGraphics2D();
		if (g != null) {
			RendererUtils.initGraphics(g, model);
		}
		return g;
	}

	@Override
	public Component getEditorComponent() {
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return null;
		}
		return mapEditor.getEditorComponent();
	}

	@Override
	public void repaint() {
		// Asks the editor for a screen update instead of painting directly; nothing happens
		// without an editor.
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return;
		}
		mapEditor.requestUpdateScreen();
	}

	@Override
	public ShapeRenderingContext getRenderingContext() {
		MapEditor mapEditor = model.getMapEditor();
		if (mapEditor == null) {
			return null;
		}
		return mapEditor.getShapeRenderingContext();
	}

	
	/**
	 * Converts inner objects to their public interfaces in order, with a null list mapping to
	 * null. An element that is null is not checked and would fail on getPublicInterface.
	 */
	protected static PMapObject[] wrap(List<? extends MapObject> objectList) {
		if (objectList == null) {
			return null;
		}
		PMapObject[] wrapObjects = new PMapObject[objectList.size()];
		int index = 0;
		for (MapObject obj: objectList) {
			wrapObjects[index++] = obj.getPublicInterface();
		}
		return wrapObjects;
	}

	protected static PMapObject[] wrap(MapObject[] objects) {
		if (objects == null) {
			return null;
		}
		PMapObject[] wrapObjects = new PMapObject[objects.length];
		int index = 0;
		for (MapObject obj: objects) {
			wrapObjects[index++] = obj.getPublicInterface();
		}
		return wrapObjects;
	}

	/**
	 * The overloads for NodeObject and RelationObject follow the same null check, so that the
	 * creation methods return their typed public interfaces.
	 */
	protected static PMapObject wrap(MapObject object) {
		if (object == null) {
			return null;
		}
		return object.getPublicInterface();
	}

	protected static PNodeObject wrap(NodeObject object) {
		if (object == null) {
			return null;
		}
		return object.getPublicInterface();
	}

	protected static PRelationObject wrap(RelationObject object) {
		if (object == null) {
			return null;
		}
		return object.getPublicInterface();
	}

	/**
	 * Each element is first resolved through PluginProxyInterfaceUtils.unwrap to its
	 * PMapObjectImpl, because objects held by plugins may be proxies rather than the
	 * implementation itself. A null array gives null; a null element is not checked.
	 */
	protected static MapObject[] unwrap(PMapObject[] objects) {
		if (objects == null) {
			return null;
		}
		MapObject[] unwrapObjects = new MapObject[objects.length];
		int index = 0;
		for (PMapObject obj: objects) {
			PMapObjectImpl impl = PluginProxyInterfaceUtils.unwrap(obj, PMapObjectImpl.class);
			unwrapObjects[index++] = impl.getInnerObject();
		}
		return unwrapObjects;
	}

	/**
	 * A null object gives null; otherwise the proxy is resolved to its PMapObjectImpl and that
	 * object's inner MapObject is returned.
	 */
	protected static MapObject unwrap(PMapObject object) {
		if (object == null) {
			return null;
		}
		PMapObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class);
		return impl.getInnerObject();
	}

	/**
	 * The typed overloads resolve to the matching implementation class, so a node, relation or
	 * group passed in must unwrap to PNodeObjectImpl, PRelationObjectImpl or PGroupObjectImpl
	 * respectively.
	 */
	protected static NodeObject unwrap(PNodeObject object) {
		if (object == null) {
			return null;
		}
		PNodeObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PNodeObjectImpl.class);
		return impl.getInnerObject();
	}

	protected static RelationObject unwrap(PRelationObject object) {
		if (object == null) {
			return null;
		}
		PRelationObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PRelationObjectImpl.class);
		return impl.getInnerObject();
	}

	protected static GroupObject unwrap(PGroupObject object) {
		if (object == null) {
			return null;
		}
		PGroupObjectImpl impl = PluginProxyInterfaceUtils.unwrap(object, PGroupObjectImpl.class);
		return impl.getInnerObject();
	}

}
