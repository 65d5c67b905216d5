/*
 * Gives a network map a public-interface wrapper that is built on first request. The wrapper is
 * kept in a transient field, so it is recreated after deserialization.
 */
package jp.drarelor.inkpod.model.internal;

import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PNetworkMap;
import jp.drarelor.inkpod.pi.model.impl.PNetworkMapImpl;

public abstract class AbstractNetworkMap implements NetworkMap, PublicInterfaceHost<PNetworkMap> {

	private transient PNetworkMapImpl publicInterface;

	@Override
	public PNetworkMap getPublicInterface() {
		if (publicInterface == null) {
			publicInterface = new PNetworkMapImpl(this);
		}
		return publicInterface;
	}
}
