/*
 * Turns a range of a char array into a String and caches it in a fixed 512-slot table keyed by
 * hash, so repeated text returns the same String instance. Each slot holds only one entry, and any
 * different text that maps to it replaces it.
 */
package com.ts.google.gson.stream;

final class StringPool {
    private final String[] pool;

    public StringPool() {
        this.pool = new String[512];
    }

    public final String get(char[] chars, int start, int count) {
        int pos = 0;
        int hash = 0;
        for (int k = start; k < start + count; k++) {
            hash = (hash * 31) + chars[k];
        }
        // Spread the hash bits before masking to the table size
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        hash ^= (hash >>> 7) ^ (hash >>> 4);
        // The table length is a power of two, so masking with 511 keeps the low 9 bits and gives
        // an index from 0 to 511.
        int index = (this.pool.length - 1) & hash;
        String str = this.pool[index];
        if (str != null && str.length() == count) {
            while (pos < count) {
                if (str.charAt(pos) != chars[start + pos]) {
                    // On a collision with different text, the newer string evicts the cached one.
                    str = new String(chars, start, count);
                    this.pool[index] = str;
                    return str;
                }
                pos++;
            }
            return str;
        }
        str = new String(chars, start, count);
        this.pool[index] = str;
        return str;
    }
}
