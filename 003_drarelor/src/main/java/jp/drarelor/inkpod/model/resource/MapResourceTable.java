/*
 * Declares a table of embedded resources that can be added, looked up by string id, listed, and
 * removed singly or all together, with creation from an id, a file, or a source resource with or
 * without a path.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.File;
import java.util.Collection;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;

public interface MapResourceTable {

  public void addResource(EmbeddedResource resource);

  public EmbeddedResource getEmbeddedResource(String id);

  public Collection<EmbeddedResource> getEmbeddedResources();

  public void removeResource(EmbeddedResource resource);

  public void removeAllResources();

  public EmbeddedResource createResource(String id);

  public EmbeddedResource createResource(Resource source, String path);

  public EmbeddedResource createResource(File file);

  public EmbeddedResource createResource(Resource source);

}
