package com.zalnolio.cobradirectbill.utils.func;

/**
 * An action with no arguments.
 */
public interface Action {
    void call();
}
