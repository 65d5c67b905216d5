/*
 * Gives static helpers over the ObjectInfo metadata that ObjectIntrospector returns for the
 * concrete class behind an object. Public entry points that take objects first unwrap proxy and
 * interface wrappers, so lookups use the innermost object's class. The group-set helpers compute
 * either the groups common to several classes, matched by group name, or their union, matched by
 * equality. The shared result then collapses inheritance chains so only the most derived group
 * remains. copyObjectProperties walks those shared groups and copies each member from source to
 * destination through each class's own descriptor.
 */
package jp.drarelor.inkpod.objectinfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.plugin.ProxyWrapperObject;

public class ObjectInfoUtils {
	
	public ObjectInfoUtils() {
	}
	
	/**
	 * Editors are added in group order, then member order; a property that belongs to several of
	 * the given groups gets one editor per group.
	 */
	public static ObjectPropertyEditorTable createObjectPropertyEditors(ObjectPropertyGroupDescriptor[] propertyGroupDescriptors, Object object) {
		DefaultObjectPropertyEditorTable table = new DefaultObjectPropertyEditorTable();
		for (ObjectPropertyGroupDescriptor groupDescriptor : propertyGroupDescriptors) {
			for (ObjectPropertyDescriptor propertyDescriptor : groupDescriptor.getMemberPropertyDescriptors()) {
				table.addPropertyEditor(groupDescriptor, propertyDescriptor, propertyDescriptor.createPropertyEditor(object));
			}
		}
		return table;
	}
	
	public static ObjectPropertyDescriptor[] getPropertyDescriptors(Object object) throws ObjectIntrospectorException {
		return getPropertyDescriptors(unwrap(object).getClass());
	}
	
	private static ObjectPropertyDescriptor[] getPropertyDescriptors(Class<?> cls) throws ObjectIntrospectorException {
		ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(cls);
		// A class with no ObjectInfo yields an empty array, not null.
		if (objectInfo == null) return new ObjectPropertyDescriptor[0];
		return objectInfo.getPropertyDescriptors();
	}

	public static void copyObjectProperties(Object srcObject, Object dstObject) {
		copyObjectProperties(srcObject, dstObject, false);
	}
	
	public static void copyObjectProperties(Object srcObject, Object dstObject, boolean onlyFormatProperties) {
		copyObjectProperties(srcObject, dstObject, null, onlyFormatProperties);
	}
	
