/*
 * An embedded-resource property editor limited to image files. The constructor builds one
 * extension filter from every extension that the image renderer factory set reports, and that
 * filter is both the only listed filter and the default. The model comes from the edited shape's
 * object. The default directory is the folder that holds the model's resource, but only when that
 * resource is a file.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.util.ExtensionFileFilter;

public class EmbeddedImageResourcePropertyEditor extends EmbeddedResourcePropertyEditor {
    private FileFilter[] fileFilters;
    private FileFilter defaultFileFilter;

    public EmbeddedImageResourcePropertyEditor(Object object) {
        super(object);
        ExtensionFileFilter imageFileFilter = new ExtensionFileFilter();
        String[] imageExtensions = ImageRendererFactorySet.getInstance().getExtensions();
        for (int i = 0; i < imageExtensions.length; i ++) {
            // Each reported extension gets a leading dot, so "png" is registered as ".png".
            imageFileFilter.addExtension("." + imageExtensions[i]);
        }
        imageFileFilter.setDescription("Image File");
        fileFilters = new FileFilter[] { imageFileFilter };
        defaultFileFilter = imageFileFilter;
    }

    @Override
    protected PMapModel getModel(Object object) {
        // An object that is not an IObjectShape yields a null model rather than failing on the
        // cast below.
        if (! (object instanceof  IObjectShape)) {
            return null;
        }
        IObjectShape shape = (IObjectShape)object;
        return shape.getObject().getModel();
    }

    @Override
    protected File getDefaultDirectory() {
        // Unlike getModel, this casts without a type check, so the editor's object must be an
        // IObjectShape whose object has a model. Null is returned when the model has no resource
        // or the resource is not a file.
        IObjectShape shape = (IObjectShape)getObject();
        PMapModel model = shape.getObject().getModel();
        Resource resource = model.getResource();
        if (resource != null && resource.isFile()) {
            return resource.getFile().getParentFile();
        }
        return null;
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
