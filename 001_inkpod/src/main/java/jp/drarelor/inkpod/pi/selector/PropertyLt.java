/*
 * Accepts when the property value compares below a fixed Comparable.
 */
package jp.drarelor.inkpod.pi.selector;

/**
 * PMapObjectのパラメータと指定した値が小さいかどうかで判定するクラス
 */
public class PropertyLt extends AbstractMapObjectCondition<Comparable> {
    private Comparable comparableValue = null;

    public PropertyLt(String propertyName, Comparable comparableValue, Target target) {
        super(propertyName, target, Comparable.class);
        this.comparableValue = comparableValue;
    }

    @Override
    public boolean isMatchValue(Comparable value) {
        // Property 2 against 3 gives a negative compareTo, so true; 3 against 3 gives false.
        return value.compareTo(this.comparableValue) < 0;
    }
}
