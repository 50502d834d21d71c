/*
 * Holds one plan choice as a plan name, a coverage level id and description, and an insurance type
 * plan id and description. It can be built field by field or from a PlanDto through create. It is
 * Serializable and has plain getters and setters with no checks, so any field except the int id
 * may be null.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;

public class PlanElection implements Serializable {
    private String PlanName;
    /**
     * Boxed Integer, unlike the insurance type plan id, so a missing coverage level stays null
     * rather than turning into 0.
     */
    private Integer CoverageLevelTypeId;
    private String CoverageLevelDesc;
    /**
     * Primitive int, so it can never be null; because create maps a missing DTO id to 0, a stored
     * 0 may mean the DTO had no id.
     */
    private int InsuranceTypePlanId;
    private String InsuranceTypePlanDesc;

    /**
     * Leaves every reference field null and InsuranceTypePlanId at 0 until setters are called.
     */
    public PlanElection() {
    }

    public PlanElection(String planName, Integer coverageLevelTypeId, String coverageLevelDesc, int insuranceTypePlanId, String insuranceTypePlanDesc) {
        PlanName = planName;
        CoverageLevelTypeId = coverageLevelTypeId;
        CoverageLevelDesc = coverageLevelDesc;
        InsuranceTypePlanId = insuranceTypePlanId;
        InsuranceTypePlanDesc = insuranceTypePlanDesc;
    }

    /**
     * The DTO's getInsuranceTypeDesc value lands in InsuranceTypePlanDesc; the other fields keep
     * their names, and a null insurance type plan id becomes 0. A null planDto throws
     * NullPointerException.
     */
    public static PlanElection create(PlanDto planDto) {
        // getInsuranceTypePlanId is called twice, once for the null test and once for the value,
        // which is then unboxed into the int constructor parameter.
        return new PlanElection(
                planDto.getPlanName(),
                planDto.getCoverageLevelTypeId(),
                planDto.getCoverageLevelDesc(),
                planDto.getInsuranceTypePlanId() != null ? planDto.getInsuranceTypePlanId() : 0,
                planDto.getInsuranceTypeDesc());
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public Integer getCoverageLevelTypeId() {
        return CoverageLevelTypeId;
    }

    public void setCoverageLevelTypeId(Integer coverageLevelTypeId) {
        CoverageLevelTypeId = coverageLevelTypeId;
    }

    public String getCoverageLevelDesc() {
        return CoverageLevelDesc;
    }

    public void setCoverageLevelDesc(String coverageLevelDesc) {
        CoverageLevelDesc = coverageLevelDesc;
    }

    public int getInsuranceTypePlanId() {
        return InsuranceTypePlanId;
    }

    public void setInsuranceTypePlanId(int insuranceTypePlanId) {
        InsuranceTypePlanId = insuranceTypePlanId;
    }

    public String getInsuranceTypePlanDesc() {
        return InsuranceTypePlanDesc;
    }

    public void setInsuranceTypePlanDesc(String insuranceTypePlanDesc) {
        InsuranceTypePlanDesc = insuranceTypePlanDesc;
    }
}
