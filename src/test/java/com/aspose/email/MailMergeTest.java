/*
 * Exercises TemplateEngine mail merge, where a template MailMessage with #Field# placeholders is
 * filled from DataTable rows, a column-to-field mapping, an IDataReader or another MailMessage.
 * Each source row produces one merged message. Registered TemplateRoutine objects are called from
 * #Name(args)# fields, and tp:if blocks choose their text from a field's truth value. Further
 * tests cover the ## escape, unknown fields, unregistered routines, name lookup of routines and
 * the refusal of empty tables, empty mappings and blank routine names.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 16: mail merge of a template message with rows of data, routines and other messages.
 */
class MailMergeTest
{
	/**
	 * Called for #Money(Total)#, args[0] holds the row's Total value, so Bob's row with "20"
	 * renders as "$20".
	 */
	private static final TemplateRoutine MONEY = new TemplateRoutine()
	{
		@Override
		public Object invoke(Object[] args)
		{
			return "$" + args[0];
		}
	};

	/**
	 * Builds two rows, Ann/1/10 and Bob/2/20, with all values stored as strings, which the merged
	 * text shows unchanged.
	 */
	private static DataTable orders()
	{
		DataTable table = new DataTable();
		table.getColumns().add("Name");
		table.getColumns().add("Order");
		table.getColumns().add("Total");
		String[][] values = { { "Ann", "1", "10" }, { "Bob", "2", "20" } };
		for (String[] value : values)
		{
			DataRow row = table.newRow();
			row.set("Name", value[0]);
			row.set("Order", value[1]);
			row.set("Total", value[2]);
			table.getRows().add(row);
		}
		return table;
	}

	private static MailMessage template()
	{
		MailMessage template = new MailMessage("shop@example.com", "customer@example.com");
		template.setSubject("Order #Order# for #Name#");
		template.setHtmlBody("<p>Dear <b>#Name#</b>, you pay #Money(Total)#.</p>");
		return template;
	}

	@Test
	void instantiateMakesOneMessagePerRow()
	{
		MailMessage template = template();
		TemplateEngine engine = new TemplateEngine(template);
		engine.registerRoutine("Money", MONEY);

		// Rows are merged in order, so index 1 below is Bob's message.
		MailMessageCollection messages = engine.instantiate(orders());
		assertEquals(2, messages.size());
		MailMessage second = messages.get_Item(1);
		assertEquals("Order 2 for Bob", second.getSubject());
		assertEquals("<p>Dear <b>Bob</b>, you pay $20.</p>", second.getHtmlBody());
		// the plain body is the text of the HTML template, merged too
		assertEquals("Dear Bob, you pay $20.", second.getBody().trim());
		// The template keeps its placeholders, which shows the merge writes into new messages and
		// leaves the template unchanged.
		assertEquals("Order #Order# for #Name#", template.getSubject());
	}

