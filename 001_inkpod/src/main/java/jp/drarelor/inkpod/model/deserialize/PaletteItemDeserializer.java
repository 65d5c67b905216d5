/*
 * Common base for palette item deserializers. The constructor reads the selected and id
 * attributes. A "shape" child creates the object and its shape from the named shape type and hands
 * the element body to that type's deserializer. endElement adds the finished shape to the palette
 * and places it either in the enclosing group or in the palette's top-level list; in regenerate
 * mode it also records the file id. Subclasses supply the shape type lookup.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class PaletteItemDeserializer<T extends MapObject<T>> extends AbstractElementDeserializer {

	private MapDataDeserializeContext context;
	private ObjectShapePaletteDeserializeContext paletteContext;
	private GroupObject groupObject;
	private ObjectShape<T> shape = null;
	private boolean selected = false;
	/**
	 * -1 marks that no id attribute was present; only values of 0 or more are applied.
	 */
	private long id = -1;

	public PaletteItemDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			Attributes attributes) {
		this.context = context;
		this.paletteContext = paletteContext;
		this.groupObject = null;
		parseAttribute(attributes);
	}

	public PaletteItemDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			GroupObject groupObject,
			Attributes attributes) {
		this.context = context;
		this.paletteContext = paletteContext;
		this.groupObject = groupObject;
		parseAttribute(attributes);
	}

	protected void parseAttribute(Attributes attributes) {
		String selectedValue = attributes.getValue("selected");
		if (selectedValue != null) {
			// Boolean.valueOf gives true only for "true" in any case.
			selected = Boolean.valueOf(selectedValue);
		}
		String idValue = attributes.getValue("id");
		if (idValue != null) {
			// A non-numeric id throws NumberFormatException rather than a SAXException.
			id = Long.parseLong(idValue);
		}
	}

	protected ObjectShapePaletteDeserializeContext getPaletteContext() {
		return paletteContext;
	}

	protected ObjectShapePalette getPalette() {
		return paletteContext.getPalette();
	}

	@Override
	public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
		if (elementName.equals("shape")) {
			String typeName = attributes.getValue("type");
			if (typeName == null) throw new SAXException("no shape type");
			ObjectShapeType<T> shapeType = getShapeType(typeName);
			
			// Shape および MapObject の生成
			try {
				// The object class is instantiated reflectively, so it needs an accessible
				// no-argument constructor; reflection failures are wrapped in SAXException.
				T object = shapeType.getSupportObjectType().newInstance();
				shape = shapeType.newObjectShape(object);
				object.setShape(shape);
				
				// The shape element's body is parsed by the shape type's own deserializer, using
				// the shared shape persistence context.
				return shapeType.getDeserializer(elementName, shape, context.getShapePersistenceContext());
			} catch (InstantiationException e) {
				throw new SAXException(e);
			} catch (IllegalAccessException e) {
				throw new SAXException(e);
			}
		}

		return super.getChildElementDeserializer(elementName, attributes);
	}

	protected abstract ObjectShapeType<T> getShapeType(String typeName);

	@Override
	public void readTextNode(String text) throws SAXException {
	}

	protected void setShape(ObjectShape<T> shape) {
		this.shape = shape;
	}

	protected ObjectShape<T> getShape() {
		return shape;
	}

	@Override
	public void endElement() throws SAXException {
		// An item with no shape element is rejected; group items pass because they set a shape in
		// their constructor.
		if (getShape() == null) throw new SAXException("shape element not found");

		ObjectShape<T> shape = getShape();
		// The saved id is applied only when one was read and the file's ids are being kept.
		if (id >= 0 && ! paletteContext.isRegenerateId()){
			// 保存されていた ID をセットしてからパレットに追加する
			shape.getMapObject().setId(id);
		}
		ObjectShapePalette palette = paletteContext.getPalette();
		// The shape returned by add is used from here on, since it may differ from the one passed
		// in.
		shape = palette.add(shape);

		// Nested items go into the group's list model, and their selected flag is not applied.
		if (groupObject != null) {
			groupObject.getListModel().add(shape.getMapObject());
		} else {
			palette.getShapeListModel().add(shape);

			if (selected) {
				// Selection is recorded per supported object type.
				palette.setSelectedObjectShape(shape.getObjectShapeType().getSupportObjectType(), shape);
			}
		}

		if (paletteContext.isRegenerateId()) {
			// This records the id from the file, which is -1 if the attribute was absent, so
			// references written with old ids can be resolved.
			paletteContext.registObject(shape.getMapObject(), id);
		}

		// Shape をセットする
		setShape(shape);
	}
}
