/*
 * Routes edits of one palette group list through command objects executed on a MapModel, not
 * through direct changes to the list. Palette lookups find a palette by list index,
 * identifier-table id or instance, then ask the model for its edit model. Adding and reordering
 * run inside an EditorTransaction that is ended in a finally block, so it closes even when a
 * command throws. Removals build a PaletteGroupListReference from the list's name and a
 * PaletteReference from the palette id, then execute the command without a transaction.
 */
package jp.drarelor.inkpod.model.palette;

import java.util.Arrays;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.impl.AddPaletteGroupCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddPaletteGroupCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.ChangePaletteGroupOrderCommand;
import jp.drarelor.inkpod.model.cmd.impl.PaletteGroupListReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteListReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteObjectShapeReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteReference;
import jp.drarelor.inkpod.model.cmd.impl.RemovePaletteGroupCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemovePaletteShapeCommand;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteGroupListEditModel {

	private MapModel model;
	private ObjectShapePaletteGroupList paletteGroupList;

	public ObjectShapePaletteGroupListEditModel(MapModel model, ObjectShapePaletteGroupList paletteGroupList) {
		this.model = model;
		this.paletteGroupList = paletteGroupList;
	}

	public MapModel getEditModel() {
		return this.model;
	}

	public ObjectShapePaletteGroupList getPaletteGroupList() {
		return this.paletteGroupList;
	}

	/**
	 * Protected so a subclass can supply another command; the target list is named by its name,
	 * not held as an object.
	 */
	protected AddPaletteGroupCommand createAddPaletteGroupCommand() {
		return new AddPaletteGroupCommand(new PaletteGroupListReference(this.paletteGroupList.getName()),
				-1L);
	}

	public ObjectShapePaletteEditModel getPaletteEditModel(int index) {
		ObjectShapePalette palette = this.paletteGroupList.getListModel().get(index);
		return this.model.getPaletteEditModel(this.paletteGroupList, palette);
	}

	/**
	 * Unlike the index overload, this one returns null when the id is not in the list's identifier
	 * table, instead of passing a null palette on to the model.
	 */
	public ObjectShapePaletteEditModel getPaletteEditModel(long id) {
		ObjectShapePalette palette = this.paletteGroupList.getIdentifierTable().getObject(id);
		if (palette == null) {
			return null;
		}

		return this.model.getPaletteEditModel(this.paletteGroupList, palette);
	}

	public ObjectShapePaletteEditModel getPaletteEditModel(ObjectShapePalette palette) {
		return this.model.getPaletteEditModel(this.paletteGroupList, palette);
	}

	/**
	 * The returned edit model wraps the palette reported by the command result, so the caller gets
	 * the new group without searching the list.
	 */
	public ObjectShapePaletteEditModel addPaletteGroup() {
		EditorTransaction tx = EditorTransaction.begin(this.model);
		try {
			AddPaletteGroupCommandResult result = this.model
					.execute(createAddPaletteGroupCommand());

			ObjectShapePalette palette = result.getPalette();
			return this.model.getPaletteEditModel(this.paletteGroupList, palette);
		} finally {
			tx.endEdit();
		}
	}

	public void removePaletteGroup(int index) {
		removePaletteGroup(this.paletteGroupList.getListModel().get(index));
	}

	public void removePaletteGroup(ObjectShapePalette palette) {
		PaletteGroupListReference paletteGroupListReference = new PaletteGroupListReference(
				this.paletteGroupList.getName());
		PaletteReference paletteReference = new PaletteReference(paletteGroupListReference, palette.getId());

		this.model.execute(new RemovePaletteGroupCommand(paletteGroupListReference, paletteReference));
	}

	/**
	 * Scans palettes in list order and compares shapes with equals; only the first palette holding
	 * the shape gets a remove command, and nothing happens if no palette holds it.
	 */
	public void removeShape(ObjectShape<? extends MapObject> shape) {
		ObjectShapePalette targetPalette = null;
		for (ObjectShapePalette palette : this.paletteGroupList.getPaletteList()) {
			for (ObjectShape<?> s : palette.getShapeListModel().getList()) {
				if (s.equals(shape)) {
					targetPalette = palette;
					break;
				}
			}

			// Checked after each palette's inner loop, so at most one command runs; at this point
			// palette and targetPalette are the same object.
			if (targetPalette != null) {
				PaletteGroupListReference paletteGroupListReference = new PaletteGroupListReference(
						this.paletteGroupList.getName());
				PaletteReference paletteReference = new PaletteReference(paletteGroupListReference, palette.getId());
				PaletteObjectShapeReference shapeReference = new PaletteObjectShapeReference(paletteReference,
						shape.getId());

				this.model.execute(new RemovePaletteShapeCommand(paletteReference, shapeReference));
				return;
			}
		}
	}

	/**
	 * Returns the new index of the lowest-indexed moved palette, or -1 when the move is rejected;
	 * toIndex may equal size to mean after the last entry.
	 */
	public int moveGroup(int[] fromIndexes, int toIndex) {
		if (toIndex < 0 || toIndex > this.paletteGroupList.getListModel().size()) {
			return -1;
		}

		// An empty selection is rejected before the sort and transaction.
		if (fromIndexes.length <= 0) {
			return -1;
		}

		// a multiple selection cannot be moved into its own range
		Arrays.sort(fromIndexes);
		// After the in-place sort (which also reorders the caller's array), a selection {1,3} with
		// toIndex 2 is rejected, while toIndex 4 or 0 is allowed; a single selection passes this
		// check for any in-range toIndex.
		if (fromIndexes.length > 1 && fromIndexes[0] <= toIndex && toIndex <= fromIndexes[fromIndexes.length - 1]) {
			return -1;
		}

		EditorTransaction tx = EditorTransaction.begin(this.model);
		try {
			EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference = new PaletteGroupListReference(
					this.paletteGroupList.getName());
			PaletteListReference paletteListReference = new PaletteListReference();

			// Captured before the command runs so its position can be looked up after the reorder.
			ObjectShapePalette firstPalette = this.paletteGroupList.getListModel().get(fromIndexes[0]);

			// References are added in ascending index order because the array was sorted.
			for (int index : fromIndexes) {
				ObjectShapePalette palette = this.paletteGroupList.getListModel().get(index);
				paletteListReference
						.addEntityReference(new PaletteReference(paletteGroupListReference, palette.getId()));
			}

			model.execute(
					new ChangePaletteGroupOrderCommand(paletteGroupListReference, paletteListReference, toIndex));
			return this.paletteGroupList.getListModel().indexOf(firstPalette);
		} finally {
			tx.endEdit();
		}
	}
}
