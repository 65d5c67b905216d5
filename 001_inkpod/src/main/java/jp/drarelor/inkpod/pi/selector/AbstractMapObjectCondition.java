/*
 * Base for conditions that read a property of the PMapObject held by a node or edge and pass it to
 * a typed test. isMatchNode and isMatchEdge both fetch the object and resolve the property path
 * with getPropertyValue. They then verify the value against the Class given to the constructor,
 * and only after that cast it and call isMatchValue. Reflection failures are rethrown unchecked: a
 * missing getter as PropertyNotFoundException, anything else as SelectorRuntimeException.
 */
package jp.drarelor.inkpod.pi.selector;

import java.lang.reflect.InvocationTargetException;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * PMapObjectのパラメータ値に関する判定を行う基底入力抽象クラス
 */
public abstract class AbstractMapObjectCondition<T> extends AbstractCondition {
    /**
     * Dot-separated path such as "owner.name", resolved one segment at a time.
     */
    private String propertyName = null;
    /**
     * Expected class of the resolved value, checked at runtime because the generic T is erased.
     */
    private Class<T> type = null;

    public AbstractMapObjectCondition(String propertyName, Target target, Class<T> type) {
        super(target);
        this.propertyName = propertyName;
        this.type = type;
    }

    /**
     * Receives the resolved value, which is null when the property or any step of its path is
     * null.
     */
    public abstract boolean isMatchValue(T value);

    @Override
    public boolean isMatchNode(PNetworkNode selfNode) {
        PMapObject obj = selfNode.getObject();
        try {
            Object value = getPropertyValue(obj, propertyName);
            // The check must run before the unchecked cast, because the cast itself verifies
            // nothing and a mismatch would otherwise fail later inside isMatchValue.
            this.checkPropertyValueType(value);
            @SuppressWarnings("unchecked")
            T typeValue = (T) value;
            return this.isMatchValue(typeValue);
        } catch (NoSuchMethodException e) {
            throw new PropertyNotFoundException(e);
        } catch (SecurityException e) {
            throw new SelectorRuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new SelectorRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new SelectorRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new SelectorRuntimeException(e);
        }
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        PMapObject obj = edge.getObject();
        try {
            Object value = getPropertyValue(obj, propertyName);
            this.checkPropertyValueType(value);
            @SuppressWarnings("unchecked")
            T typeValue = (T) value;
            return this.isMatchValue(typeValue);
        } catch (NoSuchMethodException e) {
            throw new PropertyNotFoundException(e);
        } catch (SecurityException e) {
            throw new SelectorRuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new SelectorRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new SelectorRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new SelectorRuntimeException(e);
        }
    }

    protected void checkPropertyValueType(Object value) {
        // A null value passes. Otherwise an Integer, for example, is accepted for Comparable but
        // rejected for String.
        if (value != null && !type.isAssignableFrom(value.getClass())) {
            throw new SelectorRuntimeException("Could not cast " + value.getClass().getName() + " to " + type.getName());
        }
    }

    private static Object getPropertyValue(Object obj, String name) throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // For "owner.name" the first pass reads owner from obj and the second reads name from that
        // result. A null owner stops the loop and null is returned.
        String[] names = name.split("\\.");
        Object value = null;
        for (String n : names) {
            value = PropertyUtils.getPropertyValue(obj, n);
            obj = value;
            if (obj == null) {
                break;
            }
        }
        return value;
    }
}
