/*
 * Resolves to the list model of a palette group list by first resolving the wrapped group-list
 * reference and then calling getListModel on the result. Its identity comes entirely from the
 * wrapped reference: equals, hashCode and conflicts all compare that reference with equals.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

/**
 * <code>ObjectShapePaletteGroupList.listModel</code>
 * プロパティを表す参照オブジェクトの実装クラスです。
 *
 */
public class PaletteGroupListListModelReference implements EntityReference<ObjectListModel<ObjectShapePalette>>, Serializable {
    
    private static final long serialVersionUID = -1;
    private EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference;
    
    public PaletteGroupListListModelReference(EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference) {
        this.paletteGroupListReference = paletteGroupListReference;
    }
    
    @Override
    public ObjectListModel<ObjectShapePalette> getEntity(MapDataModel model) throws EntityNotFoundException {
        // If the wrapped reference cannot be resolved, for example because no group list has the
        // given name, its EntityNotFoundException propagates.
        return this.paletteGroupListReference.getEntity(model).getListModel();
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (!(ref instanceof PaletteGroupListListModelReference)) {
            return false;
        }
        
        PaletteGroupListListModelReference r = (PaletteGroupListListModelReference)ref;
        // Only another list-model reference can conflict, and only with an equal wrapped
        // reference. The group-list reference on its own never conflicts with this one.
        return paletteGroupListReference.equals(r.paletteGroupListReference);
    }
    
    @Override
    public int hashCode() {
        // Delegating to the wrapped reference keeps hashCode consistent with equals.
        return this.paletteGroupListReference.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }
        
        if (!(obj instanceof PaletteGroupListListModelReference)) {
            return false;
        }
        
        PaletteGroupListListModelReference ref = (PaletteGroupListListModelReference)obj;
        return ref.paletteGroupListReference.equals(this.paletteGroupListReference);
    }
}
