/*
 * Builds new, empty map models for one editor frame. createModel ties the model to a resource, the
 * frame's username setting and the shared editor configuration. It then fills the palettes, either
 * with a built-in round-rect node shape and polyline relation shape or with copies taken from a
 * template model's three palettes. initModel finally applies grid, rendering and view defaults and
 * resets the modified flag and history, so subclasses overriding it keep that last step.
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
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

public class DefaultMapEditModelFactory implements MapEditModelFactory {
	private InkpodFrame frame;
	/**
	 * Template whose palettes are copied into every new model; null selects the built-in shapes
	 * instead.
	 */
	private MapModel defaultPaletteModel;
	
	public DefaultMapEditModelFactory(InkpodFrame frame, MapModel defaultPaletteModel) {
		this.frame = frame;
		this.defaultPaletteModel = defaultPaletteModel;
	}
	
	protected InkpodFrame getFrame() {
		return this.frame;
	}
	
	public MapModel createModel(Resource resource) {
		MapModel model = new MapModel();
		model.clear();
		model.setPersistenceResource(resource);
		model.setCreatorUser(this.frame.getSettings().getStringValue("username"));
		model.setMapEditorConfiguration(this.frame.getApplication().getEditorConfiguration());
		
		// Without a template, the node and relation palettes each get one shape, which is also
		// selected; the general style palette is not filled here.
		if (this.defaultPaletteModel == null) {
			MapEditorConfiguration editorConfiguration = this.frame.getApplication().getEditorConfiguration();
			ObjectShapeTypeTable typeTable = editorConfiguration.getObjectShapeTypeTable();
			{
				NodeObject nodeObject = new NodeObject();
				ObjectShape<NodeObject> defaultPaletteShape = typeTable.getShapeTypeByName(NodeObject.class, "roundrect")
					.newObjectShape(nodeObject);
				// The shape is built from the object, and setShape links the object back to it, so
				// each knows the other.
				nodeObject.setShape(defaultPaletteShape);
				model.getNodeStylePaletteModel().getPalette().addObjectShape(defaultPaletteShape);
				model.getNodeStylePaletteModel().getPalette().setSelectedNodeShape(defaultPaletteShape);
			}
			
			{
				RelationObject relationObject = new RelationObject();
				ObjectShape<RelationObject> defaultPaletteRelationShape = typeTable.getShapeTypeByName(RelationObject.class, "polyline")
					.newObjectShape(relationObject);
				relationObject.setShape(defaultPaletteRelationShape);
				model.getRelationStylePaletteModel().getPalette().addObjectShape(defaultPaletteRelationShape);
				model.getRelationStylePaletteModel().getPalette().setSelectedRelationShape(defaultPaletteRelationShape);
			}
		} else {
			installPaletteShape(model.getStylePaletteModel().getPalette(), this.defaultPaletteModel.getStylePaletteModel().getPalette());
			installPaletteShape(model.getNodeStylePaletteModel().getPalette(), this.defaultPaletteModel.getNodeStylePaletteModel().getPalette());
			installPaletteShape(model.getRelationStylePaletteModel().getPalette(), this.defaultPaletteModel.getRelationStylePaletteModel().getPalette());
		}
		
		initModel(model);
		
		return model;
	}
	
	/**
	 * Each source shape is replaced by the shape of the object returned by MapObjectUtils.copy,
	 * not added directly. The selection is carried over per supported object type, node or
	 * relation.
	 */
	protected static void installPaletteShape(ObjectShapePalette dstPalette, ObjectShapePalette srcPalette) {
		ObjectShape<NodeObject> selectedNodeShape = null;
		ObjectShape<RelationObject> selectedRelationShape = null;
		for (ObjectShape<?> shape : srcPalette.getObjectShapeList()) {
			@SuppressWarnings("unchecked")
			MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), false);
			ObjectShape<?> paletteShape = object.getShape();
			// The shape returned by add is used from here on, both for the selection and for the
			// list model, in case the palette hands back a different instance.
			paletteShape = dstPalette.add(paletteShape);
			// If several shapes of one type are selected, the last one wins; if none is selected,
			// null is set below.
			if (srcPalette.isSelected(shape)) {
				if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class) {
					selectedNodeShape = (ObjectShape<NodeObject>)paletteShape;
				} else if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class) {
					selectedRelationShape = (ObjectShape<RelationObject>)paletteShape;
				}
			}
			
			dstPalette.getShapeListModel().add(paletteShape);
		}
		
		dstPalette.setSelectedNodeShape(selectedNodeShape);
		dstPalette.setSelectedRelationShape(selectedRelationShape);
	}
	
	protected void initModel(MapModel model) {
		// Grid size and visibility come from the frame settings keys "defaultGridSize" and
		// "defaultGridLineEnable".
		model.addAnnotationRenderer(new AutoLayoutIconRenderer(this.frame.getEditPanel().getComponent()));
		model.setGridSize(this.frame.getSettings().getIntValue("defaultGridSize"));
		model.setGridVisible(this.frame.getSettings().getBooleanValue("defaultGridLineEnable"));
		model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE, BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE);
		model.getRendererPolicies().putValue(BasicRendererPolicies.KEY_ANTI_ALIASING, BasicRendererPolicies.VALUE_ON);
		
		model.setScale(1.0);
		// Every new model opens at scale 1.0 with the map point (-20, -20) at the top-left corner.
		model.setLeftTopMapPoint(new MapPoint(-20L, -20L));
		// Clearing the flag and history last keeps the setup calls above from counting as unsaved
		// edits or undo steps.
		model.setModified(false);
		model.clearHistroy();
	}
}
