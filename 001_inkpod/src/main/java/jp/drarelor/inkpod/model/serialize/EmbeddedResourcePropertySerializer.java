/*
 * Writes an embedded resource as a property holding two children, its resource id and its file
 * name.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.EmbeddedResource;

public class EmbeddedResourcePropertySerializer extends PropertySerializer {

	/**
	 * These child names are public so code reading the property can look them up by the same
	 * names.
	 */
	public static final String RESOURCE_ID_PROPERTY = "resourceId";
	public static final String FILENAME_PROPERTY = "filename";
	
	private EmbeddedResource resource;
	
	public EmbeddedResourcePropertySerializer(String name, EmbeddedResource resource) {
		super(name);
		this.resource = resource;
	}

	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {
		writer.writeChildElement(new PropertySerializer(RESOURCE_ID_PROPERTY, resource.getId()));
		writer.writeChildElement(new PropertySerializer(FILENAME_PROPERTY, resource.getFilename()));
	}

}
