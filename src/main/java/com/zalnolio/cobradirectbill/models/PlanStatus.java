/*
 * Names plan status codes as string constants and sorts a code into elected or terminated by
 * comparing it to those constants without regard to case.
 */
package com.zalnolio.cobradirectbill.models;

public class PlanStatus {

    public static String Enrolled = "E";
    public static String Terminated = "Terminated";
    public static String Active = "Active";
    public static String Enrolled45DayRule = "E45";
    public static String EnrolledPriorToDaysToElect = "E1";
    public static String TerminatedWhileEnrolled = "TE";
    public static String TerminatedWhilePending = "TP";
    public static String Pending = "P";
    public static String PendingElectionReceived = "PR";

    /**
     * Returns true for Active, PR, E, E45, E1 and TE in any case; P, TP and Terminated return
     * false. TE is therefore both elected and terminated. A null status throws
     * NullPointerException because equalsIgnoreCase is called on it.
     */
    public static Boolean IsElected(String status) {
        return  status.equalsIgnoreCase(Active) ||
                status.equalsIgnoreCase(PendingElectionReceived) ||
                status.equalsIgnoreCase(Enrolled) ||
                status.equalsIgnoreCase(Enrolled45DayRule) ||
                status.equalsIgnoreCase(EnrolledPriorToDaysToElect) ||
                status.equalsIgnoreCase(TerminatedWhileEnrolled);
    }

    /**
     * Only TP and TE count here, so the full word Terminated is not matched:
     * IsTerminated("terminated") returns false.
     */
    public static Boolean IsTerminated(String status) {
        return  status.equalsIgnoreCase(TerminatedWhilePending) ||
                status.equalsIgnoreCase(TerminatedWhileEnrolled);
    }
}
