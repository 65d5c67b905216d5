/*
 * Declares copying of map objects, singly or as arrays, with an optional flag for children, and
 * conversion of an array into a flat array.
 */
package jp.drarelor.inkpod.pi.model;

public interface PMapObjectUtils {

    public PMapObject[] copy(PMapObject[] source);
    public PMapObject[] copy(PMapObject[] source, boolean includeChildren);

    public PMapObject copy(PMapObject source);
    public PMapObject copy(PMapObject source, boolean includeChildren);

    public PMapObject[] toFlat(PMapObject[] source);

}