	@Test
	void mappingsReadersRowsAndMessagesFeedTheFields()
	{
		TemplateEngine engine = new TemplateEngine(template());
		engine.registerRoutine("Money", MONEY);
		DataTable table = orders();

		// the template field Name takes the values of the column Total
		DataColumnMappingCollection mappings = new DataColumnMappingCollection();
		mappings.add(new DataColumnMapping("Total", "Name"));
		MailMessage mapped = engine.instantiate(table, mappings).get_Item(0);
		// Only the mapped field is filled, so #Order# is left as written while Name takes the
		// first row's Total of 10.
		assertEquals("Order #Order# for 10", mapped.getSubject());

		// merge takes one DataRow and returns one message, and row index 1 is Bob.
		assertEquals("Order 2 for Bob", engine.merge(table.getRows().get(1)).getSubject());

		// The reader yields three rows and answers every column with its first letter followed by
		// the row index, so "Order" at row 2 gives "O2".
		IDataReader reader = new IDataReader()
		{
			private int row = -1;

			public DataTable getSchemaTable()
			{
				DataTable schema = new DataTable();
				for (String column : new String[] { "ColumnName", "IsUnique", "AllowDBNull", "IsReadOnly" })
				{
					schema.getColumns().add(column);
				}
				// Name appears twice in the schema, yet the expected subject shows #Name# still
				// filled from get("Name").
				for (String name : new String[] { "Name", "Order", "Name" })
				{
					DataRow entry = schema.newRow();
					entry.set("ColumnName", name);
					entry.set("IsUnique", Boolean.FALSE);
					entry.set("AllowDBNull", Boolean.TRUE);
					entry.set("IsReadOnly", Boolean.FALSE);
					schema.getRows().add(entry);
				}
				return schema;
			}

			public boolean read()
			{
				// The counter starts at -1, so the first call moves to row 0 and three calls
				// return true before the fourth returns false.
				return ++row < 3;
			}

			public Object get(String name)
			{
				return name.charAt(0) + String.valueOf(row);
			}
		};
		MailMessageCollection fromReader = engine.instantiate(reader);
		assertEquals(3, fromReader.size());
		assertEquals("Order O2 for N2", fromReader.get_Item(2).getSubject());

		MailMessage reply = new MailMessage("shop@example.com", "customer@example.com");
		reply.setSubject("Re: #Subject#");
		reply.setBody("Hi #Customer#, you wrote: #Body#");
		MailMessage source = new MailMessage("customer@example.com", "shop@example.com");
		source.setSubject("Where is my parcel?");
		source.setBody("Still waiting.");
		// A custom header feeds a field, so #Customer# takes "Zoe", while #Subject# and #Body#
		// take the source message's own subject and body.
		source.getHeaders().add("Customer", "Zoe");
		MailMessage merged = new TemplateEngine(reply).merge(source);
		assertEquals("Re: Where is my parcel?", merged.getSubject());
		assertEquals("Hi Zoe, you wrote: Still waiting.", merged.getBody());
	}

	@Test
	void escapesUnknownFieldsRoutinesAndConditions()
	{
		MailMessage template = new MailMessage("shop@example.com", "customer@example.com");
		template.setSubject("#Name#");
		// The ## escape gives a single '#', #Missing# matches no column and stays as written,
		// #Shout(Name)# names a routine not yet registered, and the tp:if block chooses its branch
		// from Vip.
		template.setBody("##1 #Missing# #Shout(Name)#<tp:if test =\"#Vip#\"> VIP<tp:else/> guest</tp:if>");
		TemplateEngine engine = new TemplateEngine(template);
		DataTable table = new DataTable();
		table.getColumns().add("Name");
		table.getColumns().add("Vip");
		DataRow row = table.newRow();
		row.set("Name", "Ann");
		row.set("Vip", "true");
		table.getRows().add(row);

		String body = engine.merge(row).getBody();
		assertTrue(body.startsWith("#1 #Missing# [ERROR"), body);
		assertTrue(body.endsWith(" VIP"), body);

		engine.registerRoutine("Shout", new TemplateRoutine()
		{
			@Override
			public Object invoke(Object[] args)
			{
				return args[0].toString().toUpperCase();
			}
		});
		// Lookup ignores case, since the routine was registered as "Shout" and is found as
		// "shout".
		assertTrue(engine.isRoutineRegistered("shout"));
		row.set("Vip", "false");
		// With Vip set to "false" the else branch is used, and the now registered Shout turns Ann
		// into ANN.
		assertEquals("#1 #Missing# ANN guest", engine.merge(row).getBody());
		engine.unregisterRoutine("Shout");
		assertFalse(engine.isRoutineRegistered("Shout"));

		// An empty table, an empty mapping collection and a blank routine name are each refused
		// with an exception.
		assertThrows(RuntimeException.class, () -> engine.instantiate(new DataTable()));
		assertThrows(RuntimeException.class, () -> engine.instantiate(table, new DataColumnMappingCollection()));
		assertThrows(RuntimeException.class, () -> engine.registerRoutine("", MONEY));
	}

	@Test
	void comparingAnEmptyFieldGivesFalse()
	{
		MailMessage template = new MailMessage("shop@example.com", "customer@example.com");
		// Note is never set, so it is empty. "isnot" against Name yields true and picks "differs",
		// while "is" yields false, which is written out as text.
		template.setBody("<tp:if test =\"#Note isnot Name#\">differs<tp:else/>same</tp:if> #Note is Name#");
		DataTable table = new DataTable();
		table.getColumns().add("Name");
		table.getColumns().add("Note");
		DataRow row = table.newRow();
		row.set("Name", "Ann");
		table.getRows().add(row);
		assertEquals("differs false", new TemplateEngine(template).merge(row).getBody());
	}
}
