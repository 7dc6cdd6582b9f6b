package com.aspose.email;

/**
 * The parameter that a new attendee gets by default.
 */
final class AttendeeParameter
{
    /**
     * ROLE=REQ-PARTICIPANT.
     */
    public static final RoleParameter DEFAULT = RoleParameter.REQUIRED_PARTICIPANT;

    /**
     * No instances; only the constant is used.
     */
    private AttendeeParameter()
    {
    }
}
