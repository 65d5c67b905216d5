/*
 * Swing editor panel for a map of node, relation and group objects. It owns a JPanel subclass and
 * attaches listeners to one MapModel at a time, turning model changes into queued repaints,
 * validation runs, text-completion tasks and automatic layout. Drawing has two stages: drawScreen
 * renders the grid, the background renderers and the map into an off-screen image whenever the
 * shared screenDirty flag is set, and paintComponent then copies that image and adds handles, the
 * area cursor, the relation being created and an optional thumbnail, chosen by the cursor context
 * status. Mouse hit tests convert screen points to map coordinates and search handles from the end
 * of the object order, trying the current selection first. Most multi-object edits run inside an
 * EditorTransaction that is ended in a finally block, and setModel is the one place that moves
 * every listener and the MapEditor from the old model to the new one.
 */
package jp.drarelor.inkpod.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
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
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.InkpodUIUtils;
import jp.drarelor.inkpod.editor.datatransfer.MapObjectTransferData;
import jp.drarelor.inkpod.editor.datatransfer.ObjectTextTransferData;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationDialog;
import jp.drarelor.inkpod.editor.layout.LayoutResult;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutUtils;
import jp.drarelor.inkpod.gui.datatransfer.TransferDataContainer;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.FlatObjectListReverseIterator;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.MapEditAdapter;
import jp.drarelor.inkpod.model.map.event.MapEditEvent;
import jp.drarelor.inkpod.model.map.event.MapEditListener;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionEvent;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionListener;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteUtils;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.schema.ObjectType;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.event.MapAdapter;
import jp.drarelor.inkpod.pi.model.event.MapEvent;
import jp.drarelor.inkpod.pi.model.event.MapListener;
import jp.drarelor.inkpod.pi.model.impl.PMapModelImpl;
import jp.drarelor.inkpod.pi.model.impl.PMapObjectImpl;
import jp.drarelor.inkpod.pi.model.impl.ValidationRequestImpl;
import jp.drarelor.inkpod.pi.model.impl.ValidationResultImpl;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.util.UpdateEventTask;
import jp.drarelor.widget.DetailMessageDialog;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.WidgetMaker;

import say.swing.JFontChooser;

/**
 * エディタパネルコンポーネントクラス
 *
 */
public class EditPanel {
	/**
	 * Look-and-feel defaults captured when the panel is built; the only value read from them is
	 * the Label.background colour behind the thumbnail panel.
	 */
	private UIDefaults uiDefaults = UIManager.getDefaults();

	/**
	 * Size of the off-screen image as a multiple of the component size on each axis. With 1 the
	 * buffer matches the panel and the buffer offsets come out as 0; with 3 an 800-pixel-wide
	 * panel would get a 2400-pixel buffer placed at x = -(800*(3-1)/2) = -800, so one panel width
	 * of margin lies on each side.
	 */
	private static final int DEFAULT_OFFSCREEN_WIDTH = 1;
	private static final int DEFAULT_OFFSCREEN_HEIGHT = 1;
	/**
	 * Category key for validation messages in the report table, so doValidation clears only the
	 * entries it added earlier and leaves other report types alone.
	 */
	private static final String REPORT_VALIDATION_ERROR_TYPE = "validation-error";

