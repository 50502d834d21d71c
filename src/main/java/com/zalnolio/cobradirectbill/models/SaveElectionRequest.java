package com.zalnolio.cobradirectbill.models;

import java.util.List;

/**
 * An object model describing a request for saving the user's plan elections.
 */
public class SaveElectionRequest {
    /**
     * Null after the no-arg constructor until setPlans runs; the list is kept by reference, not
     * copied.
     */
    private List<PlanElection> Plans;

    public SaveElectionRequest() {
    }

    public SaveElectionRequest(List<PlanElection> plans) {
        this.Plans = plans;
    }

    public void setPlans(List<PlanElection> plans) {
        Plans = plans;
    }

    public List<PlanElection> getPlans() {
        return Plans;
    }
}
