/*
 * Serializable description of one coverage level: plan and bundle names, a description, amounts
 * owed, the first day of coverage, two type IDs and a display order. The no-argument constructor
 * leaves every field null. The other constructor copies from a PlanDto, turning its type ids into
 * strings and setting the display order to 0.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CoverageLevelDto implements Serializable {

    private String PlanName;
    private String PlanBundleName;
    private String CoverageLevelDescription;
    private BigDecimal AmountOwed;
    private BigDecimal ProratedAmountOwed;
    private Date FirstDayOfCoverage;
    private String SelectedCoverageLevelTypeID;
    private String CoverageLevelTypeID;
    private Integer DisplayOrder;

    public CoverageLevelDto() {
    }

    /**
     * planDto must be non-null, because its getters are called directly.
     */
    public CoverageLevelDto(PlanDto planDto){
        this.PlanName = planDto.getPlanName();
        this.PlanBundleName = planDto.getPlanBundleName();
        this.CoverageLevelDescription = planDto.getCoverageLevelDesc();
        // The getters' results are stored by reference. BigDecimal is immutable, but the first-day
        // Date is mutable, so later changes to that Date object show through this DTO.
        this.AmountOwed = planDto.getAmountOwed();
        this.ProratedAmountOwed = planDto.getProratedAmountOwed();
        this.FirstDayOfCoverage = planDto.getFirstDayOfCoverage();
        // A null selected id becomes the empty string, not null; otherwise the id's toString()
        // text is stored. This field is therefore never null after this constructor.
        this.SelectedCoverageLevelTypeID = planDto.getSelectedCoverageLevelTypeId() != null ?
                planDto.getSelectedCoverageLevelTypeId().toString() : "";
        // The coverage level type id follows the same rule: null becomes the empty string.
        this.CoverageLevelTypeID = planDto.getCoverageLevelTypeId() != null ?
                planDto.getCoverageLevelTypeId().toString() : "";
        // The display order always starts at 0 here, whatever the plan; setDisplayOrder can change
        // it afterwards.
        this.DisplayOrder = 0;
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

    public Date getFirstDayOfCoverage() {
        return FirstDayOfCoverage;
    }

    public void setFirstDayOfCoverage(Date firstDayOfCoverage) {
        FirstDayOfCoverage = firstDayOfCoverage;
    }

    public String getSelectedCoverageLevelTypeID() {
        return SelectedCoverageLevelTypeID;
    }

    public void setSelectedCoverageLevelTypeID(String selectedCoverageLevelTypeID) {
        SelectedCoverageLevelTypeID = selectedCoverageLevelTypeID;
    }

    public String getCoverageLevelTypeID() {
        return CoverageLevelTypeID;
    }

    public void setCoverageLevelTypeID(String coverageLevelTypeID) {
        CoverageLevelTypeID = coverageLevelTypeID;
    }

    public String getCoverageLevelDescription() {
        return CoverageLevelDescription;
    }

    public void setCoverageLevelDescription(String coverageLevelDescription) {
        CoverageLevelDescription = coverageLevelDescription;
    }

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        DisplayOrder = displayOrder;
    }
}
