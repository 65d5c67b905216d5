/*
 * Declares the contract a plugin uses to work with a map model: reaching the underlying network,
 * registering listeners and renderers, managing validators, view position and scale, selection and
 * handles, editing objects, undo and redo, grid settings, hit testing, and creating objects and
 * embedded resources. The operations that change objects carry the BeginEditTransaction marker,
 * while undo and redo carry EndEditTransaction. The annotation-renderer and filter hooks, plus
 * getValidators and setModelValidator, carry PluginInterfaceMethod. MapListener is the callback
 * type that MapEditEventRelay invokes, with one MapEvent built for each listener.
 */
package jp.drarelor.inkpod.pi.model;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.event.MapListener;
import jp.drarelor.inkpod.pi.model.event.MapObjectSelectionListener;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeAnnotationRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilterFactory;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

public interface PMapModel {
    PNetworkMap getNet();
    void addMapObjectSelectionListener(MapObjectSelectionListener mapObjectSelectionListener);
    void removeMapObjectSelectionListener(MapObjectSelectionListener mapObjectSelectionListener);
    /**
     * MapEditEventRelay resolves these MapListener callbacks by name, each taking a single
     * MapEvent: objectAppended, objectDuplicated, preObjectRemoved, objectRemoved,
     * objectDepthChanged, objectPasted, objectGrouped, objectUngrouped, objectPropertyChanged,
     * shapePropertyChanged, undo and redo.
     */
    void addMapListener(MapListener mapListener);
    void removeMapListener(MapListener mapListener);
    /**
     * ShapeAnnotationRenderer is the plugin type that AnnotationRendererWrapper adapts to the
     * internal AnnotationRenderer, handing it each drawn object as a PMapObject proxy for its
     * plugin.
     */
    @PluginInterfaceMethod
    void addAnnotationRenderer(ShapeAnnotationRenderer rendererProvider);
    @PluginInterfaceMethod
    void removeAnnotationRenderer(ShapeAnnotationRenderer rendererProvider);
    @PluginInterfaceMethod
    void addCursorAnnotationRenderer(ShapeAnnotationRenderer rendererProvider);
    @PluginInterfaceMethod
    void removeCursorAnnotationRenderer(ShapeAnnotationRenderer rendererProvider);
    @PluginInterfaceMethod
    void addRendererFilterFactory(ShapeRendererFilterFactory factory);
    @PluginInterfaceMethod
    void removeRendererFilterFactory(ShapeRendererFilterFactory factory);
    boolean isEditable();
    Resource getResource();
    /**
     * Validators are switched on and off by string id, and getValidatorsId lists ids;
     * getValidators and setModelValidator work with ModelValidator instances instead.
     */
    void addEnabledValidator(String id);
    void removeEnabledValidator(String id);
    boolean isEnabledValidator(String id);
    boolean hasEnabledValidator();
    @PluginInterfaceMethod
    ModelValidator[] getValidators();
    @PluginInterfaceMethod
    void setModelValidator(ModelValidator validator);
    String[] getValidatorsId();
    PMapLayerModel getLayerModel();
    /**
     * Position is exposed three ways: as separate long offsets, as a MapPoint and as a Point2D,
     * each with its own getter and setter pair.
     */
    long getOffsetX();
    void setOffsetX(long offsetX);
    long getOffsetY();
    void setOffsetY(long offsetY);
    MapPoint getLeftTopMapPoint();
    void setLeftTopMapPoint(MapPoint leftTopPoint);
    Point2D getLeftTopPoint();
    void setLeftTopPoint(Point2D leftTopPoint);
    double getScale();
    void setScale(double scale);
    EditorViewConfiguration getEditorViewConfiguration();
    int getViewWidth();
    int getViewHeight();
    String getCreatorUser();
    String getUpdateUser();
    void refresh();
    Map<String, Object> getExtensionStorage();
    Map<Object, Object> getExtensionObjectTable();
    PMapObject[] getFlatObjectList();
    PMapObject[] getObjectList();
    String getRelativePath(Resource resource) throws IOException;
    void setSelectedObjects(PMapObject[] objects, PMapObject targetObject);
    void setSelectedObjects(PMapObject[] objects);
    void setSelectedObject(PMapObject object);
    PMapObject[] getSelectedObjects();
    PMapObject getSingleSelectedObject();
    void setSingleSelectedObject(PMapObject object);
    Handle getFocusedHandle();
    void setFocusedHandle(Handle handle);
    Handle getCurrentHandle();
    /**
     * Every operation from here through ungroupObject is marked BeginEditTransaction, including
     * the deprecated pasteObject; undo and redo carry EndEditTransaction instead, and none of the
     * view, grid or reshape methods are marked.
     */
    @BeginEditTransaction
    PMapObject addObject(PMapObject newObject);
    @BeginEditTransaction
    PMapObject[] addObjects(PMapObject[] newObjects);
    @BeginEditTransaction
    PMapObject insertObject(PMapObject newMapObject, PMapObject target);
    @BeginEditTransaction
    PMapObject insertObject(int index, PMapObject newMapObject);
    /**
     * Reorder, align, duplicate, remove, group and ungroup each come as a no-argument overload
     * plus overloads naming the object, objects or group to act on.
     */
    @BeginEditTransaction
    void moveObjectToFront();
    @BeginEditTransaction
    void moveObjectToFront(PMapObject object);
    @BeginEditTransaction
    void moveObjectToFront(PMapObject[] objects);
    @BeginEditTransaction
    void moveObjectToBack();
    @BeginEditTransaction
    void moveObjectToBack(PMapObject object);
    @BeginEditTransaction
    void moveObjectToBack(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToLeft();
    @BeginEditTransaction
    void alignObjectToLeft(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToRight();
    @BeginEditTransaction
    void alignObjectToRight(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToCenter();
    @BeginEditTransaction
    void alignObjectToCenter(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToTop();
    @BeginEditTransaction
    void alignObjectToTop(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToBottom();
    @BeginEditTransaction
    void alignObjectToBottom(PMapObject[] objects);
    @BeginEditTransaction
    void alignObjectToVerticalCenter();
    @BeginEditTransaction
    void alignObjectToVerticalCenter(PMapObject[] objects);
    /**
     * This deprecated form takes only a location, reports its outcome as a boolean and may throw
     * IOException; the next overload takes explicit source objects and a target point and returns
     * an array.
     */
    @Deprecated
    @BeginEditTransaction
    boolean pasteObject(MapPoint pasteLocation) throws IOException;
    @BeginEditTransaction
    PMapObject[] pasteObject(PMapObject[] srcObject, MapPoint targetPoint);
    @BeginEditTransaction
    PMapObject[] duplicateObject();
    @BeginEditTransaction
    PMapObject duplicateObject(PMapObject object);
    @BeginEditTransaction
    PMapObject[] duplicateObject(PMapObject[] objects);
    @BeginEditTransaction
    void removeObject();
    @BeginEditTransaction
    void removeObject(PMapObject object);
    @BeginEditTransaction
    void removeObject(PMapObject[] objects);
    @BeginEditTransaction
    PGroupObject groupObject();
    @BeginEditTransaction
    PGroupObject groupObject(PMapObject[] objects);
    @BeginEditTransaction
    PMapObject[] ungroupObject();
    @BeginEditTransaction
    PMapObject[] ungroupObject(PGroupObject groupObject);
    /**
     * MapEditEventRelay forwards internal undid and redid notifications to the listeners' undo and
     * redo callbacks, with a null trigger event.
     */
    @EndEditTransaction
    void undo();
    @EndEditTransaction
    void redo();
    boolean canUndo();
    boolean canRedo();
    boolean isModified();
    int getGridSize();
    void setGridSize(int gridSize);
    boolean isGridVisible();
    void setGridVisible(boolean visible);
    PMapObject getObjectByID(long id);
    /**
     * Hit testing accepts either a MapPoint or a Point2D and returns an array, so several objects
     * can match one point.
     */
    PMapObject[] pointToObjects(MapPoint mapPoint);
    PMapObject[] pointToObjects(Point2D point);
    PMapObject[] intersectionObjects(Rectangle2D rect);
    void readyAutoReshape(PMapObject[] objects);
    void readyAutoReshape(PMapObject object);
    void readyAutoReshape();
    void autoReshape();
    void edit(Runnable editor);
    void editText(PMapObject object);
    PNodeObject createNodeObject();
    PNodeObject createNodeObject(IObjectShapeType type);
    PRelationObject createRelationObject();
    PRelationObject createRelationObject(IObjectShapeType type);
    /**
     * Relation objects can be created with or without a shape type and with or without start and
     * end node objects.
     */
    PRelationObject createRelationObject(PNodeObject startObject, PNodeObject endObject);
    PRelationObject createRelationObject(IObjectShapeType shapeType, PNodeObject startObject, PNodeObject endObject);
    /**
     * Four overloads build an EmbeddedResource from a name, an existing Resource, a File, or a
     * Resource plus a name; getEmbeddedResources returns a Collection of EmbeddedResource.
     */
    EmbeddedResource createResource(String name);
    EmbeddedResource createResource(Resource resource);
    EmbeddedResource createResource(File file);
    EmbeddedResource createResource(Resource resource, String name);
    Collection<EmbeddedResource> getEmbeddedResources();
    PObjectShapeTypeTable getObjectShapeTypeTable();
    Graphics getGraphics();
    ShapeRenderingContext getRenderingContext();
    Component getEditorComponent();
    void repaint();
}
