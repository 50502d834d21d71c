package com.zalnolio.cobradirectbill.utils.func;

/**
 * A function with no arguments that returns a result.
 */
public interface Func<R> {
    R call();
}
