/*
 * Describes an object type through its descriptor, its flat property descriptors and its property
 * group descriptors, which editors search and walk.
 */
package jp.drarelor.inkpod.objectinfo;

public interface ObjectInfo {

  public ObjectDescriptor getObjectDescriptor();

  public ObjectPropertyDescriptor[] getPropertyDescriptors();

  public ObjectPropertyGroupDescriptor[] getPropertyGroupDescriptors();
}
