/*
 * A bounded pool of fixed-size EncodeBuffers shared between one producer and one consumer. The
 * producer calls obtain, fills the buffer, then calls enqueue; the consumer calls dequeue, uses
 * the buffer, then calls recycle. At most maxSize buffers are ever allocated. When none is free or
 * the ready queue is full, obtain takes back a queued buffer, so its pending data is lost. Every
 * method synchronizes on the instance.
 */
package com.drarerix.maker.core.ffmpeg;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * a thread safe buffer used for multiple threads.
 */
public final class JitterBuffer {
    private Queue<EncodeBuffer> freeQueue;
    private LinkedList<EncodeBuffer> readyQueue;
    private int bufferSize;
    private int maxSize;
    private int mCount;
    private int overflowIndex;
    private String tag;

    public JitterBuffer(int capacity, int maxSize, String name) {
        this.maxSize = maxSize;
        mCount = 0;
        bufferSize = capacity;
        readyQueue = new LinkedList<>();
        freeQueue = new LinkedList<>();
        overflowIndex = 0;
        tag = "JitterBuffer" + name;
    }

    public synchronized EncodeBuffer obtain() {
        EncodeBuffer buffer = null;
        // If the ready queue is full, or all maxSize buffers are held elsewhere, a queued buffer
        // is evicted. obtain returns null only when the ready queue is empty too.
        if (readyQueue.size() < maxSize) {// make sure ready queue do not too large.
            if (freeQueue.isEmpty() && mCount < maxSize)// create if required.
            {
                buffer = new EncodeBuffer(bufferSize);
                mCount++;
            } else if (!freeQueue.isEmpty()) {
                buffer = freeQueue.poll();
            }
        }
        if (null == buffer) {
            buffer = evictOverflow();
        }
        return buffer;
    }

    public synchronized void enqueue(EncodeBuffer buffer) {
        readyQueue.add(buffer);
    }

    public synchronized EncodeBuffer dequeue() {
        if (readyQueue.isEmpty()) {
            return null;
        }
        // Removing the head moves later entries up by one, so the eviction index follows them.
        if (1 < overflowIndex) {
            overflowIndex--;
        }
        return readyQueue.removeFirst();
    }

    public synchronized void recycle(EncodeBuffer buffer) {
        freeQueue.offer(buffer);
    }

    public synchronized boolean isEmpty() {
        return readyQueue.isEmpty();
    }

    private synchronized EncodeBuffer evictOverflow() {
        // With a fresh index, evictions walk forward through the queue (0, 1, 2...) instead of
        // always taking the oldest entry. Once the index passes the end, it restarts at 1, or at 0
        // if it was below 2.
        if (readyQueue.size() <= overflowIndex) {
            if (overflowIndex / 2 == 0) {
                overflowIndex = 1;
            } else {
                overflowIndex = 0;
            }
        }
        EncodeBuffer buffer = null;
        if (readyQueue.size() > overflowIndex) {
            buffer = readyQueue.remove(overflowIndex);
            Logger.i(tag, "over flow index %d", overflowIndex);
        } else if (!readyQueue.isEmpty()) {
            buffer = readyQueue.remove(0);
            Logger.i(tag, "over flow index 0");
        }
        // Incremented even when nothing was evicted.
        overflowIndex++;
        return buffer;
    }
}
