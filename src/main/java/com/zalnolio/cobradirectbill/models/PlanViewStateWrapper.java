/*
 * Pairs a PlanDto, fixed when the wrapper is made, with checked and extended flags. Both flags
 * start false and can be set freely.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;

public class PlanViewStateWrapper implements Serializable {

    private boolean isChecked;
    private boolean isExtended;
    /**
     * Final, so a wrapper always refers to the same DTO object, though that object's own contents
     * may still change.
     */
    private final PlanDto planDto;

    /**
     * The only way to build an instance, since the constructor is private; the DTO is stored as
     * given, null included.
     */
    public static PlanViewStateWrapper createPlanViewStateWrapper(PlanDto planDto) {
        return new PlanViewStateWrapper(planDto);
    }

    private PlanViewStateWrapper(PlanDto planDto) {
        this.planDto = planDto;
    }

    public PlanDto getPlanDto() {
        return planDto;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean extended) {
        isExtended = extended;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
