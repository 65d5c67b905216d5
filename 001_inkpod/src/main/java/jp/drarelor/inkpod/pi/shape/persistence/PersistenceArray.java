/*
 * Persistable made of an ordered, index-addressed list of Persistentable elements that can create
 * and append new elements.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.List;

public interface PersistenceArray extends Persistentable {

    Persistentable getElement(int index);

    List<Persistentable> getElements();

    Persistentable newElement();

    void addElement(Persistentable element);

    int size();

}
