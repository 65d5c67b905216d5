/*
 * Describes the polyline relation shape type for the property system: it registers the type as
 * "polyline" with a display name and declares the editable shape properties, some with their own
 * editor classes. Two named groups then collect those properties by name.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.PointListEditor;
import jp.drarelor.inkpod.pi.shape.editors.PolylinePropertyGroupEditor;

/**
 * ポリゴンライン関係オブジェクトタイプ情報
 * 
 */
public class PolylineRelationShapeInfo extends AbstractRelationShapeInfo {

	/**
	 * コンストラクタ
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public PolylineRelationShapeInfo() throws SecurityException, NoSuchMethodException {
		super(PolylineRelationShape.class);
		getObjectDescriptor().setName("polyline");
		getObjectDescriptor().setDisplayName("直線");
		
		Class<?> c = PolylineRelationShape.class;
		// Each name refers to a PolylineRelationShape property. pointList and textBoxLocationRatio
		// get explicit editor classes.
		add(new ObjectPropertyDescriptor("pointList", "頂点の位置", c, PointListEditor.class, false));
		add(new ObjectPropertyDescriptor("fixPoint", "頂点の位置の固定", c));
		add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
		add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));

		// Groups refer to the descriptors above by name. The endpoint group passes null instead of
		// a group editor.
		add(createPropertyGroupDescriptor("polyline", "折れ線", PolylinePropertyGroupEditor.class,
				new String[] {"pointList", "textBoxLocationRatio", "fixPoint"}));
		add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
				new String[] {"lineStartPoint", "lineEndPoint"}));
	}

}
