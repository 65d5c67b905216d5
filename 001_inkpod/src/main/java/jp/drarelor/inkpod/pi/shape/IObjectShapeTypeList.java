/*
 * Supplies the available shape types as an array of IObjectShapeType.
 */
package jp.drarelor.inkpod.pi.shape;

public interface IObjectShapeTypeList {

    IObjectShapeType[] getObjectShapeTypes();

}
