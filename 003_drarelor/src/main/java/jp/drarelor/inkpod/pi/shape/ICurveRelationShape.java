/*
 * Empty interface joining the curve connector plugin and relation shape interfaces.
 */
package jp.drarelor.inkpod.pi.shape;

public interface ICurveRelationShape extends PCurveRelationShape, IAbstractRelationShape {
}
