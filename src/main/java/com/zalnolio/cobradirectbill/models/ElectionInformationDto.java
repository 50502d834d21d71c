/*
 * Holds seven nullable flags and one date about a member's election status. The no-argument
 * constructor leaves everything null for setters to fill, and the other constructor takes all
 * seven values in declaration order. Each getter and setter reads or writes one field directly,
 * with no defaulting or validation.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.Date;

public class ElectionInformationDto implements Serializable {
    /**
     * The flags are Boolean wrappers, so each can be null for unset; unboxing a null one to
     * boolean throws NullPointerException.
     */
    private Boolean IsElectionRequired;
    private Boolean OnlineElectionIsEnabled;
    private Boolean HasElectionPeriodExpired;
    private Boolean HasMadeElection;
    /**
     * This flag is stored independently of HasMadeElection, and nothing here derives one from the
     * other or from IsLegacy.
     */
    private Boolean LegacyHasMadeElection;
    private Boolean IsLegacy;
    /**
     * The Date is mutable and kept by reference, so later changes to the passed or returned object
     * show up here.
     */
    private Date LoginLetterQueuedDate;

    public ElectionInformationDto() {
    }

    public ElectionInformationDto(Boolean isElectionRequired, Boolean onlineElectionIsEnabled,
                                  Boolean hasElectionPeriodExpired, Boolean hasMadeElection,
                                  Boolean legacyHasMadeElection, Boolean isLegacy, Date loginLetterQueuedDate) {
        IsElectionRequired = isElectionRequired;
        OnlineElectionIsEnabled = onlineElectionIsEnabled;
        HasElectionPeriodExpired = hasElectionPeriodExpired;
        HasMadeElection = hasMadeElection;
        LegacyHasMadeElection = legacyHasMadeElection;
        IsLegacy = isLegacy;
        LoginLetterQueuedDate = loginLetterQueuedDate;
    }

    /**
     * The getter drops the Is prefix of its field, so bean-style tools see a property named
     * electionRequired.
     */
    public Boolean getElectionRequired() {
        return IsElectionRequired;
    }

    public void setElectionRequired(Boolean electionRequired) {
        IsElectionRequired = electionRequired;
    }

    public Boolean getOnlineElectionIsEnabled() {
        return OnlineElectionIsEnabled;
    }

    public void setOnlineElectionIsEnabled(Boolean onlineElectionIsEnabled) {
        OnlineElectionIsEnabled = onlineElectionIsEnabled;
    }

    public Boolean getHasElectionPeriodExpired() {
        return HasElectionPeriodExpired;
    }

    public void setHasElectionPeriodExpired(Boolean hasElectionPeriodExpired) {
        HasElectionPeriodExpired = hasElectionPeriodExpired;
    }

    public Boolean getHasMadeElection() {
        return HasMadeElection;
    }

    public void setHasMadeElection(Boolean hasMadeElection) {
        HasMadeElection = hasMadeElection;
    }

    public Boolean getLegacyHasMadeElection() {
        return LegacyHasMadeElection;
    }

    public void setLegacyHasMadeElection(Boolean legacyHasMadeElection) {
        LegacyHasMadeElection = legacyHasMadeElection;
    }

    /**
     * This reads IsLegacy, so bean tools see a property named legacy.
     */
    public Boolean getLegacy() {
        return IsLegacy;
    }

    public void setLegacy(Boolean legacy) {
        IsLegacy = legacy;
    }

    public Date getLoginLetterQueuedDate() {
        return LoginLetterQueuedDate;
    }

    public void setLoginLetterQueuedDate(Date loginLetterQueuedDate) {
        LoginLetterQueuedDate = loginLetterQueuedDate;
    }
}
