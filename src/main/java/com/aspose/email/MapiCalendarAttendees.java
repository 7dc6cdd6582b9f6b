package com.aspose.email;

/**
 * The attendees of a meeting: the recipients of the appointment and whether replies are asked.
 */
public final class MapiCalendarAttendees
{
    private MapiRecipientCollection appointmentRecipients;
    private boolean responseRequested;

    /**
     * Creates an empty set of attendees.
     */
    public MapiCalendarAttendees()
    {
    }

    /**
     * Reads the recipients and PidTagResponseRequested of a message.
     */
    MapiCalendarAttendees(MapiMessageItemBase msg)
    {
        appointmentRecipients = msg.getRecipients();
        Boolean requested = msg.getPropertyBoolean(6488075L);
        // A missing property gives null, which counts as false rather than failing on unboxing.
        responseRequested = requested != null && requested;
    }

    /**
     * Gets the recipients.
     */
    public MapiRecipientCollection getAppointmentRecipients()
    {
        return appointmentRecipients;
    }

    /**
     * Sets the recipients.
     */
    public void setAppointmentRecipients(MapiRecipientCollection value)
    {
        appointmentRecipients = value;
    }

    /**
     * Gets whether the attendees are asked to reply.
     */
    public boolean getResponseRequested()
    {
        return responseRequested;
    }

    /**
     * Adds an ATTENDEE property to the event for each recipient: To recipients are required,
     * Cc recipients optional and Bcc recipients resources that do not take part; the sender entry
     * is left out.
     */
    void addTo(VEvent meeting)
    {
        // Without recipients the event gets no ATTENDEE at all.
        if (appointmentRecipients == null)
            return;
        for (MapiRecipient recipient : appointmentRecipients)
        {
            int type = recipient.getRecipientType();
            if (type == 0)
                continue;
            ParameterList parameters = new ParameterList();
            // Only Bcc recipients get CUTYPE=RESOURCE; every attendee starts as NEEDS-ACTION.
            if (type == 3)
                parameters.add(CuType.RESOURCE);
            parameters.add(type == 2 ? RoleParameter.OPTIONAL_PARTICIPANT : type == 3 ? new RoleParameter("NON-PARTICIPANT") : RoleParameter.REQUIRED_PARTICIPANT);
            parameters.add(ParticipationStatusParameter.NEEDS_ACTION);
            // RSVP goes on every attendee or on none, following the one flag.
            if (responseRequested)
                parameters.add(RsvpParameter.DEFAULT);
            String name = recipient.getDisplayName();
            // A null or empty display name falls back to the address for CN.
            parameters.add(new CommonNameParameter(name == null || name.isEmpty() ? recipient.getEmailAddress() : name));
            meeting.getProperties().addProperty(new AttendeeProperty(parameters, "mailto:" + recipient.getEmailAddress()));
        }
    }
}
