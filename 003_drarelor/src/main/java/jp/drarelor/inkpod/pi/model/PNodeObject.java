/*
 * Extends PMapObject for node objects with the backing network node, a file given as a resource
 * URI (hasFile tests for one), an auto-layout flag, and getShape narrowed to PNodeObjectShape.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;

public interface PNodeObject extends PMapObject {
    PNetworkNode getNode();
    @BeginEditTransaction
    void setFile(String resourceURI);
    String getFile();
    boolean hasFile();
    boolean isAutoLayout();
    PNodeObjectShape getShape();
}
