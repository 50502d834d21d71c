package com.zalnolio.cobradirectbill.communication.retrofit;

/**
 * ApiCallContext holds information about the life cycle of the component that expects to get
 * the call result. It's not a direct dependency on android Context but rather support of some
 * context to which calls are attached.
 */
public interface ApiCallContext {

    <T> void attachCall(ApiCall<T> call);

}
