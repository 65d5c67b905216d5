/*
 * Declares no members of its own; it only gives PAbstractRectangleShape a named subinterface.
 */
package jp.drarelor.inkpod.pi.shape;

public interface PRectangeShape extends PAbstractRectangleShape {

}
