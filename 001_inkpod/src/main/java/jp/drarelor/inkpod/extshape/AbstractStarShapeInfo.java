/*
 * Describes the star shape's point count and point size ratio properties for the given shape type.
 * It also gathers them into a group that inherits from the frame group. The descriptor names match
 * the property names that AbstractStarShape fires.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.star.StarFramePropertyGroupEditor;
import jp.drarelor.inkpod.extshape.star.StarPointCountPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

/**
 * N角形クラスの情報を定義する。
 */
public class AbstractStarShapeInfo extends AbstractRectangleShapeInfo {
	
	/** 形状固有設定プロパティグループ記述子識別名 */
	public static final String ABSTRACT_STAR_FRAME_PROPERTY_GROUP = "abstract-star-frame";
	
	/** 頂点の数プロパティ記述子識別名 */
	public static final String POINT_COUNT_PROPERTY = "pointCount";
	/** 頂点のサイズ比プロパティ記述子識別名 */
	public static final String POINT_SIZE_RATIO_PROPERTY = "pointSizeRatio";
	
	/**
	 * コンストラクタ
	 * @param c 適用対象形状インタフェース型
	 * @throws SecurityException サポートするアクセサメソッドが利用可能でない場合に発生する
	 * @throws NoSuchMethodException サポートするアクセサメソッドが存在しない場合に発生する
	 */
	public AbstractStarShapeInfo (Class<?> c) throws SecurityException, NoSuchMethodException {
		super((Class)c);
		// The point count gets a dedicated editor; the ratio descriptor uses the constructor
		// without an editor class.
		add(new ObjectPropertyDescriptor(POINT_COUNT_PROPERTY, "突起の数", (Class)c, StarPointCountPropertyEditor.class));
		add(new ObjectPropertyDescriptor(POINT_SIZE_RATIO_PROPERTY, "突起の大きさ", (Class)c));
		// Added after both descriptors. The group refers to them by the same name constants and is
		// edited through StarFramePropertyGroupEditor.
		add(inheritPropertyGroupDescriptor(
				ABSTRACT_STAR_FRAME_PROPERTY_GROUP, null,
				StarFramePropertyGroupEditor.class,
				new String[]{POINT_COUNT_PROPERTY, POINT_SIZE_RATIO_PROPERTY},
				"frame"));
	}
}