	/**
	 * With a restrictionType, only groups whose names also exist on that type are copied; without
	 * one, the shared groups of the source and destination classes are used.
	 */
	public static void copyObjectProperties(Object srcObject, Object dstObject, Class<?> restrictionType, boolean onlyFormatProperties) {
		try {
			srcObject = unwrap(srcObject);
			dstObject = unwrap(dstObject);
			List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList = getSharedPropertyGroupDescriptor(srcObject.getClass(), dstObject.getClass());
			// The restricted case takes the intersection over all three classes in one pass.
			if (restrictionType != null) {
				List<Class> types = new ArrayList<Class>();
				types.add(srcObject.getClass());
				types.add(dstObject.getClass());
				types.add(restrictionType);
				propertyGroupDescriptorList = getSharedPropertyGroupDescriptorFromClasses(types);
			} else {
				propertyGroupDescriptorList = getSharedPropertyGroupDescriptor(srcObject.getClass(), dstObject.getClass());
			}
			
			ObjectInfo srcObjectInfo = ObjectIntrospector.getObjectInfo(srcObject.getClass());
			ObjectInfo dstObjectInfo = ObjectIntrospector.getObjectInfo(dstObject.getClass());
		
			// The group members come from one class's metadata, but each value is read and written
			// through the descriptor looked up by name on the source and destination infos. Each
			// side therefore uses the accessor of its own class.
			for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
				for (ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getMemberPropertyDescriptors()) {
					try {
						// This reduces to copying everything when onlyFormatProperties is false,
						// and only properties flagged as format properties otherwise.
						if (!onlyFormatProperties ||
								(onlyFormatProperties && propertyDescriptor.isFormatProperty())) {
							ObjectPropertyDescriptor srcPropertyDescriptor = getPropertyDescriptor(srcObjectInfo, propertyDescriptor.getPropertyName());
							ObjectPropertyDescriptor dstPropertyDescriptor = getPropertyDescriptor(dstObjectInfo, propertyDescriptor.getPropertyName());
							Object value = srcPropertyDescriptor.read(srcObject);
							dstPropertyDescriptor.write(dstObject, value);
						}
					} catch (IllegalArgumentException e) {
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName=" + propertyDescriptor.getPropertyName(), e);
					} catch (IllegalAccessException e) {
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName=" + propertyDescriptor.getPropertyName(), e);
					} catch (InvocationTargetException e) {
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName=" + propertyDescriptor.getPropertyName(), e);
					}
				}
			}
		} catch (ObjectIntrospectorException e) {
			throw new ObjectInfoRuntimeException(e);
		}
	}
	
	public static ObjectPropertyDescriptor getPropertyDescriptor(Object object, String name) throws ObjectIntrospectorException {
		return getPropertyDescriptor(unwrap(object).getClass(), name);
	}
	
	private static ObjectPropertyDescriptor getPropertyDescriptor(Class<?> cls, String name) throws ObjectIntrospectorException {
		ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(cls);
		return getPropertyDescriptor(objectInfo, name);
	}
	
	/**
	 * Linear search by property name; unlike ObjectInfoSupport's lookup, this returns null when
	 * the name is absent.
	 */
	public static ObjectPropertyDescriptor getPropertyDescriptor(ObjectInfo objectInfo, String name) {
		for (ObjectPropertyDescriptor propertyDescriptor : objectInfo.getPropertyDescriptors()) {
			if (propertyDescriptor.getPropertyName().equals(name))
				return propertyDescriptor;
		}
		return null;
	}
	
	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescriptor(Class c1, Class c2) throws ObjectIntrospectorException{
		return getSharedPropertyGroupDescriptorFromClasses(Arrays.asList(new Class[]{c1, c2}));
	}

	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescriptor(Collection<?> objects) throws ObjectIntrospectorException {
		Collection<Class> classes = new ArrayList<Class>();
		for (Object obj : objects) {
			classes.add(unwrap(obj).getClass());
		}
		return getSharedPropertyGroupDescriptorFromClasses(classes);
	}
	
	/**
	 * Different classes that map to the same ObjectInfo collapse to one entry in the set. The
	 * result begins as a copy of one info's groups, taken in HashSet iteration order rather than
	 * input order. Each further info then drops every group whose name it lacks. The surviving
	 * descriptors and their order therefore come from that first info.
	 */
	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescriptorFromClasses(Collection<Class> classes) throws ObjectIntrospectorException{
		if (classes.isEmpty()) return Collections.emptyList();
		
		Set<ObjectInfo> objectInfoSet = new HashSet<ObjectInfo>();
		for (Class<?> cls : classes) {
			objectInfoSet.add(ObjectIntrospector.getObjectInfo(cls));
		}
		
		List<ObjectPropertyGroupDescriptor> sharedList;
		// With a single info nothing needs intersecting, but its groups still pass through
		// removeParentGroup below.
		if (objectInfoSet.size() == 1) {
			sharedList = new ArrayList<ObjectPropertyGroupDescriptor>(Arrays.asList(objectInfoSet.iterator().next().getPropertyGroupDescriptors()));
		} else {
			Iterator<ObjectInfo> it = objectInfoSet.iterator();
			sharedList = new ArrayList<ObjectPropertyGroupDescriptor>(Arrays.asList(it.next().getPropertyGroupDescriptors()));
			while (it.hasNext()) {
				getShapedPropertyGroup(sharedList, Arrays.asList(it.next().getPropertyGroupDescriptors()));
			}
		}
		return removeParentGroup(sharedList);
	}
	
	/**
	 * Filters list in place down to groups whose name also occurs in anothoerList; for example [A,
	 * B, C] against [B, C, D] leaves [B, C].
	 */
	private static void getShapedPropertyGroup(List<ObjectPropertyGroupDescriptor> list, List<ObjectPropertyGroupDescriptor> anothoerList) {
		Collection<ObjectPropertyGroupDescriptor> removeCollection = new ArrayList<ObjectPropertyGroupDescriptor>();
		for (ObjectPropertyGroupDescriptor groupDescriptor : list) {
			ObjectPropertyGroupDescriptor anothoerGroupDescriptor = findPropertyGroupFromList(anothoerList, groupDescriptor.getGroupName());
			if (anothoerGroupDescriptor == null)
				removeCollection.add(groupDescriptor);
		}
		// Removals are collected and applied after the loop, since removing from list while
		// iterating it would throw ConcurrentModificationException.
		list.removeAll(removeCollection);
	}

	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescriptor(Class c1, Class c2) throws ObjectIntrospectorException {
		return getUnionPropertyGroupDescriptorFromClasses(Arrays.asList(new Class[]{c1, c2}));
	}

	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescriptor(Collection<?> objects) throws ObjectIntrospectorException {
		Collection<Class> classes = new ArrayList<Class>();
		for (Object obj : objects) {
			classes.add(unwrap(obj).getClass());
		}
		return getUnionPropertyGroupDescriptorFromClasses(classes);
	}
	
	/**
	 * Classes are deduplicated in first-seen order. Groups are then merged in that order, keeping
	 * the first occurrence of each equal descriptor. Unlike the shared variant, parent groups are
	 * not collapsed here.
	 */
	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescriptorFromClasses(Collection<Class> classes) throws ObjectIntrospectorException {
		if (classes.isEmpty()) return Collections.emptyList();
		
		Set<Class<?>> classSet = new HashSet<Class<?>>();
		List<ObjectInfo> objectInfoList = new ArrayList<ObjectInfo>();
		for (Class<?> cls : classes) {
			if (!classSet.contains(cls)) {
				objectInfoList.add(ObjectIntrospector.getObjectInfo(cls));
				classSet.add(cls);
			}
		}
		List<ObjectPropertyGroupDescriptor> unionList = new ArrayList<ObjectPropertyGroupDescriptor>();
		Set<ObjectPropertyGroupDescriptor> unionSet = new HashSet<ObjectPropertyGroupDescriptor>();
		for (ObjectInfo objectInfo : objectInfoList) {
			for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : objectInfo.getPropertyGroupDescriptors()) {
				if (!unionSet.contains(propertyGroupDescriptor)) {
					unionList.add(propertyGroupDescriptor);
					unionSet.add(propertyGroupDescriptor);
				}
			}
		}
		return unionList;
	}
	
	
	/**
	 * Pairs a group that has a parent with those of its ancestors that are present in the list
	 * being processed.
	 */
	private static class GroupHierarchy {
		public ObjectPropertyGroupDescriptor concrete;
		public ObjectPropertyGroupDescriptor[] abstracts; 
		public GroupHierarchy(ObjectPropertyGroupDescriptor concrete, List<ObjectPropertyGroupDescriptor> abstractList) {
			this.concrete = concrete;
			this.abstracts = abstractList.toArray(new ObjectPropertyGroupDescriptor[abstractList.size()]);
		}
	}
	
	/**
	 * Works on the given list in place and returns it. For example, take [Base, X, Derived] where
	 * Derived's parent is Base. Derived is first moved to Base's index 0, giving [Derived, Base,
	 * X], and then Base is removed, leaving [Derived, X].
	 */
	private static List<ObjectPropertyGroupDescriptor> removeParentGroup(List<ObjectPropertyGroupDescriptor> groupList) {
		
		Map<ObjectPropertyGroupDescriptor, GroupHierarchy> hierarchyTable = new HashMap<ObjectPropertyGroupDescriptor, GroupHierarchy>();
		
		for (ObjectPropertyGroupDescriptor descriptor : groupList) {
			if (descriptor.getParentGroupDescriptor() == null)
				continue;
			List<ObjectPropertyGroupDescriptor> abstractList = new ArrayList<ObjectPropertyGroupDescriptor>();
			ObjectPropertyGroupDescriptor d = descriptor;
			// Walks the whole parent chain, including ancestors missing from the list, so a
			// grandparent present in the list is still found through an absent parent.
			while (d.getParentGroupDescriptor() != null) {
				if (groupList.contains(d.getParentGroupDescriptor())) {
					abstractList.add(d.getParentGroupDescriptor());
					// An ancestor covered by a descendant no longer needs an entry of its own, so
					// any entry recorded for it earlier is dropped.
					hierarchyTable.remove(d.getParentGroupDescriptor());
				}
				d = d.getParentGroupDescriptor();
			}
			hierarchyTable.put(descriptor, new GroupHierarchy(descriptor, abstractList));
		}
		
		// Move each concrete group to the earliest position of its ancestor groups
		for (GroupHierarchy hierarchy : hierarchyTable.values()) {
			// minIndex is measured before the concrete group is removed from the list.
			int minIndex = Integer.MAX_VALUE;
			for (ObjectPropertyGroupDescriptor abstractGroup : hierarchy.abstracts) {
				int index = groupList.indexOf(abstractGroup);
				if (index >= 0) {
					minIndex = Math.min(minIndex, index);
				}
			}
			// A group with no ancestors in the list keeps its current position.
			if (minIndex == Integer.MAX_VALUE)
				continue;
			groupList.remove(hierarchy.concrete);
			groupList.add(minIndex, hierarchy.concrete);
		}
		
		// Ancestors are removed only after every move, so the indexes used for the moves still
		// refer to them.
		for (GroupHierarchy hierarchy : hierarchyTable.values()) {
			for (ObjectPropertyGroupDescriptor abstractGroup : hierarchy.abstracts) {
				groupList.remove(abstractGroup);
			}
		}
		
		return groupList;
	}
	
	private static ObjectPropertyGroupDescriptor findPropertyGroupFromList(List<ObjectPropertyGroupDescriptor> list, String name) {
		for (ObjectPropertyGroupDescriptor descriptor : list) {
			if (descriptor.getGroupName().equals(name))
				return descriptor;
		}
		return null;
	}
	
	/**
	 * Returns true when the group is one of the object's groups or an ancestor of one of them. An
	 * introspection failure returns false instead of throwing.
	 */
	public static boolean hasPropertyGroup(Object object, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		object = unwrap(object);
		ObjectInfo objectInfo;
		try {
			objectInfo = ObjectIntrospector.getObjectInfo(object);
		} catch (ObjectIntrospectorException e) {
			return false;
		}
		for (ObjectPropertyGroupDescriptor descriptor : objectInfo.getPropertyGroupDescriptors()) {
			ObjectPropertyGroupDescriptor parentDescriptor = descriptor;
			while (parentDescriptor != null) {
				if (propertyGroupDescriptor.equals(parentDescriptor))
					return true;
				parentDescriptor = parentDescriptor.getParentGroupDescriptor();
			}
		}
		return false;
	}
	
	/**
	 * The object must not be null, since getClass is called on it. Each pass peels a dynamic proxy
	 * whose handler is a ProxyWrapperObject, a PublicInterface's inner object, and a
	 * ProxyWrapperObject itself. The method recurses until a pass changes nothing, so nested
	 * wrappers of any depth are removed.
	 */
	protected static Object unwrap(Object object) {
		Class<?> cls = object.getClass();
		Object orgObj = object;
		if (Proxy.isProxyClass(cls)) {
			InvocationHandler handler = Proxy.getInvocationHandler(object);
			if (handler instanceof ProxyWrapperObject) {
				object = ((ProxyWrapperObject)handler).getProxyTarget();
			}
		}
		if (object instanceof PublicInterface) {
			object = ((PublicInterface)object).getInnerObject();
		}
		if (object instanceof ProxyWrapperObject) {
			object = ((ProxyWrapperObject)object).getProxyTarget();
		}
		// Identity comparison: only a pass that produced a different object triggers another pass.
		if (orgObj == object)
			return object;
		else
			return unwrap(object);
	}
	
}
