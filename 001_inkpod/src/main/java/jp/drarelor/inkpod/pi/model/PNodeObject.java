/*
 * Declares a map object that is a graph node: it links to its PNetworkNode, holds an attached file
 * path, has an auto-layout flag and narrows getShape to PNodeObjectShape.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;

public interface PNodeObject extends PMapObject {

    public PNetworkNode getNode();

    public void setFile(String path);

    /**
     * ノードオブジェクトに貼り付けたファイルのパスを取得します。
     * @return ファイルのパス。
     */
    public String getFile();

    public boolean hasFile();

    public boolean isAutoLayout();

    public PNodeObjectShape getShape();

}
