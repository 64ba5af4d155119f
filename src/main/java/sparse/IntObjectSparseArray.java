/*
 * Maps int keys to objects using two parallel arrays kept sorted by key, so every lookup is a
 * binary search over the first count entries. put appends directly when the key is above every
 * stored key, and otherwise falls back to insert. insert overwrites an existing key, reuses a slot
 * marked DELETED, or shifts later entries right to open a gap. Both methods grow the arrays
 * through CollectionUtils.idealIntArraySize when they are full. keyAt and valueAt expose entries
 * by position, which toString uses to print them in key order.
 */
package sparse;

import containers.CollectionUtils;

public final class IntObjectSparseArray<E> implements Cloneable {

    /**
     * Sentinel stored in values to mark a removed entry, compared by identity; get treats it as
     * absent, and insert may place a new key in its slot.
     */
    public static final Object DELETED = new Object();
    /**
     * Number of used slots; indexes from count up to the array length are spare capacity and are
     * ignored by searches.
     */
    public int count;
    public int[] keys;
    public Object[] values;

    public IntObjectSparseArray() {
        int initialSize = CollectionUtils.idealIntArraySize(10);
        keys = new int[initialSize];
        values = new Object[initialSize];
    }

    public final void put(int key, E value) {
        // Fast path: an empty array, or a key above the last and largest key, goes at the end
        // without a search. For example, with keys [2, 5], put(9) appends at index 2, while put(5)
        // or put(3) goes to insert.
        if (count != 0 && key <= keys[count - 1]) {
            insert(key, value);
            return;
        }
        int n = count;
        // When the arrays are full, both are copied into new arrays of size idealIntArraySize(n +
        // 1) before the append.
        if (n >= keys.length) {
            int newSize = CollectionUtils.idealIntArraySize(n + 1);
            int[] nkeys = new int[newSize];
            Object[] nvalues = new Object[newSize];
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            keys = nkeys;
            values = nvalues;
        }
        keys[n] = key;
        values[n] = value;
        count = n + 1;
    }

    @Override
    public final IntObjectSparseArray<E> clone() {
        IntObjectSparseArray<E> clone = null;
        try {
            clone = (IntObjectSparseArray) super.clone();
            // super.clone() is shallow, so the key and value arrays are cloned to keep edits to
            // the copy out of this map; the stored value objects themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    public final E get(int key, E valueIfKeyNotFound) {
        // The search covers only the first count keys; a negative result means the key is missing.
        int i = CollectionUtils.binarySearch(keys, count, key);
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    public final void insert(int key, E value) {
        int i = CollectionUtils.binarySearch(keys, count, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point; for example, searching
            // for 4 in [2, 5] gives ~1, so i becomes 1.
            i = ~i;

            // Reusing a DELETED slot at the insertion point keeps the keys sorted, because the new
            // key falls between that slot's neighbours.
            if (i < count && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (count >= keys.length) {
                int n = CollectionUtils.idealIntArraySize(count + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }

            // Entries from i to count-1 move one place right to free index i; when i equals count,
            // nothing needs to move.
            if (count - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, count - i);
                System.arraycopy(values, i, values, i + 1, count - i);
            }
            keys[i] = key;
            values[i] = value;
            count++;
        }
    }

    public final int keyAt(int index) {
        return keys[index];
    }

    public final int size() {
        return count;
    }

    public final E valueAt(int index) {
        return (E) values[index];
    }

    @Override
    public final String toString() {
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < this.count; i++)
        {
            if (i > 0)
                buffer.append(", ");
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map that contains itself prints a placeholder here instead of recursing into its
            // own toString.
            if (value != this)
                buffer.append(value);
            else
                buffer.append("(this Map)");
        }
        buffer.append('}');
        return buffer.toString();
    }
}
