/*
 * Creates embedded resources from an id and an entry, either alone or under a parent resource.
 */
package jp.drarelor.inkpod.model;

/**
 * EmbeddedResourceを生成するファクトリクラス。
 */
public interface EmbeddedResourceFactory {

  public EmbeddedResource createEmbeddedResource(String id, String entry);

  public EmbeddedResource createEmbeddedResource(Resource parent, String id, String entry);
}
