/*
 * Embedded-resource editor for image files: the constructor builds a single file filter from the
 * extensions that ImageRendererFactorySet reports, and that filter serves both as the only filter
 * and as the default. The map model and default directory come from the target, which is read as
 * an ObjectShape whose map object leads to the model and its map editor.
 */
package jp.drarelor.inkpod.shape.editors;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.ExtensionFileFilter;

public class EmbeddedImageResourcePropertyEditor extends EmbeddedResourcePropertyEditor {

  private FileFilter[] fileFilters;
  private FileFilter defaultFileFilter;

  public EmbeddedImageResourcePropertyEditor(Object targetObject) {
    super(targetObject);

    // ファイルフィルタを構築
    ExtensionFileFilter fileFilter = new ExtensionFileFilter();
    
    // ここに画像ファイルの拡張子が入っているファイルフィルタ群をFactoryから得るようにしたい
    String[] extensions = ImageRendererFactorySet.getInstance().getExtensions();
    // Each extension gets a leading dot, so "png" becomes ".png"; an empty array leaves the filter
    // with no extensions.
    for (int i = 0; i < extensions.length; i++) {
      fileFilter.addExtension("." + extensions[i]);
    }
    
    fileFilter.setDescription("Image File");
    
    // Both fields point to the same filter object, built once per editor.
    fileFilters = new FileFilter[] {fileFilter};
    defaultFileFilter = fileFilter;
  }
  
  /* (non Javadoc)
   * @see jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor#getModel(java.lang.Object) */
  @Override
  protected MapModel getModel(Object targetObject) {
    // Any target that is not an ObjectShape has no model, so null is returned.
    if (!(targetObject instanceof ObjectShape<?>)) {
      return null;
    }

    @SuppressWarnings("unchecked")
    ObjectShape<NodeObject> objectShape = (ObjectShape<NodeObject>)targetObject;
    return objectShape.getMapObject().getModel();
  }

  @Override
  protected File getDefaultDirectory() {
    // Unlike getModel there is no type check: the edited object must be an ObjectShape, or this
    // cast throws ClassCastException.
    ObjectShape<?> objectShape = (ObjectShape<?>)getObject();
    return objectShape.getMapObject().getModel().getMapEditor().getDefaultDirectory();
  }

  /* (non Javadoc)
   * @see jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor#getDefaultFileFilter() */
  @Override
  protected FileFilter getDefaultFileFilter() {
    return defaultFileFilter;
  }

  /* (non Javadoc)
   * @see jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor#getFileFilters() */
  @Override
  protected FileFilter[] getFileFilters() {
    return fileFilters;
  }

  /* (non Javadoc)
   * @see jp.drarelor.inkpod.objectinfo.editors.EmbeddedResourcePropertyEditor#isAcceptAllFileFilter() */
  @Override
  protected boolean isAcceptAllFileFilter() {
    // Answers true to the base class's accept-all query alongside the image filter.
    return true;
  }
}
