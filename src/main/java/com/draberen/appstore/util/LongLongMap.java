/*
 * Maps long keys to long values through two parallel arrays kept sorted by key, so get, put and
 * remove each start with a binary search over the first size entries. put grows both arrays
 * through SortedArrays.idealArraySize and shifts later entries right to keep the order; remove
 * shifts them left. clone copies both arrays, so a copy and the original can change independently.
 */
package com.draberen.appstore.util;

public final class LongLongMap implements Cloneable {
    /**
     * Only the first size entries of keys and values are in use; keys there are strictly
     * increasing, and values[i] belongs to keys[i].
     */
    private long[] keys;
    private long[] values;
    private int size;

    @Override
    public final Object clone() {
        return copy();
    }

    public LongLongMap() {
        this((byte) 0);
    }

    /**
     * The unused byte parameter only gives this constructor a signature different from the public
     * no-argument one.
     */
    private LongLongMap(byte reserved) {
        final int initialCapacity = 10;
        int initCap;
        initCap = SortedArrays.idealArraySize(initialCapacity);

        this.keys = new long[initCap];
        this.values = new long[initCap];
        this.size = 0;
    }

    /**
     * @return copy of LongLongMap
     */
    private LongLongMap copy() {
        // Object.clone copies the fields, and the arrays are then cloned, so the copy does not
        // share them; the catch cannot run because the class implements Cloneable.
        LongLongMap temp = null;
        try {
            temp = (LongLongMap) super.clone();
            temp.keys = keys.clone();
            temp.values = values.clone();
        } catch (CloneNotSupportedException e) {
        }

        return temp;
    }

    /**
     * A missing key returns 0, which looks the same as a stored value of 0.
     */
    public final long get(long key) {
        int i = SortedArrays.binarySearch(keys, size, key);

        if (i < 0)
            return 0;
        else
            return values[i];
    }

    /**
     * Removing a missing key does nothing; slots past the new size keep stale data that no method
     * reads.
     */
    public final void remove(long key) {
        int i = SortedArrays.binarySearch(keys, size, key);

        if (i >= 0) {
            // Moves the entries after i one slot left over the removed one, in both arrays so the
            // pairs stay aligned.
            System.arraycopy(keys, i + 1, keys, i, size - (i + 1));
            System.arraycopy(values, i + 1, values, i, size - (i + 1));
            --size;
        }
    }

    public final void put(long key, long value) {
        int i = SortedArrays.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result is the complement of the insertion point; for example, with
            // keys 3 and 9, putting 5 gives -2, and ~-2 is 1, between them.
            i = ~i;

            // When full, both arrays are replaced by larger ones sized for at least size + 1
            // entries, and the old contents are copied over.
            if (size >= keys.length) {
                int n = SortedArrays.idealArraySize(size + 1);
                long[] nkeys = new long[n];
                long[] nvals = new long[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvals, 0, values.length);

                keys = nkeys;
                values = nvals;
            }

            // Unless the key goes at the end, later entries move one slot right to free slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            ++size;
        }
    }

    @Override
    public final String toString() {
        if (size > 0) {
            final StringBuilder buffer = new StringBuilder(size * 28);
            buffer.append('{');

            for (int i = 0; i < size; ++i) {
                if (i > 0)
                    buffer.append(", ");

                buffer.append(keys[i]);
                buffer.append('=');
                buffer.append(values[i]);
            }

            buffer.append('}');
            return buffer.toString();
        } else {
            return "{}";
        }
    }
}
