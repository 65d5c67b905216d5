/*
 * Acts as the document-level handler of a map file. It accepts only a "network-map" child and
 * refuses a file whose inkpod-version is newer than the running editor's, then hands the content
 * to a MapModelRootDeserializer that shares its context. While reading, child deserializers add
 * ReferenceResolver entries to that shared context, and endElement runs them all, so cross
 * references are settled only after the map contents have been read.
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

public class MapModelDeserializer implements ElementDeserializer{

    private MapModel model;
    
    private MapDataDeserializeContext context;
    
    private Version runtimeVersion;
    
    public MapModelDeserializer(MapModel model) {
        this.model = model;
        context = new MapDataDeserializeContext(model);
        // The runtime version comes from the model's editor configuration; when it is null, the
        // version check below is skipped.
        runtimeVersion = model.getMapEditorConfiguration().getInkpodVersion();
    }
    
    public MapModelDeserializer(MapModel model, MapDataDeserializeContext context) {
        this.model = model;
        // Takes a context from the caller instead of creating one, so several deserializers can
        // share the same resolvers and settings.
        this.context = context;
        runtimeVersion = model.getMapEditorConfiguration().getInkpodVersion();
    }
    
    @Override
    public String getElementName() {
        // Returns no name of its own; the root element is matched by name in
        // getChildElementDeserializer instead.
        return null;
    }

    public MapDataDeserializeContext getContext() {
        return context;
    }

    protected Collection<ReferenceResolver> getReferenceResolvers() {
        return context.getReferenceResolvers();
    }
    
    public MapModel getModel() {
        return model;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
        if (elementName.equals("network-map")) {
            try {
                // The versions are compared only when the context does not ignore future versions
                // and both the attribute and the runtime version exist, so a file without
                // inkpod-version is accepted.
                if ( ! context.isIgnoreFutureVersionException()) {
                    String fileVersionValue = attributes.getValue("inkpod-version");
                    if (fileVersionValue != null && runtimeVersion != null) {
                        Version fileVersion = new Version(fileVersionValue);
                        if (fileVersion.compareTo(runtimeVersion) > 0) {
                            throw new InkpodFileVersionException();
                        }
                    }
                }
            } catch (VersionFormatException e) {
                // An inkpod-version value that cannot be parsed is reported to the parser as a
                // SAXException.
                throw new SAXException(e);
            }
            return new MapModelRootDeserializer(context, model);
        }
        // Any root element other than network-map is rejected.
        throw new SAXException("unknwon element: " + elementName);
    }

    @Override
    public void readTextNode(String text) throws SAXException {
    }

    @Override
    public void endElement() throws SAXException {
        // Resolvers run in the order they were registered, and each one sees every object read
        // into the shared context.
        for (ReferenceResolver resolver : context.getReferenceResolvers()) {
            resolver.resolve();
        }
    }
}
