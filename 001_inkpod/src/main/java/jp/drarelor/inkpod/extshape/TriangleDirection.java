/*
 * The four directions a TriangleShape can face; NORTH is its default.
 */
package jp.drarelor.inkpod.extshape;

public enum TriangleDirection {
	NORTH,
	SOUTH,
	WEST,
	EAST
}
