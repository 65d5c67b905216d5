/*
 * Public view of one map layer: id, label, visibility, removability, and the layer model holding
 * it.
 */
package jp.drarelor.inkpod.pi.model;

public interface PMapLayer {
    long getId();
    void setLabel(String label);
    String getLabel();
    void setVisibility(ObjectVisibility objectVisibility);
    ObjectVisibility getVisibility();
    void setUnremovable(boolean unremovable);
    boolean isUnremovable();
    PMapLayerModel getLayerModel();
}
