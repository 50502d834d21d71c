package com.zalnolio.cobradirectbill.utils.func;

/**
 * An action with one argument.
 */
public interface Action1<T> {
    void call(T t);
}
