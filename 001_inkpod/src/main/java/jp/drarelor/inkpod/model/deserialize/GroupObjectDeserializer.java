/*
 * Reads a group element into a GroupObject whose own list model receives the group's child
 * objects. Property children set the name, tag, users, times, visibility and layer, and the
 * rotation and flip of the shape. The group is added to the data model's object map and to the
 * parent list as soon as this reader is constructed. The rotation center, transformed bounds,
 * transform type and update time are only collected while reading, and they are applied when the
 * element closes.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.shape.GroupShape;

import org.xml.sax.SAXException;

/**
 * GroupObjectを読む
 */
public class GroupObjectDeserializer extends ObjectDepthSequenceDeserializer {

	private GroupObject groupObject;
	private Point2D rotationCenterPoint;
	/**
	 * Defaults to the time this reader was created and is replaced when an updateTime property is
	 * read; it is applied to the group only in endElement.
	 */
	private long updateTime;
	/**
	 * Stays null unless a transformedBounds property is read.
	 */
	private Rectangle2D transformedBounds;
	/**
	 * Starts at OBSOLETE_TRANSFORM_TYPE, so input without transformType is read with that type.
	 */
	private int transformType;

	/**
	 * コンストラクタ
	 */
	public GroupObjectDeserializer(MapDataDeserializeContext context, ObjectListModel<MapObject> parentListModel,
			final GroupObject groupObject) {
		// Child objects go into the group's own list model; the parent list model is used only to
		// add the group itself.
		super(context, groupObject.getListModel());
		this.rotationCenterPoint = null;
		this.updateTime = System.currentTimeMillis();
		this.transformedBounds = null;
		this.transformType = GroupShape.OBSOLETE_TRANSFORM_TYPE;
		this.groupObject = groupObject;

		// グループオブジェクトのプロパティの読み取り方法を定義

		addDeserializer("name", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				groupObject.setName(text);
			}
		});
		addDeserializer("tag", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				groupObject.setTag(text);
			}
		});
		addDeserializer("createUser", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				groupObject.setCreateUser(text);
			}
		});
		addDeserializer("updateUser", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				groupObject.setUpdateUser(text);
			}
		});
		addDeserializer("createTime", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				groupObject.setCreateTime(DeserializeUtil.parseDateTime(text).getTime());
			}
		});
		addDeserializer("updateTime", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				// Kept in the field instead of being set on the group, unlike createTime.
				updateTime = DeserializeUtil.parseDateTime(text).getTime();
			}
		});

		// 変形矩形の読み取り

		addDeserializer("transformedBounds", new Rectangle2DPropertyDeserializer() {
			@Override
			protected void readRect(Rectangle2D rect) {
				transformedBounds = rect;
			}
		});

		// 変形順の読み取り。0または1のみ有効、省略された場合は0

		addDeserializer("transformType", new PropertyValueDeserializer() {

			@Override
			public void readValue(String value) throws SAXException {
				// A null value keeps the default type. A value that is not an integer, or any
				// integer other than the two GroupShape constants, stops reading with
				// SAXException.
				if (value != null) {
					try {
						transformType = Integer.parseInt(value);
						if (transformType != GroupShape.OBSOLETE_TRANSFORM_TYPE
								&& transformType != GroupShape.NEW_TRANSFORM_TYPE) {
							throw new SAXException("invalid transformed bounds type");
						}
					} catch (NumberFormatException e) {
						throw new SAXException("invalid transformed bounds type", e);
					}
				}
			}
		});

		// 回転角度の読み取り

		addDeserializer("rotation", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				// Rotation and flip go straight to the group's shape, so the shape must already
				// exist when these properties are read.
				groupObject.getShape().setRotation(DeserializeUtil.parseDouble(value));
			}
		});
		addDeserializer("flip", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				groupObject.getShape().setFlip(DeserializeUtil.parseBoolean(value));
			}
		});

		// 回転中心点の読み取り

		addDeserializer("rotationCenterPoint", new Point2DPropertyDeserializer() {
			@Override
			protected void readPoint(Point2D point) {
				rotationCenterPoint = point;
			}
		});

		addDeserializer("visibility", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				ObjectVisibility vis;
				try {
					// An unknown visibility name falls back to VISIBLE instead of failing.
					vis = ObjectVisibility.valueOf(text);
				} catch (IllegalArgumentException e) {
					vis = ObjectVisibility.VISIBLE;
				}
				groupObject.setVisibility(vis);
			}
		});
		addDeserializer("layer", new PropertyValueDeserializer() {
			@Override
			public void readValue(String text) throws SAXException {
				// A non-numeric layer id throws NumberFormatException rather than SAXException.
				groupObject.setLayerId(Long.parseLong(text));
			}
		});

		// オブジェクトを追加

		getContext().getDataModel().getObjectMapModel().add(groupObject);
		parentListModel.add(groupObject);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.drarelor.common.xml.ElementDeserializer#getElementName()
	 */
	@Override
	public String getElementName() {
		return "group";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.drarelor.common.xml.ElementDeserializer#endElement()
	 */
	@Override
	public void endElement() throws SAXException {
		// The rotation center is set only when one was read; otherwise the shape keeps its current
		// center.
		if (rotationCenterPoint != null) {
			groupObject.getShape().setRotationCenterPoint(rotationCenterPoint);
		}
		// Always called; when no transformedBounds property was read, null is passed together with
		// the transform type.
		groupObject.getShape().setTransformedBounds(transformedBounds, transformType);
		groupObject.setUpdateTime(updateTime);
	}

}
