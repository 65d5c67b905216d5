/*
 * Extends PMapObject for relation objects with the backing network edge, start and end node
 * objects whose setters carry BeginEditTransaction, and getShape narrowed to PRelationObjectShape.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;

public interface PRelationObject extends PMapObject {
    PNetworkEdge getEdge();
    PNodeObject getStartObject();
    @BeginEditTransaction
    void setStartObject(PNodeObject startObject);
    PNodeObject getEndObject();
    @BeginEditTransaction
    void setEndObject(PNodeObject endObject);
    PRelationObjectShape getShape();
}
