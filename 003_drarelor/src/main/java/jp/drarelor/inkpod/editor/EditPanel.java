/*
 * Provides a map editing view: a Swing panel that shows a MapModel and turns mouse, drag-and-drop
 * and menu actions into model edits. setModel detaches listeners and the editor from the previous
 * model and attaches them to the new one; the constructor calls it, so a model is present from
 * then on. Most edits run between EditorTransaction.begin and endEdit, often with ObjectEditorUtil
 * or AutoReshaper to resize shapes afterwards. Drawing is two-stage: requestUpdateScreen marks the
 * shared screenDirty flag and posts a repaint, and paintComponent redraws the offscreen image only
 * when that flag is set. It then copies the image to the screen and draws handles, the
 * area-selection rectangle or the object being appended on top. Automatic layout collects root
 * nodes from edit events and runs between beginAutoLayout and endAutoLayout, so the edits it makes
 * are not laid out again.
 */
package jp.drarelor.inkpod.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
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
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.FieldPosition;
import java.text.MessageFormat;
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
import jp.drarelor.inkpod.editor.datatransfer.MapObjectTransferData;
import jp.drarelor.inkpod.editor.datatransfer.ObjectTextTransferData;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationDialog;
import jp.drarelor.inkpod.editor.layout.LayoutResult;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutUtils;
import jp.drarelor.inkpod.editor.layout.impl.ObjectLayoutContextImpl;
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
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteUtils;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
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
import jp.drarelor.inkpod.pi.model.impl.PMapObjectImpl;
import jp.drarelor.inkpod.pi.model.impl.ValidationRequestImpl;
import jp.drarelor.inkpod.pi.model.impl.ValidationResultImpl;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.PAbstractNodeShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.PluginExecContext;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilter;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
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
 * Owns the Swing component rather than extending it; callers reach the JPanel through
 * getComponent, and every listener below reads the current model field, so each one follows a
 * model switch.
 */
public class EditPanel {
    
    /**
     * Read once at construction and used only to colour the background of the thumbnail frame with
     * "Label.background".
     */
    private UIDefaults uiDefaults = UIManager.getDefaults();

    /**
     * 描画関連の定数
     */
    private static final int DEFAULT_OFFSCREEN_WIDTH = 1;
    /**
     * Multipliers of the component size for the offscreen image; with 1 the image matches the
     * component exactly and both drawing offsets compute to 0.
     */
    private static final int DEFAULT_OFFSCREEN_HEIGHT = 1;

    // ------------------------------------------------------------------
    // メッセージカテゴリーの定数定義
    // ------------------------------------------------------------------
    /**
     * バリデーションエラーメッセージのカテゴリ指定定数
     */
    private static final String REPORT_VALIDATION_ERROR_TYPE = "validation-error";
    
    /**
     * Values of areaSelectionMode, chosen from the "areaSelectionMode" setting: "intersects" gives
     * INTERSECTS_AREA_SELECTION and any other value, null included, gives CONTAINS_AREA_SELECTION.
     */
    public static final int CONTAINS_AREA_SELECTION = 0;
    public static final int INTERSECTS_AREA_SELECTION = 1;
    
    // ------------------------------------------------------------------
    // インスタンス変数の定義
    // ------------------------------------------------------------------
    /**
     * 親フレームへの参照
     */
    private EditPanelFrame parent;

    /**
     *　モデルへの参照
     */
    private MapModel model;
    
    /**
     * 　編集可能フラグ
     */
    private boolean editable = true;
    
    /**
     *　レンダラーへの参照
     */
    private MapRenderer renderer;
    
    /**
     * スケールのリスト
     */
    private ScaleList scaleList = new ScaleList();

    /**
     * グリットサイズのリスト
     */
    private GridSizeList gridSizeList = new GridSizeList();
    
    /**
     * オフスクリーンバッファ
     */
    private Image offImage;
    /**
     * The image is component width times offscreenWidth wide and is drawn at X offset
     * -(width*(m-1))/2; for example a 400-pixel component with m = 3 gives a 1200-wide image drawn
     * at -400, which centres the visible part.
     */
    private int offscreenWidth = DEFAULT_OFFSCREEN_WIDTH;
    private int offscreenHeight = DEFAULT_OFFSCREEN_HEIGHT;

    /**
     * One-element array that serves both as the "offscreen image is stale" flag and as the lock
     * guarding it. Posting a screen update and recreating the buffer set it; drawScreen clears it.
     */
    private boolean[] screenDirty = new boolean[]{true};
    /**
     * Logical size of the offscreen image in component pixels; the image really allocated is this
     * size times contentScaleFactor.
     */
    private Rectangle imageSize;
    
    /**
     * Default icon for validation rows added to the report table when a validator gives none.
     */
    private Icon errorIcon;

    /**
     * When true, paintComponent draws a reduced copy of the offscreen image in the bottom right
     * corner.
     */
    private boolean showThumbnailPanel = false; 

    /**
     *　オフスクリーンバッファオフセット
     */
    private int offImageOffsetX;
    /**
     * Component position where the offscreen image's origin is drawn; both are negative when the
     * image is larger than the component and 0 when the multipliers are 1.
     */
    private int offImageOffsetY;
    
    /**
     * RenderingContext向けのイメージ更新時間
     */
    private long lastImageUpdateTime = -1;
    
    /**
     * 領域選択モード
     */
    private int areaSelectionMode = CONTAINS_AREA_SELECTION;

    /**
     * インラインエディタ
     */
    private ObjectInlineEditor inlineEditor;
    
    /**
     * レイアウト要求が出ているノード
     */
    private Set<NodeObject> layoutNodeSet = new HashSet<NodeObject>();
    /**
     * 要求前の位置
     */
    private Map<NodeObject, Rectangle2D> layoutOldBoundsMap = new HashMap<NodeObject, Rectangle2D>();
    
    /**
     * リスナーリスト
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Shared with the mouse listener made in the constructor; holds the current mode (select, area
     * select, move, append) and the drag start and end points that painting reads.
     */
    private EditPanelCursorContext cursorContext = new EditPanelCursorContext(this);
    
    /**
     * Display scale factor found by detectRetinaDisplay; the offscreen image is allocated at this
     * multiple and copied back at its inverse, so drawing code keeps working in logical pixels.
     */
    private float contentScaleFactor = 1.0f;
    
    // ------------------------------------------------------------------
    // リスナー
    // ------------------------------------------------------------------
    private PropertyChangeListener editFlagChangeListener = new PropertyChangeListener() {
        // Changes to the model's "modified" flag affect the window title and which actions are
        // enabled.
        public void propertyChange(PropertyChangeEvent evt) {
            parent.updateTitle();
            parent.requestUpdateActionStatus();
        }
    };
    
    private PropertyChangeListener gridVisibleChangeListener = new PropertyChangeListener() {
        // Showing or hiding the grid changes the offscreen image, so a redraw is posted as well as
        // an action-state refresh.
        public void propertyChange(PropertyChangeEvent evt) {
            requestUpdateScreen();
            parent.requestUpdateActionStatus();
        }
    };
    
