/*
 * Turns an ApiCall's lifecycle callbacks into LiveData. Start and stop toggle a progress flag.
 * Error and success values both go into the single response stream, so observers must check the
 * type of each value to tell them apart.
 */
package com.zalnolio.cobradirectbill.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalnolio.cobradirectbill.communication.retrofit.ApiCall;
import com.zalnolio.cobradirectbill.communication.retrofit.ApiCallContext;

public class ApiCallViewModel extends ViewModel implements ApiCallContext {
    private final MutableLiveData<Boolean>          progressLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object>           resultLiveData   = new MutableLiveData<>();

    public LiveData<Boolean>                        progress()    { return progressLiveData; }
    public LiveData<Object>                        response()    { return resultLiveData;        }

    @Override
    public <CallR> void attachCall(ApiCall<CallR> call) {
            // LiveData.setValue works only on the main thread, so the ApiCall must invoke these
            // callbacks there.
            call
            .start(()       -> progressLiveData.setValue(true))
            .stop(()        -> progressLiveData.setValue(false))
            .error(resultLiveData::setValue)
            .success(resultLiveData::setValue);
    }
}
