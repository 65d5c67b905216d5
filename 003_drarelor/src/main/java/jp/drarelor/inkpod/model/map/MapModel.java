/*
 * Keeps the editing state of one map and routes every change to it through commands. The state
 * covers the data model, its palette, bookmark and layer edit models, the selection, the view
 * transform, the undo history and the listener lists. Commands run through execute(), which
 * applies them to the data model, hands them to any extra loggers and marks the map modified.
 * Setter calls made outside a command reach two property listeners, which fire MapEditEvents and
 * record after-the-fact PropertyChangeCommands. The selection lives in one temporary GroupObject
 * whose member list is swapped, and undo, redo and load rebuild the selection afterwards. The
 * flags initializing, renderering and autoLayouting decide which listener and modified-flag side
 * effects happen.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.DefaultMapEditorConfiguration;
import jp.drarelor.inkpod.editor.AnnotationRendererArray;
import jp.drarelor.inkpod.editor.DefaultEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorBackgroundRenderer;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditor;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ObjectEditorUtil;
import jp.drarelor.inkpod.editor.ObjectRendererFilterFactoryArray;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandExecutor;
import jp.drarelor.inkpod.model.cmd.EditCommandLogger;
import jp.drarelor.inkpod.model.cmd.EditCommandTransaction;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.impl.AbstractEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddEnabledValidatorCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkItemReference;
import jp.drarelor.inkpod.model.cmd.impl.ChangeMapObjectDepthCommand;
import jp.drarelor.inkpod.model.cmd.impl.CompositeEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.DefaultEditCommandLogger;
import jp.drarelor.inkpod.model.cmd.impl.GroupObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.MapObjectListReference;
import jp.drarelor.inkpod.model.cmd.impl.MapObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.ObjectListModelReference;
import jp.drarelor.inkpod.model.cmd.impl.ObjectShapeReference;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveBookmarkItemCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveEnabledValidatorCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveObjectPreCommand;
import jp.drarelor.inkpod.model.cmd.impl.UnGroupObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.UnGroupObjectCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.UnGroupObjectPostCommandBuilder;
import jp.drarelor.inkpod.model.map.event.MapEditEvent;
import jp.drarelor.inkpod.model.map.event.MapEditListener;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionEvent;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionListener;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEvent;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListListener;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListSubPaletteEditModel;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospector;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.FilePathPropertyEditor;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.impl.PMapModelImpl;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.IRoundrectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.PRoundrectShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;
import jp.drarelor.inkpod.pi.shape.ScalingType;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * Host of the public PMapModel view and the single entry point the editor uses for selection,
 * commands, alignment, paste, grouping and search on one map.
 */
public class MapModel implements PublicInterfaceHost<PMapModel> {
	/**
	 * Starts from the default configuration; setMapEditorConfiguration also pushes the new
	 * configuration's shape type table into the data model.
	 */
	private MapEditorConfiguration mapEditorConfiguration = new DefaultMapEditorConfiguration();
	
	private EditorViewConfiguration viewConfiguration = new DefaultEditorScreenConfiguration(this);
	
	/**
	 * Stays null until setMapEditor is called; createNodeObject, createRelationObject and the
	 * rendering policy listener check it before using editor defaults.
	 */
	private MapEditor mapEditor = null;
	/**
	 * Created in the constructor by createMapDataModel; the listeners and edit models wired in the
	 * constructor and init are bound to this first instance, and setDataModel only swaps the
	 * reference.
	 */
	private MapDataModel dataModel;
	
	private ObjectShapePaletteEditModel stylePaletteModel;
	private ObjectShapePaletteEditModel nodeStylePaletteModel;
	private ObjectShapePaletteEditModel relationStylePaletteModel;
	private ObjectShapePaletteEditModel templatePaletteModel;
	private ObjectShapePaletteGroupListEditModel nodeStylePaletteGroupListEditModel;
	private ObjectShapePaletteGroupListEditModel relationStylePaletteGroupListEditModel;
	
	/**
	 * Cache of sub-palette edit models keyed by palette, filled lazily by getPaletteEditModel and
	 * pruned by paletteGroupListListener when a palette leaves its group list.
	 */
	private Map<ObjectShapePalette, ObjectShapePaletteEditModel> paletteEditModelTable = new HashMap<ObjectShapePalette, ObjectShapePaletteEditModel>();	
	
	private BookmarkEditModel bookmarkEditModel;
	private MapLayerEditModel layerEditModel;
	
	/**
	 * User extension data; copyFromModel and exportExtensionStorage pass it through copyMap, so
	 * only String keys with String, List or Map values survive a copy.
	 */
	private Map<String, Object> extensionStorage = new HashMap<String, Object>();
	/**
	 * Cleared together with extensionStorage by clear and copyFromModel but never copied between
	 * models.
	 */
	private Map<Object, Object> extensionObjectTable = new HashMap<Object, Object>();
	
	/**
	 * Temporary GroupObject whose member list holds the selected top-level objects in root-list
	 * order; the instance is created once in init and only its list is replaced.
	 */
	private GroupObject selectedObject;
	
	/**
	 * The one object whose handle is marked as single-selected and focused; setSelectedObjectList
	 * lets it be a child inside a selected group, not only a top-level object.
	 */
	private MapObject singleSelectedObject = null;
	/**
	 * Handle currently given focus by updateFocusedHandle or setFocusedHandle; it may be a
	 * focusable child handle rather than the object's own handle.
	 */
	private Handle focusedHandle;
	private Handle currentHandle;
	
	/**
	 * Both fields hold the same DefaultEditCommandLogger built in init, seen as a logger for
	 * history and transactions and as an executor for execute, undo, redo and isExecuting.
	 */
	private EditCommandLogger defaultEditCommandLogger;
	private EditCommandExecutor defaultEditCommandExecutor;
	
	/**
	 * Extra loggers; execute and logCommand push every command to each of them after the default
	 * executor or logger has handled it.
	 */
	private List<EditCommandLogger> editCommandLoggerList = new ArrayList<EditCommandLogger>();
	
	private Resource persistenceResource;
	
	/**
	 * scale, offsetX and offsetY together define viewTransform as screen = map * scale + offset;
	 * with scale 2 and offsetX 100, map x 50 lands at screen x 200.
	 */
	private double scale = 1.0;
	private long offsetX = 0;
	private long offsetY = 0;
	
	/**
	 * Rebuilt in place by every offset or scale setter, so a reference from getViewTransform
	 * always reflects the current view.
	 */
	private AffineTransform viewTransform = new AffineTransform();
	
	/**
	 * modified is recomputed by undo and redo by comparing the logger's last command with
	 * savedLastCommand, the command that was last when the map was marked unmodified.
	 */
	private boolean modified;
	/**
	 * lastSearchWord and lastFoundObject let incSearch resume after the previous hit when the same
	 * word is searched again.
	 */
	private String lastSearchWord;
	private MapObject lastFoundObject = null;
	
	private boolean gridVisible = false;
	/**
	 * Grid spacing, starting at 1; only stored here and announced through a property change.
	 */
	private int gridSize = 1;
	private RendererPolicies rendererPolicies = new RendererPolicies();
	private AnnotationRendererArray annotationRendererArray = new AnnotationRendererArray();
	private AnnotationRendererArray cursorAnnotationRendererArray = new AnnotationRendererArray();
	private ObjectRendererFilterFactoryArray rendererFilterFactoryArray = new ObjectRendererFilterFactoryArray();
	/**
	 * Replaced by a new array on each add, so an array returned earlier by
	 * getEditorBackgroundRenderers keeps its old contents.
	 */
	private EditorBackgroundRenderer[] editorBackgroundRenderers = new EditorBackgroundRenderer[0];
	
	private boolean editable = true;
	private boolean enableHistory = true;
	/**
	 * While true, setModified returns at once and beginRenderering is ignored; copyFromModel, undo
	 * and redo set it around their bulk changes.
	 */
	private boolean initializing = false;
	/**
	 * While true, the object listener drops every event and the shape listener drops all but
	 * "bounds" events.
	 */
	private boolean renderering = false;
	/**
	 * While true, property changes made during a running command are still logged, and the
	 * listeners skip stamping update user and time on the object.
	 */
	private boolean autoLayouting = false;
	/**
	 * Only stored here; pasteObject clears it while its add commands run and sets it back to true
	 * afterwards.
	 */
	private boolean enableAutoLayout = true;
	
	/**
	 * Cleared by every offset setter, so a remembered paste location only counts while the view
	 * has not scrolled.
	 */
	private MapPoint lastPastLocation = null;
	private EditCommand savedLastCommand = null;
	
