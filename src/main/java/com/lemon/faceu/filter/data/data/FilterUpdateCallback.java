package com.lemon.faceu.filter.data.data;

/**
 * Receives the filters whenever they are loaded or refreshed, or the error code of a failed load.
 */
public interface FilterUpdateCallback<T> {
    void onUpdate(T data);

    void onError(int errorCode);
}
