/*
 * Declares a group of NetworkNode members that can be listed, added and removed.
 */
package jp.drarelor.inkpod.model;

import java.util.List;

import jp.drarelor.inkpod.model.network.NetworkNode;

public interface NodeGroup {

    List<NetworkNode> getNodes();

    void addNode(NetworkNode node);

    void removeNode(NetworkNode node);
}
