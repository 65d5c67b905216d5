/*
 * Holds the editing state of one map around a MapDataModel: the view offset and scale, the current
 * selection and handle focus, the palette, bookmark and layer edit models, renderers, schema and
 * validators. Edits go through execute, which runs commands on the data model through a single
 * object that acts as both executor and undo logger, copies each command to any extra loggers and
 * marks the map modified. Two listeners registered on the object map model catch property changes
 * made outside command execution, stamp the changed object and log an equivalent
 * PropertyChangeCommand, so undo also covers direct changes. Most public edit operations open an
 * EditorTransaction, run several commands, update the selection and then fire a MapEditEvent. The
 * initializing, renderering and autoLayouting flags decide which of these side effects happen, so
 * copying, undo and redo leave the modified flag alone and painting triggers no logging.
 */
package jp.drarelor.inkpod.model.map;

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
import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.editor.AnnotationRendererArray;
import jp.drarelor.inkpod.editor.DefaultEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorBackgroundRenderer;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditor;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ObjectEditorUtil;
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
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.IRoundrectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.MapSchemaCache;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.inkpod.schema.MapValidator;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * マップモデルクラスです。
 */
public class MapModel implements PublicInterfaceHost<PMapModel> {

    private MapEditorConfiguration mapEditorConfiguration = new DefaultMapEditorConfiguration();
    private EditorViewConfiguration viewConfiguration = new DefaultEditorScreenConfiguration(this);
    /**
     * Optional; while it is null, the object factories build shapes from the palette defaults and
     * screen update requests are skipped.
     */
    private MapEditor mapEditor = null;
    private MapDataModel dataModel;
    private MapLayerEditModel layerEditModel;

    private ObjectShapePaletteEditModel stylePaletteModel;
    private ObjectShapePaletteEditModel nodeStylePaletteModel;
    private ObjectShapePaletteEditModel relationStylePaletteModel;
    private ObjectShapePaletteEditModel templatePaletteModel;
    private ObjectShapePaletteGroupListEditModel nodeStylePaletteGroupListEditModel;
    private ObjectShapePaletteGroupListEditModel relationStylePaletteGroupListEditModel;
    /**
     * Filled lazily by getPaletteEditModel, one entry per palette; the group list listener
     * registered in the constructor removes an entry when its palette leaves a group list.
     */
    private Map<ObjectShapePalette, ObjectShapePaletteEditModel> paletteEditModelTable = new HashMap<ObjectShapePalette, ObjectShapePaletteEditModel>();
    private BookmarkEditModel bookmarkEditModel;

    /**
     * String-keyed extension data; copyMap deep-copies it between models, and only String, List
     * and Map values survive such a copy.
     */
    private Map<String, Object> extensionStorage = new HashMap<String, Object>();
    /**
     * Per-object extension data keyed by any object; clear and copyFromModel empty it, but
     * copyFromModel does not copy it from the source model.
     */
    private Map<Object, Object> extensionObjectTable = new HashMap<Object, Object>();

    /**
     * Temporary group that holds the selected top-level objects in root list order; it is owned by
     * the object map model but is not added to the object list.
     */
    private GroupObject selectedObject;
    /**
     * The one object that handles act on; it may be nested inside a selected group, and it is null
     * when nothing is selected or when a group was selected as a whole.
     */
    private MapObject singleSelectedObject = null;
    /**
     * Chosen by updateFocusedHandle or setFocusedHandle for the single selected object;
     * getFocusedHandle substitutes a fresh handle when this one no longer matches the object's
     * shape.
     */
    private Handle focusedHandle;
    /**
     * The handle in use for the current drag; setting it back to null cancels that drag.
     */
    private Handle currentHandle;
    /**
     * Set to the same DefaultEditCommandLogger instance as the executor field, so the object that
     * runs commands is also the one that holds the undo history.
     */
    private EditCommandLogger defaultEditCommandLogger;
    private EditCommandExecutor defaultEditCommandExecutor;
    /**
     * Extra loggers that receive each command from execute and logCommand; clearHistroy empties
     * them too, but undo and redo never read them.
     */
    private List<EditCommandLogger> editCommandLoggerList = new ArrayList<EditCommandLogger>();

    private Resource persistenceResource;
    /**
     * Zoom factor; together with the offsets it defines viewTransform, which maps a map point p to
     * p * scale + offset.
     */
    private double scale;
    /**
     * Device-space translation of the map origin, kept as long; getLeftTopMapPoint turns it back
     * into map coordinates.
     */
    private long offsetX = 0;
    private long offsetY = 0;

    /**
     * Rebuilt in place by each offset and scale setter; callers of getViewTransform hold this same
     * instance, not a copy.
     */
    private AffineTransform viewTransform = new AffineTransform();
    /**
     * After undo and redo this is recomputed by comparing savedLastCommand with the logger's last
     * command.
     */
    private boolean modified;
    private String lastSearchWord;
    /**
     * Remembered together with lastSearchWord by incSearch, so repeating the same word continues
     * after the previous hit.
     */
    private MapObject lastFoundObject = null;
    private boolean gridVisible = false;
    private int gridSize = 1;

    private RendererPolicies rendererPolicies = new RendererPolicies();

    private AnnotationRendererArray annotationRendererArray = new AnnotationRendererArray();
    private AnnotationRendererArray cursorAnnotationRendererArray = new AnnotationRendererArray();
    private EditorBackgroundRenderer[] editorBackgroundRenderers = new EditorBackgroundRenderer[0];

    /**
     * When false, execute runs nothing and returns null, so every edit made through commands is
     * refused.
     */
    private boolean editable = true;
    private boolean enableHistory = true;
    /**
     * Set during copyFromModel, undo and redo; while set, setModified and beginRenderering return
     * without doing anything.
     */
    private boolean initializing = false;
    /**
     * While set, both property listeners drop events, except that the shape listener still passes
     * bounds changes.
     */
    private boolean renderering = false;
    /**
     * While set, changes are logged even during a running command, and object changes do not stamp
     * update user and time.
     */
    private boolean autoLayouting = false;
    private boolean enableAutoLayout = true;
    /**
     * Position of the last paste; every offset setter resets it to null.
     */
    private MapPoint lastPastLocation = null;
    /**
     * The logger's last command at the moment the map was last marked unmodified; undo and redo
     * report the map unmodified when the logger's last command equals it again.
     */
    private EditCommand savedLastCommand = null;
    /**
     * Scratch set that getDependentShapes fills inside mergeDependenceObjects; it is emptied after
     * each object and also by removeSelectedObject.
     */
    private Set<PObjectShape> selectionGroupShapes = new HashSet<PObjectShape>();

    /**
     * Holds MapEditListener and ObjectSelectionListener entries together, told apart by their
     * class key.
     */
    private EventListenerList listenerList = new EventListenerList();
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    //==============================================================================================
    /**
     * マップモデルクラスのコンストラクタです。
     */
    public MapModel() {

        // The data model is built before init runs, since each edit model created there wraps a
        // part of it.
        dataModel = new DefaultMapDataModel(this);
        dataModel.setObjectShapeTypeTable(mapEditorConfiguration.getObjectShapeTypeTable());
        // Both listener fields are initialized before the constructor body runs, so they are
        // non-null here even though they are declared further down.
        dataModel.getObjectMapModel().addObjectPropertyChangeListener(objectPropertyChangeListener);
        dataModel.getObjectMapModel().addShapePropertyChangeListener(shapePropertyChangeListener);

        // A palette removed from a group list drops its cached edit model.
        for (ObjectShapePaletteGroupList paletteGroupList : dataModel.getPaletteGroupLists()) {
            paletteGroupList.addObjectShapePaletteGroupListListener(new ObjectShapePaletteGroupListListener() {
                // Appended palettes need nothing here, because getPaletteEditModel creates their
                // edit model on first request.
                public void paletteAppended(ObjectShapePaletteGroupListEvent event) {
                }

                public void paletteRemoved(ObjectShapePaletteGroupListEvent event) {
                    paletteEditModelTable.remove(event.getPalette());
                }
            });
        }

        // init comes last because it reads the data model's palettes, bookmarks and layers and
        // registers with the renderer policies.
        init();
    }

