/*
 * Declares a map object joining two node objects: its start and end can be read and set, it links
 * to a graph edge, and getShape is narrowed to PRelationObjectShape.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;

public interface PRelationObject extends PMapObject {

    public PNetworkEdge getEdge();

    public PNodeObject getStartObject();
    public void setStartObject(PNodeObject start);

    public PNodeObject getEndObject();
    public void setEndObject(PNodeObject end);

    public PRelationObjectShape getShape();

}
