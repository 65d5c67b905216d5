package jp.drarelor.inkpod.model.network;

import java.io.Serializable;

/**
 * Interface representing an element (node or edge) in a network of
 * nodes and edges.
 * 
 * <p>Each element has an Id, which uniquely identifies it within the network.
 * 
 *
 */
public interface NetworkElement extends Serializable {
	/**
	 * Returns the Id of this element which uniquely representing it within the network.
	 * 
	 * @return The Id number.
	 */
	public long getId();
}
