/*
 * Refers to a list of entities through a list of single references, resolving each one against the
 * model in insertion order.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;

@SuppressWarnings("rawtypes")
public class AbstractEntityListReference<T> implements EntityReference<List<T>>, Serializable{
 
	private static final long serialVersionUID = -1l;

	private List<EntityReference<T>> shapeReferenceList = new ArrayList<EntityReference<T>>();
	
	
	public void addEntityReference(EntityReference<T> reference){
		this.shapeReferenceList.add(reference);
	}
	
	@Override
	public List<T> getEntity(MapDataModel model) throws EntityNotFoundException{
		List<T> list = new ArrayList<T>();
		// Fails with EntityNotFoundException as soon as any element reference cannot be resolved,
		// so no partial list is returned.
		for(EntityReference<T> reference : this.shapeReferenceList){
			list.add(reference.getEntity(model));
		}
		return list;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean conflicts(EntityReference<?> ref) {
		// Two list references conflict when they share at least one element reference, judged by
		// the elements' equals and hashCode; a reference of any other type never conflicts.
		if(!(ref instanceof AbstractEntityListReference)){
			return false;
		}
		Set<EntityReference<T>> refSet = new HashSet<EntityReference<T>>(this.shapeReferenceList);
		AbstractEntityListReference<T> r = (AbstractEntityListReference<T>)ref;
		for(EntityReference<T> shapeRef : r.shapeReferenceList){
			if(refSet.contains(shapeRef)){
				return true;
			}
		}
		return false;
	}
	
}
