/*
 * Single-method callback that hands one result of type T back.
 */
package com.app.codev.mysub;

public interface ActionCallback<T> {

    void onComplete(T t);
}
