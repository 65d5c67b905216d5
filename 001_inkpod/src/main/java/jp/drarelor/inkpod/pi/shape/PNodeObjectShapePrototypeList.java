package jp.drarelor.inkpod.pi.shape;

/**
 * plugin interface for NodeObjectShapePrototypeList.
 * 
 */
public interface PNodeObjectShapePrototypeList {
	
	/**
	 * Adds a shape prototype to this list.
	 * 
	 * @param shape The shape prototype to add.
	 */
	public void addShapePrototype(INodeObjectShape shape);
	
	/**
	 * Returns the shape prototypes of this list.
	 * 
	 * @return The shape prototypes.
	 */
	public INodeObjectShape[] getShapePrototypes();
	
}
