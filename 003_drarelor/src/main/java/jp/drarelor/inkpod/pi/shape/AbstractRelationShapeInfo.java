/*
 * Registers the editable properties of relation (connector) shapes with the object-info framework:
 * line color, stroke type, width, transparency, the two end labels and the two arrow shapes. It
 * then arranges them into property groups. The "textbox" and "text" groups are inherited from
 * groups the parent info class defines, and a new "relation-line" group is created that collects
 * all eight line properties. Subclass infos, such as the one for curve relations, pass their own
 * class to the second constructor so that these properties and groups are registered for them as
 * well.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.ArrowShapePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RelationLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.RelationTextPropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.ReverseArrowShapePropertyEditor;

/**
 * {@link AbstractRelationShape} に対する ObjectInfo
 * 
 */
public class AbstractRelationShapeInfo extends AbstractDefaultObjectShapeInfo {

    /**
     * コンストラクタ。
     * @exception SecurityException ObjectInfo の生成時に例外発生
     * @exception NoSuchMethodException ObjectInfo の生成時に例外発生
     */
    public AbstractRelationShapeInfo()
            throws SecurityException, NoSuchMethodException {
        // The no-argument form describes AbstractRelationShape itself.
        this(AbstractRelationShape.class);
    }

    /**
     * コンストラクタ。
     * @param objectClass オブジェクトクラス
     * @exception SecurityException ObjectInfo の生成時に例外発生
     * @exception NoSuchMethodException ObjectInfo の生成時に例外発生
     */
    public AbstractRelationShapeInfo(final Class<?> objectClass)
            throws SecurityException, NoSuchMethodException {
        // Registers the parent's properties and groups first, so the groups inherited below can
        // refer to them.
        super(objectClass);
        // Every descriptor here is bound to AbstractRelationShape, even when objectClass is a
        // subclass, because these properties are declared at that level.
        final Class<?> c = AbstractRelationShape.class;
        add(new ObjectPropertyDescriptor("relationLineColor", "線の色", c,
                ColorPropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineType", "線の種類", c,
                LineStrokePropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineWidth", "線の幅", c,
                LineWidthPropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineAlpha", "線の透過", c,
                AlphaSliderPropertyEditor.class));
        // The two labels use the descriptor form that takes no editor class.
        add(new ObjectPropertyDescriptor("startLabel", "始点のラベル", c));
        add(new ObjectPropertyDescriptor("endLabel", "終点のラベル", c));
        // The start arrow uses the reverse-arrow editor, and the end arrow uses the normal one.
        add(new ObjectPropertyDescriptor("startArrowShapeName", "始点の矢印", c,
                ReverseArrowShapePropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("endArrowShapeName", "終点の矢印", c,
                ArrowShapePropertyEditor.class, false));

        // Inherits the parent's "textbox" group under "frame" with no editor and no extra
        // properties.
        add(inheritPropertyGroupDescriptor("textbox", "テキストボックス", null, new String[0],
                "frame"));
        // The inherited "text" group gets the relation-specific group editor and takes the "text"
        // property.
        add(inheritPropertyGroupDescriptor("text", "テキスト", RelationTextPropertyGroupEditor.class,
                new String[] { "text" },
                "text-style"));
        // The names listed here must match the descriptor names registered above, or the group
        // will not find those properties.
        add(createPropertyGroupDescriptor("relation-line", "線", RelationLinePropertyGroupEditor.class,
                new String[] {
                    "relationLineColor",
                    "relationLineType",
                    "relationLineWidth",
                    "relationLineAlpha",
                    "startLabel",
                    "endLabel",
                    "startArrowShapeName",
                    "endArrowShapeName"
                }), "frame");
    }
}
