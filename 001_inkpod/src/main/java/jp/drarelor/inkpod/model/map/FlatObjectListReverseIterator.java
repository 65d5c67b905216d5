/*
 * Walks a list of map objects from back to front by reusing the traversal in
 * FlatObjectListIterator and overriding only newIterator, the factory that produces the iterator
 * for each list. Every list the superclass hands to newIterator is wrapped so that hasNext and
 * next map onto hasPrevious and previous of a ListIterator that starts past the last element. The
 * constructors only forward their arguments to the matching superclass constructors.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * MapObjectリストを逆順に巡回するイテレータ.
 */
public class FlatObjectListReverseIterator extends FlatObjectListIterator {

    /**
     * リバースリストのイテレータ.
     */
    private static class RevereseListIterator<T> implements Iterator<T> {

        /** 内部イテレータ. */
        private ListIterator<T> iterator;

        /**
         * コンストラクタ
         * @param iterator 内部リストイテレータ.
         */
        public RevereseListIterator(final ListIterator<T> iterator) {
            this.iterator = iterator;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext() {
            // Reports whether an element remains before the cursor, so iteration ends once index 0
            // has been returned.
            return iterator.hasPrevious();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public T next() {
            // Steps the cursor backwards: for [a, b, c] with the cursor at 3, successive calls
            // return c, b, then a.
            return iterator.previous();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove() {
            // ListIterator.remove deletes the element last returned by previous, so this removes
            // the element last returned by next.
            iterator.remove();
        }

    }

    public FlatObjectListReverseIterator(final List<? extends MapObject> list) {
        super(list);
    }

    public FlatObjectListReverseIterator(final List<? extends MapObject> objectList,
                                         final boolean includeGroupObject) {
        super(objectList, includeGroupObject);
    }

    public FlatObjectListReverseIterator(final List<? extends MapObject> objectList,
                                         final boolean includeGroupObject,
                                         final boolean postorder) {
        super(objectList, includeGroupObject, postorder);
    }

    public FlatObjectListReverseIterator(final MapObject object) {
        super(object);
    }

    /**
     * Iterates over the group's children by passing getGroupList to the list-based superclass
     * constructor.
     */
    public FlatObjectListReverseIterator(final GroupObject groupObject) {
        super(groupObject.getGroupList());
    }

    public FlatObjectListReverseIterator(final MapObject drawObject, final boolean includeGroupObject) {
        super(drawObject, includeGroupObject);
    }

    public FlatObjectListReverseIterator(final MapObject drawObject,
                                         final boolean includeGroupObject,
                                         final boolean postorder) {
        super(drawObject, includeGroupObject, postorder);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends MapObject> Iterator<T> newIterator(final List<T> objectList) {
        // Starting the ListIterator at size() puts the cursor after the last element. For an empty
        // list, hasPrevious is false at once and nothing is returned.
        return new RevereseListIterator<T>(objectList.listIterator(objectList.size()));
    }

}
