/*
 * Retrofit call adapter factory that makes every service method return an ApiCallAdapter, choosing
 * the authorized variant when the service interface carries Authorized. ServiceGenerator creates
 * one factory per service interface, so that interface is known when a call is adapted.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.communication.retrofit.api.Authorized;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class ApiCallAdapterFactory<T> extends CallAdapter.Factory {

    private final Class<T> serviceType;

    private ApiCallAdapterFactory(Class<T> serviceType) {
        this.serviceType = serviceType;
    }

    private static boolean hasAnnotation(Annotation[] annotations, Class<? extends Annotation> annotationClass) {
        for (Annotation annotation : annotations) {
            if (annotationClass == annotation.annotationType()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // The return type must be parameterized; for example ApiCall<Account> yields Account as
        // the body type Retrofit converts, and a raw type fails this cast. No return type is
        // rejected, so this factory adapts every method of the service.
        Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        boolean isNullableData = hasAnnotation(annotations, NullableData.class);

        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Call<Object> call) {
                // Authorized is read from the interface, not the method, so all methods of one
                // service are either authorized or not; NullableData is read per method.
                boolean isAuthRequest = serviceType.isAnnotationPresent(Authorized.class);
                return isAuthRequest ? new ApiAuthCallAdapter<>(call, isNullableData) : new ApiCallAdapter<>(call, isNullableData);
            }
        };
    }

    public static <T> CallAdapter.Factory create(Class<T> serviceType) {
        return new ApiCallAdapterFactory<>(serviceType);
    }


}
