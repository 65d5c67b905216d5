/*
 * Tests one named property of the object behind a node or edge. The value is read through
 * PropertyUtils, checked against the expected class, then passed to the subclass's isMatchValue.
 * Reflection failures become runtime exceptions: NoSuchMethodException is reported as
 * PropertyNotFoundException, and the others are wrapped in SelectorRuntimeException.
 */
package jp.drarelor.inkpod.selector;

import java.lang.reflect.InvocationTargetException;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.util.PropertyUtils;

public abstract class AbstractDrawObjectCondition<T> extends AbstractCondition {
	private String propertyName;
	/**
	 * Expected class of the property value; the unchecked casts below rely on
	 * checkPropertyValueType having accepted the value against it.
	 */
	private Class<T> type;
	
	public AbstractDrawObjectCondition(String propertyName, Target target, Class<T> type) {
		super(target);
		this.propertyName = propertyName;
		this.type = type;
	}
	
	public abstract boolean isMatchValue(T value);

	@SuppressWarnings("unchecked")
	@Override
	public boolean isMatchNode(NetworkNode selfNode) {
		MapObject obj = selfNode.getNodeObject();
		try {
			Object value = PropertyUtils.getPropertyValue(obj, this.propertyName);
			this.checkPropertyValueType(value);
			return this.isMatchValue((T) value);
			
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
	@Override
	public boolean isMatchEdge(NetworkEdge edge) {
		// Same steps as the node case, except that the property is read from the edge's relation
		// object.
		MapObject obj = edge.getRelationObject();
		try {
			Object value = PropertyUtils.getPropertyValue(obj, this.propertyName);
			this.checkPropertyValueType(value);
			return this.isMatchValue((T) value);
			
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
		// Null passes this check and reaches isMatchValue as null. With Comparable.class, an
		// Integer passes, while a value whose class does not implement Comparable throws.
		if (value != null && !type.isAssignableFrom(value.getClass())) {
			throw new SelectorRuntimeException("Could not cast " + value.getClass().getName()
					+ " to " + type.getName());
		}		
	}
}
