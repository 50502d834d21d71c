/*
 * Describes one plan: ids, names, coverage levels, coverage and election dates, insurance type,
 * amounts and status. Beyond plain accessors, it derives the amount due as owed minus subsidy. It
 * judges election by passing the status to PlanStatus or by the presence of a postmark date, and
 * termination by the status alone. The no-argument constructor leaves the object empty for
 * setters, and the other takes all sixteen fields in order.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PlanDto implements Serializable {
    /**
     * PlanId is a primitive int that reads 0 when unset, while the other ids are Integer and may
     * be null.
     */
    private int PlanId;
    private String PlanName;
    private String PlanBundleName;
    /**
     * The selected and current coverage level ids are stored separately, and nothing here compares
     * them.
     */
    private Integer SelectedCoverageLevelTypeId;
    private Integer CoverageLevelTypeId;
    private String CoverageLevelDesc;
    private Date FirstDayOfCoverage;
    private Date LastDayOfCoverage;
    private Date ElectionPeriodEndDate;
    /**
     * A non-null postmark date alone makes isElected true.
     */
    private Date ElectionPostmarkDate;
    private Integer InsuranceTypePlanId;
    private String InsuranceTypeDesc;
    /**
     * The amounts are BigDecimal and may be null; getAmountDue treats a null owed amount as
     * unknown but a null subsidy as zero.
     */
    private BigDecimal AmountOwed;
    /**
     * The prorated amount does not enter getAmountDue, which uses the full AmountOwed.
     */
    private BigDecimal ProratedAmountOwed;
    private BigDecimal Subsidy;
    /**
     * The status string is interpreted only through PlanStatus in isElected and isTerminated.
     */
    private String Status;

    /**
     * Leaves every reference field null and PlanId at 0.
     */
    public PlanDto() {

    }

    public PlanDto(int planId, String planName, String planBundleName, Integer selectedCoverageLevelTypeId, Integer coverageLevelTypeId,
                   String coverageLevelDesc, Date firstDayOfCoverage, Date lastDayOfCoverage, Date electionPeriodEndDate,
                   Date electionPostmarkDate, Integer insuranceTypePlanId, String insuranceTypeDesc, BigDecimal amountOwed,
                   BigDecimal proratedAmountOwed, BigDecimal subsidy, String status) {
        PlanId = planId;
        PlanName = planName;
        PlanBundleName = planBundleName;
        SelectedCoverageLevelTypeId = selectedCoverageLevelTypeId;
        CoverageLevelTypeId = coverageLevelTypeId;
        CoverageLevelDesc = coverageLevelDesc;
        FirstDayOfCoverage = firstDayOfCoverage;
        LastDayOfCoverage = lastDayOfCoverage;
        ElectionPeriodEndDate = electionPeriodEndDate;
        ElectionPostmarkDate = electionPostmarkDate;
        InsuranceTypePlanId = insuranceTypePlanId;
        InsuranceTypeDesc = insuranceTypeDesc;
        AmountOwed = amountOwed;
        ProratedAmountOwed = proratedAmountOwed;
        Subsidy = subsidy;
        Status = status;
    }

    public int getPlanId() {
        return PlanId;
    }

    public void setPlanId(int planId) {
        PlanId = planId;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getPlanBundleName() {
        return PlanBundleName;
    }

    public void setPlanBundleName(String planBundleName) {
        PlanBundleName = planBundleName;
    }

    public Integer getSelectedCoverageLevelTypeId() {
        return SelectedCoverageLevelTypeId;
    }

    public void setSelectedCoverageLevelTypeId(Integer selectedCoverageLevelTypeId) {
        SelectedCoverageLevelTypeId = selectedCoverageLevelTypeId;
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

    public Date getFirstDayOfCoverage() {
        return FirstDayOfCoverage;
    }

    public void setFirstDayOfCoverage(Date firstDayOfCoverage) {
        FirstDayOfCoverage = firstDayOfCoverage;
    }

    public Date getLastDayOfCoverage() {
        return LastDayOfCoverage;
    }

    public void setLastDayOfCoverage(Date lastDayOfCoverage) {
        LastDayOfCoverage = lastDayOfCoverage;
    }

    public Date getElectionPeriodEndDate() {
        return ElectionPeriodEndDate;
    }

    public void setElectionPeriodEndDate(Date electionPeriodEndDate) {
        ElectionPeriodEndDate = electionPeriodEndDate;
    }

    public Date getElectionPostmarkDate() {
        return ElectionPostmarkDate;
    }

    public void setElectionPostmarkDate(Date electionPostmarkDate) {
        ElectionPostmarkDate = electionPostmarkDate;
    }

    public Integer getInsuranceTypePlanId() {
        return InsuranceTypePlanId;
    }

    public void setInsuranceTypePlanId(Integer insuranceTypePlanId) {
        InsuranceTypePlanId = insuranceTypePlanId;
    }

    public String getInsuranceTypeDesc() {
        return InsuranceTypeDesc;
    }

    public void setInsuranceTypeDesc(String insuranceTypeDesc) {
        InsuranceTypeDesc = insuranceTypeDesc;
    }

    public BigDecimal getAmountOwed() {
        return AmountOwed;
    }

    public void setAmountOwed(BigDecimal amountOwed) {
        AmountOwed = amountOwed;
    }

    public BigDecimal getProratedAmountOwed() {
        return ProratedAmountOwed;
    }

    public void setProratedAmountOwed(BigDecimal proratedAmountOwed) {
        ProratedAmountOwed = proratedAmountOwed;
    }

    public BigDecimal getSubsidy() {
        return Subsidy;
    }

    public void setSubsidy(BigDecimal subsidy) {
        Subsidy = subsidy;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Owed 250.00 with subsidy 50.00 gives 200.00, a null subsidy gives 250.00, and a null owed
     * amount gives null. There is no floor at zero, so a subsidy larger than the amount owed gives
     * a negative result.
     */
    public BigDecimal getAmountDue() {
        if (AmountOwed == null) {
            return null;
        } else {
            return AmountOwed.subtract(Subsidy != null ? Subsidy : BigDecimal.ZERO);
        }
    }

    /**
     * Returns true if PlanStatus accepts the status as elected, or if any election postmark date
     * is set, even when the status says otherwise. The null check keeps null out of PlanStatus,
     * and the result is autoboxed from a boolean, so it is never null.
     */
    public Boolean isElected() {
        return (Status != null && PlanStatus.IsElected(Status)) || (ElectionPostmarkDate != null);
    }

    /**
     * Only the status counts here, so a plan can be both elected by postmark and terminated, and a
     * null status gives false without calling PlanStatus.
     */
    public Boolean isTerminated() {
        return Status != null && PlanStatus.IsTerminated(Status);
    }
}
