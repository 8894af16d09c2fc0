package com.cynono.face.recognition.network;

public interface ICallback<T> {

    void onSuccess(T one);

    void onFail(String one);
}
