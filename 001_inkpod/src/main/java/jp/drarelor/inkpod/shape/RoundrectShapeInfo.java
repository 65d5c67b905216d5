/*
 * Describes rounded rectangles to the property system, on top of the rectangle shape info. It sets
 * a display name and an editor class, and registers the arcSize property with its own editor. It
 * then defines a frame group that lists arcSize alongside the shared frame properties.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.editors.ArcSizePropertyEditor;
import jp.drarelor.inkpod.shape.editors.RoundrectFramePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.RoundrectShapeEditor;

/**
 * 角の丸い矩形形状のオブジェクト型情報．
 *
 */
public class RoundrectShapeInfo extends AbstractRectangleShapeInfo {

    /**
     * デフォルトコンストラクタ．
     *
     * @throws SecurityException プロパティ取得時に発生するセキュリティ例外
     * @throws NoSuchMethodException リフレクション呼び出しでの例外
     */
    public RoundrectShapeInfo() throws SecurityException, NoSuchMethodException {
        super(RoundrectShape.class);

        // Only the display name is set here; there is no setName call like the one in the
        // right-angle info.
        getObjectDescriptor().setDisplayName("角丸の矩形"); // XXX from resource.
        getObjectDescriptor().setObjectEditorClass(RoundrectShapeEditor.class);
        Class<?> c = RoundrectShape.class;
        // オブジェクトプロパティ記述の追加
        add(new ObjectPropertyDescriptor("arcSize", "角の半径", c,
                ArcSizePropertyEditor.class));
        // The group refers to properties by name; "arcSize" must match both the descriptor added
        // above and the event name fired by setArcSize.
        add(createPropertyGroupDescriptor("roundrect-frame", "オブジェクトの枠", RoundrectFramePropertyGroupEditor.class,
                new String[]{
                    "drawFrame", "lineColor", "lineWidth",
                    "lineType", "frameAlpha", "arcSize"}, "frame"));
    }

}
