/*
 * Holds a reminder trigger in one of two forms: a relative ReminderDuration with a start/end flag,
 * or an absolute DateTime. It converts from and back to AlarmTrigger. DateTime.MinValue in
 * dateTime means no absolute time is set, and toTriggerData uses the duration first and the
 * absolute time second.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.InvalidOperationException;

import java.util.Date;

public class ReminderTrigger {
    private ReminderDuration duration;
    /**
     * Starts at MinValue, the "no absolute time" marker; constructors and setters overwrite it in
     * place through CloneTo.
     */
    private DateTime dateTime = DateTime.MinValue.Clone();
    /**
     * 0 ties the duration to the start; toTriggerData maps any other value to the end.
     */
    private int related = 0;
    
    private ReminderTrigger() {
    }

    ReminderTrigger(AlarmTrigger trigger) {
        ArgumentChecks.requireNonNull(trigger, "trigger");
            
        if (trigger.getDuration() != null) {
            this.duration = new ReminderDuration(trigger.getDuration());
            // Calling equals on the literal also copes with a null parameter value; anything other
            // than END maps to 0.
            this.related = "END".equals(trigger.getRelatedParameter().getValue()) ? 1 : 0;
        } else {
            trigger.getDateTimeValue().getDateTime().CloneTo(this.dateTime);
        }
    }

    public ReminderTrigger(Date dateTime) {
        this(DateTime.fromJava(dateTime));
    }

    ReminderTrigger(DateTime dateTime) {
        dateTime.CloneTo(this.dateTime);
    }

    /**
     * With a null duration the time stays at MinValue, so toTriggerData throws.
     */
    public ReminderTrigger(ReminderDuration duration, int related) {
        this.duration = duration;
        this.related = related;
    }

    public final ReminderDuration getDuration() {
        return this.duration;
    }

    public final void setDuration(ReminderDuration value) {
        this.duration = value;

        // Only a non-null duration resets the absolute time; setting null leaves any date in
        // place, and toTriggerData then uses it.
        if (this.duration != null)
            DateTime.MinValue.CloneTo(this.dateTime);
    }

    public final Date getDateTime() {
        return DateTime.toJava(this.getDateTimeValue());
    }

    DateTime getDateTimeValue() {
        return this.dateTime;
    }

    public final void setDateTime(Date value) {
        this.setDateTimeValue(DateTime.fromJava(value));
    }

    void setDateTimeValue(DateTime value) {
        value.CloneTo(this.dateTime);

        // Assigning MinValue keeps any duration; any other time discards it.
        if (DateTime.op_Inequality(this.dateTime, DateTime.MinValue))
            this.duration = null;
    }

    public final int getRelated() {
        return related;
    }

    public final void setRelated(int value) {
        related = value;
    }

    final AlarmTrigger toTriggerData() {
        AlarmTrigger alarm = new AlarmTrigger();

        if (this.duration != null) {
            alarm.setTriggerValue(this.duration.getValue());

            if (this.related == 0)
                alarm.getRelatedParameter().setValue(ReminderRelativeTo.START);
            else
                alarm.getRelatedParameter().setValue(ReminderRelativeTo.END);
            
            return alarm;
        } else if (DateTime.op_Inequality(this.dateTime, DateTime.MinValue)) {
            // An absolute trigger is always written in universal time.
            PropertyContent content = new PropertyContent(this.dateTime.toUniversalTime().Clone(), true);
            return new AlarmTrigger(content);
        } else {
            throw new InvalidOperationException("Invalid Trigger representation.");
        }
    }
}
