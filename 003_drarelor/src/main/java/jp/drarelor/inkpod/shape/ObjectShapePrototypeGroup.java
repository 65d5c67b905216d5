/*
 * A named group of shape prototypes, made of an id and a display label.
 */
package jp.drarelor.inkpod.shape;

public interface ObjectShapePrototypeGroup {

    public String getId();

    public String getLabel();
}
