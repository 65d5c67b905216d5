/*
 * Describes the rounded-rectangle balloon shape to the object inspector. It starts from the
 * rounded-rectangle description, sets the display name, and registers the two balloon properties
 * (tip position and width ratio). It then adds a property group that holds those two properties
 * and builds on the group named "roundrect-frame".
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.RoundrectShapeInfo;

public class RoundrectBalloonShapeInfo extends RoundrectShapeInfo {
	/**
	 * プロパティ値：吹き出しの頂点の位置
	 */
	public static final String ARROW_POINT_PROPERTY = "arrowPoint";
	/**
	 * プロパティ値：吹き出しの太さの比
	 */
	public static final String ARROW_WIDTH_RATIO_PROPERTY = "arrowWidthRatio";
	/**
	 * プロパティグループ名：角丸吹き出し形状の共通プロパティ
	 */
	public static final String ROUNDRECT_BALLOON_FRAME_PROPERTY_GROUP = "roundrect-balloon-frame";
	
	/**
	 * オブジェクトインスペクタ用角丸吹き出し形状情報を構築する。
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public RoundrectBalloonShapeInfo() throws SecurityException, NoSuchMethodException {
		super(RoundrectBalloonShape.class);
		getObjectDescriptor().setDisplayName("吹き出し");
		add(new ObjectPropertyDescriptor(ARROW_POINT_PROPERTY, "吹き出しの頂点の位置", RoundrectBalloonShape.class));
		add(new ObjectPropertyDescriptor(ARROW_WIDTH_RATIO_PROPERTY, "吹き出しの太さの比", RoundrectBalloonShape.class));
		// The new group lists only the two balloon property names. The other frame properties come
		// from "roundrect-frame", which this group builds on.
		add(inheritPropertyGroupDescriptor(ROUNDRECT_BALLOON_FRAME_PROPERTY_GROUP, null, null,
				new String[]{ARROW_POINT_PROPERTY,ARROW_WIDTH_RATIO_PROPERTY}, "roundrect-frame"));
	}

}
