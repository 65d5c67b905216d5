/*
 * Declares the contract for an editable map. It holds the map objects and their graph view, the
 * current selection and focused handle, the view offset and scale, grid settings, named
 * validators, embedded resources and undo and redo history. Callers can register MapListener and
 * MapObjectSelectionListener instances. Most object operations come as overloads taking no
 * argument, one object or an array, and factory methods build node and relation objects with or
 * without a shape type.
 */
package jp.drarelor.inkpod.pi.model;

import java.awt.Component;
import java.awt.Graphics;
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
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public interface PMapModel {

    /**
     * Returns the graph view of the map, whose nodes wrap PNodeObject and whose edges wrap
     * PRelationObject.
     */
    public PNetworkMap getNet();

    public void addMapObjectSelectionListener(MapObjectSelectionListener listener);

    public void removeMapObjectSelectionListener(MapObjectSelectionListener listener);

    public void addMapListener(MapListener listener);

    public void removeMapListener(MapListener listener);

    public boolean isEditable();

    public Resource getResource();

    /**
     * Validators are enabled and disabled by name string, separately from the ModelValidator array
     * returned by getValidators.
     */
    public void addEnabledValidator(String name);

    public void removeEnabledValidator(String name);

    public boolean isEnabledValidator(String name);

    public boolean hasEnabledValidator();

    public ModelValidator[] getValidators();

    /**
     * マップの表示位置(X軸)。
     * @return 表示位置(マップ座標)。
     */
    public long getOffsetX();

    /**
     * マップの表示位置(X軸)。
     * @param offsetX 表示位置(マップ座標)。
     */
    public void setOffsetX(long offsetX);

    /**
     * Y counterpart of getOffsetX, kept as a long like the X offset.
     */
    public long getOffsetY();

    public void setOffsetY(long offsetY);

    /**
     * Takes the top-left view position as one MapPoint rather than as two long offsets.
     */
    public MapPoint getLeftTopMapPoint();

    public void setLeftTopMapPoint(MapPoint leftTop);

    /**
     * Scale is a double, while the offsets are whole long values.
     */
    public double getScale();

    public void setScale(double scale);

    public EditorViewConfiguration getEditorViewConfiguration();

    /**
     * View size is given in int units, unlike the long offsets.
     */
    public int getViewWidth();

    public int getViewHeight();

    public String getCreatorUser();

    public String getUpdateUser();

    public void refresh();

    /**
     * Two open-ended tables for extensions, one keyed by String and one keyed by any Object.
     */
    public Map<String,Object> getExtensionStorage();

    public Map<Object,Object> getExtensionObjectTable();

    /**
     * Objects can sit inside a PGroupObject (see PMapObject.getParent), so there is both a flat
     * list and a plain object list.
     */
    public PMapObject[] getFlatObjectList();

    public PMapObject[] getObjectList();

    public String getRelativePath(Resource resource) throws IOException;

    /**
     * The two-argument form also names a focus object; the single-selection accessors deal with
     * exactly one object.
     */
    public void setSelectedObjects(PMapObject[] objects, PMapObject focus);

    public void setSelectedObjects(PMapObject[] objects);

    public void setSelectedObject(PMapObject object);

    public PMapObject[] getSelectedObjects();

    public PMapObject getSingleSelectedObject();

    public void setSingleSelectedObject(PMapObject object);

    /**
     * Focused and current handles are separate accessors, and only the focused handle has a setter
     * here.
     */
    public Handle getFocusedHandle();

    /**
     * ハンドルへフォーカスを設定します。
     * @param handle ハンドル。
     */
    public void setFocusedHandle(Handle handle);

    public Handle getCurrentHandle();

    /**
     * insertObject places an object either relative to a target object or at an int index, and
     * returns a PMapObject like addObject.
     */
    public PMapObject addObject(PMapObject object);

    public PMapObject[] addObjects(PMapObject[] objects);

    public PMapObject insertObject(PMapObject object, PMapObject target);

    public PMapObject insertObject(int index, PMapObject object);

    /**
     * Depth moves come as a no-argument form, a single-object form and an array form; the
     * alignments below have only no-argument and array forms.
     */
    public void moveObjectToFront();
    public void moveObjectToFront(PMapObject object);
    public void moveObjectToFront(PMapObject[] objects);

    public void moveObjectToBack();
    public void moveObjectToBack(PMapObject object);
    public void moveObjectToBack(PMapObject[] objects);

    public void alignObjectToLeft();
    public void alignObjectToLeft(PMapObject[] objects);

    public void alignObjectToRight();
    public void alignObjectToRight(PMapObject[] objects);

    public void alignObjectToCenter();
    public void alignObjectToCenter(PMapObject[] objects);

    public void alignObjectToTop();
    public void alignObjectToTop(PMapObject[] objects);

    public void alignObjectToBottom();
    public void alignObjectToBottom(PMapObject[] objects);

    public void alignObjectToVerticalCenter();
    public void alignObjectToVerticalCenter(PMapObject[] objects);

    /**
     * Deprecated paste that takes only a point and returns a boolean; the array form returns an
     * array of map objects.
     */
    @Deprecated
    public boolean pasteObject(MapPoint point) throws IOException ;

    public PMapObject[] pasteObject(PMapObject[] objects, MapPoint point);

    public void duplicateObject();
    public void duplicateObject(PMapObject object);
    public void duplicateObject(PMapObject[] objects);

    public void removeObject();
    public void removeObject(PMapObject object);
    public void removeObject(PMapObject[] objects);

    /**
     * groupObject(PMapObject[]) returns a PGroupObject, while ungroupObject() returns an array of
     * objects.
     */
    public void groupObject();
    public PGroupObject groupObject(PMapObject[] objects);

    public PMapObject[] ungroupObject();
    public void ungroupObject(PGroupObject group);

    /**
     * canUndo and canRedo let a caller check before calling undo or redo.
     */
    public void undo();
    public void redo();
    public boolean canUndo();
    public boolean canRedo();
    public boolean isModified();

    public int getGridSize();
    public void setGridSize(int gridSize);
    public boolean isGridVisible();
    public void setGridVisible(boolean visible);

    public PMapObject getObjectByID(long id);

    public PMapObject[] pointToObjects(MapPoint point);

    public void readyAutoReshape(PMapObject[] targetObject);
    public void readyAutoReshape(PMapObject targetObject);

    public void readyAutoReshape();

    public void autoReshape();

    /**
     * The editing work is handed over as a Runnable callback.
     */
    public void edit(Runnable runnable);

    public void editText(PMapObject editObject);

    /**
     * Node and relation objects can be created with or without an IObjectShapeType, and relations
     * can also be given start and end nodes.
     */
    public PNodeObject createNodeObject();
    public PNodeObject createNodeObject(IObjectShapeType shapeType);

    public PRelationObject createRelationObject();
    public PRelationObject createRelationObject(IObjectShapeType shapeType);
    public PRelationObject createRelationObject(PNodeObject startNode, PNodeObject endNode);
    public PRelationObject createRelationObject(IObjectShapeType shapeType, PNodeObject startNode, PNodeObject endNode);

    /**
     * Builds an EmbeddedResource from a name, a Resource, a File, or a Resource with a name;
     * getEmbeddedResources returns a Collection of EmbeddedResource.
     */
    public EmbeddedResource createResource(String name);

    public EmbeddedResource createResource(Resource res);

    public EmbeddedResource createResource(File file);

    public EmbeddedResource createResource(Resource res, String name);

    public Collection<EmbeddedResource> getEmbeddedResources();

    public PObjectShapeTypeTable getObjectShapeTypeTable();

    /**
     * Rendering and Swing access: an AWT Graphics, the shape rendering context and the editor
     * Component.
     */
    public Graphics getGraphics();

    public ShapeRenderingContext getRenderingContext();

    public Component getEditorComponent();

}
