/*
 * Edits the image file path of a shape, offering a file dialog filtered to the formats the image
 * renderer factory set knows. The constructor builds one extension filter that serves as both the
 * only listed filter and the default. The overrides supply the base resource and default directory
 * for the path handling in FilePathPropertyEditor.
 */
package jp.drarelor.inkpod.shape.editors;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.util.ExtensionFileFilter;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.objectinfo.editors.FilePathPropertyEditor;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ImageFilePropertyEditor extends FilePathPropertyEditor {

    //ファイル選択ダイアログで使われるファイルフィルタ
    private FileFilter[] fileFilters;
    private FileFilter defaultFileFilter;

    public ImageFilePropertyEditor(Object object) {
        super(object);

        ExtensionFileFilter imageFileFilter = new ExtensionFileFilter();
        String[] imageExtensions = ImageRendererFactorySet.getInstance().getExtensions();
        for (int i = 0; i < imageExtensions.length; i++){
            // Each extension gets a dot prefix here, so "png" becomes ".png".
            imageFileFilter.addExtension("." + imageExtensions[i]);
        }
        imageFileFilter.setDescription("Image File");
        fileFilters = new FileFilter[] {imageFileFilter};
        defaultFileFilter = imageFileFilter;
    }

    /**
     * Returns null when the object is not an ObjectShape or its object has no model, so callers
     * must cope with a missing base resource.
     */
    protected Resource getBaseResource(Object object){
        if (!(object instanceof ObjectShape)){
            return null;
        }
        ObjectShape<NodeObject> shape = (ObjectShape)object;
        MapModel model = shape.getObject().getModel();
        if (model == null){
            return null;
        }
        return model.getResource();
    }

    protected File getDefaultDirectory() {
        // Unlike getBaseResource, this makes no type or null checks. The object must be an
        // ObjectShape whose object has a model with a map editor.
        ObjectShape<?> shape = (ObjectShape)getObject();
        return shape.getObject().getModel().getMapEditor().getDefaultDirectory();
    }

    protected FileFilter getDefaultFileFilter() {
        return defaultFileFilter;
    }

    protected FileFilter[] getFileFilters() {
        return fileFilters;
    }

    protected boolean isAcceptAllFileFilter() {
        return true;
    }


}
