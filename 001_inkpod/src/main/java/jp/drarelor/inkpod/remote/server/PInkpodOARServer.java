package jp.drarelor.inkpod.remote.server;

import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;

/**
 * Plugin interface of the map server host. The server loads the same shape plugins as the editor,
 * so that maps saved on one side open on the other; this is the host application that
 * plugins of the server are given.
 */
public interface PInkpodOARServer {

	/**
	 * Returns the table of the object shape types that the server knows.
	 * @return the object shape type table.
	 */
	public PObjectShapeTypeTable getObjectShapeTypeTable();

}
