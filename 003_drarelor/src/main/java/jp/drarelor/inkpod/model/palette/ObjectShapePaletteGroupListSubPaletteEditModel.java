package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteGroupListReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteReference;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * edit model for a palette that belongs to a palette group list.
 * palette references are resolved through the palette group list.
 * 
 */
public class ObjectShapePaletteGroupListSubPaletteEditModel extends ObjectShapePaletteEditModel {

	private ObjectShapePaletteGroupList paletteGroupList;

	public ObjectShapePaletteGroupListSubPaletteEditModel(MapModel model,
			ObjectShapePaletteGroupList paletteGroupList, ObjectShapePalette palette) {
		super(model, palette);
		this.paletteGroupList = paletteGroupList;
	}

	public ObjectShapePaletteGroupList getPaletteGroupList() {
		return this.paletteGroupList;
	}
	
	/**
	 * The reference names the palette through its group list name and the palette id, so commands
	 * can find a palette held inside the group list.
	 */
	@Override
	protected EntityReference<ObjectShapePalette> createPaletteReference(ObjectShapePalette palette) {
		return new PaletteReference(new PaletteGroupListReference(this.paletteGroupList.getName()), palette.getId());
	}
	
}
