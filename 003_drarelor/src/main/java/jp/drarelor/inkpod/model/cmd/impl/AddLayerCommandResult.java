/*
 * Result of an added layer: the layer as placed in the model, plus the base result's element index
 * for its list and position.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapLayer;

public class AddLayerCommandResult extends DefaultCommandResult {

	private static final long serialVersionUID = 1L;
	
	private MapLayer layer;


	public AddLayerCommandResult(MapLayer layer, ElementIndex<? extends IdentifiedObject> elementIndex){
		super(elementIndex);
		this.layer = layer;
	}

	public MapLayer getLayer() {
		return layer;
	}
	
	

}
