/*
 * Binds an API-call view model's progress and response streams to a BaseActivity, so that the
 * activity's spinner and error handling follow the call.
 */
package com.zalnolio.cobradirectbill.activities;

import com.zalnolio.cobradirectbill.livedata.ApiCallViewModel;
import com.zalnolio.cobradirectbill.utils.func.Action1;

public class ApiCallActivityViewModel<T> extends ApiCallViewModel
{
    public void observe(final BaseActivity activity, final Action1<T> successAction)
    {
        progress().observe(activity, isInProgress -> {
            if(isInProgress)
                activity.onStartRequest();
            else
                activity.onStopRequest();
        });

        response().observe(activity, result -> {
            // A Throwable response means failure; any other value is cast to T for the success
            // action.
            if(result instanceof Throwable)
                activity.onRequestError((Throwable)result);
            else
                successAction.call((T)result);
        });
    }
}
