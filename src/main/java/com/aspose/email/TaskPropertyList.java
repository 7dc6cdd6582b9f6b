/*
 * Sets up the formatter with an ordered list of task fields to print and an empty header-format
 * dictionary. Each entry pairs a label with a numeric property key and a format kind. Priority and
 * Status also carry the enum type used to show their values. The order of the addItem calls is the
 * order of the entries, and newInstance builds a fresh list so no two instances share entries.
 */
package com.aspose.email;

import com.aspose.email.internal.types.Operators;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.specialized.StringDictionary;

class TaskPropertyList extends MhtMessageFormatter {
    public TaskPropertyList() {
        this.headerFormats = new StringDictionary();

        this.properties = new List<FormatTemplateEntry>();
        this.properties.addItem(new FormatTemplateEntry("Subject", 3604510L, 0));
        this.properties.addItem(new FormatTemplateEntry("Start Date", 33028L, 1));
        this.properties.addItem(new FormatTemplateEntry("Due Date", 33029L, 1));
        this.properties.addItem(new FormatTemplateEntry("Priority", 2490371L, 3, Operators.typeOf(MapiTaskPriority.class)));
        this.properties.addItem(new FormatTemplateEntry("Status", 33025L, 3, Operators.typeOf(MapiTaskStatus.class)));
        this.properties.addItem(new FormatTemplateEntry("% Complete", 33026L, 2));
        this.properties.addItem(new FormatTemplateEntry("Total Work", 33041L, 5));
        this.properties.addItem(new FormatTemplateEntry("Actual Work", 33040L, 5));
        this.properties.addItem(new FormatTemplateEntry("Owner", 33055L, 0));
        this.properties.addItem(new FormatTemplateEntry("Categories", 0L, 0));
        this.properties.addItem(new FormatTemplateEntry("Company", 34105L, 0));
        this.properties.addItem(new FormatTemplateEntry("Mileage", 34100L, 0));
        this.properties.addItem(new FormatTemplateEntry("Billing Information", 34101L, 0));
    }

    @Override
    MessageConverter newInstance() {
        return new TaskPropertyList();
    }
}
