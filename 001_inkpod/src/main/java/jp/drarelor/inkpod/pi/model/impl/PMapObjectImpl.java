/*
 * Shared base for plugin-facing map objects. Subclasses supply the internal object through
 * getInnerObject, and every accessor here reads or writes through it, so this class keeps no state
 * of its own.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public abstract class PMapObjectImpl implements PMapObject {

  /**
   * Every member of this class dereferences the returned object.
   */
  public abstract MapObject getInnerObject();

  @Override
  public long getId() {
    return this.getInnerObject().getId();
  }

  @Override
  public PMapModel getModel() {
    // An object not attached to a model has none, so null is returned instead of a public
    // interface.
    MapModel model = this.getInnerObject().getModel();
    if (model == null) {
      return null;
    } else {
      return model.getPublicInterface();
    }
  }

  @Override
  public void setText(String text) {
    // Text is written through the shape, while getText reads it from the object itself.
    this.getInnerObject().getShape().setText(text);
  }

  @Override
  public String getText() {
    return this.getInnerObject().getText();
  }

  @Override
  public String getType() {
    return this.getInnerObject().getType();
  }

  @Override
  public void setType(String type) {
    this.getInnerObject().setType(type);
  }

  @Override
  public String[] getTags() {
    return this.getInnerObject().getTags();
  }

  @Override
  public boolean hasTag(String... tags) {
    return this.getInnerObject().hasTag(tags);
  }

  @Override
  @Deprecated
  public String getBookmarkText() {
    return this.getInnerObject().getBookmarkText();
  }

  @Override
  @Deprecated
  public void setBookmarkText(String text) {
    this.getInnerObject().setBookmarkText(text);
  }

  @Override
  @Deprecated
  public boolean isBookmarked() {
    return this.getInnerObject().isBookmarked();
  }

  @Override
  public long getCreateTime() {
    return this.getInnerObject().getCreateTime();
  }

  @Override
  public long getUpdateTime() {
    return this.getInnerObject().getUpdateTime();
  }

  @Override
  public String getCreatorUser() {
    // The public name getCreatorUser maps to the inner getCreateUser.
    return this.getInnerObject().getCreateUser();
  }

  @Override
  public String getUpdateUser() {
    return this.getInnerObject().getUpdateUser();
  }

  @Override
  public boolean equals(Object obj) {
    // Any non-PMapObject is unequal. Otherwise obj goes through PluginProxyInterfaceUtils.unwrap
    // and is compared with Object.equals, which is a reference comparison, so two separate
    // wrappers of the same inner object compare unequal.
    if (!(obj instanceof PMapObject)) {
      return false;
    }
    return super.equals(PluginProxyInterfaceUtils.unwrap((PMapObject)obj));
  }

}
