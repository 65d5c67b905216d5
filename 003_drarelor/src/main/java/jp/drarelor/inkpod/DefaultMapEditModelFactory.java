/*
 * Builds a fresh map model for a new file from the owning frame's settings and editor
 * configuration. createModel attaches the resource and creator user, then fills the style
 * palettes. With no template model, it creates one "roundrect" node shape and one "polyline"
 * relation shape and selects them. Otherwise it rebuilds the template's node and relation palette
 * groups. initModel then applies grid and rendering defaults and finally resets the modified flag
 * and the history.
 */
package jp.drarelor.inkpod;

import jp.drarelor.inkpod.editor.AutoLayoutIconRenderer;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

/**
 * New MapModel instances are created at creating new files, etc.
 *
 */
public class DefaultMapEditModelFactory
implements MapEditModelFactory
{
    private InkpodFrame frame;
    private MapModel    defaultPaletteModel;

    public DefaultMapEditModelFactory(InkpodFrame frame, MapModel defaultPaletteModel)
    {
        this.frame = frame;
        this.defaultPaletteModel = defaultPaletteModel;
    }

    protected InkpodFrame   getFrame()
    {
        return frame;
    }

    @Override
    public MapModel createModel(Resource resource)
    {
        MapModel    model;

        model = new MapModel();
        model.clear();

        model.setPersistenceResource(resource);
        model.setCreatorUser(frame.getSettings().getStringValue("username"));
        model.setMapEditorConfiguration(frame.getApplication().getEditorConfiguration());

        if (defaultPaletteModel == null) {
            MapEditorConfiguration  editorConfiguration;
            ObjectShapeTypeTable    typeTable;

            editorConfiguration = frame.getApplication().getEditorConfiguration();
            typeTable = editorConfiguration.getObjectShapeTypeTable();

            //
            // Default palette
            //

            //Node
            NodeObject  nodeObject = new NodeObject();
            // The shape is created for nodeObject and then set back on it, so object and shape
            // refer to each other before the shape enters the palette.
            ObjectShape<NodeObject> defaultPaletteShape
                = typeTable.getShapeTypeByName(NodeObject.class, "roundrect").newObjectShape(nodeObject);
            nodeObject.setShape(defaultPaletteShape);

            // Adding the shape and then selecting it leaves it both present and selected in the
            // node palette; the relation palette below gets the same two steps.
            model.getNodeStylePaletteModel().getPalette().addObjectShape(defaultPaletteShape);
            model.getNodeStylePaletteModel().getPalette().setSelectedNodeShape(defaultPaletteShape);

            //Relation
            RelationObject  relationObject = new RelationObject();
            ObjectShape<RelationObject> defaultPaletteRelationShape
                = typeTable.getShapeTypeByName(RelationObject.class, "polyline").newObjectShape(relationObject);
            relationObject.setShape(defaultPaletteRelationShape);

            model.getRelationStylePaletteModel().getPalette().addObjectShape(defaultPaletteRelationShape);
            model.getRelationStylePaletteModel().getPalette().setSelectedRelationShape(defaultPaletteRelationShape);
        }
        else {
            // Node and relation palette groups are rebuilt from the template's groups by
            // installPaletteGroupList.
            installPaletteGroupList(model.getNodeStylePaletteGroupListEditModel().getPaletteGroupList(),
                                    defaultPaletteModel.getNodeStylePaletteGroupListEditModel().getPaletteGroupList());
            installPaletteGroupList(model.getRelationStylePaletteGroupListEditModel().getPaletteGroupList(),
                                    defaultPaletteModel.getRelationStylePaletteGroupListEditModel().getPaletteGroupList());
        }

        // initModel runs after the palettes are filled, so its reset of the modified flag and the
        // history is the last step.
        initModel(model);
        return model;
    }

    protected static void installPaletteShape(ObjectShapePalette dstPalette,
                                              ObjectShapePalette srcPalette)
    {
        ObjectShape<NodeObject> selectedNodeShape = null;
        ObjectShape<RelationObject> selectedRelationShape = null;

        for (ObjectShape<?> shape : srcPalette.getObjectShapeList()) {
            MapObject<?>    object;
            ObjectShape<?>  paletteShape;

            // The shape added is the one carried by the copied map object, not the source shape
            // itself.
            object = MapObjectUtils.copy(shape.getMapObject(), false);
            paletteShape = object.getShape();
            // The palette's add returns the shape to keep using, and that returned shape is the
            // one later selected and put in the list model.
            paletteShape = dstPalette.add(paletteShape);

            // Selection is read from the source palette, and the shape is cast by its type's
            // supported object class; a selected shape of any other object type is not recorded.
            if (srcPalette.isSelected(shape)) {
                if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class)
                    selectedNodeShape = (ObjectShape<NodeObject>)paletteShape;
                else if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class)
                    selectedRelationShape = (ObjectShape<RelationObject>)paletteShape;
            }

            dstPalette.getShapeListModel().add(paletteShape);
        }

        // Selection is applied after the loop; when no shape of a kind was selected, null is
        // passed for that kind.
        dstPalette.setSelectedNodeShape(selectedNodeShape);
        dstPalette.setSelectedRelationShape(selectedRelationShape);
    }

    protected static void installPaletteGroupList(ObjectShapePaletteGroupList dstPaletteGroupList,
                                                  ObjectShapePaletteGroupList srcPaletteGroupList)
    {
        // A single selection spans all groups; if several source shapes report selected, the last
        // one met wins.
        ObjectShape<?>  selectedShape = null;

        for (ObjectShapePalette srcPalette : srcPaletteGroupList.getPaletteList()) {
            ObjectShapePalette newPalette;

            // Each source palette gets a new palette created by the destination list, which
            // receives the copied shapes and the source label before being added.
            newPalette = dstPaletteGroupList.createPalette();

            for (ObjectShape<?> shape : srcPalette.getObjectShapeList()) {
                MapObject<?>    object;
                ObjectShape<?>  paletteShape;

                object = MapObjectUtils.copy(shape.getMapObject(), false);
                paletteShape = object.getShape();
                paletteShape = newPalette.add(paletteShape);

                if (srcPaletteGroupList.isSelectedShape(shape))
                    selectedShape = paletteShape;
                newPalette.getShapeListModel().add(paletteShape);
            }

            newPalette.setLabel(srcPalette.getLabel());
            // The palette returned by add is the one put into the list model.
            newPalette = dstPaletteGroupList.add(newPalette);
            dstPaletteGroupList.getListModel().add(newPalette);
        }

        dstPaletteGroupList.setSelectedShape(selectedShape);
    }


    protected void  initModel(MapModel model)
    {
        // The auto-layout icon renderer is given the frame's edit panel component.
        model.addAnnotationRenderer(new AutoLayoutIconRenderer(frame.getEditPanel().getComponent()));

        // Grid size and visibility come from the defaultGridSize and defaultGridLineEnable
        // settings.
        model.setGridSize(frame.getSettings().getIntValue("defaultGridSize"));
        model.setGridVisible(frame.getSettings().getBooleanValue("defaultGridLineEnable"));

        model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE,
                                             BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE);
        model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_ANTI_ALIASING,
                                             BasicRendererPolicies.VALUE_ON);

        model.setScale(1.0);

        // The view starts with map point (-20, -20) at its top left, which leaves a 20-unit margin
        // before the origin.
        model.setLeftTopMapPoint(new MapPoint(-20L, -20L));

        // Done last, so the setup above leaves the new model unmodified and with an empty history.
        model.setModified(false);
        model.clearHistroy();
    }
}
