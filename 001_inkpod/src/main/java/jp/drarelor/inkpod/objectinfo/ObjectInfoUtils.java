/*
 * Resolves ObjectInfo for objects through ObjectIntrospector, after unwrap has stripped proxy and
 * PublicInterface wrappers, and combines property groups across several classes. Shared groups are
 * an intersection by group name, after which removeParentGroup folds listed ancestor groups into
 * their derived group. Union groups are the distinct descriptors in first-seen order.
 * copyObjectProperties walks the shared groups, reading each named property from the source and
 * writing it to the destination. Reflection failures are rethrown as ObjectInfoRuntimeException.
 * hasPropertyGroup checks whether a group, or any group derived from it, belongs to an object.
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

	/**
	 * One editor is created per member property per group, so a property that belongs to two
	 * groups gets two editors.
	 */
	public static ObjectPropertyEditorTable createObjectPropertyEditors(
			final ObjectPropertyGroupDescriptor[] propertyGroupDescriptors, final Object object) {
		DefaultObjectPropertyEditorTable table = new DefaultObjectPropertyEditorTable();
		for (ObjectPropertyGroupDescriptor groupDescriptor : propertyGroupDescriptors) {
			for (ObjectPropertyDescriptor propertyDescriptor : groupDescriptor.getMemberPropertyDescriptors()) {
				table.addPropertyEditor(groupDescriptor, propertyDescriptor, propertyDescriptor
						.createPropertyEditor(object));
			}
		}
		return table;
	}

	public static ObjectPropertyDescriptor[] getPropertyDescriptors(final Object obj) throws ObjectIntrospectorException {
		// Unwrapping first makes the lookup use the underlying class rather than a proxy or
		// wrapper class.
		return getPropertyDescriptors(unwrap(obj).getClass());
	}

	private static ObjectPropertyDescriptor[] getPropertyDescriptors(final Class<?> objectClass)
			throws ObjectIntrospectorException {
		ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(objectClass);
		// A class with no companion Info class yields null, which maps to an empty array.
		if (objectInfo == null)
			return new ObjectPropertyDescriptor[0];
		return objectInfo.getPropertyDescriptors();
	}

	public static void copyObjectProperties(final Object srcObject, final Object dstObject) {
		copyObjectProperties(srcObject, dstObject, false);
	}

	public static void copyObjectProperties(final Object srcObject, final Object dstObject, boolean onlyFormatProperties) {
		copyObjectProperties(srcObject, dstObject, null, onlyFormatProperties);
	}

	/**
	 * A non-null restrictionType joins the intersection, so only groups that the source, the
	 * destination and that type all share are copied.
	 */
	public static void copyObjectProperties(Object srcObject, Object dstObject, 
			final Class<?> restrictionType, final boolean onlyFormatProperties) {
		try {
			srcObject = unwrap(srcObject);
			dstObject = unwrap(dstObject);
			List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList = getSharedPropertyGroupDescritor(
					srcObject.getClass(), dstObject.getClass());
			if (restrictionType != null) {
				List<Class> types = new ArrayList<Class>();
				types.add(srcObject.getClass());
				types.add(dstObject.getClass());
				types.add(restrictionType);
				propertyGroupDescriptorList = getSharedPropertyGroupDescritorFromClasses(types);
			} else {
				propertyGroupDescriptorList = getSharedPropertyGroupDescritor(srcObject.getClass(), dstObject
						.getClass());
			}

			ObjectInfo srcObjectInfo = ObjectIntrospector.getObjectInfo(srcObject.getClass());
			ObjectInfo dstObjectInfo = ObjectIntrospector.getObjectInfo(dstObject.getClass());
			for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
				for (ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor
						.getMemberPropertyDescriptors()) {
					try {
						// With onlyFormatProperties set, only properties whose isFormatProperty is
						// true are copied.
						if (!onlyFormatProperties || (onlyFormatProperties && propertyDescriptor.isFormatProperty())) {
							// Each side's own descriptor is looked up by name, because a group
							// descriptor from the shared list may come from either class.
							ObjectPropertyDescriptor srcPropertyDescriptor = getPropertyDescriptor(srcObjectInfo,
									propertyDescriptor.getPropertyName());
							ObjectPropertyDescriptor dstPropertyDescriptor = getPropertyDescriptor(dstObjectInfo,
									propertyDescriptor.getPropertyName());
							// Groups are shared by name, and a group of one shape may hold a
							// property the other shape lacks (textHeightFit of a rectangle in
							// "location-size"); such a property is not copied.
							if (srcPropertyDescriptor == null || dstPropertyDescriptor == null) {
								continue;
							}
							// The read value is passed to write as it is, with no conversion.
							Object value = srcPropertyDescriptor.read(srcObject);
							dstPropertyDescriptor.write(dstObject, value);
						}
					} catch (IllegalArgumentException e) {
						// A failure stops the whole copy, so properties written before it stay
						// written on the destination.
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName="
								+ propertyDescriptor.getPropertyName(), e);
					} catch (IllegalAccessException e) {
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName="
								+ propertyDescriptor.getPropertyName(), e);
					} catch (InvocationTargetException e) {
						throw new ObjectInfoRuntimeException(propertyDescriptor.getObjectClass() + ", propertyName="
								+ propertyDescriptor.getPropertyName(), e);
					}
				}

			}
		} catch (ObjectIntrospectorException e) {
			// Raised when an Info class is found but cannot be instantiated.
			throw new ObjectInfoRuntimeException(e);
		}
	}

	public static ObjectPropertyDescriptor getPropertyDescriptor(final Object object, final String name)
			throws ObjectIntrospectorException {
		return getPropertyDescriptor(unwrap(object).getClass(), name);
	}

	private static ObjectPropertyDescriptor getPropertyDescriptor(final Class<?> objectClass, final String name)
			throws ObjectIntrospectorException {
		ObjectInfo objectInfo = ObjectIntrospector.getObjectInfo(objectClass);

		return getPropertyDescriptor(objectInfo, name);
	}

	/**
	 * Returns null when the name is absent, which copyObjectProperties uses to skip a property.
	 */
	public static ObjectPropertyDescriptor getPropertyDescriptor(final ObjectInfo objectInfo, final String name) {
		for (ObjectPropertyDescriptor propertyDescriptor : objectInfo.getPropertyDescriptors()) {
			if (propertyDescriptor.getPropertyName().equals(name)) {
				return propertyDescriptor;
			}
		}
		return null;
	}

	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescritor(final Class firstClass,
			final Class secondClass) throws ObjectIntrospectorException {
		return getSharedPropertyGroupDescritorFromClasses(Arrays.asList(new Class[] { firstClass, secondClass }));
	}

	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescritor(final Collection<?> objects)
			throws ObjectIntrospectorException {
		Collection<Class> classes = new ArrayList<Class>();
		for (Object obj : objects) {
			classes.add(unwrap(obj).getClass());
		}
		return getSharedPropertyGroupDescritorFromClasses(classes);
	}

	/**
	 * Duplicate classes collapse through the set, because the introspector caches one info per
	 * class. Groups are kept by name, and the descriptors kept are those of whichever info the
	 * HashSet yields first, so the result order follows that info's groups.
	 */
	public static List<ObjectPropertyGroupDescriptor> getSharedPropertyGroupDescritorFromClasses(
			final Collection<Class> classes) throws ObjectIntrospectorException {
		if (classes.isEmpty())
			return Collections.emptyList();
		Set<ObjectInfo> objectInfoSet = new HashSet<ObjectInfo>();
		for (Class<?> objectClass : classes) {
			objectInfoSet.add(ObjectIntrospector.getObjectInfo(objectClass));
		}
		List<ObjectPropertyGroupDescriptor> sharedList;
		if (objectInfoSet.size() == 1) {
			// Copied into an ArrayList because Arrays.asList is fixed-size, and removeParentGroup
			// later removes and inserts elements.
			sharedList = new ArrayList<ObjectPropertyGroupDescriptor>(Arrays.asList(objectInfoSet.iterator().next()
					.getPropertyGroupDescriptors()));
		} else {
			Iterator<ObjectInfo> it = objectInfoSet.iterator();
			sharedList = new ArrayList<ObjectPropertyGroupDescriptor>(Arrays.asList(it.next()
					.getPropertyGroupDescriptors()));
			while (it.hasNext()) {
				getShapedPropertyGroup(sharedList, Arrays.asList(it.next().getPropertyGroupDescriptors()));
			}
		}

		return removeParentGroup(sharedList);
	}

	// Removes from list every group whose name does not appear in anothoerList.
	private static void getShapedPropertyGroup(final List<ObjectPropertyGroupDescriptor> list,
			final List<ObjectPropertyGroupDescriptor> anothoerList) {
		Collection<ObjectPropertyGroupDescriptor> removeCollection = new ArrayList<ObjectPropertyGroupDescriptor>();
		for (ObjectPropertyGroupDescriptor groupDescriptor : list) {
			ObjectPropertyGroupDescriptor anothoerGroupDescriptor = findPropertyGroupFromList(anothoerList,
					groupDescriptor.getGroupName());
			if (anothoerGroupDescriptor == null) {
				removeCollection.add(groupDescriptor);
			}
		}
		list.removeAll(removeCollection);
	}

	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescritor(final Class firstClass,
			final Class secondClass) throws ObjectIntrospectorException {
		return getUnionPropertyGroupDescritorFromClasses(Arrays.asList(new Class[] { firstClass, secondClass }));
	}

	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescritor(final Collection<?> objects)
			throws ObjectIntrospectorException {
		Collection<Class> classes = new ArrayList<Class>();
		for (Object obj : objects) {
			classes.add(unwrap(obj).getClass());
		}
		return getUnionPropertyGroupDescritorFromClasses(classes);
	}

	/**
	 * Classes are deduplicated in first-seen order. Groups are then collected class by class, with
	 * a group skipped if an equal one is already present. Unlike the shared variant, ancestor
	 * groups are not folded.
	 */
	public static List<ObjectPropertyGroupDescriptor> getUnionPropertyGroupDescritorFromClasses(
			final Collection<Class> classes) throws ObjectIntrospectorException {
		if (classes.isEmpty())
			return Collections.emptyList();
		Set<Class<?>> classSet = new HashSet<Class<?>>();
		List<ObjectInfo> objectInfoList = new ArrayList<ObjectInfo>();
		for (Class<?> objectClass : classes) {
			if (!classSet.contains(objectClass)) {
				objectInfoList.add(ObjectIntrospector.getObjectInfo(objectClass));
				classSet.add(objectClass);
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
	 * Pairs a group with the ancestors of it that are present in the list, nearest ancestor first.
	 */
	private static class GroupHierarchy {
		public ObjectPropertyGroupDescriptor concrete;
		public ObjectPropertyGroupDescriptor[] abstracts;

		public GroupHierarchy(ObjectPropertyGroupDescriptor concrete, List<ObjectPropertyGroupDescriptor> abstractList) {
			this.concrete = concrete;
			abstracts = abstractList.toArray(new ObjectPropertyGroupDescriptor[abstractList.size()]);
		}
	}

	// Replaces ancestor groups present in the list by their most derived group,
	// placed at the position of the earliest ancestor.
	private static List<ObjectPropertyGroupDescriptor> removeParentGroup(List<ObjectPropertyGroupDescriptor> groupList) {
		// Example: [base, other, derived], where derived's parent is base. The table maps derived
		// to {base} and minIndex is 0. Moving derived gives [derived, base, other], and removing
		// base gives [derived, other].
		Map<ObjectPropertyGroupDescriptor, GroupHierarchy> hierarchyTable = new HashMap<ObjectPropertyGroupDescriptor, GroupHierarchy>();
		for (ObjectPropertyGroupDescriptor descriptor : groupList) {
			if (descriptor.getParentGroupDescriptor() != null) {
				List<ObjectPropertyGroupDescriptor> abstractList = new ArrayList<ObjectPropertyGroupDescriptor>();
				ObjectPropertyGroupDescriptor d = descriptor;
				// The walk runs up the whole parent chain, collecting only the ancestors present
				// in the list and passing over those that are absent.
				for (; d.getParentGroupDescriptor() != null; d = d.getParentGroupDescriptor() ) {
					if (groupList.contains(d.getParentGroupDescriptor())) {
						abstractList.add(d.getParentGroupDescriptor());
						// Removes any entry already made for this ancestor, so that when ancestors
						// are listed before a descendant only the deepest group keeps an entry.
						hierarchyTable.remove(d.getParentGroupDescriptor());
					}
				}
				if (!abstractList.isEmpty())
					hierarchyTable.put(descriptor, new GroupHierarchy(descriptor, abstractList));
			}
		}

		for (GroupHierarchy hierarchy : hierarchyTable.values()) {
			// Only hierarchies with at least one listed ancestor are kept, so minIndex is set
			// from an ancestor's index.
			int minIndex = Integer.MAX_VALUE;
			for (ObjectPropertyGroupDescriptor abstractGroup : hierarchy.abstracts) {
				int index = groupList.indexOf(abstractGroup);
				if (index >= 0)
					minIndex = Math.min(minIndex, index);
			}
			groupList.remove(hierarchy.concrete);
			groupList.add(minIndex, hierarchy.concrete);
		}

		// Ancestors are deleted only after every move, so indexOf in the loop above can still find
		// them.
		for (GroupHierarchy hierarchy : hierarchyTable.values())
			for (ObjectPropertyGroupDescriptor abstractGroup : hierarchy.abstracts) {
				groupList.remove(abstractGroup);
			}

		return groupList;
	}

	private static ObjectPropertyGroupDescriptor findPropertyGroupFromList(
			final List<ObjectPropertyGroupDescriptor> list, final String name) {
		for (ObjectPropertyGroupDescriptor descriptor : list) {
			if (descriptor.getGroupName().equals(name)) {
				return descriptor;
			}
		}

		return null;
	}

	/**
	 * Returns true when the object's info holds this group, or holds a group whose parent chain
	 * reaches it by equals. Missing info or an introspection failure gives false.
	 */
	public static boolean hasPropertyGroup(Object object, final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		object = unwrap(object);
		ObjectInfo objectInfo;
		try {
			objectInfo = ObjectIntrospector.getObjectInfo(object);
		} catch (ObjectIntrospectorException e) {
			return false;
		}
		if (objectInfo == null)
			return false;

		for (ObjectPropertyGroupDescriptor descriptor : objectInfo.getPropertyGroupDescriptors()) {
			for (ObjectPropertyGroupDescriptor parentDescriptor = descriptor; 
					parentDescriptor != null; parentDescriptor = parentDescriptor.getParentGroupDescriptor()) {
				if (propertyGroupDescriptor.equals(parentDescriptor))
					return true;
			}
		}

		return false;
	}

	// Strips proxy and public interface wrappers until the underlying object is reached.
	protected static Object unwrap(Object object) {
		// Each pass peels at most one proxy layer and one PublicInterface layer. Recursion stops
		// once neither step changed the reference, compared by identity.
		Class<?> objectClass = object.getClass();
		Object orgObj = object;
		if (Proxy.isProxyClass(objectClass)) {
            InvocationHandler handler = Proxy.getInvocationHandler(object);
            // A proxy whose handler is not a ProxyWrapperObject is left as it is.
            if (handler instanceof ProxyWrapperObject) {
                object = ((ProxyWrapperObject)handler).getProxyTarget();
            }
        }
    
        if (object instanceof PublicInterface) {
            object = ((PublicInterface)object).getInnerObject();
        }
        
        if (orgObj == object)
            return object;
        return unwrap(object);
	}
}
