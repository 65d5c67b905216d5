package jp.drarelor.inkpod.schema;

import java.io.IOException;

import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.model.Resource;

/**
 * Contract for loading a schema by name relative to a base resource, locating its resource,
 * mapping resources back to schema names, and giving a schema's namespace and the meta-schema
 * name.
 */
public interface SchemaNameResolver {
    MapSchema loadSchema(Resource baseResource, String schemaName)
        throws MapSchemaException, IOException, NoBasePathException;
    Resource getSchemaResource(Resource baseResource, String schemaName);
    String getMetaSchemaName();
    String getSchemaName(Resource resource, Resource schemaResource) throws IOException;
    String getNamespace(String schemaName);
}
