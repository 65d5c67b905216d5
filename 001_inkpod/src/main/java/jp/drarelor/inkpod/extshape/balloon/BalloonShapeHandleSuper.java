package jp.drarelor.inkpod.extshape.balloon;

import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

/**
 * The undecorated move operation of the owning handle. The delegator calls it and then moves the
 * arrow point by the same amount.
 */
public interface BalloonShapeHandleSuper {

	/**
	 * Must not move the arrow point as well, or it moves twice.
	 */
	void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration);
}
