/*
 * Groups a member with their next and last payment, a plan list and a convenience fee. Gson maps
 * each field to the key in its SerializedName, so the PlanInformation key fills planDtos. The
 * constructor sets only the member and the two payments, leaving plans and fee null until their
 * setters run.
 */
package com.zalnolio.cobradirectbill.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberResponse implements Serializable {

    @SerializedName("Member")
    private Member member;

    @SerializedName("NextPayment")
    private NextPayment nextPayment;

    @SerializedName("PlanInformation")
    private ArrayList<PlanDto> planDtos;

    @SerializedName("LastPayment")
    private LastPayment lastPayment;

    /**
     * The fee is a Double wrapper, so an absent fee stays null rather than 0.0; unboxing null
     * throws.
     */
    @SerializedName("ConvenienceFee")
    private Double convenienceFee;

    public MemberResponse(NextPayment nextPayment, LastPayment lastPayment, Member member) {
        this.nextPayment = nextPayment;
        this.lastPayment = lastPayment;
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    /**
     * The accessors are named getPlans and setPlans, while the JSON key is PlanInformation.
     */
    public ArrayList<PlanDto> getPlans() {
        return planDtos;
    }

    public void setPlans(ArrayList<PlanDto> planDtos) {
        this.planDtos = planDtos;
    }

    public NextPayment getNextPayment() {
        return nextPayment;
    }

    /**
     * There are no setters for either payment, so both stay as constructed.
     */
    public LastPayment getLastPayment() {
        return lastPayment;
    }

    public Double getConvenienceFee() {
        return convenienceFee;
    }

    public void setConvenienceFee(Double convenienceFee) {
        this.convenienceFee = convenienceFee;
    }
}
