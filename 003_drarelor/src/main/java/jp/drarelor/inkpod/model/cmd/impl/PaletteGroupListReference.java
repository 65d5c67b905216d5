/*
 * Names a palette group list by its string name and looks it up through
 * MapDataModel.getPaletteGroupList each time it is resolved. The name is the whole identity:
 * equals, hashCode and conflicts all compare names with String.equals, so the comparison is exact
 * and case-sensitive.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

/**
 *
 * 名前で示す <code>ObjectShapePaletteGroupList</code> への参照オブジェクトの実装クラスです。
 *
 */
public class PaletteGroupListReference implements EntityReference<ObjectShapePaletteGroupList>, Serializable {
    
    private static final long serialVersionUID = -1;
    private String paletteGroupListName;
    
    /**
     * パレット・グループを表す参照クラスのインスタンスを構築します。
     * 
     * @param paletteGroupListName パレット・グループ名
     */
    public PaletteGroupListReference(String paletteGroupListName) {
        this.paletteGroupListName = paletteGroupListName;
    }
    
    @Override
    public ObjectShapePaletteGroupList getEntity(MapDataModel model) throws EntityNotFoundException {
        ObjectShapePaletteGroupList paletteGroupList = model.getPaletteGroupList(paletteGroupListName);
        
        // A null result from the lookup is turned into EntityNotFoundException carrying the name.
        if (paletteGroupList!=null) {
            return paletteGroupList;
            
        } else {
            throw new EntityNotFoundException("palette group list not found : name="+paletteGroupListName);
        }
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (!(ref instanceof PaletteGroupListReference)) {
            return false;
        }
        
        PaletteGroupListReference paletteGroupListRef = (PaletteGroupListReference)ref;
        // Conflict means exactly the same name as another PaletteGroupListReference; any other
        // reference type never conflicts.
        return this.paletteGroupListName.equals(paletteGroupListRef.paletteGroupListName);
    }
    
    @Override
    public int hashCode() {
        // The constructor does not check the name, so a null name makes hashCode, equals and
        // conflicts throw NullPointerException.
        return paletteGroupListName.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }
        
        if (!(obj instanceof PaletteGroupListReference)) {
            return false;
        }
        
        PaletteGroupListReference ref = (PaletteGroupListReference)obj;
        return this.paletteGroupListName.equals(ref.paletteGroupListName);
    }
}