    //----------------------------------------------------------------------------------------------
	private void init() {

		// Each edit model wraps the data model's palette of the given name; subclasses can
		// override the protected factory to supply another type.
		stylePaletteModel = createObjectShapePaletteEditModel("style");
		nodeStylePaletteModel = createObjectShapePaletteEditModel("nodeStyle");
		relationStylePaletteModel = createObjectShapePaletteEditModel("relationStyle");
		templatePaletteModel = createObjectShapePaletteEditModel("template");
		nodeStylePaletteGroupListEditModel = new ObjectShapePaletteGroupListEditModel(this, dataModel.getPaletteGroupList("nodeStyle"));
		relationStylePaletteGroupListEditModel = new ObjectShapePaletteGroupListEditModel(this, dataModel.getPaletteGroupList("relationStyle"));
		bookmarkEditModel = createBookmarkEditModel();
		layerEditModel = createLayerEditModel();

		// The true argument makes the group temporary, which the selection code relies on to treat
		// it as a multi-selection rather than as a real group.
		selectedObject = new GroupObject(true);
		selectedObject.setOwner(dataModel.getObjectMapModel());

		// Because one DefaultEditCommandLogger serves as both executor and logger, commands run by
		// execute and the undo and redo calls operate on the same history.
		DefaultEditCommandLogger cl = new DefaultEditCommandLogger();
		defaultEditCommandExecutor = cl;
		defaultEditCommandLogger = cl;

		// Only the anti-aliasing and type-visibility policy keys are watched, so changing any
		// other policy key requests no screen update from here.
		PropertyChangeListener renderingPoliciesChangeListener = new PropertyChangeListener() {
			@Override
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

    //----------------------------------------------------------------------------------------------
	/** オブジェクトシェイプパレットの編集モデルを作成します。 */
	protected ObjectShapePaletteEditModel createObjectShapePaletteEditModel(String paletteName) {
		return new ObjectShapePaletteEditModel(this, dataModel.getShapePalette(paletteName));
	}

    //----------------------------------------------------------------------------------------------
	/** ブックマーク編集モデルを作成します。 */
	protected BookmarkEditModel createBookmarkEditModel() {
		return new BookmarkEditModel(this, dataModel.getBookmarkModel());
	}

	protected MapLayerEditModel createLayerEditModel() {
		return new MapLayerEditModel(this, dataModel.getLayerModel());
	}

	public MapLayerEditModel getLayerEditModel() {
		return layerEditModel;
	}

	//==============================================================================================
	// データモデルアクセッサ
	//----------------------------------------------------------------------------------------------
	/**
	 * データモデルを設定します。
	 *
	 * @param dataModel データモデル
	 */
	public void setDataModel(MapDataModel dataModel) {

		this.dataModel = dataModel;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * データモデルを返します。
	 *
	 * @return データモデル
	 */
	public MapDataModel getDataModel() {

		return dataModel;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * ネットワークマップを返します。
	 *
	 * @return ネットワークマップ
	 */
	public NetworkMap getNetworkMap() {

		return dataModel.getObjectMapModel().getNetworkMap();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 公開インタフェースを返します。
	 *
	 * @return 公開インタフェース
	 */
	@Override
	public PMapModel getPublicInterface() {

		// Created on first request and reused afterwards, so every caller gets the same
		// PMapModelImpl wrapping this model.
		if (publicInterface == null) {
			publicInterface = new PMapModelImpl(this);
		}
		return publicInterface;
	}
	private PMapModel publicInterface = null;

    //--------------------------------------
	/** スタイルパレットの編集モデル */
	public ObjectShapePaletteEditModel getStylePaletteModel() {
		return stylePaletteModel;
	}

	/** ノードスタイルパレットの編集モデル */
	public ObjectShapePaletteEditModel getNodeStylePaletteModel() {
		return nodeStylePaletteModel;
	}

	/** リレーションスタイルパレットの編集モデル */
	public ObjectShapePaletteEditModel getRelationStylePaletteModel() {
		return relationStylePaletteModel;
	}

	/** テンプレートパレットの編集モデル */
	public ObjectShapePaletteEditModel getTemplatePaletteModel() {
		return templatePaletteModel;
	}

	/** ノードスタイルのパレットグループリストの編集モデル */
	public ObjectShapePaletteGroupListEditModel getNodeStylePaletteGroupListEditModel() {
		return nodeStylePaletteGroupListEditModel;
	}

	/** リレーションスタイルのパレットグループリストの編集モデル */
	public ObjectShapePaletteGroupListEditModel getRelationStylePaletteGroupListEditModel() {
		return relationStylePaletteGroupListEditModel;
	}

	/** グループリストに属するパレットの編集モデル (パレットごとに一つ) */
	public ObjectShapePaletteEditModel getPaletteEditModel(ObjectShapePaletteGroupList paletteGroupList, ObjectShapePalette palette) {
		// The group list argument is used only when the edit model is first created; later calls
		// return the cached model for the palette whatever list is passed.
		ObjectShapePaletteEditModel editModel = paletteEditModelTable.get(palette);
		if (editModel == null) {
			editModel = new ObjectShapePaletteGroupListSubPaletteEditModel(this, paletteGroupList, palette);
			paletteEditModelTable.put(palette, editModel);
		}
		return editModel;
	}

	/** ブックマークの編集モデル */
	public BookmarkEditModel getBookmarkEditModel() {
		return bookmarkEditModel;
	}

	//==============================================================================================
	// マップエディタアクセッサ
	//----------------------------------------------------------------------------------------------
	/**
	 * マップエディタを設定します。
	 *
	 * @param mapEditor マップエディタ
	 */
	public void setMapEditor(MapEditor mapEditor) {

		this.mapEditor = mapEditor;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップエディタを返します。
	 *
	 * @return マップエディタ
	 */
	public MapEditor getMapEditor() {

		return mapEditor;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップエディタ構成情報を返します。
	 *
	 * @return マップエディタ構成情報
	 */
	public MapEditorConfiguration getMapEditorConfiguration() {

		return mapEditorConfiguration;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップエディタ構成情報を設定します。
	 *
	 * @param configuration マップエディタ構成情報
	 */
	public void setMapEditorConfiguration(MapEditorConfiguration configuration) {

		// The shape type table is handed to the data model before the configuration field changes,
		// so objects created afterwards use the new configuration's types.
		dataModel.setObjectShapeTypeTable(configuration.getObjectShapeTypeTable());
		mapEditorConfiguration = configuration;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 画面の構成情報を返します。
	 *
	 * @return 画面の構成情報
	 */
	public EditorViewConfiguration getViewConfiguration() {

		return viewConfiguration;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 画面の構成情報を設定します。
	 *
	 * @param viewConfiguration 画面の構成情報
	 */
	public void setViewConfiguration(EditorViewConfiguration viewConfiguration) {

		this.viewConfiguration = viewConfiguration;
	}

	//==============================================================================================
	// イベント関連
    //----------------------------------------------------------------------------------------------
	/**
	 * アノテーションレンダラーを追加します。
	 *
	 * @param annotationRenderer アノテーションレンダラー
	 */
	public void addAnnotationRenderer(AnnotationRenderer annotationRenderer) {

		annotationRendererArray.addAnnotationRenderer(annotationRenderer);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * アノテーションレンダラーの配列を設定します。
	 *
	 * @param annotationRenderers アノテーションレンダラーの配列
	 */
	public void setAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {

		annotationRendererArray.setAnnotationRenderers(annotationRenderers);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * アノテーションレンダラーの配列を返します。
	 *
	 * @return アノテーションレンダラーの配列
	 */
	public AnnotationRenderer[] getAnnotationRenderers() {

		return annotationRendererArray.getAnnotationRenderers();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * カーソルアノテーションレンダラーを追加します。
	 *
	 * @param annotationRenderer アノテーションレンダラー
	 */
	public void addCursorAnnotationRenderer(AnnotationRenderer annotationRenderer) {

		cursorAnnotationRendererArray.addAnnotationRenderer(annotationRenderer);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * カーソルアノテーションレンダラーの配列を設定します。
	 *
	 * @param annotationRenderers カーソルアノテーションレンダラーの配列
	 */
	public void setCursorAnnotationRenderers(AnnotationRenderer[] annotationRenderers) {

		cursorAnnotationRendererArray.setAnnotationRenderers(annotationRenderers);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * カーソルアノテーションレンダラーの配列を返します。
	 *
	 * @return カーソルアノテーションレンダラーの配列
	 */
	public AnnotationRenderer[] getCursorAnnotationRenderers() {

		return cursorAnnotationRendererArray.getAnnotationRenderers();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * エディタの背景レンダラーを追加します。
	 *
	 * @param backgroundRenderer 背景レンダラー
	 */
	public void addEditorBackgroundRenderer(EditorBackgroundRenderer backgroundRenderer) {

		// The array is rebuilt rather than changed in place, so an array already returned by
		// getEditorBackgroundRenderers keeps its old contents.
		List<EditorBackgroundRenderer> list = new ArrayList<EditorBackgroundRenderer>(Arrays.asList(editorBackgroundRenderers));
		list.add(backgroundRenderer);

		editorBackgroundRenderers = list.toArray(new EditorBackgroundRenderer[list.size()]);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * エディタの背景レンダラーの配列を返します。
	 *
	 * @return 背景レンダラーの配列
	 */
	public EditorBackgroundRenderer[] getEditorBackgroundRenderers() {

		return editorBackgroundRenderers;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップ編集リスナーを追加します。
	 *
	 * @param listener マップ編集リスナー
	 */
	public void addMapEditEventListener(MapEditListener listener) {

		listenerList.add(MapEditListener.class, listener);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップ編集リスナーを削除します。
	 *
	 * @param listener マップ編集リスナー
	 */
	public void removeMapEditEventListener(MapEditListener listener) {

		listenerList.remove(MapEditListener.class, listener);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップ編集イベントを発行します。
	 *
	 * @param event マップ編集イベント
	 */
	protected void fireMapEditEvent(MapEditEvent event) {

		// getListeners returns a new array, so a listener added or removed by a handler only takes
		// part from the next event on.
		MapEditListener[] listeners = listenerList.getListeners(MapEditListener.class);

		for (int i = 0; i < listeners.length; i++) {
			// Each event type calls exactly one callback on every listener; a type not listed in
			// the switch reaches no listener at all.
			switch (event.getEvent()) {
				case MapEditEvent.ADD:
					listeners[i].objectAdded(event);
					break;
				case MapEditEvent.DUPLICATE:
					listeners[i].objectDuplicated(event);
					break;
				case MapEditEvent.PRE_REMOVE:
					listeners[i].preObjectRemoved(event);
					break;
				case MapEditEvent.REMOVE:
					listeners[i].objectRemoved(event);
					break;
				case MapEditEvent.PASTE:
					listeners[i].objectPasted(event);
					break;
				case MapEditEvent.PROPERTY_CHANGED:
					listeners[i].objectPropertyChanged(event);
					break;
				case MapEditEvent.SHAPE_PROPERTY_CHANGED:
					listeners[i].shapePropertyChanged(event);
					break;
				case MapEditEvent.GROUP:
					listeners[i].objectGrouped(event);
					break;
				case MapEditEvent.UNGROUP:
					listeners[i].objectUngrouped(event);
					break;
				case MapEditEvent.DEPTH_CHANGED:
					listeners[i].objectDepthChanged(event);
					break;
				case MapEditEvent.UNDO:
					listeners[i].undid(event);
					break;
				case MapEditEvent.REDO:
					listeners[i].redid(event);
					break;
				case MapEditEvent.RESTRUCTURED:
					listeners[i].mapRestructured(event);
					break;
			}
		}
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * オブジェクト選択リスナーを追加します。
	 *
	 * @param listener オブジェクト選択リスナー
	 */
	public void addObjectSelectionListener(ObjectSelectionListener listener) {

		listenerList.add(ObjectSelectionListener.class, listener);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * オブジェクト選択リスナーを削除します。
	 *
	 * @param listener オブジェクト選択リスナー
	 */
	public void removeObjectSelectionListener(ObjectSelectionListener listener) {

		listenerList.remove(ObjectSelectionListener.class, listener);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * オブジェクト選択イベントを発行します。
	 *
	 * @param event オブジェクト選択イベント
	 */
	protected void fireObjectSelectionEvent(ObjectSelectionEvent event) {

		ObjectSelectionListener[] listeners = listenerList.getListeners(ObjectSelectionListener.class);

		for (ObjectSelectionListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}

    //--------------------------------------
	/** プロパティChangeリスナーを追加します。 @param listener プロパティChangeリスナー */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/** 指定プロパティのプロパティChangeリスナーを追加します。 @param listener プロパティChangeリスナー */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName,listener);
	}

	/** プロパティChangeリスナーを削除します。 @param listener プロパティChangeリスナー */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/** 指定プロパティのプロパティChangeリスナーを削除します。 @param listener プロパティChangeリスナー */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName,listener);
	}

	//==============================================================================================
	// マップ編集アクセッサ
    //----------------------------------------------------------------------------------------------
	/** マップ情報を初期化します （リソースを除対象とする） */
	public void clear() {

		// Renderer policies and extension data are reset, but the persistence resource, schema
		// list and user names are left as they are.
		getRendererPolicies().clear();
		extensionObjectTable.clear();
		extensionStorage.clear();

		setOffset(0, 0);
		setScale(1.0);
    	// setObjectList also clears the selection and history, resets the modified flag and fires
    	// RESTRUCTURED; the identifier table is cleared only afterwards, once the old objects have
    	// been removed through the map model.
    	setObjectList(new ArrayList<MapObject>());
    	dataModel.getObjectMapModel().getIdentifierTable().clear();
	}

    //----------------------------------------------------------------------------------------------
    public boolean isLoadable() {
    	return dataModel.isLoadable();
    }

	/**
	 * マップモデルからマップ情報をコピーします。 読み込み可能状態にない場合はシステムエラーになります。
	 *
	 * @param model マップモデル
	 */
    public void copyFromModel(MapModel model) {

		// A model that is not loadable rejects the copy with UnsupportedOperationException before
		// anything is changed.
		if (!isLoadable()) {
			throw new UnsupportedOperationException("unsupported operation : copyFromModel");
		}

        // The flag keeps setModified from reacting to the setters and to dataModel.copy; it is
        // cleared again before setModified(false) below, so that call takes effect.
        initializing = true;

		getRendererPolicies().clear();
		extensionObjectTable.clear();
		extensionStorage.clear();

		// With a null source only the renderer policies and extension data are cleared, followed
		// by the same selection, history and modified reset as for a real copy.
		if (model != null) {
	        setPersistenceResource(model.getPersistenceResource());
	        setCreatorUser(model.getCreatorUser());
	        setSchemaList(model.getSchemaList());
	        setUpdateUser(model.getUpdateUser());
	        setScale(model.getScale());
	        setGridVisible(model.isGridVisible());
	        setGridSize(model.getGridSize());
	        setOffset(model.getOffsetX(), model.getOffsetY());
	        getRendererPolicies().putAll(model.getRendererPolicies());
	        // This also passes the source configuration's shape type table to this data model
	        // before dataModel.copy runs.
	        setMapEditorConfiguration(model.getMapEditorConfiguration());

	        // The source's extension storage is deep-copied into HashMaps; the extension object
	        // table is not carried over.
	        copyMap(model.getExtensionStorage(), extensionStorage, false);

	        dataModel.copy(model.getDataModel());
		}

        initializing = false;

        setSelectedObject(null);
        clearHistroy();

        // Called after clearHistroy, so savedLastCommand is taken from the just-cleared logger.
        setModified(false);

        if (getMapEditor() != null) {
        	getMapEditor().requestUpdateScreen();
        }
    }

    //----------------------------------------------------------------------------------------------
	/** 拡張情報ストレージを指定のマップへエクスポートします。 @param destMap エクスポート先マップ */
	public void exportExtensionStorage(Map<String, Object> destMap) {

    	// When the destination is a SortedMap, nested maps are created as TreeMaps too, so the
    	// export is sorted by key at every level.
    	copyMap(extensionStorage, destMap, destMap instanceof SortedMap);
	}

    //----------------------------------------------------------------------------------------------
	protected static void copyMap(Map<String, Object> srcMap, Map<String, Object> dstMap, boolean sortedmap) {

		// Copies only entries with a String key: String values by reference, List values through
		// exportList, Map values recursively; any other value is left out. For example {a="x",
		// b=["y", {c="z"}], n=5} becomes {a="x", b=["y", {c="z"}]}, with new list and map
		// instances and n dropped.
		Iterator it = srcMap.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();

			if (key instanceof String) {

				if (value instanceof String) {

					dstMap.put((String) key, (String) value);

				} else if (value instanceof List) {

					List newList = new ArrayList();
					exportList((List) value, newList, sortedmap);

				    dstMap.put((String) key, newList);

				} else if (value instanceof Map) {

					Map<String, Object> newMap = null;
					if (sortedmap) {
						newMap = new TreeMap<String, Object>();
					} else {
						newMap = new HashMap<String, Object>();
					}
					copyMap((Map) value, newMap, sortedmap);

				    dstMap.put((String) key, newMap);
				}
			}
		}
	}

	/**
	 * Applies the same rules to list items: Strings are copied, lists and maps are rebuilt, and
	 * items of any other type are dropped, so the copy can be shorter than the source.
	 */
	protected static void exportList(List<Object> srcList, List<Object> dstList, boolean sortedmap) {

		Iterator it = srcList.iterator();
		while (it.hasNext()) {

			Object item = it.next();

			if (item instanceof String) {

				dstList.add((String) item);

			} else if (item instanceof List) {

				List newList = new ArrayList();
				exportList((List) item, newList, sortedmap);

				dstList.add(newList);

			} else if (item instanceof Map) {

				Map newMap = null;
				if (sortedmap) {
					newMap = new TreeMap();
				} else {
					newMap = new HashMap();
				}
				copyMap((Map) item, newMap, sortedmap);

				 dstList.add(newMap);
			}
		}
	}

	//==============================================================================================
	// マップ編集アクセッサ
    //----------------------------------------------------------------------------------------------
	/**
	 * このマップを編集できるかどうかをあらわすフラグを返します。
	 * @return このマップが編集可能な場合はtrue
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * このマップを編集できるかどうかをあらわすフラグを設定します。
	 * @param editable このマップが編集可能な場合はtrue
	 */
	public void setEditable(boolean editable) {
		// PropertyChangeSupport fires nothing when old and new values are equal, so listeners hear
		// only real changes.
		boolean oldValue = this.editable;
		this.editable = editable;

		propertyChangeSupport.firePropertyChange("editable", oldValue, editable);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * レンダリング中フラグをオンにします。このフラグをオンにしている間は
	 * レンダリングの無限ループを防ぐために特定の処理をスキップします。
	 */
	public void beginRenderering() {

		// Ignored while initializing, so a paint that starts during copyFromModel, undo or redo
		// does not raise the rendering flag and the listeners keep handling events.
		if (initializing) {
			return;
		}

		renderering = true;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * レンダリング中フラグを返します。
	 * @return このフラグがオンの場合にはtrue
	 */
	public boolean isRendering() {
		return renderering;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * レンダリング中フラグをオフにします。
	 */
    public void endRengering() {
    	renderering = false;
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値を返します。
	 *
	 * @return マップにおける描画領域左上のオフセット値のX座標
	 */
	public long getOffsetX() {
		return offsetX;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値を設定します。
	 *
	 * @param offsetX マップにおける描画領域左上のオフセット値のX座標
	 * @param offsetY マップにおける描画領域左上のオフセット値のY座標
	 */
    public void setOffset(long offsetX, long offsetY) {

    	// Both offsets are stored before the transform is rebuilt, so the transform is updated
    	// once with both new values.
    	long oldOffsetX = this.offsetX;
    	long oldOffsetY = this.offsetY;

		this.offsetX = offsetX;
		this.offsetY = offsetY;

		lastPastLocation = null;

		// Maps a map point p to p * scale + offset; with scale 2 and offsets (-200, -100), map
		// point (100, 50) lands at (0, 0).
		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);

		// Both fields are already updated when the first event fires, so a listener for offsetX
		// also sees the new offsetY.
		propertyChangeSupport.firePropertyChange("offsetX", oldOffsetX, this.offsetX);
		propertyChangeSupport.firePropertyChange("offsetY", oldOffsetY, this.offsetY);
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上の座標を返します。
	 * @return マップにおける描画領域左上の位置
	 */
	public MapPoint getLeftTopMapPoint() {

		double scale = getScale();
		long offsetX = getOffsetX();
		long offsetY = getOffsetY();

		// Inverts the view transform for the screen origin, truncating to long; with scale 2 and
		// offsets (-200, -100) this gives (100, 50).
		return new MapPoint((long)(-offsetX / scale), (long)(-offsetY / scale));
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域の左上の座標を設定します。
	 * @param point マップにおける描画領域の左上の位置
	 */
	public void setLeftTopMapPoint(MapPoint point) {

		double scale = getScale();

		// The inverse of getLeftTopMapPoint: point (100, 50) at scale 2 yields offsets (-200,
		// -100), with the products truncated to int before setOffset stores them.
		setOffset(
				(int) (-point.x * scale),
				(int) (-point.y * scale));
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値のX座標を設定します。
	 *
	 * @param offsetX マップにおける描画領域左上のオフセット値のX座標
	 */
    public void setOffsetX(long offsetX) {

    	// Does what setOffset does for one axis: forgets the paste location, rebuilds the
    	// transform and fires only this axis's event.
    	long oldOffsetX = this.offsetX;

		this.offsetX = offsetX;

		lastPastLocation = null;

		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);

		propertyChangeSupport.firePropertyChange("offsetX", oldOffsetX, this.offsetX);
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値のY座標を返します。
	 * @return マップにおける描画領域左上のオフセット値のY座標
	 */
	public long getOffsetY() {
		return offsetY;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値のY座標を設定します。
	 *
	 * @param offsetY マップにおける描画領域左上のオフセット値のY座標
	 */
    public void setOffsetY(long offsetY) {

    	// Mirror of setOffsetX for the vertical axis.
    	long oldOffsetY = this.offsetY;

		this.offsetY = offsetY;

		lastPastLocation = null;

		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);

		propertyChangeSupport.firePropertyChange("offsetY", oldOffsetY, this.offsetY);
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値を返します。
	 * @return マップにおける描画領域左上のオフセット値
	 */
	public MapPoint getOffset() {
		return getOffset(new MapPoint());
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップにおける描画領域左上のオフセット値を指定のポイントにコピーします。
	 * @param point マップにおける描画領域左上のオフセット値
	 */
	public MapPoint getOffset(MapPoint point) {

		// Writes into the caller's point and returns it, so a caller can reuse one MapPoint
		// instead of allocating each time.
		point.x = offsetX;
		point.y = offsetY;

		return point;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップのスケールを返します。
	 * @return マップのスケール
	 */
	public double getScale() {
		return scale;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップのスケールを設定します。
	 * @param scale マップのスケール
	 */
    public void setScale(double scale) {

    	// The offsets are kept, so the map point at the screen origin moves with the scale: offset
    	// -200 gives a left edge of 100 at scale 2 but 50 at scale 4.
    	double oldValue = this.scale;

		this.scale = scale;

		viewTransform.setTransform(scale, 0, 0, scale, offsetX, offsetY);

		propertyChangeSupport.firePropertyChange("scale", oldValue, scale);
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * 座標変換情報を返します。
	 * @return 座標変換情報
	 */
    public AffineTransform getViewTransform() {

		// Returns the live instance, which later offset and scale changes update in place.
		return viewTransform;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 作成者識別子を返します。
	 * @return 作成者識別子
	 */
	public String getCreatorUser() {

		return dataModel.getCreatorUser();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 作成者識別子を設定します。
	 * @param createUser 識別子
	 */
	public void setCreatorUser(String createUser) {

		dataModel.setCreatorUser(createUser);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 更新者識別子を返します。
	 * @return 更新者識別子
	 */
	public String getUpdateUser() {

		return dataModel.getUpdateUser();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 更新者識別子を設定します。
	 * @param updateUser 識別子
	 */
	public void setUpdateUser(String updateUser) {

		dataModel.setUpdateUser(updateUser);
	}

    //----------------------------------------------------------------------------------------------
    /**
     * 最終IDを返します。
     *
     * @return 最終ID
     */
	public long getLastId() {

	    return dataModel.getObjectMapModel().getIdentifierTable().getLastId();
	}


    //----------------------------------------------------------------------------------------------
    /**
     * 最終IDを設定します。
     *
     * @param lastId 最終ID
     */
	public void setLastId(long lastId) {

	    dataModel.getObjectMapModel().getIdentifierTable().setLastId(lastId);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * このマップでヒストリ機能を有効にするかどうかを表すフラグを返します。
	 * @return ヒストリ機能を有効にする場合はtrue
	 */
	public boolean isEnableHistory() {
		// The history switch lives in the executor, so this reports what the executor will
		// actually do.
		return defaultEditCommandExecutor.isLogEnabled();
	}

	/**
	 * このマップでヒストリ機能を有効にするかどうかを表すフラグを設定します。
	 * @param enableHistory ヒストリ機能を有効にする場合はtrue
	 */
	public void setEnableHistory(boolean enableHistory) {

		boolean oldValue = isEnableHistory();

		// The executor is changed and the event fired only when the value really changes.
		if (oldValue != enableHistory) {
			defaultEditCommandExecutor.setLogEnabled(enableHistory);
			propertyChangeSupport.firePropertyChange("enableHistory", oldValue, enableHistory);
		}
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のコマンドを実行します。
	 *
	 * @param command コマンド
	 */
	public <C extends EditCommand<R>, R extends CommandResult> R execute(C command) {

		// Callers such as addObject and insertObject treat a null result as a refused edit.
		if (!isEditable()) {
			return null;
		}

		// Only the executor sees the command while it runs; the extra loggers get it afterwards,
		// even when history is switched off.
		R result = defaultEditCommandExecutor.execute(command, dataModel);

		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.push(command);
		}

		// Every executed command marks the map modified, which through notifyUpdated also stamps
		// the map's update user unless initializing is set.
		setModified(true);

		return result;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のコマンドをログ領域に記録します。
	 *
	 * @param command コマンド
	 */
	public void logCommand(EditCommand command) {

		// A change made while a command executes is already covered by that command and is dropped
		// here, except during an auto layout.
		if (defaultEditCommandExecutor.isExecuting() && !autoLayouting) {
			return;
		}

		// During an auto layout inside a running command, the first test passes but this one
		// fails, so the change goes only to the extra loggers and still marks the map modified.
		if (isEnableHistory() && !defaultEditCommandExecutor.isExecuting()) {
			defaultEditCommandLogger.push(command);
		}

		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.push(command);
		}

		setModified(true);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * デフォルトのコマンドログ取得ツールを返します。
	 *
	 * @return ログ取得ツール
	 */
	public EditCommandLogger getDefaultEditCommandLogger() {

		return defaultEditCommandLogger;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * デフォルトのコマンド実行ツールを返します。
	 *
	 * @return コマンド実行ツール
	 */
	public EditCommandExecutor getDefaultEditCommandExecutor() {

		return defaultEditCommandExecutor;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 編集ログ取得ツールを追加します。
	 *
	 * @param logger ログ取得ツール
	 */
	public void addEditCommandLogger(EditCommandLogger logger) {

		editCommandLoggerList.add(logger);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 編集ログ取得ツールを削除します。
	 *
	 * @param logger ログ取得ツール
	 */
	public void removeEditCommandLogger(EditCommandLogger logger) {

		editCommandLoggerList.remove(logger);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * トランザクションを開始します。
	 *
	 * @return トランザクション
	 */
	public EditCommandTransaction beginTransaction() {

		// The returned transaction belongs to the default logger, the same one undo and redo use.
		return defaultEditCommandLogger.begin();
	}

    //----------------------------------------------------------------------------------------------
    /**
     * 全オブジェクトのレンダラーキャッシュをフラッシュします。
     */
    public void refresh() {

		// The flattener is given true so renderers of group objects are flushed along with their
		// members.
		for (MapObject object: new ObjectListFlattener(getObjectList(), true)) {
			object.getRenderer().flush();
        }
    }

    //==============================================================================================
    /**
     * マップモデルの占有しているリソースを開放します。
     */
    public void release() {

    	// Every embedded resource is disposed before the history is cleared; objects, selection
    	// and view settings stay as they are.
    	for (EmbeddedResource resource : getResources()) {
    		resource.dispose();
    	}

		clearHistroy();
    }

    //==============================================================================================
    /**
     * このマップで有効にしたい検証器のIDを追加します。
     *
     * @param validatorId 検証器のID
     */
	public void addEnabledValidatorId(String validatorId) {

		// Enabling goes through a command, so it is recorded like any edit and is refused when the
		// map is not editable; an id already enabled changes nothing.
		if (!dataModel.getEnabledValidators().contains(validatorId)) {
			execute(
	            new AddEnabledValidatorCommand(validatorId)
	        );
		}
	}

    //----------------------------------------------------------------------------------------------
    /**
     * このマップで有効にしていた検証器のIDを削除します。
     *
     * @param validatorId 検証器のID
     */
	public void removeEnabledValidatorId(String validatorId) {

		if (dataModel.getEnabledValidators().contains(validatorId)) {
			execute(
		            new RemoveEnabledValidatorCommand(validatorId)
		        );
		}
	}

    //----------------------------------------------------------------------------------------------
    /**
     * このマップで有効にしている検証器のIDを返します。
     *
     * @return 有効にしている検証器のID
     */
    public Set<String> getEnabledValidatorIds() {

    	return dataModel.getEnabledValidators();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * 指定のIDがこのマップで有効にしているかどうかを返します。
     *
     * @return 有効にしている場合はtrue
     */
	public boolean isEnabledValidatorId(String validatorId) {

		// An id counts only if it is non-null, enabled in the map and also defined by a validator
		// of the editor configuration; an id stored in the map but unknown to this configuration
		// returns false.
		if (validatorId == null) {
			return false;
		}

		if (!dataModel.getEnabledValidators().contains(validatorId)) {
			return false;
		}

		MapEditorConfiguration editorConfiguration = getMapEditorConfiguration();
		List<ModelValidator> validatorList = editorConfiguration.getModelValidatorList();

		for (ModelValidator validator : validatorList) {
			if (validatorId.equals(validator.getId())) {
				return true;
			}
		}

		return false;
	}

    //----------------------------------------------------------------------------------------------
    /**
     * このマップがモデル検証器を持っているかどうかを返します。
     *
     * @return 少なくとも１つ構成情報で定義されたモデル検証器を有効にしている場合はtrue
     */
    public boolean hasEnabledValidator() {

        // Returns true when at least one enabled id matches a configured validator, the same test
        // that makes getModelValidatorList non-empty.
        Set<String> enabledValidatorIds = dataModel.getEnabledValidators();
        if (enabledValidatorIds.isEmpty()) {
            return false;
        }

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

    //----------------------------------------------------------------------------------------------
    /**
     * デフォルトのモデル検証を返します。
     *
     * @return 有効にしている検証器の最初に見つかった有効のモデル検証器
     */
    public ModelValidator getModelValidator() {

    	// The first enabled validator in the configuration's order, or null when none is enabled.
    	List<ModelValidator> list = getModelValidatorList();

    	if (list.isEmpty()) {
    		return null;
    	}

    	return list.get(0);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * モデル検証器のリストを返します。
     *
     * @return 有効なモデル検証器のリスト
     */
    public List<ModelValidator> getModelValidatorList() {

        // The result follows the configuration's validator order, not the order the ids were
        // enabled; with nothing enabled an immutable empty list is returned.
        Set<String> enabledValidatorIds = dataModel.getEnabledValidators();
        if (enabledValidatorIds.isEmpty()) {
            return Collections.emptyList();
        }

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

    //==============================================================================================
    /**
     * マップのオブジェクトリストを指定オブジェクトのリストに置き換えます。
     *
     * @param objectList マップオブジェクトのリスト
     */
	public void setObjectList(List<? extends MapObject> objectList) {

    	// The old contents are copied first because clearing the root list model empties the live
    	// list that getList returns.
    	ObjectMapModel mapModel = dataModel.getObjectMapModel();

    	List<MapObject> oldObjectList = new ArrayList<MapObject>(mapModel.getListModel().getList());

        ObjectListModel<MapObject> rootObjectListModel = mapModel.getListModel();

        // The root list is cleared before the old objects leave the map model; each new object is
        // then added to the map model first, and the object returned by that add is what goes into
        // the root list.
        rootObjectListModel.clear();

        for (MapObject object : oldObjectList) {
            mapModel.remove(object);
        }
        for (MapObject object : objectList) {

            object = mapModel.add(object);
            rootObjectListModel.add(object);
        }

    	// Replacing the list resets the selection, history and modified flag; the RESTRUCTURED
    	// event carries the old objects.
    	setSelectedObject(null);
    	clearHistroy();

    	setModified(false);

    	fireMapEditEvent(new MapEditEvent(this, MapEditEvent.RESTRUCTURED, oldObjectList));
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 拡張情報を保持するマップを返します。
	 *
	 * @return 拡張情報を保持するマップ
	 */
	public Map<String, Object> getExtensionStorage() {

		return extensionStorage;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * オブジェクトに関連した情報を保持するテーブルを返します。
	 *
	 * @return オブジェクトに関連した情報を保持するテーブル
	 */
	public Map<Object, Object> getExtensionObjectTable() {

		return extensionObjectTable;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップに登録されているオブジェクトのコレクションを返します。
	 *
	 * @return マップに登録されているオブジェクトのコレクション
	 */
	public List<MapObject> getObjectList() {

		// The live root list; changing it bypasses commands, history and events.
		return dataModel.getObjectMapModel().getListModel().getList();
	}

	/**
	 * マップに登録されているオブジェクトのイテレータを返します。
	 *
	 * @return マップに登録されているオブジェクトのイテレータ
	 */
	public Iterator<MapObject> getFlatObjectIterator() {

		return new FlatObjectListIterator(getObjectList());
	}

	/**
	 * マップに登録されているオブジェクトのイテレータを返します。
	 *
	 * @param includeGroupObject グループオブジェクトを含む場合trueを指定
	 *
	 * @return マップに登録されているオブジェクトのイテレータ
	 */
	public Iterator<MapObject> getFlatObjectIterator(boolean includeGroupObject) {

		return new FlatObjectListIterator(getObjectList(), includeGroupObject);
	}

	/**
	 * マップに登録されているオブジェクトの逆順イテレータを返します。
	 *
	 * @return マップに登録されているオブジェクトのイテレータ
	 */
	public Iterator<MapObject> getFlatObjectReverseIterator() {

		return new FlatObjectListReverseIterator(getObjectList());
	}

	/**
	 * マップに登録されているオブジェクトの逆順イテレータを返します。
	 *
	 * @param includeGroupObject グループオブジェクトを含む場合trueを指定
	 *
	 * @return マップに登録されているオブジェクトのイテレータ
	 */
	public Iterator<MapObject> getFlatObjectReverseIterator(boolean includeGroupObject) {

		return new FlatObjectListReverseIterator(getObjectList(), includeGroupObject);
	}

	/**
	 * マップに登録されているオブジェクトのフラットリストを返します
	 *
	 * @return フラットなリストに変換したオブジェクトリスト
	 */
	public List<MapObject> getFlatObjectList() {

		return toFlatObjectList(getObjectList());
	}

	/**
	 * マップに登録されているオブジェクトのフラットリストを返します
	 *
	 * @param includeGroupObject グループオブジェクトを含む場合trueを指定
	 *
	 * @return フラットなリストに変換したオブジェクトリスト
	 */
	public List<MapObject> getFlatObjectList(boolean includeGroupObject) {

		return toFlatObjectList(getObjectList(), includeGroupObject);
	}

	/**
	 * 指定のオブジェクトリストをフラットなリストに変換したものを返します
	 *
	 * @param objectList 変換するオブジェクトリスト
	 *
	 * @return フラットなリストに変換したオブジェクトリスト
	 */
	public static List<MapObject> toFlatObjectList(List<MapObject> objectList) {

		return toFlatObjectList(objectList, false);
	}

	/**
	 * 指定のオブジェクトリストをフラットなリストに変換したものを返します
	 *
	 * @param objectList 変換するオブジェクトリスト
	 * @param includeGroupObject グループオブジェクトを含む場合trueを指定
	 *
	 * @return フラットなリストに変換したオブジェクトリスト
	 */
	public static List<MapObject> toFlatObjectList(List<MapObject> objectList, boolean includeGroupObject) {

		// Drains the flattening iterator into a new list, so the result is a snapshot that later
		// edits do not change.
		ArrayList<MapObject> list = new ArrayList<MapObject>();

		Iterator<MapObject> it = new FlatObjectListIterator(objectList, includeGroupObject);
		while (it.hasNext()) {
			list.add(it.next());
		}

		return list;
	}

 	//----------------------------------------------
	/** ヒストリ件数の上限を設定します。 */
	public void setHistoryCountLimit(int countLimit) {
		// Only the default logger is limited; extra loggers keep their own limits.
		defaultEditCommandLogger.setMaxLogCount(countLimit);
	}

	//----------------------------------------------
	/** 指定リソースのマップの持続化リソースからの相対パスを返します。 */
	public String getRelativePath(Resource resource) throws IOException {

		// Null when the map has no persistence resource yet; otherwise the path of the given
		// resource relative to it.
		if (getPersistenceResource() == null) {
			return null;
		}

		return getPersistenceResource().getRelativePath(resource);
	}

	//----------------------------------------------
	/** マップの持続化リソースを設定します。 */
	public void setPersistenceResource(Resource resource) {

		// The title is read before and after the change, so a title event fires whenever the new
		// resource has a different file name.
		String oldTitle = getTitle();

		Resource oldValue = persistenceResource;

		persistenceResource = resource;

		propertyChangeSupport.firePropertyChange("persistenceResource", oldValue, resource);
		propertyChangeSupport.firePropertyChange("title", oldTitle, getTitle());
	}

	/** マップの持続化リソースを返します。 */
	public Resource getPersistenceResource() {
		return persistenceResource;
	}

	/** マップのタイトルを返します。 */
	public String getTitle() {

		// The title is the persistence resource's file name, and null until a resource is set.
		if (persistenceResource == null) {
			return null;
		}

		return persistenceResource.getFilename();
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * リソースを作成します。
	 *
	 * @param filename リソースのファイル名
	 */
	public EmbeddedResource createResource(String filename) {

		return dataModel.createResource(filename);
	}

	/**
	 * 外部リソースを作成します。
	 *
	 * @param entityResource リソースとして埋め込むオブジェクト
	 */
	public EmbeddedResource createResource(Resource entityResource) {

		return dataModel.createResource(entityResource);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 外部リソースを作成します。
	 *
	 * @param entityResource リソースとして埋め込むオブジェクト
	 * @param filename リソースのファイル名
	 */
	public EmbeddedResource createResource(Resource entityResource, String filename) {

		return dataModel.createResource(entityResource, filename);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップに付属する埋め込みリソースを返します。
	 *
	 * @param id リソースを識別するID
	 *
	 * @return リソースオブジェクト
	 */
	public EmbeddedResource getEmbeddedResource(String id) {

		return dataModel.getEmbeddedResource(id);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * マップに付属する埋め込みリソースのコレクションを返します。
	 *
	 * @return リソースオブジェクトのコレクション
	 */
	public Collection<EmbeddedResource> getResources() {

		return dataModel.getResources();
	}

	//==============================================================================================
    /**
     * 選択オブジェクを設定します。
     * @param object ユーザから選択されたオブジェクト
     */
	public void setSelectedObject(MapObject object) {

		// A group selected this way gets no single selected object; any other object becomes both
		// the whole selection and the single selected object.
		if (object instanceof GroupObject) {
			setSelectedObject(object, null);
		} else {
			setSelectedObject(object, object);
		}
	}

	/**
	 * Rebuilds the group's member list in root list order, back to front; for root [A, B, C] and
	 * members [C, A] the result is [A, C], and members not in the root list are left out.
	 */
	private void sortSelectedGroupObject(GroupObject groupObject) {

		if (groupObject.getObjectList().size() <= 1) {
			return;
		}

		Set<MapObject> objectSet = new HashSet<MapObject>(groupObject.getObjectList());
		List<MapObject> list = new ArrayList<MapObject>();
		for (MapObject object: getObjectList()) {
			if (objectSet.contains(object)) {
				list.add(object);
			}
		}

		groupObject.setGroupList(list);
	}

	/**
	 * Same reordering as sortSelectedGroupObject, done in place on a plain list.
	 */
	private void sortSelectedObjectList(List<MapObject> objectList) {

		if (objectList.size() <= 1) {
			return;
		}

		Set<MapObject> objectSet = new HashSet<MapObject>(objectList);
		objectList.clear();
		for (MapObject object: getObjectList()) {
			if (objectSet.contains(object)) {
				objectList.add(object);
			}
		}
	}

	/**
	 * 選択されたオブジェクトを返します。
	 *
	 * @return ユーザから選択されたオブジェクトまたはnull
	 */
	public MapObject getSelectedObject() {
		// None selected gives null, one gives that object itself, and two or more give the
		// temporary selection group.
		if (selectedObject.getGroupList().size() == 0) {
			return null;
		}
		if (selectedObject.getGroupList().size() == 1) {
			return selectedObject.getGroupList().get(0);
		}
		return selectedObject;
	}

	public void setSelectedObject(MapObject<?> object, MapObject singleObject) {
		// Null clears both the selection and the single selected object, refreshes the focused
		// handle and notifies the selection listeners.
		if (object == null) {
			selectedObject.setGroupList(Arrays.asList(emptyObjectArray));
			singleSelectedObject = null;
			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		} else {
			// Climbs to the top-level ancestor because the selection holds only root-level
			// objects; singleObject stays as passed and may be nested.
			for (; object.getParent() != null; object = object.getParent()) ;

			// A temporary group stands for a multi-selection, so its members are selected instead
			// of the group itself.
			if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
				setSelectedObjectList(((GroupObject)object).getObjectList(), singleObject);
			} else {
				setSelectedObjectList(Collections.singletonList(object), singleObject);
			}
		}
	}

	public void addSelectedObject(MapObject<?> object) {
		// Objects of another model and temporary groups are rejected; the object must not be null,
		// since its shape is read right after.
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
			throw new IllegalArgumentException();
		}
		if (!object.getShape().isSelectable()) {
			return;
		}
		if (!object.getLayer().isEditable()) {
			return;
		}
		// The membership test uses the object as passed, before the climb to its top-level
		// ancestor.
		if (selectedObject.getObjectList().contains(object)) {
			return;
		}

		for (; object.getParent() != null; object = object.getParent());

		// The ancestor is appended and the group re-sorted into root order; the single selected
		// object and focused handle are left unchanged.
		selectedObject.addObject(object);
		sortSelectedGroupObject(selectedObject);
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}

	/**
	 * Only objects that are direct members of the selection group are removed; a nested object is
	 * not matched here.
	 */
	public void removeSelectedObject(MapObject<?> object) {
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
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

		updateFocusedHandle();
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}

	public void removeSelectedObjectList(List<MapObject> objectList) {
		for (MapObject object : objectList) {
			removeSelectedObject(object);
		}
	}

	public MapObject getSingleSelectedObject() {
		return singleSelectedObject;
	}

	public void setSingleSelectedObject(MapObject object)  {
		// Foreign objects and every group are rejected with an exception, while an object on a
		// locked layer is ignored silently; whether the object belongs to the selection is not
		// checked here.
		if (object != null && object.getModel() != null && object.getModel() != this) {
			throw new IllegalArgumentException();
		}
		if (object instanceof GroupObject) {
			throw new IllegalArgumentException();
		}
		if (object != null && !object.getLayer().isEditable()) {
			return;
		}

		singleSelectedObject = object;
		updateFocusedHandle();
		fireObjectSelectionEvent(new ObjectSelectionEvent(this));
	}

	private static final MapObject<?>[] emptyObjectArray = new MapObject[0];

    /**
     * ユーザから選択されたオブジェクトを返します。
     */
	public MapObject<?>[] getSelectedObjects() {
		// Each call returns a new array, except that an empty selection returns the shared empty
		// array.
		if (selectedObject.getObjectList().size() == 0) {
			return emptyObjectArray;
		}

		List<? extends MapObject> list = selectedObject.getObjectList();
		return list.toArray(new MapObject[list.size()]);
	}

	/** ユーザから選択されたオブジェクトのリストを返します。 @return ユーザから選択されたオブジェクトのリスト */
	public List<MapObject> getSelectedObjectList() {

		// A copy, so callers can change it without touching the selection; the empty case returns
		// an immutable list.
		if (selectedObject.getObjectList().size() == 0) {
			return Collections.emptyList();
		}

		return new ArrayList<MapObject>(selectedObject.getObjectList());
	}

	/**
	 * 選択されたオブジェクトのオブジェクトタイプを返します。
	 *
	 * @return 選択オブジェクトのオブジェクトタイプ
	 */
	public Set<Class<? extends MapObject>> getSelectedObjectTypeSet() {

		// Each selected top-level object adds its class and its getObjectClassSet; members nested
		// in groups are not visited.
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

	/**
	 * 選択されたオブジェクトのシェイプタイプを返します。
	 *
	 * @return 選択オブジェクトのシェイプタイプ
	 */

	public Set<ObjectShapeType> getSelectedObjectShapeTypeSet() {

		List<? extends MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList == null || selectedObjectList.size() == 0) {
			return Collections.emptySet();
		}

		Set<ObjectShapeType> types = new HashSet<ObjectShapeType>();
		// The selection is flattened, so shapes of objects nested inside selected groups are
		// included.
		for (MapObject object : new ObjectListFlattener(getSelectedObjectList())) {

			types.add(object.getShape().getObjectShapeType());
		}

		return types;
	}

	/**
	 * 選択されたオブジェクトのシェイプ名を返します。
	 *
	 * @return 選択オブジェクトのシェイプ名
	 */
	public Set<String> getSelectedObjectShapeNames() {

		return getSelectedObjectShapeNames(null);
	}

	/**
	 * 選択されたオブジェクトのシェイプ名を返します。
	 *
	 * @param objectType オブジェクトタイプ
	 *
	 * @return 選択オブジェクトのシェイプ名
	 */
	public Set<String> getSelectedObjectShapeNames(Class<? extends MapObject> objectType) {

		List<? extends MapObject> selectedObjectList = getSelectedObjectList();
		if (selectedObjectList == null || selectedObjectList.size() == 0) {
			return Collections.emptySet();
		}

		Set<String> shapeTypeNames = new HashSet<String>();
		for (MapObject object : new ObjectListFlattener(selectedObjectList)) {

			ObjectShape<?> shape = object.getShape();

			// With a type given, only shapes whose shape type supports exactly that class count;
			// the comparison is by identity, so a subclass does not match.
			if (objectType != null) {
				if (objectType == null || objectType != shape.getObjectShapeType().getSupportObjectType()) {
					continue;
				}
			}

			shapeTypeNames.add(shape.getObjectShapeType().getName());
		}

		return shapeTypeNames;
	}

	/**
	 * For each object, getDependentShapes fills the shared scratch set, and a non-null result adds
	 * the objects of those shapes. Duplicate and remove use this so dependents go along. If
	 * nothing was added, the given list itself is returned; otherwise a new list with the
	 * additions is re-sorted into root order.
	 */
	public List<MapObject> mergeDependenceObjects(List<? extends MapObject> objectList) {

		List<MapObject> selectionGroupObjectList = new ArrayList<MapObject>();
		for (MapObject<?> object : objectList) {
			if (object.getShape().getDependentShapes(selectionGroupShapes) != null) {
				for (PObjectShape shape : selectionGroupShapes) {
					selectionGroupObjectList.add(PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class));
				}
			}
			// Emptied after every object, so one object's dependents never leak into the next and
			// the set is empty again afterwards.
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

    /**
     * ユーザから選択されたオブジェクトを設定します。
     * @param selectedObjects ユーザから選択されたオブジェクト
     */
	public void setSelectedObjects(MapObject[] selectedObjects, MapObject singleSelectedObject) {
		setSelectedObjectList(Arrays.asList(selectedObjects), singleSelectedObject);
	}

    /**
     * ユーザから選択されたオブジェクトを設定します。
     * @param selectedObjectList ユーザから選択されたオブジェクト
     */
	public void setSelectedObjectList(List<? extends MapObject> selectedObjectList, MapObject singleSelectedObject) {

		List<MapObject> newSelectedObjectList = new ArrayList<MapObject>();
		MapLayerEditModel layerModel = getLayerEditModel();
		// Objects whose shape is not selectable or whose layer is locked or hidden are dropped
		// quietly; such a single selection becomes null instead of causing an error.
		for (MapObject object : selectedObjectList) {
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

		// The check runs over the flattened new selection including groups, so the single selected
		// object may sit anywhere inside a selected group. Selecting group G with G's member N as
		// single passes; passing an object outside G throws.
		boolean singleSelectedObjectFound = false;
		MapObjectOwner owner = dataModel.getObjectMapModel();
		for (MapObject object : new ObjectListFlattener(selectedObjectList, true)) {
			if (object.getOwner() != owner) {
				throw new IllegalArgumentException("bad MapObject onwer");
			}

			if (singleSelectedObject == object) {
				singleSelectedObjectFound = true;
			}
		}
		if (singleSelectedObject != null && !singleSelectedObjectFound) {
			throw new IllegalArgumentException("bad singleSelectedObject");
		}

		if (selectedObjectList.size() == 0) {
			selectedObject.setGroupList(Arrays.asList(emptyObjectArray));
			this.singleSelectedObject = null;

			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));

		} else if (selectedObjectList.size() == 1) {
			selectedObject.setGroupList(selectedObjectList);
			sortSelectedGroupObject(selectedObject);
			// A lone non-group selection becomes the single selected object when none was given; a
			// lone group keeps it null unless one of its members was passed.
			if (singleSelectedObject == null && !(selectedObjectList.get(0) instanceof GroupObject)) {
				singleSelectedObject = selectedObjectList.get(0);
			}
			this.singleSelectedObject = singleSelectedObject;

			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));

		} else {
			// With several objects selected the single selected object stays exactly as given,
			// which may be null.
			selectedObject.setGroupList(selectedObjectList);
			sortSelectedGroupObject(selectedObject);
			this.singleSelectedObject = singleSelectedObject;

			updateFocusedHandle();
			fireObjectSelectionEvent(new ObjectSelectionEvent(this));
		}
	}

	/**
	 * Collects everything reachable through relations from the flattened inputs, then selects
	 * their top-level ancestors, so a group containing any reached object is selected whole.
	 */
	public void selectConnectedObject(List<MapObject> objectList, MapObject singleSelectedObject) {

		HashSet<MapObject> selectObject = new HashSet<MapObject>();
		for (MapObject object : new ObjectListFlattener(objectList)) {
			selectConnectedObject(selectObject, object);
		}

		setSelectedObjectList(new ArrayList<MapObject>(toTopLevelObjects(selectObject)), singleSelectedObject);
	}

	/**
	 * Maps each object to its outermost ancestor; for N inside G inside H the result holds H, and
	 * objects sharing an ancestor collapse into one entry.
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
	 * Depth-first walk in both directions; a node is tested against the set before recursion, so
	 * cycles end. Starting at B in A→B→C adds B, the B→C relation, C, then the A→B relation and A.
	 * A relation recurses into both of its endpoints.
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

	/**
	 * Takes the single object's own handle if focusable, otherwise its first focusable child
	 * handle, otherwise null; with no single selected object the field is left unchanged.
	 */
	protected void updateFocusedHandle() {

		MapObject object = getSingleSelectedObject();
		if (object != null) {
			focusedHandle = null;
			Handle handle = object.getHandle();
			if (!handle.isFocusable()) {
				for (Handle ch : handle.getChildHandles()) {
					if (ch.isFocusable()) {
						focusedHandle = ch;
						break;
					}
				}
			} else {
				focusedHandle = handle;
			}
		}
	}

	public Handle getFocusedHandle() {

		// With no stored handle, the single selected object's own handle is returned instead.
		Handle handle = focusedHandle;

		// フォーカスハンドル更新漏れをケアする
		if (handle == null && getSingleSelectedObject() != null) {
			return getSingleSelectedObject().getHandle();
		}
		// Both shapes are unwrapped so a wrapper and the shape it wraps compare equal; a mismatch
		// means the object's shape was replaced after the handle was chosen.
		if (handle != null && ObjectShapeWrapper.unwrap(handle.getTargetShape()) !=
				ObjectShapeWrapper.unwrap(handle.getTargetObject().getShape()) && getSingleSelectedObject() != null) {
			return getSingleSelectedObject().getHandle();
		}

		return handle;
	}

	public void setFocusedHandle(Handle focusedHandle) {
		// Ignored for a non-focusable handle, when there is no single selected object, or when the
		// handle targets another shape than the single object's unwrapped shape; null is accepted
		// whenever a single object exists.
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
		this.focusedHandle = focusedHandle;
	}

	public Handle getCurrentHandle() {
		return currentHandle;
	}

	public void setCurrentHandle(Handle currentHandle) {
		// Only the change from a handle to null cancels the drag; replacing one handle directly
		// with another does not.
		if (this.currentHandle != null && currentHandle == null) {
			this.currentHandle.cancelDrag();
		}
		this.currentHandle = currentHandle;
	}

	//==============================================================================================
	/**
	 * レイヤーにオブジェクトを追加するためのコマンドを生成して返します。
	 *
	 * @param object マップオブジェクト
	 */
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(T object) {

		// Protected factory hooks; the overloads place the object at the end, at an index, or
		// right after a referenced object.
		return new AddObjectCommand<T>(object);
	}

	/**
	 * 指定のマップオブジェクトを指定のレイヤーへ追加するためのコマンドを生成して返します。
	 *
	 * @param listModelReference リストモデルへの参照
	 * @param object マップオブジェクト
	 */
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(
			EntityReference<ObjectListModel<MapObject>> listModelReference, T object ) {

		return new AddObjectCommand<T>(listModelReference, object);
	}

	/**
	 * 指定のインデクスに指定のオブジェクトを追加するための追加コマンドを生成して返します。
	 *
	 * @param listModelReference リストモデルへの参照
	 * @param index オブジェクトリスト内のインデクス
	 * @param object 追加するマップオブジェクト
	 */
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(
			EntityReference<ObjectListModel<MapObject>> listModelReference,
			int index, T object ) {

		return new AddObjectCommand<T>(listModelReference, index, object);
	}

	/**
	 * 指定のオブジェクトの直後に指定のオブジェクトを追加するための追加コマンドを生成して返します。
	 *
	 * @param listModelReference リストモデルへの参照
	 * @param previousObjectReference 指定のオブジェクトの直前のオブジェクトインデクス
	 * @param object マップオブジェクト
	 */
	protected <T extends MapObject> AddObjectCommand<T> createAddObjectCommand(
			EntityReference<ObjectListModel<MapObject>> listModelReference,
			EntityReference<MapObject> previousObjectReference,
			T object ) {

		return new AddObjectCommand<T>(
				listModelReference, previousObjectReference, object);
	}

	/**
	 * For each relation in the given tree, builds commands that link the appended copy to the
	 * copies of its endpoint nodes when those were appended too, or to the original nodes
	 * otherwise. Pasting A and relation A→B without B links A's copy to the original B.
	 */
	protected EditCommand<?> createConnectEdgeCommands(MapObject object, Map<MapObject, MapObject> objectTable) {

		List<EditCommand> commandList = new ArrayList<EditCommand>();

		for (MapObject o : new ObjectListFlattener(object)) {
			if (o instanceof RelationObject) {

				RelationObject relationObject = (RelationObject)o;

				NodeObject startObject = relationObject.getStartObject();
				NodeObject endObject = relationObject.getEndObject();

				// The table maps each given object to the object the add command appended for it.
				MapObject newObject = objectTable.get(o);

				if (startObject != null) {
					NodeObject newStartObject = (NodeObject)objectTable.get(startObject);
					if (newStartObject == null) {
						newStartObject = startObject;
					}
					startObject = (NodeObject)objectTable.get(startObject);

					commandList.add(new PropertyChangeCommand(
							new MapObjectReference(newObject), "startObject", new MapObjectReference(newStartObject)
					));

					// The given relation loses its endpoints here; the links survive only in the
					// returned commands, which apply them to the appended copy.
					relationObject.setStartObject(null);
				}
				if (endObject != null) {
					NodeObject newEndObject = (NodeObject)objectTable.get(endObject);
					if (newEndObject == null) {
						newEndObject = endObject;
					}
					endObject = (NodeObject)objectTable.get(endObject);

					commandList.add(new PropertyChangeCommand(
							new MapObjectReference(newObject), "endObject", new MapObjectReference(newEndObject)
					));

					relationObject.setEndObject(null);
				}
			}
		}

		return new CompositeEditCommand(commandList);
	}

	/**
	 * 複数のオブジェクトリストをグループ化するためのコマンドを生成して返します。
	 *
	 * @param objectListReference グループとするオブジェクトリストの参照
	 * @param newGroupObject すべてのオブジェクトがぶら下がる新しいグループオブジェクト
	 */
	protected GroupObjectCommand createGroupObjectCommand(
			EntityReference<List<MapObject>> objectListReference,
			GroupObject newGroupObject ) {

		return new GroupObjectCommand(objectListReference, newGroupObject);
	}

	/**
	 * 複数のオブジェクトリストをグループ化するためのコマンドを生成して返します。
	 *
	 * @param parentObjectListModelReference 親のオブジェクトリストモデル参照
	 * @param objectListReference グループとするオブジェクトリストの参照
	 * @param newGroupObject すべてのオブジェクトがぶら下がる新しいグループオブジェクト
	 */
	protected GroupObjectCommand createGroupObjectCommand(
			EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference,
			EntityReference<List<MapObject>> objectListReference, GroupObject newGroupObject ) {

		return new GroupObjectCommand(parentObjectListModelReference, objectListReference, newGroupObject);
	}

	//==============================================================================================
	// マップ編集アクセッサ
    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のマップオブジェクトをレイヤーに追加します。この操作は１アクションと扱われます。
	 *
	 * @param object マップオブジェクト
	 */
	public <T extends MapObject> T addObject(T object) {

		return addObject(object, null);
	}

	/**
	 * 指定のマップオブジェクトをレイヤーに追加します。この操作は１アクションと扱われます。
	 *
	 * @param object マップオブジェクト
	 * @param triggerEvent きっかけとなったユーザイベント情報を示すインスタンス。わからない場合はnullで構いません。
	 */
	public <T extends MapObject> T addObject(T object, InputEvent triggerEvent) {

		// The create user is stamped on the object and every nested object, groups included,
		// before the add.
		String username = getMapEditorConfiguration().getUsername();
		for (MapObject o : new ObjectListFlattener(object, true)) {
			o.setCreateUser(username);
		}

		// The add and the edge commands share one transaction, and the finally block ends it even
		// on exception or a null return.
		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(object));
			// Null means execute refused the command because the map is not editable.
			if (result == null) {
				return null;
			}
			// Edges are connected only after the add, since the table of appended objects exists
			// only once the add command has run.
			execute(createConnectEdgeCommands(object, result.getAppendedObjectTable()));

			setSelectedObject(result.getObject());

			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.ADD, result.getObject(), triggerEvent));

			return result.getObject();

		} finally {
			tx.endEdit();
		}
	}

	/**
	 * 指定のマップオブジェクトリストをレイヤーに追加します。この操作は１アクションと扱われます。
	 *
	 * @param objectList マップオブジェクトリスト
	 * @param triggerEvent きっかけとなったユーザイベント情報を示すインスタンス。わからない場合はnullで構いません。
	 */
	public <T extends MapObject> List<T> addObjects(List<T> objectList, InputEvent triggerEvent) {

		// All objects are added before any edges are connected, so a relation in the list whose
		// endpoints are also in the list links to the appended nodes. For [A, B, R(A→B)] the
		// merged table lets R's copy find the copies of A and B.
		String username = getMapEditorConfiguration().getUsername();
		for (MapObject o : new ObjectListFlattener(objectList, true)) {
			o.setCreateUser(username);
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			List<T> resultObjectList = new ArrayList<T>();

			Map<MapObject, MapObject> appendedObjectTable = new HashMap<MapObject, MapObject>();

			for (T object : objectList) {
				AddObjectCommandResult<T> result = execute(createAddObjectCommand(object));
				if (result == null) {
					// A refused add returns null at once; objects already added stay, and the
					// transaction is still ended.
					return null;
				}
				appendedObjectTable.putAll(result.getAppendedObjectTable());
				resultObjectList.add(result.getObject());
			}

			for (T object : objectList) {
				execute(createConnectEdgeCommands(object, appendedObjectTable));
			}

			// One ADD event per object, then the whole result is selected at once.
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
	 * 指定のオブジェクトの直後に指定のマップオブジェクトを追加します。この操作は１アクションと扱われます。
	 *
	 * @param previousObject 挿入位置とするオブジェクト
	 * @param object 挿入するマップオブジェクト
	 */
	public <T extends MapObject> T insertObject(MapObject previousObject, T object) {

		// The previous object is referenced by id, and the default ObjectListModelReference
		// addresses the root list, so the object is placed right after it there.
		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(
					new ObjectListModelReference(), new MapObjectReference(previousObject.getId()), object));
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
	 * 指定のインデクスに指定のマップオブジェクトを追加します。この操作は１アクションと扱われます。
	 *
	 * @param index オブジェクトリスト内のインデクス
	 * @param object 追加するマップオブジェクト
	 */
	public <T extends MapObject> T insertObject(int index, T object) {

		// Same flow as addObject, inserted into the root list at the given index and without
		// stamping the create user.
		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			AddObjectCommandResult<T> result = execute(createAddObjectCommand(
					new ObjectListModelReference(), index, object));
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
	 * 指定のオブジェクトをオブジェクトリストの末尾（前面）へ移動します。
	 */
	public void moveObjectToFront() {

    	moveObjectToFront(getSelectedObject());
	}

	/**
	 * 指定のオブジェクトをオブジェクトリストの末尾（前面）へ移動します。
	 */
	public void moveObjectToFront(MapObject object) {

		// A temporary group expands to its members, so a multi-selection moves together; null does
		// nothing.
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

	/**
	 * 指定のオブジェクトをオブジェクトリストの末尾（前面）へ移動します。
	 */
	public void moveObjectToFront(List<? extends MapObject> objectList) {
       	// The front is the end of the root list (the command inserts before destIndex), and the
       	// back is index 0.
       	changeObjectDepth(objectList, getObjectList().size());
	}

	/**
	 * 指定のオブジェクトをオブジェクトリストの先頭（背面）へ移動します。
	 */
	public void moveObjectToBack() {

		moveObjectToBack(getSelectedObject());
	}

	/**
	 * 指定のオブジェクトをオブジェクトリストの先頭（背面）へ移動します。
	 */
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

	/**
	 * 指定のオブジェクトをオブジェクトリストの先頭（背面）へ移動します。
	 */
	public void moveObjectToBack(List<? extends MapObject> objectList) {
    	changeObjectDepth(objectList, 0);
	}

	/**
	 * 指定のオブジェクトのオブジェクトリスト順を指定インデクスに変更します。
	 */
	public void changeObjectDepth(List<? extends MapObject> objectList, int destIndex) {

		changeObjectDepth(null, objectList, destIndex);
	}

	/**
	 * 指定のオブジェクトのオブジェクトリスト順を指定インデクスに変更します。
	 */
	public void changeObjectDepth(GroupObject parentObject, List<? extends MapObject> objectList, int destIndex) {

		// An empty list does nothing; each object must belong to this model and have exactly
		// parentObject as parent, where null means the root level, or IllegalArgumentException is
		// thrown.
		if (objectList.size() <= 0) {
			return;
		}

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

		// The parent decides which list the depth refers to: the root list, or the member list of
		// that group.
		if (parentObject == null) {
			parentObjectList = getObjectList();
			parentObjectListModelReference = new ObjectListModelReference();
		} else {
			parentObjectList = parentObject.getObjectList();
			parentObjectListModelReference = new ObjectListModelReference(parentObject);
		}

		// Copied and sorted by current depth so moved objects keep their relative order: [C, A]
		// taken from root [A, B, C, D] is passed as [A, C].
		objectList = new ArrayList<MapObject>(objectList);

		MapObjectUtils.sortObjectsByDepthIndex(objectList, parentObjectList);

		execute(new ChangeMapObjectDepthCommand(parentObjectListModelReference, new MapObjectListReference(objectList), destIndex));

		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.DEPTH_CHANGED, objectList));
	}

	//==============================================================================================
	// オブジェクト整列機能
    //----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを左寄せします。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToLeft() {

		// Needs a selection; the list overload also needs at least two objects, so a single
		// selection changes nothing.
		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	alignObjectToLeft(getSelectedObjectList());
	}

	/** 指定のオブジェクトを左寄せします。 @param list オブジェクトリスト */
	public void alignObjectToLeft(List<? extends MapObject> list) {

		if (list.size() <= 1) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			// For nodes with bounds x 40 and x 10, both movable, minX is 10 and both end at x 10
			// with y unchanged; non-node objects neither count nor move.
			double minX = Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();

			for (int i = 0; i < list.size(); i++) {
				MapObject object = list.get(i);
				if (object instanceof NodeObject) {
					object.getShape().getBounds(shapeBounds);
					// Only movable nodes decide the edge and are moved to it.
					if (object.getShape().isBoundsMovable()) {
						minX = Math.min(minX, shapeBounds.x);
					}
				}
			}

			for (int i = 0; i < list.size(); i++) {
				MapObject object = list.get(i);
				if (object instanceof NodeObject && object.getShape().isBoundsMovable()) {
					Point2D.Double p = new Point2D.Double();
					if (!(object instanceof RelationObject)) {
						object.getShape().getBounds(shapeBounds);
						p.x = minX;
						p.y = shapeBounds.y;
						object.getShape().setLocation(p);
					}
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	//----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを右寄せします。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToRight() {

		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	alignObjectToRight(getSelectedObjectList());
    }

	/** 指定のオブジェクトを右寄せします。 @param objectList オブジェクトリスト */
	public void alignObjectToRight(List<? extends MapObject> objectList) {

		if ( objectList.size() <= 1) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			// Right edges of movable nodes decide the line; for x 10 width 30 and x 50 width 20,
			// maxX is 70, so the first node moves to x 40.
			double maxX = - Double.MAX_VALUE;
			Rectangle2D.Double shapeBounds = new Rectangle2D.Double();

			for (int i = 0; i < objectList.size(); i++) {
				MapObject object = (MapObject)objectList.get(i);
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

	//----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを中央に寄せます。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToCenter() {

		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	alignObjectToCenter(getSelectedObjectList());
	}

	/** 指定のオブジェクトを中央に寄せます。 @param objectList オブジェクトリスト */
	public void alignObjectToCenter(List<? extends MapObject> objectList) {
		if (objectList.size() <= 1) {
			return;
		}

    	// Uses the bounds of movable nodes only, so a fixed node does not shift the centre.
    	alignObjectToCenter(getObjectListBounds(objectList, true), objectList);
	}

	/**
	 * 指定四角形の中心に向けてスタック要素を整列させます
	 *
	 * @param rectangle スタック要素を整列させる四角形
	 * @param objectList スタック要素リスト
	 */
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
					object.getBounds(shapeBounds);
					// Each movable node is centred horizontally in the rectangle with y kept; for
					// a rectangle at x 0 width 100 and a node width 40, x becomes 30.
					p.x = rectangle.x + (rectangle.width - shapeBounds.width) / 2;
					p.y = shapeBounds.y;
					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	//----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを上寄せします。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToTop() {

		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	alignObjectToTop(getSelectedObjectList());
    }

	/** 指定のオブジェクトを上寄せします。 @param objectList オブジェクトリスト */
	public void alignObjectToTop(List<? extends MapObject> objectList) {

		if (objectList.size() <= 1) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			// Top edges of movable nodes decide the line, mirroring alignObjectToLeft on the
			// vertical axis.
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

	//----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを下寄せします。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToBottom() {

		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	alignObjectToBottom(getSelectedObjectList());
	}

	/** 指定のオブジェクトを下寄せします。 @param objectList オブジェクトリスト */
	public void alignObjectToBottom(List<? extends MapObject> objectList) {

		if (objectList.size() <= 1) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		try {
			// For y 0 height 50 and y 80 height 20, maxY is 100, so the first node moves to y 50
			// and the second stays at 80.
			double maxY = - Double.MAX_VALUE;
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

	//----------------------------------------------------------------------------------------------
	/** 選択オブジェクトを縦に中央寄せします。複数オブジェクトを選択した場合に有効です。 */
	public void alignObjectToVerticalCenter() {

		MapObject obj = getSelectedObject();
    	if (obj == null) {
    		return;
		}

    	List<? extends MapObject> objectList = getSelectedObjectList();
    	// This variant bounds all selected nodes, movable or not, and has no size test of its own;
    	// the overload it calls returns when fewer than two objects are given.
    	alignObjectToVerticalCenter(getObjectListBounds(objectList), objectList);
	}

	/** 指定のオブジェクトを縦に中央寄せします。 @param objectList オブジェクトリスト */
	public void alignObjectToVerticalCenter(List<? extends MapObject> objectList) {

		if (objectList.size() <= 1) {
			return;
		}

    	alignObjectToVerticalCenter(getObjectListBounds(objectList, true), objectList);
	}

	/** 指定の基準位置を元に縦に中央寄せします。 @param base 基準位置
	 *
	 *  @param objectList オブジェクトリスト */
	public void alignObjectToVerticalCenter(MapRectangle base, List<? extends MapObject> objectList) {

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
					// Centres each movable node vertically in base with x kept; for base y 0
					// height 100 and a node height 30, y becomes 35.
					p.y = base.y + (base.height - shapeBounds.height) / 2;

					object.getShape().setLocation(p);
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	//----------------------------------------------------------------------------------------------
	private MapRectangle getObjectListBounds(List<? extends MapObject> objectList) {

		return getObjectListBounds(objectList, false);
	}

	/**
	 * Union of node bounds, optionally only movable ones; non-node objects are skipped. Nodes at
	 * (0, 0, 10, 10) and (20, 5, 10, 10) give (0, 0, 30, 15).
	 */
	private MapRectangle getObjectListBounds(List<? extends MapObject> objectList, boolean movableObjectOnly) {

		Point2D.Double leftTop = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
		Point2D.Double rightBottom = new Point2D.Double(- Double.MAX_VALUE, - Double.MAX_VALUE);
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

	//==============================================================================================
	// オブジェクトの読み込み・出力
    //----------------------------------------------------------------------------------------------
	/**
	 * 最後にペーストしたコピーオブジェクトの貼り付け位置を返します。
	 *
	 * @return 貼り付け位置
	 */
	public MapPoint getLastPasteLocation() {

		// A copy is returned, so callers cannot change the stored location.
		if (lastPastLocation == null) {
			return null;
		}

		return new MapPoint(lastPastLocation);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 貼り付け位置を設定します。
	 *
	 * @param location 貼り付け位置
	 */
	public void setLastPasteLocation(MapPoint location) {

		lastPastLocation = new MapPoint(location);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param object オブジェクト
	 * @param destPoint ペースト先に対応した座標点
	 */
	public void pasteObject(MapObject object, MapPoint destPoint) {

		pasteObject(object, destPoint, MapEditEvent.PASTE);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param objectList オブジェクトのリスト
	 * @param destPoint ペースト先に対応した座標点
	 */
	public List<? extends MapObject> pasteObject(List<? extends MapObject> objectList, MapPoint destPoint) {

		return pasteObject(objectList, destPoint, MapEditEvent.PASTE, true);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param object オブジェクト
	 * @param destPoint ペースト先に対応した座標点
	 */
	public void importObject(MapObject object, MapPoint destPoint) {

		// Same as pasteObject, including the PASTE event type.
		pasteObject(object, destPoint, MapEditEvent.PASTE);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param objectList オブジェクトのリスト
	 * @param destPoint ペースト先に対応した座標点
	 */
	public void importObject(List<? extends MapObject> objectList, MapPoint destPoint) {

		pasteObject(objectList, destPoint, MapEditEvent.PASTE, true);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param object オブジェクト
	 * @param destPoint ペースト先に対応した座標点、またはnull
	 * @param eventType マップ編集イベントのイベントタイプ
	 */
	protected void pasteObject(MapObject object, MapPoint destPoint, int eventType) {

		if (object == null) {
			return;
		}

        // A temporary group expands to its members, so a multi-selection is pasted as separate
        // objects.
        if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
        	pasteObject(((GroupObject)object).getObjectList(), destPoint, eventType, true);
        } else {
        	pasteObject(Collections.singletonList(object), destPoint, eventType, true);
        }
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをペーストします。
	 *
	 * @param pasteObjectList オブジェクトのリスト
	 * @param destPoint ペースト先に対応した座標点、またはnull
	 * @param eventType マップ編集イベントのイベントタイプ
	 * @param selectObject ペーストしたオブジェクトを選択する場合はtrue
	 */
	public List<? extends MapObject> pasteObject(List<? extends MapObject> pasteObjectList, MapPoint destPoint, int eventType, boolean selectObject) {

		// An empty list returns a new empty list without a transaction, selection change or event.
		if (pasteObjectList.size() == 0) {
			return new ArrayList<MapObject>();
		}

        List<MapObject> objectList;

        // Copies are pasted, so the source objects stay unchanged and can be pasted again.
        objectList = MapObjectUtils.copy(pasteObjectList);

		// The copies are wrapped in a temporary group and moved together, so their relative layout
		// is kept while the group goes to destPoint; a null destPoint keeps the copied positions.
		if (destPoint != null) {
			ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

			GroupObject tempObject = new GroupObject(true);
			tempObject.setGroupList(objectList);

			objectEditorUtil.readyStartEdit(objectList);

			try {
				tempObject.getShape().setLocation(new MapPoint(destPoint.x, destPoint.y));
				objectEditorUtil.autoReshape();
			} finally {
				objectEditorUtil.endEdit();
			}
		}

		EditorTransaction tx = EditorTransaction.begin(this);

		List<MapObject> appendedObjectList = new ArrayList<MapObject>();

		// Auto layout is off during the adds and switched back on in finally, which sets it to
		// true whatever it was before.
		setEnableAutoLayout(false);
		try {
			Map<MapObject, MapObject> objectTable = new HashMap<MapObject, MapObject>();

			// Every copy is added before edges are connected, for the same reason as in
			// addObjects; objectTable maps each copy to its appended object.
			for (MapObject object : objectList) {

				AddObjectCommandResult<MapObject> result = execute(createAddObjectCommand(object));
				appendedObjectList.add(result.getObject());
				objectTable.putAll(result.getAppendedObjectTable());
			}

			for (MapObject object : objectList) {
				execute(createConnectEdgeCommands(object, objectTable));
			}
		} finally {
			tx.endEdit();

			setEnableAutoLayout(true);
		}

		// The event carries the copies, while the appended objects are what is selected and
		// returned.
		if (selectObject) {
	        setSelectedObjectList(appendedObjectList, null);
		}
		fireMapEditEvent(new MapEditEvent(this, eventType, objectList));

		return appendedObjectList;
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 選択オブジェクトを取得して複製します。
	 */
	public void duplicateObject() {

		// Only this form selects the duplicates; the public overloads pass false.
		duplicateObject(getSelectedObjectList(), true);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトを複製します。
	 *
	 * @param object オブジェクト
	 */
	public void duplicateObject(MapObject object) {

        if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
        	duplicateObject(((GroupObject)object).getObjectList(), false);
        } else {
        	duplicateObject(Collections.singletonList(object), false);
        }
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトを複製します。
	 *
	 * @param objectList オブジェクトのリスト
	 */
	public void duplicateObject(List<? extends MapObject> objectList) {

		duplicateObject(objectList, false);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトを複製します。
	 *
	 * @param objectList オブジェクトのリスト
	 * @param select 複製したオブジェクトを選択する場合はtrue
	 */
	protected void duplicateObject(List<? extends MapObject> objectList, boolean select) {

		// Dependents are merged in so they are duplicated too.
		objectList = mergeDependenceObjects(objectList);

        GroupObject tempObject = new GroupObject(true);
        tempObject.setGroupList(objectList);

        Rectangle2D.Double bounds = new Rectangle2D.Double();
        tempObject.getShape().getBounds(bounds);

        // The copies are placed 10 units below the bottom of the combined bounds at the same x;
        // bounds at (100, 50) with height 40 put them at (100, 100).
        pasteObject(
        		objectList,
        		new MapPoint(bounds.x, bounds.y + bounds.height + 10),
        		MapEditEvent.DUPLICATE, select);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 選択オブジェクトを取得して削除します。
	 */
	public void removeObject() {

		// After the removal the selection is cleared even if other objects were part of it.
		if(getSelectedObject() == null) {
			return;
		}

        removeObject(getSelectedObjectList());
        setSelectedObject(null);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをレイヤーから削除します。
	 *
	 * @param object 削除オブジェクト
	 */
	public void removeObject(MapObject object) {

		if (object == null){
            return;
        }

        if (object instanceof GroupObject && ((GroupObject)object).isTemporary()) {
        	removeObject(((GroupObject)object).getObjectList());
        } else {
        	removeObject(Collections.singletonList(object));
        }
	}

	//----------------------------------------------------------------------------------------------
    /**
     * 指定のオブジェクトをレイヤーから削除します。
     *
     * @param objectList 削除オブジェクトのリスト
     */
	public void removeObject(List<MapObject> objectList) {

		// Dependents of the given objects are merged in so they are removed as well.
		objectList = mergeDependenceObjects(objectList);

		EditorTransaction tx = EditorTransaction.begin(this);

        // The editor utility is made ready and started before anything changes, and auto-reshapes
        // and ends in finally, so shapes are reshaped once after the removal even if it fails.
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

		objectEditorUtil.readyStartEdit(objectList);
		objectEditorUtil.startEdit();
		objectEditorUtil.readyAutoReshape();

		try {
			// PRE_REMOVE fires before any command runs, while the objects are still in the map.
			fireMapEditEvent(new MapEditEvent(this, MapEditEvent.PRE_REMOVE, objectList));

			ObjectMapModel mapModel = dataModel.getObjectMapModel();

			// Flattened, so bookmarks of nodes nested inside groups are removed too, as commands
			// in the same transaction as the removal.
			for (MapObject object : new ObjectListFlattener(objectList)) {
	            if (object instanceof NodeObject) {

	                BookmarkModel bookmarkModel = dataModel.getBookmarkModel();
	                BookmarkItem bookmarkItem = bookmarkModel.getItemByObject((NodeObject)object);
	                if (bookmarkItem != null) {
	                    execute(new RemoveBookmarkItemCommand(new BookmarkItemReference(bookmarkItem.getId())));
	                }
	            }
			}

            // Every pre-command runs before any removal command, so each pre-command still finds
            // all the listed objects in the map.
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

		// Checked after the transaction ends; if any removed object was selected, the whole
		// selection is cleared.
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

	//----------------------------------------------------------------------------------------------
	/**
	 * 特定オブジェクトが選択中かを調べます。
	 *
	 * @return 選択中の場合はtrue
	 */
	public boolean isSelectedObject(MapObject object) {

		// The single selected object matches directly; otherwise the object's parent chain is
		// climbed, so a member nested in a selected group counts as selected.
		if (object == getSingleSelectedObject()) {
			return true;
		}

		MapObject selectedObject = getSelectedObject();
		if (selectedObject instanceof GroupObject && ((GroupObject)selectedObject).isTemporary()) {

			GroupObject selectedGroupObject = (GroupObject)selectedObject;

			// For a multi-selection, the object or any ancestor must be a member of the selection
			// group.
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

    //----------------------------------------------------------------------------------------------
	/**
	 * 選択されている複数のオブジェクトをグループ化します。
	 *
	 * @return 選択オブジェクト
	 */
	public GroupObject groupObject() {

        // Grouping needs at least two selected objects; otherwise null.
        List<MapObject> selectedObjectList = getSelectedObjectList();

        if (selectedObjectList.size() <= 1) {
            return null;
        }

        return groupObject(selectedObjectList);
	}

	//---------------------------------------------------------------------------
	/**
	 * グループ化できる状態かどうかを調べます。
	 *
	 * @return グループ化できる状態の場合はtrue
	 */
	public static boolean canGroup(List<? extends MapObject> objectList) {

        // グループ化可能性を調べる
        Set<MapObject> nodeSet = new HashSet<MapObject>();
		// The node set is flattened, so nodes nested inside listed groups also count as inside the
		// group.
		for (MapObject object : new ObjectListFlattener(objectList)) {
			if (object instanceof NodeObject) {
				nodeSet.add(object);
			}
		}

        // Only relations at the top level of the list are checked.
        for (MapObject object : objectList) {
			if (object instanceof RelationObject) {
				//則の片側のノードだけをグルーピングした場合不正な状態になるためその制御を行う
				RelationObject robj = (RelationObject)object;

				NodeObject start = robj.getStartObject();
				NodeObject end   = robj.getEndObject();

				// A relation is rejected when none of its existing endpoints is among the grouped
				// nodes: for A→B, grouping with A passes, with neither A nor B fails; a relation
				// without endpoints passes.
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

	//---------------------------------------------------------------------------
	/**
	 * 指定のオブジェクトをグループ化します。
	 *
	 * @param objectList グループ化するオブジェクトのリスト
	 *
	 * @return 生成したグループ
	 */
	public GroupObject groupObject(List<? extends MapObject> objectList) {

		// Fewer than two objects or a failing canGroup give null; each object must be a root-level
		// object of this model, or IllegalArgumentException is thrown.
		if (objectList.size() <= 1) {
			return null;
		}

		if (!canGroup(objectList)) {
			return null;
		}

		MapObjectOwner owner = dataModel.getObjectMapModel();
		for (MapObject object : objectList) {
			if (object.getOwner() != owner || object.getParent() != null) {
				throw new IllegalArgumentException("Illegal group object hierarchy");
			}
		}

        // The selection is captured before grouping; the grouped objects are removed from that
        // copy, and selected records whether any of them were selected.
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
			for (MapObject object : objectList) {
	            // Each object's rendering auto-reshape is applied before the group command runs.
	            object.getShape().applyRenderingAutoReshape();
			}

			result = execute(
					createGroupObjectCommand(new MapObjectListReference(objectList), new GroupObject()));

		} finally {
			tx.endEdit();
		}

        GroupObject groupObject = result.getObject();

        if (selected) {
        	selectedObjectList.add(groupObject);
        	// The group takes the place of its selected members; the kept single selected object
        	// passes validation because nested members of a selected group are accepted.
        	setSelectedObjectList(selectedObjectList, singleSelectedObject);
        }

        fireMapEditEvent(new MapEditEvent(this, MapEditEvent.GROUP, groupObject));

        return groupObject;
    }

    //----------------------------------------------------------------------------------------------
	/**
	 * 選択されているグループ化オブジェクトを解除します。
	 *
	 * @return 解除したグループに含まれていた要素のリスト
	 */
	public List<MapObject> ungroupObject() {

        List<MapObject> selectedObjectList = getSelectedObjectList();
        if (selectedObjectList.size() != 1){
        	return Collections.emptyList();
        }

        if (!(selectedObjectList.get(0) instanceof GroupObject)){
            return Collections.emptyList();
        }

        GroupObject groupObject = (GroupObject)selectedObjectList.get(0);

        return ungroupObject(groupObject);
	}

    //----------------------------------------------------------------------------------------------
	/**
	 * 指定のグループオブジェクトを解除します。
	 *
	 * @param groupObject グループオブジェクト
	 *
	 * @return 解除したグループに含まれていた要素のリスト
	 */
	public List<MapObject> ungroupObject(GroupObject groupObject) {

		// Temporary groups stand for multi-selections and are not ungrouped; an empty list is
		// returned.
		if (groupObject.isTemporary()) {
			return Collections.emptyList();
		}

		EditorTransaction tx = EditorTransaction.begin(this);

        // 逐次描画抑止
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
		objectEditorUtil.readyStartEdit(groupObject);

		try {
	        MapObject singleSelectedObject = getSingleSelectedObject();
	        List<MapObject> selectedObjectList = null;

			// When the group was selected, its members take its place in the selection after
			// ungrouping.
			if (isSelectedObject(groupObject)) {
	            selectedObjectList = new ArrayList<MapObject>(getSelectedObjectList());
	            selectedObjectList.remove(groupObject);
			}

	        // Members are copied before the command, since ungrouping changes the group's own
	        // list.
	        List<MapObject> children = new ArrayList(groupObject.getObjectList());

	        // The builder is created from the group before the ungroup command runs; its transform
	        // command follows the ungroup, the members are reshaped, and its post command runs
	        // last.
	        UnGroupObjectPostCommandBuilder postCommandBuilder =
	        		new UnGroupObjectPostCommandBuilder(
	        				new MapObjectReference(groupObject), groupObject);

	        UnGroupObjectCommandResult result = execute(new UnGroupObjectCommand(new MapObjectReference(groupObject)));
	        execute(postCommandBuilder.getTransformCommand());

	        for (MapObject child : children) {
	            child.getShape().applyRenderingAutoReshape();
	        }

	        execute(postCommandBuilder.getPostCommand());

	        // The command result lists the former members, which are selected and returned.
	        List<MapObject> groupList = result.getObjectList();

	        if (selectedObjectList != null) {
	            selectedObjectList.addAll(groupList);
	            setSelectedObjectList(selectedObjectList, singleSelectedObject);
	        }

	        fireMapEditEvent(new MapEditEvent(this, MapEditEvent.UNGROUP, groupObject));

	        return groupList;

		} finally {
			objectEditorUtil.endEdit();
			tx.endEdit();
		}
    }

    //==============================================================================================
    // オブジェクトプロパティ編集
    //----------------------------------------------------------------------------------------------
    private PropertyChangeListener objectPropertyChangeListener = new PropertyChangeListener() {

		// notifyUpdated executes commands that change updateUser and updateTime on the same
		// object, which report back here; the flag makes those nested events return at once,
		// without another PROPERTY_CHANGED event or stamp.
		private boolean reentry = false;

		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			if (reentry) {
				return;
			}

			// All object property events are dropped while painting.
			if (isRendering()) {
				return;
			}

			String propertyName = evt.getPropertyName();
			// bookmarkOrder changes are neither reported nor logged.
			if ("bookmarkOrder".equals(propertyName)) {
				return;
			}

			MapObject object = (MapObject)evt.getSource();

			// PROPERTY_CHANGED fires for every other change, including changes made by a running
			// command.
			notifyPropertiesChanged(object, evt);
			// Logging happens only outside command execution, or during an auto layout.
			if (!defaultEditCommandExecutor.isExecuting() || autoLayouting) {
				if (!autoLayouting) {
					reentry = true;
					try {
						// Changes to startObject, endObject and updateTime do not stamp the
						// object; every other property does.
						if (!("startObject".equals(propertyName) || "endObject".equals(propertyName) ||
								"updateTime".equals(propertyName))) {
							notifyUpdated(object);
						}
					} finally {
						reentry = false;
					}
				}

				// MapObject values are stored as id references; changing startObject from node 12
				// to node 15 logs references to ids 12 and 15.
				Object oldValue = wrapValue(evt.getOldValue());
				Object newValue = wrapValue(evt.getNewValue());

				logCommand(new PropertyChangeCommand(
                        new MapObjectReference(object.getId()), propertyName, oldValue, newValue,
                        AbstractEditCommand.Status.AFTER));
			}
		}

		private Object wrapValue(Object value) {

			if (value != null) {
				if (value instanceof MapObject) {
					value = new MapObjectReference(((MapObject)value).getId());
				}
			}

			return value;
		}
    };

    //----------------------------------------------------------------------------------------------
    private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			final String propertyName = evt.getPropertyName();

			// While painting only bounds changes pass, and those only produce the
			// SHAPE_PROPERTY_CHANGED event.
			if (isRendering() && !"bounds".equals(propertyName)) {
				return;
			}

			ObjectShape objectShape = (ObjectShape)evt.getSource();
			MapObject object = objectShape.getMapObject();

			fireMapEditEvent(new MapEditEvent(MapModel.this, MapEditEvent.SHAPE_PROPERTY_CHANGED, object, evt));

			if (!defaultEditCommandExecutor.isExecuting() || autoLayouting) {
				// Bounds changes are never stamped or logged; every other shape change is logged
				// as a property change on the object's shape.
				if (!"bounds".equals(propertyName)) {
					if (!autoLayouting) {
						notifyUpdated(object);
					}

	                Object oldValue = wrapValue(evt.getOldValue());
	                Object newValue = wrapValue(evt.getNewValue());

	                logCommand(new PropertyChangeCommand(
	                        new ObjectShapeReference(new MapObjectReference(object.getId())),
	                        propertyName, oldValue, newValue, AbstractEditCommand.Status.AFTER));
				}
			}
		}

		private Object wrapValue(Object value) {

			if (value != null) {
				if (value instanceof MapObject) {
					value = new MapObjectReference(((MapObject)value).getId());

				} else if (value instanceof EmbeddedResource) {
					// The logged command holds its own clone of the resource rather than the live
					// instance.
					value = ((EmbeddedResource) value).clone();
				}
			}

			return value;
		}
    };

    //----------------------------------------------------------------------------------------------
    private void notifyPropertiesChanged(MapObject object, PropertyChangeEvent triggerEvent) {

		fireMapEditEvent(new MapEditEvent(this, MapEditEvent.PROPERTY_CHANGED, object, triggerEvent));
    }

    //----------------------------------------------------------------------------------------------
    protected void notifyUpdated() {

		// Stamps only the map's update user with the configured name; setModified(true) calls
		// this.
		String username = getMapEditorConfiguration().getUsername();
        setUpdateUser(username);
    }

    //----------------------------------------------------------------------------------------------
    protected void notifyUpdated(MapObject object) {

		// Also stamps the object's updateUser and updateTime through commands, so these stamps are
		// refused when the map is not editable.
		String username = getMapEditorConfiguration().getUsername();
        setUpdateUser(username);

        if (object != null) {

        	MapObjectReference objectReference = new MapObjectReference(object.getId());

        	execute(new PropertyChangeCommand(objectReference, "updateUser", username));
            execute(new PropertyChangeCommand(objectReference, "updateTime", System.currentTimeMillis()));
        }
    }

	//==============================================================================================
    //======================================================================
    // 履歴
    //----------------------------------------------------------------------
    /**
     * 履歴を破棄します。
     */
	public void clearHistroy() {

		// Clears the default and extra loggers and forgets the saved command, so after this no
		// history entry matches the saved state.
		defaultEditCommandLogger.clear();
		for (EditCommandLogger logger : editCommandLoggerList) {
			logger.clear();
		}

		savedLastCommand = null;
    }

    //----------------------------------------------------------------------
    /**
     * Undoが可能な場合はUndoを実行します。
     */
    public void undo() {

    	// initializing stays set for the whole undo, so setModified and beginRenderering triggered
    	// by the replayed changes are ignored, and the finally block clears it even on failure.
    	if (defaultEditCommandExecutor.canUndo()) {
			try {
				initializing = true;
				List<MapObject> oldObjectList = new ArrayList<MapObject>(getObjectList());

	    		defaultEditCommandExecutor.undo(dataModel);

				boolean oldValue = modified;
	            // The map counts as unmodified when the logger's last command is the saved one; if
	            // saving left c2 last and c3 followed, an undo that makes c2 last again clears the
	            // flag.
	            modified = (savedLastCommand != defaultEditCommandLogger.getLastCommand());
				propertyChangeSupport.firePropertyChange("modified", oldValue, modified);

				// The UNDO event carries the root list as it was before the undo.
				fireMapEditEvent(new MapEditEvent(this, MapEditEvent.UNDO, oldObjectList));

				// The selection is rebuilt because undo may have removed or regrouped selected
				// objects.
				updateSelectedObjectList();
			} finally {
				initializing = false;
			}
    	}
    }

    //----------------------------------------------------------------------
    /**
     * Redoが可能な場合はRedoを実行します。
     */
    public void redo() {

    	if (defaultEditCommandExecutor.canRedo()) {
			try {
				initializing = true;
				List<MapObject> oldObjectList = new ArrayList<MapObject>(getObjectList());

	    		defaultEditCommandExecutor.redo(dataModel);

				boolean oldValue = modified;
	            modified = (savedLastCommand != defaultEditCommandLogger.getLastCommand());
				propertyChangeSupport.firePropertyChange("modified", oldValue, modified);

				fireMapEditEvent(new MapEditEvent(this, MapEditEvent.REDO, oldObjectList));

				updateSelectedObjectList();
			} finally {
				initializing = false;
			}
    	}
    }

    //----------------------------------------------------------------------------------------------
    protected void updateSelectedObjectList() {

        // Keeps selected objects the map model still owns and replaces one with its parent, one
        // level up; the single selected object is added too, then setSelectedObjectList filters
        // and validates again.
        List<MapObject> selectedObjectList = new ArrayList<MapObject>();

    	MapObjectOwner owner = dataModel.getObjectMapModel();

    	for (MapObject object : getSelectedObjectList()) {

    		if (object.getOwner() == owner) {

            	// Only one parent level is climbed; setSelectedObjectList decides whether the
            	// result is acceptable.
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

    //----------------------------------------------------------------------------------------------
    /**
     * Undo可能かどうかを返します。
     *
     * @return Undo可能な場合にtrue
     */
    public boolean isCanUndo() {

    	return defaultEditCommandExecutor.canUndo();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * Redo可能かどうかを返します。
     *
     * @return Redo可能な場合にtrue
     */
    public boolean isCanRedo() {

    	return defaultEditCommandExecutor.canRedo();
    }

	//----------------------------------------------------------------------------------------------
    /**
     * 指定の文字列でインクリメンタルサーチします。
     */
	public MapObject incSearch(String searchWord) {

		// Flattened without group objects, so only leaf objects are searched.
		List<MapObject> objectList = toFlatObjectList(getObjectList());

		// 左上から右下へ順に処理する
		Collections.sort(objectList, new ObjectLocationComparator());

		// 前回見つかったオブジェクトの次から検索する
		int firstIndex = 0;
		if (lastFoundObject != null && lastSearchWord.equals(searchWord)) {

			int count = objectList.size();
			for (int i = 0; i < count; i++) {
				if (objectList.get(i) == lastFoundObject) {
					firstIndex = i + 1;
					break;
				}
			}
		}

		if (firstIndex >= objectList.size()) {
			firstIndex = 0;
		}

		// The list is rotated to start after the previous hit; with five objects and the last hit
		// at index 2 the order is 3, 4, 0, 1, 2, so the previous hit is checked last and a repeat
		// wraps around.
		List<MapObject> objectList1 = objectList.subList(firstIndex, objectList.size());
		List<MapObject> objectList2 = objectList.subList(0, firstIndex);

		objectList = new ArrayList<MapObject>();
		objectList.addAll(objectList1);
		objectList.addAll(objectList2);

		// 上から下へ順に処理する
		for (MapObject object : objectList) {

			String[] text = object.getShape().getSearchableText();
			if (text != null) {
				for (int j = 0; j < text.length; j++) {
					// A case-sensitive substring test; the first hit in rotated order is returned
					// and remembered with the search word.
					if (text[j].indexOf(searchWord) != -1) {

						lastFoundObject = object;
						lastSearchWord = searchWord;
						return object;
					}
				}
			}
		}

		// With no hit, null is returned and the previous hit and word stay remembered.
		return null;
	}

    //----------------------------------------------------------------------
    /**
     * 指定の文字列を含むオブジェクトのリストを返します。
     */
	public List<MapObject> searchText(String searchText) {

		List<MapObject> result = new ArrayList<MapObject>();

		// Only top-level objects are searched; text inside groups is not examined.
		for (MapObject object : getObjectList()) {

			String[] text = object.getShape().getSearchableText();
            if (text != null) {
				for (int j = 0; j < text.length; j++) {
					if (text[j].indexOf(searchText) != -1) {
						result.add(object);
					}
				}
            }
        }

		return result;
	}

 	//----------------------------------------------------------------------
    /**
     * このマップが変更されたかどうかを返します。
     */
	public boolean isModified() {
		return modified;
	}

	/**
     * このマップの変更フラグを指定値に設定します。
     *
     * @param modified 変更フラグ
	 */
	public void setModified(boolean modified) {
		// While initializing, the call changes nothing and fires no event.
		if (initializing) {
			return;
		}

		boolean oldValue = this.modified;
		this.modified = modified;

		// True stamps the map's update user; false records the logger's last command as the saved
		// point that undo and redo compare against.
		if (modified) {
			notifyUpdated();
		} else {
			savedLastCommand = defaultEditCommandLogger.getLastCommand();
		}

		propertyChangeSupport.firePropertyChange("modified", oldValue, modified);

	}

 	//----------------------------------------------------------------------
    /**
     * このマップのグリッドサイズを返します。
     */
	public int getGridSize() {
		return gridSize;
	}

	/**
     * このマップのグリッドサイズを指定値に設定します。
     *
     * @param gridSize グリッドサイズ
	 */
	public void setGridSize(int gridSize) {

		int oldValue = this.gridSize;
		this.gridSize = gridSize;

		propertyChangeSupport.firePropertyChange("gridSize", oldValue, gridSize);
	}

 	//----------------------------------------------------------------------
    /**
     * このマップのグリッド表示フラグを返します。
     */
	public boolean isGridVisible() {
		return gridVisible;
	}


	/**
     * このマップのグリッド表示フラグを指定値に設定します。
     *
     * @param gridVisible グリッド表示フラグ
	 */
	public void setGridVisible(boolean gridVisible) {

		boolean oldValue = this.gridVisible;
		this.gridVisible = gridVisible;

		propertyChangeSupport.firePropertyChange("gridVisible", oldValue, gridVisible);
	}

	//==============================================================================================
    /**
     * マップの描画ポリシーを返します。
     *
     * @return 描画ポリシー
     */
    public RendererPolicies getRendererPolicies() {
        return rendererPolicies;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * アンチエイリアシングオプション
     */
    public boolean isAntialiasingFlag() {

        Object value = getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING);

        // Compared by identity with VALUE_ON, so any other value, or none, reads as off.
        return value == BasicRendererPolicies.VALUE_ON;
    }

    //----------------------------------------------------------------------------------------------
    public void setAntialiasingFlag(boolean on) {

        // Setting this key reaches the policy listener registered in init, which asks the editor
        // for a screen update.
        getRendererPolicies().putValue(
        		BasicRendererPolicies.KEY_ANTI_ALIASING,
                (on ? BasicRendererPolicies.VALUE_ON : BasicRendererPolicies.VALUE_OFF));
    }

    //==============================================================================================
    // ユーザ拡張アクセッサ
    //----------------------------------------------------------------------------------------------
    /**
     * 名称からオブジェクトを取得します(グループに含まれるオブジェクトも再帰的に検索します)。
     *
     * @param name 名称
     *
     * @return オブジェクト
     */
    public MapObject getObject(String name) {


        // The first match in flat order, groups included; a null name matches nothing and gives
        // null.
        Iterator it = getFlatObjectIterator(true);
        while (it.hasNext()) {

            MapObject obj = (MapObject)it.next();

            if (obj.getName() != null && obj.getName().equals(name)) {
                return obj;
            }
        }

        return null;
    }

    //----------------------------------------------------------------------------------------------
    public MapObject getObjectByID(long id) {

    	// Looks the object up in the identifier table, so nested objects are found as well.
    	return dataModel.getObjectMapModel().getIdentifierTable().getObject(id);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * 名称からオブジェクトを取得します(グループに含まれるオブジェクトも再帰的に検索します)。
     *
     * @param name 名称
     *
     * @return オブジェクトリスト
     */
    public List<MapObject> getObjectListByName(String name) {

        List<MapObject> foundObjectList = new ArrayList<MapObject>();

        Iterator<MapObject> it = getFlatObjectIterator(true);

        while (it.hasNext()) {

            MapObject object = it.next();

            // name must not be null, since equals is called on it.
            if (name.equals(object.getName())) {
                foundObjectList.add(object);
            }
        }

        return foundObjectList;
    }

    //==============================================================================================
    // ポイント検索メソッド
    //----------------------------------------------------------------------------------------------
    /**
     * 指定のマップ点を表示要素に含むオブジェクトリストを返します。
     *
     * @param p マップ点
     *
     * @return マップ点を含む表示要素を持つオブジェクトリスト
     */
    public List<MapObject> pointToObjectList(MapPoint p) {

        List<MapObject> resultList = new ArrayList<MapObject>();

        // Reverse flat order visits the front-most objects first, so the result runs from front to
        // back.
        FlatObjectListReverseIterator it = new FlatObjectListReverseIterator(getObjectList());

        while (it.hasNext()) {

            MapObject object = it.next();

            // 表示要素のポイント判定
            if (object.getShape().contains(p.x, p.y, false)) {

              	resultList.add(object);
            }
        }

        return resultList;
    }

    //==============================================================================================
    // 自動整列アルゴリズム
    //----------------------------------------------------------------------------------------------
	/**
	 * マップ内のオブジェクトの自動整列実行中フラグをオンにします
	 */
	public void beginAutoLayout() {

		// Only sets the flag; the property listeners and logCommand read it.
		autoLayouting = true;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * マップ内のオブジェクトの自動整列実行中フラグをオフにします
	 */
	public void endAutoLayout() {

		autoLayouting = false;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * マップ内のオブジェクト自動整列実行中の場合はtrueを返します
	 */
	public boolean isAutoLayouting() {

		return autoLayouting;
	}

	//----------------------------------------------------------------------------------------------
	public void setEnableAutoLayout(boolean enableAutoLayout) {
		this.enableAutoLayout = enableAutoLayout;
	}

	//----------------------------------------------------------------------------------------------
	public boolean isEnableAutoLayout() {
		return this.enableAutoLayout;
	}

	//----------------------------------------------------------------------------------------------
	public List<NetworkNode> findAutoLayoutRootNode(List<? extends MapObject> triggerObjectList) {

		// Starts from each flattened node, or from a relation's start node, and walks backwards to
		// roots; returns null when none is found, otherwise the roots in sorted order.
		List<NetworkNode> foundRootNodeList = new ArrayList<NetworkNode>();
		Set<NetworkNode> traversedSet = new HashSet<NetworkNode>();

		for (MapObject object : new ObjectListFlattener(triggerObjectList)) {
			if (object instanceof NodeObject) {
				findAutoLayoutRootNode(foundRootNodeList, traversedSet, ((NodeObject)object).getNode());

			} else if (object instanceof RelationObject && ((RelationObject)object).getStartObject() != null) {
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

	//----------------------------------------------------------------------------------------------
	private void findAutoLayoutRootNode(
			Collection<NetworkNode> foundRootNodeSet, Set<NetworkNode> traversedSet, NetworkNode node) {

		// The visited set is shared across all starting points, so each node is visited once and
		// cycles end.
		if (traversedSet.contains(node)) {
			return;
		}
		traversedSet.add(node);

		Set<NetworkNode> childFoundRootNodeSet = null;

		// Roots found upstream are gathered in a separate set first.
		if (node.hasPreviousEdges()) {

			childFoundRootNodeSet = new HashSet<NetworkNode>();

			for (NetworkNode prevNode : node.getPreviousNodes()) {

				findAutoLayoutRootNode(childFoundRootNodeSet, traversedSet, prevNode);
			}
		}

		// Upstream roots win; otherwise the node adds itself only when the collection is still
		// empty and its object allows auto layout. For A→B→C started at C, A adds itself to B's
		// set, B passes it on, and the result is [A].
		if (childFoundRootNodeSet != null && !childFoundRootNodeSet.isEmpty()) {
			foundRootNodeSet.addAll(childFoundRootNodeSet);

		} else if (foundRootNodeSet.isEmpty() && node.getNodeObject().isAutoLayout()) {
			foundRootNodeSet.add(node);
		}
	}

	//----------------------------------------------------------------------------------------------
    public void changeExternalPath(Resource newBaseResource) throws IOException {

    	// Paths are rewritten against the current persistence resource first, and only then is the
    	// new base stored, since the rewrite needs the old base.
    	changeExternalPath(getPersistenceResource(), newBaseResource, getObjectList());
    	setPersistenceResource(newBaseResource);
    }

	//----------------------------------------------------------------------------------------------
	public static void changeExternalPath(
			Resource baseResource, Resource newBaseResource, List<? extends MapObject> objectList)
			throws IOException {

		// Flattened, so objects nested in groups are rewritten too.
		Iterator<? extends MapObject> it = new FlatObjectListIterator(objectList);

		while (it.hasNext()) {
			MapObject object = it.next();

			changeExternalPath(baseResource, newBaseResource, object);
		}
	}

	/**
	 * 指定のオブジェクトに外部リソースのパスが含まれている場合指定のベースリソース
	 * に対する相対パスへ変更します。
	 */
	public static void changeExternalPath(
			Resource baseResource, Resource newBaseResource, MapObject object)
			 throws IOException {

		// If introspection fails, the object and its shape are skipped silently.
		try {
			ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(object.getClass());
			changeExternalPath(baseResource, newBaseResource, objectInfo, object);

			ObjectShape<?> shape = object.getShape();
			ObjectInfo shapeInfo = ObjectIntrospector.getObjectInfo(shape);
			changeExternalPath(baseResource, newBaseResource, shapeInfo, shape);
		} catch (ObjectIntrospectorException e) {
		}
	}

	private static void changeExternalPath(
			Resource baseResource, Resource newBaseResource,
			ObjectInfo objectInfo, Object object) {

		for (ObjectPropertyDescriptor descriptor : objectInfo.getPropertyDescriptors()) {

			// Only properties edited by FilePathPropertyEditor or a subclass are treated as file
			// paths.
			if (descriptor.getPropertyEditorClass() != null && FilePathPropertyEditor.class.isAssignableFrom(descriptor.getPropertyEditorClass())) {

				try {
					String path = (String)descriptor.read(object);

					if (path != null) {
						// The old path is resolved against the old base and expressed relative to
						// the new base; a null result or any exception leaves the property as it
						// was.
						String newPath = newRelativePath(baseResource, newBaseResource, path);

						if (newPath != null) {
							descriptor.write(object, newPath);
						}
					}

				} catch (Exception e) {
				}
			}
		}
	}

	//----------------------------------------------------------------------
	private static String newRelativePath(Resource baseResource, Resource newBaseResource, String path) throws IOException {

		Resource resource = baseResource.getResource(path);

		return newBaseResource.getRelativePath(resource);
	}

	//----------------------------------------------------------------------
	public boolean hasExternalFile() {

		return hasExternalFile(getObjectList());
	}

	//----------------------------------------------------------------------
	public static boolean hasExternalFile(MapObject object) {

		return hasExternalFile(Collections.singletonList(object));
	}

	//----------------------------------------------------------------------
	public static boolean hasExternalFile(List<? extends MapObject> objectList) {

		// Returns true at the first file-path property with a non-empty value on any flattened
		// object or its shape.
		Iterator<MapObject> it = new FlatObjectListIterator(objectList);
		while (it.hasNext()) {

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
			}
		}

		return false;
	}

	//----------------------------------------------------------------------
	private static boolean hasExternalFile(ObjectInfo objectInfo, Object object) {

		for (ObjectPropertyDescriptor descriptor : objectInfo.getPropertyDescriptors()) {

			try {
				if (descriptor.getPropertyEditorClass() != null && FilePathPropertyEditor.class.isAssignableFrom(descriptor.getPropertyEditorClass())) {
					Object value = descriptor.read(object);

					// Null and empty values count as no file.
					if (value == null || "".equals(value)) {
						continue;

					} else {
						return true;
					}
				}

			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}

		return false;
	}

    //==============================================================================================
    /**
     * ノードオブジェクトを作成します。
     *
     * @return ノードオブジェクト
     */
    public NodeObject createNodeObject() {
        // With an editor, the editor's node prototype decides the shape type; without one, the
        // palette's default node shape does.
        NodeObject object = dataModel.createNodeObject();

        if (mapEditor != null) {
            // The prototype's properties are copied first, then the style palette's with
            // RectangleShape.class passed, then the editor's default text style, so later steps
            // win.
            ObjectShape<NodeObject> prototypeShape = mapEditor.getNodeObjectShapePrototype();
            ObjectShapeType<NodeObject> shapeType = prototypeShape.getObjectShapeType();
            ObjectShape<NodeObject> shape = shapeType.newObjectShape(object);
            object.setShape(shape);
            shapeType.copyPrototypeProperties(prototypeShape, shape);

            ObjectShape<NodeObject> styleShape = getDefaultNodeShape();
            if (styleShape != null) {
                ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), RectangleShape.class, true);
            }

            MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());

        } else {
        	// Without an editor, the default shape's type is instantiated and all its properties
        	// are copied.
        	ObjectShape<NodeObject> defaultShape = getDefaultNodeShape();

        	object.setShape(defaultShape.getObjectShapeType().newObjectShape(object));
            ObjectInfoUtils.copyObjectProperties(defaultShape, object.getShape(), true);
        }

        return object;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * ノードオブジェクトを作成します。
     *
     * @param shapeType シェイプの型
     *
     * @return ノードオブジェクト
     */
	public NodeObject createNodeObject(ObjectShapeType<NodeObject> shapeType) {

        // A null shape type falls back to the no-argument factory.
        if (shapeType == null) {
        	return createNodeObject();
        }

        NodeObject object = dataModel.createNodeObject();

       	ObjectShape<NodeObject> shape = shapeType.newObjectShape(object);
        object.setShape(shape);

        // The style palette's properties are copied as in the editor path, but no prototype
        // properties are applied.
        ObjectShape<NodeObject> styleShape = getDefaultNodeShape();
        if (styleShape != null) {
            ObjectInfoUtils.copyObjectProperties(styleShape, object.getShape(), RectangleShape.class, true);
        }

        if (mapEditor != null) {
            MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
        }

        return object;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * リレーションオブジェクトを作成します。
     *
     * @param startObject 始点ノードオブジェクト
     * @param endObject 終点ノードオブジェクト
     *
     * @return リレーションオブジェクト
     */
    public RelationObject createRelationObject(NodeObject startObject, NodeObject endObject) {

        // Endpoints are set before the shape is created, so the new shape is built for a relation
        // that already has them.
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
	            // Arrow names come from the editor defaults; a missing arrow type sets a null
	            // name.
	            ArrowShapeType startArrowShapeType = mapEditor.getDefaultStartArrowShapeType();
	            ((RelationObjectShape)shape).setStartArrowShapeName(startArrowShapeType == null ? null : startArrowShapeType.getName());
	            ArrowShapeType endArrowShapeType = mapEditor.getDefaultEndArrowShapeType();
	            ((RelationObjectShape)shape).setEndArrowShapeName(endArrowShapeType == null ? null : endArrowShapeType.getName());
            }

            MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());

        } else {
        	// Without an editor, the default relation shape's type is instantiated and all its
        	// properties are copied.
        	ObjectShape<RelationObject> defaultShape = getDefaultRelationShape();

        	object.setShape(defaultShape.getObjectShapeType().newObjectShape(object));
            ObjectInfoUtils.copyObjectProperties(defaultShape, object.getShape(), true);
        }

        return object;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * リレーションオブジェクトを作成します。
     *
     * @param shapeType シェイプの型
     * @param startObject 始点ノードオブジェクト
     * @param endObject 終点ノードオブジェクト
     *
     * @return リレーションオブジェクト
     */
	public RelationObject createRelationObject(
			ObjectShapeType<RelationObject> shapeType, NodeObject startObject, NodeObject endObject) {

        // A null shape type falls back to the two-argument factory.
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
	            ((RelationObjectShape)shape).setStartArrowShapeName(startArrowShapeType == null ? null : startArrowShapeType.getName());
	            ArrowShapeType endArrowShapeType = mapEditor.getDefaultEndArrowShapeType();
	            ((RelationObjectShape)shape).setEndArrowShapeName(endArrowShapeType == null ? null : endArrowShapeType.getName());
            }

            MapObjectUtils.setObjectShapeTextStyle(shape, mapEditor.getDefaultFont(), mapEditor.getDefaultHorizontalAlign(), mapEditor.getDefaultVerticalAlign());
        }

        return object;
    }

    public NodeObject createImageObject(EmbeddedResource resource) {

        // A node from the default factory is switched to the shape type named rectangle.
        NodeObject object = createNodeObject();

    	ObjectShapeType<?> shapeType = getMapEditorConfiguration().getObjectShapeTypeTable().getShapeTypeByName("rectangle");
        MapObjectUtils.changeObjectShape(shapeType, object);

    	// The image settings apply only when the new shape implements IAbstractRectangleShape: 120
    	// by 120, no fill, no frame, image stretched, with the given resource.
    	if (object.getShape() instanceof IAbstractRectangleShape) {
            ((IAbstractRectangleShape)object.getShape()).setTextHeightFit(false);
            ((IAbstractRectangleShape)object.getShape()).setWidth(120);
            ((IAbstractRectangleShape)object.getShape()).setHeight(120);
            ((IAbstractRectangleShape)object.getShape()).setFill(false);
            ((IAbstractRectangleShape)object.getShape()).setDrawFrame(false);
            ((IAbstractRectangleShape)object.getShape()).setKeepImageAspectRatio(false);
            ((IAbstractRectangleShape)object.getShape()).setImageResource(resource);
        }

        return object;
    }

	//----------------------------------------------------------------------
    @SuppressWarnings("unchecked")
	public ObjectShape<NodeObject> getDefaultNodeShape() {

    	// The node style palette's selected shape, or, when none is selected, a new round-rect
    	// wrapper attached to a throwaway node, created again on each call.
    	ObjectShape<NodeObject> shape = getNodeStylePaletteModel().getPalette().getSelectedNodeShape();

        if (shape == null) {

            NodeObject object = dataModel.createNodeObject();

            RoundrectShape pshape = new RoundrectShape(object.getPublicInterface());
            shape = ObjectShapeWrapper.createNodeShapeWrapper(
            		object, pshape, IRoundrectShape.class);

        	object.setShape(shape);
        }

        return shape;
    }

   	//----------------------------------------------------------------------
    @SuppressWarnings("unchecked")
	public ObjectShape<RelationObject> getDefaultRelationShape() {

    	// The relation style palette's selected shape, or a new polyline wrapper attached to a
    	// throwaway relation, created again on each call.
    	ObjectShape<RelationObject> shape = getRelationStylePaletteModel().getPalette().getSelectedRelationShape();

        if (shape == null) {

            RelationObject object = dataModel.createRelationObject();

            PolylineRelationShape pshape = new PolylineRelationShape(object.getPublicInterface());
            shape = ObjectShapeWrapper.createRelationShapeWrapper(
            		object, pshape, IPolylineRelationShape.class);

        	object.setShape(shape);
        }

        return shape;
    }

	public void fireValidationRequestEvent() {
	}

	//==============================================================================================
	// スキーマ
	//----------------------------------------------------------------------------------------------
	/** マップが参照するスキーマ名の一覧。マップファイルに保存される。 */
	private List<String> schemaList = new ArrayList<String>();

	/** 一覧のスキーマを合成したもの。読み込み前や一覧が空のときは null。 */
	private MapSchema schema = null;

	/** 合成したスキーマでマップを検証するバリデータ。スキーマが無いときは null。 */
	private MapValidator validator = null;

	/** このマップの保存先を基準に読み込んだスキーマのキャッシュ。 */
	private MapSchemaCache schemaCache = new MapSchemaCache(this);

	/**
	 * The live list; changes made through it are seen by the next loadSchema.
	 */
	public List<String> getSchemaList() {
		return schemaList;
	}

	public void setSchemaList(List<String> schemaList) {
		// A copy is kept, since the schema list editor goes on changing its own list.
		this.schemaList = new ArrayList<String>(schemaList);
	}

	/**
	 * A snapshot array that later list changes do not affect.
	 */
	public String[] getSchemaNames() {
		return schemaList.toArray(new String[schemaList.size()]);
	}

	/**
	 * Names are kept unique; adding does not reload, so schema and validator change only on the
	 * next loadSchema.
	 */
	public void addSchema(String schemaName) {
		if (!schemaList.contains(schemaName)) {
			schemaList.add(schemaName);
		}
	}

	public MapSchema getSchema() {
		return schema;
	}

	public MapValidator getValidator() {
		return validator;
	}

	/**
	 * 一覧のスキーマを、エディタ設定のスキーマ名解決で読み込みます。
	 *
	 * @param reload trueの場合はキャッシュを使わずに読み直す
	 */
	public void loadSchema(boolean reload)
			throws CloneNotSupportedException, MapSchemaException, IOException, NoBasePathException {
		loadSchema(getMapEditorConfiguration().getSchemaNameResolver(), reload);
	}

	/**
	 * 一覧のスキーマを読み込み、ひとつのスキーマに合成します。
	 *
	 * @param schemaNameResolver スキーマ名解決
	 * @param reload trueの場合はキャッシュを使わずに読み直す
	 */
	public void loadSchema(SchemaNameResolver schemaNameResolver, boolean reload)
			throws CloneNotSupportedException, MapSchemaException, IOException, NoBasePathException {
		// merged stays null for an empty list, which leaves both schema and validator null; each
		// name is read from the cache, bypassed when reload is true, and merged in list order.
		MapSchema merged = null;
		for (String schemaName : schemaList) {
			MapSchema loaded = schemaCache.getSchema(schemaNameResolver, schemaName, reload);
			if (merged == null) {
				merged = new MapSchema();
			}
			merged.mergeSchema(loaded);
		}
		// Nothing is replaced when a schema fails to load, since the exception leaves this method
		// before these assignments.
		schema = merged;
		validator = (merged != null) ? new MapValidator(merged) : null;
	}

	/**
	 * The name is replaced at its position; schema and validator stay as loaded until loadSchema
	 * runs.
	 */
	public void replaceSchema(SchemaNameResolver schemaNameResolver, String oldSchemaName, String newSchemaName) {
		int index = schemaList.indexOf(oldSchemaName);
		if (index >= 0) {
			schemaList.set(index, newSchemaName);
		}
	}

	public void removeSchema(SchemaNameResolver schemaNameResolver, String schemaName)
			throws CloneNotSupportedException, MapSchemaException, IOException, NoBasePathException {
		// Reloads from the cache only when the name was in the list; an unknown name changes
		// nothing.
		if (schemaList.remove(schemaName)) {
			loadSchema(schemaNameResolver, false);
		}
	}
}
