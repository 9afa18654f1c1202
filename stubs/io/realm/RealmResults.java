// Stand-in for Realm's RealmResults: the objects a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= objects.size()) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
