/*
 * Splits a Font into family, style and size sub-properties for storage and rebuilds a Font from
 * them on load. Each sub-property reads from the current font but writes only into this object's
 * fields. toPropertyValue combines those fields into a new Font, and any field never written keeps
 * its default of null or 0.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Font;

public class FontPersistenceValue extends AbstractCompositionPersistenceValue<Font> {
	
	private String family;
	private int size;
	private int style;

	public FontPersistenceValue(Object object, String name) {
		this(new ReflectionReadWriter<Font>(object, name, Font.class));
	}
	
	/**
	 * This constructor registers the family, style and size sub-properties.
	 */
	public FontPersistenceValue(ValueReadWriter<Font> readWriter) {
		super(readWriter);
		addProperty(new BasicProperty("family", new AbstractPersistenceValue(){
			@Override
			public String getValue() {
				return getPropertyValue().getFamily();
			}
			@Override
			public void setValue(String stringPresentationValue) {
				family = stringPresentationValue;
			}
		}));
		addProperty(new BasicProperty("style", new AbstractPersistenceValue(){
			@Override
			public String getValue() {
				// Style is the Font style bit mask written as an int, so Font.BOLD | Font.ITALIC
				// gives "3".
				return Integer.toString(getPropertyValue().getStyle());
			}
			@Override
			public void setValue(String stringPresentationValue) {
				style = Integer.parseInt(stringPresentationValue);
			}
		}));
		addProperty(new BasicProperty("size", new AbstractPersistenceValue(){
			@Override
			public String getValue() {
				return Integer.toString(getPropertyValue().getSize());
			}
			@Override
			public void setValue(String stringPresentationValue) {
				size = Integer.parseInt(stringPresentationValue);
			}
		}));
	}

	@Override
	public boolean isEmpty() {
		// Empty means the underlying property currently holds no font, in which case the
		// sub-property getters cannot read from it.
		return getPropertyValue() == null;
	}

	@Override
	protected Font toPropertyValue() {
		return new Font(family, style, size);
	}
}
