/*
 * Turns a name string into a Resource.
 */
package jp.drarelor.inkpod.model;

public interface ResourceFactory {

  public Resource getResource(String name);
}
