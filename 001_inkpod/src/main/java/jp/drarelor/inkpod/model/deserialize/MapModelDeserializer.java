/*
 * Reads the top of a map document into a full MapModel, which holds the data model plus map-level
 * settings. It accepts only a network-map root and rejects files whose inkpod-version is newer
 * than the running version. The root then goes to MapModelRootDeserializer, and every registered
 * reference resolver runs once the document has ended.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Collection;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.InkpodFileVersionException;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.updater.version.Version;
import jp.drarelor.updater.version.VersionFormatException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapModelDeserializer implements ElementDeserializer {

  private MapModel model;
  
  private MapDataDeserializeContext context;
  
  private Version runtimeVersion;
 
  public MapModelDeserializer(MapModel model) {
    this.model = model;
    // The context is built from the whole model, so it also picks up the model's persistence
    // resource.
    this.context = new MapDataDeserializeContext(model);
    this.runtimeVersion = model.getMapEditorConfiguration().getInkpodVersion();
  }
  
  public MapModelDeserializer(MapModel model, 
      MapDataDeserializeContext context) {
    this.model = model;
    this.context = context;
    // Both constructors take the runtime version from the model's configuration, so the version
    // check is active whenever that configuration gives a version.
    this.runtimeVersion = model.getMapEditorConfiguration().getInkpodVersion();
  }
  
  public String getElementName() {
    return null;
  }
  
  protected MapDataDeserializeContext getContext() {
    return this.context;
  }
  
  protected Collection<ReferenceResolver> getReferenceResolvers() {
    return context.getReferenceResolvers();
  }
  
  public MapModel getModel() {
    return this.model;
  }

  public ElementDeserializer getChildElementDeserializer(String name, 
      Attributes attributes) throws SAXException {
    if (name.equals("network-map")) {
      // root
      try {
        String versionstr = attributes.getValue("inkpod-version");
        // A missing attribute skips the check. A file version of 3.0 against runtime 2.5 compares
        // as greater, so InkpodFileVersionException is thrown.
        if (versionstr != null && this.runtimeVersion != null) {
          Version fileVersion = new Version(versionstr);
          if (fileVersion.compareTo(this.runtimeVersion) > 0) {
            throw new InkpodFileVersionException();
          }
        }
      } catch (VersionFormatException e) {
        throw new SAXException(e);
      }
      return new MapModelRootDeserializer(this.context, this.model);
    } else {
      throw new SAXException("unknwon element: " + name);
    }
  }
  
  public void endElement() throws SAXException {
    for (ReferenceResolver r : this.context.getReferenceResolvers()) {
      // Resolvers run only after the whole tree has been read, so forward references to objects
      // later in the file can be resolved.
      r.resolve();
    }
  }
  
  public void readTextNode(String value) throws SAXException {
    // ignored.
  }
}
