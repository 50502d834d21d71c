/*
 * Holds five flags describing a member's election state, each with a plain getter and setter, and
 * derives one more answer from two of them in isElectionNotNeeded. Implements Serializable so the
 * whole object can be written and read with Java serialization.
 */
package com.zalnolio.cobradirectbill.models.election;

import java.io.Serializable;

public class ElectionStatus implements Serializable {
    private boolean IsOnlineElectionEnabled;
    private boolean IsElectionPeriodExpired;
    private boolean IsElected;
    private boolean HasPlansToElect;
    private boolean IsElectionUsed;

    public boolean isOnlineElectionEnabled() {
        return IsOnlineElectionEnabled;
    }

    public void setOnlineElectionEnabled(boolean onlineElectionEnabled) {
        IsOnlineElectionEnabled = onlineElectionEnabled;
    }

    public boolean isElectionPeriodExpired() {
        return IsElectionPeriodExpired;
    }

    public void setElectionPeriodExpired(boolean electionPeriodExpired) {
        IsElectionPeriodExpired = electionPeriodExpired;
    }

    public boolean isElected() {
        return IsElected;
    }

    public void setElected(boolean elected) {
        IsElected = elected;
    }

    public boolean isHasPlansToElect() {
        return HasPlansToElect;
    }

    public void setHasPlansToElect(boolean hasPlansToElect) {
        HasPlansToElect = hasPlansToElect;
    }

    public boolean isElectionUsed() {
        return IsElectionUsed;
    }

    public void setElectionUsed(boolean electionUsed) {
        IsElectionUsed = electionUsed;
    }

    /**
     * True when election is not in use or has already been made. For example, IsElectionUsed=false
     * gives true whatever IsElected is, and IsElectionUsed=true with IsElected=false gives false.
     * The other three flags play no part.
     */
    public boolean isElectionNotNeeded() {
        return !IsElectionUsed || IsElected;
    }
}
