/*
 * Makes SparseArray serializable by writing its entries as an array of key-value pairs and
 * re-adding them with append when read back. Each stored value must itself be serializable for
 * writeObject to succeed.
 */
package com.evmerel.calendar.event;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableSparseArray<E> extends SparseArray<E>
        implements Serializable {
    private static final long serialVersionUID = 824056059663678000L;

    public SerializableSparseArray(int capacity) {
        super(capacity);
    }

    public SerializableSparseArray() {
    }

    /**
     * Walks the pairs from last to first; append falls back to a sorted insert when a key is not
     * larger than the last one, so the keys still end up in order.
     */
    @SuppressWarnings("unchecked")
    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        Object[] data = (Object[]) in.readObject();
        for (int x = data.length - 1; x >= 0; x--) {
            Object[] e = (Object[]) data[x];
            append((Integer) e[0], (E) e[1]);
        }
    }

    /**
     * Each slot holds a two-element array of the boxed key and its value, in ascending key order.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        int len = size();
        Object[] data = new Object[len];
        for (int x = len - 1; x >= 0; x--) {
            data[x] = new Object[]{keyAt(x), valueAt(x)};
        }
        out.writeObject(data);
    }
}
