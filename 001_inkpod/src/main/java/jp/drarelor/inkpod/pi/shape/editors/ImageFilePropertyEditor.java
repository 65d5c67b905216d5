/*
 * A file-path property editor for image files. It uses the same image-extension filter as its
 * default and only listed filter. The base resource it reports is the persistence resource of the
 * shape's map model. The file chooser's default directory comes from the map editor of that model.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.objectinfo.editors.FilePathPropertyEditor;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.ExtensionFileFilter;

public class ImageFilePropertyEditor extends FilePathPropertyEditor {
    private FileFilter[] fileFilters;
    private FileFilter defaultFileFilter;

    public ImageFilePropertyEditor(Object object) {
        super(object);
        ExtensionFileFilter imageFileFilter = new ExtensionFileFilter();
        String[] imageExtensions = ImageRendererFactorySet.getInstance().getExtensions();
        for (int i = 0; i < imageExtensions.length; i ++) {
            // Each extension gets a leading dot, so "png" is added as ".png".
            imageFileFilter.addExtension("." + imageExtensions[i]);
        }
        imageFileFilter.setDescription("Image File");
        fileFilters = new FileFilter[] { imageFileFilter };
        defaultFileFilter = imageFileFilter;
    }

    @Override
    protected Resource getBaseResource(Object object) {
        // An object that is not an ObjectShape, or a shape whose map object has no model, gives a
        // null base resource.
        if (! (object instanceof ObjectShape)) {
            return null;
        }
        ObjectShape<NodeObject> shape = (ObjectShape) object;
        MapModel model = shape.getMapObject().getModel();
        if (model == null) {
            return null;
        }
        return model.getPersistenceResource();
    }

    @Override
    protected File getDefaultDirectory() {
        // Unlike getBaseResource, this has no type or null checks, so the object must be an
        // ObjectShape whose map object has a model with a map editor.
        ObjectShape<?> shape = (ObjectShape)getObject();
        return shape.getMapObject().getModel().getMapEditor().getDefaultDirectory();
    }

    @Override
    protected FileFilter getDefaultFileFilter() {
        return defaultFileFilter;
    }

    @Override
    protected FileFilter[] getFileFilters() {
        return fileFilters;
    }

    @Override
    protected boolean isAcceptAllFileFilter() {
        return true;
    }

}
