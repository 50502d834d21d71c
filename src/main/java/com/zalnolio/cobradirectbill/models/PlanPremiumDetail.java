/*
 * Pairs a premium id and a plan name with the amount owed for that plan, as a mutable Serializable
 * value.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class PlanPremiumDetail implements Serializable {
    private int PremiumID;
    private String PlanName;
    /**
     * BigDecimal keeps the owed amount exact in decimal, so sums avoid binary floating-point
     * rounding; the constructor stores whatever it is given, null included.
     */
    private BigDecimal TotalOwed;

    /**
     * There is no no-arg constructor, so every instance starts with all three values supplied.
     */
    public PlanPremiumDetail(int premiumID, String planName, BigDecimal totalOwed) {
        PremiumID = premiumID;
        PlanName = planName;
        TotalOwed = totalOwed;
    }

    public int getPremiumID() {
        return PremiumID;
    }

    public void setPremiumID(int premiumID) {
        PremiumID = premiumID;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public BigDecimal getTotalOwed() {
        return TotalOwed;
    }

    public void setTotalOwed(BigDecimal totalOwed) {
        TotalOwed = totalOwed;
    }
}
