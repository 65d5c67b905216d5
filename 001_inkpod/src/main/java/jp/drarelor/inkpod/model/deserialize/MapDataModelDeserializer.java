/*
 * Reads the top of a map document into an existing MapDataModel. It accepts only a network-map
 * root element. Before reading the root, it rejects files whose inkpod-version is newer than the
 * running version, and then hands the root to MapDataModelRootDeserializer with the shared
 * context. After the whole document has ended, it runs every reference resolver that nested
 * deserializers registered, so that cross-references can point to objects read later in the file.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Collection;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.InkpodFileVersionException;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.updater.version.Version;
import jp.drarelor.updater.version.VersionFormatException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapDataModelDeserializer implements ElementDeserializer {

  private MapDataModel model;
  
  private MapDataDeserializeContext context;
  
  private Version runtimeVersion;
  
  /**
   * Constructor
   *
   */
  public MapDataModelDeserializer(MapDataModel model, 
      MapEditorConfiguration config) {
    this.model = model;
    this.context = new MapDataDeserializeContext(model, config);
    // The version used to reject files written by a newer release comes from the configuration.
    this.runtimeVersion = config.getInkpodVersion();
  }

  /**
   * Constructor
   *
   */
  public MapDataModelDeserializer(MapDataModel model, 
      MapDataDeserializeContext context) {
    // This constructor leaves runtimeVersion null, so no version check is done for documents read
    // through it.
    this.model = model;
    this.context = context;
  }
  
  public MapDataModel getModel() {
    return this.model;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {
    // Null because this object stands above the document's root element instead of matching a
    // named element.
    return null;
  }
  
  public MapDataDeserializeContext getContext() {
    return this.context;
  }
  
  protected Collection<ReferenceResolver> getReferenceResolvers() {
    return context.getReferenceResolvers();
  }

  /**
   * {@inheritDoc}
   */
  public ElementDeserializer getChildElementDeserializer(String name,
      Attributes attribute)
      throws SAXException {
    if (name.equals("network-map")) {
      // root
      try {
        String versionstr = attribute.getValue("inkpod-version");
        // The check is skipped when the file has no version attribute or no runtime version is
        // known. For example, with file version 2.1 and runtime 2.0, compareTo is positive and
        // InkpodFileVersionException is thrown.
        if (versionstr != null && this.runtimeVersion != null) {
          Version fileVersion = new Version(versionstr);
          if (fileVersion.compareTo(this.runtimeVersion) > 0) {
            throw new InkpodFileVersionException();
          }
        }
      } catch (VersionFormatException e) {
        // A malformed version string is wrapped so that it stops parsing as a SAX error.
        throw new SAXException(e);
      }
      return new MapDataModelRootDeserializer(this.context, this.model);
    } else {
      throw new SAXException("unknwon element: " + name);
    }
  }
  
  public void endElement() throws SAXException {
    // Resolution waits until the end of the document, because a reference may name an object that
    // appears further on in the file.
    for (ReferenceResolver r : this.context.getReferenceResolvers()) {
      r.resolve();
    }
  }
  
  public void readTextNode(String value) throws SAXException {
    // ignored.
  }
}
