/*
 * Color picker model backed by an int array; getCount is its length and getColor indexes it
 * directly, throwing on out-of-range indexes.
 */
package jp.drarelor.inkpod.gui;

/**
 * デフォルトのカラーピッカーのモデル
 */
public class DefaultColorPickerModel extends AbstractColorPickerModel {

    private int[] colors;
    
    public DefaultColorPickerModel(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

}
