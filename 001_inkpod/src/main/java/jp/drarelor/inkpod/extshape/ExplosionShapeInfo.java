/*
 * Describes the explosion shape to the property system. It sets the display name and adds
 * EXPLOSION_FRAME_PROPERTY_GROUP, which lists no properties of its own and inherits from
 * "abstract-star-frame".
 */
package jp.drarelor.inkpod.extshape;

/**
 * 爆発図形の情報。
 */
public class ExplosionShapeInfo extends AbstractStarShapeInfo {

    /** 当図形のプロパティグループ名。  */
    public static final String EXPLOSION_FRAME_PROPERTY_GROUP = "explosion-frame";

    /**
     * コンストラクタ。
     *
     * @throws SecurityException 例外。
     * @throws NoSuchMethodException 例外。
     */
    public ExplosionShapeInfo() throws SecurityException, NoSuchMethodException {

        super(StarShape.class);

        // オブジェクト属性
        getObjectDescriptor().setDisplayName("爆発");

        // プロパティグループ
        add(inheritPropertyGroupDescriptor(
                EXPLOSION_FRAME_PROPERTY_GROUP, null, null,
                new String[] { },
                "abstract-star-frame"));
    }
}