	/** エディタ画面ウィンドウ */
	private EditPanelFrame parent;
	/** 地図モデル */
	private MapModel model;
	/** 編集可能か */
	private boolean editable = true;
	/** 地図モデル描画オブジェクト */
	private MapRenderer renderer;
	/** スケールリスト */
	private ScaleList scaleList = new ScaleList();
	/** グリッドサイズリスト */
	private GridSizeList gridSizeList = new GridSizeList();
	/** オフスクリーンバッファ */
	private Image offImage;
	/**
	 * Current multipliers; createOffScreenBuffer reads them to size the buffer and paintComponent
	 * reads them to draw the visible-area rectangle inside the thumbnail.
	 */
	private int offscreenWidth = DEFAULT_OFFSCREEN_WIDTH;
	private int offscreenHeight = DEFAULT_OFFSCREEN_HEIGHT;
	/** オフスクリーンバッファの再描画が必要か */
	private boolean[] screenDirty = new boolean[] {true};
	/** オフスクリーンバッファサイズ */
	private Rectangle imageSize;
	/** エラーアイコン */
	private Icon errorIcon;
	/** サムネールパネルを表示するか */
	private boolean showThumbnailPanel = false;
	/**
	 * Panel position of the buffer's top-left corner, zero or negative, computed in
	 * createOffScreenBuffer; paintScreen draws the image there so the panel's own view sits in the
	 * middle of a larger buffer.
	 */
	private int offImageOffsetX;
	private int offImageOffsetY;
	/** イメージ最終更新時刻 */
	private long lastImageUpdateTime = -1;
	/** インライン編集ウィジェット */
	private ObjectInlineEditor inlineEditor;
	/** Autolayout用のノードオブジェクトリスト */
	private Set<NodeObject> layoutNodeSet = new HashSet<>();
	/** Autolayout用の一時的なバウンズ変更リスト */
	private Map<NodeObject,Rectangle2D> layoutOldBoundsMap = new HashMap<>();
	/** 編集パネルイベントリスナリスト */
	private EventListenerList listenerList = new EventListenerList();
	/** カーソルコンテキスト */
	private EditPanelCursorContext cursorContext = new EditPanelCursorContext(this);
	/** 編集フラグ変更リスナ */
	private PropertyChangeListener editFlagChangeListener = new PropertyChangeListener() {
		// Runs on the model's modified property, so the frame title and the enabled state of
		// actions follow whether the map has unsaved edits.
		public void propertyChange(PropertyChangeEvent evt) {
			parent.updateTitle();
			parent.requestUpdateActionStatus();
		}
	};
	/** グリッド表示設定変更リスナ */
	private PropertyChangeListener gridVisibleChangeListener = new PropertyChangeListener() {
		// Grid visibility changes both the off-screen image, through paintGrid, and the state of
		// the frame's actions, so both are refreshed.
		public void propertyChange(PropertyChangeEvent evt) {
			requestUpdateScreen();
			parent.requestUpdateActionStatus();
		}
	};
	/** 地図タイトル変更リスナ */
	private PropertyChangeListener titleChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			parent.updateTitle();
		}
	};
	/** 自動整列機能リスナ */
	private final MapEditListener autoLayoutListener = new MapEditAdapter() {
		// The isAutoLayouting guard stops re-entry: the layout itself adds and moves objects, and
		// without the check each of those changes would start another layout. Added objects are
		// laid out at once, starting from the roots the model finds for them.
		public void objectAdded(MapEditEvent event) {
			if (model.isAutoLayouting()) {
				return;
			}
			List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
			doAutoLayout(layoutRootNodeList);
		}
		// Set in preObjectRemoved while the removed objects are still in the model, then read by
		// objectRemoved, so the root lookup runs before the objects leave. It holds only the
		// result of the most recent pre-removal event.
		private List<NetworkNode> layoutRootNodeList = null;
		public void preObjectRemoved(MapEditEvent event) {
			layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
		}
		public void objectRemoved(MapEditEvent event) {
			if (model.isAutoLayouting()) {
				return;
			}
			doAutoLayout(layoutRootNodeList);
		}
		// Of the object property changes, only startObject and endObject trigger a layout of the
		// affected roots; every other property name, and events without a PropertyChangeEvent, are
		// ignored.
		public void objectPropertyChanged(MapEditEvent event) {
			if (model.isAutoLayouting()) {
				return;
			}
			PropertyChangeEvent propertyChangeEvent = event.getPropertyChangeEvent();
			if (propertyChangeEvent == null) {
				return;
			}
			if ("startObject".equals(propertyChangeEvent.getPropertyName())) {
				List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
				doAutoLayout(layoutRootNodeList);
			} else if ("endObject".equals(propertyChangeEvent.getPropertyName())) {
				List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
				doAutoLayout(layoutRootNodeList);
			}
		}
		// Bounds changes are batched rather than laid out at once: the roots go into
		// layoutNodeSet, each moved node's old bounds go into layoutOldBoundsMap, and
		// doAutoLayout() runs later on the event queue, so several bounds events from one gesture
		// become one layout. Bounds changes made while the model's default edit command executor
		// is running are skipped.
		public void shapePropertyChanged(MapEditEvent event) {
			if (model.isAutoLayouting()) {
				return;
			}
			PropertyChangeEvent propertyChangeEvent = event.getPropertyChangeEvent();
			if (propertyChangeEvent == null) {
				return;
			}
			if ("bounds".equals(propertyChangeEvent.getPropertyName()) && !model.getDefaultEditCommandExecutor().isExecuting()) {
				List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
				if (layoutRootNodeList != null && !layoutRootNodeList.isEmpty()) {
					for (NetworkNode node : layoutRootNodeList) {
						layoutNodeSet.add(node.getNodeObject());
					}
					for (MapObject object : event.getObjectList()) {
						if (object instanceof NodeObject) {
							// HashMap.put overwrites, so when one node gets two bounds events
							// before the batch runs, the old bounds from the later event are the
							// ones kept.
							layoutOldBoundsMap.put((NodeObject)object, (Rectangle2D)propertyChangeEvent.getOldValue());
						}
					}
				}
				// Posted even when no roots were found; doAutoLayout() then returns at once
				// because the pending set is empty.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						doAutoLayout();
					}
				});
			}
		}
	};
	/** 地図描画コンテキスト */
	private final RenderingContext renderingContext = new RenderingContext() {
		// One wrapper is created for this context and returned on every call, so all shape
		// renderers see the same ShapeRenderingContext instance, which delegates back to this
		// RenderingContext.
		private ShapeRenderingContext shapeRenderingContext = new ShapeRenderingContextWrapper(this);
		public EditorViewConfiguration getViewConfiguration() {
			return model.getViewConfiguration();
		}
		public RendererPolicies getRendererPolicies() {
			return model.getRendererPolicies();
		}
		public MapEditorConfiguration getMapEditorConfiguration() {
			return model.getMapEditorConfiguration();
		}
		public AnnotationRenderer[] getAnnotationRenderers() {
			return model.getAnnotationRenderers();
		}
		// Image-loading callback from renderers. Calls for another model, or for bounds outside
		// the visible part of the map, are dropped so they cause no repaint.
		public void imageUpdate(PMapModel model, MapRectangle bounds, int infoflags) {
			MapModel m = PublicInterfaceUtils.unwrap(model, MapModel.class);
			if (m != EditPanel.this.model) {
				// 異なるモデルからの呼び出し
				return;
			}
			if (!isInViewport(bounds)) {
				return;
			}
			// Error,AllBits,FrameBitsの描画時は即時に、SomeBits,Width,Heightの描画時は200ms間隔に描画する
			int rate = -1;
			if ((infoflags & (ImageObserver.ERROR|ImageObserver.ALLBITS|ImageObserver.FRAMEBITS)) != 0) {
				rate = 0;
			} else if ((infoflags & (ImageObserver.SOMEBITS|ImageObserver.HEIGHT|ImageObserver.WIDTH)) != 0) {
				rate = 200;
			}
			if (rate >= 0) {
				long time = System.currentTimeMillis();
				// A negative lastImageUpdateTime means no repaint since the last reset, so the
				// first notification always posts. Example with rate 200: a SOMEBITS call at 1000
				// ms posts, one at 1150 ms is skipped (150 is not more than 200) and one at 1250
				// ms posts again. A skipped call does not move the timestamp, and a call with none
				// of the listed flags leaves rate at -1 and never posts.
				if (lastImageUpdateTime < 0 || time - lastImageUpdateTime > rate) {
					updateScreenEventTask.post();
					lastImageUpdateTime = time;
				}
			}
		}
		public ShapeRenderingContext getShapeRenderingContext() {
			return shapeRenderingContext;
		}
	};
	/** ドロップターゲットリスナ */
	private DropTargetListener dropTargetListener = new DropTargetAdapter() {
		// Drop and drag-enter are passed on to the registered DropTargetEventListeners; dragOver
		// and dragExit keep the adapter's empty methods.
		public void drop(DropTargetDropEvent dtde) {
			fireDropTargetDropEvent(dtde);
		}
		public void dragEnter(DropTargetDragEvent dtde) {
			fireDropTargetDragEvent(dtde);
		}
	};
	/** ドラッグソース */
	private DragSource dragSource = new DragSource();
	/** ドラッグ受信ソース */
	private DragGestureRecognizer recognizer = null;
	/** DnD途中か */
	private boolean dndStarted = false;
	/** ツールチップ処理オブジェクト */
	private List<ToolTipHandler> toolTipHandlerList = new ArrayList<ToolTipHandler>();
	/** オブジェクトの型のツールチップのためのハンドラ */
	private ToolTipHandler typeToolTipHandler = new ToolTipHandler() {
		// Places the type tooltip one font line above the object's top-left corner, using a
		// relation's text box bounds rather than its whole bounds. Example: a corner that maps to
		// screen (100, 50) with a 16-pixel line height puts the tooltip at (100, 34).
		public Point getToolTipLocation(MouseEvent event) {
			MapObject object = mousePointToSingleObject(event);
			if (object == null) {
				return null;
			}
			Rectangle2D bounds;
			if (object instanceof RelationObject) {
				RelationObjectShape shape = (RelationObjectShape)object.getShape();
				bounds = shape.getTextBoxBounds();
			} else {
				bounds = object.getBounds();
			}
			MapPoint p = new MapPoint(bounds.getX(), bounds.getY());
			Point sp = model.getViewConfiguration().toScreenPoint(p);
			FontMetrics fm = component.getFontMetrics(component.getFont());
			sp.y -= fm.getHeight();
			return sp;
		}
		// Returns null when no single object is under the mouse or the object has no type, so the
		// component asks the next handler or falls back to its own tooltip text.
		public String getToolTipText(MouseEvent event) {
			MapObject object = mousePointToSingleObject(event);
			if (object == null) {
				return null;
			}
			if (object.getType() == null) {
				return null;
			}
			return "型:" + object.getType();
		}
		// Null means this handler has no custom tooltip, so EditPanelComponent.createToolTip moves
		// on and in the end uses the default JToolTip.
		public JToolTip createToolTip() {
			// なにもしない
			return null;
		}
	};
	/** ヒストリ制限変更リスナ */
	private PropertyChangeListener historyLimitChangeListener = new PropertyChangeListener() {
		// Both historyCountLimit and historySizeLimit changes arrive here, and in both cases the
		// model receives the current count limit from the settings.
		public void propertyChange(PropertyChangeEvent evt) {
			InkpodSettings settings = getEditPanelFrame().getSettings();
			model.setHistoryCountLimit(settings.getIntValue("historyCountLimit"));
		}
	};
	/** マップエディタ */
	private final MapEditor mapEditor = new MapEditorImpl();
	/** バックグラウンド処理用マップエディタ */
	private final MapEditor backgroundMapEditor = new MapEditorImpl() {
		// Installed on a model by setModel when another model replaces it. These five overrides
		// become no-ops, so edits on a model that is no longer shown open no inline editor, run no
		// validation and repaint nothing here; every other call uses the normal implementation.
		@Override
		public void editText(MapObject object) {
		};
		@Override
		public void doValidation() {
		}
		@Override
		public void updateScreen() {
		}
		@Override
		public void requestValidation() {
		}
		@Override
		public void requestUpdateScreen() {
		}
	};

	/** マップエディタ実装 */
	private class MapEditorImpl implements MapEditor {

		/**
		 * Connects the model's MapEditor calls to this panel and its frame; defaults for new
		 * objects such as arrows, shape types, fonts, alignment and text colour come from the
		 * frame.
		 */
		public TextInlineEditor getTextInlineEditor() {
			return inlineEditor;
		}
		public void editText(MapObject object) {
			editObjectText(object);
		}
		public Component getEditorComponent() {
			return getComponent();
		}
		public File getDefaultDirectory() {
			return getEditPanelFrame().getDefaultDirectory();
		}
		public void doValidation() {
			EditPanel.this.doValidation();
		}
		public void requestValidation() {
			// The request methods post event tasks to run later, while doValidation and
			// updateScreen do the work during the call.
			validationEventTask.post();
		}
		public void updateScreen() {
			EditPanel.this.updateScreen();
		}
		public void requestUpdateScreen() {
			updateScreenEventTask.post();
		}
		public ArrowShapeType getDefaultStartArrowShapeType() {
			return getEditPanelFrame().getDefaultStartArrowShapeType();
		}
		public ArrowShapeType getDefaultEndArrowShapeType() {
			return getEditPanelFrame().getDefaultEndArrowShapeType();
		}
		public ObjectShape<NodeObject> getNodeObjectShapePrototype() {
			return getEditPanelFrame().getNodeObjectShapePrototype();
		}
		public ObjectShapeType<RelationObject> getDefaultRelationShapeType() {
			return getEditPanelFrame().getDefaultRelationShapeType();
		}
		public Font getDefaultFont() {
			return getEditPanelFrame().getDefaultFont();
		}
		public HorizontalAlign getDefaultHorizontalAlign() {
			return getEditPanelFrame().getDefaultHorizontalAlign();
		}
		public VerticalAlign getDefaultVerticalAlign() {
			return getEditPanelFrame().getDefaultVerticalAlign();
		}
		public Color getDefaultTextColor() {
			return getEditPanelFrame().getDefaultTextColor();
		}
		/**
		 * Returns a new Graphics2D from the off-screen image once it exists, otherwise from the
		 * component, which AWT returns as null while the component is not displayable. The caller
		 * owns the result and must dispose it, as autoResize does.
		 */
		public Graphics2D getGraphics2D() {
			if (offImage != null) {
				return (Graphics2D)offImage.getGraphics();
			} else {
				return (Graphics2D)getComponent().getGraphics();
			}
		}
		public RenderingContext getRenderingContext() {
			return renderingContext;
		}
		public ShapeRenderingContext getShapeRenderingContext() {
			return renderingContext.getShapeRenderingContext();
		}
	}
	/** オブジェクト選択リスナ */
	private final ObjectSelectionListener selectionListener = new ObjectSelectionListener() {
		// Selection changes both what is painted, since handles are drawn for the selection, and
		// which actions are enabled.
		public void selectionChanged(ObjectSelectionEvent event) {
			requestUpdateScreen();
			getEditPanelFrame().requestUpdateActionStatus();
		}
	};
	/** レイヤー変更リスナ */
	private final PropertyChangeListener layerPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			requestUpdateScreen();
			getEditPanelFrame().requestUpdateActionStatus();
		}
	};
	/** 再描画リスナ */
	private final PropertyChangeListener repaintPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			requestUpdateScreen();
		}
	};
	/** イベント実行タスク */
	private final UpdateEventTask updateScreenEventTask = new UpdateEventTask() {
		public void doTask() {
			// Painted now, not queued behind the action status update that the same change posts
			// (its clipboard questions can hold the event thread for seconds).
			getComponent().paintImmediately(0, 0, getComponent().getWidth(), getComponent().getHeight());
		}
		// Marking screenDirty before posting makes the next paintComponent redraw the off-screen
		// image; a repaint caused in any other way reuses the old image. The flag is read and
		// written while holding the array's lock, because drawScreen and createOffScreenBuffer
		// also write it.
		public void post() {
			synchronized (screenDirty) {
				screenDirty[0] = true;
			}
			super.post();
		}
	};
	/** ロケーションラベル更新イベント実行タスク */
	private final UpdateEventTask updateLocationLabelEventTask = new UpdateEventTask() {
		// Posted on scale and offset changes so the frame's location label follows the viewport.
		public void doTask() {
			getEditPanelFrame().updateLocationLabel();
		}
	};
	/** バリデーションタスク */
	private final UpdateEventTask validationEventTask = new UpdateEventTask() {
		// Runs a full validation pass; posted by MapEditor.requestValidation and handed to
		// MapUpdateListener in the constructor.
		public void doTask() {
			doValidation();
		}
	};
	/** 文字列補完タスクキュー */
	private CompletionQueue completionQueue = new CompletionQueue();
	/** 文字列補完リスナ */
	private final MapListener completionMapListener = new MapAdapter() {
		// Appends and both kinds of property change queue one completion task per affected object
		// through requestComplition.
		public void objectAppended(MapEvent event) {
			requestComplition(event);
		}
		public void objectPropertyChanged(MapEvent event) {
			requestComplition(event);
		}
		public void shapePropertyChanged(MapEvent event) {
			requestComplition(event);
		}
	};
	/** マップ編集イベントリスナ */
	private MapUpdateListener mapUpdateListener;
	/** マップ表示エリア変更リスナ */
	private final PropertyChangeListener mapViewportChangeListener = new PropertyChangeListener() {
		// Scale and offset changes move the whole view, so both the location label and the
		// off-screen image are refreshed.
		public void propertyChange(PropertyChangeEvent evt) {
			updateLocationLabelEventTask.post();
			updateScreenEventTask.post();
		}
	};

	/** エディタパネルコンポーネントクラス */
	public class EditPanelComponent extends JPanel {
		/**
		 * Handlers are asked from the last added to the first, so a handler added later overrides
		 * earlier ones, including the type handler registered in the constructor; the first
		 * non-null location wins.
		 */
		@Override
		public Point getToolTipLocation(MouseEvent event) {
			Point p = null;
			for (int index = toolTipHandlerList.size()-1; index >= 0; index--) {
				ToolTipHandler handler = toolTipHandlerList.get(index);
				p = handler.getToolTipLocation(event);
				if (p != null) {
					return p;
				}
			}
			return super.getToolTipLocation(event);
		}

		/**
		 * Same newest-first search as for the location; with no answer, the text set through
		 * setToolTipText is returned.
		 */
		@Override
		public String getToolTipText(MouseEvent event) {
			String text = null;
			for (int index = toolTipHandlerList.size()-1; index >= 0; index--) {
				ToolTipHandler handler = toolTipHandlerList.get(index);
				text = handler.getToolTipText(event);
				if (text != null) {
					return text;
				}
			}
			return super.getToolTipText();
		}

		@Override
		public JToolTip createToolTip() {
			for (int index = toolTipHandlerList.size()-1; index >= 0; index--) {
				ToolTipHandler handler = toolTipHandlerList.get(index);
				JToolTip toolTip = handler.createToolTip();
				if (toolTip != null) {
					return toolTip;
				}
			}
			return super.createToolTip();
		}
		/**
		 * Order matters: the buffer is resized first, which may mark it dirty, then redrawn if
		 * dirty, then Swing paints the background and EditPanel.paintComponent copies the image
		 * and draws the overlays. While the view is dragged (MOVE_AREA) the buffer is not redrawn,
		 * only drawn shifted, so a dirty flag set during the drag waits until the status changes.
		 */
		protected void paintComponent(Graphics g) {
			createOffScreenBuffer();
			boolean draw;
			synchronized (screenDirty) {
				draw = screenDirty[0];
			}
			int stateCursor = cursorContext.getStatus();
			if (draw && stateCursor != EditPanelCursorContext.MOVE_AREA) {
				drawScreen();
			}
			super.paintComponent(g);
			EditPanel.this.paintComponent(g);
		}
	}

	/** パネルコンポーネント */
	private EditPanelComponent component;

	/** エディタ画面パネルコンポーネントを返す。
	 * @return エディタ画面パネルコンポーネント
	 */
	public JComponent getComponent() {
		return component;
	}

	/** エディタ画面パネルを生成する。
	 * @param editPanelFrame エディタ画面ウィンドウ
	 */
	public EditPanel(EditPanelFrame editPanelFrame) {
		// With a null layout the panel does not arrange its children, so the inline editor keeps
		// whatever bounds it sets itself; the panel is opaque with a white background.
		super();
		component = new EditPanelComponent();
		component.setLayout(null);
		component.setDoubleBuffered(true);
		component.setBackground(Color.WHITE);
		component.setOpaque(true);
		parent = editPanelFrame;
		imageSize = new Rectangle(0, 0 ,0 ,0);

		// インライン編集ウィジェット生成
		inlineEditor = new ObjectInlineEditor(this);
		component.add(inlineEditor);

		// マップ編集イベントリスナ生成
		mapUpdateListener = new MapUpdateListener(editPanelFrame,
				updateScreenEventTask, validationEventTask);

		// リスナ登録
		EditPanelMouseListener mouseListener = new EditPanelMouseListener(this, cursorContext);
		// One EditPanelMouseListener handles clicks, motion and wheel, and shares the cursor
		// context with this panel.
		component.addMouseListener(mouseListener);
		component.addMouseMotionListener(mouseListener);
		component.addMouseWheelListener(mouseListener);

		// Default icon for validation reports that are added without their own icon.
		errorIcon = new ImageIcon(WidgetMaker.getImage(component, "icons/error.png"));
		// DnDドロップリスナ登録
		new DropTarget(component, dropTargetListener);

		//ドラッグに対しての動作を設定する
		recognizer = dragSource.createDefaultDragGestureRecognizer(
				component,
				DnDConstants.ACTION_COPY_OR_MOVE,
				createDragGestureListener()
		);

		// Registered first, so any handler added later takes precedence over the type tooltip.
		addToolTipHandler(typeToolTipHandler);

		// setModel reads the frame's settings and updates its title, so it can only run after
		// parent has been assigned above.
		setModel(new MapModel());

		// Both history settings are watched; release removes these two listeners again.
		InkpodSettings settings = editPanelFrame.getSettings();
		settings.addPropertyChangeListener("historyCountLimit", historyLimitChangeListener);
		settings.addPropertyChangeListener("historySizeLimit", historyLimitChangeListener);
	}

	/** パネルをリリースする。
	 */
	public void release() {
		// Removes the two settings listeners added by the constructor, so the settings object
		// stops calling back into this panel once it is discarded.
		InkpodSettings settings = getEditPanelFrame().getSettings();
		settings.removePropertyChangeListener("historyCountLimit", historyLimitChangeListener);
		settings.removePropertyChangeListener("historySizeLimit", historyLimitChangeListener);
	}

	/** 状態をリセットする。
	 */
	private void reset() {
		// A negative lastImageUpdateTime lets the next image notification post a repaint without
		// throttling.
		cursorContext.reset();
		lastImageUpdateTime = -1;
		completionQueue.reset();
	}

	/** 地図モデルを設定する。
	 * @param model 地図モデル
	 */
	public void setModel(MapModel model) {
		// Every listener added below must also be removed here, or the old model would keep
		// notifying this panel. The old model gets the background MapEditor, and the renderer of
		// each object returned by the flat iterator is told it is now in the background.
		if (this.model != null) {
			this.model.removePropertyChangeListener("modified", editFlagChangeListener);
			this.model.removePropertyChangeListener("scale", mapViewportChangeListener);
			this.model.removePropertyChangeListener("offsetX", mapViewportChangeListener);
			this.model.removePropertyChangeListener("offsetY", mapViewportChangeListener);
			this.model.removePropertyChangeListener("title", titleChangeListener);
			this.model.removePropertyChangeListener("gridVisible", gridVisibleChangeListener);
			this.model.removePropertyChangeListener("gridSize", repaintPropertyChangeListener);
			this.model.removeMapEditEventListener(mapUpdateListener);
			this.model.removeMapEditEventListener(autoLayoutListener);
			this.model.removeObjectSelectionListener(selectionListener);
			this.model.getDataModel().getLayerModel().removeLayerPropertyChangeListener(layerPropertyChangeListener);
			this.model.getDataModel().getLayerModel().removePropertyChangeListener("selectedLayer", layerPropertyChangeListener);
			this.model.getPublicInterface().removeMapListener(completionMapListener);
			this.model.setMapEditor(backgroundMapEditor);
			Iterator<? extends MapObject> it = new FlatObjectListIterator(this.model.getObjectList());
			while (it.hasNext()) {
				MapObject object = it.next();
				ObjectRenderer renderer = object.getRenderer();
				if (renderer != null) {
					renderer.notifyBackground();
				}
			}
		}

		// After the listeners are attached, the new model gets the history limit, this panel's
		// MapEditor and no current handle, and a new MapRenderer is built for it; then the cursor,
		// throttle and completion state are reset, the map is validated and drawn, and the frame
		// title is updated.
		this.model = model;
		this.model.addPropertyChangeListener("modified", editFlagChangeListener);
		this.model.addPropertyChangeListener("scale", mapViewportChangeListener);
		this.model.addPropertyChangeListener("offsetX", mapViewportChangeListener);
		this.model.addPropertyChangeListener("offsetY", mapViewportChangeListener);
		this.model.addPropertyChangeListener("title", titleChangeListener);
		this.model.addPropertyChangeListener("gridVisible", gridVisibleChangeListener);
		this.model.addPropertyChangeListener("gridSize", repaintPropertyChangeListener);
		this.model.addMapEditEventListener(mapUpdateListener);
		this.model.addMapEditEventListener(autoLayoutListener);
		this.model.addObjectSelectionListener(selectionListener);
		this.model.getDataModel().getLayerModel().addLayerPropertyChangeListener(layerPropertyChangeListener);
		this.model.getDataModel().getLayerModel().addPropertyChangeListener("selectedLayer", layerPropertyChangeListener);
		this.model.getPublicInterface().addMapListener(completionMapListener);
		InkpodSettings settings = getEditPanelFrame().getSettings();
		this.model.setHistoryCountLimit(settings.getIntValue("historyCountLimit"));
		this.model.setMapEditor(mapEditor);
		this.renderer = new MapRenderer(model);
		this.model.setCurrentHandle(null);
		reset();
		doValidation();
		updateScreen();
		getEditPanelFrame().updateTitle();
	}

	/** カーソルコンテキストを返す。
	 * @return カーソルコンテキスト
	 */
	protected EditPanelCursorContext getCursorContext() {
		return this.cursorContext;
	}

	protected RenderingContext getRenderingContext() {
		return this.renderingContext;
	}

	/** 表示変換を返す。
	 * @return 表示変換
	 */
	protected EditorViewConfiguration getViewConfiguration() {
		return model.getViewConfiguration();
	}

	/** ドラッグ受信クラスを返す。
	 * @return ドラッグ受信クラス
	 */
	protected DragGestureRecognizer getDragGestureRecognizer() {
		return recognizer;
	}

	/** グリッドサイズリストを返す。
	 * @return グリッドサイズリスト
	 */
	public GridSizeList getGridSizeList() {
		return gridSizeList;
	}

	/** スケールリストを返す。
	 * @return スケールリスト
	 */
	public ScaleList getScaleList() {
		return scaleList;
	}

	/**
	 * Gives each selected object the format of the definition object of its object type in the
	 * map's schema; objects whose type the schema does not define stay as they are.
	 */
	public void copyObjectTypeStyle() {
		MapSchema schema = model.getSchema();
		if (schema == null) {
			return;
		}
		for (MapObject object : model.getSelectedObjectList()) {
			// A null type skips the schema lookup; the third argument of copyObjectProperties is
			// passed as true for every object.
			ObjectType objectType = object.getType() == null ? null : schema.getObjectType(object.getType());
			if (objectType != null && objectType.getDefinitionObject() != null) {
				ObjectInfoUtils.copyObjectProperties(objectType.getDefinitionObject().getShape(), object.getShape(), true);
			}
		}
		updateScreen();
	}

	/**
	 * Drops the schemas of the map and checks it again without them.
	 */
	public void resetSchema() {
		model.setSchemaList(new ArrayList<String>());
		new InkpodUIUtils(getComponent()).loadSchema(model, true);
	}

	/** 地図モデルを返す。
	 * @return 地図モデル
	 */
	public MapModel getModel() {
		return model;
	}

	public MapLayerEditModel getLayerEditModel() {
		return model.getLayerEditModel();
	}

	public MapLayer getSelectedLayer() {
		return model.getLayerEditModel().getSelectedLayer();
	}

	/**
	 * Throws IllegalArgumentException when any object belongs to another model. Every object the
	 * flattener yields gets the layer's id, and the whole move is one transaction.
	 */
	public void moveLayer(List<MapObject> objectList, MapLayer layer) {
		if (!MapObjectUtils.checkObjectsOwnerModel(objectList, model)) {
			throw new IllegalArgumentException();
		}
		long layerId = layer.getId();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (MapObject object : new ObjectListFlattener(objectList, true)) {
				object.setLayerId(layerId);
			}
		} finally {
			tx.endEdit();
		}
	}

    /**
     * ツールチップハンドラを追加する。
     */
    public void addToolTipHandler(ToolTipHandler handler) {
        toolTipHandlerList.add(handler);
    }

    /**
     * ツールチップハンドラを削除する。
     */
    public void removeToolTipHandler(ToolTipHandler handler) {
        toolTipHandlerList.remove(handler);
    }

	/**
	 * ドロップ、ドラッグイベントリスナを登録する。
	 *
	 * @param l 登録するリスナ
	 */
	public void addDropTargetEventListener(DropTargetEventListener l) {
		listenerList.add(DropTargetEventListener.class, l);
	}

	/**
	 * ドロップイベントを登録リスナに通知する。
	 *
	 * @param dtde ドロップイベント
	 */
	protected void fireDropTargetDropEvent(DropTargetDropEvent dtde) {
		// A listener returns false to claim the drop, which ends the loop. If every listener
		// returns true, or none is registered, a warning saying 'Unsupported.' is shown and the
		// drop is rejected.
		DropTargetEventListener[] listeners = listenerList.getListeners(DropTargetEventListener.class);
		for (int i = 0; i < listeners.length; i++) {
			if (!listeners[i].drop(this, dtde)) {
				return;
			}
		}
		DialogUtils.showWarningMessageDialog(this.getComponent(), "Unsupported.");
		dtde.rejectDrop();
	}

	/**
	 * ドラッグイベントを登録リスナに通知する。
	 *
	 * @param dtde ドラッグイベント
	 */
	protected void fireDropTargetDragEvent(DropTargetDragEvent dtde) {
		// Same rule as for drops: the first listener that returns false claims the drag, otherwise
		// the drag is rejected with no message.
		DropTargetEventListener[] listeners = listenerList.getListeners(DropTargetEventListener.class);
		for (int i = 0; i < listeners.length; i++) {
			if (!listeners[i].dragEnter(this, dtde)) {
				return;
			}
		}
		dtde.rejectDrag();
	}

	protected DragGestureListener createDragGestureListener() {
		// After a drop whose action includes MOVE and whose data carries map objects, deleteObject
		// removes the current selection, which is the selection the transferable was built from
		// when the drag started.
		DragSourceListener listener = new DragSourceAdapter() {
			public void dragDropEnd(DragSourceDropEvent dsde) {
				endDnd();
				Transferable tr = dsde.getDragSourceContext().getTransferable();
				if (((dsde.getDropAction() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE)
						&& tr.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
					deleteObject();
				}
			}
			public void dragOver(DragSourceDragEvent dsde) {
				updateCursor(dsde);
			}
			protected void updateCursor(DragSourceDragEvent dsde) {
				int action = dsde.getDropAction();
				if (action == DnDConstants.ACTION_MOVE) {
					dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
				} else if (action == DnDConstants.ACTION_COPY)  {
					dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
				}
			}
			public void dragExit(DragSourceEvent dse) {
                dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
			}
		};
		return new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				// A drag starts only after startDnd has set the flag, so ordinary mouse drags that
				// move objects do not start drag and drop. The COPY bit is tested before MOVE, so
				// an action with both bits starts a copy.
				if (isDnd()) {
					if (((dge.getDragAction() & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_COPY)) {
						dge.startDrag(DragSource.DefaultCopyDrop,
								createTransferable(model.getSelectedObjectList()),
								listener);
					} else if (((dge.getDragAction() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE)) {
						dge.startDrag(DragSource.DefaultMoveDrop,
								createTransferable(model.getSelectedObjectList()),
								listener);
					}
				}
			}
		};
	}

	/**
	 * The map object data always goes into the container; a text flavour is added only when
	 * ObjectTextTransferData reports that it is available.
	 */
	protected Transferable createTransferable(List<MapObject> objectList) {
		TransferDataContainer container = new TransferDataContainer();
		container.addTranferData(new MapObjectTransferData(objectList, this.model.getPersistenceResource()));
		ObjectTextTransferData textTransferData = new ObjectTextTransferData(objectList);
		if (textTransferData.isAvaliable()) {
			container.addTranferData(textTransferData);
		}
		return container;
	}

	public boolean isDnd() {
		return dndStarted;
	}

	protected void startDnd() {
		dndStarted = true;
	}

	protected void endDnd() {
		dndStarted = false;
	}

	/**
	 * 地図編集イベントリスナを追加する。
	 * @param listener リスナ
	 */
	public void addMapEditEventListener(MapEditListener listener) {
		model.addMapEditEventListener(listener);
	}
	/**
	 * 地図編集イベントリスナを削除する。
	 * @param listener リスナ
	 */
	public void removeMapEditEventListener(MapEditListener listener) {
		model.removeMapEditEventListener(listener);
	}

	/** 地図の左上エッジ座標を返す。
	 * @return 左上エッジ座標
	 */
	public MapPoint getLeftTopMapPoint() {
		return model.getLeftTopMapPoint();
	}

	/** 地図の左上エッジ座標を設定する.
	 * @param point 左上エッジ座標
	 */
	public void setLeftTopMapPoint(MapPoint point) {
		model.setLeftTopMapPoint(point);
	}

	/** 画面のオフセットを設定する。
	 * @param x 座標X
	 * @param y 座標Y
	 */
	public void setOffset(long x, long y) {
		model.setOffsetX(x);
		model.setOffsetY(y);
	}

	/** 画面の原点に移動する。
	 */
	public void scrollToHomePosition() {
		setLeftTopMapPoint(new MapPoint(-20,-20));
	}

	/** オブジェクトを地図モデルに追加する。
	 * @param object 地図オブジェクト
	 */
	public <T extends MapObject> T addObject(T object) {
		T appendedObject = addObject(object, null);
		autoResize(appendedObject);
		return appendedObject;
	}

	/** オブジェクトを地図モデルに追加する。
	 * @param object 地図オブジェクト
	 */
	public <T extends MapObject> T addObject(T object, InputEvent triggetEvent) {
		// Switches the cursor status to SELECT_OBJECT before adding. The model may return a
		// different instance from the one passed in, so the returned object is the one resized and
		// returned.
		cursorContext.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
		T appendedObject = model.addObject(object, triggetEvent);
		autoResize(appendedObject);
		return appendedObject;
	}

	/** オブジェクトのサイズを再計算する。
	 * @param object 地図オブジェクト
	 */
	public void autoResize(MapObject<?> object) {
		// Returns quietly when no Graphics2D is available, that is before the buffer exists and
		// while the component is not displayable; the Graphics is disposed after
		// MapRenderer.reshape has used it.
		Graphics2D g = mapEditor.getGraphics2D();
		if (g == null) {
			return;
		}
		MapRenderer.reshape(g, object, mapEditor.getRenderingContext());
		g.dispose();
	}

	/** 選択したオブジェクトを前面へ移動する。
	 */
	public void moveObjectToFront() {
		model.moveObjectToFront();
	}

	/**
	 * 選択したオブジェクトを前面へ移動する。
	 *
	 * @param object オブジェクト
	 */
	public void moveObjectToFront(MapObject object) {
		model.moveObjectToFront(object);
	}

	/**
	 * 選択したオブジェクトを前面へ移動する。
	 *
	 * @param objectList オブジェクトリスト
	 */
	public void moveObjectToFront(List<? extends MapObject> objectList) {
		model.moveObjectToFront(objectList);
	}

	/** 選択したオブジェクトを背面へ移動する。
	 */
	public void moveObjectToBack() {
		model.moveObjectToBack();
	}

	/**
	 * 選択したオブジェクトを背面へ移動する。
	 *
	 * @param object オブジェクト
	 */
	public void moveObjectToBack(MapObject object) {
		model.moveObjectToBack(object);
	}
	/**
	 * 選択したオブジェクトを背面へ移動する。
	 *
	 * @param objectList オブジェクトリスト
	 */
	public void moveObjectToBack(List<? extends MapObject> objectList) {
		model.moveObjectToBack(objectList);
	}
	
	/** オブジェクトを選択状態にする。
	 * @param drawObject オブジェクト
	 */
	public void setSelectedObject(MapObject drawObject) {
		model.setSelectedObject(drawObject);
	}

	/** オブジェクトを選択状態にする。
	 * @param drawObject オブジェクト
	 * @param singleObject 選択ポイントに集中した単独オブジェクト
	 */
	public void setSelectedObject(MapObject drawObject, MapObject singleObject) {
		model.setSelectedObject(drawObject, singleObject);
	}
	/** 選択中のオブジェクトを返す。
	 * @return 選択中のオブジェクト
	 */
	public MapObject getSelectedObject() {
		return model.getSelectedObject();
	}

	/** 選択中のオブジェクトを返す。
	 * @return 選択中のオブジェクト
	 */
	public MapObject getSingleSelectedObject() {
		return model.getSingleSelectedObject();
	}

	/** 編集中のハンドルを返す。
	 * @return 編集中のハンドル
	 */
	public Handle getFocusedHandle() {
		return model.getFocusedHandle();
	}

	public void confirmAndChangeExternalFilePath(Resource oldResource, List<? extends MapObject> objectList) {
		Resource resource = model.getPersistenceResource();
		try {
			// Asks about rewriting external file paths only when both resources and their parents
			// exist, the parents differ and the objects refer to an external file, for example
			// when pasting from a map in one folder into a map saved in another. No transaction is
			// opened here, unlike in changeExternalFilePath.
			if (oldResource != null && resource != null) {
				if (oldResource.getParent() != null
						&& resource.getParent() != null
						&& !oldResource.getParent().equals(resource.getParent())
						&& MapModel.hasExternalFile(objectList)) {
					if (showChangeExternalPathDialogWithPaste(getEditPanelFrame().getFrame())) {
						MapModel.changeExternalPath(oldResource, resource, objectList);
					}
				}
			}
		} catch (IOException e) {
			DialogUtils.showExceptionDialog(getEditPanelFrame().getFrame(), e);
		}
	}

	public void changeExternalFilePath(Resource oldResource, MapObject object) {
		changeExternalFilePath(model, oldResource, object);
	}

	public void changeExternalFilePath(MapModel model, Resource oldResource, MapObject object) {
		changeExternalFilePath(model, oldResource, Collections.singletonList(object));
	}

	public void changeExternalFilePath(MapModel model, Resource oldResource, List<MapObject> objectList) {
		// Same checks as confirmAndChangeExternalFilePath, but run inside a transaction on the
		// given model that is ended even after the IOException dialog has been shown.
		Resource resource = model.getPersistenceResource();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			if (oldResource != null && resource != null) {
				if (oldResource.getParent() != null
						&& resource.getParent() != null
						&& !oldResource.getParent().equals(resource.getParent())
						&& MapModel.hasExternalFile(objectList)) {
					if (showChangeExternalPathDialogWithPaste(getEditPanelFrame().getFrame())) {
						MapModel.changeExternalPath(oldResource, resource, objectList);
					}
				}
			}
		} catch (IOException e) {
			DialogUtils.showExceptionDialog(getEditPanelFrame().getFrame(), e);
		} finally {
			tx.endEdit();
		}
	}

	/**
	 * オブジェクトを地図モデルに貼り付け追加する。
	 *
	 * @param obj 添付するオブジェクト
	 */
	public void pasteObject(MapObject obj) {
		// Unlike the three-argument form, which returns silently on null, this entry point rejects
		// a null object with IllegalArgumentException.
		if (obj == null) {
			throw new IllegalArgumentException();
		}
		pasteObject(model, obj, null);
	}

	/**
	 * 画面の指定位置にオブジェクトを貼り付け追加する。
	 *
	 * @param objectList 添付するオブジェクトリスト
	 * @param destPoint 追加する座標
	 */
	public void pasteObject(List<? extends MapObject<?>> objectList, MapPoint destPoint) {
		pasteObject(model, objectList, destPoint);
	}

	/**
	 * 画面の指定位置にオブジェクトを貼り付け追加する。
	 *
	 * @param model 貼り付けられるモデル
	 * @param objectList 添付するオブジェクトリスト
	 * @param destPoint 追加する座標
	 */
	public void pasteObject(MapModel model, List<? extends MapObject> objectList, MapPoint destPoint) {
		// Wraps the list in a temporary GroupObject so the objects are pasted as one unit, placed
		// by the group's combined bounds.
		GroupObject tempObject = new GroupObject(true);
		tempObject.setGroupList(objectList);
		pasteObject(model, tempObject, destPoint);
	}

	/**
	 * 画面の指定位置にオブジェクトを貼り付け追加する。
	 *
	 * @param obj 添付するオブジェクト
	 * @param destPoint 追加する座標
	 */
	public void pasteObject(MapObject obj, MapPoint destPoint) {
		pasteObject(model, obj, destPoint);
	}

	/**
	 * 画面の指定位置にオブジェクトを貼り付け追加する。
	 *
	 * @param model 貼り付けられるモデル
	 * @param obj 添付するオブジェクト
	 * @param destPoint 追加する座標
	 */
	public void pasteObject(MapModel model, MapObject obj, MapPoint destPoint) {
		if (obj == null) {
			return;
		}
		// With no target, a paste first tries to cascade from the model's last paste location: if
		// that point is still inside the visible area, shrunk by 10 on the right and bottom, the
		// object goes 10 units further down and right. Example: last paste at (100, 100) with the
		// view spanning (0, 0) to (500, 400) gives (110, 110); after scrolling so that (100, 100)
		// is off-screen, the object is centred instead. Both paths store the new location.
		if (destPoint == null) {
			// 貼り付け座標が指定されていない場合は画面中央に貼り付ける
			MapPoint lastPoint = model.getLastPasteLocation();
			if (model.getLastPasteLocation() != null) {
				// 前回の追加から10ずらす
				MapPoint leftTop = model.getLeftTopMapPoint();
				MapPoint rightBottom = model.getViewConfiguration().toMapPoint(
						getComponent().getWidth(), getComponent().getHeight());
				// Shrinking the lower-right corner by the cascade step keeps the shifted paste
				// from starting beyond the visible area.
				rightBottom.x -= 10;
				rightBottom.y -= 10;
				if (leftTop.x <= lastPoint.x && lastPoint.x <= rightBottom.x
						&& leftTop.y <= lastPoint.y && lastPoint.y <= rightBottom.y) {
					destPoint = new MapPoint(lastPoint);
					destPoint.x += 10;
					destPoint.y += 10;
					model.setLastPasteLocation(destPoint);
				}
			}
			if (destPoint == null) {
				Rectangle2D.Double bounds = new Rectangle2D.Double();
				obj.getBounds(bounds);

				// 画面の中心座標を取得
				destPoint = model.getViewConfiguration().toMapPoint(
					new Point(getComponent().getWidth()/2,
							  getComponent().getHeight()/2));

				// オブジェクトの大きさぶんずらす
				destPoint.x -= bounds.width / 2;
				// Subtracting half the size centres the object itself, not its top-left corner, on
				// the screen centre; for example a 100x40 object with the screen centre at (500,
				// 300) goes to (450, 280).
				destPoint.y -= bounds.height / 2;
				model.setLastPasteLocation(destPoint);
			}
		}
		model.pasteObject(obj, destPoint);
	}

	/**
	 * 画面の指定位置にオブジェクトを追加する。
	 *
	 * @param obj 追加するオブジェクト
	 * @param destPoint 追加する座標
	 */
	protected void importObject(MapObject obj, MapPoint destPoint, boolean paste) {
		// Placement like pasteObject but without the cascade, and the model's last paste location
		// is left unchanged.
		if (obj == null) {
			return;
		}
		if (destPoint == null) {
			Rectangle2D.Double bounds = new Rectangle2D.Double();
			obj.getBounds(bounds);

			// 画面の中心座標を取得
			destPoint = model.getViewConfiguration().toMapPoint(
				new Point(getComponent().getWidth()/2, getComponent().getHeight()/2));

			// オブジェクトの大きさぶんずらす
			destPoint.x -= bounds.width / 2;
			destPoint.y -= bounds.height / 2;
		}
		model.importObject(obj, destPoint);
	}

	/** 画面の指定位置にオブジェクトリストを追加する。
	 * @param objList 地図オブジェクトのリスト
	 * @param x 位置座標
	 * @param y 位置座標
	 */
	public void importObjectList(List<? extends MapObject> objList, long x, long y) {
		importObjectList(objList, new MapPoint(x, y));
	}

	/**
	 * 画面の指定位置にオブジェクトリストを追加する。
	 *
	 * @param objList 地図オブジェクトのリスト
	 * @param destPoint 追加する座標 もしくは<code>null</code>
	 */
	public void importObjectList(List<? extends MapObject> objList, MapPoint destPoint) {
		// The temporary group is built only to measure the combined bounds of the list for
		// centring; the list itself is what the model imports.
		if (destPoint == null) {
			// 座標指定なし
			GroupObject tempObject = new GroupObject(true);
			tempObject.addObjectList(objList);
			Rectangle2D.Double bounds = new Rectangle2D.Double();
			tempObject.getBounds(bounds);

			// 画面の中心座標を取得
			destPoint = model.getViewConfiguration().toMapPoint(
				new Point(getComponent().getWidth()/2, getComponent().getHeight()/2));

			// オブジェクトの大きさぶんずらす
			destPoint.x -= bounds.width / 2;
			destPoint.y -= bounds.height / 2;
		}
		model.importObject(objList, destPoint);
	}

	/** 選択したオブジェクトを複製する。
	 */
	public void duplicateObject() {
		// Does nothing while inline text editing is active.
		if (inlineEditor.isEditting()) {
			return;
		}
		model.duplicateObject();
	}

	/** 選択したオブジェクトを削除する。
	 */
	public void deleteObject() {
		model.removeObject();
	}

	/** オブジェクトを削除する。
	 * @param object オブジェクト
	 */
	public void deleteObject(MapObject object) {
		// Resets the cursor context after removal, which the no-argument deleteObject does not do.
		model.removeObject(object);
		cursorContext.reset();
	}

	/** 選択したオブジェクトをグループ化する。
	 */
	public void groupObject() {
		model.groupObject();
	}

	/** 選択したオブジェクトをグループ解除する。
	 */
	public void ungroupObject() {
		model.ungroupObject();
	}

	/**
	 * 地図オブジェクトリストの内、指定した位置にあるハンドルを返す。
	 *
	 * @param objectList オブジェクトリスト
	 */
	public Handle getHitHandle(List<MapObject> objectList, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
		return getHitHandle(objectList, point.getX(), point.getY(), mouseEvent, selected, topmost);
	}

	/** 地図オブジェクトリストの内、指定した位置にあるハンドルを返す。
	 * @param objectList オブジェクトリスト
	 * @param x 座標X
	 * @param y 座標Y
	 */
	public Handle getHitHandle(List<MapObject> objectList, double x, double y, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		// Walks the list from the end backwards, so when objects overlap, the one later in the
		// list wins; invisible objects are never hit.
		for (int index = objectList.size()-1; index >= 0; index--) {
			MapObject<?> object = objectList.get(index);
			if (isEditableObject(object)) {
				Handle handle = getHitHandle(object, x, y, mouseEvent, selected, topmost);
				if (handle != null) {
					return handle;
				}
			}
		}
		return null;
	}

	/**
	 * 地図オブジェクトの内、指定した位置にあるハンドルを返す。
	 *
	 * @param target オブジェクト
	 */
	public Handle getHitHandle(MapObject target, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
		return getHitHandle(target, point.getX(), point.getY(), mouseEvent, selected, topmost);
	}


	/** 地図オブジェクトの内、指定した位置にあるハンドルを返す。
	 * @param target オブジェクト
	 * @param x 座標X
	 * @param y 座標Y
	 */
	public Handle getHitHandle(MapObject target, double x, double y, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		// Child handles are tested before the body handle, in reverse order. With selected false,
		// child handles that are not always visible are skipped; with topmost true, handles not
		// marked top-most are skipped. For a temporary group, such as those built here for
		// pasting, the members are searched recursively before the group's own body.
		Handle handle = target.getHandle();
		EditorViewConfiguration viewConfiguration = model.getViewConfiguration();
		Handle[] handles = handle.getChildHandles();
		for (int index = handles.length-1; index >= 0; index--) {
			Handle h = handles[index];
			if ((!selected && !h.isConstantVisible()) ||
					(topmost && !h.isTopMost())) {
				continue;
			}
			if (h.isHit(x, y, mouseEvent, viewConfiguration)) {
				return handles[index];
			}
		}
		if (target instanceof GroupObject && ((GroupObject)target).isTemporary()) {
			for (MapObject child : ((GroupObject)target).getObjectList()) {
				Handle h = getHitHandle(child, x, y, mouseEvent, selected, topmost);
				if (h != null) {
					return h;
				}
			}
		}
		// With topmost set, a body handle that is not top-most never matches, even when the point
		// lies inside it.
		if (topmost && !handle.isTopMost()) {
			return null;
		}
		if (handle.isHit(x, y, mouseEvent, viewConfiguration)) {
			return handle;
		}
		return null;
	}

	/**
	 * マウスイベント座標のオブジェクトを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @return 位置に地図オブジェクトが無い場合は<code>null</null>
	 */
	public MapObject mousePointToObject(MouseEvent mouseEvent) {
		return mousePointToObject(mouseEvent, model.getObjectList());
	}
	/**
	 * マウスイベント座標のオブジェクトを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @param objectList 地図オブジェクトリスト
	 * @return 位置に地図オブジェクトが無い場合は<code>null</null>
	 */
	public MapObject mousePointToObject(MouseEvent mouseEvent, List<? extends MapObject> objectList) {
		// Goes through mousePointToHandle, so the handles of the current selection take priority
		// over plain hit order.
		Handle handle = mousePointToHandle(mouseEvent);
		return handleToObject(handle);
	}

	/**
	 * マウスイベント座標の地図オブジェクトのハンドルを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @return 位置に地図オブジェクトのハンドルが無い場合は<code>null</null>
	 */
	public Handle mousePointToHandle(MouseEvent mouseEvent) {
		return mousePointToHandle(mouseEvent, model.getObjectList());
	}

	/**
	 * マウスイベント座標の地図オブジェクトのハンドルを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @param objectList 地図オブジェクトのリスト
	 * @return 位置に地図オブジェクトのハンドルが無い場合は<code>null</null>
	 */
	private Handle mousePointToHandle(MouseEvent mouseEvent, List<MapObject> objectList) {
		Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
		double x = point.getX();
		double y = point.getY();

		// The selection is tried first with selected and topmost both true, so its top-most
		// handles win over objects lying above it; only then is the whole list searched without
		// those limits.
		MapObject selectedObject = model.getSelectedObject();
		if (selectedObject != null) {
			Handle handle = getHitHandle(selectedObject, x, y, mouseEvent, true, true);
			if (handle != null) {
				return handle;
			}
		}
		return getHitHandle(objectList, x, y, mouseEvent, false, false);
	}

	/** ハンドルから、画面上の選択ハンドルに変換する。
	 * @param handle マウス位置に対応したハンドル
	 * @return 選択ハンドルがあればそれを返す
	 */
	public Handle toSelectedObjectHandle(Handle handle) {
		// When the selection is a group and the body of one of its selected members was hit, the
		// group's handle is returned, so an action on that member acts on the whole group; any
		// other handle comes back unchanged.
		if (handle != null) {
			MapObject selectedObject = model.getSelectedObject();
			PMapObject pobject = handle.getTargetObject();
			MapObject object = PublicInterfaceUtils.unwrap(pobject, MapObject.class);
			if (handle != null && handle.isBodyHandle() && selectedObject instanceof GroupObject) {
				if (model.isSelectedObject(object) && object != selectedObject) {
					return selectedObject.getHandle();
				}
			}
		}
		return handle;
	}

	/**
	 * ハンドルから地図オブジェクトに変換する。
	 *
	 * @param handle マウス位置に対応したハンドル
	 * @return 地図オブジェクトがあればそれを返す
	 */
	public MapObject handleToObject(Handle handle) {
		if (handle == null) {
			return null;
		}
		return PublicInterfaceUtils.unwrap(handle.getTargetObject(), MapObject.class);
	}

	/**
	 * マウスイベント座標に最も接近した表示中のオブジェクトを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @return 位置に地図オブジェクトが無い場合は<code>null</null>
	 */
	public MapObject mousePointToSingleObject(MouseEvent mouseEvent) {
		return mousePointToSingleObject(mouseEvent, model.getFlatObjectReverseIterator(true));
	}

	/**
	 * マウスイベント座標に最も接近した表示中のオブジェクトを返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @param gr グループオブジェクト
	 * @return 位置に地図オブジェクトが無い場合は<code>null</null>
	 */
	public MapObject mousePointToSingleObject(MouseEvent mouseEvent, GroupObject gr) {
		return mousePointToSingleObject(mouseEvent, new FlatObjectListReverseIterator(gr, true));
	}
	/**
	 * Groups are skipped by getSingleObjectHitHandle, so the result is the first non-group object
	 * the reverse iteration hits; the object is taken from the handle's target shape rather than
	 * from the handle directly.
	 */
	private MapObject mousePointToSingleObject(MouseEvent mouseEvent, Iterator<? extends MapObject> objectIterator) {
		Handle handle = getSingleObjectHitHandle(objectIterator, mouseEvent, false, false);
		if (handle == null) {
			return null;
		}
		PMapObject pobject = handle.getTargetShape().getObject();
		return PublicInterfaceUtils.unwrap(pobject, MapObject.class);
	}

	/**
	 * マウスイベント座標の地図オブジェクトのハンドル（単独）を返す。
	 *
	 * @param mouseEvent マウスイベント
	 * @return 位置に地図オブジェクトのハンドルが無い場合は<code>null</null>
	 */
	public Handle mousePointToSingleObjectHandle(MouseEvent mouseEvent) {
		// The selection is searched first, with the same priority rule as mousePointToHandle, and
		// group objects are skipped in both passes.
		Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
		double x = point.getX();
		double y = point.getY();

		MapObject selectedObject = model.getSelectedObject();
		if (selectedObject != null) {
			Handle handle = getSingleObjectHitHandle(
					new FlatObjectListReverseIterator(selectedObject, true), x, y, mouseEvent, true, true);
			if (handle != null) {
				return handle;
			}
		}
		return getSingleObjectHitHandle(model.getFlatObjectReverseIterator(true), x, y, mouseEvent, false, false);
	}

	private Handle getSingleObjectHitHandle(Iterator<? extends MapObject> objectIterator, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		// Converts through toMapPoint, which gives whole-number MapPoint coordinates, whereas the
		// other hit tests use toMapPoint2D and keep fractions.
		MapPoint mapPoint = model.getViewConfiguration().toMapPoint(mouseEvent.getPoint());
		long x = mapPoint.x;
		long y = mapPoint.y;
		return getSingleObjectHitHandle(objectIterator, x, y, mouseEvent, selected, topmost);
	}

	private Handle getSingleObjectHitHandle(Iterator<? extends MapObject> objectIterator, double x, double y, MouseEvent mouseEvent, boolean selected, boolean topmost) {
		while (objectIterator.hasNext()) {
			MapObject object = objectIterator.next();
			if (!isEditableObject(object)) {
				continue;
			}
			if (object instanceof GroupObject) {
				// グループに対しては単独オブジェクト検索としては無効
				continue;
			}
			Handle handle = getHitHandle(object, x, y, mouseEvent, selected, topmost);
			if (handle != null) {
				return handle;
			}
		}
		return null;
	}

	public MapPoint getScreenCenterPoint() {
		return model.getViewConfiguration().toMapPoint(
				new Point(getComponent().getWidth()/2, getComponent().getHeight()/2));
	}

	public MapPoint getScreenCenterPoint(MapModel model) {
		return model.getViewConfiguration().toMapPoint(
				new Point(getComponent().getWidth()/2, getComponent().getHeight()/2));
	}

	public MapPoint getScreenCenterPoint(MapObject<?> object) {
		return getScreenCenterPoint(model, Collections.singletonList(object));
	}

	public MapPoint getScreenCenterPoint(MapModel model, MapObject<?> object) {
		return getScreenCenterPoint(model, Collections.singletonList(object));
	}

	public MapPoint getScreenCenterPoint(List<? extends MapObject> objectList) {
		return getScreenCenterPoint(model, objectList);
	}

	/**
	 * Returns the shift that moves the centre of the objects' bounds to the screen centre, not a
	 * point on the screen. Example: screen centre at map (400, 300) and bounds centred on (100,
	 * 50) gives (300, 250). An empty list returns null.
	 */
	public MapPoint getScreenCenterPoint(MapModel model, List<? extends MapObject> objectList) {
		if (objectList.size() == 0) {
			return null;
		}
		Rectangle2D bounds;
		if (objectList.size() == 1) {
			bounds =  objectList.get(0).getBounds();
		} else {
			bounds =  MapObjectUtils.getBounds(objectList);
		}
		MapPoint point = model.getViewConfiguration().toMapPoint(
			new Point(getComponent().getWidth()/2, getComponent().getHeight()/2));
		point.x -= bounds.getCenterX();
		point.y -= bounds.getCenterY();
		return point;
	}

	protected <T extends MapObject<T>>ObjectShapeType<T> getShapeTypeName(Class<T> c, String name) {
		ObjectShapeTypeTable shapeTypeTable =
			model.getMapEditorConfiguration().getObjectShapeTypeTable();
		return shapeTypeTable.getShapeTypeByName(c, name);
	}

	/**
	 * リレーションを追加する。
	 * リレーションオブジェクトと開始/終了ノードオブジェクトの結合もおこなう。
	 *
	 * @param relationObject リレーションオブジェクト
	 */
	protected boolean appendRelation(Point point, RelationObject relationObject,
			NodeObject startObject, NodeObject endObject, EditorTransaction tx, InputEvent inputEvent) {
		// Start and end are set before adding and again on the object addObject returns, which may
		// be a different instance; relation-append mode is then ended. On a panel that is not
		// editable nothing is added and the mode stays on.
		boolean delay = false;
		if (!isEditable()) {
			return delay;
		}
		relationObject.setStartObject(startObject);
		relationObject.setEndObject(endObject);
		relationObject = addObject(relationObject, inputEvent);
		relationObject.setStartObject(startObject);
		relationObject.setEndObject(endObject);
		endRelationAppendMode();
		return delay;
	}

	/**
	 * Clears the selection when entering the mode and updates the actions at once rather than
	 * through a posted request.
	 */
	public void startRelationAppendMode() {
		cursorContext.setRelationAppendMode(true);
		setSelectedObject(null);
		getEditPanelFrame().updateActionStatus();
	}

	public void endRelationAppendMode() {
		cursorContext.setRelationAppendMode(false);
		getEditPanelFrame().updateActionStatus();
	}

	public boolean isRelationAppendMode() {
		return cursorContext.isRelationAppendMode();
	}

	public void doValidation() {
		ReportTable reportTable = getEditPanelFrame().getReportTable();
		if (reportTable == null) {
			return;
		}
		// Reports from the previous run are cleared before the validators add new ones through a
		// ValidationResultImpl built on this panel; with no report table, nothing is cleared or
		// run.
		reportTable.clearReport(REPORT_VALIDATION_ERROR_TYPE);
		requestValidation(model.getPublicInterface());
	}

	private void requestValidation(PMapModel model) {
		PMapModelImpl modelimpl = PluginProxyInterfaceUtils.unwrap(model, PMapModelImpl.class);
		if (modelimpl != model) {
			// 異なるモデルからの呼び出し
			return;
		}
		ModelValidatorCollection modelValidatorCollection = getEditPanelFrame().getModelValidatorCollection();
		MapModel innerModel = modelimpl.getInnerObject();
		// Only validators whose id is in the model's enabled set run. Each runs in its own try
		// block, so a validator that throws shows an error dialog and the rest still run.
		Set<String> enableValidatorSet = innerModel.getEnabledValidatorIds();
		for (ModelValidator validator : modelValidatorCollection.getValidatorList()) {
			if (enableValidatorSet.contains(validator.getId())) {
				try {
					validator.validate(
							new ValidationRequestImpl(innerModel.getPublicInterface()),
							new ValidationResultImpl(this));
				} catch (Exception e) {
					DetailMessageDialog.showMessageDialog(
							getEditPanelFrame().getFrame(), "エラー", "バリデーターの実行中にエラーが発生しました",
							0, e);
				}
			}
		}
	}

	public void reportValidationErrorMessage(MapObject object, String message) {
		reportValidationErrorMessage(object, message, errorIcon);
	}

	public void reportValidationErrorMessage(MapObject object, String message, Icon icon) {
		ReportTable reportTable = getEditPanelFrame().getReportTable();
		if (reportTable == null) {
			return;
		}
		ReportInfo report = new ReportInfo(REPORT_VALIDATION_ERROR_TYPE, icon, object, message);
		reportTable.addReport(report);
	}

	public void editObjectText() {
		if (model.getSingleSelectedObject() != null) {
			editObjectText(model.getSingleSelectedObject());
		}
	}

	/**
	 * Queues text completion for a newly created object; addNodeObject and the child and sibling
	 * helpers call this after adding.
	 */
	public void postTextEditCompletionTask(MapModel model, MapObject object) {
		completionQueue.post(new TextEditCompletionTask(completionQueue, model, object, null));
	}

	/**
	 * 指定したオブジェクトのテキストの編集を開始する。
	 *
	 * @param obj オブジェクト
	 */
	public void editObjectText(MapObject obj) {
		// Needs a focused handle; without one nothing is edited, even when an object is given.
		Handle handle = getFocusedHandle();
		if (handle == null) {
			return;
		}
		editObjectText(obj, handle);
	}

	public void editObjectText(MapObject object, Handle handle) {
		if (model != object.getModel()) {
			// 異なるモデルからの操作
			return;
		}
		// When the focused handle belongs to another shape, the object's own body handle is used.
		// The text editor comes from that handle or, failing that, from its first child handle
		// that has one. The handle receives focus and a repaint even when no editable text editor
		// is found.
		if (handle.getTargetShape() != ObjectShapeWrapper.unwrap(object.getShape())) {
			handle = object.getShape().getHandle();
		}
		TextEditor textEditor = handle.getTextEditor();
		if (textEditor == null) {
			for (Handle ch : handle.getChildHandles()) {
				textEditor = ch.getTextEditor();
				if (textEditor != null) {
					break;
				}
			}
		}
		model.setFocusedHandle(handle);
		requestUpdateScreen();
		// Node text is always edited inline when its editor is editable; relations have the extra
		// condition below.
		if (textEditor != null && textEditor.isEditable()) {
			if (object instanceof NodeObject) {
				inlineEditor.startEditting(textEditor);
			} else if (object instanceof RelationObject) {
				Object relationTextTypeMode =
					model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
				// A relation label is edited inline only when the model has no enabled validator
				// or the renderer policy for relation text is the both mode.
				if (!model.hasEnabledValidator() ||
						relationTextTypeMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE) {
					inlineEditor.startEditting(textEditor);
				}
			}
		}
	}

	/**
	 * リレーション作成をキャンセルする。
	 */
	public void cancelAppendingRelation() {
		// Resetting the cursor status to NOP drops the relation being drawn; with no relation in
		// progress the status is left alone.
		if (cursorContext.getAppendingRelationObject() != null) {
			cursorContext.changeStatus(EditPanelCursorContext.NOP);
		}
	}

	/**
	 * テキストエディット状態をキャンセルする。
	 *
	 */
	public void cancelEdittingText() {
		inlineEditor.cancelEditting();
	}

	/**
	 * テキストエディット状態を適用する。
	 *
	 * @return true:成功 false:失敗
	 */
	public boolean applyEdittingText() {
		return applyEdittingText(true);
	}

	/**
	 * テキストエディット状態を適用する。
	 *
	 * @param requestEditPanelFocus パネルにフォーカスを要求するか
	 * @return true:成功 false:失敗
	 */
	public boolean applyEdittingText(boolean requestEditPanelFocus) {
		// Returns whether the pending inline text was applied; callers such as addChildNodeObject
		// stop when it returns false.
		return inlineEditor.apply(requestEditPanelFocus);
	}

	/**
	 * 選択中のオブジェクトのプロパティ編集ダイアログを表示する。
	 *
	 */
	public boolean editObjectProperties() {
		MapObject objects[] = model.getSelectedObjects();
		if (objects == null) {
			return false;
		}
		if (objects.length == 0) {
			return false;
		}
		// Passes the selection on as the flat array built by MapObjectUtils.toFlatObjectArray; an
		// empty or missing selection returns false without a dialog.
		return editObjectProperties(MapObjectUtils.toFlatObjectArray(objects, true));
	}

	/**
	 * 選択中のグループオブジェクトのプロパティ編集ダイアログを表示する。
	 *
	 */
	public boolean editGroupObjectProperties() {
		MapObject objects[] = model.getSelectedObjects();
		if (objects == null) {
			return false;
		}
		if (objects.length == 0) {
			return false;
		}
		// Collects only the GroupObjects from the flattened selection; if there are none, the
		// array is empty and editObjectProperties returns false without a dialog.
		List<GroupObject> groupObjectList = new ArrayList<GroupObject>();
		Iterator<MapObject> it = new FlatObjectListIterator(objects, true);
		while (it.hasNext()) {
			MapObject<?> object = it.next();
			if (object instanceof GroupObject) {
				groupObjectList.add((GroupObject)object);
			}
		}
		GroupObject[] groupObjects = groupObjectList.toArray(new GroupObject[groupObjectList.size()]);
		return editObjectProperties(groupObjects);
	}

	public boolean editObjectProperties(MapObject object) {
		return editObjectProperties(new MapObject[]{object});
	}

	/**
	 * Objects of another model throw IllegalArgumentException. The dialog is set modal, so
	 * showEditorDialog returns only after it closes, and the result is true only when OK was
	 * pressed and something was modified.
	 */
	public boolean editObjectProperties(MapObject[] objects) {
		if (objects == null || objects.length == 0) {
			return false;
		}
		if (!MapObjectUtils.checkObjectsOwnerModel(objects, model)) {
			throw new IllegalArgumentException();
		}
		ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(
				getEditPanelFrame().getFrame());
		dialog.setModal(true);
		dialog.showEditorDialog(model, Arrays.asList(objects));
		boolean changed = dialog.isOK() && dialog.isModified();
		dialog.dispose();
		return changed;
	}

	public boolean loadEmbededResource(TaskObserver<Collection<EmbeddedResource>> observer) {
		return loadEmbededResource(model, observer);
	}

	public boolean loadEmbededResource(MapModel model, TaskObserver<Collection<EmbeddedResource>> observer) {
		return loadEmbeddedResource(model.getResources(), observer);
	}

	public boolean loadEmbeddedResource(Collection<EmbeddedResource> resources, TaskObserver<Collection<EmbeddedResource>> observer) {
		Collection<EmbeddedResource> noEmbeddedResources = new ArrayList<EmbeddedResource>();
		for (EmbeddedResource resource : resources) {
			// Only resources not yet loaded are handed to the worker; if every resource is loaded,
			// false is returned and no work starts.
			if (!resource.isLoaded()) {
				noEmbeddedResources.add(resource);
			}
		}
		if (noEmbeddedResources.isEmpty()) {
			return false;
		}
		EmbedResourceWorker worker = new EmbedResourceWorker(
				getEditPanelFrame().getFrame(),
				noEmbeddedResources) {
				// Runs on the event thread once the worker finishes: repaints first, then calls
				// get() to learn whether the work succeeded, and reports success or failure to the
				// observer when one was given. The method itself returned true before this point.
				protected void done() {
					requestUpdateScreen();
					try {
						get();
						if (observer != null) {
							observer.taskSucceeded(getResources());
						}
					} catch (ExecutionException e) {
						if (observer != null) {
							observer.taskFailed(getResources(), e.getCause());
						}
					} catch (InterruptedException e) {
						if (observer != null) {
							observer.taskFailed(getResources(), e.getCause());
						}
					}
				};
		};
		getEditPanelFrame().postWorker(worker);
		return true;
	}

	private boolean checkPreEditTextProperties(MapObject[] objects) {
		// Returns false for a null or empty array, and the callers then do nothing; objects of
		// another model throw IllegalArgumentException.
		if (objects == null || objects.length == 0) {
			return false;
		}
		if (!MapObjectUtils.checkObjectsOwnerModel(objects, model)) {
			throw new IllegalArgumentException();
		}
		return true;
	}

	public <T extends MapObject<T>> void changeObjectShape(List<? extends MapObject> objectList, ObjectShapeType<T> shapeType) throws ObjectIntrospectorException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		MapObjectUtils.changeObjectShape(objectList, shapeType);
		// The selection is set again with the same objects after their shapes change, so it is
		// re-applied to the changed objects.
		model.setSelectedObjectList(model.getSelectedObjectList(), model.getSingleSelectedObject());
	}

	/**
	 * 選択中のオブジェクトのフォントを変更する。
	 */
	public void changeObjectFont() {
		changeObjectFont(model.getSelectedObjects());
	}

	/**
	 * 指定したオブジェクトのフォントを変更する。
	 *
	 * @param objects オブジェクト
	 */
	protected void changeObjectFont(MapObject[] objects) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}

		JFontChooser fontChooser = new JFontChooser();

		/* 初期フォントを取得する */
		Font defaultFont = null;
		// The chooser starts with the font of the first text editor found, checking an object's
		// own handle before its child handles; if no object has a text editor, no dialog is shown.
		for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
			Handle h = object.getHandle();
			if (h.getTextEditor() != null) {
				defaultFont = h.getTextEditor().getFont();
				break;
			} else {
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						defaultFont = ch.getTextEditor().getFont();
						break;
					}
				}
			}
		}
		if (defaultFont == null) {
			return;
		}

		/* 初期フォント値をセットする */
		fontChooser.setSelectedFont(defaultFont);

		/* フォント選択ダイアログを表示する */
		int result = fontChooser.showDialog(getComponent());
		if (result != JFontChooser.OK_OPTION) {
			return;
		}
		Font font = fontChooser.getSelectedFont();

		// ObjectEditorUtil brackets the edit: readyStartEdit before any change, autoReshape after
		// all fonts are set, and endEdit before the transaction ends, even when a setter throws.
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(Arrays.asList(objects));
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				if (h.getTextEditor() != null) {
					h.getTextEditor().setFont(font);
				}
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						ch.getTextEditor().setFont(font);
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	public void changeTextColor(Color color, List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(objectList);
		try {
			// Same pattern as the font changes: each object's own text editor and the editor of
			// every child handle receive the colour, then the objects are reshaped in one
			// transaction.
			for (MapObject object : new ObjectListFlattener(objectList)) {
				Handle h = object.getHandle();
				TextEditor textEditor = h.getTextEditor();
				if (textEditor != null) {
					textEditor.setTextColor(color);
				}
				for (Handle ch : h.getChildHandles()) {
					textEditor = ch.getTextEditor();
					if (textEditor != null) {
						textEditor.setTextColor(color);
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	public void changeFontFamily(String name, List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(objectList);
		try {
			for (MapObject object : new ObjectListFlattener(objectList)) {
				Handle h = object.getHandle();
				TextEditor textEditor = h.getTextEditor();
				if (textEditor != null) {
					Font font = textEditor.getFont();
					// Keeps style and size and replaces only the family; for example a bold
					// 12-point font with the name Serif becomes Serif bold 12.
					textEditor.setFont(new Font(name, font.getStyle(), font.getSize()));
				}
				for (Handle ch : h.getChildHandles()) {
					textEditor = ch.getTextEditor();
					if (textEditor != null) {
						Font font = textEditor.getFont();
						textEditor.setFont(new Font(name, font.getStyle(), font.getSize()));
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	public void changeFontStyle(int style, List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(objectList);
		try {
			for (MapObject object : new ObjectListFlattener(objectList)) {
				Handle h = object.getHandle();
				TextEditor textEditor = h.getTextEditor();
				if (textEditor != null) {
					Font font = textEditor.getFont();
					// Font.deriveFont(int) replaces the style and keeps family and size, so the
					// given style is absolute and is not combined with the current one.
					textEditor.setFont(font.deriveFont(style));
				}
				for (Handle ch : h.getChildHandles()) {
					textEditor = ch.getTextEditor();
					if (textEditor != null) {
						Font font = textEditor.getFont();
						textEditor.setFont(font.deriveFont(style));
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	public void changeFontSize(int size, List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(objectList);
		try {
			for (MapObject object : new ObjectListFlattener(objectList)) {
				Handle h = object.getHandle();
				TextEditor textEditor = h.getTextEditor();
				if (textEditor != null) {
					Font font = textEditor.getFont();
					// The float cast matters: Font.deriveFont(int) would set the style, whereas
					// deriveFont(float) sets the size.
					textEditor.setFont(font.deriveFont((float)size));
				}
				for (Handle ch : h.getChildHandles()) {
					textEditor = ch.getTextEditor();
					if (textEditor != null) {
						Font font = textEditor.getFont();
						textEditor.setFont(font.deriveFont((float)size));
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	/**
	 * 選択中のオブジェクトのフォントを大きくする。
	 */
	public void increaseObjectFontSize() {
		increaseObjectFontSize(model.getSelectedObjects());
	}

	/**
	 * 指定したオブジェクトのフォントサイズを大きくする。
	 *
	 * @param objects オブジェクト
	 */
	public void increaseObjectFontSize(MapObject[] objects) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(Arrays.asList(objects));
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				if (h.getTextEditor() != null) {
					Font font = h.getTextEditor().getFont();
					// Each text editor's font grows by one from its integer point size; the
					// editors of child handles are handled the same way below.
					font = font.deriveFont((float)(font.getSize() + 1));
					h.getTextEditor().setFont(font);
				}
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						Font font = ch.getTextEditor().getFont();
						font = font.deriveFont((float)(font.getSize() + 1));
						ch.getTextEditor().setFont(font);
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	/**
	 * 選択中のオブジェクトのフォントを小さくする。
	 */
	public void reduceObjectFontSize() {
		reduceObjectFontSize(model.getSelectedObjects());
	}

	/**
	 * 指定したオブジェクトのフォントを小さくする。
	 *
	 * @param objects オブジェクト
	 */
	public void reduceObjectFontSize(MapObject[] objects) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}
		/* フォントサイズ最小値を取得する */
		int minSize = Integer.MAX_VALUE;
		// A first pass finds the smallest size among all text editors. If it is 1 or less nothing
		// is reduced at all, so the sizes keep their relation to each other and none reaches 0.
		// Example: sizes 12 and 1 stay unchanged; sizes 12 and 2 become 11 and 1.
		for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
			Handle h = object.getHandle();
			if (h.getTextEditor() != null) {
				Font font = h.getTextEditor().getFont();
				minSize = Math.min(font.getSize(), minSize);
			}

			for (Handle ch : h.getChildHandles()) {
				if (ch.getTextEditor() != null) {
					Font font = ch.getTextEditor().getFont();
					minSize = Math.min(font.getSize(), minSize);
				}
			}
		}
		// With no text editor at all the minimum stays Integer.MAX_VALUE, so an empty transaction
		// still runs.
		if (minSize <= 1) {
			return;
		}

		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectEditorUtil oeu = new ObjectEditorUtil();
		oeu.readyStartEdit(Arrays.asList(objects));
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				if (h.getTextEditor() != null) {
					Font font = h.getTextEditor().getFont();
					font = font.deriveFont((float)(font.getSize() - 1));
					h.getTextEditor().setFont(font);
				}
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						Font font = ch.getTextEditor().getFont();
						font = font.deriveFont((float)(font.getSize() - 1));
						ch.getTextEditor().setFont(font);
					}
				}
			}
			oeu.autoReshape();
		} finally {
			oeu.endEdit();
			tx.endEdit();
		}
	}

	public void setTextHorizontalAlign(HorizontalAlign align) {
		setTextHorizontalAlign(model.getSelectedObjects(), align);
	}

	public void setTextHorizontalAlign(MapObject[] objects, HorizontalAlign align) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}
		// Alignment changes use no ObjectEditorUtil, so objects are not reshaped after them,
		// unlike the font and colour changes.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				if (h.getTextEditor() != null) {
					h.getTextEditor().setHorizontalAlign(align);
				}
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						ch.getTextEditor().setHorizontalAlign(align);
					}
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	/**
	 * 選択中のオブジェクトのテキストの垂直方向の配置を設定する。
	 */
	public void setTextVerticalAlign(VerticalAlign align) {
		setTextVerticalAlign(model.getSelectedObjects(), align);
	}

	/**
	 * 指定したオブジェクトのテキストの垂直方向の配置を設定する。
	 *
	 * @param objects オブジェクト
	 */
	public void setTextVerticalAlign(MapObject[] objects, VerticalAlign align) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				if (h.getTextEditor() != null) {
					h.getTextEditor().setVerticalAlign(align);
				}
				for (Handle ch : h.getChildHandles()) {
					if (ch.getTextEditor() != null) {
						ch.getTextEditor().setVerticalAlign(align);
					}
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	/**
	 * Sets both alignments on each text editor within a single transaction, so they are one edit
	 * instead of two.
	 */
	public void setTextAlign(MapObject[] objects, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
		if (!checkPreEditTextProperties(objects)) {
			return;
		}
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
				Handle h = object.getHandle();
				TextEditor textEditor = h.getTextEditor();
				if (textEditor != null) {
					textEditor.setHorizontalAlign(horizontalAlign);
					textEditor.setVerticalAlign(verticalAlign);
				}
				for (Handle ch : h.getChildHandles()) {
					textEditor = ch.getTextEditor();
					if (textEditor != null) {
						textEditor.setHorizontalAlign(horizontalAlign);
						textEditor.setVerticalAlign(verticalAlign);
					}
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	/**
	 * ノードにレイアウトを適用する。
	 * レイアウトパラメータを設定してからレイアウトを実行する。
	 *
	 * @param nodeObject ノードオブジェクト
	 */
	public boolean doLayout(NodeObject nodeObject) {
		LayoutConfigurationDialog dialog = new LayoutConfigurationDialog(
				getEditPanelFrame().getFrame(), nodeObject.getLayoutConfiguration(),
				getEditPanelFrame().getEditorConfiguration());
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
		// isOk is read right after setVisible(true). The chosen layout runs on the node, its
		// settings are stored in a copy of the old configuration map together with layoutType, and
		// doLastLayout then runs the stored layout through ObjectLayoutUtils and reports warnings;
		// all of this is one transaction on the node.
		if (dialog.isOk()) {
			EditorTransaction tx = EditorTransaction.begin(nodeObject);
			try {
				ObjectLayout objectLayout = dialog.getSelectedObjectLayout();
				objectLayout.doLayout(nodeObject, null);
				Map<String,Object> oldCongfigurationMap = nodeObject.getLayoutConfiguration();
				Map<String,Object> configurationMap;
				if (oldCongfigurationMap == null) {
					configurationMap = new HashMap<>();
				} else {
					configurationMap = new HashMap<>(oldCongfigurationMap);
				}
				// layoutType records the layout's type name beside its parameters, so a later
				// doLastLayout or auto layout can run the same layout again.
				configurationMap.put("layoutType", objectLayout.getLayoutType().getName());
				objectLayout.storeConfiguration(configurationMap);
				nodeObject.setLayoutConfiguration(configurationMap);
				doLastLayout(nodeObject);
			} finally {
				tx.endEdit();
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs whatever layout the node's stored configuration describes, with no dialog, and reports
	 * grouped-object warnings in the status bar.
	 */
	public void doLastLayout(NodeObject nodeObject) {
		ObjectLayoutUtils layoutUtils = new ObjectLayoutUtils(getEditPanelFrame().getEditorConfiguration());
		List<LayoutResult> resultList = layoutUtils.doLayout(nodeObject);
		if (!resultList.isEmpty()) {
			showLayoutResultMessage(resultList);
		}
	}

	/**
	 * ノードのオートレイアウトステータスを設定する。
	 *
	 * @param nodeObject ノードオブジェクト
	 */
	public void setAutoLayout(NodeObject nodeObject, boolean autoLayout) {
		// Does nothing when the flag already has the wanted value. Turning it on with no stored
		// configuration opens the layout dialog and enables auto layout only if the user confirms;
		// with a stored configuration it enables it and runs that layout again. doLayout opens its
		// own transaction inside this one.
		if (nodeObject.isAutoLayout() == autoLayout) {
			return;
		}
		EditorTransaction tx = EditorTransaction.begin(nodeObject);
		try {
			if (autoLayout) {
				// レイアウトの初回実行
				if (nodeObject.getLayoutConfiguration() == null) {
					if (doLayout(nodeObject)) {
						nodeObject.setAutoLayout(autoLayout);
					}

				} else {
					// 前回のレイアウトパラメータが有効な場合
					nodeObject.setAutoLayout(autoLayout);
					doLastLayout(nodeObject);
				}
			} else {
				// 解除する向きは状態を解除
				nodeObject.setAutoLayout(autoLayout);
			}
		} finally {
			tx.endEdit();
		}
		getEditPanelFrame().updateActionStatus();
	}

	private void doAutoLayout(List<NetworkNode> nodeList) {
		if (nodeList == null) {
			return;
		}
		if (!model.isEnableAutoLayout()) {
			return;
		}
		// beginAutoLayout and endAutoLayout bracket the layout so the listener's isAutoLayouting
		// checks can see that a layout is running while it moves objects; the end call is in
		// finally so the flag cannot stay set.
		model.beginAutoLayout();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			List<NodeObject> nodeObjectList = new ArrayList<>();
			for (NetworkNode node : nodeList) {
				// Nodes whose model is null are skipped, which covers roots captured in
				// preObjectRemoved whose node objects are no longer in a model.
				if (node.getNodeObject().getModel() != null) {
					nodeObjectList.add(node.getNodeObject());
				}
			}
			ObjectLayoutUtils layoutUtils = new ObjectLayoutUtils(getEditPanelFrame().getEditorConfiguration());
			List<LayoutResult> resultList = layoutUtils.doLayout(nodeObjectList);
			if (!resultList.isEmpty()) {
				showLayoutResultMessage(resultList);
			}
		} finally {
			model.endAutoLayout();
			tx.endEdit();
		}
	}

	/**
	 * このオブジェクトを起点としたオートレイアウトを計画する。
	 *
	 * @param triggerObject 操作ノードオブジェクト
	 */
	public void postAutoLayoutTriggerObject(NodeObject triggerObject) {
		// Only collects the roots of the trigger object; the layout happens when doAutoLayout() is
		// called later.
		List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(Collections.singletonList(triggerObject));
		if (layoutRootNodeList != null && !layoutRootNodeList.isEmpty()) {
			for (NetworkNode node : layoutRootNodeList) {
				layoutNodeSet.add(node.getNodeObject());
			}
		}
	}

	/**
	 * 登録したノードオブジェクトに対して、自動レイアウト処理を行う。
	 *
	 */
	public void doAutoLayout() {
		// With nothing pending it returns at once. When auto layout is disabled the pending data
		// is thrown away, so stale nodes never carry over into a later batch.
		if (layoutNodeSet.isEmpty()) {
			return;
		}
		if (!model.isEnableAutoLayout()) {
			layoutNodeSet.clear();
			layoutOldBoundsMap.clear();
			return;
		}
		model.beginAutoLayout();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			ObjectLayoutUtils layoutUtils = new ObjectLayoutUtils(getEditPanelFrame().getEditorConfiguration());
			try {
				List<LayoutResult> resultList = layoutUtils.doLayout(layoutNodeSet, layoutOldBoundsMap);
				if (!resultList.isEmpty()) {
					showLayoutResultMessage(resultList);
				}
			} finally {
				// Cleared in finally so a layout that throws still empties the pending batch.
				layoutNodeSet.clear();
				layoutOldBoundsMap.clear();
			}
		} finally {
			model.endAutoLayout();
			tx.endEdit();
		}
	}

	private void showLayoutResultMessage(List<LayoutResult> resultList) {
		// Only results of type WARING_FOUND_GROUPED_OBJECT are counted; other result types produce
		// no message.
		int groupedObject = 0;
		for (LayoutResult result : resultList) {
			if (result.getType() == LayoutResult.WARING_FOUND_GROUPED_OBJECT) {
				groupedObject++;
			}
		}
		if (groupedObject > 0) {
			getEditPanelFrame().setStatusMessage(
					"グループ化されているオブジェクトはレイアウトできません。" + groupedObject +
					"個のオブジェクトと、その先のオブジェクトがレイアウトされませんでした。",
					0, Color.RED);
		}
	}

	public boolean isVisibleObject(MapObject object) {
		return renderer.isVisibleObject(object);
	}

	/**
	 * オブジェクトが編集可能（可視状態）かを問い合わせる。
	 *
	 * @param object 地図オブジェクト
	 */
	public boolean isEditableObject(MapObject object) {
		// Visibility is the only test, so hidden objects are never hit, searched for neighbours or
		// laid out through these helpers.
		return object.isVisible();
	}

	/**
	 * オフスクリーンバッファにマップモデル画像を描画する。
	 *
	 */
	public void updateScreen() {
		// Redraws the buffer during the call and then asks Swing to repaint; requestUpdateScreen
		// instead posts the work and only marks the buffer dirty.
		drawScreen();
		getComponent().repaint();
	}

	/**
	 * オフスクリーンバッファにマップモデル画像を描画する。
	 * イベントディスパッチスレッドへの登録を行う。
	 */
	public void requestUpdateScreen() {
		updateScreenEventTask.post();
	}

	private void createOffScreenBuffer() {
		Runnable createScreenWorker = new Runnable() {
			public void run() {
				// Recreates the buffer only when it is missing or the component size times the
				// multipliers has changed; an 800x600 panel with multipliers of 1 gets an 800x600
				// image at offset (0, 0). A new image is blank, so it is marked dirty. Off the
				// event thread the check is queued with invokeLater.
				if (offImage == null
					|| imageSize.width != getComponent().getWidth()*offscreenWidth
					|| imageSize.height != getComponent().getHeight()*offscreenHeight) {
					imageSize.setSize(getComponent().getWidth()*offscreenWidth, getComponent().getHeight()*offscreenHeight);
					offImage = getComponent().createImage(imageSize.width, imageSize.height);
					offImageOffsetX = -(getComponent().getWidth() * (offscreenWidth-1) / 2);
					offImageOffsetY = -(getComponent().getHeight() * (offscreenHeight-1) / 2);
					synchronized (screenDirty) {
						screenDirty[0] = true;
					}
				}
			}
		} ;
		// Swing components must be touched on the event dispatch thread, so a call from another
		// thread defers the work instead of running it there.
		if (SwingUtilities.isEventDispatchThread()) {
			createScreenWorker.run();
		} else {
			SwingUtilities.invokeLater(createScreenWorker);
		}
	}

	/**
	 * オフスクリーンバッファにイメージを再描画する。
	 * イベントディスパッチスレッドへの登録を行う。
	 *
	 */
	private void drawScreen() {
		// Fills the whole buffer white and then draws through a shifted child Graphics, so map
		// drawing in panel coordinates lands inside the buffer's margin: first the grid, then each
		// background renderer with its own Graphics copy, then the map in black on top.
		Runnable drawScreenWorker = new Runnable() {
			public void run() {
				if (offImage == null) {
					return;
				}
				Graphics offGr = offImage.getGraphics();
				offGr.setColor(Color.WHITE);
				offGr.fillRect(0, 0, imageSize.width, imageSize.height);
				// create() translates by minus the buffer offset, which is zero or positive, so
				// panel coordinate (0, 0) falls at the start of the middle part of a larger
				// buffer.
				Graphics g = offGr.create(-offImageOffsetX, -offImageOffsetY, imageSize.width, imageSize.height);
				g.setClip(offImageOffsetX, offImageOffsetX, imageSize.width, imageSize.height);
				try {
					paintGrid(g);
					for (EditorBackgroundRenderer bgRenderer : model.getEditorBackgroundRenderers()) {
						Graphics cg = g.create();
						try {
							bgRenderer.paintBackground(cg, renderingContext);
						} finally {
							cg.dispose();
						}
					}
					g.setColor(Color.BLACK);
					renderer.rendererMap(g, renderingContext);
					// The dirty flag is cleared only after the map has been rendered; if a
					// renderer throws, the flag stays set and the next paint tries again.
					synchronized (screenDirty) {
						screenDirty[0] = false;
					}
				} finally {
					g.dispose();
					offGr.dispose();
				}
			}
		} ;
		if (SwingUtilities.isEventDispatchThread()) {
			drawScreenWorker.run();
		} else {
			SwingUtilities.invokeLater(drawScreenWorker);
		}
	}

	/**
	 * オフスクリーンバッファのイメージを貼り付ける。
	 *
	 * @param g グラフィックス
	 */
	private void paintScreen(Graphics g, int x, int y) {
		// No image observer is passed, so the call draws the buffer with no callbacks for later
		// updates.
		g.drawImage(offImage, x, y, null);
	}

	/**
	 * アノテーションを描画する。
	 *
	 * @param g グラフィックス
	 * @param object オブジェクト
	 */
	private void drawAnnotation(Graphics g, MapObject object) {
		AnnotationRenderer annotationRenderers[] = model.getAnnotationRenderers();
		for (int i = 0; i < annotationRenderers.length; i++) {
			annotationRenderers[i].drawAnnotation(g, object, renderingContext);
		}
	}

	/**
	 * Nothing is drawn when the grid is hidden or the grid size is 1 or less. Screen x is map x
	 * times scale plus offsetX, and the same holds for y, which every conversion below uses.
	 */
	private void paintGrid(Graphics g) {
		if (!model.isGridVisible()) {
			// 非表示
			return;
		}
		if (model.getGridSize() <= 1) {
			// グリッドサイズなし
			return;
		}
		long offsetX = model.getOffsetX();
		long offsetY = model.getOffsetY();
		double scale = getScale();
		long gridSize = getGridSize();
		long lineGridSize = gridSize * 10L;
		// Map coordinate at the panel's left and top edge: screen 0 corresponds to map
		// -offset/scale, for example offsetX -200 at scale 2 gives 100.
		long linex0 = (long)Math.floor(-offsetX / scale);
		long liney0 = (long)Math.floor(-offsetY / scale);
		long dotx0 = (long)Math.floor(-offsetX / scale);
		long doty0 = (long)Math.floor(-offsetY / scale);
		long width = (long)Math.floor(getComponent().getWidth() / scale);
		long height = (long)Math.floor(getComponent().getHeight() / scale);
		Color oldColor = g.getColor();

		// Dot and line steps double until they are at least gridSize screen pixels apart, so
		// zooming out thins the grid instead of crowding it. Example: gridSize 10 at scale 0.25
		// gives dotStep 40 (10, 20, 40 until 40 x 0.25 reaches 10) and lineStep 100, which is
		// already 25 pixels.
		long dotStep;
		for (dotStep = gridSize; dotStep * scale < gridSize; dotStep <<= 1) {
		}
		long lineStep;
		for (lineStep = lineGridSize; lineStep * scale < gridSize; lineStep <<= 1) {
		}
		// Dots are drawn only when lines fall on dot positions; in the example above 100 is not a
		// multiple of 40, so dotStep becomes 0 and only lines are drawn.
		if ((lineStep % dotStep) != 0) {
			dotStep = 0;
		}

		long endx = linex0 + width;
		long endy = liney0 + height;

		if (dotStep > 0) {
			g.setColor(new Color(0xc0c0c0));
			// Rounds the first dot and, further down, the first line to a multiple of its step, so
			// the grid stays fixed to map coordinates while the view scrolls.
			dotx0 = (dotx0 / dotStep) * dotStep;
			doty0 = (doty0 / dotStep) * dotStep;
			for (long x = dotx0; x < endx; x+= dotStep) {
				for (long y = doty0; y < endy; y+= dotStep) {
					int sx = (int)(x * scale + offsetX);
					int sy = (int)(y * scale + offsetY);
					g.drawLine(sx, sy, sx, sy);
				}
			}
		}

		// Screen end points of the grid lines, from the map width and height of the panel plus the
		// start coordinate.
		int ex = (int)Math.floor((linex0 + width) * scale + offsetX);
		int ey = (int)Math.floor((liney0 + height) * scale + offsetY);
		linex0 = (linex0 / lineStep) * lineStep;
		liney0 = (liney0 / lineStep) * lineStep;
		g.setColor(new Color(0xe7e7e7));
		for (long x = linex0; x < endx; x+= lineStep) {
			int sx = (int)(x * scale + offsetX);
			g.drawLine(sx, 0, sx, ey);
		}
		for (long y = liney0; y < endy; y+= lineStep) {
			int sy = (int)(y * scale + offsetY);
			g.drawLine(0, sy, ex, sy);
		}

		// The axes through map origin (0, 0) are drawn only when the origin's screen x or y lies
		// inside the panel.
		int hx = (int)offsetX;
		int hy = (int)offsetY;
		g.setColor(new Color(0xb0b0b0));
		if (0 <= hy && hy <= getComponent().getHeight()) {
			g.drawLine(0, hy, ex, hy);
		}
		if (0 <= hx && hx <= getComponent().getWidth()) {
			g.drawLine(hx, 0, hx, ey);
		}
		g.setColor(oldColor);
	}

	/**
	 * スタート座標からエンド座標までの対角線エリアを設定する。
	 * 地図オブジェクトの範囲選択を示すエリアを表す。
	 *
	 * @param g グラフィック
	 * @param sx スタート座標X
	 * @param sy スタート座標Y
	 * @param ex エンド座標X
	 * @param ey エンド座標Y
	 */
	private void paintAreaCursor(Graphics g, int sx, int sy, int ex, int ey) {
		Composite oldComposite = ((Graphics2D)g).getComposite();
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
		((Graphics2D)g).setComposite(ac);
		// Swaps the corners so a drag up or to the left also works: start (50, 80) with end (10,
		// 20) draws the rectangle at (10, 20), 40 wide and 60 high, at 60% opacity before the
		// previous composite is restored.
		if (ex < sx) {
			int work = ex;
			ex = sx;
			sx = work;
		}
		if (ey < sy) {
			int work = ey;
			ey = sy;
			sy = work;
		}
		g.setColor(Color.lightGray);
		g.fillRect(sx, sy, ex - sx, ey - sy);
		g.setColor(Color.gray);
		g.drawRect(sx, sy, ex - sx, ey - sy);
		((Graphics2D)g).setComposite(oldComposite);
	}

	/**
	 * 選択したオブジェクトをハイライト表示する。
	 *
	 * @param g グラフィックス
	 */
	private void paintSelectObject(Graphics g) {
		model.beginRenderering();
		// beginRenderering may leave isRendering false; then nothing is drawn, and because the
		// return comes before the try, endRengering is not called for that case.
		if (!model.isRendering()) {
			return;
		}
		try {
			MapObject selectObject = getSelectedObject();
			if (selectObject != null && cursorContext.getStatus() == EditPanelCursorContext.MOVE_RESIZE_OBJECT) {
				ObjectRenderer renderer = selectObject.getRenderer();
		    		renderer.reshape(g, renderingContext);
				renderer.drawObject(g, renderingContext);
				drawAnnotation(g, selectObject);

			}
			MapObject singleSelectObject = getSingleSelectedObject();
			if (singleSelectObject != null && cursorContext.getStatus() == EditPanelCursorContext.MOVE_RESIZE_OBJECT) {
				ObjectRenderer renderer = singleSelectObject.getRenderer();
		    		renderer.reshape(g, renderingContext);
				renderer.drawObject(g, renderingContext);
				drawAnnotation(g, singleSelectObject);
			}
			paintHandle(g, selectObject);
		} finally {
			model.endRengering();
		}
	}

	/**
	 * 追加中のリレーションオブジェクトを表示する。
	 *
	 * @param g グラフィックス
	 */
	private void paintAppendingRelationObject(Graphics g) {
		model.beginRenderering();
		if (!model.isRendering()) {
			return;
		}
		try {
			// Draws the relation being created only in APPENDING_RELATION status, then its handles
			// whatever the status.
			MapObject appendingObject = cursorContext.getAppendingRelationObject();
			if (appendingObject != null && cursorContext.getStatus() == EditPanelCursorContext.APPENDING_RELATION) {
				ObjectRenderer renderer = appendingObject.getRenderer();
				renderer.reshape(g, renderingContext);
				renderer.drawObject(g, renderingContext);
				drawAnnotation(g, appendingObject);
			}
			paintHandle(g, appendingObject);
		} finally {
			model.endRengering();
		}
	}

	/**
	 * カーソルアノテーションを描画する。
	 *
	 * @param g グラフィックス
	 * @param object オブジェクト
	 */
	private void drawCursorAnnotation(Graphics g, MapObject object) {
		AnnotationRenderer annotationRenderers[] = model.getCursorAnnotationRenderers();
		for (int i = 0; i < annotationRenderers.length; i++) {
			annotationRenderers[i].drawAnnotation(g, object, renderingContext);
		}
	}

	/**
	 * オブジェクトのハンドルを表示する。
	 *
	 * @param g グラフィックス
	 * @param object 地図オブジェクト
	 */
	private void paintHandle(Graphics g, MapObject object) {
		if (object == null) {
			return;
		}

		ShapeRenderingContext shapeRenderingContext = renderingContext.getShapeRenderingContext();
		// For each object the iterator returns that belongs to this model, draws the child
		// handles, then the body handle, then the cursor annotations, so body handles and
		// annotations end up over the child handles.
		Iterator it = new FlatObjectListIterator(object, true, true);
		while (it.hasNext()) {
			MapObject elemObject = (MapObject)it.next();
			if (elemObject.getModel() == model) {
				Handle handle = elemObject.getHandle();
				for (Handle childHandle : handle.getChildHandles()) {
					MapObject parent = elemObject.getParent();
					// Objects without a parent show every child handle; objects nested in a parent
					// show only child handles marked always visible.
					if (parent == null ||
							(parent != null && childHandle.isConstantVisible())) {
						childHandle.drawHandle(g, shapeRenderingContext);
					}
				}
				handle.drawHandle(g, shapeRenderingContext);
				drawCursorAnnotation(g, elemObject);
			}
		}
	}

	/**
	 * マップモデルを描画する。
	 *
	 * @param g グラフィックス
	 */
	protected void paintComponent(Graphics g) {
		// Draws on a copy of g so the colour, composite and rendering hints set here do not reach
		// Swing. Each cursor status chooses what goes over the off-screen image; statuses not
		// listed draw nothing but the white fill.
		Graphics cg = g.create();
		cg.setColor(Color.WHITE);
		cg.fillRect(0, 0, getComponent().getWidth() - 1, getComponent().getHeight() - 1);
		RendererUtils.initGraphics((Graphics2D)cg, renderingContext);
		Point startPoint = cursorContext.getDragStartPoint();
		Point endPoint = cursorContext.getDragEndPoint();
		MapObject selectObject = getSelectedObject();
		int stateCursor = cursorContext.getStatus();
		switch (stateCursor) {
		case EditPanelCursorContext.NOP :
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			paintHandle(cg, selectObject);
			break;
		case EditPanelCursorContext.SELECT_AREA :
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			paintHandle(cg, selectObject);
			paintAreaCursor(cg, startPoint.x, startPoint.y, endPoint.x, endPoint.y);
			break;
		case EditPanelCursorContext.SELECT_OBJECT :
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			paintHandle(cg, selectObject);
			break;
		case EditPanelCursorContext.MOVE_RESIZE_OBJECT :
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			cg.setColor(Color.gray);
			paintHandle(cg, selectObject);
			break;
		case EditPanelCursorContext.READY_MOVE_AREA:
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			break;
		// The buffer moves with the drag: from (200, 100) to (150, 130) it is drawn at its offset
		// plus (-50, +30), and no handles are drawn while dragging.
		case EditPanelCursorContext.MOVE_AREA:
			paintScreen(cg,
					offImageOffsetX - (startPoint.x - endPoint.x),
					offImageOffsetY - (startPoint.y - endPoint.y));
			break;
		case EditPanelCursorContext.APPENDING_RELATION:
			paintScreen(cg, offImageOffsetX, offImageOffsetY);
			cg.setColor(Color.gray);
			paintAppendingRelationObject(cg);
			break;
		default:
			break;
		}
		// Scales the whole buffer into a box 120 pixels wide in the lower-right corner, keeping
		// the panel's aspect ratio (an 800x600 panel gives 120x90). The translucent blue rectangle
		// marks the part of the buffer that the panel shows, which covers the whole thumbnail when
		// the multipliers are 1.
		if (showThumbnailPanel) {
			int width = 120;
			Dimension size = getComponent().getSize();
			int height = width * size.height / size.width;
			int x = size.width - width - 1;
			int y = size.height - height - 1;
			cg.setColor(uiDefaults.getColor("Label.background"));
			cg.fillRect(x - 8, y - 8, width + 16, height + 16);
			cg.setColor(Color.gray);
			cg.drawRect(x - 8, y - 8, width + 16, height + 16);
			cg.drawImage(offImage, x, y, width, height, getComponent());
			cg.drawRect(x, y, width, height);
			cg.setColor(Color.blue);
			Composite oldComposite = ((Graphics2D)g).getComposite();
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
			((Graphics2D)cg).setComposite(ac);
			cg.fillRect(x + (width-width/offscreenWidth)/2,
					y + (height-height/offscreenHeight)/2,
					width/offscreenWidth,
					height/offscreenHeight);
			((Graphics2D)cg).setComposite(oldComposite);
			cg.drawRect(x + (width-width/offscreenWidth)/2,
					y + (height-height/offscreenHeight)/2,
					width/offscreenWidth,
					height/offscreenHeight);
		}
		cg.dispose();
	}

	/** 地図オブジェクトリストを返す。
	 * @return 地図オブジェクトリスト
	 */
	public List<MapObject> getObjectList() {
		return model.getObjectList();
	}

	/**
	 * インクリメンタルサーチを行う。
	 *
	 * @param searchWord 検索文字列
	 */
	public void incSearch(String searchWord) {
		MapObject object = model.incSearch(searchWord);
		if (object != null) {
			scrollToObjectInViewport(object);
			model.setSelectedObject(object);
		}
	}

	/** オブジェクトの左側で近い位置にある、一番近いオブジェクトを返す。
	 * @param baseObject 基準オブジェクト
	 */
	public MapObject getLeftNearObject(MapObject baseObject) {
		// getDistance1 is the distance in the search direction, positive only for objects lying to
		// the left of the base; getDistance2 is the offset across it. Positions are the top-left
		// corners of the text boxes.
		final MapPoint base = getTextBoxLocation(baseObject);
		return getNearObject(new ObjectDistance() {
			public long getDistance1(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.x - p.x;
			}
			public long getDistance2(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.y - p.y;
			}
		});
	}

	/** オブジェクトの右側で近い位置にある、一番近いオブジェクトを返す。
	 * @param baseObject 基準オブジェクト
	 */
	public MapObject getRightNearObject(MapObject baseObject) {
		final MapPoint base = getTextBoxLocation(baseObject);
		return getNearObject(new ObjectDistance() {
			public long getDistance1(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return p.x - base.x;
			}
			public long getDistance2(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.y - p.y;
			}
		});
	}

	/** オブジェクトの上側で近い位置にある、一番近いオブジェクトを返す。
	 * @param baseObject 基準オブジェクト
	 */
	public MapObject getUpNearObject(MapObject baseObject) {
		final MapPoint base = getTextBoxLocation(baseObject);
		return getNearObject(new ObjectDistance() {
			public long getDistance1(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.y - p.y;
			}
			public long getDistance2(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.x - p.x;
			}
		});
	}

	/** オブジェクトの下側で近い位置にある、一番近いオブジェクトを返す。
	 * @param baseObject 基準オブジェクト
	 */
	public MapObject getDownNearObject(MapObject baseObject) {
		final MapPoint base = getTextBoxLocation(baseObject);
		return getNearObject(new ObjectDistance() {
			public long getDistance1(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return p.y - base.y;
			}
			public long getDistance2(MapObject object) {
				MapPoint p = getTextBoxLocation(object);
				return base.x - p.x;
			}
		});
	}

	private MapRectangle getTextBoxBounds(MapObject object) {
		ObjectShape<?> shape = object.getShape();
		MapRectangle bounds;
		// For a relation the text box stands for the object, so direction moves go from label to
		// label; other shapes use their full bounds.
		if (shape instanceof RelationObjectShape) {
			bounds = new MapRectangle(((RelationObjectShape)shape).getTextBoxBounds());
		} else {
			bounds = new MapRectangle(shape.getBounds());
		}
		return bounds;
	}

	private MapPoint getTextBoxLocation(MapObject object) {
		MapRectangle bounds = getTextBoxBounds(object);
		return new MapPoint(bounds.x, bounds.y);
	}

	private interface ObjectDistance {

		/**
		 * オブジェクトとの距離1を返す。
		 * 一番近い距離が選択されるため、この値が0以下のものは無視される。
		 *
		 * @param object 距離を調べるオブジェクト
		 * @return 距離
		 */
		long getDistance1(MapObject object);

		/**
		 * オブジェクトとの距離2を返す。
		 * 距離1と合わせて距離の計算に使われる。
		 *
		 * @param object 距離を調べるオブジェクト
		 * @return 距離
		 */
		long getDistance2(MapObject object);
	}

	/**
	 * 距離構造体に従って最も近いオブジェクトを返す。
	 *
	 * @param objectDistance 距離構造体
	 * @return 最も近いオブジェクト
	 */
	private MapObject getNearObject(ObjectDistance objectDistance) {
		double minDistance = Double.MAX_VALUE;
		MapObject foundObject = null;
		Iterator<? extends MapObject> it = new FlatObjectListIterator(model.getObjectList());
		while (it.hasNext()) {
			MapObject object = it.next();
			if (isEditableObject(object)) {
				// The base object itself gets getDistance1 of 0 and is never chosen.
				long distance1 = objectDistance.getDistance1(object);
				long distance2 = objectDistance.getDistance2(object);
				// Squares are taken in double so that large long distances cannot overflow.
				double distance = (double)distance1 * distance1 + (double)distance2 * distance2;
				// A candidate must lie strictly in the search direction and more along it than
				// across, a 90-degree cone; the nearest of those by squared distance wins. Example
				// for the rightward search from (0, 0): an object at (100, 30) qualifies with
				// 10900, while one at (50, 80) does not because 80 is more than 50.
				if (distance1 > 0 && Math.abs(distance1) > Math.abs(distance2) && distance < minDistance) {
					minDistance = distance;
					foundObject = object;
				}
			}
		}
		return foundObject;
	}

	/** 指定したオブジェクトが見える位置に画面をスクロールする。
	 * @param targetObject オブジェクト
	 * @param screenPoint スクリーン座標 もしくは<code>null</code>
	 */
	public void scrollToObject(MapObject targetObject, Point screenPoint) {
		double scale = getScale();
		// Sets the offsets so the object's centre, in scaled units, lands on screenPoint, by
		// default the panel centre. Example: scale 2 and bounds (100, 50, 40, 20) give a scaled
		// centre of (240, 120); on an 800x600 panel the offset becomes (160, 180).
		MapRectangle bounds = new MapRectangle(targetObject.getBounds());
		int x = (int)(bounds.x * scale);
		int y = (int)(bounds.y * scale);
		int width = (int)(bounds.width * scale);
		int height = (int)(bounds.height * scale);
		int screenWidth = getComponent().getWidth();
		int screenHeight = getComponent().getHeight();
		if (screenPoint == null) {
			screenPoint = new Point(screenWidth/2, screenHeight/2);
		}
		setOffset(-(x+width/2) + screenPoint.x, -(y+height/2) + screenPoint.y);
	}

	/** 指定したオブジェクトが見える位置に画面をスクロールする。
	 * @param targetObject オブジェクト
	 */
	public void scrollToObject(MapObject targetObject) {
		scrollToObject(targetObject, null);
	}

	public void scrollToObjectInViewport(MapObject obj) {
		MapPoint leftTop = getViewConfiguration().toMapPoint(0, 0);
		MapPoint rightBottom = getViewConfiguration().toMapPoint(
				getComponent().getWidth() - 1, getComponent().getHeight() - 1);
		MapRectangle bounds = new MapRectangle(obj.getBounds());
		// Scrolls only when an edge of the object lies outside the view, with a 5-unit margin,
		// checking bottom, top, right and left in that order against the view computed once above.
		// The overshoot in map units times scale is the change in screen offset: bottom at 520,
		// view bottom at 500 and scale 2 lower offsetY by (520 - 500 + 5) x 2 = 50.
		double scale = model.getScale();
		// The view is converted from pixels 0 to width-1 and height-1, so the last visible pixel
		// row and column count as inside.
		if (rightBottom.y < (bounds.y + bounds.height)) {
			long offsetY = model.getOffsetY();
			offsetY -= (bounds.y + bounds.height - rightBottom.y + 5) * scale;
			setOffset(model.getOffsetX(), offsetY);
			model.setOffsetY(offsetY);
		}
		if (bounds.y < leftTop.y) {
			long offsetY = model.getOffsetY();
			offsetY += (leftTop.y - bounds.y + 5) * scale;
			setOffset(model.getOffsetX(), offsetY);
		}
		if (rightBottom.x < (bounds.x + bounds.width)) {
			long offsetX = model.getOffsetX();
			offsetX -= (bounds.x + bounds.width - rightBottom.x + 5) * scale;
			setOffset(offsetX, model.getOffsetY());
		}
		if (bounds.x < leftTop.x) {
			long offsetX = model.getOffsetX();
			offsetX += (leftTop.x - bounds.x + 5) * scale;
			setOffset(offsetX, model.getOffsetY());
		}
	}

	/** 指定した座標がビューポート内に存在するか判定する。
	 * @param bounds 座標
	 */
	public boolean isInViewport(MapRectangle bounds) {
		EditorViewConfiguration sc = getViewConfiguration();
		MapRectangle screenBounds = new MapRectangle(
				sc.toMapPoint(0, 0),
				sc.toMapPoint(getComponent().getWidth() - 1, getComponent().getHeight() - 1));
		// Rectangle overlap test that counts shared edges: the bounds are visible unless they lie
		// entirely left of, right of, above or below the visible map area.
		long left = bounds.x;
		long top = bounds.y;
		long right = bounds.getRight();
		long bottom = bounds.getBottom();

		long screenLeft = screenBounds.x;
		long screenTop = screenBounds.y;
		long screenRight = screenBounds.getRight();
		long screenBottom = screenBounds.getBottom();
		return !(screenRight < left || screenLeft > right ||
				screenBottom < top || screenTop > bottom);
	}

	/**
	 * マップを再構築する。
	 */
	public void refresh() {
		// The model is rebuilt first, so the redraw and the validation both see the rebuilt
		// objects.
		model.refresh();
		updateScreen();
		doValidation();
	}

	/**
	 * リレーションオブジェクトを生成する。
	 *
	 * @return リレーションオブジェクト
	 */
	public RelationObject createRelationObject() {
		return createRelationObject(null, null);
	}


	/**
	 * 指定した始点/終点のノードオブジェクトを持つリレーションオブジェクトを生成する。
	 *
	 * @param startObject 開始ノードオブジェクト
	 * @param endObject 終端ノードオブジェクト
	 * @return リレーションオブジェクト
	 */
	public RelationObject createRelationObject(NodeObject startObject, NodeObject endObject) {
		return model.createRelationObject(startObject, endObject);
	}

	/**
	 * ノードオブジェクトを生成する。
	 *
	 * @return ノードオブジェクト
	 */
	public NodeObject createNodeObject() {
		return createNodeObject(null);
	}


	/**
	 * 指定した位置にノードオブジェクトを生成する。
	 * この位置はスクリーン座標である。
	 *
	 * @return ノードオブジェクト
	 */
	public NodeObject createNodeObject(int screenX, int screenY) {
		return createNodeObject(new Point(screenX, screenY));
	}


	/**
	 * 指定した位置にノードオブジェクトを生成する。
	 * この位置はスクリーン座標である。
	 *
	 * @param point 座標
	 * @return ノードオブジェクト
	 */
	public NodeObject createNodeObject(Point point) {
		NodeObject object = model.createNodeObject();
		// With no point the node is centred in the visible area: the visible width in map units is
		// width/scale, minus the node width, halved, minus the offset in map units. Example:
		// 800-pixel panel, scale 2, offset 100 and node width 100 give (400 - 100)/2 - 50 = 100.
		// Both paths snap the location to the grid.
		if (point == null) {
			MapRectangle bounds = new MapRectangle(object.getBounds());
			MapPoint p = new MapPoint();
			p.x = (long)((getComponent().getWidth() / model.getScale() - bounds.width) / 2.0 - model.getOffsetX() / model.getScale());
			p.y = (long)((getComponent().getHeight() / model.getScale() - bounds.height) / 2.0 - model.getOffsetY() / model.getScale());
			model.getViewConfiguration().alignOnGrid(p);
			object.getShape().setLocation(p);
		} else {
			MapPoint p = model.getViewConfiguration().toMapPoint(point);
			model.getViewConfiguration().alignOnGrid(p);
			object.getShape().setLocation(p);
		}
		return object;
	}

	/**
	 * ノードオブジェクトを追加する。
	 *
	 * @param p 追加する位置
	 * @return ノードオブジェクト
	 */
	public NodeObject addNodeObject(Point p) {
		return addNodeObject(p, null);
	}

	public NodeObject addNodeObject(Point p, InputEvent triggerEvent) {
		// A pending inline text edit is applied first and its result ignored; the node is then
		// created at the screen point, added, and given a text-completion task.
		applyEdittingText();
		NodeObject obj = createNodeObject(p);
		obj = addObject(obj, triggerEvent);
		postTextEditCompletionTask(model, obj);
		return obj;
	}

	public void addChildNodeObject(NodeObject parentObject) {
		MapModel model = parentObject.getModel();
		if (model != this.model) {
			throw new IllegalStateException();
		}
		if (!applyEdittingText(false)) {
			return;
		}
		// Throws IllegalStateException for a parent from another model and stops when the pending
		// text edit cannot be applied. The child goes 80 units right of the parent's right edge,
		// level with its top, and a new relation links the two, all in one transaction on the
		// parent.
		EditorTransaction tx = EditorTransaction.begin(parentObject);
		try {
			MapRectangle bounds = new MapRectangle(parentObject.getShape().getBounds());
			NodeObject object = createNodeObject();
			// The location is not snapped to the grid here, unlike createNodeObject with a point.
			object.getShape().setLocation(new MapPoint(bounds.x + bounds.width + 80, bounds.y));
			NodeObject appendedObject = model.addObject(object);
			RelationObject robj = createRelationObject(parentObject, appendedObject);
			model.addObject(robj);
			autoResize(appendedObject);
			autoResize(robj);
			// Scrolling, selecting and queuing completion run later on the event queue, after this
			// method has ended the transaction.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrollToObjectInViewport(appendedObject);
					setSelectedObject(appendedObject);
					postTextEditCompletionTask(model, appendedObject);
				}
			});
		} finally {
			tx.endEdit();
		}
	}

	public void addSiblingNodeObject(NodeObject selectedObject) {
		MapModel model = selectedObject.getModel();
		if (model != this.model) {
			throw new IllegalStateException();
		}
		if (!applyEdittingText(false)) {
			return;
		}
		EditorTransaction tx = EditorTransaction.begin(selectedObject);
		try {
			MapRectangle bounds = new MapRectangle(selectedObject.getShape().getBounds());
			NodeObject object = createNodeObject();
			// The sibling goes under the selected node: the top is the node's bottom snapped to
			// the y grid, plus the larger of gridSize and 20, or plus 20 when the grid is off.
			// With grid 10 the gap is 20; with grid 50 it is 50.
			MapPoint point = new MapPoint(bounds.x, bounds.y + bounds.height);
			point.y = getModel().getViewConfiguration().alignOnYGrid(point.y);
			final int gridSize = getModel().getGridSize();
			if (gridSize > 1) {
				point.y += Math.max(gridSize, 20);
			} else {
				point.y += 20;
			}
			object.getShape().setLocation(point);
			NodeObject appendedObject = model.addObject(object);
			autoResize(appendedObject);
			NetworkNode prevNode = null;
			// The sibling is linked only when the selected node has incoming edges, and then only
			// to the first previous node; otherwise it is added unconnected.
			if (selectedObject.getNode().hasPreviousEdges()) {
				prevNode = selectedObject.getNode().getPreviousNodes().get(0);
				RelationObject robj = createRelationObject(prevNode.getNodeObject(), appendedObject);
				model.addObject(robj);
				autoResize(robj);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrollToObjectInViewport(appendedObject);
					setSelectedObject(appendedObject);
					postTextEditCompletionTask(model, appendedObject);
				}
			});
		} finally {
			tx.endEdit();
		}
	}

	protected void requestComplition(final MapEvent event) {
		// Nothing is queued while the model's default edit command executor is running; otherwise
		// one AppCompletionTask is posted per object in the event, each unwrapped to the inner map
		// object.
		if (model.getDefaultEditCommandExecutor().isExecuting()) {
			return;
		}
		for (PMapObject object : event.getObjects()) {
			completionQueue.post(new AppCompletionTask(completionQueue, model,
				PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class).getInnerObject(), event));
		}
	}

	/**
	 * 最後のアクションを元に戻す。
	 */
	public void undo() {
		// Inline text editing is cancelled, not applied, before undo and before redo.
		inlineEditor.cancelEditting();
		model.undo();
	}

	/**
	 * アンドゥをやり直す
	 */
	public void redo() {
		inlineEditor.cancelEditting();
		model.redo();
	}

	/** 編集可能な地図モデルか調べる。
	 * @return trueの場合は編集可能、falseの場合は編集不可
	 */
	public boolean isEditable() {
		// Both the panel's own flag and the model's flag must allow editing.
		return editable && model.isEditable();
	}

	/** 地図モデルを編集可能な状態に設定する。
	 *
	 * @param editable 編集可能状態
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** アンチエイリアスを行うか調べる。
	 * @return アンチエイリアスを行う場合はtrue
	 */
	public boolean isAntialiasingFlag() {
		return model.isAntialiasingFlag();
	}

	/** アンチエイリアスを行うか設定する。
	 * @param antialiasingFlag アンチエイリアスを行う場合はtrue
	 */
	public void setAntialiasingFlag(boolean antialiasingFlag) {
		model.setAntialiasingFlag(antialiasingFlag);
	}

	/** 拡大率インデックスを返す。
	 * @return 拡大率インデックス
	 */
	public int getScaleIndex() {
		double scale = model.getScale();
		return scaleList.toScaleIndex(scale);
	}

	/** 拡大率を、リストの次段階に変更する。
	 */
	public void scaleUp() {
		scaleUp(null);
	}

	/**
	 * 拡大率を、リストの次段階に変更する。
	 *
	 * @param point 拡大/縮小の基準座標
	 */
	public void scaleUp(Point point) {
		// Steps one entry past the index from toFloorScaleIndex and clamps at the last entry, so
		// the largest scale stays put instead of failing.
		int index = scaleList.toFloorScaleIndex(model.getScale());
		index++;
		if (index >= scaleList.getLength()) {
			index = scaleList.getLength()-1;
		}
		setScale(scaleList.toScale(index), point);
	}

	/** 拡大率を、リストの前段階に変更する。
	 */
	public void scaleDown() {
		scaleDown(null);
	}

	/**
	 * 拡大率を、リストの前段階に変更する。
	 *
	 * @param point 拡大/縮小の基準座標
	 */
	public void scaleDown(Point point) {
		// Steps one entry before the index from toCeilScaleIndex and clamps at 0, so the smallest
		// scale stays put.
		int index = scaleList.toCeilScaleIndex(model.getScale());
		if (--index < 0) {
			index = 0;
		}
		setScale(scaleList.toScale(index), point);
	}

	/** 拡大率インデックスを設定する。
	 * @param index インデックス
	 */
	public void setScale(int index) {
		setScale(index, null);
	}

	/** 拡大率インデックスを設定する。
	 * @param index インデックス
	 * @param point 拡大/縮小の基準座標
	 */
	public void setScale(int index, Point point) {
		// Returns at once when the index is already the current scale's index, so no offset is
		// recomputed.
		if (index == scaleList.indexOf(model.getScale())) {
			return;
		}
		setScale(scaleList.toScale(index), point);
	}

	/**
	 * 拡大率を設定する。
	 *
	 * @param newScale 拡大率
	 * @param point 拡大/縮小の基準座標
	 */
	public void setScale(double newScale, Point point) {
		if (newScale == model.getScale()) {
			return;
		}

		inlineEditor.cancelEditting();
		if (point == null) {
			int width = getComponent().getWidth();
			int height = getComponent().getHeight();
			point = new Point(width/2, height/2);
		}

		// Keeps the map point under point fixed on screen: it is found with the old scale, then
		// the offset is chosen so the new scale maps it back to the same pixel. Example: point
		// (400, 300), offset (0, 0), scale 1 to 2 gives map point (400, 300) and a new offset of
		// (400 - 800, 300 - 600) = (-400, -300).
		double scale = model.getScale();
		// 基準座標の計算
		double x = (point.x - model.getOffsetX()) / scale;
		double y = (point.y - model.getOffsetY()) / scale;

		model.setScale(newScale);
		// オフセットの計算
		model.setOffsetX((long)(point.x - newScale * x));
		model.setOffsetY((long)(point.y - newScale * y));

		// フレームの拡大率表示を更新
		int index = scaleList.indexOf(newScale);
		// The frame's scale selector is updated only when the new scale is one of the list
		// entries; other scales leave it as it was.
		if (index >= 0) {
			getEditPanelFrame().setScale(index);
		}

	}

	/**
	 * グリッドサイズを変更する。
	 *
	 * @param index インデックス
	 */
	public void setGridIndex(int index) {
		// Changes the model only when the index differs, so selecting the current grid size fires
		// no property change or repaint.
		if (getGridIndex() != index) {
			model.setGridSize(gridSizeList.toGridSize(index));
		}
	}

	/**
	 * グリッドインデックスを返す。
	 *
	 * @return グリッドインデックス
	 */
	public int getGridIndex() {
		return gridSizeList.toIndex(model.getGridSize());
	}

	/** 現在のグリッドサイズを返す。
	 * @return グリッドサイズ
	 */
	public int getGridSize() {
		return model.getGridSize();
	}

	/** グリッドを表示する。
	 * @param show グリッドを表示する場合はtrue
	 */
	public void setGridVisible(boolean show) {
		if (model.isGridVisible() != show) {
			model.setGridVisible(show);
		}
	}

	/**
	 * グリッドの表示状況を返す。
	 *
	 * @return true:表示 false:非表示
	 */
	public boolean isGridVisible() {
		return model.isGridVisible();
	}

	/**
	 * 拡大率を返す。
	 *
	 * @return 拡大率
	 */
	public double getScale() {
		return model.getScale();
	}

	/** 編集パネルフレームを返す。
	 * @return 編集パネルフレーム
	 */
	public EditPanelFrame getEditPanelFrame() {
		return parent;
	}


	/**
	 * ペースト後の外部ファイルへのパス変更確認画面を表示する。
	 *
	 * @param comp 親コンポーネント
	 * @return true:パスを修正する false:修正しない
	 */
	public boolean showChangeExternalPathDialogWithPaste(Component comp) {
		// Returns true only for the YES button; closing the dialog counts as no.
		int result = JOptionPane.showConfirmDialog(comp,
				"張り付けるデータには外部ファイル（画像ファイルなど）への参照が含まれています。\n"+
				"外部ファイルへのパスを修正しますか？",
				"確認",
				JOptionPane.YES_NO_OPTION);
		return result == JOptionPane.YES_OPTION;
	}

	/**
	 * サムネールパネルを表示するかを返す。
	 */
	public boolean isShowThumbnailPanel() {
		return showThumbnailPanel;
	}

	/**
	 * サムネールパネルを表示するかを設定する。
	 */
	public void setShowThumbnailPanel(boolean showThumbnailPanel) {
		this.showThumbnailPanel = showThumbnailPanel;
	}

	/** 指定の名前を持つ地図オブジェクトを返す。
	 * @param name 名前
	 * @return 指定の名前を持つ地図オブジェクト
	 */
	public MapObject getObject(String name) {
		return model.getObject(name);
	}

	/** 指定の名前を持つ地図オブジェクトリストを返す。
	 * @param name 名前
	 * @return 指定の名前を持つ地図オブジェクトリスト
	 */
	public List<MapObject> getObjectListByName(String name) {
		return model.getObjectListByName(name);
	}

	public void addPaletteShape(MapObject object) {
		if (object == null) {
			return;
		}
		// Only nodes and relations are accepted. The shape from createStyleSampleShape goes into
		// the node or relation style palette, inside a transaction on the model.
		if (!(object instanceof NodeObject || object instanceof RelationObject)) {
			return;
		}
		ObjectShape<?> shape = object.getShape();
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			if (object instanceof NodeObject) {
				model.getNodeStylePaletteModel().addObjectShape(
						ObjectShapePaletteUtils.createStyleSampleShape(shape));
			} else if (object instanceof RelationObject) {
				model.getRelationStylePaletteModel().addObjectShape(
						ObjectShapePaletteUtils.createStyleSampleShape(shape));
			}
		} finally {
			tx.endEdit();
		}
	}

	/** 指定のパレット (パレット・グループ) にオブジェクトのスタイルを追加する。 */
	public void addPaletteShape(ObjectShapePaletteEditModel paletteModel, MapObject object) {
		if (object != null && (object instanceof NodeObject || object instanceof RelationObject)) {
			ObjectShape<?> shape = object.getShape();
			EditorTransaction tx = EditorTransaction.begin(model);
			try {
				paletteModel.addObjectShape(ObjectShapePaletteUtils.createStyleSampleShape(shape));
			} finally {
				tx.endEdit();
			}
		}
	}

	/** オブジェクトにスタイルシートのスタイルを適用する。
	 * @param paletteShape スタイル
	 * @param objectList オブジェクトリスト
	 */
	public void applyPaletteStyle(ObjectShape<?> paletteShape, List<? extends MapObject> objectList) {
		applyPaletteStyle(paletteShape, objectList, true);
	}

	/** オブジェクトにスタイルシートのスタイルを適用する。
	 * @param paletteShape スタイル
	 * @param objectList オブジェクトリスト
	 */
	public void applyPaletteStyle(ObjectShape<?> paletteShape, List<? extends MapObject> objectList, final boolean changeShapeType) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			Iterator<? extends MapObject> it = new FlatObjectListIterator(objectList);
			while (it.hasNext()) {
				MapObject object = it.next();
				// Needs an exact class match, so objects of a subclass of the supported type are
				// skipped, unlike applyPrototypeShape, which uses isAssignableFrom. With
				// changeShapeType the object first takes the palette's shape type and then all its
				// properties; otherwise RectangleShape for nodes or AbstractRelationShape for
				// relations is passed to copyObjectProperties and the shape type stays.
				if (paletteShape.getObjectShapeType().getSupportObjectType() == object.getClass()) {
					if (changeShapeType) {
						MapObjectUtils.changeObjectShape(paletteShape.getObjectShapeType(), object);
						ObjectInfoUtils.copyObjectProperties(paletteShape, object.getShape(), true);
					} else {
						if (object instanceof NodeObject) {
							ObjectInfoUtils.copyObjectProperties(paletteShape, object.getShape(), RectangleShape.class, true);
						} else if (object instanceof RelationObject) {
							ObjectInfoUtils.copyObjectProperties(paletteShape, object.getShape(), AbstractRelationShape.class, true);
						}
					}
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	/** テンプレートを追加する。
	 * @param objectList テンプレートを構成するオブジェクトリスト
	 */
	public void addTemplatePaletteShape(List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			// Works on the list returned by MapObjectUtils.copy rather than the map's own objects;
			// a single object stores its shape directly, several are put in a new group whose
			// shape is stored.
			objectList = MapObjectUtils.copy(objectList);
			if (objectList.size() == 1) {
				MapObject<?> object = objectList.get(0);
				model.getTemplatePaletteModel().addObjectShape(object.getShape());
			} else {
				GroupObject groupObject = model.getDataModel().createGroupObject();
				Iterator<MapObject> it = objectList.iterator();
				while (it.hasNext()) {
					MapObject<?> object = it.next();
					groupObject.addObject(object);
				}
				model.getTemplatePaletteModel().addObjectShape(groupObject.getShape());
			}
		} finally {
			tx.endEdit();
		}
	}

	/** オブジェクトにプロトタイプ形状を適用する。
	 * @param prototypeShape プロトタイプ形状
	 * @param objectList オブジェクトリスト
	 */
	public void applyPrototypeShape(ObjectShape<?> prototypeShape, List<? extends MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		ObjectShapeType<?> type = prototypeShape.getObjectShapeType();
		try {
			for (MapObject object : new ObjectListFlattener(objectList)) {
				// Only objects whose class is the supported type or a subtype of it get the
				// prototype's shape type and properties; others in the flattened list are left as
				// they are.
				if (type.getSupportObjectType().isAssignableFrom(object.getClass())) {
					MapObjectUtils.changeObjectShape(type, object);
					type.copyPrototypeProperties(prototypeShape, object.getShape());
				}
			}
		} finally {
			tx.endEdit();
		}
	}

	public ObjectShape<NodeObject> getDefaultNodePaletteShape() {
		ObjectShape<NodeObject> shape = model.getNodeStylePaletteModel().getPalette().getSelectedNodeShape();
		// With no selected palette shape, a new node from the data model gets a fresh shape of the
		// roundrect type; the relation method below does the same with polyline.
		if (shape == null) {
			// 初期設定
			NodeObject object = model.getDataModel().createNodeObject();
			ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
			ObjectShapeType<NodeObject> shapeType = shapeTypeTable.getShapeTypeByName(NodeObject.class, "roundrect");
			shape = shapeType.newObjectShape(object);
			object.setShape(shape);
		}
		return shape;
	}

	public ObjectShape<RelationObject> getDefaultRelationPaletteShape() {
		ObjectShape<RelationObject> shape = model.getRelationStylePaletteModel().getPalette().getSelectedRelationShape();
		if (shape == null) {
			// 初期設定
			RelationObject object = model.getDataModel().createRelationObject();
			ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
			ObjectShapeType<RelationObject> shapeType = shapeTypeTable.getShapeTypeByName(RelationObject.class, "polyline");
			shape = shapeType.newObjectShape(object);
			object.setShape(shape);
		}
		return shape;
	}

	public Font getDefaultFont() {
		return getEditPanelFrame().getDefaultFont();
	}

	public HorizontalAlign getDefaultHorizontalAlign() {
		return getEditPanelFrame().getDefaultHorizontalAlign();
	}

	public VerticalAlign getDefaultVerticalAlign() {
		return getEditPanelFrame().getDefaultVerticalAlign();
	}
}