    private PropertyChangeListener titleChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // The title depends on the model's title property.
            parent.updateTitle();
        }
    };

    /**
     * Re-runs automatic layout when the model changes. Every handler returns at once while the
     * model reports isAutoLayouting, because the layout run itself moves objects and would
     * otherwise retrigger itself.
     */
    private final MapEditListener autoLayoutListener = new MapEditAdapter() {
        public void objectAdded(MapEditEvent event) {
            if (model.isAutoLayouting()) {
                return;
            }
            // New objects are laid out at once from the auto-layout roots reachable from them.
            List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
            doAutoLayout(layoutRootNodeList);
        }

        // Roots are found in preObjectRemoved, while the removed objects are still in the model,
        // and kept here for objectRemoved. The value persists until the next removal overwrites
        // it.
        private List<NetworkNode> layoutRootNodeList = null;
        public void preObjectRemoved(MapEditEvent event) {
            layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
        }
        public void objectRemoved(MapEditEvent event) {
            if (model.isAutoLayouting()) {
                return;
            }
            // doAutoLayout returns without work when the saved list is null.
            doAutoLayout(layoutRootNodeList);
        }

        public void objectPropertyChanged(MapEditEvent event) {
            if (model.isAutoLayouting()) {
                return;
            }
            // Only events that carry a property change can be classified by name; other events are
            // ignored.
            PropertyChangeEvent propertyChangeEvent = event.getPropertyChangeEvent();
            if (propertyChangeEvent == null) {
                return;
            }
            String name = propertyChangeEvent.getPropertyName();
            // Reconnecting either end of a relation can change the network, so the roots touching
            // the changed objects are laid out again.
            if ("startObject".equals(name)) {
                List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
                doAutoLayout(layoutRootNodeList);
                
            } else if ("endObject".equals(name)) {
                List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
                doAutoLayout(layoutRootNodeList);
                
            } else if ("autoLayout".equals(name) || "layoutConfiguration".equals(name)) {
                // Turning auto layout on or changing its configuration lays out each affected node
                // separately, but only when the flag is on and a configuration exists; nodes
                // without one are skipped.
                for (MapObject obj : event.getObjectList()) {
                    if (obj instanceof NodeObject) {
                        NodeObject nodeObject = (NodeObject) obj;
                        if (nodeObject.isAutoLayout() && nodeObject.getLayoutConfiguration() != null) {
                            List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(Collections.singletonList((MapObject) obj));
                            doAutoLayout(layoutRootNodeList);
                        }
                    }
                }
            }
        }
        public void shapePropertyChanged(MapEditEvent event) {
            if (model.isAutoLayouting()) {
                return;
            }
            PropertyChangeEvent propertyChangeEvent = event.getPropertyChangeEvent();
            if (propertyChangeEvent == null) {
                return;
            }
            // Bounds changes made while the default edit command executor is running are not
            // queued. For other bounds changes the roots go into layoutNodeSet and each moved
            // node's previous bounds into layoutOldBoundsMap, so a node changed twice keeps the
            // later old value. The layout itself is deferred to a later event on the Swing event
            // thread, so several changes posted together share one run.
            if ("bounds".equals(propertyChangeEvent.getPropertyName()) && !model.getDefaultEditCommandExecutor().isExecuting()) {
                List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(event.getObjectList());
                if (layoutRootNodeList != null && !layoutRootNodeList.isEmpty()) {
                    for (NetworkNode node : layoutRootNodeList) {
                        layoutNodeSet.add(node.getNodeObject());
                    }
                    for (MapObject object : event.getObjectList()) {
                        if (object instanceof NodeObject) {
                            layoutOldBoundsMap.put((NodeObject) object, (Rectangle2D) propertyChangeEvent.getOldValue());
                        }
                    }
                }
                // Scheduled even when no roots were found; doAutoLayout() then returns at once
                // because layoutNodeSet is empty.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        doAutoLayout();
                    }
                });
            }
            // The status bar shows the geometry of the single selected object, but not while a
            // plugin is running or one of its methods is being invoked.
            PluginExecContext pluginExecContext = PluginExecContext.getInstance();
            if (!pluginExecContext.isRunning() && !pluginExecContext.isPluginMethodInvoked()) {
                updateObjectInfoMessage(model.getSingleSelectedObject());
            }
        }
    };

    /**
     * Rendering context handed to renderers and shapes. Each getter reads the current model on
     * every call, so it follows setModel without being rebuilt.
     */
    private final RenderingContext renderingContext = new RenderingContext() {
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
        public ObjectRendererFilterFactory[] getRendererFilterFactories() {
            return model.getRendererFilterFactories();
        }
        public AnnotationRenderer[] getAnnotationRenderers() {
            return model.getAnnotationRenderers();
        }
        public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {
            // Callbacks from images of other models are dropped by comparing the unwrapped model
            // with this panel's model.
            MapModel m = (MapModel) PublicInterfaceUtils.unwrap(model, MapModel.class);
            if (m != EditPanel.this.model) {
                // 無関係なモデル
                return;
            }
            // Image updates outside the visible map area need no repaint.
            if (!isInViewport(bounds)) {
                // 表示範囲外で更新された
                return;
            }
            // A finished, failed or new-frame image gets a 0 ms throttle, a partial load a 200 ms
            // throttle, and other flags no repaint (rate stays -1). For example, SOMEBITS at t =
            // 1000 after a post at t = 900 is skipped because 100 is not above 200, while t = 1150
            // posts. With rate 0 a second callback in the same millisecond is skipped too.
            int rate = -1;
            if ((infoflags & (ImageObserver.ERROR | ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
                rate = 0;
            } else if ((infoflags & (ImageObserver.SOMEBITS | ImageObserver.HEIGHT | ImageObserver.WIDTH)) != 0) {
                rate = 200;
            }
            if (rate >= 0) {
                long time = System.currentTimeMillis();
                // Locks this context object, the same monitor paintComponent holds when it resets
                // lastImageUpdateTime to -1. As a result, the first image callback after each
                // paint always posts.
                synchronized (this) {
                    if (lastImageUpdateTime < 0 || (time - lastImageUpdateTime) > rate) {
                        updateScreenEventTask.post();
                        lastImageUpdateTime = time;
                    }
                }
            }
        }
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    };

    /**
     * Passes drops and drag entries on the component to the registered DropTargetEventListener
     * instances through the fire methods.
     */
    private DropTargetListener dropTargetListener = new DropTargetAdapter() {
        /**
         * ドロップされた
         */
        public void drop(DropTargetDropEvent dtde) {
            fireDropTargetDropEvent(dtde);
        }
        /**
         * ドラッグ開始が検出された
         */
        public void dragEnter(DropTargetDragEvent dtde) {
            fireDropTargetDragEvent(dtde);
        }
    };

    private DragSource dragSource = new DragSource();
    /**
     * Created in the constructor for copy-or-move gestures; the listener from
     * createDragGestureListener starts a drag only while dndStarted is true.
     */
    private DragGestureRecognizer recognizer = null;
    private boolean dndStarted = false;
    
    /**
     * Consulted from the last added handler to the first, so a handler added later overrides
     * earlier ones; the first non-null answer wins.
     */
    private List<ToolTipHandler> toolTipHandlerList = new ArrayList<ToolTipHandler>();
    /**
     * Default tooltip showing type, name and tag of the top non-group object under the mouse,
     * placed just above that object's top-left corner.
     */
    private ToolTipHandler typeToolTipHandler = new ToolTipHandler() {
        private JToolTip toolTip;
        
        public Point getToolTipLocation(MouseEvent event) {
            MapObject object = mousePointToSingleObject(event);
            if (object == null) {
                return null;
            }
            String type = object.getType();
            String name = object.getName();
            String tag = object.getTag();
            // Returning null lets the next handler, or the component's own tooltip, answer when
            // the object has nothing to show.
            if (type == null && (name == null || name.isEmpty()) && (tag == null || tag.isEmpty())) {
                return null;
            }
            // The JToolTip is made once and reused; its text is refreshed here so getPreferredSize
            // below measures the current content.
            if (toolTip == null) {
                createToolTip();
            }
            toolTip.setTipText(getToolTipText(event));
            Rectangle2D bounds;
            // Relations are anchored at their text box, because the bounds of a line can be far
            // from its label.
            if (object instanceof RelationObject) {
                RelationObjectShape shape = (RelationObjectShape) object.getShape();
                bounds = shape.getTextBoxBounds();
            } else {
                bounds = object.getBounds();
            }
            MapPoint p = new MapPoint(bounds.getX(), bounds.getY());
            Point sp = model.getViewConfiguration().toScreenPoint(p);
            // Moves the tooltip up by its own height so it sits above the object, then clamps to
            // the component edge. For example, an object top at screen y 10 with a 24-pixel
            // tooltip gives -14, which is clamped to 0.
            sp.y -= toolTip.getPreferredSize().height;
            sp.x = Math.max(sp.x, 0);
            sp.y = Math.max(sp.y, 0);
            return sp;
        }
        
        public String getToolTipText(MouseEvent event) {
            MapObject object = mousePointToSingleObject(event);
            if (object == null) {
                return null;
            }
            // Builds HTML where whichever part comes first adds the "<html>" prefix and each later
            // part is preceded by "<br>". For example, type null, name "A" and tag "t" give
            // "<html><b>名前:</b>A<br><b>タグ:</b>t".
            StringBuilder buf = new StringBuilder();
            String type = object.getType();
            String name = object.getName();
            String tag = object.getTag();
            if (type != null) {
                buf.append("<html><b>型:</b>").append(type);
            }
            if (name != null && !name.isEmpty()) {
                if (buf.length() > 0) {
                    buf.append("<br>");
                } else {
                    buf.append("<html>");
                }
                buf.append("<b>名前:</b>").append(name);
            }
            if (tag != null && !tag.isEmpty()) {
                if (buf.length() > 0) {
                    buf.append("<br>");
                } else {
                    buf.append("<html>");
                }
                buf.append("<b>タグ:</b>").append(tag);
            }
            if (buf.length() == 0) {
                return null;
            }
            return buf.toString();
        }
        
        public JToolTip createToolTip() {
            if (toolTip == null) {
                toolTip = new JToolTip();
            }
            return toolTip;
        }
    };

    /**
     * Registered for both "historyCountLimit" and "historySizeLimit"; a change to either re-reads
     * "historyCountLimit" and applies it to the model.
     */
    private PropertyChangeListener historyLimitChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            InkpodSettings settings = getEditPanelFrame().getSettings();
            model.setHistoryCountLimit(settings.getIntValue("historyCountLimit")); 
        }
    };

    /**
     * Re-reads the setting so area selection follows changes made while the panel is open.
     */
    private PropertyChangeListener areaSelectionModeChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateAreaSelectionMode();
        }
    };
    
    /** 
     * エディタ実装 
     */
    private final MapEditor mapEditor = new MapEditorImpl();

    /**
     * Installed on a model when setModel replaces it. Text editing, validation and screen updates
     * requested by the detached model do nothing, while defaults, graphics and the rendering
     * context still answer.
     */
    private final MapEditor backgroundMapEditor = new MapEditorImpl() {
        public void editText(MapObject object) {}
        public void doValidation() {}
        public void updateScreen() {}
        public void requestValidation() {}
        public void requestUpdateScreen() {}
    };

    /**
     * Adapter through which the model reaches panel services. The request methods post event tasks
     * to run later, while doValidation and updateScreen run at once.
     */
    private class MapEditorImpl implements MapEditor {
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
         * Prefers the offscreen image's graphics for text measuring. It falls back to the
         * component's graphics, which Swing returns as null while the component is not
         * displayable. The caller must dispose the result; autoResize checks for null.
         */
        public Graphics2D getGraphics2D() {
            if (offImage != null) {
                return (Graphics2D) offImage.getGraphics();
            } else {
                return (Graphics2D) getComponent().getGraphics();
            }
        }
        public RenderingContext getRenderingContext() {
            return renderingContext;
        }
        public ShapeRenderingContext getShapeRenderingContext() {
            return renderingContext.getShapeRenderingContext();
        }
    }

    /**
     * Refreshes the screen, the actions and the status message on selection change, but not while
     * a plugin runs or one of its methods is invoked.
     */
    private final ObjectSelectionListener selectionListener = new ObjectSelectionListener() {
        public void selectionChanged(ObjectSelectionEvent event) {
            PluginExecContext execContext = PluginExecContext.getInstance();
            if (execContext.isRunning() || execContext.isPluginMethodInvoked()) {
                return;
            }
            requestUpdateScreen();
            getEditPanelFrame().requestUpdateActionStatus();
            updateObjectInfoMessage(model.getSingleSelectedObject());
        }
    };
    
    private final PropertyChangeListener repaintPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            requestUpdateScreen();
        }
    };

    /**
     * post sets the dirty flag under its lock before scheduling, so the repaint in doTask makes
     * paintComponent redraw the offscreen image rather than reuse it.
     */
    private final UpdateEventTask updateScreenEventTask = new UpdateEventTask() {
        public void post() {
            synchronized (screenDirty) {
                screenDirty[0] = true;
            }
            super.post();
        }
        public void doTask() {
            getComponent().repaint();
        }
    };

    private final UpdateEventTask updateLocationLabelEventTask = new UpdateEventTask() {
        public void doTask() {
            getEditPanelFrame().updateLocationLabel();
        }
    };

    /**
     * Validation requests are dropped while a plugin runs or one of its methods is invoked.
     */
    private final UpdateEventTask validationEventTask = new UpdateEventTask() {
        public void post() {
            PluginExecContext pluginExecContext = PluginExecContext.getInstance();
            if (pluginExecContext.isRunning() || pluginExecContext.isPluginMethodInvoked()) {
                return;
            }
            super.post();
        }

        public void doTask() {
            doValidation();
        }
    };

    /**
     * Completion tasks posted from public-interface map events and text edits; reset when the
     * model changes.
     */
    private CompletionQueue completionQueue = new CompletionQueue();
    /**
     * Each listed public-interface event is passed to requestComplition, which filters out plugin
     * and command-executor activity.
     */
    private final MapListener completionMapListener = new MapAdapter() {
        public void objectAppended(MapEvent event) {
            requestComplition(event);
        }
        public void objectPropertyChanged(MapEvent event) {
            requestComplition(event);
        }
        public void shapePropertyChanged(MapEvent event) {
            requestComplition(event);
        }
        public void objectDuplicated(MapEvent event) {
            requestComplition(event);
        }
        public void objectPasted(MapEvent event) {
            requestComplition(event);
        }
    };

    /**
     * Created in the constructor because it needs the event tasks, which field initialisers have
     * set up before the constructor body runs.
     */
    private MapUpdateListener mapUpdateListener;

    /**
     * Scale and offset changes move the whole view, so both the location label and the screen are
     * refreshed.
     */
    private final PropertyChangeListener mapViewportChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateLocationLabelEventTask.post();
            updateScreenEventTask.post();
        }
    };
    /**
     * Layer visibility or editability and the selected layer decide what is drawn and which
     * actions are enabled.
     */
    private final PropertyChangeListener layerPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            requestUpdateScreen();
            getEditPanelFrame().requestUpdateActionStatus();
        }
    };
    
    // ==================================================================
    // コンポーネントクラス
    // ==================================================================
    private EditPanelComponent component = new EditPanelComponent();
    
    /**
     * The Swing component. Tooltip queries go to the handler list, and painting is split between
     * this class and the panel's paintComponent.
     */
    public class EditPanelComponent extends JPanel {
        /**
         * Walks the handlers from the most recently added; the first non-null location wins,
         * otherwise the JPanel default applies.
         */
        public Point getToolTipLocation(MouseEvent event) {
            Point p = null;
            for (int index = toolTipHandlerList.size() - 1; index >= 0; index--) {
                ToolTipHandler handler = toolTipHandlerList.get(index);
                p = handler.getToolTipLocation(event);
                if (p != null) {
                    return p;
                }
            }
            return super.getToolTipLocation(event);
        }
        
        /**
         * Same priority order as for the location; when no handler answers, the component's static
         * tooltip text is used.
         */
        public String getToolTipText(MouseEvent event) {
            String str = null;
            for (int index = toolTipHandlerList.size() - 1; index >= 0; index--) {
                ToolTipHandler handler = toolTipHandlerList.get(index);
                str = handler.getToolTipText(event);
                if (str != null) {
                    return str;
                }
            }
            return super.getToolTipText();
        }
        
        /**
         * The first handler that supplies a JToolTip provides the instance, so its text and size
         * match what that handler measured.
         */
        public JToolTip createToolTip() {
            for (int index = toolTipHandlerList.size() - 1; index >= 0; index--) {
                ToolTipHandler handler = toolTipHandlerList.get(index);
                JToolTip toolTip = handler.createToolTip();
                if (toolTip != null) {
                    return toolTip;
                }
            }
            return super.createToolTip();
        }
        
        /**
         * Ensures the buffer exists and fits the current size, redraws it when dirty, lets JPanel
         * paint its background, and then lets the panel draw the image and overlays.
         */
        protected void paintComponent(Graphics g) {
            // オフスクリーンバッファの作成
            createOffScreenBuffer();

            // オフスクリーン再描画   
            boolean draw = false;
            synchronized (screenDirty) {
                draw = screenDirty[0];
            }

            int stateCursor = cursorContext.getStatus();
            // While the view is dragged in MOVE_AREA, the stale image is kept and paintComponent
            // draws it shifted by the drag distance.
            if (draw && (stateCursor != EditPanelCursorContext.MOVE_AREA)) {    // ドラッグ中は更新しない
                drawScreen();
            }
            super.paintComponent(g);
            EditPanel.this.paintComponent(g);
        }
    }

    /**
     * EditPanel
     */
    public EditPanel(EditPanelFrame editPanelFrame) {
        // A null layout leaves the inline editor child at whatever bounds it sets itself.
        this.component.setLayout(null);
        this.component.setDoubleBuffered(true);
        this.component.setBackground(Color.WHITE);
        this.component.setOpaque(true);
        // The display scale must be known before the first offscreen image is allocated.
        detectRetinaDisplay();
        
        // Must precede setModel below, which reads settings through getEditPanelFrame().
        this.parent = editPanelFrame;
        this.imageSize = new Rectangle(0, 0, 0, 0);
        // The inline text editor is a child component of the panel, so it is drawn over the map
        // image.
        this.inlineEditor = new ObjectInlineEditor(this);
        this.component.add(inlineEditor);
        this.mapUpdateListener = new MapUpdateListener(editPanelFrame, updateScreenEventTask, validationEventTask);

        // マウスリスナーの追加
        EditPanelMouseListener mouseListener = new EditPanelMouseListener(this, cursorContext);
        // One listener instance handles clicks, motion and wheel, sharing cursorContext with
        // painting.
        this.component.addMouseListener(mouseListener);
        this.component.addMouseMotionListener(mouseListener);
        this.component.addMouseWheelListener(mouseListener);
        this.errorIcon = new ImageIcon(WidgetMaker.getImage(this.component, "icons/error.png"));

        // DnDの準備
        new DropTarget(this.component, dropTargetListener);
        // Gestures are recognised for copy and move; whether a drag really starts is decided by
        // the listener from createDragGestureListener.
        this.recognizer = dragSource.createDefaultDragGestureRecognizer(this.component, DnDConstants.ACTION_COPY_OR_MOVE, createDragGestureListener());
        
        // Registered first, so handlers added later take priority over it.
        addToolTipHandler(typeToolTipHandler);
        // Attaches an empty MapModel so model is never null after construction; this also runs
        // validation and the first draw.
        setModel(new MapModel());
        
        InkpodSettings settings = editPanelFrame.getSettings();
        settings.addPropertyChangeListener("historyCountLimit", historyLimitChangeListener);
        settings.addPropertyChangeListener("historySizeLimit", historyLimitChangeListener);
        settings.addPropertyChangeListener("areaSelectionMode", areaSelectionModeChangeListener);
        // Applies the current area-selection setting once; afterwards the settings listener keeps
        // it up to date.
        updateAreaSelectionMode();
    }

    /**
     * Looks for a display scale factor. It reads the "apple.awt.contentScaleFactor" desktop
     * property first, then a field named "scale" on the default screen device through reflection.
     * Only an Integer field value is used, so 2 gives 2.0f; any exception leaves 1.0.
     */
    private void detectRetinaDisplay() {
        Object factor = Toolkit.getDefaultToolkit().getDesktopProperty("apple.awt.contentScaleFactor");
        if (factor != null && factor instanceof Number) {
            this.contentScaleFactor = ((Number) factor).floatValue();
            return;
        }
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        try { 
            Field field = gd.getClass().getDeclaredField("scale"); 
            if (field != null) { 
                field.setAccessible(true); 
                Object scale = field.get(gd);
                if (scale instanceof Integer) {
                    this.contentScaleFactor = ((Integer) scale).floatValue();
                }
            }
        } catch (Exception ignore) {}
    }
    
    /**
     * コンポーネントを返す
     * @return コンポーネント
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * Removes only the settings listeners; listeners on the model stay until setModel replaces the
     * model.
     */
    public void release() {
        InkpodSettings settings = getEditPanelFrame().getSettings();
        settings.removePropertyChangeListener("historyCountLimit", historyLimitChangeListener);
        settings.removePropertyChangeListener("historySizeLimit", historyLimitChangeListener);
        settings.removePropertyChangeListener("areaSelectionMode", areaSelectionModeChangeListener);
    }

    /**
     * Clears state tied to the previous model: cursor mode and drag state, the image-update
     * throttle and pending completion tasks.
     */
    private void reset() {
        cursorContext.reset();
        lastImageUpdateTime = -1;
        completionQueue.reset();
    }

    /**
     * Any value other than "intersects", null included, means containment selection.
     */
    private void updateAreaSelectionMode() {
        InkpodSettings settings = getEditPanelFrame().getSettings();
        String mode = settings.getStringValue("areaSelectionMode");
        if ("intersects".equals(mode)) {
            areaSelectionMode = INTERSECTS_AREA_SELECTION;
        } else {
            areaSelectionMode = CONTAINS_AREA_SELECTION;
        }
    }
    
    /**
     * Switches the edited model. It removes every listener from the old model, gives it
     * backgroundMapEditor so its requests no longer reach this panel, and tells every flattened
     * object's renderer it is now in the background. It then attaches the same listeners to the
     * new model, installs mapEditor before building the MapRenderer, and validates and draws at
     * once.
     */
    public void setModel(MapModel model) {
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
            for (Iterator<? extends MapObject> it = new FlatObjectListIterator(this.model.getObjectList()); it.hasNext(); ) {
                MapObject object = it.next();
                ObjectRenderer renderer = object.getRenderer();
                if (renderer != null) {
                    renderer.notifyBackground();
                }
            }
        }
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
        // The history limit is applied to each new model because the settings listener only reacts
        // to later changes.
        this.model.setHistoryCountLimit(settings.getIntValue("historyCountLimit"));
        
        // エディタの設定
        this.model.setMapEditor(mapEditor);
        
        // レンダラーの作成
        this.renderer = new MapRenderer(model);
        // Clears any handle left from an earlier interaction before the first draw.
        this.model.setCurrentHandle(null);

        reset();

        // バリデーションの実行
        doValidation();

        // 画面の更新
        updateScreen();

        // タイトルの更新
        getEditPanelFrame().updateTitle();
    }
     
    protected EditPanelCursorContext getCursorContext() {
        return cursorContext;
    }
    
    public GridSizeList getGridSizeList() {
        return this.gridSizeList;
    }
    
    public ScaleList getScaleList() {
        return this.scaleList;
    }
    
    protected RenderingContext getRenderingContext() {
        return renderingContext;
    }
    
    protected EditorViewConfiguration getViewConfiguration() {
        return model.getViewConfiguration();
    }

    protected DragGestureRecognizer getDragGestureRecognizer() {
        return recognizer;
    }

    public MapModel getModel() {
        return model;
    }
    
    public int getAreaSelectionMode() {
        return areaSelectionMode;
    }
    
    public MapLayerEditModel getLayerEditModel() {
        return model.getLayerEditModel();
    }
    
    public MapLayer getSelectedLayer() {
        return model.getLayerEditModel().getSelectedLayer();
    }
    
    public void addToolTipHandler(ToolTipHandler handler) {
        toolTipHandlerList.add(handler);
    }

    public void removeToolTipHandler(ToolTipHandler handler) {
        toolTipHandlerList.remove(handler);
    }

    public void addDropTargetEventListener(DropTargetEventListener listener) {
        listenerList.add(DropTargetEventListener.class, listener);
    }
    
    /**
     * Each listener returns false once it has handled the drop, which stops the loop. When every
     * listener returns true, or there are none, a warning dialog is shown and the drop is
     * rejected.
     */
    protected void fireDropTargetDropEvent(DropTargetDropEvent dtde) {
        DropTargetEventListener[] listeners = listenerList.getListeners(DropTargetEventListener.class);
        for (int i = 0; i < listeners.length; i++) {
            if (!listeners[i].drop(this, dtde)) {
                return;
            }
        }
        DialogUtils.showWarningMessageDialog(getComponent(), "Unsupported.");
        dtde.rejectDrop();
    }

    /**
     * Same rule as for drops, but a drag no listener claims is rejected without a dialog.
     */
    protected void fireDropTargetDragEvent(DropTargetDragEvent dtde) {
        DropTargetEventListener[] listeners = listenerList.getListeners(DropTargetEventListener.class);
        for (int i = 0; i < listeners.length; i++) {
            if (!listeners[i].dragEnter(this, dtde)) {
                return;
            }
        }
        dtde.rejectDrag();
    }

    /**
     * ドラッグジェスチャリスナーを作成して返す
     * @return ドラッグジェスチャリスナー
     */
    protected DragGestureListener createDragGestureListener() {
        // Clears the drag flag when a drag ends. After a move whose data carried map objects, it
        // deletes the current selection, which the drag took its objects from.
        final DragSourceListener listener = new DragSourceAdapter() {
            public void dragDropEnd(DragSourceDropEvent dsde) {
                endDnd();
                Transferable tr = dsde.getDragSourceContext().getTransferable();
                if ((dsde.getDropAction() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
                    if (tr.isDataFlavorSupported(MapObjectTransferData.DATA_FLAVOR)) {
                        deleteObject();
                    }
                }
            }
            public void dragOver(DragSourceDragEvent dsde) {
                updateCursor(dsde);
            }
            // Shows the move or copy cursor for the current action; other actions keep the cursor
            // as it is.
            protected void updateCursor(DragSourceDragEvent dsde) {
                int action = dsde.getDropAction();
                if (action == DnDConstants.ACTION_MOVE) {
                    dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
                } else if (action == DnDConstants.ACTION_COPY) {
                    dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
                }
            }
            public void dragExit(DragSourceEvent dse) {
                dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
            }
        };
        // Starts a drag of the selected objects only while dndStarted is true. Copy is chosen when
        // the action has the copy bit, even if the move bit is also set.
        return new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent dge) {
                if (isDnd()) {
                    if ((dge.getDragAction() & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_COPY) {
                        dge.startDrag(DragSource.DefaultCopyDrop, createTransferable(model.getSelectedObjectList()), listener);
                    } else if ((dge.getDragAction() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
                        dge.startDrag(DragSource.DefaultMoveDrop, createTransferable(model.getSelectedObjectList()), listener);
                    }
                }
            }
        };
    }

    /**
     * Map object data is always included so other map panels can accept the drop; a text flavour
     * is added only when ObjectTextTransferData reports it available.
     */
    protected Transferable createTransferable(List<MapObject> objectList) {
        TransferDataContainer container = new TransferDataContainer();
        container.addTranferData(new MapObjectTransferData(objectList, model.getPersistenceResource()));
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

    public void addMapEditEventListener(MapEditListener listener) {
        model.addMapEditEventListener(listener);
    }

    public void removeMapEditEventListener(MapEditListener listener) {
        model.removeMapEditEventListener(listener);
    }

    // ----------------------------------------------------------------------
    // オフセット関連の操作
    // ----------------------------------------------------------------------
    
    public MapPoint getLeftTopMapPoint() {
        return model.getLeftTopMapPoint();
    }
    
    public void setLeftTopMapPoint(MapPoint point) {
        model.setLeftTopMapPoint(point);
    }
    
    /**
     * オフセットを設定
     * @param x　X軸オフセット
     * @param y　Y軸オフセット
     */
    public void setOffset(long x, long y) {
        // Sets X and Y as separate model properties, so a diagonal scroll can fire the viewport
        // listener twice.
        model.setOffsetX(x);
        model.setOffsetY(y);
    }

    /**
     * Puts map point (-20, -20) at the top-left corner so the origin appears with a small margin.
     */
    public void scrollToHomePosition() {
        setLeftTopMapPoint(new MapPoint(-20L, -20L));
    }
    
    // ==========================================================================
    // 図形操作 CRUD
    // ==========================================================================
    
    /**
     * ドローオブジェクトを追加
     * @param object 追加するドローオブジェクト
     * @return 追加結果
     */
    public <T extends MapObject> T addObject(T object) {
        // Delegates to the two-argument form, which already reshapes, then reshapes the returned
        // object again.
        T appendedObject = addObject(object, null);
        autoResize(appendedObject);
        return appendedObject;
    }

    /**
     * Puts the cursor into SELECT_OBJECT mode and reshapes the object the model returns, which is
     * the one to use from then on.
     */
    public <T extends MapObject> T addObject(T object, InputEvent triggetEvent) {
        cursorContext.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
        T appendedObject = model.addObject(object, triggetEvent);
        autoResize(appendedObject);
        return appendedObject;
    }

    /**
     * Reshapes the object with real font metrics from mapEditor's graphics. It does nothing when
     * no graphics is available and disposes the graphics it borrowed.
     */
    public void autoResize(MapObject<?> object) {
        Graphics2D g = mapEditor.getGraphics2D();
        if (g == null) {
            return;
        }
        MapRenderer.reshape(g, object, mapEditor.getRenderingContext());
        g.dispose();
    }
    
    /**
     * 前面に移動
     */
    public void moveObjectToFront() {
        // Focus is requested back, deferred, so keyboard shortcuts keep working after a menu or
        // toolbar action.
        model.moveObjectToFront();
        requestFocus();
    }
    
    public void moveObjectToFront(MapObject object) {
        model.moveObjectToFront(object);
        requestFocus();
    }
    
    public void moveObjectToFront(List<? extends MapObject> objectList) {
        model.moveObjectToFront(objectList);
        requestFocus();
    }
    
    /**
     * 背面に移動
     */
    public void moveObjectToBack() {
        model.moveObjectToBack();
        requestFocus();
    }

    public void moveObjectToBack(MapObject object) {
        model.moveObjectToBack(object);
        requestFocus();
    }

    public void moveObjectToBack(List<? extends MapObject> objectList) {
        model.moveObjectToBack(objectList);
        requestFocus();
    }
    
    /**
     * 選択オブジェクトの設定
     * @param drawObject 設定する選択オブジェクト
     */
    public void setSelectedObject(MapObject drawObject) {
        model.setSelectedObject(drawObject);
    }

    public void setSelectedObject(MapObject drawObject, MapObject singleObject) {
        model.setSelectedObject(drawObject, singleObject);
    }
    
    /**
     * 選択オブジェクトを取り出す
     * @return 選択中のオブジェクト
     */
    public MapObject getSelectedObject() {
        return model.getSelectedObject();
    }
    
    public MapObject getSingleSelectedObject() {
        return model.getSingleSelectedObject();
    }
    
    public Handle getFocusedHandle() {
        return model.getFocusedHandle();
    }

    /**
     * Offers to rewrite external file references only when both resources and their parents are
     * known and the parents differ, and the objects reference external files. An IOException is
     * shown in a dialog rather than thrown.
     */
    public void confirmAndChangeExternalFilePath(Resource oldResource, List<? extends MapObject> objectList) {
        Resource resource = model.getPersistenceResource();
        try {
            if (oldResource != null && resource != null
                    && oldResource.getParent() != null && resource.getParent() != null
                    && !oldResource.getParent().equals(resource.getParent())) {
                // 親パスが異なる可能性あり
                if (MapModel.hasExternalFile(objectList)) {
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

    /**
     * Same check as confirmAndChangeExternalFilePath, but runs on the given model inside a
     * transaction that is closed even when the rewrite fails.
     */
    public void changeExternalFilePath(MapModel model, Resource oldResource, List<MapObject> objectList) {
        Resource resource = model.getPersistenceResource();
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            if (oldResource != null && resource != null
                    && oldResource.getParent() != null && resource.getParent() != null
                    && !oldResource.getParent().equals(resource.getParent())) {
                // 親パスが異なる可能性あり
                if (MapModel.hasExternalFile(objectList)) {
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
     * A null object is rejected, because the list form expects real objects; the object is pasted
     * into this panel's model with no source model.
     */
    public void pasteObject(MapObject obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
        List<MapObject> objectList = new ArrayList<MapObject>();
        objectList.add(obj);
        pasteObject(model, null, objectList, null);
    }
    
    /**
     * Pastes into model. When source and target share a layer model, objects keep their layers and
     * the user confirms if any of those layers is not editable. Otherwise every flattened object
     * is moved to the selected layer, which must be editable. An empty list does nothing.
     */
    public void pasteObject(MapModel model, MapModel srcModel, List<MapObject> objectList, MapPoint destPoint) {
        if (objectList.isEmpty()) {
            return;
        }
        boolean sameMap = model != null && srcModel != null
                && model.getDataModel().getLayerModel() == srcModel.getDataModel().getLayerModel();
        if (sameMap) {
            // 元のレイヤーが編集可能か確認
            boolean uneditable = false;
            MapLayerEditModel layerEditModel = model.getLayerEditModel();
            for (MapObject o : new ObjectListFlattener(objectList, true)) {
                long layerId = o.getLayerId();
                MapLayer layer = layerEditModel.getLayer(layerId);
                if (!layer.isEditable()) {
                    uneditable = true;
                    break;
                }
            }
            if (uneditable) {
                int confirm = JOptionPane.showConfirmDialog(getEditPanelFrame().getFrame(),
                        "不可視・または編集不可のレイヤーに貼り付けられるオブジェクトがあります。貼り付けますか？",
                        "確認", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // JOptionPane defines OK_OPTION and YES_OPTION with the same value, so a Yes
                // answer passes this test.
                if (confirm != JOptionPane.OK_OPTION) {
                    return;
                }
            }
        } else {
            if (!getLayerEditModel().getSelectedLayer().isEditable()) {
                JOptionPane.showMessageDialog(getEditPanelFrame().getFrame(),
                        "不可視・または編集不可のレイヤーには貼り付けられません。",
                        "確認", JOptionPane.WARNING_MESSAGE);
                return;
            }
            long layer = getLayerEditModel().getSelectedLayer().getId();
            for (MapObject o : new ObjectListFlattener(objectList, true)) {
                o.setLayerId(layer);
            }
        }
        
        // Without a target point, the last paste location plus 10 is used while it still lies
        // inside the view shrunk by 10 at the bottom right. For example, last paste (100,100) in a
        // view from (0,0) to (790,590) gives (110,110), which is stored for the next paste.
        // Otherwise the objects are centred on the screen centre.
        if (destPoint == null) {
            MapPoint lastPoint = model.getLastPasteLocation();
            if (model.getLastPasteLocation() != null) {
                MapPoint leftTop = model.getLeftTopMapPoint();
                MapPoint rightBottom = model.getViewConfiguration().toMapPoint(getComponent().getWidth(), getComponent().getHeight());
                rightBottom.x -= 10;
                rightBottom.y -= 10;
                if (leftTop.x <= lastPoint.x
                        && lastPoint.x <= rightBottom.x
                        && leftTop.y <= lastPoint.y
                        && lastPoint.y <= rightBottom.y) {
                    destPoint = new MapPoint(lastPoint);
                    destPoint.x += 10;
                    destPoint.y += 10;
                    model.setLastPasteLocation(destPoint);
                }
            }
            if (destPoint == null) {
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                MapObjectUtils.getBounds(bounds, objectList);
                // Centres the union bounds on the screen. For example, a centre mapping to
                // (400,300) and bounds of 200x100 give a target of (300,250).
                destPoint = model.getViewConfiguration().toMapPoint(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
                destPoint.x -= bounds.width / 2;
                destPoint.y -= bounds.height / 2;
                model.setLastPasteLocation(destPoint);
            }
        }
        model.pasteObject(objectList, destPoint, MapModel.PasteMode.PASTE, true);
    }

    /**
     * Does nothing on a non-editable selected layer. Without a target point, the objects are put
     * in a temporary group only to measure their union bounds, which are then centred on the
     * screen.
     */
    public void importObjectList(List<? extends MapObject> objList, MapPoint destPoint) {
        if (!getSelectedLayer().isEditable()) {
            return;
        }
        if (destPoint == null) {
            GroupObject tempObject = new GroupObject(true);
            tempObject.addObjectList(objList);
            Rectangle2D.Double bounds = new Rectangle2D.Double();
            tempObject.getBounds(bounds);
            destPoint = model.getViewConfiguration().toMapPoint(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
            destPoint.x -= bounds.width / 2;
            destPoint.y -= bounds.height / 2;
        }
        model.importObject(objList, destPoint);
    }

    public void duplicateObject() {
        // Duplicating while text is being edited inline is ignored.
        if (inlineEditor.isEditting()) {
            return;
        }
        if (!getSelectedLayer().isEditable()) {
            return;
        }
        model.duplicateObject();
    }

    /**
     * 選択中のオブジェクトを削除
     */
    public void deleteObject() {
        model.removeObject();
    }
    /**
     * Removes the given object and resets the cursor state, which may still refer to it.
     */
    public void deleteObject(MapObject object) {
        model.removeObject(object);
        cursorContext.reset();
    }

    /**
     * 選択中のオブジェクトをグループ化
     */
    public void groupObject() {
        model.groupObject();
        requestFocus();
    }

    /**
     * 選択中のオブジェクトのグループを解除
     */
    public void ungroupObject() {
        model.ungroupObject();
        requestFocus();
    }

    /**
     * 指定座標のハンドルを取り出す
     * @param objectList 取り出し先のオブジェクトリスト
     * @param x X座標
     * @param y Y座標
     * @param mouseEvent 操作に関係するマウスイベント
     * @param filters 描画フィルター
     * @param selected 選択状態の場合につきtrue
     * @param topmost 最前面のハンドルのみ
     * @return 座標に一致するハンドル
     */
    public Handle getHitHandle(List<MapObject> objectList, double x, double y, MouseEvent mouseEvent, ObjectRendererFilter[] filters, boolean selected, boolean topmost) {
        // Tests the objects from the last list entry to the first, so later entries win over
        // earlier ones at the same point; returns null when nothing is hit.
        for (int index = objectList.size() - 1; index >= 0; index--) {
            MapObject<?> object = objectList.get(index);
            Handle handle = getHitHandle(object, x, y, mouseEvent, filters, selected, topmost);
            if (handle != null) {
                return handle;
            }
        }
        return null;
    }
    
    /**
     * Converts the mouse point to map coordinates and builds a new set of renderer filters for
     * this single test.
     */
    public Handle getHitHandle(MapObject target, MouseEvent mouseEvent, boolean selected, boolean topmost) {
        Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
        ObjectRendererFilter[] filters = createRendererFilters();
        return getHitHandle(target, point.getX(), point.getY(), mouseEvent, filters, selected, topmost);
    }

    public Handle getHitHandle(MapObject target, MouseEvent mouseEvent, ObjectRendererFilter[] filters, boolean selected, boolean topmost) {
        Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
        return getHitHandle(target, point.getX(), point.getY(), mouseEvent, filters, selected, topmost);
    }

    /**
     * Hit test for one object. The object must be on an editable layer and pass every filter.
     * Child handles are tested from last to first with the visibility flags. Members of a
     * temporary group are tested next, then the object's own handle. With topmost true, only
     * handles reporting isTopMost count.
     */
    public Handle getHitHandle(MapObject target, double x, double y, MouseEvent mouseEvent, ObjectRendererFilter[] filters, boolean selected, boolean topmost) {
        MapLayer layer = target.getLayer();
        if (layer == null || !layer.isEditable()) {
            return null;
        }
        if (!filter(filters, getRenderingContext(), target)) {
            return null;
        }
        Handle handle = target.getHandle();
        boolean topLevel = target.getParent() == null;
        boolean singleSelected = target == model.getSingleSelectedObject();
        EditorViewConfiguration viewConfiguration = model.getViewConfiguration();
        Handle[] handles = handle.getChildHandles();
        for (int index = handles.length - 1; index >= 0; index--) {
            Handle h = handles[index];
            if (h.isVisible(topLevel, selected, singleSelected)
                    && (!topmost || (topmost && h.isTopMost()))
                    && h.isHit(x, y, mouseEvent, viewConfiguration)) {
                return handles[index];
            }
        }
        // Only temporary groups are searched through their members; a permanent group is hit as
        // one unit through its own handles.
        if (target instanceof GroupObject && ((GroupObject) target).isTemporary()) {
            for (MapObject child : ((GroupObject) target).getObjectList()) {
                Handle h = getHitHandle(child, x, y, mouseEvent, filters, selected, topmost);
                if (h != null) {
                    return h;
                }
            }
        }
        // With topmost true, the body handle must report isTopMost and be hit; with topmost false,
        // a hit is enough.
        if ((topmost && (!topmost || (!handle.isTopMost()))) ||
            !handle.isHit(x, y, mouseEvent, viewConfiguration)) {
            return null;
        }
        return handle;
    }

    /**
     * マウスポインタ座標位置に対応したオブジェクトを返す
     * @param mouseEvent マウスイベント
     * @return 該当オブジェクト
     */
    public MapObject mousePointToObject(MouseEvent mouseEvent) {
        return mousePointToObject(mouseEvent, model.getObjectList());
    }
    
    /**
     * マウスポインタ座標位置に対応したオブジェクトを返す
     * @param mouseEvent マウスイベント
     * @param objectList オブジェクトリスト
     * @return 該当オブジェクト
     */
    public MapObject mousePointToObject(MouseEvent mouseEvent, List<? extends MapObject> objectList) {
        Handle handle = mousePointToHandle(mouseEvent);
        return handleToObject(handle);
    }

    /**
     * 位置に対応したハンドルを返す
     * @param mouseEvent マウスイベント
     * @return ハンドル
     */
    public Handle mousePointToHandle(MouseEvent mouseEvent) {
        return mousePointToHandle(mouseEvent, model.getObjectList());
    }

    /**
     * The selected object is tested first with selected and topmost set, so its top-most handles
     * win over overlapping objects. Only then is the whole list searched without those flags.
     */
    private Handle mousePointToHandle(MouseEvent mouseEvent, List<MapObject> objectList) {
        Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
        double x = point.getX();
        double y = point.getY();
        ObjectRendererFilter[] filters = createRendererFilters();
        RenderingContext context = getRenderingContext();
        
        MapObject selectedObject = model.getSelectedObject();
        if (selectedObject != null && filter(filters, context, selectedObject)) {
            // 選択中の図形を優先で探す
            Handle handle = getHitHandle(selectedObject, x, y, mouseEvent, filters, true, true);
            if (handle != null) {
                return handle;
            }
        }
        return getHitHandle(objectList, x, y, mouseEvent, filters, false, false);
    }

    /**
     * One filter per factory, created for the current model each time; every hit test uses a fresh
     * set.
     */
    private ObjectRendererFilter[] createRendererFilters() {
        ObjectRendererFilterFactory[] filterFactories = model.getRendererFilterFactories();
        ObjectRendererFilter[] filters = new ObjectRendererFilter[filterFactories.length];
        for (int i = 0; i < filterFactories.length; i++) {
            filters[i] = filterFactories[i].createFilter(getRenderingContext(), model);
        }
        return filters;
    }
    
    /**
     * When the body of an object inside a selected group is hit, returns the group's own handle so
     * a drag moves the whole group; in all other cases the handle is returned unchanged, null
     * included.
     */
    public Handle toSelectedObjectHandle(Handle handle) {
        if (handle != null) {
            MapObject selectedObject = model.getSelectedObject();
            PMapObject pobject = handle.getTargetObject();
            MapObject object = (MapObject) PublicInterfaceUtils.unwrap(pobject, MapObject.class);
            if (handle != null
                    && handle.isBodyHandle() && selectedObject instanceof GroupObject
                    && model.isSelectedObject(object) && object != selectedObject) {
                return selectedObject.getHandle();
            }
        }
        return handle;
    }
    
    /**
     * Unwraps the public-interface target of the handle to the internal MapObject; null in, null
     * out.
     */
    public MapObject handleToObject(Handle handle) {
        if (handle == null) {
            return null;
        }
        return (MapObject) PublicInterfaceUtils.unwrap(handle.getTargetObject(), MapObject.class);
    }
    
    /**
     * 位置に対応したオブジェクトを返す
     * （グループは除外）
     * @param mouseEvent マウスイベント
     */
    public MapObject mousePointToSingleObject(MouseEvent mouseEvent) {
        // Walks the flattened objects in reverse; group entries are skipped, so the result is a
        // leaf object.
        return mousePointToSingleObject(mouseEvent, model.getFlatObjectReverseIterator(true));
    }

    public MapObject mousePointToSingleObject(MouseEvent mouseEvent, GroupObject groupObject) {
        return mousePointToSingleObject(mouseEvent, new FlatObjectListReverseIterator(groupObject, true));
    }

    private MapObject mousePointToSingleObject(MouseEvent mouseEvent, Iterator<? extends MapObject> objectIterator) {
        Handle handle = getSingleObjectHitHandle(objectIterator, mouseEvent, false, false);
        if (handle == null) {
            return null;
        }
        // The object is taken from the handle's target shape, which is a leaf object because
        // groups were skipped.
        PMapObject pobject = handle.getTargetShape().getObject();
        MapObject object = (MapObject) PublicInterfaceUtils.unwrap(pobject, MapObject.class);
        return object;
    }

    /**
     * 位置に対応したオブジェクトのハンドルを返す
     * @param mouseEvent マウスイベント
     */
    public Handle mousePointToSingleObjectHandle(MouseEvent mouseEvent) {
        // The selected object's own subtree is tried first with selected and topmost set;
        // otherwise the whole map is searched without them.
        Point2D point = model.getViewConfiguration().toMapPoint2D(mouseEvent.getPoint());
        double x = point.getX();
        double y = point.getY();

        MapObject selectedObject = model.getSelectedObject();
        if (selectedObject != null) {
            Handle handle = getSingleObjectHitHandle(new FlatObjectListReverseIterator(selectedObject, true), x, y, mouseEvent, true, true);
            if (handle != null) {
                return handle;
            }
        }
        return getSingleObjectHitHandle(model.getFlatObjectReverseIterator(true), x, y, mouseEvent, false, false);
    }
    
    /**
     * Converts with toMapPoint, which yields whole map units, unlike the Point2D conversion used
     * by the other hit tests.
     */
    private Handle getSingleObjectHitHandle(Iterator<? extends MapObject> objectIterator, MouseEvent mouseEvent, boolean selected, boolean topmost) {
        MapPoint mapPoint = model.getViewConfiguration().toMapPoint(mouseEvent.getPoint());
        long x = mapPoint.x;
        long y = mapPoint.y;
        return getSingleObjectHitHandle(objectIterator, x, y, mouseEvent, selected, topmost);
    }

    /**
     * Returns the first hit in iteration order. Groups are skipped, and filters are checked here
     * before the full handle test.
     */
    private Handle getSingleObjectHitHandle(Iterator<? extends MapObject> objectIterator, double x, double y, MouseEvent mouseEvent, boolean selected, boolean topmost) {
        ObjectRendererFilter[] filters = createRendererFilters();
        RenderingContext context = getRenderingContext();

        while (objectIterator.hasNext()) {
            MapObject object = objectIterator.next();
            if (object instanceof GroupObject) {
                continue;    // グループは除外
            }
            if (filter(filters, context, object)) {
                Handle handle = getHitHandle(object, x, y, mouseEvent, filters, selected, topmost);
                if (handle != null) {
                    return handle;
                }
            }
        }
        return null;
    }

    /**
     * An object is drawn and hit-tested only if every filter accepts it; an empty filter array
     * accepts everything.
     */
    private static boolean filter(ObjectRendererFilter[] filters, RenderingContext context, MapObject<?> object) {
        for (int i = 0; i < filters.length; i++) {
            if (!filters[i].doFilter(context, object)) {
                return false;
            }
        }
        return true;
    }

    public MapPoint getScreenCenterPoint() {
        return model.getViewConfiguration().toMapPoint(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
    }

    public Point2D getScreenCenterPoint2D() {
        return model.getViewConfiguration().toMapPoint2D(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
    }

    public MapPoint getScreenCenterPoint(MapModel model) {
        return model.getViewConfiguration().toMapPoint(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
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
     * Returns the screen-centre map point minus the objects' centre, which is the translation that
     * would put the objects' centre at the screen centre. For example, a centre of (400,300) and
     * object centre (150,100) give (250,200). An empty list gives null.
     */
    public MapPoint getScreenCenterPoint(MapModel model, List<? extends MapObject> objectList) {
        if (objectList.size() == 0) {
            return null;
        } else {
            Rectangle2D bounds;
            if (objectList.size() == 1) {
                bounds = objectList.get(0).getBounds();
            } else {
                bounds = MapObjectUtils.getBounds(objectList);
            }
            MapPoint point = model.getViewConfiguration().toMapPoint(new Point(getComponent().getWidth() / 2, getComponent().getHeight() / 2));
            point.x -= bounds.getCenterX();
            point.y -= bounds.getCenterY();
            return point;
        }
    }

    /**
     * ドローオブジェクトタイプをオブジェクトタイプ名から取得
     * @param c ドローオブジェクトクラス
     * @param name ドローオブジェクトタイプ名称
     * @return ドローオブジェクトタイプ
     */
    protected <T extends MapObject<T>> ObjectShapeType<T> getShapeTypeName(Class<T> c, String name) {
        ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        return shapeTypeTable.getShapeTypeByName(c, name);
    }
    
    /**
     * 関連線を追加する
     */
    protected boolean appendRelation(Point point, RelationObject relationObject, NodeObject startObject,
            NodeObject endObject, EditorTransaction tx, InputEvent inputEvent) {
        // Sets the endpoints before adding and again on the object the model returns, since that
        // instance is the one kept. It then leaves relation-append mode. It returns false on every
        // path, and adds nothing when the panel is not editable.
        boolean delay = false;
        
        if (!isEditable()) {
            return delay;
        }

        // 端点を設定
        relationObject.setStartObject(startObject);
        relationObject.setEndObject(endObject);

        // 線分を追加
        relationObject = addObject(relationObject, inputEvent);
        
        // 端点再設定
        relationObject.setStartObject(startObject);
        relationObject.setEndObject(endObject);

        endRelationAppendMode();
        return delay;
    }

    // ==========================================================================
    // アクティブモード操作
    // ==========================================================================
    
    public void startRelationAppendMode() {
        // Entering append mode clears the selection so the next clicks pick endpoints rather than
        // select.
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

    // ==========================================================================
    // バリデート関連
    // ==========================================================================

    /**
     * バリデーションを実行
     */
    public void doValidation() {
        // Without a report table nothing is validated. Old validation rows are removed before the
        // validators run, so results do not pile up.
        ReportTable reportTable = getEditPanelFrame().getReportTable();
        if (reportTable == null) {
            return;
        }
        
        // 以前のバリデーションエラーを消去
        reportTable.clearReport(REPORT_VALIDATION_ERROR_TYPE);

        // バリデーションを要求
        requestValidation(model.getPublicInterface());
    }

    /**
     * Each validator gets a fresh request and result. An exception from one validator is shown in
     * a dialog and the remaining validators still run.
     */
    private void requestValidation(PMapModel model) {
        parent.updateUIStatus();
        MapModel innerModel = (MapModel) PublicInterfaceUtils.unwrap(model, MapModel.class);
        for (ModelValidator validator : innerModel.getModelValidatorList()) {
            try {
                validator.validate(new ValidationRequestImpl(innerModel.getPublicInterface()), new ValidationResultImpl(this));
            } catch (Exception e) {
                DetailMessageDialog.showMessageDialog(getEditPanelFrame().getFrame(),
                        "エラー", "バリデーターの実行中にエラーが発生しました", JOptionPane.ERROR_MESSAGE, e);
            }
        }
    }

    public void reportValidationErrorMessage(MapObject object, String message) {
        reportValidationErrorMessage(object, message, errorIcon);
    }
    
    /**
     * Adds a row under the validation category, so the next doValidation clears it; nothing
     * happens without a report table.
     */
    public void reportValidationErrorMessage(MapObject object, String message, Icon icon) {
        ReportTable reportTable = getEditPanelFrame().getReportTable();
        if (reportTable == null) {
            return;
        }
        ReportInfo report = new ReportInfo(REPORT_VALIDATION_ERROR_TYPE, icon, object, message);
        reportTable.addReport(report);
    }

    // ==========================================================================
    // テキスト編集 CRUD
    // ==========================================================================

    /**
     * オブジェクトのテキストを編集
     */
    public void editObjectText() {
        if (model.getSingleSelectedObject() != null) {
            editObjectText(model.getSingleSelectedObject());
        }
    }

    /**
     * Queues a text-edit completion for the object on the shared completion queue.
     */
    public void postTextEditCompletionTask(MapModel model, MapObject object) {
        completionQueue.post(new TextEditCompletionTask(completionQueue, model, object, null));
    }

    /**
     * オブジェクトのテキストを編集
     * @param obj オブジェクト
     */
    public void editObjectText(MapObject obj) {
        // Editing needs a focused handle; without one the call does nothing.
        Handle handle = getFocusedHandle();
        if (handle == null) {
            return;
        }
        editObjectText(obj, handle);
    }

    /**
     * Objects of other models and objects on non-editable layers are ignored. A handle from
     * another shape is replaced by the object's own handle. The text editor comes from the handle
     * or its first child that has one. The handle is focused and a redraw requested even when no
     * editor is found.
     */
    public void editObjectText(MapObject object, Handle handle) {
        if (model != object.getModel()) {
            return;
        }
        MapLayer layer = object.getLayer();
        if (layer == null || !layer.isEditable()) {
            return;
        }
        if (handle.getTargetShape() != ObjectShapeWrapper.unwrap(object.getShape())) {
            // 　旧ハンドルを新オブジェクトへ適用
            handle = object.getShape().getHandle();
        }
        TextEditor textEditor = handle.getTextEditor();
        if (textEditor == null) {
            // 子ハンドル検索
            for (Handle ch : handle.getChildHandles()) {
                textEditor = ch.getTextEditor();
                if (textEditor != null) {
                    break;
                }
            }
        }
        // テキストエディタを表示
        model.setFocusedHandle(handle);
        requestUpdateScreen();
        // Nodes always open the inline editor when their text is editable. Relations open it only
        // when no validator is enabled or the relation text mode is "both".
        if (textEditor != null && textEditor.isEditable()) {
            if (object instanceof NodeObject) {
                inlineEditor.startEditting(textEditor);
            } else if (object instanceof RelationObject) {
                Object relationTextTypeMode = model.getRendererPolicies().getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
                if (!model.hasEnabledValidator() || relationTextTypeMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE) {
                    inlineEditor.startEditting(textEditor);
                }
            }
        }
    }

    // ==========================================================================
    // 編集操作
    // ==========================================================================
    public void cancelAppendingObject() {
        // Only when an object is being appended: the edit is cancelled, the mode reset and the
        // pending object dropped.
        if (cursorContext.getAppendingObject() != null) {
            cursorContext.cancelEdit();
            cursorContext.changeStatus(EditPanelCursorContext.NOP);
            cursorContext.setAppendingObject(null);
        }
    }

    /**
     * Cancels only a drag in progress in MOVE_RESIZE_OBJECT mode; in other states the call does
     * nothing.
     */
    public void cancelEditing() {
        if (cursorContext.getStatus() == EditPanelCursorContext.MOVE_RESIZE_OBJECT) {
            Handle h = model.getFocusedHandle();
            if (h != null && h.isDragging()) {
                model.getFocusedHandle().cancelDrag();
                cursorContext.cancelEdit();
                cursorContext.changeStatus(EditPanelCursorContext.NOP);
            }
        }
    }

    /**
     * テキスト編集をキャンセル
     */
    public void cancelEditingText() {
        inlineEditor.cancelEditting(); // テキストエディタ終了
    }

    /**
     * テキスト編集を確定
     */
    public boolean applyEditingText() {
        return applyEditingText(true);
    }

    /**
     * テキスト編集を確定
     */
    public boolean applyEditingText(boolean requestEditPanelFocus) {
        // Returns the inline editor's result; the node-adding methods below stop when it is false.
        return inlineEditor.apply(requestEditPanelFocus);
    }

    // ==========================================================================
    // プロパティ編集
    // ==========================================================================

    public boolean editObjectProperties() {
        // Edits the flattened selection, so members of selected groups are included; no selection
        // returns false without a dialog.
        MapObject[] objects = model.getSelectedObjects();
        if (objects == null) {
            return false;
        }
        if (objects.length == 0) {
            return false;
        }
        return editObjectProperties(MapObjectUtils.toFlatObjectArray(objects, true));
    }

    /**
     * Collects only the GroupObject instances from the flattened selection. When there are none,
     * the empty array makes editObjectProperties return false.
     */
    public boolean editGroupObjectProperties() {
        MapObject[] objects = model.getSelectedObjects();
        if (objects == null) {
            return false;
        }
        if (objects.length == 0) {
            return false;
        }
        List<GroupObject> groupObjectList = new ArrayList<GroupObject>();
        for (Iterator<MapObject> it = new FlatObjectListIterator(objects, true); it.hasNext(); ) {
            MapObject<?> object = it.next();
            if (object instanceof GroupObject) {
                groupObjectList.add((GroupObject) object);
            }
        }
        GroupObject[] groupObjects = groupObjectList.toArray(new GroupObject[groupObjectList.size()]);
        return editObjectProperties(groupObjects);
    }

    public boolean editObjectProperties(MapObject object) {
        return editObjectProperties(new MapObject[]{object});
    }

    /**
     * Objects from another model raise IllegalArgumentException. The modal dialog blocks until
     * closed, and the result is true only when it was confirmed and something changed.
     */
    public boolean editObjectProperties(MapObject[] objects) {
        if (objects == null || objects.length == 0) {
            // 選択中ではない
            return false;
        }
        if (!MapObjectUtils.checkObjectsOwnerModel(objects, model)) {
            throw new IllegalArgumentException();
        }

        ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(getEditPanelFrame().getFrame(), true);
        dialog.setModal(true);
        dialog.showEditorDialog(model, Arrays.asList(objects));
        
        boolean changed = dialog.isOK() && dialog.isModified();
        dialog.dispose();
        return changed;
    }

    // ==========================================================================
    // 外部リソース操作
    // ==========================================================================
    
    public boolean loadEmbededResource(TaskObserver<Collection<EmbeddedResource>> observer) {
        return loadEmbededResource(model, observer);
    }
    
    public boolean loadEmbededResource(MapModel model, TaskObserver<Collection<EmbeddedResource>> observer) {
        return loadEmbeddedResource(model.getResources(), observer);
    }

    /**
     * Only resources not yet loaded are passed to the worker; when all are loaded it returns false
     * and starts nothing. On completion the screen is repainted and the observer, if any, is told
     * of success, or of failure with the exception's cause.
     */
    public boolean loadEmbeddedResource(Collection<EmbeddedResource> resources, TaskObserver<Collection<EmbeddedResource>> observer) {
        Collection<EmbeddedResource> noEmbeddedResources = new ArrayList<EmbeddedResource>();
        for (EmbeddedResource resource : resources) {
            if (!resource.isLoaded()) {
                noEmbeddedResources.add(resource);
            }
        }
        if (noEmbeddedResources.isEmpty()) {
            return false;
        }
        EmbedResourceWorker worker = new EmbedResourceWorker(getEditPanelFrame().getFrame(), noEmbeddedResources) {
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
            }
        };
        getEditPanelFrame().postWorker(worker);
        return true;
    }

    // ==========================================================================
    // テキスト書式設定
    // ==========================================================================
    
    private boolean checkPreEditTextProperties(MapObject[] objects) {
        // Shared guard for text edits: false for null or empty input, IllegalArgumentException for
        // objects owned by another model.
        if (objects == null || objects.length == 0) {
            // 選択中ではない
            return false;
        }
        if (!MapObjectUtils.checkObjectsOwnerModel(objects, model)) {
            throw new IllegalArgumentException();
        }
        return true;
    }

    /**
     * ドローオブジェクトのタイプを変更
     */
    public <T extends MapObject<T>> void changeObjectShape(List<? extends MapObject> objectList, ObjectShapeType<T> shapeType) throws ObjectIntrospectorException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The AutoReshaper is made before the shape type changes. In finally it reshapes and the
        // transaction is closed even when the change throws. Setting the selection again makes it
        // refer to the new shapes.
        EditorTransaction tx = EditorTransaction.begin(model);
        final AutoReshaper reshaper = new AutoReshaper(objectList);
        try {
            MapObjectUtils.changeObjectShape(objectList, shapeType);
            model.setSelectedObjectList(model.getSelectedObjectList(), model.getSingleSelectedObject());    // 選択オブジェクトの再設定
        } finally {
            reshaper.autoReshape();
            tx.endEdit();
        }
        requestFocus();
    }

    /**
     * Deferred to a later event so focus moves back after the current dialog or menu has closed.
     */
    public void requestFocus() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getComponent().requestFocus();
            }
        });
    }

    /**
     * 図形のフォントを変更
     */
    public void changeObjectFont() {
        changeObjectFont(model.getSelectedObjects());
    }

    /**
     * ドローオブジェクトのフォントを変更
     */
    protected void changeObjectFont(MapObject[] objects) {
        // Opens the font chooser preset to a font taken from the text editors of the flattened
        // objects. Without any text editor it returns without a dialog, and cancelling the chooser
        // changes nothing.
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        JFontChooser fontChooser = new JFontChooser();
        Font defaultFont = null;
        for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
            Handle handle = object.getHandle();
            if (handle.getTextEditor() != null) {
                defaultFont = handle.getTextEditor().getFont();
                break;
            }
            for (Handle ch : handle.getChildHandles()) {
                if (ch.getTextEditor() != null) {
                    defaultFont = ch.getTextEditor().getFont();
                    break;
                }
            }
        }
        if (defaultFont == null) {
            return;
        }
        fontChooser.setSelectedFont(defaultFont);
        int result = fontChooser.showDialog(getComponent());
        if (result != JFontChooser.OK_OPTION) {
            return;
        }
        Font font = fontChooser.getSelectedFont();
        
        // The same pattern as the other font changes: the transaction opens first, readyStartEdit
        // records the objects before the change, autoReshape fits them to the new text, and both
        // end in finally.
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(Arrays.asList(objects));
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                if (handle.getTextEditor() != null) {
                    handle.getTextEditor().setFont(font);
                }
                for (Handle ch : handle.getChildHandles()) {
                    if (ch.getTextEditor() != null) {
                        ch.getTextEditor().setFont(font);
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        
        return;
    }

    /**
     * Sets the colour on every text editor of the flattened objects, on handles and their children
     * alike; there is no ownership check here.
     */
    public void changeTextColor(Color color, List<MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(objectList);
        try {
            for (MapObject object : new ObjectListFlattener(objectList)) {
                Handle handle = object.getHandle();
                TextEditor textEditor = handle.getTextEditor();
                if (textEditor != null) {
                    textEditor.setTextColor(color);
                }
                for (Handle ch : handle.getChildHandles()) {
                    textEditor = ch.getTextEditor();
                    if (textEditor != null) {
                        textEditor.setTextColor(color);
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        return;
    }

    /**
     * Replaces only the family; each editor keeps its own style and size, so mixed sizes stay
     * mixed.
     */
    public void changeFontFamily(String name, List<MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(objectList);
        try {
            for (MapObject object : new ObjectListFlattener(objectList)) {
                Handle handle = object.getHandle();
                TextEditor textEditor = handle.getTextEditor();
                if (textEditor != null) {
                    Font font = textEditor.getFont();
                    textEditor.setFont(new Font(name, font.getStyle(), font.getSize()));
                }
                for (Handle ch : handle.getChildHandles()) {
                    textEditor = ch.getTextEditor();
                    if (textEditor != null) {
                        Font font = textEditor.getFont();
                        textEditor.setFont(new Font(name, font.getStyle(), font.getSize()));
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
        }
        return;
    }

    /**
     * deriveFont(int) changes only the style, so a 14 pt plain font set to BOLD becomes 14 pt
     * bold.
     */
    public void changeFontStyle(int style, List<MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(objectList);
        try {
            for (MapObject object : new ObjectListFlattener(objectList)) {
                Handle handle = object.getHandle();
                TextEditor textEditor = handle.getTextEditor();
                if (textEditor != null) {
                    Font font = textEditor.getFont();
                    textEditor.setFont(font.deriveFont(style));
                }
                for (Handle ch : handle.getChildHandles()) {
                    textEditor = ch.getTextEditor();
                    if (textEditor != null) {
                        Font font = textEditor.getFont();
                        textEditor.setFont(font.deriveFont(style));
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        return;
    }

    /**
     * The cast to float selects the size variant of deriveFont; style and family are kept.
     */
    public void changeFontSize(int size, List<MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(objectList);
        try {
            for (MapObject object : new ObjectListFlattener(objectList)) {
                Handle handle = object.getHandle();
                TextEditor textEditor = handle.getTextEditor();
                if (textEditor != null) {
                    Font font = textEditor.getFont();
                    textEditor.setFont(font.deriveFont((float) size));
                }
                for (Handle ch : handle.getChildHandles()) {
                    textEditor = ch.getTextEditor();
                    if (textEditor != null) {
                        Font font = textEditor.getFont();
                        textEditor.setFont(font.deriveFont((float) size));
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        return;
    }

    /**
     * フォントサイズを増加させる
     */
    public void increaseObjectFontSize() {
        increaseObjectFontSize(model.getSelectedObjects());
    }

    /**
     * ドローオブジェクトのフォントサイズを増加させる
     */
    public void increaseObjectFontSize(MapObject[] objects) {
        // Each text editor grows by one point from its own integer size, so 12 and 20 become 13
        // and 21.
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(Arrays.asList(objects));
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                if (handle.getTextEditor() != null) {
                    Font font = handle.getTextEditor().getFont();
                    font = font.deriveFont((float) (font.getSize() + 1));
                    handle.getTextEditor().setFont(font);
                }
                for (Handle ch : handle.getChildHandles()) {
                    if (ch.getTextEditor() != null) {
                        Font font = ch.getTextEditor().getFont();
                        font = font.deriveFont((float) (font.getSize() + 1));
                        ch.getTextEditor().setFont(font);
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        return;
    }

    /**
     * フォントサイズを減少させる
     */
    public void reduceObjectFontSize() {
        reduceObjectFontSize(model.getSelectedObjects());
    }

    /**
     * ドローオブジェクトのフォントサイズを減少させる
     */
    public void reduceObjectFontSize(MapObject[] objects) {
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        // The smallest size among all text editors decides. When any is at 1 or below, no object
        // is changed, so sizes stay at least 1. For example, sizes 10 and 2 become 9 and 1.
        // Without text editors the minimum stays at Integer.MAX_VALUE and the loop below has
        // nothing to change.
        int minSize = Integer.MAX_VALUE;
        for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
            Handle handle = object.getHandle();
            if (handle.getTextEditor() != null) {
                Font font = handle.getTextEditor().getFont();
                minSize = Math.min(font.getSize(), minSize);
            }
            for (Handle ch : handle.getChildHandles()) {
                if (ch.getTextEditor() != null) {
                    Font font = ch.getTextEditor().getFont();
                    minSize = Math.min(font.getSize(), minSize);
                }
            }
        }
        if (minSize <= 1) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        objectEditorUtil.readyStartEdit(Arrays.asList(objects));
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                if (handle.getTextEditor() != null) {
                    Font font = handle.getTextEditor().getFont();
                    font = font.deriveFont((float) (font.getSize() - 1));
                    handle.getTextEditor().setFont(font);
                }
                for (Handle ch : handle.getChildHandles()) {
                    if (ch.getTextEditor() != null) {
                        Font font = ch.getTextEditor().getFont();
                        font = font.deriveFont((float) (font.getSize() - 1));
                        ch.getTextEditor().setFont(font);
                    }
                }
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            tx.endEdit();
            requestFocus();
        }
        return;
    }

    /**
     * 選択されているドローオブジェクトのテキストの水平方向の整列を行う
     * @param align アライン
     */
    public void setTextHorizontalAlign(HorizontalAlign align) {
        setTextHorizontalAlign(model.getSelectedObjects(), align);
    }

    /**
     * ドローオブジェクトのテキストの水平方向の整列を行う
     * @param objects 整列するドローオブジェクト
     * @param align アライン
     */
    public void setTextHorizontalAlign(MapObject[] objects, HorizontalAlign align) {
        // Alignment changes are wrapped in a transaction but not reshaped, unlike the font
        // changes.
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                if (handle.getTextEditor() != null) {
                    handle.getTextEditor().setHorizontalAlign(align);
                }
                for (Handle ch : handle.getChildHandles()) {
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
     * 選択されているドローオブジェクトのテキストの垂直方向の整列を行う
     * @param align アライン
     */
    public void setTextVerticalAlign(VerticalAlign align) {
        setTextVerticalAlign(model.getSelectedObjects(), align);
    }

    /**
     * ドローオブジェクトのテキストの垂直方向の整列を行う
     * @param objects 整列するドローオブジェクト
     * @param align アライン
     */
    public void setTextVerticalAlign(MapObject[] objects, VerticalAlign align) {
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                if (handle.getTextEditor() != null) {
                    handle.getTextEditor().setVerticalAlign(align);
                }
                for (Handle ch : handle.getChildHandles()) {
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
     * Sets both alignments in one transaction, on every text editor of the flattened objects.
     */
    public void setTextAlign(MapObject[] objects, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
        if (!checkPreEditTextProperties(objects)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (MapObject object : new ObjectListFlattener(Arrays.asList(objects))) {
                Handle handle = object.getHandle();
                TextEditor textEditor = handle.getTextEditor();
                if (textEditor != null) {
                    textEditor.setHorizontalAlign(horizontalAlign);
                    textEditor.setVerticalAlign(verticalAlign);
                }
                for (Handle ch : handle.getChildHandles()) {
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
     * Objects of another model raise IllegalArgumentException; every flattened object gets the
     * layer's id in one transaction.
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

    // ==========================================================================
    // レイアウト機能操作
    // ==========================================================================

    /**
     * レイアウトを設定して実行する
     */
    public boolean doLayout(NodeObject nodeObject) {
        // Runs the layout chosen in the dialog. It then saves the configuration: old entries are
        // kept, "layoutType" is overwritten and the layout stores its own settings. Finally the
        // saved configuration is run again through doLastLayout. Returns false when the dialog is
        // cancelled.
        LayoutConfigurationDialog dialog = new LayoutConfigurationDialog(getEditPanelFrame().getFrame(),
                nodeObject.getLayoutConfiguration(), getEditPanelFrame().getEditorConfiguration());
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        if (dialog.isOk()) {
            EditorTransaction tx = EditorTransaction.begin(nodeObject);
            try {
                ObjectLayout objectLayout = dialog.getSelectedObjectLayout();
                objectLayout.doLayout(new ObjectLayoutContextImpl(new ObjectLayoutUtils(model.getMapEditorConfiguration())), nodeObject, null);

                // レイアウト設定の保存
                Map<String, Object> oldCongfigurationMap = nodeObject.getLayoutConfiguration();
                Map<String, Object> configurationMap;
                if (oldCongfigurationMap == null) {
                    configurationMap = new HashMap<String, Object>();
                } else {
                    configurationMap = new HashMap<String, Object>(oldCongfigurationMap);
                }
                configurationMap.put("layoutType", objectLayout.getLayoutType().getName());
                objectLayout.storeConfiguration(configurationMap);
                nodeObject.setLayoutConfiguration(configurationMap);
                
                // 保存した設定でレイアウトを実行
                doLastLayout(nodeObject);
                return true;
            } finally {
                tx.endEdit();
            }
        }
        return false;
    }
    
    /**
     * Re-runs the node's stored layout; only results worth reporting produce a status message.
     */
    public void doLastLayout(NodeObject nodeObject) {
        ObjectLayoutUtils layoutUtils = new ObjectLayoutUtils(getEditPanelFrame().getEditorConfiguration());
        List<LayoutResult> resultList = layoutUtils.doLayout(nodeObject);
        if (!resultList.isEmpty()) {
            showLayoutResultMessage(resultList);
        }
    }
    
    /**
     * No-op when the flag already matches. Enabling without a configuration opens the layout
     * dialog and enables only if it is confirmed. Enabling with a configuration lays out at once.
     * Disabling just clears the flag.
     */
    public void setAutoLayout(NodeObject nodeObject, boolean autoLayout) {
        if (nodeObject.isAutoLayout() == autoLayout) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(nodeObject);
        try {
            if (autoLayout) {
                if (nodeObject.getLayoutConfiguration() == null) {
                    // レイアウト設定がない
                    if (doLayout(nodeObject)) {
                        nodeObject.setAutoLayout(autoLayout);
                    }
                } else {
                    nodeObject.setAutoLayout(autoLayout);
                    doLastLayout(nodeObject);
                }
            } else {
                nodeObject.setAutoLayout(autoLayout);
            }
        } finally {
            tx.endEdit();
        }
        getEditPanelFrame().updateActionStatus();
    }
    
    /**
     * Lays out the given roots at once. Roots whose node object has no model any more are skipped.
     * beginAutoLayout makes autoLayoutListener ignore the edits made here, and the finally block
     * ends the reshape, the auto-layout state and the transaction in that order.
     */
    private void doAutoLayout(List<NetworkNode> nodeList) {
        if (nodeList == null) {
            return;
        }
        if (!model.isEnableAutoLayout()) {
            return;
        }
        model.beginAutoLayout();
        EditorTransaction tx = EditorTransaction.begin(model);
        final ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
        try {
            List<NodeObject> nodeObjectList = new ArrayList<NodeObject>();
            for (NetworkNode node : nodeList) {
                if (node.getNodeObject().getModel() != null) {
                    nodeObjectList.add(node.getNodeObject());
                }
            }
            objectEditorUtil.readyStartEdit(new ArrayList<MapObject>(nodeObjectList));
            ObjectLayoutUtils layoutUtils = new ObjectLayoutUtils(getEditPanelFrame().getEditorConfiguration());
            List<LayoutResult> resultList = layoutUtils.doLayout(nodeObjectList);
            if (!resultList.isEmpty()) {
                showLayoutResultMessage(resultList);
            }
            objectEditorUtil.autoReshape();
        } finally {
            objectEditorUtil.endEdit();
            model.endAutoLayout();
            tx.endEdit();
        }
    }

    /**
     * Only queues the roots found for the object; the layout runs at the next doAutoLayout().
     */
    public void postAutoLayoutTriggerObject(NodeObject triggerObject) {
        List<NetworkNode> layoutRootNodeList = model.findAutoLayoutRootNode(Collections.singletonList((MapObject) triggerObject));
        if (layoutRootNodeList != null && !layoutRootNodeList.isEmpty()) {
            for (NetworkNode node : layoutRootNodeList) {
                layoutNodeSet.add(node.getNodeObject());
            }
        }
    }
    
    /**
     * Runs the queued layouts with the old bounds recorded for moved nodes. The queue is cleared
     * in finally even when layout throws. When auto layout is disabled the queue is discarded
     * without running.
     */
    public void doAutoLayout() {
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
                layoutNodeSet.clear();
                layoutOldBoundsMap.clear();
            }
        } finally {
            model.endAutoLayout();
            tx.endEdit();
        }
    }

    /**
     * Counts only grouped-object warnings; for example, two of them produce a red message naming 2
     * objects. Other result types produce no message.
     */
    private void showLayoutResultMessage(List<LayoutResult> resultList) {
        int groupedObject = 0;
        for (LayoutResult result : resultList) {
            if (result.getType() == LayoutResult.WARING_FOUND_GROUPED_OBJECT) {
                groupedObject++;
            }
        }
        if (groupedObject > 0) {
            // 異常のメッセージ
            getEditPanelFrame().setStatusMessage("グループ化されているオブジェクトはレイアウトできません。"
                    + groupedObject + "個のオブジェクトと、その先のオブジェクトがレイアウトされませんでした。",
                    0, Color.RED);
        }
    }

    // ==========================================================================
    // 描画処理
    // ==========================================================================

    /**
     * 画面を再描画
     */
    public void updateScreen() {
        // Redraws the buffer now on the Swing event thread, otherwise later, then requests a
        // repaint; paintComponent draws the buffer again only if it is still dirty.
        drawScreen();
        getComponent().repaint();
    }
    
    public void requestUpdateScreen() {
        updateScreenEventTask.post();
    }

    /**
     * オフスクリーンバッファを作成
     */
    private void createOffScreenBuffer() {
        // Recreates the image when it is missing or the component size changed, and marks the
        // screen dirty. For example, an 800x600 component with multiplier 1 and scale 2.0 gets a
        // 1600x1200 image, a logical size of 800x600 and offsets 0. Component.createImage returns
        // null while the component is not displayable; drawScreen then skips, and the next paint
        // tries again.
        Runnable createScreenWorker = new Runnable() {
            public void run() {
                if (offImage == null
                        || imageSize.width != getComponent().getWidth() * offscreenWidth
                        || imageSize.height != getComponent().getHeight() * offscreenHeight) {
                    imageSize.setSize(
                            getComponent().getWidth() * offscreenWidth,
                            getComponent().getHeight() * offscreenHeight);
                    // オフスクリーンバッファを作成
                    offImage = getComponent().createImage((int) (imageSize.width * contentScaleFactor), (int) (imageSize.height * contentScaleFactor));
                    offImageOffsetX = -(getComponent().getWidth() * (offscreenWidth - 1)) / 2;
                    offImageOffsetY = -(getComponent().getHeight() * (offscreenHeight - 1)) / 2;
                    synchronized (screenDirty) {
                        screenDirty[0] = true;   // 画面を描き直す必要がある
                    }
                }
            }
        };
        // Swing components must be touched on the event thread, so calls from other threads are
        // deferred rather than run at once.
        if (SwingUtilities.isEventDispatchThread()) {
            createScreenWorker.run();
        } else {
            SwingUtilities.invokeLater(createScreenWorker);
        }

    }
    
    /**
     * オフスクリーンバッファを再描画する
     */
    private void drawScreen() {
        // Draws the map into the offscreen image on the event thread. The graphics are scaled by
        // contentScaleFactor so drawing uses logical pixels, the image is cleared white, and
        // drawing is moved to the view offset.
        Runnable drawScreenWorker = new Runnable() {
            public void run() {
                if (offImage == null) {
                    return;
                }
                Graphics offGr = offImage.getGraphics();
                // 座標の調整
                AffineTransform at = AffineTransform.getScaleInstance(contentScaleFactor, contentScaleFactor);
                ((Graphics2D)offGr).transform(at);

                // 画面をクリア
                offGr.setColor(Color.WHITE);
                offGr.fillRect(0, 0, imageSize.width, imageSize.height);
                // 描画原点と大きさおよびクリップを絞る
                Graphics g = offGr.create(-offImageOffsetX, -offImageOffsetY, imageSize.width, imageSize.height);
                g.setClip(offImageOffsetX, offImageOffsetX, imageSize.width, imageSize.height);
                try {
                    paintGrid(g);
                    // Cleared after the grid but before objects are drawn, so an update posted
                    // while objects are being drawn marks the image dirty again and the next paint
                    // redraws it.
                    synchronized (screenDirty) {
                        screenDirty[0] = false;
                    }
                    
                    // 背景画像の描画
                    for (EditorBackgroundRenderer bgRenderer : model.getEditorBackgroundRenderers()) {
                        // Each background renderer gets its own copy of the graphics, so colour or
                        // transform changes it makes do not leak into object drawing.
                        Graphics cg = g.create();
                        try {
                            bgRenderer.paintBackground(cg, renderingContext);
                        } finally {
                            cg.dispose();
                        }
                    }
                    
                    // 図形描画
                    g.setColor(Color.BLACK);
                    renderer.rendererMap(g, renderingContext);
                } finally {
                    g.dispose();
                    offGr.dispose();
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            drawScreenWorker.run();
        } else {
            SwingUtilities.invokeLater(drawScreenWorker);
        }
    }
    
    /**
     * 画面を描画
     * @param g グラフィックス
     * @param x 描画するX座標
     * @param y 描画するY座標
     */
    private void paintScreen(Graphics g, int x, int y) {
        // Scales around (x, y) by 1/contentScaleFactor, so the high-resolution image lands at (x,
        // y) at logical size. For example, with a factor of 2 a 1600x1200 image covers 800x600.
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        at.scale(1 / contentScaleFactor, 1 / contentScaleFactor);
        at.translate(-x, -y);

        Graphics2D cg = (Graphics2D) g.create();
        cg.transform(at);
        cg.drawImage(offImage, x, y, null);
        cg.dispose();
    }

    /**
     * アノテーションを描画
     * @param g グラフィックス
     * @param object アノテーションを描画するオブジェクト
     */
    private void drawAnnotation(Graphics g, MapObject object) {
        // Every annotation renderer of the model draws on the object in turn.
        AnnotationRenderer[] annotationRenderers = model.getAnnotationRenderers();
        for (int i = 0; i < annotationRenderers.length; i++) {
            annotationRenderers[i].drawAnnotation(g, object, renderingContext);
        }
    }
    
    /**
     * グリットを描画
     * @param g グラフィックス
     */
    private void paintGrid(Graphics g) {
        // The grid size is raised to at least 5. Lines fall every 10 grid units. Each step is
        // doubled until its on-screen spacing is at least gridSize pixels, and dots are dropped
        // when the line step is not a multiple of the dot step. For example, grid 10 at scale 0.25
        // gives dot step 40 and line step 100; since 100 % 40 is not 0, only lines are drawn. At
        // scale 1 both are drawn.
        if (!model.isGridVisible()) {
            return;
        }
        int gridSize = model.getGridSize();
        gridSize = Math.max(5, gridSize);
        
        long offsetX = model.getOffsetX();
        long offsetY = model.getOffsetY();
        double scale = getScale();
        
        long lineGridSize = gridSize * 10;
        // Map coordinate at the screen's left or top edge is -offset / scale; for example offset
        // -200 at scale 2 gives 100.
        long linex0 = (long) Math.floor(-offsetX / scale);
        long liney0 = (long) Math.floor(-offsetY / scale);
        long dotx0 = (long) Math.floor(-offsetX / scale);
        long doty0 = (long) Math.floor(-offsetY / scale);
        long width = (long) Math.floor(getComponent().getWidth() / scale);
        long height = (long) Math.floor(getComponent().getHeight() / scale);
        
        Color oldColor = g.getColor();
        
        long dotStep = gridSize;
        while (dotStep * scale < gridSize) {
            dotStep <<= 1;
        }
        long lineStep = lineGridSize;
        while (lineStep * scale < gridSize) {
            lineStep <<= 1;
        }
        if (lineStep % dotStep != 0) {
            dotStep = 0;
        }
        
        long endx = linex0 + width;
        long endy = liney0 + height;
        if (dotStep > 0) {
            // 点の描写
            g.setColor(new Color(0xc0c0c0));
            // Rounds the start down to a multiple of the step with long division so the marks line
            // up with the map origin.
            dotx0 = (dotx0 / dotStep) * dotStep;
            doty0 = (doty0 / dotStep) * dotStep;
            for (long x = dotx0; x < endx; x += dotStep) {
                for (long y = doty0; y < endy; y += dotStep) {
                    // Map to screen is map * scale + offset, the inverse of the start computation
                    // above.
                    int sx = (int) ((x * scale) + offsetX);
                    int sy = (int) ((y * scale) + offsetY);
                    g.drawLine(sx, sy, sx, sy);
                }
            }
        }
        
        // Screen extent of the visible area, used as the end of every grid line.
        int ex = (int) Math.floor(((linex0 + width) * scale) + offsetX);
        int ey = (int) Math.floor(((liney0 + height) * scale) + offsetY);
        
        linex0 = (linex0 / lineStep) * lineStep;
        liney0 = (liney0 / lineStep) * lineStep;
        g.setColor(new Color(0xe7e7e7));
        for (long x = linex0; x < endx; x += lineStep) {
            int sx = (int) ((x * scale) + offsetX);
            g.drawLine(sx, 0, sx, ey);
        }
        for (long y = liney0; y < endy; y += lineStep) {
            int sy = (int) ((y * scale) + offsetY);
            g.drawLine(0, sy, ex, sy);
        }
        // The map's X and Y axes are drawn darker, but only when they fall inside the component.
        int hx = (int) offsetX;
        int hy = (int) offsetY;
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
     * 範囲選択カーソルを描画する
     * @param g グラフィックス
     * @param sx 開始X座標
     * @param sy 開始Y座標
     * @param ex 終了X座標
     * @param ey 終了Y座標
     */
    private void paintAreaCursor(Graphics g, int sx, int sy, int ex, int ey) {
        // Swaps corners so any drag direction gives a positive size, then draws a translucent fill
        // and outline. For example, start (50,80) and end (10,20) draw at (10,20) with size 40x60.
        Composite oldComposite = ((Graphics2D) g).getComposite();
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
        ((Graphics2D) g).setComposite(ac);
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

        ((Graphics2D) g).setComposite(oldComposite);
    }

    /**
     * 選択オブジェクトを描画する
     * @param g グラフィックス
     */
    private void paintSelectObject(Graphics g) {
        model.beginRenderering();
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
     * 追加中のオブジェクトを描画する
     * @param g グラフィックス
     */
    private void paintAppendingObject(Graphics g) {
        // Draws the object being appended only in the APPENDING_RELATION and APPENDING_NODE
        // states; the handle call below returns at once when there is no such object.
        model.beginRenderering();
        if (!model.isRendering()) {
            return;
        }
        try {
            MapObject appendingObject = cursorContext.getAppendingObject();
            int status = cursorContext.getStatus();
            if (appendingObject != null &&
                (status == EditPanelCursorContext.APPENDING_RELATION
                  || status == EditPanelCursorContext.APPENDING_NODE)) {
                ObjectRenderer renderer = appendingObject.getRenderer();
                renderer.reshape(g, renderingContext);
                renderer.drawObject(g, renderingContext);
                drawAnnotation(g, appendingObject);
            }
            paintHandle(g, appendingObject, appendingObject);
        } finally {
            model.endRengering();
        }
    }
    
    /**
     * カーソルに伴うアノテーションを描画
     * @param g グラフィックス
     * @param object アノテーションを描画するオブジェクト
     */
    private void drawCursorAnnotation(Graphics g, MapObject object) {
        // Uses the cursor annotation renderers, which are separate from the ones drawScreen uses,
        // so they appear only with handles.
        AnnotationRenderer[] annotationRenderers = model.getCursorAnnotationRenderers();
        for (int i = 0; i < annotationRenderers.length; i++) {
            annotationRenderers[i].drawAnnotation(g, object, renderingContext);
        }
    }

    /**
     * ハンドルを描画
     * @param g グラフィックス
     */
    private void paintHandle(Graphics g, MapObject object) {
        // Uses the model's single selected object to decide which child handles are shown as
        // singly selected.
        paintHandle(g, object, model.getSingleSelectedObject());
    }

    /**
     * ハンドルを描画
     * @param g グラフィックス
     */
    private void paintHandle(Graphics g, MapObject object, MapObject<?> singleSelectedObject) {
        // Walks the object and its flattened members, skipping any that belong to another model.
        // Visible child handles are drawn first, then the body handle, then cursor annotations.
        if (object == null) {
            return;
        }
        ShapeRenderingContext shapeRenderingContext = renderingContext.getShapeRenderingContext();
        for (Iterator<?> it = new FlatObjectListIterator(object, true, true); it.hasNext(); ) {
            MapObject elemObject = (MapObject) it.next();
            if (elemObject.getModel() == model) {
                // このモデルに属するオブジェクトのみ処理する
                Handle handle = elemObject.getHandle();
                
                // ハンドルを描画
                for (Handle childHandle : handle.getChildHandles()) {
                    MapObject parent = (MapObject) elemObject.getParent();
                    boolean topLevel = (parent == null);
                    boolean singleSelected = (elemObject == singleSelectedObject);
                    if (childHandle.isVisible(topLevel, true, singleSelected)) {
                        childHandle.drawHandle(g, shapeRenderingContext);
                    }
                }
                handle.drawHandle(g, shapeRenderingContext);
                drawCursorAnnotation(g, elemObject);
            }
        }
    }
    
    /**
     * Swing 描画処理
     * @param g グラフィックス
     */
    protected void paintComponent(Graphics g) {
        // Resets the throttle under the rendering context's lock so the first image callback after
        // this paint posts a redraw at once.
        synchronized (renderingContext) {
            lastImageUpdateTime = -1;
        }
        Graphics cg = g.create();
        // 白で画面を塗りつぶす
        cg.setColor(Color.WHITE);
        cg.fillRect(0, 0, getComponent().getWidth() - 1, getComponent().getHeight() - 1);
        RendererUtils.initGraphics((Graphics2D)cg, renderingContext);

        Point startPoint = cursorContext.getDragStartPoint();
        Point endPoint = cursorContext.getDragEndPoint();
        MapObject selectObject = getSelectedObject();
        
        int stateCursor = cursorContext.getStatus();
        // Every state except MOVE_AREA draws the image at its offsets. MOVE_AREA shifts it by the
        // drag distance and draws no handles; for example, a drag from (100,100) to (130,90) draws
        // it 30 right and 10 up.
        switch (stateCursor) {
        case EditPanelCursorContext.NOP:
        case EditPanelCursorContext.SELECT_OBJECT:
            paintScreen(cg, offImageOffsetX, offImageOffsetY);
            paintHandle(cg, selectObject);
            break;
        case EditPanelCursorContext.SELECT_AREA:
            paintScreen(cg, offImageOffsetX, offImageOffsetY);
            paintHandle(cg, selectObject);
            paintAreaCursor(cg, startPoint.x, startPoint.y, endPoint.x, endPoint.y);
            break;
        case EditPanelCursorContext.MOVE_RESIZE_OBJECT:
            paintScreen(cg, offImageOffsetX, offImageOffsetY);
            cg.setColor(Color.GRAY);
            paintHandle(cg, selectObject);
            break;
        case EditPanelCursorContext.READY_MOVE_AREA:
            paintScreen(cg, offImageOffsetX, offImageOffsetY);
            paintHandle(cg, selectObject);
            break;
        case EditPanelCursorContext.MOVE_AREA:
            paintScreen(cg,
                    offImageOffsetX - (startPoint.x - endPoint.x),
                    offImageOffsetY - (startPoint.y - endPoint.y));
            break;
        case EditPanelCursorContext.APPENDING_RELATION:
        case EditPanelCursorContext.APPENDING_NODE:
            paintScreen(cg, offImageOffsetX, offImageOffsetY);
            cg.setColor(Color.GRAY);
            paintAppendingObject(cg);
            break;
        }

        // The thumbnail is 120 pixels wide with its height keeping the component's aspect, so
        // 800x600 gives 90. It sits in the bottom right with an 8-pixel frame. The blue rectangle
        // marks the visible part and covers the whole thumbnail when the multipliers are 1.
        if (showThumbnailPanel) {
            // サムネイルの表示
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

            Composite oldComposite = ((Graphics2D) g).getComposite();
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
            ((Graphics2D) cg).setComposite(ac);
            cg.fillRect(x + (width - width / offscreenWidth) / 2,
                    y + (height - height / offscreenHeight) / 2,
                    width / offscreenWidth,
                    height / offscreenHeight);
            ((Graphics2D) cg).setComposite(oldComposite);
            cg.drawRect(x + (width - width / offscreenWidth) / 2,
                    y + (height - height / offscreenHeight) / 2,
                    width / offscreenWidth,
                    height / offscreenHeight);
        }
        cg.dispose();
    }
    
    // ==========================================================================
    // 編集操作
    // ==========================================================================

    /**
     * オブジェクトリストを取得
     * @return オブジェクトリスト
     */
    public List<MapObject> getObjectList() {
        return model.getObjectList();
    }
    
    /**
     * On a match, the object is centred in the view and selected; with no match nothing changes.
     */
    public void incSearch(String searchWord) {
        MapObject object = model.incSearch(searchWord);
        if (object != null) {
            scrollToObjectInViewport(object, true);
            model.setSelectedObject(object);
        }
    }
    
    // 方向別の最近傍オブジェクト検索
    // テキストボックス左上の座標を基準に、距離1が進行方向の距離、距離2が直交方向の距離
    
    public MapObject getLeftNearObject(final MapObject baseObject) {
        // distance1 is the offset along the search direction, positive ahead of the base;
        // distance2 is the offset across it. Both use text box top-left corners.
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
    public MapObject getRightNearObject(final MapObject baseObject) {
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
    public MapObject getUpNearObject(final MapObject baseObject) {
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
    public MapObject getDownNearObject(final MapObject baseObject) {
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

    /**
     * Relations use their text box and other shapes their bounds, so the direction searches
     * compare label positions.
     */
    private MapRectangle getTextBoxBounds(MapObject object) {
        ObjectShape<?> shape = object.getShape();
        MapRectangle bounds;
        if (shape instanceof RelationObjectShape) {
            bounds = new MapRectangle(((RelationObjectShape) shape).getTextBoxBounds());
        } else {
            bounds = new MapRectangle(((ObjectShape) shape).getBounds());
        }
        return bounds;
    }
    
    private MapPoint getTextBoxLocation(MapObject object) {
        MapRectangle bounds = getTextBoxBounds(object);
        return new MapPoint(bounds.x, bounds.y);
    }
    
    /**
     * A candidate must lie ahead (distance1 > 0) and more along than across (|distance1| >
     * |distance2|), which is a 90-degree cone; the nearest by squared distance, computed in
     * double, wins. The base object has distance1 0 and is never chosen. For example, searching
     * left from (0,0), (-100,30) is accepted with 10900 while (-50,60) is rejected.
     */
    private MapObject getNearObject(ObjectDistance objectDistance) {
        double minDistance = Double.MAX_VALUE;
        MapObject foundObject = null;
        for (Iterator<? extends MapObject> it = new FlatObjectListIterator(model.getObjectList()); it.hasNext();) {
            MapObject object = it.next();
            
            long distance1 = objectDistance.getDistance1(object);
            long distance2 = objectDistance.getDistance2(object);
            double distance = distance1 * (double) distance1 + distance2 * (double) distance2;
            if (distance1 > 0 && Math.abs(distance1) > Math.abs(distance2) && distance < minDistance) {
                minDistance = distance;
                foundObject = object;
            }
        }
        return foundObject;
    }
    
    /**
     * Sets the offset so the object's centre lands on screenPoint, the screen centre by default.
     * For example, scale 2, bounds (100,50,40,20) and an 800x600 screen give offset (400-240,
     * 300-120) = (160,180).
     */
    public void scrollToObject(MapObject targetObject, Point screenPoint) {
        double scale = getScale();
        MapRectangle bounds = new MapRectangle(targetObject.getBounds());
        int x = (int) (bounds.x * scale);
        int y = (int) (bounds.y * scale);
        int width = (int) (bounds.width * scale);
        int height = (int) (bounds.height * scale);
        int screenWidth = getComponent().getWidth();
        int screenHeight = getComponent().getHeight();
        if (screenPoint == null) {
            screenPoint = new Point(screenWidth / 2, screenHeight / 2);
        }
        setOffset(
            -(x + width / 2) + screenPoint.x,
            -(y + height / 2) + screenPoint.y);
    }
    
    public void scrollToObject(MapObject targetObject) {
        scrollToObject(targetObject, null);
    }

    public void scrollToObjectInViewport(MapObject obj) {
        scrollToObjectInViewport(obj, false);
    }

    /**
     * Each edge the object sticks out of scrolls just enough to show it with a margin of 5 map
     * units, or centres it when center is true. For example, an object bottom at 600 with the view
     * bottom at 590 and scale 1 lowers offsetY by 15.
     */
    public void scrollToObjectInViewport(MapObject obj, boolean center) {
        MapPoint leftTop = getViewConfiguration().toMapPoint(0, 0);
        MapPoint rightBottom = getViewConfiguration().toMapPoint(getComponent().getWidth() - 1, getComponent().getHeight() - 1);
        MapRectangle bounds = new MapRectangle(obj.getBounds());
        double scale = model.getScale();
        if (rightBottom.y < bounds.y + bounds.height) {
            if (center) {
                scrollToObject(obj);
            } else {
                long offsetY = model.getOffsetY();
                offsetY -= (bounds.y + bounds.height - rightBottom.y + 5) * scale;
                setOffset(model.getOffsetX(), offsetY);
                model.setOffsetY(offsetY);
            }
        }
        if (bounds.y < leftTop.y) {
            if (center) {
                scrollToObject(obj);
            } else {
                long offsetY = model.getOffsetY();
                offsetY += (leftTop.y - bounds.y + 5) * scale;
                setOffset(model.getOffsetX(), offsetY);
            }
        }
        if (rightBottom.x < bounds.x + bounds.width) {
            if (center) {
                scrollToObject(obj);
            } else {
                long offsetX = model.getOffsetX();
                offsetX -= (bounds.x + bounds.width - rightBottom.x + 5) * scale;
                setOffset(offsetX, model.getOffsetY());
            }
        }
        if (bounds.x < leftTop.x) {
            if (center) {
                scrollToObject(obj);
            } else {
                long offsetX = model.getOffsetX();
                offsetX += (leftTop.x - bounds.x + 5) * scale;
                setOffset(offsetX, model.getOffsetY());
            }
        }
    }

    /**
     * Inclusive overlap test in whole map units; touching edges count as visible.
     */
    public boolean isInViewport(MapRectangle bounds) {
        EditorViewConfiguration sc = getViewConfiguration();
        MapRectangle screenBounds = new MapRectangle(
                sc.toMapPoint(0, 0),
                sc.toMapPoint(getComponent().getWidth() - 1, getComponent().getHeight() - 1));

        long left = bounds.x;
        long top = bounds.y;
        long right = bounds.getRight();
        long bottom = bounds.getBottom();
        long screenLeft = screenBounds.x;
        long screenTop = screenBounds.y;
        long screenRight = screenBounds.getRight();
        long screenBottom = screenBounds.getBottom();
        return screenLeft <= right && left <= screenRight && screenTop <= bottom && top <= screenBottom;
    }

    /**
     * Double-precision form used for image-update callbacks; the screen rectangle runs from the
     * top-left to the bottom-right pixel converted to map space.
     */
    public boolean isInViewport(Rectangle2D bounds) {
        EditorViewConfiguration sc = getViewConfiguration();
        Point2D lt = sc.toMapPoint2D(0, 0);
        Point2D rb = sc.toMapPoint2D(getComponent().getWidth() - 1, getComponent().getHeight() - 1);
        Rectangle2D.Double screenBounds = new Rectangle2D.Double();
        screenBounds.x = lt.getX();
        screenBounds.y = lt.getY();
        screenBounds.width = rb.getX() - lt.getX();
        screenBounds.height = rb.getY() - lt.getY();
        return screenBounds.intersects(bounds);
    }
    
    /**
     * Refreshes the model, then redraws and revalidates at once.
     */
    public void refresh() {
        model.refresh();
        updateScreen();
        doValidation();
    }
    
    public RelationObject createRelationObject() {
        return createRelationObject(null, null);
    }

    public RelationObject createRelationObject(NodeObject startObject, NodeObject endObject) {
        return model.createRelationObject(startObject, endObject);
    }

    public NodeObject createNodeObject() {
        return createNodeObject((Point)null);
    }

    public NodeObject createNodeObject(int screenX, int screenY) {
        return createNodeObject(new Point(screenX, screenY));
    }
    
    /**
     * Without a point, the node is centred in the view. For example, width 800, scale 1, offset 0
     * and node width 100 give x = 350. Both branches then snap the location to the grid.
     */
    public NodeObject createNodeObject(Point point) {
        NodeObject object = model.createNodeObject();
        if (point == null) {
            MapRectangle bounds = new MapRectangle(object.getBounds());
            MapPoint p = new MapPoint();
            p.x = (long) ((getComponent().getWidth() / model.getScale() - bounds.width) / 2 - model.getOffsetX() / model.getScale());
            p.y = (long) ((getComponent().getHeight() / model.getScale() - bounds.height) / 2 - model.getOffsetY() / model.getScale());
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
     * Commits any inline edit first. The start point snaps to the grid unless Alt is held. When
     * the shape offers no initial-editing handle, the node is added at once and a text completion
     * is queued. Otherwise the node enters APPENDING_NODE mode, but only if readyDrag and
     * startDrag both succeed.
     */
    public void addNodeObject(Point p, MouseEvent triggerEvent) {
        applyEditingText();
        NodeObject obj = createNodeObject(p);
        // グリッドに合わせて配置
        EditorViewConfiguration viewConfiguration = getViewConfiguration();
        Point2D initialPoint = viewConfiguration.toMapPoint2D(p);
        if (!triggerEvent.isAltDown()) {
            viewConfiguration.alignOnGrid(initialPoint);
        }
        Handle handle = obj.getShape().startInitialEditing(initialPoint, triggerEvent);
        if (handle == null) {
            // 編集モードは開始しない
            obj = addObject(obj, triggerEvent);
            postTextEditCompletionTask(model, obj);
        } else {
            // ----------------------------------------------------------------------------
            // 編集モードに入る
            // ----------------------------------------------------------------------------
            obj.setOwner(model.getDataModel().getObjectMapModel());    // オーナーを設定
            if (handle.readyDrag(initialPoint, triggerEvent, viewConfiguration)) {
                cursorContext.readyStartEdit(handle.getTargetShape());
                if (handle.startDrag(initialPoint, triggerEvent, viewConfiguration)) {
                    cursorContext.startEdit();
                    cursorContext.changeStatus(EditPanelCursorContext.APPENDING_NODE);
                    cursorContext.setAppendingObject(obj);
                    model.setCurrentHandle(handle);
                    setSelectedObject(null);    // 選択中のオブジェクトを解除
                }
            }
        }
    }

    /**
     * Commits pending inline text and returns a node positioned at the point, without adding it to
     * the model.
     */
    public NodeObject startAddNodeObject(Point p, InputEvent triggerEvent) {
        applyEditingText();
        NodeObject obj = createNodeObject(p);
        return obj;
    }

    /**
     * Adds the node and queues its text-edit completion.
     */
    public NodeObject addNodeObject(NodeObject object, InputEvent triggerEvent) {
        object = addObject(object, triggerEvent);
        postTextEditCompletionTask(model, object);
        return object;
    }

    /**
     * Adds a child node 80 map units right of the parent's right edge at the same top, with the
     * parent's shape type and properties, plus a relation from the parent. The relation copies its
     * style and arrows from the parent's first incoming edge when there is one. Scrolling,
     * selection and the text completion are deferred until after the transaction closes.
     */
    public void addChildNodeObject(final NodeObject parentObject) {
        if (!getSelectedLayer().isEditable()) {
            return;
        }
        MapModel model = parentObject.getModel();
        if (model != this.model) {
            throw new IllegalStateException();
        }
        // A failed commit of the inline edit stops the operation before anything is created.
        if (!applyEditingText(false)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(parentObject);
        try {
            MapRectangle bounds = new MapRectangle(parentObject.getShape().getBounds());
            NodeObject object = createNodeObject();
            MapObjectUtils.changeObjectShape(parentObject.getShape().getObjectShapeType(), object);  // 部品のタイプを転送
            ObjectInfoUtils.copyObjectProperties(parentObject.getShape(), object.getShape(), true);   // 属性のコピー
            object.getShape().setLocation(new MapPoint(bounds.x + bounds.width + 80, bounds.y));      // 位置の設定
            
            NodeObject appendedObject = model.addObject(object);
            RelationObject robj = createRelationObject(parentObject, appendedObject);
            if (parentObject.getNode().hasPreviousEdges()) {
                // 先頭のエッジの情報を手本にする 
                NetworkEdge prevEdge = (NetworkEdge) parentObject.getNode().getPreviousEdges().get(0);
                MapObjectUtils.changeObjectShape(prevEdge.getShape().getObjectShapeType(), robj);
                
                // 属性のコピー
                ObjectInfoUtils.copyObjectProperties(prevEdge.getShape(), robj.getShape(), true);
                
                // 矢印の種類をコピー
                if (robj.getShape() instanceof PRelationObjectShape
                        && prevEdge.getShape() instanceof PRelationObjectShape) {
                    ((PRelationObjectShape) robj.getShape()).setStartArrowShapeName(
                            ((PRelationObjectShape) prevEdge.getShape()).getStartArrowShapeName());
                    ((PRelationObjectShape) robj.getShape()).setEndArrowShapeName(
                            ((PRelationObjectShape) prevEdge.getShape()).getEndArrowShapeName());
                }
            }
            robj = model.addObject(robj);
            
            autoResize(appendedObject);
            autoResize(robj);
            
            // スクロール調整等は後で行う
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollToObjectInViewport(appendedObject, true);
                    setSelectedObject(appendedObject);
                    postTextEditCompletionTask(model, appendedObject);
                }
            });
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Splits a relation by inserting a node at the midpoint of its line. The old relation now ends
     * at the new node, and a new relation copying its style and arrows runs from the new node to
     * the old end. For example, a line from (0,0) to (200,100) with an 80x40 node places the node
     * at (60,30).
     */
    public void insertNodeObject(final RelationObject relationObject) {
        if (!getSelectedLayer().isEditable()) {
            return;
        }
        MapModel model = relationObject.getModel();
        if (model != this.model) {
            throw new IllegalStateException();
        }
        if (!applyEditingText(false)) {
            return;
        }
        NodeObject parentObject = relationObject.getStartObject();
        NodeObject childObject = relationObject.getEndObject();

        EditorTransaction tx = EditorTransaction.begin(relationObject);
        final AutoReshaper reshaper = new AutoReshaper(relationObject);
        try {
            NodeObject object = createNodeObject();
            if (parentObject != null) {
                MapObjectUtils.changeObjectShape(parentObject.getShape().getObjectShapeType(), object);  // 部品のタイプを転送
                ObjectInfoUtils.copyObjectProperties(parentObject.getShape(), object.getShape(), true);   // 属性のコピー
            }
            Point2D startPoint = ((RelationObjectShape) relationObject.getShape()).getLineStartPoint();
            Point2D endPoint = ((RelationObjectShape) relationObject.getShape()).getLineEndPoint();
            Point2D center = new Point2D.Double(startPoint.getX() / 2.0 + endPoint.getX() / 2.0, startPoint.getY() / 2.0 + endPoint.getY() / 2.0);
            Rectangle2D bounds = object.getShape().getBounds();
            object.getShape().setLocation(center.getX() - bounds.getWidth() / 2.0, center.getY() - bounds.getHeight() / 2.0);
            
            NodeObject appendedObject = model.addObject(object);
            relationObject.setEndObject(appendedObject);
            RelationObject robj = createRelationObject(appendedObject, childObject);
            MapObjectUtils.changeObjectShape(relationObject.getShape().getObjectShapeType(), robj);
            
            // 属性のコピー
            ObjectInfoUtils.copyObjectProperties(relationObject.getShape(), robj.getShape(), true);
            
            // 矢印の種類をコピー
            if (robj.getShape() instanceof PRelationObjectShape
                    && relationObject.getShape() instanceof PRelationObjectShape) {
                ((PRelationObjectShape) robj.getShape()).setStartArrowShapeName(
                        ((PRelationObjectShape) relationObject.getShape()).getStartArrowShapeName());
                ((PRelationObjectShape) robj.getShape()).setEndArrowShapeName(
                        ((PRelationObjectShape) relationObject.getShape()).getEndArrowShapeName());
                // A relation with no end object keeps its loose end where the old line ended.
                if (childObject == null) {
                    // 延伸線位置は維持
                    ((PRelationObjectShape) robj.getShape()).setLineEndPoint(endPoint);
                }
            }
            robj = model.addObject(robj);
            
            autoResize(appendedObject);
            autoResize(robj);
            
            // スクロール調整等は後で行う
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollToObjectInViewport(appendedObject, true);
                    setSelectedObject(appendedObject);
                    postTextEditCompletionTask(model, appendedObject);
                }
            });
        } finally {
            reshaper.autoReshape();
            tx.endEdit();
        }
    }

    /**
     * Adds a node below the selected one. The top snaps to the Y grid and then moves down by
     * max(gridSize, 20), or by 20 when the grid size is 1 or less. When the selected node has an
     * incoming edge, the new node is connected from that edge's previous node with the same style
     * and arrows.
     */
    public void addSiblingNodeObject(final NodeObject selectedObject) {
        if (!getSelectedLayer().isEditable()) {
            return;
        }
        MapModel model = selectedObject.getModel();
        if (model != this.model) {
            throw new IllegalStateException();
        }
        if (!applyEditingText(false)) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(selectedObject);
        try {
            MapRectangle bounds = new MapRectangle(selectedObject.getShape().getBounds());
            NodeObject object = createNodeObject();
            MapObjectUtils.changeObjectShape(selectedObject.getShape().getObjectShapeType(), object); // 部品のタイプを転送
            ObjectInfoUtils.copyObjectProperties(selectedObject.getShape(), object.getShape(), true);   // 属性のコピー

            MapPoint point = new MapPoint(bounds.x, bounds.y + bounds.height);
            point.y = getModel().getViewConfiguration().alignOnYGrid(point.y);
            int gridSize = getModel().getGridSize();
            if (gridSize > 1) {
                point.y += Math.max(gridSize, 20);
            } else {
                point.y += 20;
            }
            object.getShape().setLocation(point);
            
            NodeObject appendedObject = model.addObject(object);
            autoResize(appendedObject);
            
            NetworkNode prevNode = null;
            NetworkEdge prevEdge = null;
            if (selectedObject.getNode().hasPreviousEdges()) {
                // 先行のノードが取れたら先頭の接続情報を取り出す
                prevEdge = (NetworkEdge) selectedObject.getNode().getPreviousEdges().get(0);
                prevNode = prevEdge.getPrevious();
                
                RelationObject robj = createRelationObject(prevNode.getNodeObject(), appendedObject);
                MapObjectUtils.changeObjectShape(prevEdge.getShape().getObjectShapeType(), robj);
                
                // 属性のコピー
                ObjectInfoUtils.copyObjectProperties(prevEdge.getShape(), robj.getShape(), true);
                
                // 矢印の種類をコピー
                if (robj.getShape() instanceof PRelationObjectShape
                        && prevEdge.getShape() instanceof PRelationObjectShape) {
                    ((PRelationObjectShape) robj.getShape()).setStartArrowShapeName(
                            ((PRelationObjectShape) prevEdge.getShape()).getStartArrowShapeName());
                    ((PRelationObjectShape) robj.getShape()).setEndArrowShapeName(
                            ((PRelationObjectShape) prevEdge.getShape()).getEndArrowShapeName());
                }
                robj = model.addObject(robj);
                
                autoResize(robj);
            }
    
            // スクロール調整等は後で行う
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollToObjectInViewport(appendedObject, true);
                    setSelectedObject(appendedObject);
                    postTextEditCompletionTask(model, appendedObject);
                }
            });
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Skipped while a plugin runs or one of its methods is invoked, and while the default command
     * executor runs; otherwise one completion task is posted per object in the event.
     */
    protected void requestComplition(MapEvent event) {
        PluginExecContext execContext = PluginExecContext.getInstance();
        if (execContext.isRunning()) {
            return;
        }
        if (execContext.isPluginMethodInvoked()) {
            return;
        }
        if (model.getDefaultEditCommandExecutor().isExecuting()) {
            return;
        }
        for (PMapObject object : event.getObjects()) {
            completionQueue.post(new AppCompletionTask(completionQueue, model, PluginProxyInterfaceUtils.unwrap(object, PMapObjectImpl.class).getInnerObject(), event));
        }
    }

    public void undo() {
        // The inline edit is cancelled first so the editor does not apply text to a state that
        // undo has replaced.
        inlineEditor.cancelEditting(); // テキストエディタ終了
        model.undo();
    }

    public void redo() {
        inlineEditor.cancelEditting(); // テキストエディタ終了
        model.redo();
    }

    /**
     * Both the panel flag and the model must allow editing.
     */
    public boolean isEditable() {
        return editable && model.isEditable();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isAntialiasingFlag() {
        return model.isAntialiasingFlag();
    }

    public void setAntialiasingFlag(boolean antialiasingFlag) {
        model.setAntialiasingFlag(antialiasingFlag);
    }
    
    public int getScaleIndex() {
        double scale = model.getScale();
        return scaleList.toScaleIndex(scale);
    }
    
    public void scaleUp() {
        scaleUp(null);
    }

    /**
     * The floor index is the entry at or below the current scale, so one step up reaches the next
     * entry even from a scale between entries; the index is clamped to the last entry.
     */
    public void scaleUp(Point point) {
        int index = scaleList.toFloorScaleIndex(model.getScale());
        index++;
        if (index >= scaleList.getLength()) {
            index = scaleList.getLength() - 1;
        }
        setScale(scaleList.toScale(index), point);
    }

    public void scaleDown() {
        scaleDown(null);
    }

    /**
     * Mirrors scaleUp with the ceiling index, clamped to the first entry.
     */
    public void scaleDown(Point point) {
        int index = scaleList.toCeilScaleIndex(model.getScale());
        if (--index < 0) {
            index = 0;
        }
        setScale(scaleList.toScale(index), point);
    }

    public void setScale(int index) {
        setScale(index, null);
    }

    /**
     * Skips the change when the index already matches the current scale.
     */
    public void setScale(int index, Point point) {
        if (index == scaleList.indexOf(model.getScale())) {
            return;
        }
        setScale(scaleList.toScale(index), point);
    }
    
    /**
     * Keeps the map point under point fixed, the screen centre by default. For example, offset 0
     * and scale 1 at (400,300) give map point (400,300); at scale 2 the offset becomes (400-800,
     * 300-600) = (-400,-300). The frame's scale selector is updated only when the new scale is in
     * the list.
     */
    public void setScale(double newScale, Point point) {
        if (newScale == model.getScale()) {
            return;
        }
        inlineEditor.cancelEditting(); // テキストエディタ終了

        if (point == null) {
            int width = getComponent().getWidth();
            int height = getComponent().getHeight();
            point = new Point(width / 2, height / 2);
        }
        double scale = model.getScale();
        double x = (point.x - model.getOffsetX()) / scale;
        double y = (point.y - model.getOffsetY()) / scale;
        
        model.setScale(newScale);
        model.setOffsetX((long) (point.x - (newScale * x)));
        model.setOffsetY((long) (point.y - (newScale * y)));
        
        int index = scaleList.indexOf(newScale);
        if (index >= 0) {
            getEditPanelFrame().setScale(index);
        }
        requestFocus();
    }
    
    /**
     * Writes to the model only when the index changes, so no property event fires for an unchanged
     * grid.
     */
    public void setGridIndex(int index) {
        if (getGridIndex() != index) {
            model.setGridSize(gridSizeList.toGridSize(index));
        }
    }
    
    public int getGridIndex() {
        return gridSizeList.toIndex(model.getGridSize());
    }
    
    public int getGridSize() {
        return model.getGridSize();
    }
    
    public void setGridVisible(boolean show) {
        if (model.isGridVisible() != show) {
            model.setGridVisible(show);
        }
    }
    
    public boolean isGridVisible() {
        return model.isGridVisible();
    }
    
    public double getScale() {
        return model.getScale();
    }
    
    /**
     * 親フレームを返す
     */
    public EditPanelFrame getEditPanelFrame() {
        return parent;
    }
    
    /**
     * Returns true only for Yes; closing the dialog counts as No.
     */
    public boolean showChangeExternalPathDialogWithPaste(Component comp) {
        int result = JOptionPane.showConfirmDialog(comp,
                "張り付けるデータには外部ファイル（画像ファイルなど）への参照が含まれています。\n" +
                "外部ファイルへのパスを修正しますか？",
                "確認",
                JOptionPane.YES_NO_OPTION);
        return result == JOptionPane.YES_OPTION;
    }
    
    public boolean isShowThumbnailPanel() {
        return showThumbnailPanel;
    }

    public void setShowThumbnailPanel(boolean showThumbnailPanel) {
        this.showThumbnailPanel = showThumbnailPanel;
    }

    public MapObject getObject(String name) {
        return model.getObject(name);
    }

    public List<MapObject> getObjectListByName(String name) {
        return model.getObjectListByName(name);
    }
    
    /**
     * Only node and relation objects can become palette styles; anything else, null included, is
     * ignored.
     */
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

    public void applyPaletteStyle(ObjectShape<?> paletteShape, List<? extends MapObject> objectList) {
        applyPaletteStyle(paletteShape, objectList, true);
    }
    
    /**
     * Applies only to objects whose class equals the palette type's supported class exactly. With
     * changeShapeType, the shape type and all properties are copied. Without it, only the
     * properties limited by RectangleShape or AbstractRelationShape are copied and the shape type
     * is kept.
     */
    public void applyPaletteStyle(ObjectShape<?> paletteShape, List<? extends MapObject> objectList, boolean changeShapeType) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (Iterator<? extends MapObject> it = new FlatObjectListIterator(objectList); it.hasNext();) {
                MapObject object = it.next();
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
            requestFocus();
        }
    }

    // ==========================================================================
    // テンプレート編集 CRUD
    // ==========================================================================
    
    public void addTemplatePaletteShape(List<MapObject> objectList) {
        // Works on the copy returned by MapObjectUtils.copy and puts every flattened object on
        // layer 0. A single object adds its own shape; several are wrapped in a new group whose
        // shape is added.
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            objectList = MapObjectUtils.copy(objectList);
            for (MapObject object : new ObjectListFlattener(objectList)) {
                // 各オブジェクトの再レイヤー
                object.setLayerId(0L);
            }
            if (objectList.size() == 1) {
                MapObject<?> object = objectList.get(0);
                model.getTemplatePaletteModel().addObjectShape(object.getShape());
            } else {
                GroupObject groupObject = model.getDataModel().createGroupObject();
                for (MapObject<?> object : objectList) {
                    groupObject.addObject(object);
                }
                model.getTemplatePaletteModel().addObjectShape(groupObject.getShape());
            }
        } finally {
            tx.endEdit();
            requestFocus();
        }
    }
    
    /**
     * Unlike applyPaletteStyle, subclasses of the supported type are accepted here; each matching
     * object changes shape type and takes the prototype's properties.
     */
    public void applyPrototypeShape(ObjectShape<?> prototypeShape, List<? extends MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        ObjectShapeType<?> type = prototypeShape.getObjectShapeType();
        try {
            for (MapObject object : new ObjectListFlattener(objectList)) {
                if (type.getSupportObjectType().isAssignableFrom(object.getClass())) {
                    MapObjectUtils.changeObjectShape(type, object);
                    type.copyPrototypeProperties(prototypeShape, object.getShape());
                }
            }
        } finally {
            tx.endEdit();
            requestFocus();
        }
    }
    
    /**
     * Falls back to a new "roundrect" node shape when the palette has no selection; the fallback
     * is rebuilt on every call.
     */
    public ObjectShape<NodeObject> getDefaultNodePaletteShape() {
        ObjectShape<NodeObject> shape = model.getNodeStylePaletteModel().getPalette().getSelectedNodeShape();
        if (shape == null) {
            NodeObject object = model.getDataModel().createNodeObject();
            ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
            ObjectShapeType<NodeObject> shapeType = shapeTypeTable.getShapeTypeByName(NodeObject.class, "roundrect");
            shape = shapeType.newObjectShape(object);
            object.setShape(shape);
        }
        return shape;
    }
    
    /**
     * Falls back to a new "polyline" relation shape when the palette has no selection, built
     * afresh each time.
     */
    public ObjectShape<RelationObject> getDefaultRelationPaletteShape() {
        ObjectShape<RelationObject> shape = model.getRelationStylePaletteModel().getPalette().getSelectedRelationShape();
        if (shape == null) {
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

    /**
     * Six arguments: X, Y, width and height and the rotation, each shown with up to two decimals,
     * and the object id as a whole number.
     */
    private static final MessageFormat OBJECT_INFO_MESSAGE = new MessageFormat(
            "オブジェクトの左上 ({0,number,#.##}, {1,number,#.##}) - サイズ ({2,number,#.##}, {3,number,#.##}) 回転角度 {4,number,#.##}度 ID:{5,number,#}");

    public void updateObjectInfoMessage(MapObject object) {
        if (object == null) {
            updateObjectInfoMessage((PMapObject) null);
        } else {
            updateObjectInfoMessage(object.getPublicInterface());
        }
    }

    /**
     * Node shapes show position, size, rotation and id; other shapes and null show a single space,
     * which keeps the status line in place.
     */
    public void updateObjectInfoMessage(PMapObject object) {
        if (object == null) {
            getEditPanelFrame().setStatusMessage(" ");
        } else {
            PObjectShape shape = object.getShape();
            if (shape instanceof PAbstractNodeShape) {
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                shape.getBounds(bounds);
                StringBuffer buf = new StringBuffer();
                FieldPosition pos = new FieldPosition(0);
                OBJECT_INFO_MESSAGE.format(
                    new Object[] {
                        bounds.x,
                        bounds.y,
                        bounds.width,
                        bounds.height,
                        shape.getRotation(),
                        shape.getObject().getId()
                    }, buf, pos);
                String message = buf.toString();
                getEditPanelFrame().setStatusMessage(message, 0, Color.BLACK);
            } else {
                getEditPanelFrame().setStatusMessage(" ");
            }
        }
    }
    
    /**
     * Distance pair used by getNearObject: along the search direction, then across it.
     */
    private interface ObjectDistance {
        long getDistance1(MapObject object);
        long getDistance2(MapObject object);
    }

}
