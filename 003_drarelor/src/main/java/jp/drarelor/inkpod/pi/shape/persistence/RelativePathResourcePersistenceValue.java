/*
 * Restores an image Resource from a saved path string and writes it back through the supplied
 * read-writer. It only loads: getValue always returns null. With both a persistence resource and
 * an embedded resource factory, the path is resolved relative to the persistence resource. With
 * only the factory, the path is reduced to a name and embedded without a source.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.io.File;

import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

/**
 * 相対パス(またはファイル名)で保存された画像を読み込むためのPersistenceValue
 */
class RelativePathResourcePersistenceValue extends AbstractPersistenceValue {

    private PersistenceContext context;
    private ValueReadWriter<Resource> readWriter;

    public RelativePathResourcePersistenceValue(ValueReadWriter<Resource> readWriter, PersistenceContext context) {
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
        Resource imageResource = null;
        // The relative-path branch is used only when both context objects are present. The
        // resolved resource's own filename names the embedded copy.
        if (persistenceResource != null && resourceFactory != null) {
            // 相対パスからの取得
            Resource resource = persistenceResource.getResource(stringPresentationValue);
            String filename = resource.getFilename();
            imageResource = resourceFactory.createEmbeddedResource(resource, null, filename);
        } else if (resourceFactory != null) {
            // ファイル名からの取得
            String filename = stringPresentationValue;
            // 区切り文字を/に直す
            filename = filename.replace(File.separatorChar, '/');
            // 末尾の/は削除
            if (filename.endsWith("/")) {
                // Only one trailing slash is removed.
                filename = filename.substring(0, filename.length() - 1);
            }
            // 先頭のフォルダ部分を除く
            int slashIndex = filename.indexOf('/');
            // Only the first folder is stripped. For example, "img\\sub\\a.png" with a backslash
            // separator becomes "img/sub/a.png" and then "sub/a.png", and "a.png" has no slash and
            // is kept as it is.
            if (slashIndex >= 0) {
                filename = filename.substring(slashIndex + 1);
            }
            // ファイル名のみで作成
            imageResource = resourceFactory.createEmbeddedResource(null, filename);
        }
        // When there is no factory, nothing is created and the target property keeps its current
        // value.
        if (imageResource != null) {
            readWriter.write(imageResource);
        }
    }

}
