/*
 * Adds an HTML header block, built from message properties, to a message body before conversion.
 * onBeforeFormat acts only when options are set and bit 1 of the MHT format options is on. It then
 * calls buildHeaderText, which walks properties, keeps the entries that have a template in the
 * options, turns each into text through formatProperty, HTML-escapes it and fills in the template.
 * The block either wraps the decoded plain body in a new head and body document or goes into the
 * existing HTML as an h4 element with the CSS styles inserted. properties must be non-null by
 * then, because the loop does not check it.
 */
package com.aspose.email;

import com.aspose.email.internal.conversion.Operators;
import com.aspose.email.internal.core.DoubleUtil;
import com.aspose.email.internal.core.IntUtil;
import com.aspose.email.internal.core.LongUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.specialized.StringDictionary;

abstract class MhtMessageFormatter extends MessageConverter {
	
	  /**
	   * Order of this list sets the order of the lines in the header block.
	   */
	  protected List<FormatTemplateEntry> properties;

	  protected StringDictionary headerFormats;
  
	    /// <summary>
	    /// Gets options.
	    /// </summary>
	    /// <value>The options.</value>
	    private MhtSaveOptions options;
    public MhtSaveOptions getOptions() { 
    	return options; 
	}
    public void setOptions(MhtSaveOptions options)
    {
    	this.options = options;
    }

	/**
	 * Builds the header HTML part
	 * 
	 * @param message
	 *            the message
	 * @return format text
	 */
	private TextBuilder buildHeaderText(MapiMessage message) 
	{ 
		final TextBuilder text = new TextBuilder(200); 

		for(final FormatTemplateEntry entry : properties) 
		{ 
			// Entries without a template under their name produce nothing; the empty branch just
			// passes over them.
			if (!this.getOptions().getFormatTemplates().containsKey(entry.getName())) 
			{	
			}
			else 
			{ 
				final String value = formatProperty(message, entry); 
				// Null or empty values are dropped, so no template is rendered with a blank value.
				if (!StringUtil.isNullOrEmpty(value)) 
				{ 
					// Only the value is escaped and the template is inserted as it is, so any
					// markup in the template reaches the output.
					text.append(StringUtil.format(this.getOptions().getFormatTemplates().get_Item(entry.getName()), new Object[]{encodeHtml(value)}));
				} 
			} 
		} 
		return text; 
	} 

