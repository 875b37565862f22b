package com.drarerix.maker.common.utlis;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses byte arrays between frames. Holds at most capacity returned arrays; safe across threads.
 */
public class BufferPool {

    private final int capacity;
    private final List<byte[]> free = new ArrayList<>();

    public BufferPool(int capacity) {
        this.capacity = capacity;
    }

    /** A pooled array of at least size bytes, or a new one. */
    public synchronized byte[] obtain(int size) {
        for (int i = 0; i < free.size(); i++) {
            if (free.get(i).length >= size) {
                return free.remove(i);
            }
        }
        return new byte[size];
    }

    /** Returns buffer to the pool; dropped when the pool is full. */
    public synchronized void recycle(byte[] buffer) {
        if (buffer != null && free.size() < capacity) {
            free.add(buffer);
        }
    }

    public synchronized void clear() {
        free.clear();
    }
}
