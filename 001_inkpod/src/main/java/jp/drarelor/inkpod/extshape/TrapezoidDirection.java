/*
 * The four directions a TrapezoidShape can face; NORTH is its default.
 */
package jp.drarelor.inkpod.extshape;

public enum TrapezoidDirection {
	NORTH,
	SOUTH,
	WEST,
	EAST;
}
