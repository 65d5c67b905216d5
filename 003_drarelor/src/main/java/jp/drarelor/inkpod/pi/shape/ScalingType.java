/*
 * Enumerates two scaling choices, BOTH and NONE.
 */
package jp.drarelor.inkpod.pi.shape;

public enum ScalingType {
	BOTH, NONE
};
