/*
 * Event sent to ColorPickerModelListener when a model entry changes: type holds INSERTED (1) or
 * REMOVED (2), and index holds the affected position.
 */
package jp.drarelor.inkpod.gui;

import java.util.EventObject;

/**
 * リスト変更イベントクラス
 */
public class ColorPickerModelEvent extends EventObject{
    /** 項目が追加されたことを示す */
    public static final int INSERTED = 1;
    /** 項目が削除されたことを示す */
    public static final int REMOVED =  2;

    private int type;
    private int index;
    
    public ColorPickerModelEvent(Object source, int type, int index) {
        super(source);
        this.type = type;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
