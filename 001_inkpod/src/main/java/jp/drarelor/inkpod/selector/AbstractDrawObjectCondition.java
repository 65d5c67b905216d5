/*
 * Base class for selector conditions that read one named property from the draw object behind a
 * node or edge. The value is read with PropertyUtils, its runtime class is checked against the
 * expected type, and it is then handed to the subclass's isMatchValue. Reflection failures are
 * wrapped: a missing getter becomes PropertyNotFoundException and the other failures become
 * SelectorRuntimeException.
 */
package jp.drarelor.inkpod.selector;

import java.lang.reflect.InvocationTargetException;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.util.PropertyUtils;

public abstract class AbstractDrawObjectCondition<T> extends AbstractCondition {

    private String propertyName;
    /**
     * Expected value class; null values skip the check and reach isMatchValue as null.
     */
    private Class<T> type;

    public AbstractDrawObjectCondition(String propertyName, Target target, Class<T> type) {
        super(target);
        this.propertyName = propertyName;
        this.type = type;
    }

    public abstract boolean isMatchValue(T value);

    public boolean isMatchNode(NetworkNode selfNode) {
        DrawObject obj = selfNode.getNodeObject();
        try {
            Object value = PropertyUtils.getPropertyValue(obj, propertyName);
            // The check must come first because the generic cast below is unchecked and would not
            // fail on its own.
            checkPropertyValueType(value);
            return isMatchValue((T)value);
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

    public boolean isMatchEdge(NetworkEdge edge) {
        // Same steps as isMatchNode, applied to the edge's relation object.
        DrawObject obj = edge.getRelationObject();
        try {
            Object value = PropertyUtils.getPropertyValue(obj, propertyName);
            checkPropertyValueType(value);
            return isMatchValue((T)value);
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
    
    @SuppressWarnings("unchecked")
    protected void checkPropertyValueType(Object value) {
        // isAssignableFrom also accepts subclasses, so with Number as the type an Integer value
        // passes.
        if (value != null && !type.isAssignableFrom(value.getClass())) {
            throw new SelectorRuntimeException(
                    "Could not cast " + value.getClass().getName() + " to " + type.getName());
        }
    }
}