	/**
	 * Escapes the five HTML-special characters and passes all others through, for example a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;; a null value throws NullPointerException at
	 * length().
	 */
	private static String encodeHtml(String value)
	{
		final StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			final char c = value.charAt(i);
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the text for one entry, or null when the property is absent or the value type code
	 * has no case; the type code decides how the tag is read and shown.
	 */
	private String formatProperty(MapiMessage message, FormatTemplateEntry entry) 
	{ 
		String value = null;        
		long tag = entry.getTag();            

		// categories are not in [properties] section and requires special processing 
		if ("Categories".equals(entry.getName())) 
		{ 
			if ((message.getCategories() != null) && message.getCategories().length > 0) 
			{ 
				for (final String category : message.getCategories()) 
				{ 
					if (!StringUtil.isNullOrEmpty(category)) 
					{ 
						// Appends each non-empty category with a trailing comma, for example
						// categories a, empty, b give a,b, before the last comma is cut off below.
						value = StringUtil.concat(value, StringUtil.concat(new String[] { category, "," })); 
					} 
				} 
				if (!StringUtil.isNullOrEmpty(value)) 
				{ 
					// Drops the final character, which is the trailing comma, leaving a,b.
					value = StringUtil.remove(value, value.length() - 1); 
				} 
			} 

		} 
		else 
		{ 
			// Tags below 0xFFFF are treated as short identifiers and widened to a full tag by the
			// message; larger tags are used as given.
			if (tag < 0xFFFF) 
			{ 
				// using a shortTag for the properties-specific problem 
				tag = message.getFullTag((int)tag); 
			} 

			switch (entry.getValueType()) 
			{ 
			case 1: // DateTime
				final DateTime dTime = message.getDateTimeValue(tag); 
				if (dTime != null) 
				{ 
					value = dTime.toLongDateString(); 
				} 

				break; 

			case 2: // Double
				final MapiProperty doubleProperty = message.getProperties().get_Item(tag);
				if ((doubleProperty != null) && (doubleProperty.getData() != null) && (doubleProperty.getData().length > 0))
				{
					final double doubleValue = doubleProperty.getDouble();
					// Shown as a percentage: 0.25 is scaled to 25 and followed by %.
					value = StringUtil.concat(new String[]{ DoubleUtil.format(doubleValue * 100.0), "%" });
				} 

				break; 

			case 3: // Int32
				final Integer intValue = message.getPropertyInt32(tag); 
				if (intValue != null) 
				{ 
					// With an enum type the number is shown as that enum's constant name,
					// otherwise as a decimal number.
					value = entry.getEnumType() != null ? com.aspose.email.system.Enum.getName(entry.getEnumType().toClass(), intValue.intValue()) : IntUtil.format(intValue.intValue()); 
				}                    
				break; 
			case 4: // Int64
				final Long longValue = message.getPropertyLong(tag); 
				value = longValue != null ? LongUtil.format(longValue.longValue()) : null; 
				break; 
			case 5: // TimeSpan
				final Long minutesValue = message.getPropertyLong(tag); 
				if (minutesValue != null) 
				{ 
					String minutePart = "m"; 
					// The tests are strict, so exactly 60 minutes stays 60 m. and exactly 480
					// minutes stays 8 h.
					long timeSpan = minutesValue; 
					
					// Minutes shown in the largest whole unit with 8-hour days and 5-day weeks: 90
					// gives "90 m." as it is no whole number of hours; 120 gives "2 h."; 960
					// gives "2 d."; 4800 gives "2 w." only when days divide evenly by 5.
					if ((timeSpan > 60L) && (timeSpan % 60L == 0L)) 
					{ 
						final long minutes = timeSpan % 60L;                         
						timeSpan /= 60L; 
						
						minutePart = "h"; 
						if ((timeSpan > 8L) && (minutes == 0L)) 
						{ 
							final long hours = timeSpan % 8L;                            
							timeSpan /= 8L; 
							
							minutePart = "d";                            
							if ((timeSpan > 5L) && (hours == 0L) && (timeSpan % 5L == 0L)) 
							{                                 
								timeSpan /= 5L; 
								minutePart = "w"; 
							} 
						} 
					} 

					value = StringUtil.format("{0} {1}.", new Object[]{Operators.box(timeSpan), minutePart}); 
				}
				break; 

			case 0: // String
				value = message.tryGetPropertyString(tag); 
				break;
				
			default:
				break;
			} 
		} 
		return value; 
	} 


	/**
	 * Before processing html formatting will invoke this method.
	 * 
	 * @param message
	 *            the message
	 */
	@Override
	protected void onBeforeFormat(MailMessage message, MapiMessage mapiMessage) 
	{ 
		// Base handling runs first, before the header is added.
		super.onBeforeFormat(message, mapiMessage);            

		// the header is only written when the header option is set
		if ((getOptions() != null) && ((getOptions().getMhtFormatOptions() & 1) == 1)) 
		{
			// Header text is built once before the branch, so both body forms carry the same
			// header lines.
			final TextBuilder headerText = buildHeaderText(mapiMessage);                
			final String body = message.getHtmlBody();                
			// The branch depends on the htmlBodyText field, not on the value that getHtmlBody
			// returned.
			if (StringUtil.isNullOrEmpty(message.htmlBodyText)) 
			{ 
				final String text = message.getBody(); 
				
				if (text != null) 
				{ 
					// The plain body is decoded with the text encoding when one is set, otherwise
					// with the body encoding value.
					MessageEncoder encoder = message.getTextEncoding();
					if (encoder == null) 
					{
						encoder = message.getBodyEncodingValue();
					}
					final String decoded = StringEncodingHelper.decodeText(text, encoder);
					if (decoded != null)
					{
						// The decoded plain body follows the header lines and is escaped so its
						// characters are not read as markup.
						headerText.append(encodeHtml(decoded));
					}
				}                    
				// Replaces the body with a new document: the CSS styles go in head, and the header
				// plus the escaped text go in body.
				message.setHtmlBody(StringUtil.format("<head>{0}</head><body>{1}</body>", new Object[]{this.getOptions().getCssStyles(), headerText})); 
			} 
			else 
			{                    
				String htmlPrefix = null;                    
				// When <html> is found past position 0, the text before it is held as htmlPrefix
				// and html keeps the rest; at position 0 or when it is not found (-1), html is the
				// whole body.
				final int htmlLength = StringUtil.indexOf(body, "<html>", CodePageResolver.getComparison());

				String html = body;
				
				if (htmlLength > 0) 
				{ 
					htmlPrefix = StringUtil.substring(body, 0, htmlLength);                        
					html = StringUtil.remove(body, 0, htmlLength); 
				} 

				// The generator is seeded with the HTML; when there is a prefix, applying it gives
				// the new seed, and the last apply with the h4 header gives the body that
				// insertStyles receives.
				final PrefixGenerator generator = new PrefixGenerator();   
				generator.setPrefix(html);
				
				if (!StringUtil.isNullOrEmpty(htmlPrefix)) 
				{ 
					generator.setPrefix(generator.apply(htmlPrefix));                    
				} 
				
				message.setHtmlBody(HtmlStyleHelper.insertStyles(generator.apply(StringUtil.format("<h4>{0}</h4>", new Object[]{headerText})), this.getOptions().getCssStyles())); 
			} 
		} 
	} 

}
