/*
 * Lets an object expose its associated Handle through a single getHandle call.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.pi.shape.handle.Handle;

public interface HandleTarget {

	Handle getHandle();

}
