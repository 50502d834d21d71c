/*
 * Submits the list of elected plans for the signed-in member. On success it routes to the next
 * screen through the inherited election status check. It uses the logo agreement layout.
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.os.Bundle;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.communication.retrofit.api.ElectionService;
import com.zalnolio.cobradirectbill.models.SaveElectionRequest;

import java.util.List;

public class UpdateElectionAgreementActivity extends AgreementActivity {
    @Override
    protected void processSubmitHandling(Object model, Bundle bundle) {
        // Raw List taken from the serialized bundle model and wrapped unchanged in
        // SaveElectionRequest.
        List electedPlans = (List) model;
        apiManager.resolveService(ElectionService.class)
                .updateElections(getSignedInUser().getMemberType(), getSignedInUser().getMemberId(),
                        new SaveElectionRequest(electedPlans))
                .subscribe(this, (r, finisher) -> {
                    // Starts a new election status request that decides the next screen, then
                    // calls finisher.
                    goOnBaseOnElectionStatus();
                    finisher.call();
                });
    }

    @Override
    protected int getContinueButtonResourceId() {
        return R.string.button_add_election;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logo_agreement;
    }

}
