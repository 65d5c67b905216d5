/*
 * Specializes the abstract entity list reference for ObjectShapePalette elements and adds nothing
 * except a serialVersionUID.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

/**
 * <code>ObjectShapePalette</code> のリストを参照するためのリストオブジェクトの実装クラスです。
 */
public class PaletteListReference extends AbstractEntityListReference<ObjectShapePalette> {
    private static final long serialVersionUID = -1;
    
}
