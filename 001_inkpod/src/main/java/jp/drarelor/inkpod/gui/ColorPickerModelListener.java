/*
 * Callback pair through which a color picker model reports an inserted or removed entry.
 */
package jp.drarelor.inkpod.gui;

import java.util.EventListener;

/**
 * リスト変更イベントのリスナ
 */
public interface ColorPickerModelListener extends EventListener {
    void itemInserted(ColorPickerModelEvent event);

    void itemRemoved(ColorPickerModelEvent event);
}
