/*
 * Compares a resolved property value with a fixed value using null-safe equals.
 */
package jp.drarelor.inkpod.pi.selector;

/**
 * PMapObjectのパラメータと指定した値が同じかどうかで判定するクラス
 */
public class PropertyEq extends AbstractMapObjectCondition<Object> {
    private Object value = null;

    public PropertyEq(String propertyName, Object value, Target target) {
        // Object.class lets every value pass the base type check.
        super(propertyName, target, Object.class);
        this.value = value;
    }

    @Override
    public boolean isMatchValue(Object value) {
        if (value == null && this.value == null) {
            return true;
        }
        else if (value != null && this.value != null) {
            // This is plain equals, so an Integer 1 property does not equal a Long 1L value.
            return value.equals(this.value);
        }
        else {
            return false;
        }
    }
}
