/*
 * Map model that owns map objects and reports property changes on two separate channels. Shape
 * property listeners and object property listeners can each be registered for every property or
 * for one named property, and removal mirrors the form used to add. It also copies content from
 * another model, exposes the network map, and finds the relation objects that start or end at a
 * given node.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.util.List;

import jp.drarelor.inkpod.model.network.NetworkMap;

public interface ObjectMapModel extends MapObjectOwner {
	void addShapePropertyChangeListener(PropertyChangeListener l);
	
	void addShapePropertyChangeListener(String propertyName, PropertyChangeListener l);
	
	void removeShapePropertyChangeListener(PropertyChangeListener l);
	
	void removeShapePropertyChangeListener(String propertyName, PropertyChangeListener l);
	
	void addObjectPropertyChangeListener(PropertyChangeListener l);
	
	void addObjectPropertyChangeListener(String propertyName, PropertyChangeListener l);
	
	void removeObjectPropertyChangeListener(PropertyChangeListener l);
	
	void removeObjectPropertyChangeListener(String propertyName, PropertyChangeListener l);
	
	void copy(ObjectMapModel srcModel);
	
	NetworkMap getNetworkMap();
	
	/**
	 * Callers receive the matching relations as a list, one method searching by start node and the
	 * other by end node.
	 */
	List<RelationObject> findRelationObjectByStartOject(NodeObject nodeObject);
	
	List<RelationObject> findRelationObjectByEndOject(NodeObject nodeObject);
}
