/*
 * Recycles heap byte buffers and holds each pooled one through a soft reference, so the garbage
 * collector can reclaim idle buffers. acquire reuses a pooled buffer large enough or allocates a
 * new one, and release returns a buffer while the pool has room.
 */
package com.drarerix.maker.decorate.image;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ByteBufferPool {
    private int maxSize;
    List<SoftReference<ByteBuffer>> pool;
    public ByteBufferPool(int maxSize) {
        this.maxSize = maxSize;
        this.pool = new ArrayList<>();
    }

    public ByteBuffer acquire(int byteCount) {
        ByteBuffer candidate = null;
        synchronized(this) {
            // Scans newest first and drops cleared references on the way. A match is removed from
            // the pool, so two callers never share it. A reused buffer may be larger than
            // byteCount and keeps its old position and contents.
            for(int i = pool.size() - 1; i >= 0; i--) {
                SoftReference<ByteBuffer> buffer = pool.get(i);
                ByteBuffer held = buffer == null ? null : buffer.get();
                if(held == null){
                    pool.remove(i);
                } else if(held.capacity() >= byteCount) {
                    candidate = held;
                    pool.remove(i);
                    break;
                }
            }
        }
        if(candidate == null) {
            candidate = ByteBuffer.allocate(byteCount);
        }
        return candidate;
    }

    public void release(ByteBuffer byteBuffer) {
        if(byteBuffer == null) return;
        synchronized(this) {
            // Buffers past maxSize are dropped; a maxSize of zero or less disables pooling.
            if(pool.size() < maxSize) {
                pool.add(new SoftReference<>(byteBuffer));
            }
        }
    }

    public void clear() {
        synchronized(this) {
            pool.clear();
        }
    }

    public int size() {
        synchronized(this) {
            return pool.size();
        }
    }
}
