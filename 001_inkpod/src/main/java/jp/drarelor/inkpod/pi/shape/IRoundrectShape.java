/*
 * Joins IAbstractRectangleShape with PRoundrectShape and declares no members of its own.
 */
package jp.drarelor.inkpod.pi.shape;

public interface IRoundrectShape extends IAbstractRectangleShape, PRoundrectShape {
}
