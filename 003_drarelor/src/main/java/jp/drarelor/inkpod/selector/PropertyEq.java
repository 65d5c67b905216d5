/*
 * Matches when the named property equals the given value; a null matches only a null.
 */
package jp.drarelor.inkpod.selector;

public class PropertyEq extends AbstractDrawObjectCondition<Object> {
	private Object value;

	public PropertyEq(String propertyName, Object value, Target target) {
		// Object.class lets any property value pass the type check.
		super(propertyName, target, Object.class);
		this.value = value;
	}
	
	@Override
	public boolean isMatchValue(Object value) {
		if (value == null && this.value == null) {
			return true;
		} else if (value == null || this.value == null) {
			return false;
		}
		return value.equals(this.value);
	}
}
