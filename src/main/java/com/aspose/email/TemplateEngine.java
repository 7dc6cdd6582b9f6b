package com.aspose.email;

import com.aspose.email.internal.core.Convert;
import com.aspose.email.internal.core.StringExtensions;
import com.aspose.email.internal.io.StringWriter;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.ArrayList;
import com.aspose.email.system.collections.generic.Dictionary;

/**
*  Represents class for Contains methods and properties to merge related message fields and fill out a template with variable text.
*  This class cannot be inherited.
*/
public final class TemplateEngine
{
    /**
     * Every merge clears and refills the variables in this one evaluator, so values from one merge
     * never carry into the next. Registered routines stay across merges.
     */
    private final ExpressionEvaluator context;
    private final MailMessage templateMessage;
    /**
     * Keyed by "Body", "HtmlBody" and each header name of the template message. Parsed once at
     * construction and reused by every merge. markVariableTokens rewrites the nodes in place, so
     * labels added for one merge remain for later ones.
     */
    private final Dictionary<String, Template> bodyTemplates;

    /**
     * Initializes a new instance of the TemplateEngine class to open template MSG file with a specified file name.
     * 
     * @param fileName The path of the template message file to load.
     */
    public TemplateEngine(String fileName)
    {
        // A null or empty path is rejected before any attempt to load the file.
        if (StringExtensions.isNullOrEmpty(fileName))
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("fileName should not be null or empty.");
        }
        templateMessage = MailMessage.load(fileName);
        context = new ExpressionEvaluator();
        bodyTemplates = new Dictionary<String, Template>();
        // Must run after the fields above are set, because it fills bodyTemplates from
        // templateMessage.
        loadTemplates();
    }

    /**
     * A body or HTML body that is null or empty gets no template. buildMessage then leaves that
     * part of the clone as the template had it.
     */
    private void loadTemplates()
    {
        if (!StringExtensions.isNullOrEmpty(templateMessage.getBody()))
        {
            Template bodyTemplate = Template.parseTemplate("MessageBodyTemplate", templateMessage.getBody(), false);
            bodyTemplates.addItem("Body", bodyTemplate);
        }

        if (!StringExtensions.isNullOrEmpty(templateMessage.getHtmlBody()))
        {
            Template htmlTemplate = Template.parseTemplate("MessageHtmlBodyTemplate", templateMessage.getHtmlBody(), false);
            bodyTemplates.addItem("HtmlBody", htmlTemplate);
        }

        for (String key : templateMessage.getHeaders())
        {
            // Each header template is named after its header, for example "MessageTemplateSubject"
            // for the header "Subject".
            Template headerTemplate = Template.parseTemplate(StringExtensions.format("{0}{1}", new Object[] { "MessageTemplate", key }),
                templateMessage.getHeaders().get_Item(key), false);
            bodyTemplates.addItem(key, headerTemplate);
        }
    }

    /**
     * Initializes a new instance of the TemplateEngine class with a specified template message.
     * 
     * @param templateMessage The template message.
     */
    public TemplateEngine(MailMessage templateMessage)
    {
        if(templateMessage == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("templateMessage");
        this.templateMessage = templateMessage;
        context = new ExpressionEvaluator();
        bodyTemplates = new Dictionary<String, Template>();
        loadTemplates();
    }

    /**
     * Registers templates routines using a specified name.
     * 
     * @param name The pattern that specifies the template routines to be used.
     * @param method The function delegate to invoked, when model parsing routine.
     */
    public void registerRoutine(String name, TemplateRoutine method)
    {
        if(name == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("name");

        if(name.length() <= 0)
            throw new com.aspose.email.system.exceptions.ArgumentException("name should not be empty.");

        // Registering a name that is already present replaces the earlier routine instead of
        // failing.
        if (!context.getFunctions().containsKey(name))
        {
            context.getFunctions().addItem(name, method);
        }
        else
        {
            context.getFunctions().set_Item(name, method);
        }
    }

    /**
     * Checks whether a template routine is registered using a specified type.
     * 
     * @param name The name for the target routine.
     * @return Returns true if specified routine is registered.
     */
    public boolean isRoutineRegistered(String name)
    {
        if(name == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("name");

        if(name.length() <= 0)
            throw new com.aspose.email.system.exceptions.ArgumentException("name should not be empty.");

        return context.getFunctions().containsKey(name);
    }

    /**
     * Unregisters template routine for a specified pattern.
     * 
     * @param name The type containing the methods to expose.
     */
    public void unregisterRoutine(String name)
    {
        if(name == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("name");

        if(name.length() <= 0)
            throw new com.aspose.email.system.exceptions.ArgumentException("name should not be empty.");

        // Unregistering a name that was never registered does nothing.
        if (context.getFunctions().containsKey(name))
        {
            context.getFunctions().removeItemByKey(name);
        }
    }

    /**
     * Body and HtmlBody are set even when null or empty. Each header of the source becomes a
     * variable under its own header name.
     */
    private void setMessageValues(MailMessage message)
    {
        // set message body and htmlbody
        context.setVariable("Body", (Object) message.getBody());
        context.setVariable("HtmlBody", (Object) message.getHtmlBody());
        // set message headers
        for (String key : message.getHeaders())
        {
            context.setVariable(key, (Object) message.getHeaders().get_Item(key));
        }
    }

    /**
     * Merges fields from the message into a copy of the template.
     * 
     * @param source A message contanins data fields.
     * @return Returns new MailMessage containing the merged data.
     */
    public MailMessage merge(MailMessage source)
    {
        if(source == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("source");

        // Clears variables left from a previous merge or instantiate before the new values are
        // set.
        context.clearVariables();
        setMessageValues(source);
        return buildMessage();
    }

    /**
     * Rendering works on a deep clone, so the loaded template message is never changed and can be
     * merged again. Only headers that exist in the template and have a parsed template are
     * rewritten.
     */
    private MailMessage buildMessage()
    {
        // clone the message
        MailMessage renderedMessage = templateMessage.deepClone();
        // update body starting with plain text
        if (bodyTemplates.containsKey("Body"))
        {
            renderedMessage.setBody(renderTemplate(bodyTemplates.get_Item("Body")));
        }

        // update html body
        if (bodyTemplates.containsKey("HtmlBody"))
        {
            renderedMessage.setHtmlBody(renderTemplate(bodyTemplates.get_Item("HtmlBody")));
        }

        // update headers
        for (String key : renderedMessage.getHeaders())
        {
            if (bodyTemplates.containsKey(key))
            {
                renderedMessage.getHeaders().set(key, renderTemplate(bodyTemplates.get_Item(key)));
            }
        }

        // return the rendered message
        return renderedMessage;
    }

    private String renderTemplate(Template template)
    {
        // Each template renders into its own buffer. 1024 is only the starting capacity.
        TextBuilder output = new TextBuilder(1024);
        StringWriter outputWriter = new StringWriter(output);
        try
        {
            context.evaluateAll(outputWriter, template.getNodes());
        }
        finally
        {
            // The writer is disposed even if evaluation throws. A syntax error is propagated to
            // the caller.
            if (outputWriter != null)
            {
                outputWriter.dispose();
            }
        }
        return output.toString();
    }

    /**
     * Merges fields with the values for the specified datarow into a copy of the template.
     * 
     * @param row A datarow contains the values to merge into the message.
     * @return Returns new MailMessage containing the merged data.
     */
    public MailMessage merge(DataRow row)
    {
        if(row == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("row");

        // The row must belong to a table that has at least one column, because the variable names
        // come from the table's columns.
        DataTable dataTable = row.getTable();
        if (dataTable == null)
        {
            throw new com.aspose.email.system.exceptions.ArgumentNullException("Table");
        }

        if (dataTable.getColumns().size() == 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("Table Columns should not be empty.");
        }

        context.clearVariables();
        for (DataColumn column : dataTable.getColumns())
        {
            // Labels the placeholders for this column in every template before its value is stored
            // under the same name.
            markVariableTokens(column.getColumnName());
            context.setVariable(column.getColumnName(), row.get(column.getColumnName()));
        }
        return buildMessage();
    }

    /**
     * Resets any values that have been merged into the engine.
     */
    public void reset()
    {
        // Clears only merged values. Registered routines and parsed templates are kept.
        context.clearVariables();
    }

    /**
     * Creates a collection of messages by merging variable text from a table with a template.
     * 
     * @param table A data table containing fields to merge.
     * @param mappings Data table columns attributes specifying engine Data table columns to use in data table.
     * @return Returns collection of messages is produced.
     */
    public MailMessageCollection instantiate(DataTable table, DataColumnMappingCollection mappings)
    {
        if(table == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("table");

        // An empty table is rejected instead of producing an empty collection.
        if (table.getRows().size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("table should not be empty.");
        }

        if(mappings == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("mappings");

        if (mappings.size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("mappings should not be empty.");
        }

        MailMessageCollection messages = new MailMessageCollection();
        try
        {
            TextBuilder output = new TextBuilder(1024);
            // One message per row, in row order. If a TemplateSyntaxException occurs, it is
            // rethrown as MailException and the messages already built are discarded.
            for (DataRow row : table.getRows())
            {
                output.setLength(0);
                context.clearVariables();
                for (DataColumnMapping mapping : (Iterable<DataColumnMapping>) mappings)
                {
                    markVariableTokens(mapping.getDataSetColumn());
                    // The template variable is named by the mapping's DataSetColumn, while the
                    // value is read from the row's SourceColumn.
                    context.setVariable(mapping.getDataSetColumn(), row.get(mapping.getSourceColumn()));
                }
                messages.addItem(buildMessage());
            }
        }
        catch (TemplateSyntaxException e)
        {
            throw new MailException(e.getMessage(), e);
        }
        return messages;
    }

    /**
     * Creates a collection of messages by merging variable text from a table with a template.
     * 
     * @param table A data table containing fields to merge.
     * @return Returns collection of messages is produced.
     */
    public MailMessageCollection instantiate(DataTable table)
    {
        if(table == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("table");

        if (table.getRows().size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("table should not be empty.");
        }

        MailMessageCollection messages = new MailMessageCollection();
        try
        {
            TextBuilder output = new TextBuilder(1024);
            for (DataRow row : table.getRows())
            {
                output.setLength(0);
                context.clearVariables();

                for (DataColumn column : table.getColumns())
                {
                    markVariableTokens(column.getColumnName());
                    // The value is read by ordinal, but the variable is named after the column.
                    context.setVariable(column.getColumnName(), row.get(column.getOrdinal()));
                }

                messages.addItem(buildMessage());
            }
        }
        catch (TemplateSyntaxException e)
        {
            throw new MailException(e.getMessage(), e);
        }
        return messages;
    }

    /**
     * Creates a collection of messages by merging variable text from a data row collection with a template.
     * 
     * @param rows A datarow collection containing fields to merge.
     * @param mappings Data table columns attributes specifying engine Data table columns to use in data row collection.
     * @return Returns collection of messages is produced.
     */
    public MailMessageCollection instantiate(DataRowCollection rows, DataColumnMappingCollection mappings)
    {
        if(rows == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("rows");

        if (rows.size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("rows should not be empty.");
        }

        if(mappings == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("mappings");

        if (mappings.size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("mappings should not be empty.");
        }

        MailMessageCollection messages = new MailMessageCollection();

        try
        {
            TextBuilder output = new TextBuilder(1024);
            for (DataRow row : rows)
            {
                output.setLength(0);
                context.clearVariables();
                for (DataColumnMapping mapping : (Iterable<DataColumnMapping>) mappings)
                {
                    markVariableTokens(mapping.getDataSetColumn());
                    context.setVariable(mapping.getDataSetColumn(), row.get(mapping.getSourceColumn()));
                }
                messages.addItem(buildMessage());
            }
        }
        catch (TemplateSyntaxException e)
        {
            throw new MailException(e.getMessage(), e);
        }
        return messages;
    }

    /**
     * Creates a collection of messages by merging variable text from a DataRowCollection with a template.
     * 
     * @param rows A DataRow collection containing fields to merge.
     * @return Returns collection of messages is produced.
     */
    public MailMessageCollection instantiate(DataRowCollection rows)
    {
        if(rows == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("rows");

        if (rows.size() <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentException("rows should not be empty.");
        }

        MailMessageCollection messages = new MailMessageCollection();
        try
        {
            TextBuilder output = new TextBuilder(1024);
            for (DataRow row : rows)
            {
                output.setLength(0);

                // check for null Table
                if (row.getTable() == null)
                {
                    throw new com.aspose.email.system.exceptions.ArgumentException("datarow should have parent table");
                }

                context.clearVariables();

                for (DataColumn column : row.getTable().getColumns())
                {
                    markVariableTokens(column.getColumnName());
                    context.setVariable(column.getColumnName(), row.get(column.getOrdinal()));
                }

                messages.addItem(buildMessage());
            }
        }
        catch (TemplateSyntaxException e)
        {
            throw new MailException(e.getMessage(), e);
        }
        return messages;
    }

    /**
     * Creates a collection of messages by merging variable text from a idatareader with a template.
     * 
     * @param reader idatareader containing fields to merge.
     * @return Returns collection of messages is produced.
     */
    public MailMessageCollection instantiate(IDataReader reader)
    {
        if(reader == null) throw new com.aspose.email.system.exceptions.ArgumentNullException("reader");
        // The whole reader is copied into memory first. A reader with no rows yields an empty
        // table, which instantiate rejects with ArgumentException.
        return instantiate(readDataTable(reader));
    }

    /**
     * Builds columns from the schema table, which has one row per result column, then copies every
     * remaining reader row by column name.
     */
    private DataTable readDataTable(IDataReader reader)
    {
        DataTable schemeTable = reader.getSchemaTable();
        DataTable dataTable = new DataTable();
        ArrayList columns = new ArrayList();
        for (int i = 0; i < schemeTable.getRows().size(); i++)
        {
            DataColumn column = new DataColumn();
            // When a column name repeats, only its first schema row defines the column. Later
            // duplicates are skipped.
            if (!dataTable.getColumns().contains(schemeTable.getRows().get(i).get("ColumnName").toString()))
            {
                column.setColumnName(schemeTable.getRows().get(i).get("ColumnName").toString());
                column.setUnique(Convert.toBoolean(schemeTable.getRows().get(i).get("IsUnique")));
                column.setAllowDBNull(Convert.toBoolean(schemeTable.getRows().get(i).get("AllowDBNull")));
                column.setReadOnly(Convert.toBoolean(schemeTable.getRows().get(i).get("IsReadOnly")));
                // Names are kept in schema order so values can be copied into each row by name.
                columns.addItem(column.getColumnName());
                dataTable.getColumns().add(column);
            }
        }

        while (reader.read())
        {
            DataRow row = dataTable.newRow();
            for (int i = 0; i < columns.size(); i++)
            {
                row.set((String)columns.get_Item(i), reader.get((String)columns.get_Item(i)));
            }
            dataTable.getRows().add(row);
        }
        return dataTable;
    }

    // This function names variable placeholders in each of the templates by
    // the provided name. These labeled placeholders can then be matched
    // to variables that are defined in the rendering context. This
    // avoids the need to manually match placeholders with their variables
    // and also avoids potential binding issues across templates.
    private void markVariableTokens(String variableName)
    {
        // Only plain text nodes are examined. Other node kinds are left untouched.
        for (Template template : bodyTemplates.getValues())
        {
            for (int i = 0; i < template.getNodes().size(); i++)
            {
                TextNode text = Operators.as(template.getNodes().get_Item(i), TextNode.class);
                if (text == null)
                {
                    continue;
                }

                // If any of the variable tokens are present in the
                // current template set the name.
                if (StringExtensions.contains(text.getText(), variableName))
                {
                    // Label matches begin either with the variable token (#)
                    // or with an html tag that preceeds a variable token (<...>#).
                    // Regex for matching a label token
                    String regex = StringExtensions.concat(new String[] { "#<.*?>?", variableName, "</\\w*>" });

                    if (Regex.isMatch(text.getText(), regex, 4))
                    {
                        // Use a labeled entry to place a token expression after
                        // this text node.
                        template.getNodes().set_Item(i, new LabeledEntry(text.getStart(), text.getEnd(), variableName));

                        // Guarded because the labeled node may be the last one in the template.
                        if (i + 1 < template.getNodes().size())
                        {
                            text = Operators.as(template.getNodes().get_Item(i + 1), TextNode.class);

                            // remove paired '#' char
                            if (text != null && StringExtensions.startsWith(text.getText(), "#"))
                            {
                                char[] delimiter = new char[1];
                                delimiter[0] = '#';
                                // Because the node is replaced in place, the next loop step sees
                                // the trimmed text.
                                template.getNodes().set_Item(i + 1, new TextNode(text.getStart(), text.getEnd(),
                                    StringExtensions.trimStart(text.getText(), delimiter)));
                            }
                        }
                    }
                }
            }
        }
    }
}
