package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * plugin interface for ObjectShapeTypeTable.
 * 
 */
public interface PObjectShapeTypeTable {
	
	/**
	 * This method adds the specified shape type.
	 * 
	 * @see PluginInterfaceMethod
	 */
	@PluginInterfaceMethod
	public void addObjectShapeType(IObjectShapeType shape);
	
	/**
	 * Returns the names under which shape types are registered; each one can be passed to
	 * getObjectShapeType to look up its type.
	 */
	public String[] getObjectShapeTypeNames();
	
	/**
	 * This method gets the ShapeType for this requested name.
	 * 
	 * @param shapeTypeName The name of required shape.
	 * @return ShapeType's the name same as requested name.
	 * @see PluginInterfaceMethod
	 */
	@PluginInterfaceMethod
	public IObjectShapeType getObjectShapeType(String shapeTypeName);
	
}
