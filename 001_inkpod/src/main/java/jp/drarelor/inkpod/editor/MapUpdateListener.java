/*
 * Reacts to map edit events by posting screen-update and validation tasks and by asking the edit
 * panel frame to refresh action status. Adding, removing, pasting, duplicating, property changes,
 * undo, redo and restructuring post both tasks. Grouping, ungrouping, depth changes and shape
 * property changes post only the screen update, and preObjectRemoved does nothing.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.model.map.event.MapEditEvent;
import jp.drarelor.inkpod.model.map.event.MapEditListener;
import jp.drarelor.inkpod.util.UpdateEventTask;

public class MapUpdateListener implements MapEditListener {

	private EditPanelFrame editPanelFrame;

	private UpdateEventTask updateScreenEventTask;

	private UpdateEventTask validationEventTask;


	public MapUpdateListener(EditPanelFrame editPanelFrame, UpdateEventTask updateScreenEventTask, UpdateEventTask validationEventTask) {
		this.editPanelFrame = editPanelFrame;
		this.updateScreenEventTask = updateScreenEventTask;
		this.validationEventTask = validationEventTask;
	}


	/**
	 * The screen update is posted before validation, and the action status refresh comes last; the
	 * other handlers keep the same order.
	 */
	public void objectAdded(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	/**
	 * Nothing happens before removal; all refresh work waits for objectRemoved.
	 */
	public void preObjectRemoved(MapEditEvent event) {
	}


	public void objectRemoved(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void objectPasted(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void objectDuplicated(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	/**
	 * No validation is posted for grouping, only a redraw and a status refresh.
	 */
	public void objectGrouped(MapEditEvent event) {
		updateScreenEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void objectUngrouped(MapEditEvent event) {
		updateScreenEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void objectDepthChanged(MapEditEvent event) {
		updateScreenEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void objectPropertyChanged(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	/**
	 * Shape-only changes trigger a redraw without revalidation.
	 */
	public void shapePropertyChanged(MapEditEvent event) {
		updateScreenEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	/**
	 * Undo can restore any earlier state, so both the redraw and validation are posted.
	 */
	public void undid(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void redid(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


	public void mapRestructured(MapEditEvent event) {
		updateScreenEventTask.post();
		validationEventTask.post();
		editPanelFrame.requestUpdateActionStatus();
	}


}
