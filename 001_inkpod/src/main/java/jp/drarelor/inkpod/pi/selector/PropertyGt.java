/*
 * Accepts when the property value compares above a fixed Comparable.
 */
package jp.drarelor.inkpod.pi.selector;

/**
 * PMapObjectのパラメータと指定した値が大きいかどうかで判定するクラス
 */
public class PropertyGt extends AbstractMapObjectCondition<Comparable> {
    private Comparable comparableValue = null;

    public PropertyGt(String propertyName, Comparable comparableValue, Target target) {
        super(propertyName, target, Comparable.class);
        this.comparableValue = comparableValue;
    }

    @Override
    public boolean isMatchValue(Comparable value) {
        // Property 5 against 3 gives a positive compareTo, so true; 3 against 3 gives false.
        return value.compareTo(this.comparableValue) > 0;
    }
}
