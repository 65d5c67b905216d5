/*
 * Result of AddPaletteGroupCommand: the palette that was added, plus the element index handed to
 * DefaultCommandResult that tells where it was placed in the group list model.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

public class AddPaletteGroupCommandResult extends DefaultCommandResult {

    private static final long serialVersionUID = 1L;

    private ObjectShapePalette palette;

    public AddPaletteGroupCommandResult(ObjectShapePalette palette, ElementIndex<ObjectShapePalette> elementIndex) {
        super(elementIndex);
        this.palette = palette;
    }

    public ObjectShapePalette getPalette() {
        return palette;
    }
}
