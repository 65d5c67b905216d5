/*
 * Adds a layer to the layer model and its list, at a given index or appended when the index is
 * negative. Undo removes it from both and restores the identifier table's last id as read before
 * the add.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class AddLayerCommand extends AbstractEditCommand<AddLayerCommandResult> {

	
	private static final long serialVersionUID = 1l;
	
	private MapLayer layer;
	private int index;
	
	private MapLayerReference appendedLayerReference;
	
	/**
	 * Layer identifier table's last id from just before the latest execute; undo writes it back.
	 */
	private long lastId;
	
	public AddLayerCommand(MapLayer layer, int index){
		this.index = index;
		this.layer = layer;
	}
	
	public AddLayerCommand(MapLayer layer){
		this(layer, -1);
	}
	
	
	public MapLayer getLayer(){
		return this.layer;
	}
	
	
	@Override
	protected AddLayerCommandResult executeCommand(MapDataModel model)
			throws EditCommandException {
		
		this.lastId = model.getLayerModel().getIdentifierTable().getLastId();
		
		MapLayer layer = model.getLayerModel().add(this.layer);

		int index = this.index;
		ObjectListModel<MapLayer> listModel = model.getLayerModel().getListModel();
		if(index < 0){
			// Appending reports the old size as the index, for example 3 for a list of three
			// layers.
			index = listModel.size();
			listModel.add(layer);
		}else{
			listModel.add(index, layer);
		}
		
		// The reference keeps only the id, which undo resolves again.
		this.appendedLayerReference = new MapLayerReference(layer.getId());
		ElementIndex<MapLayer> elementIndex = new ElementIndex<MapLayer>(MapLayerListModelReference.ROOT, this.appendedLayerReference, index);
		return new AddLayerCommandResult(layer, elementIndex);
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		try{
			// The layer is looked up by the id saved in execute; if the model no longer has it,
			// undo fails with EditCommandException.
			MapLayer layer = appendedLayerReference.getEntity(model);
			model.getLayerModel().getListModel().remove(layer);
			model.getLayerModel().remove(layer);
			model.getLayerModel().getIdentifierTable().setLastId(this.lastId);
		}catch(EntityNotFoundException e){
			throw new EditCommandException(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public boolean conflicts(EditCommand cmd) {
		if(cmd instanceof AddLayerCommand){
			AddLayerCommand c = (AddLayerCommand)cmd;
			// Two adds conflict if either has an explicit index or both layers carry equal labels;
			// two appends of differently labelled layers do not.
			return ( (this.index >= 0) || (c.index >= 0) || c.layer.getLabel().equals(this.layer.getLabel()));
		}else{
			return false;
		}
	}
	
	@Override
	public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference){
		return false;
	}

}
