/*
 * String-only persistence value that turns a stored path into an embedded Resource and writes it
 * through the read-writer; getValue always returns null. When the context has both a persistence
 * resource and a factory, the path is resolved against that resource. Otherwise only the file name
 * part of the path is kept.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.io.File;

import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

class RelativePathResourcePersistenceValue extends AbstractPersistenceValue {

    private PersistenceContext context;

    private ValueReadWriter<Resource> readWriter;

    public RelativePathResourcePersistenceValue(
            ValueReadWriter<Resource> readWriter, PersistenceContext context) {
        this.context = context;
        this.readWriter = readWriter;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String stringPresentationValue) {
        Resource persistenceResource = context.getPersistenceResource();
        EmbeddedResourceFactory resourceFactory = context.getEmbeddedResourceFactory();
        Resource imageResource;
        if (persistenceResource != null && resourceFactory != null) {
            Resource resource = persistenceResource.getResource(stringPresentationValue);
            String filename = resource.getFilename();
            imageResource = resourceFactory.createEmbeddedResource(resource, null, filename);
        } else {
            // パス区切りを正規化し、先頭のディレクトリを除いたファイル名を取り出す
            String filename = stringPresentationValue;
            filename = filename.replace(File.separatorChar, '/');
            if (filename.endsWith("/")) {
                filename = filename.substring(0, filename.length() - 1);
            }
            // Only the first segment is removed: with '/' as the separator, "img/a.png" gives
            // "a.png" but "a/b/c.png" gives "b/c.png", and "img/" becomes "img".
            int slashIndex = filename.indexOf('/');
            if (slashIndex >= 0) {
                filename = filename.substring(slashIndex + 1);
            }
            imageResource = resourceFactory != null
                    ? resourceFactory.createEmbeddedResource(null, filename) : null;
        }
        // If no resource could be made, nothing is written and the target keeps its current value.
        if (imageResource != null) {
            readWriter.write(imageResource);
        }
    }
}
