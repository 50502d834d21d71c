/*
 * Bundles election information with the lists of plans and coverage levels offered for election.
 * It is a Serializable holder with a no-arg constructor and plain accessors.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PlansForElectionResponse implements Serializable {

    private ElectionInformationDto ElectionInformation;
    /**
     * Typed as ArrayList rather than List. The getters return the stored list itself, so changes
     * made through them alter this response.
     */
    private ArrayList<PlanDto> Plans;
    private ArrayList<CoverageLevelDto> CoverageLevels;

    /**
     * Leaves all three fields null, so reading plans or coverage levels before they are set gives
     * null, not an empty list.
     */
    public PlansForElectionResponse() {
    }

    public PlansForElectionResponse(ElectionInformationDto electionInformation, ArrayList<PlanDto> plans, ArrayList<CoverageLevelDto> coverageLevels) {
        ElectionInformation = electionInformation;
        Plans = plans;
        CoverageLevels = coverageLevels;
    }

    public ElectionInformationDto getElectionInformation() {
        return ElectionInformation;
    }

    public void setElectionInformation(ElectionInformationDto electionInformation) {
        ElectionInformation = electionInformation;
    }

    public ArrayList<PlanDto> getPlans() {
        return Plans;
    }

    public void setPlans(ArrayList<PlanDto> plans) {
        Plans = plans;
    }

    public ArrayList<CoverageLevelDto> getCoverageLevels() {
        return CoverageLevels;
    }

    public void setCoverageLevels(ArrayList<CoverageLevelDto> coverageLevels) {
        CoverageLevels = coverageLevels;
    }
}
