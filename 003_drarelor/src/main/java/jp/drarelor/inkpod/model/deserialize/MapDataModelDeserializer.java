/*
 * Handles the document level above the root element and accepts only a network-map element. Before
 * handing that element to MapDataModelRootDeserializer, it can reject a file written by a newer
 * version. When it ends, it runs every reference resolver collected in the shared context.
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

    public MapDataModelDeserializer(MapDataModel model, MapEditorConfiguration editorConfiguration) {
        this.model = model;
        this.context = new MapDataDeserializeContext(model, editorConfiguration);
        this.runtimeVersion = editorConfiguration.getInkpodVersion();
    }

    /**
     * runtimeVersion stays null here, so the file version check is skipped for deserializers built
     * this way.
     */
    public MapDataModelDeserializer(MapDataModel model, MapDataDeserializeContext context) {
        this.model = model;
        this.context = context;
    }

    public MapDataModel getModel() {
        return model;
    }

    @Override
    public String getElementName() {
        // Null because this deserializer sits above the root element and has no element of its
        // own.
        return null;
    }

    public MapDataDeserializeContext getContext() {
        return this.context;
    }

    protected Collection<ReferenceResolver> getReferenceResolvers() {
        return this.context.getReferenceResolvers();
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {

        if (elementName.equals("network-map")) {
            try {
                if (!this.context.isIgnoreFutureVersionException()) {
                    // The check is skipped when the context flag is set, when the attribute is
                    // absent, or when no runtime version is known.
                    String fileVersionValue = attributes.getValue("inkpod-version");

                    if (fileVersionValue != null && this.runtimeVersion != null) {
                        Version fileVersion = new Version(fileVersionValue);

                        // A file version that compares greater than the runtime version aborts
                        // with InkpodFileVersionException, while equal or lower versions pass.
                        if (fileVersion.compareTo(this.runtimeVersion) > 0) {
                            throw new InkpodFileVersionException();
                        }
                    }
                }
            } catch (VersionFormatException e) {
                // An unparsable version attribute is reported as a SAXException that wraps the
                // format error.
                throw new SAXException(e);
            }

            return new MapDataModelRootDeserializer(this.context, this.model);

        } else {
            throw new SAXException("unknwon element: " + elementName);
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // nothing
    }

    @Override
    public void endElement() throws SAXException {
        // Resolution waits until here so that references can point at objects appearing anywhere
        // in the file, including after the referring element.
        for (ReferenceResolver resolver : this.context.getReferenceResolvers()) {
            resolver.resolve();
        }
    }
}
