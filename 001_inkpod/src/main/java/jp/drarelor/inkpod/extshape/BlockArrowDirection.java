/*
 * Four single directions plus two double-headed axes.
 */
package jp.drarelor.inkpod.extshape;

public enum BlockArrowDirection {
	NORTH, SOUTH, WEST, EAST,
	BOTH_HORIZONTAL, BOTH_VERTICAL
}
