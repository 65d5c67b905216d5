/*
 * Public view of a map's layers; addLayer and removeLayer carry @BeginEditTransaction, so calling
 * them during a plugin run opens an edit transaction.
 */
package jp.drarelor.inkpod.pi.model;

public interface PMapLayerModel {
    PMapLayer getLayer(long id);
    PMapLayer getLayer(String id);
    @BeginEditTransaction
    PMapLayer addLayer(PMapLayer layer);
    @BeginEditTransaction
    void removeLayer(PMapLayer layer);
    PMapLayer createLayer();
    PMapLayer getDefaultLayer();


    PMapLayer[] getLayers();
    void setSelectedLayer(PMapLayer layer);
    PMapLayer getSelectedLayer();


    PMapModel getModel();
}
