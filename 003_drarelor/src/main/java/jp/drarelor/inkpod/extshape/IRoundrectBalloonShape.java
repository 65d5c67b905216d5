/*
 * Joins PRoundrectBalloonShape's properties with the round-rectangle contract; adds no members.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IRoundrectShape;

public interface IRoundrectBalloonShape extends PRoundrectBalloonShape, IRoundrectShape {
	// empty
}
