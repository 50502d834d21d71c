package com.zalnolio.cobradirectbill.communication.retrofit;

/**
 * NullDataException is dispatched to the error callback when a successful response has a null
 * body but the service method declaration doesn't allow null.
 * Null body allowance is set via the {@link NullableData} annotation.
 */
public class NullDataException extends RuntimeException {}
