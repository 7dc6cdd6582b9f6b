/*
 * Models an iCalendar VALARM component. Each getter looks up one property by name and casts it to
 * the matching property type, and the trigger constructor builds an empty alarm and then adds an
 * AlarmTrigger.
 */
package com.aspose.email;

class Alarm extends Component
{
    public ActionProperty getAction() { return ((ActionProperty)(getProperty("ACTION"))); }
    public AlarmTrigger getTrigger() { return ((AlarmTrigger)(getProperty("TRIGGER"))); }
    public DurationProperty getDuration() { return ((DurationProperty)(getProperty("DURATION"))); }
    public RepeatProperty getRepeat() { return ((RepeatProperty)(getProperty("REPEAT"))); }

    public AttachProperty getAttach() { return ((AttachProperty)(getProperty("ATTACH"))); }
    public DescriptionProperty getDescription() { return ((DescriptionProperty)(getProperty("DESCRIPTION"))); }
    public SummaryProperty getSummary() { return ((SummaryProperty)(getProperty("SUMMARY"))); }

    public Alarm()
    {
        super("VALARM");
    }

    public Alarm (PropertyList properties)
    {
        super("VALARM", properties);
    }

    public Alarm(TriggerValue triggerValue)
    {
        // Runs the no-argument constructor first so the component is named VALARM before the
        // trigger is added.
        this();
        getProperties().addProperty(new AlarmTrigger(triggerValue));
    }
}
