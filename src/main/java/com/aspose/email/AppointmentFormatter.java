/*
 * Sets up the base formatter with an empty header-format dictionary and a fixed list of nine
 * template entries, added in order from Subject through Categories.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.specialized.StringDictionary;

/**
 * The header block of an appointment or meeting shown above its body: subject, location, start,
 * end, recurrence, organizer and attendees.
 */
class AppointmentFormatter extends MhtMessageFormatter
{
    public AppointmentFormatter()
    {
        this.headerFormats = new StringDictionary();

        this.properties = new List<FormatTemplateEntry>();
        this.properties.addItem(new FormatTemplateEntry("Subject", 3604510L, 0));
        this.properties.addItem(new FormatTemplateEntry("Location", 33288L, 0));
        // Start and End pass 1 as the third argument, where every other entry passes 0.
        this.properties.addItem(new FormatTemplateEntry("Start", 33293L, 1));
        this.properties.addItem(new FormatTemplateEntry("End", 33294L, 1));
        this.properties.addItem(new FormatTemplateEntry("Recurrence Pattern", 33330L, 0));
        this.properties.addItem(new FormatTemplateEntry("Organizer", 203030558L, 0));
        this.properties.addItem(new FormatTemplateEntry("Required Attendees", 235143198L, 0));
        this.properties.addItem(new FormatTemplateEntry("Optional Attendees", 235077662L, 0));
        // Categories is the only entry whose number is 0.
        this.properties.addItem(new FormatTemplateEntry("Categories", 0L, 0));
    }

    @Override
    MessageConverter newInstance()
    {
        // Returns an instance built by the constructor, so each one gets its own dictionary and
        // list.
        return new AppointmentFormatter();
    }
}
