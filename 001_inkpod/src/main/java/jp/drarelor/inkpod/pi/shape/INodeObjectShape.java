/*
 * Joins IObjectShape with PNodeObjectShape and declares no members of its own.
 */
package jp.drarelor.inkpod.pi.shape;

public interface INodeObjectShape extends IObjectShape, PNodeObjectShape {
}
