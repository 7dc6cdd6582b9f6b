package com.aspose.email;

import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.Stream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * VCALENDAR object: the calendar properties and the components it holds (RFC 5545).
 */
class CalendarItem extends Component
{
    public CalendarItem()
    {
        super("VCALENDAR");
    }

    public CalendarItem(PropertyList properties, List<Component> components)
    {
        super("VCALENDAR", properties, components);
    }

    /**
     * Gets the METHOD property, or null.
     */
    public final CalendarMethod getMethod()
    {
        // The cast assumes METHOD was built as a CalendarMethod; any other property type there
        // throws ClassCastException.
        return (CalendarMethod) getProperty("METHOD");
    }

    /**
     * Reads a calendar from the current position of a stream as UTF-8 text; the position is put
     * back when the stream can seek. Returns null when the text is not a calendar.
     */
    static CalendarItem load(Stream stream)
    {
        return fromText(readText(stream));
    }

    /**
     * Same as load.
     */
    static CalendarItem parse(Stream stream)
    {
        return load(stream);
    }

    /**
     * Whether the text at the current position of a stream starts a calendar; the position is
     * put back when the stream can seek.
     */
    static boolean isCalendar(Stream stream)
    {
        String text = readText(stream);
        // Leading white space is skipped and case is ignored, so "  begin:vcalendar" also counts.
        return text != null && text.trim().toUpperCase().startsWith("BEGIN:VCALENDAR");
    }

    private static String readText(Stream stream)
    {
        if (stream == null)
            return null;
        // -1 marks a stream that cannot seek; such a stream is left at its end, so isCalendar
        // followed by load on it reads empty text.
        long position = stream.canSeek() ? stream.getPosition() : -1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads to the end of the stream: the whole rest is held in memory.
        while ((read = stream.read(buffer, 0, buffer.length)) > 0)
            bytes.write(buffer, 0, read);
        if (position >= 0)
            stream.setPosition(position);
        // Always decoded as UTF-8, whatever charset the text declares; malformed bytes become
        // U+FFFD.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Parses iCalendar text: unfolds the lines, reads them as properties and nests the
     * components between their BEGIN and END lines. Returns null when the text is not a calendar.
     */
    static CalendarItem fromText(String text)
    {
        if (text == null || !text.trim().toUpperCase().startsWith("BEGIN:VCALENDAR"))
            return null;
        List<String> lines = new List<String>();
        // CRLF, lone LF and lone CR all end a line; trailing empty lines are dropped by split.
        for (String line : text.split("\r\n|\n|\r"))
        {
            // Unfolding: a line starting with space or tab continues the previous one, less that
            // first char. "DESCRIPTION:ab" then " cd" gives "DESCRIPTION:abcd".
            if (!lines.isEmpty() && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t'))
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            else
                lines.addItem(line);
        }

        // Stack of open components; each frame holds the upper-case name, its properties and its
        // child components.
        ArrayDeque<Object[]> open = new ArrayDeque<Object[]>();
        Component root = null;
        for (ICalProperty property : PropertyList.parse(lines))
        {
            if (property instanceof BeginProperty)
            {
                open.push(new Object[] { property.getValue().trim().toUpperCase(), new PropertyList(), new ComponentList() });
            }
            else if (property instanceof EndProperty)
            {
                // An END with nothing open is skipped. END is not matched by name: it closes the
                // innermost open component.
                if (open.isEmpty())
                    continue;
                Object[] frame = open.pop();
                Component component = create((String) frame[0], (PropertyList) frame[1], (ComponentList) frame[2]);
                // Each component closed at the outermost level replaces root, so only the last one
                // is kept.
                if (open.isEmpty())
                    root = component;
                else
                    ((ComponentList) open.peek()[2]).addItem(component);
            }
            else if (!open.isEmpty())
            {
                ((PropertyList) open.peek()[1]).addProperty(property);
            }
        }
        // Null when the last outermost component is not VCALENDAR, or when nothing was ever
        // closed.
        return root instanceof CalendarItem ? (CalendarItem) root : null;
    }

    /**
     * The name arrives upper-case; an unknown name becomes a plain Component that keeps its
     * children.
     */
    private static Component create(String name, PropertyList properties, ComponentList components)
    {
        switch (name)
        {
            case "VCALENDAR":
                return new CalendarItem(properties, components);
            case "VEVENT":
                return new VEvent(properties, components);
            case "VTODO":
                return new TodoComponent(properties, components);
            // These kinds take no component list, so children read inside them are dropped.
            case "VJOURNAL":
                return new JournalComponent(properties);
            case "VFREEBUSY":
                return new FreeBusyComponent(properties);
            case "VTIMEZONE":
                return new VTimeZoneComponent(properties, components);
            case "STANDARD":
                return new StandardComponent(properties);
            case "DAYLIGHT":
                return new DaylightComponent(properties);
            case "VALARM":
                return new AlarmComponent(properties);
            default:
                return new Component(name, properties, components);
        }
    }
}
