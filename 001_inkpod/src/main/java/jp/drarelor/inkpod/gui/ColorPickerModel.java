/*
 * Read-only indexed list of colors as packed ints, with listeners notified on insert and remove.
 */
package jp.drarelor.inkpod.gui;

/**
 * カラーピッカーのモデル
 */
public interface ColorPickerModel {

    void addColorPickerModelListener(ColorPickerModelListener l);

    void removeColorPickerModelListener(ColorPickerModelListener l);
    
    int getColor(int index);

    int getCount();
}
