/*
 * Generic callback with two outcomes: a typed result on success or a message on failure.
 */
package com.cynono.face.recognition.network;

public interface ICallback<T> {

    void onSuccess(T result);

    void onFail(String message);
}