	/**
	 * Scratch set that getDependentShapes fills inside mergeDependenceObjects; it is cleared after
	 * each object there and whenever an object leaves the selection.
	 */
	private Set<PObjectShape> selectionGroupShapes = new HashSet<PObjectShape>();
	private EventListenerList listenerList = new EventListenerList();
	
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Turns data-object property changes into PROPERTY_CHANGED events and, when no command is
	 * running, into stamped update info plus an AFTER-status PropertyChangeCommand in the history.
	 */
	private PropertyChangeListener objectPropertyChangeListener = new PropertyChangeListener() {
		// Set while notifyUpdated runs, because that executes updateUser and updateTime commands
		// whose own property events would re-enter this listener; those nested events return at
		// once.
		private boolean reentry = false;
		/*
		 * (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (reentry) {
				return;
			}
			if (MapModel.this.isRendering()) {
				// √原因を調査すること
				return;
			}
			
			String propertyName = evt.getPropertyName();
			// Bookmark order changes are dropped completely: no event is fired and nothing is
			// logged.
			if ("bookmarkOrder".equals(propertyName)) {
				// ブックマークの順序変更
				// √ObjectListReferenceがサポートされた場合は対応すること
				return;
			}
			
			// Assumes only MapObjects register this listener, since the event source is cast
			// without a check.
			MapObject object = (MapObject)evt.getSource();
			// The event is fired even while a command executes; only the stamping and logging
			// below depend on the executor state.
			notifyPropertiesChanged(object, evt);
			// Logging happens for plain setter calls outside any command, or during auto layout;
			// changes made while a command runs are not logged here.
			if (!defaultEditCommandExecutor.isExecuting() || autoLayouting) {
				if (!autoLayouting) {
					reentry = true;
					try {
						// Changes of the endpoints or of updateTime itself do not stamp the object
						// with the current user and time.
						if (!("startObject".equals(propertyName) || 
							  "endObject".equals(propertyName) ||
							  "updateTime".equals(propertyName))) {
							notifyUpdated(object);
						}
					} finally {
						reentry = false;
					}
				}
			
				// Values are wrapped so the logged command holds id references instead of live
				// MapObjects.
				Object oldValue = wrapValue(evt.getOldValue());
				Object newValue = wrapValue(evt.getNewValue());
				// Status.AFTER marks a change that has already been applied, so both the old and
				// the new value are handed over.
				logCommand(new PropertyChangeCommand(new MapObjectReference(object.getId()), propertyName, oldValue, newValue, AbstractEditCommand.Status.AFTER));
			}
		}
		
		// Replaces a MapObject with a MapObjectReference by id; an ObjectShape that is in editing
		// state has its editing cancelled and is returned as it is.
		private Object wrapValue(Object value) {
			if (value != null) {
				if (value instanceof MapObject) {
					value = new MapObjectReference(((MapObject)value).getId());
				}
				if (value instanceof ObjectShape && ((ObjectShape)value).isEditingShape()) {
					((ObjectShape)value).cancelEditingShape();
				}
				//TODO 他に必要？
			}
			return value;
		}
	};
	
	/**
	 * Turns shape property changes into SHAPE_PROPERTY_CHANGED events and, outside commands, into
	 * logged PropertyChangeCommands that target the shape through its object's reference.
	 */
	private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
		/*
		 * (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			// "bounds" changes still pass while rendering, so their events are fired even during a
			// paint.
			if (MapModel.this.isRendering() && !("bounds".equals(propertyName))) {
				// √原因を調査すること
				return;
			}
			
			ObjectShape objectShape = (ObjectShape)evt.getSource();
			MapObject object = objectShape.getMapObject();
			// 7: シェイプのプロパティ変更
			fireMapEditEvent(new MapEditEvent(MapModel.this, MapEditEvent.SHAPE_PROPERTY_CHANGED, object, evt));
			// "bounds" changes only produce the event; they never stamp the object and never reach
			// the history.
			if (!defaultEditCommandExecutor.isExecuting() || autoLayouting) {
				if (!"bounds".equals(propertyName)) {
					if (!autoLayouting) {
						notifyUpdated(object);
					}
					Object oldValue = wrapValue(evt.getOldValue());
					Object newValue = wrapValue(evt.getNewValue());
					logCommand(new PropertyChangeCommand(new ObjectShapeReference(new MapObjectReference(object.getId())), propertyName, oldValue, newValue, AbstractEditCommand.Status.AFTER));
				}
			}
		}
		
		// Unlike the object listener's version, an EmbeddedResource value is replaced by a clone
		// rather than the instance the shape holds.
		private Object wrapValue(Object value) {
			if (value != null) {
				if (value instanceof MapObject) {
					value = new MapObjectReference(((MapObject)value).getId());
				} else if (value instanceof EmbeddedResource) {
					value = ((EmbeddedResource)value).clone();
				}
				//TODO 他に必要？
			}
			return value;
		}
	};
	
	/**
	 * Reacts only to removals, dropping the cached edit model of the removed palette so the table
	 * does not keep it.
	 */
	private final ObjectShapePaletteGroupListListener paletteGroupListListener = new ObjectShapePaletteGroupListListener() {
		
		public void paletteAppended(ObjectShapePaletteGroupListEvent event) {
		}
		
		public void paletteRemoved(ObjectShapePaletteGroupListEvent event) {
			paletteEditModelTable.remove(event.getPalette());
		}
	};
	
	/**
	 * Order matters: the data model must exist before its shape type table, listeners and palette
	 * group lists are wired, and init builds edit models that read from it.
	 */
	public MapModel() {
		dataModel = createMapDataModel();
		dataModel.setObjectShapeTypeTable(mapEditorConfiguration.getObjectShapeTypeTable());
		dataModel.getObjectMapModel().addObjectPropertyChangeListener(objectPropertyChangeListener);
		dataModel.getObjectMapModel().addShapePropertyChangeListener(shapePropertyChangeListener);
		
		// Only the palette group lists present at construction get the removal listener.
		for (ObjectShapePaletteGroupList paletteGroupList : dataModel.getPaletteGroupLists()) {
			paletteGroupList.addObjectShapePaletteGroupListListener(paletteGroupListListener);
		}
		init();
	}
	
	/**
	 * Builds the named palette and group-list edit models, bookmark and layer edit models, the
	 * temporary selection group and the shared command logger, then ties repaints to rendering
	 * policy changes.
	 */
	private void init() {
		this.stylePaletteModel = createObjectShapePaletteEditModel("style");
		this.nodeStylePaletteModel = createObjectShapePaletteEditModel("nodeStyle");
		this.relationStylePaletteModel = createObjectShapePaletteEditModel("relationStyle");
		this.templatePaletteModel = createObjectShapePaletteEditModel("template");
		
		this.nodeStylePaletteGroupListEditModel = createObjectShapePaletteGroupListEditModel("nodeStyle");
		this.relationStylePaletteGroupListEditModel = createObjectShapePaletteGroupListEditModel("relationStyle");
		
		this.bookmarkEditModel = createBookmarkEditModel();
		this.layerEditModel = createLayerEditModel();
		
		// The flag true makes this a temporary group, the case that selection, paste, remove and
		// move code expands into its members.
		this.selectedObject = new GroupObject(true);
		this.selectedObject.setOwner(dataModel.getObjectMapModel());
		// One instance serves as both executor and logger, so what the executor runs and what the
		// logger records stay in one history.
		DefaultEditCommandLogger editCommandLogger = createDefaultEditCommandLogger();
		this.defaultEditCommandExecutor = editCommandLogger;
		this.defaultEditCommandLogger = editCommandLogger;
		// レンダリングポリシーが変更された時の処理
		PropertyChangeListener renderingPoliciesChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				MapEditor editor = getMapEditor();
				if (editor != null) {
					editor.requestUpdateScreen();
				}
			}
		};
		rendererPolicies.addPropertyChangeListener(BasicRendererPolicies.KEY_ANTI_ALIASING.getName(), renderingPoliciesChangeListener);
		rendererPolicies.addPropertyChangeListener(BasicRendererPolicies.KEY_TYPE_VISIBLE.getName(), renderingPoliciesChangeListener);
	}
	
	/**
	 * Factory hooks that subclasses can override to supply their own data model, logger and edit
	 * models; they run from the constructor and init.
	 */
	protected MapDataModel createMapDataModel() {
		return new DefaultMapDataModel(this);
	}
	
	protected DefaultEditCommandLogger createDefaultEditCommandLogger() {
		return new DefaultEditCommandLogger();
	}
	
	protected ObjectShapePaletteEditModel createObjectShapePaletteEditModel(String paletteName) {
		return new ObjectShapePaletteEditModel(this, dataModel.getShapePalette(paletteName));
	}
	
	/**
	 * Builds the edit model for one palette inside a group list, as opposed to the named top-level
	 * palettes of the overload above.
	 */
	protected ObjectShapePaletteEditModel createObjectShapePaletteEditModel(ObjectShapePaletteGroupList paletteGroupList, ObjectShapePalette palette) {
		return new ObjectShapePaletteGroupListSubPaletteEditModel(this, paletteGroupList, palette);
	}
	
	protected ObjectShapePaletteGroupListEditModel createObjectShapePaletteGroupListEditModel(String paletteGroupListName) {
		return new ObjectShapePaletteGroupListEditModel(this, dataModel.getPaletteGroupList(paletteGroupListName));
	}
	
	protected BookmarkEditModel createBookmarkEditModel() {
		return new BookmarkEditModel(this, dataModel.getBookmarkModel());
	}
	
	protected MapLayerEditModel createLayerEditModel() {
		return new MapLayerEditModel(this, dataModel.getLayerModel());
	}
	
	public void setDataModel(MapDataModel dataModel) {
		this.dataModel = dataModel;
	}
	public MapDataModel getDataModel() {
		return dataModel;
	}
	
	public NetworkMap getNetworkMap() {
		return dataModel.getObjectMapModel().getNetworkMap();
	}
	
	private PMapModel publicInterface = null;
	/**
	 * Built on first request and then reused, so every caller gets the same PMapModel instance.
	 */
	public PMapModel getPublicInterface() {
		if (publicInterface == null) {
			publicInterface = new PMapModelImpl(this);
		}
		return publicInterface;
	}
	
	/**
	 * @return Returns the stylePaletteModel.
	 */
	public ObjectShapePaletteEditModel getStylePaletteModel() {
		return stylePaletteModel;
	}
	
	/**
	 * @return Returns the nodeStylePaletteModel.
	 */
	public ObjectShapePaletteEditModel getNodeStylePaletteModel() {
		return nodeStylePaletteModel;
	}
	
	/**
	 * @return Returns the relationStylePaletteModel.
	 */
	public ObjectShapePaletteEditModel getRelationStylePaletteModel() {
		return relationStylePaletteModel;
	}
	
	/**
	 * @return Returns the templatePaletteModel.
	 */
	public ObjectShapePaletteEditModel getTemplatePaletteModel() {
		return templatePaletteModel;
	}
	
	/**
	 * @return Returns the nodeStylePaletteGroupListEditModel.
	 */
	public ObjectShapePaletteGroupListEditModel getNodeStylePaletteGroupListEditModel() {
		return nodeStylePaletteGroupListEditModel;
	}
	
	/**
	 * @return Returns the relationStylePaletteGroupListEditModel.
	 */
	public ObjectShapePaletteGroupListEditModel getRelationStylePaletteGroupListEditModel() {
		return relationStylePaletteGroupListEditModel;
	}
	
	/**
	 * @param id
	 * @return パレットが存在しない場合はnullを返す
	 */
	public ObjectShapePaletteEditModel getNodeStylePaletteModel(long id) {
		// Looks the palette up by id in the identifier table of the "nodeStyle" group list, then
		// hands out the cached or newly built edit model for it.
		ObjectShapePaletteGroupList paletteGroupList = dataModel.getPaletteGroupList("nodeStyle");
		ObjectShapePalette palette = (ObjectShapePalette)paletteGroupList.getIdentifierTable().getObject(id);
		if (palette == null) {
			return null;
		}
		
		return getPaletteEditModel(paletteGroupList, palette);
	}
	
	/**
	 * @param id
	 * @return パレットが存在しない場合はnullを返す
	 */
	public ObjectShapePaletteEditModel getRelationStylePaletteModel(long id) {
		// Same lookup as the node-style variant, against the "relationStyle" group list.
		ObjectShapePaletteGroupList paletteGroupList = dataModel.getPaletteGroupList("relationStyle");
		ObjectShapePalette palette = (ObjectShapePalette)paletteGroupList.getIdentifierTable().getObject(id);
		if (palette == null) {
			return null;
		}
		
		return getPaletteEditModel(paletteGroupList, palette);
	}
	
	/**
	 * Returns the cached edit model for the palette; the group list is only used the first time,
	 * when the model is created and stored.
	 */
	public ObjectShapePaletteEditModel getPaletteEditModel(ObjectShapePaletteGroupList paletteGroupList, ObjectShapePalette palette) {
		ObjectShapePaletteEditModel editModel = paletteEditModelTable.get(palette);
		if (editModel == null) {
			editModel = createObjectShapePaletteEditModel(paletteGroupList, palette);
			paletteEditModelTable.put(palette, editModel);
		}
		return editModel;
	}
	
	/**
	 * @return Returns the bookmarkEditModel.
	 */
	public BookmarkEditModel getBookmarkEditModel() {
		return bookmarkEditModel;
	}
	
	public MapLayerEditModel getLayerEditModel() {
		return layerEditModel;
	}
	
	public void setMapEditor(MapEditor mapEditor) {
		this.mapEditor = mapEditor;
	}

	public MapEditor getMapEditor() {
		return mapEditor;
	}

	public MapEditorConfiguration getMapEditorConfiguration() {
		return mapEditorConfiguration;
	}
	
	public void setMapEditorConfiguration(MapEditorConfiguration configuration) {
		// The shape type table is pushed into the data model before the field is replaced.
		dataModel.setObjectShapeTypeTable(configuration.getObjectShapeTypeTable());
		this.mapEditorConfiguration = configuration;
	}
	
	public EditorViewConfiguration getViewConfiguration() {
		return viewConfiguration;
	}

	public void setViewConfiguration(EditorViewConfiguration viewConfiguration) {
		this.viewConfiguration = viewConfiguration;
	}

	public void addAnnotationRenderer(AnnotationRenderer annotationRenderer) {
		annotationRendererArray.addAnnotationRenderer(annotationRenderer);
	}

	public void removeAnnotationRenderer(AnnotationRenderer annotationRenderer) {
		annotationRendererArray.removeAnnotationRenderer(annotationRenderer);
	}

	public void setAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {
		annotationRendererArray.setAnnotationRenderers(annotationRenderers);
	}

	public AnnotationRenderer[] getAnnotationRenderers() {
		return annotationRendererArray.getAnnotationRenderers();
	}

	public void addCursorAnnotationRenderer(AnnotationRenderer annotationRenderer) {
		cursorAnnotationRendererArray.addAnnotationRenderer(annotationRenderer);
	}

	public void removeCursorAnnotationRenderer(AnnotationRenderer annotationRenderer) {
		cursorAnnotationRendererArray.removeAnnotationRenderer(annotationRenderer);
	}

	public void setCursorAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {
		cursorAnnotationRendererArray.setAnnotationRenderers(annotationRenderers);
	}

	/**
	 * @return Returns the cursorAnnotationRenderers.
	 */
	public AnnotationRenderer[] getCursorAnnotationRenderers() {
		return cursorAnnotationRendererArray.getAnnotationRenderers();
	}

	public void addRendererFilterFactory(ObjectRendererFilterFactory filterFactory) {
		rendererFilterFactoryArray.addFilterFactory(filterFactory);
	}

	public void removeRendererFilterFactory(ObjectRendererFilterFactory filterFactory) {
		rendererFilterFactoryArray.removeFilterFactory(filterFactory);
	}

	public void setRendererFilterFactories(ObjectRendererFilterFactory[] filterFactories) {
		rendererFilterFactoryArray.setFilterFactories(filterFactories);
	}

	public ObjectRendererFilterFactory[] getRendererFilterFactories() {
		return rendererFilterFactoryArray.getFilterFactories();
	}

	public void addEditorBackgroundRenderer(EditorBackgroundRenderer backgroundRenderer) {
		// Copies the array into a list, appends and converts back, so the stored array grows by
		// one per call.
		List<EditorBackgroundRenderer> list = new ArrayList<EditorBackgroundRenderer>(Arrays.asList(editorBackgroundRenderers));
		list.add(backgroundRenderer);
		editorBackgroundRenderers = list.toArray(new EditorBackgroundRenderer[list.size()]);
	}

	public EditorBackgroundRenderer[] getEditorBackgroundRenderers() {
		return editorBackgroundRenderers;
	}

	public void addMapEditEventListener(MapEditListener listener) {
		listenerList.add(MapEditListener.class, listener);
	}
	
	public void removeMapEditEventListener(MapEditListener listener) {
		listenerList.remove(MapEditListener.class, listener);
	}

	/**
	 * Dispatches on the event type to the matching listener method; a type that is not listed
	 * reaches no listener.
	 */
	protected void fireMapEditEvent(MapEditEvent event) {
		MapEditListener[] listeners = listenerList.getListeners(MapEditListener.class);
		for (int i = 0; i < listeners.length; i++) {
			switch (event.getEvent()) {
				case MapEditEvent.ADD: listeners[i].objectAdded(event); break;
				case MapEditEvent.DUPLICATE: listeners[i].objectDuplicated(event); break;
				case MapEditEvent.PRE_REMOVE: listeners[i].preObjectRemoved(event); break;
				case MapEditEvent.REMOVE: listeners[i].objectRemoved(event); break;
				case MapEditEvent.PASTE: listeners[i].objectPasted(event); break;
				case MapEditEvent.PROPERTY_CHANGED: listeners[i].objectPropertyChanged(event); break;
				case MapEditEvent.SHAPE_PROPERTY_CHANGED: listeners[i].shapePropertyChanged(event); break;
				case MapEditEvent.GROUP: listeners[i].objectGrouped(event); break;
				case MapEditEvent.UNGROUP: listeners[i].objectUngrouped(event); break;
				case MapEditEvent.DEPTH_CHANGED: listeners[i].objectDepthChanged(event); break;
				case MapEditEvent.UNDO: listeners[i].undid(event); break;
				case MapEditEvent.REDO: listeners[i].redid(event); break;
				case MapEditEvent.RESTRUCTURED: listeners[i].mapRestructured(event); break;
			}
		}
	}

	public void addObjectSelectionListener(ObjectSelectionListener listener) {
		listenerList.add(ObjectSelectionListener.class, listener);
	}

	public void removeObjectSelectionListener(ObjectSelectionListener listener) {
		listenerList.remove(ObjectSelectionListener.class, listener);
	}

	protected void fireObjectSelectionEvent(ObjectSelectionEvent event) {
		ObjectSelectionListener[] listeners = listenerList.getListeners(ObjectSelectionListener.class);
		for (ObjectSelectionListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	public void tabFocusLost() {
	}

	public void tabFocusGained() {
	}

	/**
	 * Resets view and extension state, then replaces the object list with an empty one, which also
	 * clears selection and history, resets modified and fires RESTRUCTURED; the id table is
	 * cleared last.
	 */
	public void clear() {
		getRendererPolicies().clear();
		extensionObjectTable.clear();
		extensionStorage.clear();
		setOffset(0, 0);
		setScale(1.0);
		setObjectList(new ArrayList<MapObject>());
		dataModel.getObjectMapModel().getIdentifierTable().clear();
	}

	public boolean isLoadable() {
		return dataModel.isLoadable();
	}

	/**
	 * Loads another model's state into this one while initializing suppresses modified changes;
	 * with a null model it only clears policies and extension data, and in every case it then
	 * clears selection and history and marks the map unmodified.
	 */
	public void copyFromModel(MapModel model) {
		if (!isLoadable()) {
			throw new UnsupportedOperationException("unsupported operation : copyFromModel");
		}
		
		initializing = true;
		
		getRendererPolicies().clear();
		extensionObjectTable.clear();
		extensionStorage.clear();
		if (model != null) {
			setPersistenceResource(model.getPersistenceResource());
			setCreatorUser(model.getCreatorUser());
			setUpdateUser(model.getUpdateUser());
			
			setScale(model.getScale());
			setGridVisible(model.isGridVisible());
			setGridSize(model.getGridSize());
			setOffset(model.getOffsetX(), model.getOffsetY());
			
			getRendererPolicies().putAll(model.getRendererPolicies());
			// Swapping the configuration also replaces the data model's shape type table before
			// the data model contents are copied.
			setMapEditorConfiguration(model.getMapEditorConfiguration());
			
			// false means nested maps are copied into HashMaps.
			copyMap(model.getExtensionStorage(), extensionStorage, false);
			dataModel.copy(model.getDataModel());
		}
		
		initializing = false;
		
		setSelectedObject((MapObject)null);
		clearHistroy();
		
		// Runs after initializing is reset, so it takes effect and records the current last
		// command as the save point.
		setModified(false);

		if (getMapEditor() != null) {
			getMapEditor().requestUpdateScreen();
		}
	}
	
	/**
	 * ユーザ用の拡張データを destMap にコピーする
	 */
	public void exportExtensionStorage(Map<String, Object> destMap) {
		// When the destination is a SortedMap, nested maps are copied into TreeMaps as well, so
		// the whole exported tree is key-ordered.
		copyMap(extensionStorage, destMap, destMap instanceof SortedMap);
	}
	
	/**
	 * Deep-copies a String-keyed tree of Strings, Lists and Maps; any other key or value type is
	 * dropped, so {"a":"x","b":5,"c":["y"]} copies as {"a":"x","c":["y"]}.
	 */
	protected static void copyMap(Map<String, Object> srcMap, Map<String, Object> dstMap, boolean sortedmap) {
		Iterator it = srcMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (key instanceof String) {
				if (value instanceof String) {
					dstMap.put((String)key, value);
				} else if (value instanceof List) {
					List newList = new ArrayList();
					exportList((List)value, newList, sortedmap);
					dstMap.put((String)key, newList);
				} else if (value instanceof Map) {
					Map newMap;
					if (sortedmap) {
						newMap = (Map)new TreeMap();
					} else {
						newMap = (Map)new HashMap();
					}
					copyMap((Map)value, newMap, sortedmap);
					dstMap.put((String)key, newMap);
				}
			}
		}
	}
	
	/**
	 * Applies the copyMap rules to list elements, keeping their order and dropping elements that
	 * are not String, List or Map.
	 */
	protected static void exportList(List<Object> srcList, List<Object> dstList, boolean sortedmap) {
		Iterator it = srcList.iterator();
		while (it.hasNext()) {
			Object item = it.next();
			if (item instanceof String) {
				dstList.add(item);
			} else if (item instanceof List) {
				List newList = (List)new ArrayList();
				exportList((List)item, newList, sortedmap);
				dstList.add(newList);
			} else if (item instanceof Map) {
				Map newMap;
				if (sortedmap) {
					newMap = (Map)new TreeMap();
				} else {
					newMap = (Map)new HashMap();
				}
				copyMap((Map)item, newMap, sortedmap);
				dstList.add(newMap);
			}
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		boolean oldValue = this.editable;
		this.editable = editable;
		
		// PropertyChangeSupport fires nothing when old and new values are equal, so setting the
		// same value is silent.
		propertyChangeSupport.firePropertyChange("editable", oldValue, editable);
		//TODO 実装
	}

	/**
	 * 内部状態の正常異常を判定する機能を開発すること
	 */
	public void beginRenderering() {
		// A render that starts while the model is initializing does not set the rendering flag, so
		// the listeners keep handling events.
		if (initializing) return;
		renderering = true;
	}

	public boolean isRendering() {
		return renderering;
	}

	public void endRengering() {
		renderering = false;
	}

	public long getOffsetX() {
		return offsetX;
	}
	
	/**
	 * Rebuilds the transform with the current scale and fires offsetX and offsetY events
	 * separately, each only when that value changed.
	 */
	public void setOffset(long offsetX, long offsetY) {
		long oldOffsetX = this.offsetX;
		long oldOffsetY = this.offsetY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		lastPastLocation = null;
		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);
		
		propertyChangeSupport.firePropertyChange("offsetX", oldOffsetX, this.offsetX);
		propertyChangeSupport.firePropertyChange("offsetY", oldOffsetY, this.offsetY);
	}

	/**
	 * @return 左上に相当するマップ座標を返す
	 */
	public MapPoint getLeftTopMapPoint() {
		// Inverts the view transform at screen (0,0): with offset (-200,-100) and scale 2 the
		// result is map (100,50); the long cast truncates toward zero.
		double scale = getScale();
		long offsetX = getOffsetX();
		long offsetY = getOffsetY();
		return new MapPoint((long)(-offsetX / scale), (long)(-offsetY / scale));
	}
	
	public void setLeftTopMapPoint(MapPoint point) {
		double scale = getScale();
		// Inverse of getLeftTopMapPoint: map point (100,50) at scale 2 gives offset (-200,-100);
		// the products are truncated to int before widening to long.
		setOffset((int)(-point.x * scale), (int)(-point.y * scale));
	}
	
	public Point2D getLeftTopPoint() {
		double scale = getScale();
		long offsetX = getOffsetX();
		long offsetY = getOffsetY();
		// Same as getLeftTopMapPoint but without truncation, so fractional map coordinates are
		// kept.
		return new Point2D.Double(-offsetX / scale, -offsetY / scale);
	}
	
	public void setLeftTopPoint(Point2D point) {
		double scale = getScale();
		setOffset((int)(-point.getX() * scale), (int)(-point.getY() * scale));
	}

	public void setOffsetX(long offsetX) {
		long oldOffsetX = this.offsetX;
		this.offsetX = offsetX;
		lastPastLocation = null;
		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);
		
		propertyChangeSupport.firePropertyChange("offsetX", oldOffsetX, this.offsetX);
	}

	public long getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(long offsetY) {
		long oldOffsetY = this.offsetY;
		this.offsetY = offsetY;
		lastPastLocation = null;
		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);
		
		propertyChangeSupport.firePropertyChange("offsetY", oldOffsetY, this.offsetY);
	}
	
	public MapPoint getOffset() {
		return getOffset(new MapPoint());
	}
	
	/** [OUTPUT] */
	public MapPoint getOffset(MapPoint point) {
		// Fills the caller's point and returns it, so callers can reuse one instance.
		point.x = offsetX;
		point.y = offsetY;
		return point;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Offsets are kept, so map point (0,0) stays at the same screen position while everything else
	 * scales around it.
	 */
	public void setScale(double scale) {
		double oldValue = this.scale;
		this.scale = scale;
		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);
		
		propertyChangeSupport.firePropertyChange("scale", oldValue, scale);
	}
	
	/**
	 * The live instance, mutated in place by every scale or offset setter.
	 */
	public AffineTransform getViewTransform() {
		return viewTransform;
	}

	public String getCreatorUser() {
		return dataModel.getCreatorUser();
	}

	public void setCreatorUser(String createUser) {
		dataModel.setCreatorUser(createUser);
	}

	public String getUpdateUser() {
		return dataModel.getUpdateUser();
	}

	public void setUpdateUser(String updateUser) {
		dataModel.setUpdateUser(updateUser);
	}

	public long getLastId() {
		return dataModel.getObjectMapModel().getIdentifierTable().getLastId();
	}

	public void setLastId(long lastId) {
		dataModel.getObjectMapModel().getIdentifierTable().setLastId(lastId);
	}

	/**
	 * Reads the executor's log flag; the enableHistory field is not consulted.
	 */
	public boolean isEnableHistory() {
		return defaultEditCommandExecutor.isLogEnabled();
	}

	public void setEnableHistory(boolean enableHistory) {
		boolean oldValue = isEnableHistory();
		if (oldValue != enableHistory) {
			defaultEditCommandExecutor.setLogEnabled(enableHistory);
			propertyChangeSupport.firePropertyChange("enableHistory", oldValue, enableHistory);
		}
	}

	/**
	 * Refuses all commands while the model is not editable and returns null, which the add and
	 * insert methods check for; otherwise runs the command on the data model, passes it to the
	 * extra loggers, marks the map modified and disposes the command.
	 */
	public <C extends EditCommand<R>, R extends CommandResult> R execute(C command) {
		if (!isEditable()) {
			return null;
		}
		
		R result = defaultEditCommandExecutor.execute(command, dataModel);
		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.push(command);
		}
		setModified(true);
		
		command.dispose();
		
		return result;
	}
	
	/**
	 * Records a change that was applied directly: outside any command it goes to the default
	 * logger and extra loggers; during a command it is dropped unless auto layout runs, in which
	 * case only the extra loggers receive it.
	 */
	public void logCommand(EditCommand command) {
		if (defaultEditCommandExecutor.isExecuting() && !autoLayouting) {
			return;
		}
		
		if (!defaultEditCommandExecutor.isExecuting()) {
			defaultEditCommandLogger.push(command);
		}
		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.push(command);
		}
		setModified(true);
		
		command.dispose();
	}
	
	public EditCommandLogger getDefaultEditCommandLogger() {
		return defaultEditCommandLogger;
	}
	
	public EditCommandExecutor getDefaultEditCommandExecutor() {
		return defaultEditCommandExecutor;
	}
	
	public void addEditCommandLogger(EditCommandLogger logger) {
		editCommandLoggerList.add(logger);
	}
	
	public void removeEditCommandLogger(EditCommandLogger logger) {
		editCommandLoggerList.remove(logger);
	}
	
	/**
	 * Delegates to the default logger; getTransaction returns what this began until it ends.
	 */
	public EditCommandTransaction beginTransaction() {
		return defaultEditCommandLogger.begin();
	}
	
	/**
	 * @return 現在のトランザクションを返す。トランザクションが開始されていない場合はnullを返す
	 */
	public EditCommandTransaction getTransaction() {
		return defaultEditCommandLogger.getTransaction();
	}
	
	public void edit(MapObject target, Runnable editAction) {
		edit(Collections.singletonList(target), editAction);
	}
	
	/**
	 * Runs editAction between ObjectEditorUtil preparation of the targets and the end of an
	 * EditorTransaction; both are closed in finally, the editor util before the transaction, even
	 * when the action throws.
	 */
	public void edit(List<MapObject> targets, Runnable editAction) {
		EditorTransaction tx = EditorTransaction.begin(this);
		ObjectEditorUtil editorUtil = new ObjectEditorUtil();
		editorUtil.readyStartEdit(targets);
		try {
			editAction.run();
		} finally {
			editorUtil.endEdit();
			tx.endEdit();
		}
	}
	
	public void refresh() {
		// The flag true makes the flattener visit group objects too, so their renderers are
		// flushed as well.
		for (MapObject object : new ObjectListFlattener(getObjectList(), true)) {
			object.getRenderer().flush();
		}
	}
	
	/**
	 * Disposes every embedded resource of the data model, drops the undo history and flushes all
	 * renderers.
	 */
	public void release() {
		for (EmbeddedResource resource : getResources()) {
			resource.dispose();
		}
		clearHistroy();
		refresh();
	}

	public void addEnabledValidatorId(String validatorId) {
		// Only adds an id that is not yet enabled, and does so through a command so the change is
		// undoable and marks the map modified.
		if (!dataModel.getEnabledValidators().contains(validatorId)) {
			execute(new AddEnabledValidatorCommand(validatorId));
		}
	}
	
	public void removeEnabledValidatorId(String validatorId) {
		if (dataModel.getEnabledValidators().contains(validatorId)) {
			execute(new RemoveEnabledValidatorCommand(validatorId));
		}
	}
	
	public Set<String> getEnabledValidatorIds() {
		return dataModel.getEnabledValidators();
	}
	
	/**
	 * True only when the id is enabled in the data model and the current configuration also
	 * supplies a validator with that id.
	 */
	public boolean isEnabledValidatorId(String validatorId) {
		if (validatorId == null) {
			return false;
		}
		
		// Model にモデルバリデータが登録されているかを調べる
		if (!dataModel.getEnabledValidators().contains(validatorId)) {
			return false;
		}
		
		// EditorConfiguration に該当するID を持ったモデルバリデータが存在するかを調べる
		MapEditorConfiguration editorConfiguration = getMapEditorConfiguration();
		List<ModelValidator> validatorList = editorConfiguration.getModelValidatorList();
		for (ModelValidator validator : validatorList) {
			if (validatorId.equals(validator.getId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same two-sided test as isEnabledValidatorId, answering whether at least one enabled id has a
	 * configured validator.
	 */
	public boolean hasEnabledValidator() {
		// Model にモデルバリデータが登録されているかを調べる
		Set<String> enabledValidatorIds = dataModel.getEnabledValidators();
		if (enabledValidatorIds.isEmpty()) {
			return false;
		}
		
		// EditorConfiguration に該当するID を持ったモデルバリデータが存在するかを調べる
		MapEditorConfiguration editorConfiguration = getMapEditorConfiguration();
		List<ModelValidator> validatorList = editorConfiguration.getModelValidatorList();
		int cnt = 0;
		for (ModelValidator validator : validatorList) {
			if (enabledValidatorIds.contains(validator.getId())) {
				cnt++;
			}
		}
		return cnt > 0;
	}
	
	private ModelValidator modelValidator;
	
	/**
	 * An explicitly set validator wins; otherwise the first enabled validator in configuration
	 * order, or null when there is none.
	 */
	public ModelValidator getModelValidator() {
		if (modelValidator != null) {
			return modelValidator;
		}
		List<ModelValidator> list = getModelValidatorList();
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
	
	public void setModelValidator(ModelValidator validator) {
		modelValidator = validator;
	}
	
	/**
	 * The result follows the configuration's list order, not the order of the enabled id set, and
	 * ids without a configured validator are skipped.
	 */
	public List<ModelValidator> getModelValidatorList() {
		if (modelValidator != null) {
			return Collections.singletonList(modelValidator);
		}
		
		// Model に指定されたIDが有効化されているかを調べる
		Set<String> enabledValidatorIds = dataModel.getEnabledValidators();
		if (enabledValidatorIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		// EditorConfiguration のエントリーリストに指定されたModelValidator がいるかを調べる
		MapEditorConfiguration editorConfiguration = getMapEditorConfiguration();
		List<ModelValidator> validatorList = editorConfiguration.getModelValidatorList();
		List<ModelValidator> enabledValidatorList = new ArrayList<ModelValidator>();
		for (ModelValidator validator : validatorList) {
			if (enabledValidatorIds.contains(validator.getId())) {
				enabledValidatorList.add(validator);
			}
		}
		return enabledValidatorList;
	}
	
	/**
	 * Replaces the root object list without commands: clears the root list, removes the old
	 * objects from the map model, adds the new ones, then clears selection and history, marks the
	 * map unmodified and fires RESTRUCTURED with the old list.
	 */
	public void setObjectList(List<? extends MapObject> objectList) {
		ObjectMapModel mapModel = dataModel.getObjectMapModel();
		
		// The old list is copied first because clearing the root list model would empty a live
		// view.
		List<MapObject> oldObjectList = new ArrayList<MapObject>(mapModel.getListModel().getList());
		ObjectListModel<MapObject> rootObjectListModel = mapModel.getListModel();
		rootObjectListModel.clear();
		for (MapObject object : oldObjectList) {
			mapModel.remove(object);
		}
		for (MapObject object : objectList) {
			// The instance returned by the map model's add is the one stored in the root list.
			object = mapModel.add(object);
			rootObjectListModel.add(object);
		}
		
		setSelectedObject((GroupObject)null);
		clearHistroy();
		setModified(false);		
		// 200: マップの再構築
		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.RESTRUCTURED, oldObjectList));
	}
	
	public Map<String, Object> getExtensionStorage() {
		return extensionStorage;
	}
	
	public Map<Object, Object> getExtensionObjectTable() {
		return extensionObjectTable;
	}

	public List<MapObject> getObjectList() {
		return dataModel.getObjectMapModel().getListModel().getList();
	}
	
	public Iterator<MapObject> getFlatObjectIterator() {
		return new FlatObjectListIterator(getObjectList());
	}
	
	public Iterator<MapObject> getFlatObjectIterator(boolean includeGroupObject) {
		return new FlatObjectListIterator(getObjectList(), includeGroupObject);
	}
	
	public Iterator<MapObject> getFlatObjectReverseIterator() {
		return new FlatObjectListReverseIterator(getObjectList());
	}

	public Iterator<MapObject> getFlatObjectReverseIterator(boolean includeGroupObject) {
		return new FlatObjectListReverseIterator(getObjectList(), includeGroupObject);
	}
	
	public List<MapObject> getFlatObjectList() {
		return toFlatObjectList(getObjectList());
	}
	
	public List<MapObject> getFlatObjectList(boolean includeGroupObject) {
		return toFlatObjectList(getObjectList(), includeGroupObject);
	}
	
	/**
	 * Group objects themselves are left out; only their leaf members appear in the flat list.
	 */
	public static List<MapObject> toFlatObjectList(List<MapObject> objectList) {
		return toFlatObjectList(objectList, false);
	}
	
	public static List<MapObject> toFlatObjectList(List<MapObject> objectList, boolean includeGroupObject) {
		ArrayList<MapObject> list = new ArrayList<MapObject>();
		Iterator<MapObject> it = new FlatObjectListIterator(objectList, includeGroupObject);
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}
	
	public void setHistoryCountLimit(int countLimit) {
		defaultEditCommandLogger.setMaxLogCount(countLimit);
	}

	/**
	 * Returns null when the map has no persistence resource to be relative to.
	 */
	public String getRelativePath(Resource resource) throws IOException {
		if (getPersistenceResource() == null) {
			return null;
		} else {
			return getPersistenceResource().getRelativePath(resource);
		}
	}

	/**
	 * The title is derived from the resource's filename, so a title change event follows the
	 * resource event whenever the name differs.
	 */
	public void setPersistenceResource(Resource resource) {
		String oldTitle = getTitle();
		Resource oldValue = this.persistenceResource;
		this.persistenceResource = resource;
		
		propertyChangeSupport.firePropertyChange("persistenceResource", oldValue, persistenceResource);
		propertyChangeSupport.firePropertyChange("title", oldTitle, this.getTitle());
	}
	
	public Resource getPersistenceResource() {
		return persistenceResource;
	}
	
	public String getTitle() {
		if (persistenceResource == null) {
			return null;
		} else {
			return persistenceResource.getFilename();
		}
	}

	public EmbeddedResource createResource(String filename) {
		return dataModel.createResource(filename);
	}

	public EmbeddedResource createResource(Resource entityResource) {
		return dataModel.createResource(entityResource);
	}

	public EmbeddedResource createResource(Resource entityResource, String filename) {
		return dataModel.createResource(entityResource, filename);
	}

	public EmbeddedResource getEmbeddedResource(String id) {
		return dataModel.getEmbeddedResource(id);
	}
	
	public Collection<EmbeddedResource> getResources() {
		return dataModel.getResources();
	}
	
	/**
	 * A GroupObject is selected without a single-selected object; any other object, including
	 * null, also becomes the single selection.
	 */
	public void setSelectedObject(MapObject object) {
		if (object instanceof GroupObject) {
			setSelectedObject(object, null);
		} else {
			setSelectedObject(object, object);
		}
	}
	
	/**
	 * Reorders the group's members to their order in the root list; members that are not top-level
	 * are dropped, so root [A,B,C] with members [C,A] becomes [A,C].
	 */
	private void sortSelectedGroupObject(GroupObject groupObject) {
		if (groupObject.getObjectList().size() <= 1) {
			return;
		}
		
		Set<MapObject> objectSet = new HashSet<MapObject>(groupObject.getObjectList());
		List<MapObject> list = new ArrayList<MapObject>(groupObject.getObjectList().size());
		for (MapObject object : getObjectList()) {
			if (objectSet.contains(object)) {
				list.add(object);
			}
		}
		groupObject.setGroupList(list);
	}
	
	//適正な名称？
	private void sortSelectedObjectList(List<MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		Set<MapObject> objectSet = new HashSet<MapObject>(objectList);
		objectList.clear();
		for (MapObject object : getObjectList()) {
			if (objectSet.contains(object)) {
				objectList.add(object);
			}
		}
	}

	/**
	 * 選択されているオブジェクトを返す。オブジェクトが複数選択されている場合は、それらのオブジェクトを格納したGroupObject が返る。
	 */
	public MapObject getSelectedObject() {
		// TODO 現状のロジック変更時に構造の見直しとクリーンアップが必要
		if (selectedObject.getGroupList().size() == 0) {
			return null;
		}
		if (selectedObject.getGroupList().size() == 1) {
			return selectedObject.getGroupList().get(0);
		}
		return selectedObject;
	}

	/**
	 * Null clears everything; otherwise the object is lifted to its top-level ancestor, and a
	 * temporary group is expanded to its members before setSelectedObjectList applies its filters.
	 */
	public void setSelectedObject(MapObject<?> object, MapObject singleObject) {
		if (object == null) {
			notifyUnselection(selectedObject.getObjectList());
			selectedObject.setGroupList(Arrays.asList(emptyObjectArray));
			singleSelectedObject = null;
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		} else {
			while (object.getParent() != null) {
				object = object.getParent();
			}
			if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
				setSelectedObjectList(((GroupObject)object).getObjectList(), singleObject);
			} else {
				setSelectedObjectList(Collections.singletonList(object), singleObject);
			}
		}
	}
	
	/**
	 * Adds one object to the selection: foreign objects and temporary groups are rejected with an
	 * exception, while unselectable objects, objects on locked or hidden layers and already
	 * selected objects are ignored.
	 */
	public void addSelectedObject(MapObject<?> object) {
		if (object == null) {
			return;
		}
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			// 適切な処理にすること
			throw new IllegalArgumentException();
		}
		if (!object.getShape().isSelectable()) {
			return;
		}
		if (!object.getLayer().isEditable()) {
			return;
		}
		if (!object.getLayer().getVisibility().isVisibleInEditing()) {
			return;
		}
		if (selectedObject.getObjectList().contains(object)) {
			// 選択済み
			return;
		}
		// The ancestor climb runs after the already-selected test, so that test compares the
		// object as passed in.
		while (object.getParent() != null) {
			object = object.getParent();
		}
		// instanceof GroupObject && セレクションが一つの場合のロジック考える
		
		selectedObject.addObject(object);
		// The handle shows single selection only if this object already is the single-selected
		// one.
		object.getHandle().updateSelection(true, getSingleSelectedObject() == object);
		// Keeps the selection group in root-list order after the append.
		sortSelectedGroupObject(selectedObject);
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}
	
	/**
	 * Removes one object from the selection, drops it as single selection if needed, clears the
	 * dependent-shape scratch set, unmarks its handle and refocuses.
	 */
	public void removeSelectedObject(MapObject<?> object) {
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			// 適切な処理にすること
			throw new IllegalArgumentException();
		}
		if (!selectedObject.getObjectList().contains(object)) {
			return;
		}
		
		selectedObject.removeObject(object);
		if (singleSelectedObject == object) {
			singleSelectedObject = null;
		}
		selectionGroupShapes.clear();
		object.getHandle().updateSelection(false, false);
		updateFocusedHandle();
		
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}
	
	/**
	 * Batch removal without a membership test: each object leaves the group, its handles and those
	 * of its descendants are unmarked, and one event fires only if the list was non-empty.
	 */
	public void removeSelectedObjectList(List<MapObject> objectList) {
		boolean unselect = false;
		for (MapObject object : objectList) {
			if (object != null && object.getModel() != null && object.getModel() != this) {
				throw new IllegalArgumentException();
			}
			if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
				// 適切な処理にすること
				throw new IllegalArgumentException();
			}
			selectedObject.removeObject(object);
			if (singleSelectedObject == object) {
				singleSelectedObject = null;
			}
			notifyUnselection(object);
			unselect = true;
		}
		
		if (unselect) {
			selectionGroupShapes.clear();
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		}
	}
	
	public MapObject getSingleSelectedObject() {
		return singleSelectedObject;
	}
	
	/**
	 * Changes only which selected object is single-selected; any GroupObject is rejected, objects
	 * on locked or hidden layers are ignored, and null clears the single selection.
	 */
	public void setSingleSelectedObject(MapObject object) {
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject) {
			// 適切な処理にすること
			throw new IllegalArgumentException();
		}
		if (object != null) {
			if (!object.getLayer().isEditable()) {
				return;
			}
			if (!object.getLayer().getVisibility().isVisibleInEditing()) {
				return;
			}
		}
		if (singleSelectedObject != null) { // 未選択のものに対してはいらないのでは？
			// The previous single object's handle stays selected but loses the single flag.
			singleSelectedObject.getHandle().updateSelection(true, false);
		}
		singleSelectedObject = object;
		if (object != null) { // 未選択のものに対してはいらないのでは？
			object.getHandle().updateSelection(true, true);
		}
		updateFocusedHandle();
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}
	
	/**
	 * Shared zero-length array returned when nothing is selected, so no new array is allocated.
	 */
	private static final MapObject<?>[] emptyObjectArray = new MapObject[0];
	
	public MapObject<?>[] getSelectedObjects() {
		if (selectedObject.getObjectList().size() == 0) {
			return emptyObjectArray;
		} else {
			List<? extends MapObject> list = selectedObject.getObjectList();
			return list.toArray(new MapObject[list.size()]);
		}
	}
	
	/**
	 * Returns a copy, so callers can change the list without touching the selection.
	 */
	public List<MapObject> getSelectedObjectList() {
		if (selectedObject.getObjectList().size() == 0) {
			return Collections.emptyList();
		} else {
			return new ArrayList<MapObject>(selectedObject.getObjectList());
		}
	}
	
	/** 配下のオブジェクトも条件に含める */
	public Set<Class<? extends MapObject>> getSelectedObjectTypeSet() {
		List<? extends MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList == null || selectedObjectList.size() == 0) {
			return Collections.emptySet();
		}
		
		Set<Class<? extends MapObject>> classes = new HashSet<Class<? extends MapObject>>();
		for (MapObject object : getSelectedObjectList()) {
			classes.add(object.getClass());
			classes.addAll(object.getObjectClassSet());
		}
		return classes;
	}
	
	public Set<ObjectShapeType> getSelectedObjectShapeTypeSet() {
		List<? extends MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList == null || selectedObjectList.size() == 0) {
			return Collections.emptySet();
		}
		
		Set<ObjectShapeType> types = new HashSet<ObjectShapeType>();
		for (MapObject object : new ObjectListFlattener(getSelectedObjectList())) {
			types.add(object.getShape().getObjectShapeType());
		}
		return types;
	}

	public Set<String> getSelectedObjectShapeNames() {
		return getSelectedObjectShapeNames(null);
	}

	/**
	 * With a type given, a shape counts only when its shape type's supported object type is
	 * exactly that class; subclasses are not matched.
	 */
	public Set<String> getSelectedObjectShapeNames(Class<? extends MapObject> objectType) {
		List<? extends MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList == null || selectedObjectList.size() == 0) {
			return Collections.emptySet();
		}
		
		Set<String> shapeTypeNames = new HashSet<String>();
		for (MapObject object : new ObjectListFlattener(selectedObjectList)) {
			ObjectShape<?> shape = object.getShape();
			if (objectType != null && 
				(objectType != null && objectType != shape.getObjectShapeType().getSupportObjectType())) {
				continue;
			}
			shapeTypeNames.add(shape.getObjectShapeType().getName());
		}
		return shapeTypeNames;
	}

	/**
	 * Adds the objects behind each object's dependent shapes; when none are found the given list
	 * itself is returned, otherwise a new list reordered by root depth, where duplicates collapse
	 * and objects not in the root list fall out.
	 */
	public List<MapObject> mergeDependenceObjects(List<? extends MapObject> objectList) {
		List<MapObject> selectionGroupObjectList = new ArrayList<MapObject>();
		for (MapObject object : objectList) {
			if (object.getShape().getDependentShapes(selectionGroupShapes) != null) {
				for (PObjectShape shape : selectionGroupShapes) {
					// Dependent shapes are public-interface shapes, so their objects are unwrapped
					// back to MapObject.
					selectionGroupObjectList.add(PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class));
				}
			}
			selectionGroupShapes.clear();
		}
		if (selectionGroupObjectList.isEmpty()) {
			return (List<MapObject>)objectList;
		}
		
		List<MapObject> newObjectList = new ArrayList<MapObject>(objectList);
		newObjectList.addAll(selectionGroupObjectList);
		sortSelectedObjectList(newObjectList);
		return newObjectList;
	}

	public void setSelectedObjects(MapObject[] selectedObjects, MapObject singleSelectedObject) {
		setSelectedObjectList(Arrays.asList(selectedObjects), singleSelectedObject);
	}
	
	/**
	 * Filters out unselectable objects and objects on locked layers, validates ownership and the
	 * single object, then applies the selection in one of three ways depending on how many objects
	 * remain.
	 */
	public void setSelectedObjectList(List<? extends MapObject> selectedObjectList, MapObject singleSelectedObject) {
		List<MapObject> newSelectedObjectList = new ArrayList<MapObject>();
		MapLayerEditModel layerModel = getLayerEditModel();
		for (MapObject object : selectedObjectList) {
			// The layer is looked up by id through the layer edit model rather than through the
			// object.
			MapLayer layer = layerModel.getLayer(object.getLayerId());
			if (object.getShape().isSelectable() && layer.isEditable()) {
				newSelectedObjectList.add(object);
			}
		}
		if (singleSelectedObject != null && !singleSelectedObject.getLayer().isEditable()) {
			singleSelectedObject = null;
		}
		selectedObjectList = newSelectedObjectList;
		if (singleSelectedObject != null && !singleSelectedObject.getShape().isSelectable()) {
			singleSelectedObject = null;
		}
		
		boolean singleSelectedObjectFound = false;
		MapObjectOwner owner = dataModel.getObjectMapModel();
		// Group objects are included in the flattened walk, so the single object may be any member
		// of a selected group and every member must be owned by this map.
		for (MapObject object : new ObjectListFlattener(selectedObjectList, true)) {
			if (object.getOwner() != owner) {
				throw new IllegalArgumentException("bad MapObject onwer");
			}
			if (singleSelectedObject == object) {
				singleSelectedObjectFound = true;
			}
		}
		// A single object outside the filtered selection is an error rather than being dropped
		// silently.
		if (singleSelectedObject != null && !singleSelectedObjectFound) {
			throw new IllegalArgumentException("bad singleSelectedObject");
		}
		
		// No remaining objects behaves like clearing the selection.
		if (selectedObjectList.size() == 0) {
			notifyUnselection(selectedObject.getObjectList());
			selectedObject.setGroupList(Arrays.asList(emptyObjectArray));
			this.singleSelectedObject = null;
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		} else if (selectedObjectList.size() == 1) {
			notifyUnselection(selectedObject.getObjectList());
			selectedObject.setGroupList(selectedObjectList);
			sortSelectedGroupObject(selectedObject);
			// A single non-group object becomes the single selection when none was given; a lone
			// group stays without one.
			if (singleSelectedObject == null && !(selectedObjectList.get(0) instanceof GroupObject)) {
				singleSelectedObject = selectedObjectList.get(0);
			}
			this.singleSelectedObject = singleSelectedObject;
			if (singleSelectedObject != null) {
				singleSelectedObject.getHandle().updateSelection(true, true);
			}
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		} else {
			notifyUnselection(selectedObject.getObjectList());
			selectedObject.setGroupList(selectedObjectList);
			sortSelectedGroupObject(selectedObject);
			this.singleSelectedObject = singleSelectedObject;
			// Every flattened member's handle is marked selected, with the single flag set only on
			// the single object.
			for (MapObject obj : new ObjectListFlattener(selectedObjectList)) {
				obj.getHandle().updateSelection(true, (singleSelectedObject == obj));
			}
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		}
	}
	
	/**
	 * A non-group object's own handle is unmarked first, then every object yielded by flattening
	 * it.
	 */
	private static void notifyUnselection(MapObject object) {
		if (!(object instanceof GroupObject)) {
			object.getHandle().updateSelection(false, false);
		}
		for (MapObject obj : new ObjectListFlattener(object)) {
			obj.getHandle().updateSelection(false, false);
		}
	}
	
	private static void notifyUnselection(List<MapObject> objectList) {
		for (MapObject obj : new ObjectListFlattener(objectList)) {
			obj.getHandle().updateSelection(false, false);
		}
	}

	/**
	 * Selects every object reachable through network edges from the flattened input, lifted to
	 * top-level objects, and applies the usual selection filters.
	 */
	public void selectConnectedObject(List<MapObject> objectList, MapObject singleSelectedObject) {
		HashSet<MapObject> selectObject = new HashSet<MapObject>();
		for (MapObject object : new ObjectListFlattener(objectList)) {
			selectConnectedObject(selectObject, object);
		}
		setSelectedObjectList(new ArrayList<MapObject>(toTopLevelObjects(selectObject)), singleSelectedObject);
	}
	
	/**
	 * Lifts each object to its top-level ancestor; the set collapses duplicates, so two children
	 * of one group yield the group once.
	 */
	private static Set<MapObject> toTopLevelObjects(Set<MapObject> objects) {
		Set<MapObject> topLevelObjects = new HashSet<MapObject>();
		for (MapObject object : objects) {
			MapObject top = object;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			topLevelObjects.add(top);
		}
		return topLevelObjects;
	}
	
	/**
	 * 
	 * @see #selectConnectedObject(List, MapObject)
	 */
	private void selectConnectedObject(Set<MapObject> selectedObject, MapObject object) {
		selectedObject.add(object);
		if (object instanceof NodeObject) {
			for (NetworkEdge edge : ((NodeObject)object).getNode().getNextEdges()) {
				selectedObject.add(edge.getRelationObject());
				if (edge.getNext() != null) {
					NodeObject next = edge.getNext().getNodeObject();
					if (!selectedObject.contains(next)) {
						selectConnectedObject(selectedObject, next);
					}
				}
			}
			for (NetworkEdge edge : ((NodeObject)object).getNode().getPreviousEdges()) {
				selectedObject.add(edge.getRelationObject());
				if (edge.getPrevious() != null) {
					NodeObject prev = edge.getPrevious().getNodeObject();
					if (!selectedObject.contains(prev)) {
						selectConnectedObject(selectedObject, prev);
					}
				}
			}
		} else if (object instanceof RelationObject) {
			NetworkEdge edge = ((RelationObject)object).getEdge();
			if (edge.getPrevious() != null && !selectedObject.contains(edge.getPrevious().getNodeObject())) {
				selectConnectedObject(selectedObject, edge.getPrevious().getNodeObject());
			}
			if (edge.getNext() != null && !selectedObject.contains(edge.getNext().getNodeObject())) {
				selectConnectedObject(selectedObject, edge.getNext().getNodeObject());
			}
		}
	}
	
	/** 単一選択 */
	protected void updateFocusedHandle() {
		MapObject object = getSingleSelectedObject();
		
		if (object != null) {
			// The old focus is cleared first, through its first focusable child when the stored
			// handle is not focusable itself.
			if (focusedHandle != null) {
				if (!focusedHandle.isFocusable()) {
					// オブジェクト選択でフォーカスが連動するのは、単体選択時だけなので、子のどれかにフォーカスが当たっているだけ
					for (Handle ch : focusedHandle.getChildHandles()) {
						if (ch.isFocusable()) {
							ch.updateFocus(false);
							break;
						}
					}
				} else {
					focusedHandle.updateFocus(false);
				}
			}
			focusedHandle = null;
			
			Handle handle = object.getHandle();
			if (!handle.isFocusable()) {
				for (Handle ch : handle.getChildHandles()) {
					if (ch.isFocusable()) {
						focusedHandle = ch;
						ch.updateFocus(true);
						break;
					}
				}
			} else {
				focusedHandle = handle;
				handle.updateFocus(true);
			}
		}
	}
	
	/**
	 * Falls back to the single object's handle when nothing is focused, or when the focused handle
	 * targets a shape that is no longer its object's current shape after unwrapping.
	 */
	public Handle getFocusedHandle() {
		Handle handle =  focusedHandle;
		if (handle == null && getSingleSelectedObject() != null) {
			return getSingleSelectedObject().getHandle();
		}
		
		// PublicInterfaceRapperShape対応
		if (handle != null && 
			ObjectShapeWrapper.unwrap(handle.getTargetShape()) != ObjectShapeWrapper.unwrap(handle.getTargetObject().getShape()) &&
			getSingleSelectedObject() != null) {
			return getSingleSelectedObject().getHandle();
		}
		
		return handle;
	}
	
	/**
	 * Ignored for non-focusable handles, when nothing is single-selected, or when the handle
	 * targets a shape other than the single object's unwrapped shape; null clears focus only when
	 * an object is single-selected.
	 */
	public void setFocusedHandle(Handle focusedHandle) {
		if (focusedHandle != null && !focusedHandle.isFocusable()) {
			return;
		}
		MapObject singleSelectedObject = getSingleSelectedObject();
		if (singleSelectedObject == null) {
			return;
		}
		PObjectShape singleSelectedShape = ObjectShapeWrapper.unwrap(singleSelectedObject.getShape());
		if (focusedHandle != null && singleSelectedShape != focusedHandle.getTargetShape()) { 
			return;
		}
		
		if (this.focusedHandle != null) {
			this.focusedHandle.updateFocus(false);
		}
		this.focusedHandle = focusedHandle;
		if (focusedHandle != null) {
			focusedHandle.updateFocus(true);
		}
	}

	public Handle getCurrentHandle() {
		return currentHandle;
	}

	/**
	 * Clearing a non-null current handle cancels its drag; replacing it with another handle does
	 * not.
	 */
	public void setCurrentHandle(Handle currentHandle) {
		if (this.currentHandle != null && currentHandle == null) {
			this.currentHandle.cancelDrag();
		}
		this.currentHandle = currentHandle;
	}
	
	/* ----- オブジェクト編集メソッド郡 ↓---------------------------------------- */
	
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(T object) {
		return new AddObjectCommand<T>(object);
	}
	
	protected <T extends MapObject> List<AddObjectCommand<T>> createAddObjectCommand(List<T> objectList) {
		List<AddObjectCommand<T>> commandList = new ArrayList<AddObjectCommand<T>>();
		for (T object : objectList) {
			commandList.add(new AddObjectCommand(object));
		}
		return commandList;
	}
	
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(EntityReference<ObjectListModel<MapObject>> listModelReference, T object) {
		return new AddObjectCommand<T>(listModelReference, object);
	}
	
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(EntityReference<ObjectListModel<MapObject>> listModelReference, int index, T object) {
		return new AddObjectCommand<T>(listModelReference, index, object);
	}
	
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(EntityReference<ObjectListModel<MapObject>> listModelReference, EntityReference<MapObject> previousObjectReference, T object) {
		return new AddObjectCommand<T>(listModelReference, previousObjectReference, object);
	}
	
	/**
	 * For each relation in the flattened original, builds commands that point its copy's start and
	 * end at the copied endpoints, or at the original endpoints when those were not copied; with
	 * R(A,B) and only A copied, the new R ends at A' and B.
	 */
	protected EditCommand<?> createConnectEdgeCommands(MapObject object, Map<MapObject, MapObject> objectTable) {
		List<EditCommand> commandList = new ArrayList<EditCommand>();
		for (MapObject o : new ObjectListFlattener(object)) {
			if (o instanceof RelationObject) {
				RelationObject relationObject = (RelationObject)o;
				
				NodeObject startObject = relationObject.getStartObject();
				NodeObject endObject = relationObject.getEndObject();
				
				MapObject newObject = objectTable.get(o);
				
				if (startObject != null) {
					NodeObject newStartObject = (NodeObject)objectTable.get(startObject);
					if (newStartObject == null) {
						newStartObject = startObject;
					}
					startObject = (NodeObject)objectTable.get(startObject);
					// The commands address objects by reference, so callers run this only after
					// every add command, when the copies already exist in the model.
					commandList.add(new PropertyChangeCommand(new MapObjectReference(newObject), "startObject", new MapObjectReference(newStartObject)));
					// The passed-in relation is detached from its endpoints as a side effect.
					relationObject.setStartObject(null);
				}
				if (endObject != null) {
					NodeObject newEndObject = (NodeObject)objectTable.get(endObject);
					if (newEndObject == null) {
						newEndObject = endObject;
					}
					endObject = (NodeObject)objectTable.get(endObject);
					commandList.add(new PropertyChangeCommand(new MapObjectReference(newObject), "endObject", new MapObjectReference(newEndObject)));
					relationObject.setEndObject(null);
				}
			}
		}
		return new CompositeEditCommand(commandList);
	}

	protected GroupObjectCommand createGroupObjectCommand(EntityReference<List<MapObject>> objectListReference, GroupObject newGroupObject) {
		return new GroupObjectCommand(objectListReference, newGroupObject);
	}
	
	protected GroupObjectCommand createGroupObjectCommand(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference, EntityReference<List<MapObject>> objectListReference, GroupObject newGroupObject) {
		return new GroupObjectCommand(parentObjectListModelReference, objectListReference, newGroupObject);
	}
	
	public <T extends MapObject> T addObject(T object) {
		return addObject(object, null);
	}
	
	/**
	 * @param object 追加するオブジェクト
	 * @param triggerEvent トリガーとなったイベント。通常はマウスイベントだが、ユーザプログラムから渡された場合はnull
	 */
	public <T extends MapObject> T addObject(T object, InputEvent triggerEvent) {
		preAppendObject(object);
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(object));
			if (result == null) {
				return null;
			}
			execute(createConnectEdgeCommands(object, result.getAppendedObjectTable())); //TODO 2パターンあることをどうする？
			setSelectedObject(result.getObject());
			// 1: オブジェクト追加
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.ADD, result.getObject(), triggerEvent));
			return result.getObject();
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * @param objectList 追加するオブジェクトのリスト
	 * @param triggerEvent トリガーとなったイベント。通常はマウスイベントだが、ユーザプログラムから渡された場合はnull
	 */
	public <T extends MapObject> List<T> addObjects(List<T> objectList, InputEvent triggerEvent) {
		preAppendObject(objectList);
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			List<T> resultObjectList = new ArrayList<T>();
			
			Map<MapObject, MapObject> appendedObjectTable = new HashMap<MapObject, MapObject>();
			for (T object : objectList) {
				AddObjectCommandResult<T> result = execute(createAddObjectCommand(object));
				if (result == null) {
					return null;
				}
				appendedObjectTable.putAll(result.getAppendedObjectTable());
				resultObjectList.add(result.getObject());
			}
			for (T object : objectList) {
				execute(createConnectEdgeCommands(object, appendedObjectTable));
			}
			
			// ADD events fire per object before the added objects become the selection.
			for (T object : resultObjectList) {
				fireMapEditEvent(new MapEditEvent(this, MapEditEvent.ADD, object, triggerEvent));
			}
			setSelectedObjectList(resultObjectList, null);
			return resultObjectList;
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * Places the new object right after previousObject in the root list.
	 */
	public <T extends MapObject> T insertObject(MapObject previousObject, T object) {
		preAppendObject(object);
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			//√この書き方はおかしいので、どうにかする。ファクトリーメソッド考え中
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(ObjectListModelReference.ROOT, new MapObjectReference(previousObject.getId()), object));
			if (result == null) {
				return null;
			}
			execute(createConnectEdgeCommands(object, result.getAppendedObjectTable()));
			setSelectedObject(result.getObject());
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.ADD, result.getObject()));
			return result.getObject();
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * Places the new object at the given root-list index.
	 */
	public <T extends MapObject> T insertObject(int index, T object) {
		preAppendObject(object);
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			//√この書き方はおかしいので、どうにかする。ファクトリーメソッド考え中
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(ObjectListModelReference.ROOT, index, object));
			if (result == null) {
				return null;
			}
			execute(createConnectEdgeCommands(object, result.getAppendedObjectTable()));
			setSelectedObject(result.getObject());
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.ADD, result.getObject()));
			return result.getObject();
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * Sets creator to the configured username and layer to the currently selected layer on the
	 * object and on every descendant, group objects included.
	 */
	protected void preAppendObject(MapObject object) {
		String username = getMapEditorConfiguration().getUsername();
		long layer = getLayerEditModel().getSelectedLayer().getId(); //TODO レイヤーをQuneryする
		for (MapObject o : new ObjectListFlattener(object, true)) {
			o.setCreateUser(username);
			o.setLayerId(layer);
		}
	}
	
	protected <T extends MapObject> void preAppendObject(List<T> objectList) {
		String username = getMapEditorConfiguration().getUsername();
		long layer = getLayerEditModel().getSelectedLayer().getId(); //TODO レイヤーをQuneryする
		for (MapObject o : new ObjectListFlattener(objectList, true)) {
			o.setCreateUser(username);
			o.setLayerId(layer);
		}
	}
	
	public void moveObjectToFront() {
		moveObjectToFront(getSelectedObject());
	}

	/**
	 * A temporary group is expanded into its members so each moves on its own.
	 */
	public void moveObjectToFront(MapObject object) {
		if (object == null) {
			return;
		}
		
		List<MapObject> objectList = new ArrayList<MapObject>();
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			objectList.addAll(((GroupObject)object).getGroupList());
		} else {
			objectList.add(object);
		}
		moveObjectToFront(objectList);
	}

	public void moveObjectToFront(List<? extends MapObject> objectList) {
		// The root-list size as target index places the objects last, and objects later in the
		// root list count as being in front.
		changeObjectDepth(objectList, getObjectList().size());
	}
	
	public void moveObjectToBack() {
		moveObjectToBack(getSelectedObject());
	}

	public void moveObjectToBack(MapObject object) {
		if (object == null) {
			return;
		}
		
		List<MapObject> objectList = new ArrayList<MapObject>();
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			objectList.addAll(((GroupObject)object).getGroupList());
		} else {
			objectList.add(object);
		}
		moveObjectToBack(objectList);
	}
	
	public void moveObjectToBack(List<? extends MapObject> objectList) {
		changeObjectDepth(objectList, 0);
	}

	public void changeObjectDepth(List<? extends MapObject> objectList, int destIndex) {
		changeObjectDepth(null, objectList, destIndex);
	}

	/**
	 * Every object must belong to this model and have exactly parentObject as parent, null meaning
	 * the root list; the objects are sorted by current depth so their relative order survives the
	 * move.
	 */
	public void changeObjectDepth(GroupObject parentObject, List<? extends MapObject> objectList, int destIndex) {
		if (objectList.size() <= 0) {
			return;
		}
		
		// parentObject の正当性チェック
		for (MapObject obj : objectList) {
			if (obj.getModel() != this) {
				throw new IllegalArgumentException();
			}
			if (obj.getParent() != parentObject) {
				throw new IllegalArgumentException();
			}
		}
		
		List<MapObject> parentObjectList;
		EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference;
		if (parentObject == null) {
			parentObjectList = getObjectList();
			parentObjectListModelReference = ObjectListModelReference.ROOT;
		} else {
			parentObjectList = parentObject.getObjectList();
			parentObjectListModelReference = new ObjectListModelReference(parentObject);
		}
		
		objectList = new ArrayList<MapObject>(objectList);
		MapObjectUtils.sortObjectsByDepthIndex(objectList, parentObjectList);
		execute(new ChangeMapObjectDepthCommand(parentObjectListModelReference, new MapObjectListReference(objectList), destIndex));
		// 10: 重なり順の変更
		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.DEPTH_CHANGED, objectList));
	}
	
	public void alignObjectToLeft() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		alignObjectToLeft(getSelectedObjectList());
	}

	/**
	 * Moves every movable node to the smallest left edge among movable nodes, keeping y; nodes at
	 * x 40 and 100 both end at x 40, and relations and groups are not moved.
	 */
	public void alignObjectToLeft(List<? extends MapObject> list) {
		if (list.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			double minX = Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			
			for (int i = 0; i < list.size(); i++) {
				MapObject object = list.get(i);
				if (object instanceof NodeObject) {
					object.getShape().getBounds(shapeBounds);
					if (object.getShape().isBoundsMovable()) {
						minX = Math.min(minX, shapeBounds.x);
					}
				}
			}
			
			// Only nodes whose bounds are movable are moved in this pass.
			for (int i = 0; i < list.size(); i++) {
				MapObject object = list.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					Point2D.Double p = new Point2D.Double();
					object.getShape().getBounds(shapeBounds);
					p.x = minX;
					p.y = shapeBounds.y;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	public void alignObjectToRight() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		alignObjectToRight(getSelectedObjectList());
	}

	/**
	 * Aligns right edges to the largest one: A at x 0 width 50 and B at x 100 width 30 give a
	 * right edge of 130, so A moves to x 80.
	 */
	public void alignObjectToRight(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			double maxX = -Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject) {
					object.getShape().getBounds(shapeBounds);
					if (object.getShape().isBoundsMovable()) {
						maxX = Math.max(maxX, shapeBounds.x + shapeBounds.width);
					}
				}
			}
			
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					Point2D.Double p = new Point2D.Double();
					object.getShape().getBounds(shapeBounds);
					p.x = maxX - shapeBounds.width;
					p.y = shapeBounds.y;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	public void alignObjectToCenter() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		alignObjectToCenter(getSelectedObjectList());
	}

	public void alignObjectToCenter(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		// The target span comes from movable nodes only, so fixed nodes do not widen it.
		alignObjectToCenter(getObjectListBounds(objectList, true), objectList);
	}
	
	/** 水平方向の中央揃え */
	public void alignObjectToCenter(MapRectangle rectangle, List objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			Point2D.Double p = new Point2D.Double();
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = (MapObject)objectList.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					// Uses the object's bounds here, while the other alignments read the shape's
					// bounds.
					object.getBounds(shapeBounds);
					p.x = rectangle.x + (rectangle.width - shapeBounds.width) / 2;
					p.y = shapeBounds.y;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	public void alignObjectToTop() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		alignObjectToTop(getSelectedObjectList());
	}

	/**
	 * Moves every movable node's top edge to the smallest top among movable nodes, keeping x.
	 */
	public void alignObjectToTop(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			double minY = Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject) {
					object.getShape().getBounds(shapeBounds);
					if (object.getShape().isBoundsMovable()) {
						minY = Math.min(minY, shapeBounds.y);
					}
				}
			}
			
			Point2D.Double p = new Point2D.Double();
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					object.getShape().getBounds(shapeBounds);
					p.x = shapeBounds.x;
					p.y = minY;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	public void alignObjectToBottom() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		alignObjectToBottom(getSelectedObjectList());
	}

	/**
	 * Aligns bottom edges: tops 0 and 100 with heights 80 and 30 give a bottom of 130, so the
	 * first node moves to y 50.
	 */
	public void alignObjectToBottom(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			double maxY = -Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject) {
					object.getShape().getBounds(shapeBounds);
					if (object.getShape().isBoundsMovable()) {
						maxY = Math.max(maxY, shapeBounds.y + shapeBounds.height);
					}
				}
			}
			
			Point2D.Double p = new Point2D.Double();
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					object.getShape().getBounds(shapeBounds);
					p.x = shapeBounds.x;
					p.y = maxY - shapeBounds.height;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	/** Vertical方向の中央揃え */
	public void alignObjectToVerticalCenter() {
		MapObject obj = getSelectedObject();
		if (obj == null) {
			return;
		}
		
		List<? extends MapObject> objectList = getSelectedObjectList();
		// This overload measures every node, movable or not, and has no size check of its own; the
		// three-argument method returns when fewer than two objects are given.
		alignObjectToVerticalCenter(getObjectListBounds(objectList), objectList);
	}

	/** Vertical方向の中央揃え */
	public void alignObjectToVerticalCenter(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		alignObjectToVerticalCenter(getObjectListBounds(objectList, true), objectList);
	}
	
	/** Vertical方向の中央揃え */
	public void alignObjectToVerticalCenter(MapRectangle rectangle, List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
			Point2D.Double p = new Point2D.Double();
			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = objectList.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					object.getShape().getBounds(shapeBounds);
					p.x = shapeBounds.x;
					p.y = rectangle.y + (rectangle.height - shapeBounds.height) / 2;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}
	
	private MapRectangle getObjectListBounds(List<? extends MapObject> objectList) {
		return getObjectListBounds(objectList, false);
	}
	
	/**
	 * Union of node bounds; non-node objects are skipped, and when no node qualifies the corners
	 * keep their sentinel values, giving x Double.MAX_VALUE and a negative width.
	 */
	private MapRectangle getObjectListBounds(List<? extends MapObject> objectList, boolean movableObjectOnly) {
		Point2D.Double leftTop = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
		Point2D.Double rightBottom = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
		
		Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
		for (int i = 0; i < objectList.size(); i++) {
			MapObject object = objectList.get(i);
			if (object instanceof NodeObject) {
				object.getShape().getBounds(shapeBounds);
				if (!movableObjectOnly || (movableObjectOnly && object.getShape().isBoundsMovable())) {
					leftTop.x = Math.min(leftTop.x, shapeBounds.x);
					leftTop.y = Math.min(leftTop.y, shapeBounds.y);
					rightBottom.x = Math.max(rightBottom.x, shapeBounds.x + shapeBounds.width);
					rightBottom.y = Math.max(rightBottom.y, shapeBounds.y + shapeBounds.height);
				}
			}
		}
		return new MapRectangle(leftTop.x, leftTop.y, rightBottom.x - leftTop.x, rightBottom.y - leftTop.y);
	}

	/**
	 * Both getter and setter clone the point, so neither side can change the stored location
	 * through a shared instance.
	 */
	public MapPoint getLastPasteLocation() {
		if (lastPastLocation == null) {
			return null;
		}
		return (MapPoint)lastPastLocation.clone();
	}
	
	public void setLastPasteLocation(MapPoint location) {
		lastPastLocation = (MapPoint)location.clone();
	}

	public void pasteObject(MapObject object, MapPoint destPoint) {
		pasteObject(object, destPoint, PasteMode.PASTE);
	}
	
	public List<? extends MapObject> pasteObject(List<? extends MapObject> objectList, MapPoint destPoint) {
		return pasteObject(objectList, destPoint, PasteMode.PASTE, true);
	}

	public void importObject(MapObject object, MapPoint destPoint) {
		pasteObject(object, destPoint, PasteMode.IMPORT);
	}

	public void importObject(List<? extends MapObject> objectList, MapPoint destPoint) {
		pasteObject(objectList, destPoint, PasteMode.IMPORT, true);
	}
	
	protected void pasteObject(MapObject object, MapPoint destPoint, PasteMode pasteMode) {
		if (object == null) {
			return;
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			pasteObject(((GroupObject)object).getObjectList(), destPoint, pasteMode, true);
		} else {
			pasteObject(Collections.singletonList(object), destPoint, pasteMode, true);
		}
	}
	
	/**
	 * Adds copies made by MapObjectUtils.copy, optionally moved so the set's top-left lands on
	 * destPoint, then selects them and fires PASTE or DUPLICATE; an empty input returns a new
	 * empty list.
	 */
	public List<? extends MapObject> pasteObject(List<? extends MapObject> pasteObjectList, MapPoint destPoint, PasteMode mode, boolean selectObject) {
		if (pasteObjectList.size() == 0) {
			return new ArrayList<MapObject>();
		}
		
		List<MapObject> objectList = MapObjectUtils.copy(pasteObjectList);

		if (destPoint != null) {
			ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
			// The copies are wrapped in a temporary group so setting one location moves the whole
			// set while keeping their relative positions.
			GroupObject tempObject = new GroupObject(true);
			tempObject.setGroupList(objectList);
			objectEditorUtil.readyStartEdit(objectList);
			try {
				tempObject.getShape().setLocation(destPoint);
				objectEditorUtil.autoReshape();
			} finally {
				objectEditorUtil.endEdit();
			}
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		List<MapObject> appendedObjectList = new ArrayList<MapObject>();
		// Auto layout is off while the copies are added, and it is turned back on in finally
		// whatever its earlier value was.
		setEnableAutoLayout(false);
		try {
			List<AddObjectCommand<MapObject>> commandList = createAddObjectCommand(objectList);
			Map<MapObject, MapObject> objectTable = new HashMap<MapObject, MapObject>();
			for (AddObjectCommand<MapObject> command : commandList) {
				AddObjectCommandResult<MapObject> result = execute(command);
				appendedObjectList.add(result.getObject());
				objectTable.putAll(result.getAppendedObjectTable());
			}
			for (MapObject object : objectList) {
				execute(createConnectEdgeCommands(object, objectTable)); //TODO 2パターンあることをどうする？
			}
		} finally {
			tx.endEdit();
			setEnableAutoLayout(true);
		}
		if (selectObject) {
			setSelectedObjectList(appendedObjectList, null);
		}

		// 5: 貼り付け, 2: 複製
		int eventType; 
		// IMPORT reports the same event type as PASTE; only DUPLICATE differs.
		if (mode == PasteMode.PASTE || mode == PasteMode.IMPORT) {
			eventType = MapEditEvent.PASTE;
		} else {
			eventType = MapEditEvent.DUPLICATE;
		}
		fireMapEditEvent(new MapEditEvent(this, eventType, appendedObjectList));
		
		return appendedObjectList;
	}

	public List<? extends MapObject> duplicateObject() {
		return duplicateObject(getSelectedObjectList(), true);
	}
	
	public MapObject duplicateObject(MapObject object) {
		List<? extends MapObject> objectList;
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			objectList = duplicateObject(((GroupObject)object).getObjectList(), false);
		} else {
			objectList = duplicateObject(Collections.singletonList(object), false);
		}
		if (objectList.isEmpty()) {
			return null;
		}
		return objectList.get(0);
	}

	public List<? extends MapObject> duplicateObject(List<? extends MapObject> objectList) {
		return duplicateObject(objectList, false);
	}
	
	/**
	 * Places the copies 10 map units below the set's bounds: bounds at x 20, y 30, height 40 give
	 * a paste point of (20, 80).
	 */
	protected List<? extends MapObject> duplicateObject(List<? extends MapObject> objectList, boolean select) {
		// Dependent objects are merged in first so they are copied along with their owners.
		objectList = mergeDependenceObjects(objectList);
		
		GroupObject tempObject = new GroupObject(true);
		tempObject.setGroupList(objectList);
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		tempObject.getShape().getBounds(bounds);
		
		return pasteObject(objectList, new MapPoint(bounds.x, bounds.y + bounds.height + 10), PasteMode.DUPLICATE, select);
	}

	public void removeObject() {
		if (getSelectedObject() == null) {
			return;
		}
		// The selection is removed and then cleared outright.
		removeObject(getSelectedObjectList());
		setSelectedObject(null);
	}

	/**
	 * @param object　削除するオブジェクト 
	 */
	public void removeObject(MapObject object) {
		if (object == null) {
			return;
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			removeObject(((GroupObject)object).getObjectList());
		} else {
			removeObject(Collections.singletonList(object));
		}
	}

	/**
	 * @param objectList 削除するオブジェクトのリスト
	 */
	public void removeObject(List<MapObject> objectList) {
		// Removes objects and their dependents in one transaction and edit session: PRE_REMOVE
		// fires, bookmarks of removed nodes go, then every pre-command runs before the first
		// remove command, REMOVE fires, and shapes are auto-reshaped in finally.
		objectList = mergeDependenceObjects(objectList);
		
		EditorTransaction tx = EditorTransaction.begin(this);
		ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
		objectEditorUtil.readyStartEdit(objectList);
		objectEditorUtil.startEdit();
		objectEditorUtil.readyAutoReshape();
		try {
			
			// 3: 削除前, 4: 削除後
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.PRE_REMOVE, objectList));
			ObjectMapModel mapModel = dataModel.getObjectMapModel();
			// Bookmark items pointing at any removed node, nested ones included, are removed by
			// command before the objects themselves.
			for (MapObject object : new ObjectListFlattener(objectList)) {
				if (object instanceof NodeObject) {
					BookmarkModel bookmarkModel = dataModel.getBookmarkModel();
					BookmarkItem bookmarkItem = bookmarkModel.getItemByObject((NodeObject)object);
					if (bookmarkItem != null) {
						execute(new RemoveBookmarkItemCommand(new BookmarkItemReference(bookmarkItem.getId())));
					}
				}
			}
			
			// Two passes: every RemoveObjectPreCommand runs while all objects are still present,
			// and only then do the RemoveObjectCommands run.
			for (MapObject object : objectList) {
				execute(new RemoveObjectPreCommand(mapModel, object));
			}
			for (MapObject object : objectList) {
				execute(new RemoveObjectCommand(object));
			}
			
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.REMOVE, objectList));
		} finally {
			objectEditorUtil.autoReshape();
			
			objectEditorUtil.endEdit();
			tx.endEdit();
		}
		// The selection is cleared only when at least one removed object was selected, checked
		// through isSelectedObject so nested members count too.
		boolean selected = false;
		for (MapObject object : objectList) {
			if (isSelectedObject(object)) {
				selected = true;
				break;
			}
		}
		if (selected) {
			setSelectedObject(null);
		}
	}

	/**
	 * True for the single object, or when the object or any ancestor is selected; a child C of a
	 * selected group G fails on C and then matches on G.
	 */
	public boolean isSelectedObject(MapObject object) {
		if (object == getSingleSelectedObject()) {
			return true;
		}
		
		MapObject selectedObject = getSelectedObject();
		if (selectedObject instanceof GroupObject && ((GroupObject)selectedObject).isTemporary()) {
			GroupObject selectedGroupObject = (GroupObject)selectedObject;
			do {
				if (object == selectedGroupObject || selectedGroupObject.getGroupList().contains(object)) {
					return true;
				}
				object = object.getParent();
 		    } while (object != null);
		} else {
			do {
				if (object == selectedObject) {
					return true;
				}
				object = object.getParent();
			} while (object != null);
		}
		return false;
	}

	/**
	 * Needs at least two selected objects; otherwise nothing is grouped and null is returned.
	 */
	public GroupObject groupObject() {
		List<MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList.size() <= 1) {
			return null;
		}
		return groupObject(selectedObjectList);
	}

	/**
	 * A top-level relation may be grouped only if one of its connected endpoints lies in the
	 * group: R(A,B) with A inside passes, R with both ends outside fails, and a relation with no
	 * endpoints passes.
	 */
	public static boolean canGroup(List<? extends MapObject> objectList) {
		Set<MapObject> nodeSet = new HashSet<MapObject>();
		for (MapObject object : new ObjectListFlattener(objectList)) {
			if (object instanceof NodeObject) {
				nodeSet.add(object);
			}
		}
		for (MapObject object : objectList) {
			if (object instanceof RelationObject) {
				RelationObject robj = (RelationObject)object;
				NodeObject start = robj.getStartObject();
				NodeObject end = robj.getEndObject();
				if (start != null && end != null && !nodeSet.contains(start) && !nodeSet.contains(end)) {
					return false;
				} else if (start != null && end == null && !nodeSet.contains(start)) {
					return false;
				} else if (start == null && end != null && !nodeSet.contains(end)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns null for fewer than two objects or for a disallowed relation, and throws unless
	 * every object is a top-level object of this map.
	 */
	public GroupObject groupObject(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return null;
		}

		if (!canGroup(objectList)) {
			return null;
		}
		
		//仕様に自信なし
		MapObjectOwner owner = dataModel.getObjectMapModel();
		for (MapObject object : objectList) {
			if (!(object.getOwner() == owner && object.getParent() == null)) {
				throw new IllegalArgumentException("Illegal group object hierarchy");
			}
		}

		// Selected members are taken out of a copy of the selection so the new group can take
		// their place afterwards.
		List<MapObject> selectedObjectList = new ArrayList<MapObject>(getSelectedObjectList());
		MapObject singleSelectedObject = getSingleSelectedObject();
		boolean selected = false;
		for (MapObject object : objectList) {
			if (selectedObjectList.remove(object)) {
				selected = true;
			}
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		AddObjectCommandResult<GroupObject> result;
		try {
			long layer = getLayerEditModel().getSelectedLayer().getId(); //TODO レイヤーをQuneryする
			for (MapObject object : objectList) {
				// Pending render-time reshapes are applied before grouping so the group is built
				// from current shape geometry.
				object.getShape().applyRenderingAutoReshape();
			}
			// All members and their descendants move to the currently selected layer, the same
			// layer the new group gets.
			for (MapObject object : new ObjectListFlattener(objectList)) {
				object.setLayerId(layer);
			}
			GroupObject groupObject = new GroupObject();
			groupObject.setLayerId(layer);
			result = execute(createGroupObjectCommand(new MapObjectListReference(objectList), groupObject));
		} finally {
			tx.endEdit();
		}
		
		GroupObject groupObject = result.getObject();
		// The group is selected only if at least one member was, and the previous single object is
		// kept.
		if (selected) {
			selectedObjectList.add(groupObject);
			setSelectedObjectList(selectedObjectList, singleSelectedObject);
		}
		// 8: グループ化
		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.GROUP, groupObject));
		return groupObject;
	}

	public List<MapObject> ungroupObject() {
		List<MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList.size() != 1) {
			return Collections.emptyList();
		}
		if (!(selectedObjectList.get(0) instanceof GroupObject)) {
			return Collections.emptyList();
		}
		GroupObject groupObject = (GroupObject)selectedObjectList.get(0);
		return ungroupObject(groupObject);
	}
	
	/**
	 * Dissolves a non-temporary group: its children are saved, the group is ungrouped, the
	 * transform command runs, children are auto-reshaped, the post command runs, and a selected
	 * group is replaced by its children in the selection.
	 */
	public List<MapObject> ungroupObject(GroupObject groupObject) {
		if (groupObject.isTemporary()) {
			return Collections.emptyList();
		}
		
		EditorTransaction tx = EditorTransaction.begin(this);
		
		ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
		objectEditorUtil.readyStartEdit(groupObject);
		try {
			MapObject singleSelectedObject = getSingleSelectedObject();
			List<MapObject> selectedObjectList = null;
			if (isSelectedObject(groupObject)) {
				selectedObjectList = new ArrayList<MapObject>(getSelectedObjectList());
				selectedObjectList.remove(groupObject);
			}
			
			List<MapObject> children = new ArrayList(groupObject.getObjectList());
			
			// The builder is created from the group before the ungroup command runs.
			UnGroupObjectPostCommandBuilder postCommandBuilder = new UnGroupObjectPostCommandBuilder(new MapObjectReference(groupObject), groupObject);
			UnGroupObjectCommandResult result = execute(new UnGroupObjectCommand(new MapObjectReference(groupObject)));
			execute(postCommandBuilder.getTransformCommand());
			for (MapObject child : children) {
				child.getShape().applyRenderingAutoReshape();
			}
			execute(postCommandBuilder.getPostCommand());
			
			List<MapObject> groupList = result.getObjectList();
			if (selectedObjectList != null) {
				selectedObjectList.addAll(groupList);
				setSelectedObjectList(selectedObjectList, singleSelectedObject);
			}
			
			// 9: グループ解除
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.UNGROUP, groupObject));
			return groupList;
		} finally {
			objectEditorUtil.endEdit();
			tx.endEdit();
		}
	}

	private void notifyPropertiesChanged(MapObject object, PropertyChangeEvent propertyChangeEvent) {
		// 6: オブジェクトのプロパティ変更
		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.PROPERTY_CHANGED, object, propertyChangeEvent));
	}
	
	/**
	 * Stamps the map itself with the configured username; setModified(true) calls this.
	 */
	protected void notifyUpdated() {
		String username = getMapEditorConfiguration().getUsername();
		setUpdateUser(username);
	}

	/**
	 * Also stamps the object, by command, with the username and the current time in milliseconds.
	 */
	protected void notifyUpdated(MapObject object) {
		String username = getMapEditorConfiguration().getUsername();
		setUpdateUser(username);
		if (object != null) {
			MapObjectReference objectReference = new MapObjectReference(object.getId());
			execute(new PropertyChangeCommand(objectReference, "updateUser", username));
			execute(new PropertyChangeCommand(objectReference, "updateTime", System.currentTimeMillis()));
		}
	}
	
	/**
	 * Clears the default and extra loggers and forgets the save point, so no later state counts as
	 * matching it.
	 */
	public void clearHistroy() {
		defaultEditCommandLogger.clear();
		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.clear();
		}
		savedLastCommand = null;
	}
	
	/**
	 * Undoes one command while initializing blocks other modified updates, then sets modified from
	 * the save point: after saving at C3 and running C4, undoing C4 leaves C3 last and modified
	 * false.
	 */
	public void undo() {
		if (defaultEditCommandExecutor.canUndo()) {
			try {
				initializing = true; //TODO なんとかする
				
				// The root list is copied before undoing so the UNDO event carries the list as it
				// was.
				List<MapObject> oldObjectList = new ArrayList<MapObject>(getObjectList());
				
				defaultEditCommandExecutor.undo(dataModel);
				boolean oldValue = modified; //TODO なんとかする
				modified = savedLastCommand != defaultEditCommandLogger.getLastCommand();
				propertyChangeSupport.firePropertyChange("modified", oldValue, this.modified);

				fireMapEditEvent(new MapEditEvent(this, MapEditEvent.UNDO, oldObjectList));
				
				updateSelectedObjectList();
			} finally {
				initializing = false;
			}
		}
	}
	
	/**
	 * Mirror of undo for the next undone command, reporting REDO.
	 */
	public void redo() {
		if (defaultEditCommandExecutor.canRedo()) {
			try {
				initializing = true; //TODO なんとかする
				
				List<MapObject> oldObjectList = new ArrayList<MapObject>(getObjectList());

				defaultEditCommandExecutor.redo(dataModel);
				boolean oldValue = modified; //TODO なんとかする
				modified = savedLastCommand != defaultEditCommandLogger.getLastCommand();
				propertyChangeSupport.firePropertyChange("modified", oldValue, this.modified);
				
				fireMapEditEvent(new MapEditEvent(this, MapEditEvent.REDO, oldObjectList));
				
				updateSelectedObjectList();
				
			} finally {
				initializing = false;
			}
		}
	}
	
	/**
	 * Keeps only selected objects still owned by this map, lifting each by one parent level, then
	 * adds the single object the same way or drops it; setSelectedObjectList then filters and
	 * validates again.
	 */
	protected void updateSelectedObjectList() {
		List<MapObject> selectedObjectList = new ArrayList<MapObject>();
		MapObjectOwner owner = dataModel.getObjectMapModel();
		for (MapObject object : getSelectedObjectList()) {
			if (object.getOwner() == owner) {
				if (object.getParent() != null) {
					object = object.getParent();
				}
				selectedObjectList.add(object);
			}
		}
		
		MapObject singleSelectedObject = getSingleSelectedObject();
		if (singleSelectedObject != null) {
			if (singleSelectedObject.getOwner() == owner) {
				MapObject object = singleSelectedObject;
				if (object.getParent() != null) {
					object = object.getParent();
				}
				selectedObjectList.add(object);
			} else {
				singleSelectedObject = null;
			}
		}
		
		setSelectedObjectList(selectedObjectList, singleSelectedObject);
	}
	
	public boolean isCanUndo() {
		return defaultEditCommandExecutor.canUndo();
	}

	public boolean isCanRedo() {
		return defaultEditCommandExecutor.canRedo();
	}
	
	/**
	 * Case-sensitive substring search over the flattened objects in ObjectLocationComparator
	 * order; with the same word as before it starts after the last hit and wraps, so after B in
	 * [A,B,C] it tries C, A, B.
	 */
	public MapObject incSearch(String searchWord) {
		List<MapObject> objectList = toFlatObjectList(getObjectList());
		Collections.sort(objectList, new ObjectLocationComparator());
		int firstIndex = 0;
		if (lastFoundObject != null && lastSearchWord.equals(searchWord)) {
			int count = objectList.size();
			for (int i = 0 ; i < count ; i++) {
				if (objectList.get(i) == lastFoundObject) {
					firstIndex = i + 1;
					break;
				}
			}
		}
		
		// After a hit on the last object the index equals the size and restarts at 0.
		if (firstIndex >= objectList.size()) {
			firstIndex = 0;
		}
		
		// The two sublist views of the sorted list are copied into a new list, which puts the
		// wrap-around order in place.
		List<MapObject> fromIndexList = objectList.subList(firstIndex, objectList.size());
		List<MapObject> headList = objectList.subList(0, firstIndex);
		objectList = new ArrayList<MapObject>();
		objectList.addAll(fromIndexList);
		objectList.addAll(headList);
		
		for (MapObject object : objectList) {
			String[] text = object.getShape().getSearchableText();
			if (text != null) {
				for (int i = 0 ; i < text.length ; i++) {
					if (text[i].indexOf(searchWord) != -1) {
						lastFoundObject = object;
						lastSearchWord = searchWord;
						return object;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Searches top-level objects only, without flattening; an object is appended once for each of
	 * its texts that matches.
	 */
	public List<MapObject> searchText(String searchText) {
		List<MapObject> result = new ArrayList<MapObject>();
		for (MapObject object : getObjectList()) {
			String[] text = object.getShape().getSearchableText();
			if (text != null) {
				for (int i = 0 ; i < text.length ; i++) {
					if (text[i].indexOf(searchText) != -1) {
						result.add(object);
					}
				}
			}
		}
		return result;
	}

	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Ignored while initializing; false records the logger's current last command as the save
	 * point, and true stamps the map's update user.
	 */
	public void setModified(boolean modified) {
		if (initializing) return;
		
		boolean oldValue = this.modified;
		this.modified = modified;
		if (!modified) {
			this.savedLastCommand = defaultEditCommandLogger.getLastCommand();
		} else {
			notifyUpdated();
		}
		
		propertyChangeSupport.firePropertyChange("modified", oldValue, this.modified);
	}
	
	public int getGridSize() {
		return gridSize;
	}
	
	public void setGridSize(int gridSize) {
		int oldValue = this.gridSize;
		this.gridSize = gridSize;
		propertyChangeSupport.firePropertyChange("gridSize", oldValue, gridSize);
	}
	
	public boolean isGridVisible() {
		return gridVisible;
	}
	
	public void setGridVisible(boolean gridVisible) {
		boolean oldValue = this.gridVisible;
		this.gridVisible = gridVisible;
		propertyChangeSupport.firePropertyChange("gridVisible", oldValue, gridVisible);
	}

	public RendererPolicies getRendererPolicies() {
		return rendererPolicies;
	}
	
	/**
	 * Identity comparison against VALUE_ON, so any other stored value, or none, reads as off.
	 */
	public boolean isAntialiasingFlag() {
		Object value = getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING);
		return value == BasicRendererPolicies.VALUE_ON;
	}
	
	public void setAntialiasingFlag(boolean on) {
		getRendererPolicies().putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, on ? BasicRendererPolicies.VALUE_ON : BasicRendererPolicies.VALUE_OFF);
	}

	/**
	 * Returns the first match in flat order, group objects included; a null name never matches.
	 */
	public MapObject getObject(String name) {
		Iterator it = getFlatObjectIterator(true);
		while (it.hasNext()) {
			MapObject obj = (MapObject)it.next();
			if (obj.getName() != null && obj.getName().equals(name)) {
				return obj;
			}
		}
		return null;
	}

	public MapObject getObjectByID(long id) {
		return (MapObject)dataModel.getObjectMapModel().getIdentifierTable().getObject(id);
	}

	public List<MapObject> getObjectListByName(String name) {
		List<MapObject> foundObjectList = new ArrayList<MapObject>();
		Iterator<MapObject> it = getFlatObjectIterator(true);
		while (it.hasNext()) {
			MapObject object = (MapObject)it.next();
			if (name.equals(object.getName())) {
				foundObjectList.add(object);
			}
		}
		return foundObjectList;
	}

	/**
	 * Walks the flat list in reverse, and later objects are in front, so the topmost hit comes
	 * first in the result.
	 */
	public List<MapObject> pointToObjectList(MapPoint p) {
		List<MapObject> resultList = new ArrayList<MapObject>();
		FlatObjectListReverseIterator it = new FlatObjectListReverseIterator(getObjectList());
		while (it.hasNext()) {
			MapObject object = it.next();
			if (object.getShape().contains(p.x, p.y, false)) {
				resultList.add(object);
			}
		}
		return resultList;
	}

	public List<MapObject> pointToObjectList(Point2D p) {
		List<MapObject> resultList = new ArrayList<MapObject>();
		FlatObjectListReverseIterator it = new FlatObjectListReverseIterator(getObjectList());
		while (it.hasNext()) {
			MapObject object = it.next();
			if (object.getShape().contains(p.getX(), p.getY(), false)) {
				resultList.add(object);
			}
		}
		return resultList;
	}
	
	/**
	 * Same front-to-back order as pointToObjectList, testing intersection with the rectangle
	 * instead of containment.
	 */
	public List<MapObject> intersectionObjectList(Rectangle2D rect) {
		List<MapObject> resultList = new ArrayList<MapObject>();
		FlatObjectListReverseIterator it = new FlatObjectListReverseIterator(getObjectList());
		while (it.hasNext()) {
			MapObject object = it.next();
			if (object.getShape().intersects(rect, false)) {
				resultList.add(object);
			}
		}
		return resultList;
	}
	
	/**
	 * Toggles the flag that lets the property listeners log changes during a running command
	 * without stamping objects.
	 */
	public void beginAutoLayout() {
		autoLayouting = true;
	}

	public void endAutoLayout() {
		autoLayouting = false;
	}

	public boolean isAutoLayouting() {
		return autoLayouting;
	}

	public void setEnableAutoLayout(boolean enableAutoLayout) {
		this.enableAutoLayout = enableAutoLayout;
	}

	public boolean isEnableAutoLayout() {
		return enableAutoLayout;
	}

	/**
	 * Finds layout roots upstream of the flattened triggers, starting a relation from its start
	 * node; returns null when none is found and a sorted list otherwise.
	 */
	public List<NetworkNode> findAutoLayoutRootNode(List<? extends MapObject> triggerObjectList) {
		List<NetworkNode> foundRootNodeList = new ArrayList<NetworkNode>();
		Set<NetworkNode> traversedSet = new HashSet<NetworkNode>();
		for (MapObject object : new ObjectListFlattener(triggerObjectList)) {
			if (object instanceof NodeObject) {
				findAutoLayoutRootNode(foundRootNodeList, traversedSet, ((NodeObject)object).getNode());
			} else if(object instanceof RelationObject && ((RelationObject)object).getStartObject() != null) {
				NetworkNode node = ((RelationObject)object).getStartObject().getNode();
				findAutoLayoutRootNode(foundRootNodeList, traversedSet, node);
			}
		}
		if (foundRootNodeList.isEmpty()) {
			return null;
		}
		Collections.sort(foundRootNodeList);
		return foundRootNodeList;
	}
	
	/**
	 * The visited set is shared across all triggers, so each node is examined once; a node with
	 * roots upstream passes those on, and otherwise it becomes a root only when it has auto layout
	 * and the given collection is still empty. In A→B→C, C reaches B and then A.
	 */
	private void findAutoLayoutRootNode(Collection<NetworkNode> foundRootNodeSet, Set<NetworkNode> traversedSet, NetworkNode node) {
		if (traversedSet.contains(node)) {
			return;
		}
		traversedSet.add(node);
		Set<NetworkNode> childFoundRootNodeSet = null;
		if (node.hasPreviousEdges()) {
			childFoundRootNodeSet = new HashSet<NetworkNode>();
			for (NetworkNode prevNode : node.getPreviousNodes()) {
				findAutoLayoutRootNode(childFoundRootNodeSet, traversedSet, prevNode);
			}
		}
		if (childFoundRootNodeSet != null && !childFoundRootNodeSet.isEmpty()) {
			foundRootNodeSet.addAll(childFoundRootNodeSet);
		} else if (foundRootNodeSet.isEmpty() && node.getNodeObject().isAutoLayout()) {
			foundRootNodeSet.add(node);
		}
	}
	
	/**
	 * Converts the centre of the editor component from screen to map coordinates; null when the
	 * editor has no component.
	 */
	public MapPoint getScreenCenterPoint() {
		Component c = getMapEditor().getEditorComponent();
		if (c == null) {
			return null;
		}
		return getViewConfiguration().toMapPoint(new Point(c.getWidth() / 2, c.getHeight() / 2));
	}
	
	/**
	 * Returns the shift that moves the objects' centre onto the screen centre: screen centre
	 * (500,300) and objects centred at (100,100) give (400,200).
	 */
	public MapPoint getScreenCenterPoint(List<? extends MapObject> objectList) {
		Component c = getMapEditor().getEditorComponent();
		if (c == null) {
			return null;
		}
		if (objectList.size() == 0) {
			return null;
		}
		Rectangle2D bounds;
		if (objectList.size() == 1) {
			bounds = objectList.get(0).getBounds();
		} else {
			bounds = MapObjectUtils.getBounds(objectList);
		}
		Point2D point = getViewConfiguration().toMapPoint2D(new Point(c.getWidth() / 2, c.getHeight() / 2));
		return new MapPoint(point.getX() - bounds.getCenterX(), point.getY() - bounds.getCenterY());
	}

	/**
	 * Rewrites file-path properties relative to the new base first, because the rewrite needs the
	 * old base, and only then switches the persistence resource.
	 */
	public void changeExternalPath(Resource newBaseResource) throws IOException {
		changeExternalPath(getPersistenceResource(), newBaseResource, getObjectList());
		setPersistenceResource(newBaseResource);
	}
	
	public static void changeExternalPath(Resource baseResource, Resource newBaseResource, List<? extends MapObject> objectList) throws IOException {
		for (Iterator<? extends MapObject> it = new FlatObjectListIterator(objectList) ; it.hasNext() ; ) {
			MapObject object = it.next();
			changeExternalPath(baseResource, newBaseResource, object);
		}
	}
	
	/**
	 * Handles both the object's own properties and its shape's; introspection failures leave both
	 * unchanged without error.
	 */
	public static void changeExternalPath(Resource baseResource, Resource newBaseResource, MapObject object) throws IOException {
		try {
			ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(object.getClass());
			changeExternalPath(baseResource, newBaseResource, objectInfo, object);
	
			ObjectShape<?> shape = object.getShape();
			ObjectInfo shapeInfo = ObjectIntrospector.getObjectInfo(shape);
			changeExternalPath(baseResource, newBaseResource, shapeInfo, shape);
		} catch (ObjectIntrospectorException e) {
			// ignore
		}
	}
	
	/**
	 * Only properties edited by a FilePathPropertyEditor subclass are rewritten; each path is
	 * resolved against the old base and re-expressed relative to the new one, and any failure on
	 * one property leaves it untouched.
	 */
	private static void changeExternalPath(Resource baseResource, Resource newBaseResource, ObjectInfo objectInfo, Object object) {
		for (ObjectPropertyDescriptor descriptor : objectInfo.getPropertyDescriptors()) {
			if (descriptor.getPropertyEditorClass() != null && FilePathPropertyEditor.class.isAssignableFrom(descriptor.getPropertyEditorClass())) {
				try {
					String path = (String)descriptor.read(object);
					if (path != null) {
						String newPath = newRelativePath(baseResource, newBaseResource, path);
						if (newPath != null) {
							descriptor.write(object, newPath);
						}
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * @param baseResource
	 * @param newBaseResource
	 * @param path BaseResource 基準での相対パス
	 * @throws IOException
	 */
	private static String newRelativePath(Resource baseResource, Resource newBaseResource, String path) throws IOException {
		Resource resource = baseResource.getResource(path);
		return newBaseResource.getRelativePath(resource);
	}

	public boolean hasExternalFile() {
		return hasExternalFile(getObjectList());
	}
	
	public static boolean hasExternalFile(MapObject object) {
		return hasExternalFile(Collections.singletonList(object));
	}
	
	/**
	 * Returns true at the first flattened object or shape holding a non-empty file-path property;
	 * introspection failures skip that object.
	 */
	public static boolean hasExternalFile(List<? extends MapObject> objectList) {
		for (Iterator<MapObject> it = new FlatObjectListIterator(objectList) ; it.hasNext() ;) {
			MapObject object = it.next();
			try {
				ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(object.getClass());
				if (hasExternalFile(objectInfo, object)) {
					return true;
				}
		
				ObjectShape<?> shape = object.getShape();
				ObjectInfo shapeInfo = ObjectIntrospector.getObjectInfo(shape);
				if (hasExternalFile(shapeInfo, shape)) {
					return true;
				}
			} catch (ObjectIntrospectorException e) {
				// ignore
			}
		}
		return false;
	}
	
	/**
	 * null and "" count as no file; access and invocation failures skip that property.
	 */
	private static boolean hasExternalFile(ObjectInfo objectInfo, Object object) {
		for (ObjectPropertyDescriptor descriptor : objectInfo.getPropertyDescriptors()) {
			try {
				if (descriptor.getPropertyEditorClass() != null && FilePathPropertyEditor.class.isAssignableFrom(descriptor.getPropertyEditorClass())) {
					Object value = descriptor.read(object);
					if (value == null || "".equals(value)) {
						continue;
					} else {
						return true;
					}
				}
			} catch (IllegalArgumentException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			} catch (InvocationTargetException e) {
				// ignore
			}
		}
		return false;
	}
	
	/**
	 * With an editor, the shape comes from the editor's prototype, then the selected node style
	 * overlays its RectangleShape properties and the editor's default text style is applied;
	 * without an editor, the default node shape is copied as a whole.
	 */
	public NodeObject createNodeObject() {
		NodeObject object = dataModel.createNodeObject();
		if (mapEditor != null) {
			ObjectShape<NodeObject> prototypeShape = mapEditor.getNodeObjectShapePrototype();
			ObjectShapeType<NodeObject> shapeType = prototypeShape.getObjectShapeType();
			
			ObjectShape<NodeObject> shape = shapeType.newObjectShape(object);
			object.setShape(shape);
			shapeType.copyPrototypeProperties(prototypeShape, shape);
			ObjectShape<NodeObject> styleShape = getDefaultNodeShape();
			if (styleShape != null) {
				ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), RectangleShape.class, true); //TODO タイプ比較
			}
			MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
		} else {
			ObjectShape<NodeObject> defaultShape = getDefaultNodeShape();
			object.setShape(defaultShape.getObjectShapeType().newObjectShape(object));
			ObjectInfoUtils.copyObjectProperties(defaultShape, object.getShape(), true);
		}
		
		return object;
	}
	
	/**
	 * A null shape type falls back to the prototype-based overload; otherwise the given type gets
	 * the style overlay, and the text style only when an editor is attached.
	 */
	public NodeObject createNodeObject(ObjectShapeType<NodeObject> shapeType) {
		if (shapeType == null) {
			return createNodeObject();
		}
		NodeObject object = dataModel.createNodeObject();
		ObjectShape<NodeObject> shape = shapeType.newObjectShape(object);
		object.setShape(shape);
		
		ObjectShape<NodeObject> styleShape = getDefaultNodeShape();
		if (styleShape != null) {
			ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), RectangleShape.class, true);
		}
		if (mapEditor != null) {
			MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
		}
		return object;
	}
	
	/**
	 * Same pattern as createNodeObject for relations, additionally taking start and end arrow
	 * names from the editor defaults, where a missing arrow type gives a null name.
	 */
	public RelationObject createRelationObject(NodeObject startObject, NodeObject endObject) {
		RelationObject object = dataModel.createRelationObject();
		object.setStartObject(startObject);
		object.setEndObject(endObject);
		if (mapEditor != null) {
			ObjectShapeType<RelationObject> shapeType = mapEditor.getDefaultRelationShapeType();
			ObjectShape<RelationObject> shape = shapeType.newObjectShape(object);
			object.setShape(shape);
			ObjectShape<RelationObject> styleShape = getDefaultRelationShape();
			if (styleShape != null) {
				ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), AbstractRelationShape.class, true);
			}
			if (shape instanceof RelationObjectShape) {
				ArrowShapeType startArrowShapeType = mapEditor.getDefaultStartArrowShapeType();
				((RelationObjectShape)shape).setStartArrowShapeName(startArrowShapeType ==  null ? null : startArrowShapeType.getName());
				ArrowShapeType endArrowShapeType = mapEditor.getDefaultEndArrowShapeType();
				((RelationObjectShape)shape).setEndArrowShapeName(endArrowShapeType ==  null ? null : endArrowShapeType.getName());
			}
			MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
		} else {
			ObjectShape<RelationObject> defaultShape = getDefaultRelationShape();
			object.setShape(defaultShape.getObjectShapeType().newObjectShape(object));
			ObjectInfoUtils.copyObjectProperties(defaultShape, object.getShape(), true);
		}
		
		return object;
	}

	/**
	 * A null shape type falls back to the editor-default overload; otherwise the style overlay
	 * always applies and arrow and text defaults only with an editor.
	 */
	public RelationObject createRelationObject(ObjectShapeType<RelationObject> shapeType, NodeObject startObject, NodeObject endObject) {
		if (shapeType == null) {
			return createRelationObject(startObject, endObject);
		}
		
		RelationObject object = dataModel.createRelationObject();
		object.setStartObject(startObject);
		object.setEndObject(endObject);
		ObjectShape<RelationObject> shape = shapeType.newObjectShape(object);
		object.setShape(shape);
		ObjectShape<RelationObject> styleShape = getDefaultRelationShape();
		if (styleShape != null) {
			ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), AbstractRelationShape.class, true);
		}
		if (mapEditor != null) {
			if (shape instanceof RelationObjectShape) {
				ArrowShapeType startArrowShapeType = mapEditor.getDefaultStartArrowShapeType();
				((RelationObjectShape)shape).setStartArrowShapeName(startArrowShapeType ==  null ? null : startArrowShapeType.getName());
				ArrowShapeType endArrowShapeType = mapEditor.getDefaultEndArrowShapeType();
				((RelationObjectShape)shape).setEndArrowShapeName(endArrowShapeType ==  null ? null : endArrowShapeType.getName());
			}
			MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
		}
		
		return object;
	}

	/**
	 * Turns a new node into a "rectangle" shape and, if that shape is rectangle-like, makes it a
	 * 120 by 120 frameless, unfilled box showing the resource centred and stretched along both
	 * axes.
	 */
	public NodeObject createImageObject(EmbeddedResource resource) {
		NodeObject object = createNodeObject();
		ObjectShapeType<?> shapeType = getMapEditorConfiguration().getObjectShapeTypeTable().getShapeTypeByName("rectangle");
		MapObjectUtils.changeObjectShape(shapeType, object);
		if (object.getShape() instanceof IAbstractRectangleShape) {
			((IAbstractRectangleShape)object.getShape()).setTextHeightFit(false);
			((IAbstractRectangleShape)object.getShape()).setWidth(120d);
			((IAbstractRectangleShape)object.getShape()).setHeight(120d);
			((IAbstractRectangleShape)object.getShape()).setFill(false);
			((IAbstractRectangleShape)object.getShape()).setDrawFrame(false);
			((IAbstractRectangleShape)object.getShape()).setKeepImageAspectRatio(false);
			((IAbstractRectangleShape)object.getShape()).setImageResource(resource);
			((IAbstractRectangleShape)object.getShape()).setImageHorizontalAlign(HorizontalAlign.CENTER);
			((IAbstractRectangleShape)object.getShape()).setImageVerticalAlign(VerticalAlign.CENTER);
			((IAbstractRectangleShape)object.getShape()).setImageScalingType(ScalingType.BOTH);
		}
		return object;
	}

	/**
	 * Uses the node style selected in the palette group list; when none is selected, a new
	 * round-rect shape on a fresh node object is built and wrapped on every call.
	 */
	public ObjectShape<NodeObject> getDefaultNodeShape() {
		ObjectShape<NodeObject> shape = getNodeStylePaletteGroupListEditModel().getPaletteGroupList().getSelectedNodeShape();
		if (shape == null) {
			NodeObject object = dataModel.createNodeObject();
			RoundrectShape pshape = new RoundrectShape(object.getPublicInterface());
			shape = ObjectShapeWrapper.createNodeShapeWrapper(object, pshape, IRoundrectShape.class, PRoundrectShape.class);
			object.setShape(shape);
		}
		return shape;
	}

	/**
	 * Same as getDefaultNodeShape for relations, with a polyline shape as the fallback.
	 */
	public ObjectShape<RelationObject> getDefaultRelationShape() {
		ObjectShape<RelationObject> shape = getRelationStylePaletteGroupListEditModel().getPaletteGroupList().getSelectedRelationShape();
		if (shape == null) {
			RelationObject object = dataModel.createRelationObject();
			PolylineRelationShape pshape = new PolylineRelationShape(object.getPublicInterface());
			shape = ObjectShapeWrapper.createRelationShapeWrapper(object, pshape, IPolylineRelationShape.class, PPolylineRelationShape.class);
			object.setShape(shape);
		}
		return shape;
	}
	
	/**
	 * Chooses the event pasteObject fires: PASTE and IMPORT report PASTE, and DUPLICATE reports
	 * DUPLICATE.
	 */
	public enum PasteMode {
		PASTE,
		IMPORT,
		DUPLICATE;
	}
}
