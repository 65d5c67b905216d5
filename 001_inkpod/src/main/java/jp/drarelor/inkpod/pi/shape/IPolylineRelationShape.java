/*
 * Joins IAbstractRelationShape with PPolylineRelationShape and adds no members.
 */
package jp.drarelor.inkpod.pi.shape;

public interface IPolylineRelationShape extends IAbstractRelationShape, PPolylineRelationShape {
	
}
