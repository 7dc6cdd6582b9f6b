package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.collections.generic.Dictionary;

/** 
 The aim of this class is to provide various functionality for implementing the strategy pattern.
 If context of client is MapiMessageClass then MessageConverter is used as a strategy. 
 Strategies should extend MessageConverter.
*/
final class MessageFormatterRegistry {
	/**
	 * Single shared registry, created eagerly when the class loads.
	 */
	private static final MessageFormatterRegistry instance = new MessageFormatterRegistry();
	
	public static MessageFormatterRegistry getInstance() {
		return instance;
	}
    /** 
     Various context classes must call this method to get strategy.
    
     @param messageClass Client must pass MapiMessageClass.
     @return Returns MessageConverter. 
    */ 
    final MessageConverter getFormatter(String messageClass)
    {         
        // A null message class skips lookup and falls back to the plain converter.
        if (messageClass == null) 
        { 
            return getDefaultFormatter(); 
        } 

        MessageConverter formatter = findFormatter(messageClass);

        if (formatter == null)
        { 
            formatter = getDefaultFormatter(); 
        }

        // Registered converters are prototypes; each caller gets a fresh instance, so shared ones
        // keep no per-call state.
        return formatter.newInstance();
    }
    
    private MessageConverter defaultFormatter;
    public final MessageConverter getDefaultFormatter() {
    	// Lazily created without synchronization; concurrent first calls may each build one, which
    	// is harmless because only copies are handed out.
    	if (defaultFormatter == null){
    		defaultFormatter = new PlainMessageConverter();    		
    	}
		return defaultFormatter.newInstance();		
	}
    
    private final Dictionary<String, MessageConverter> formatters;         

    private MessageFormatterRegistry() 
    { 
    	formatters = new Dictionary<String, MessageConverter>(); 
    	formatters.addItem("IPM.Note.SMIME", new SmimeMessageConverter()); 
    	formatters.addItem("IPM.Note.SMIME.MultipartSigned", new TnefMessageConverter()); 
    	formatters.addItem("IPM.Schedule.Meeting", new AppointmentFormatter()); 
    	formatters.addItem("IPM.Appointment", new AppointmentFormatter()); 
    	formatters.addItem("IPM.Activity", new SummaryFormatter()); 
    	formatters.addItem("IPM.Contact", new ContactFormatter()); 
    	formatters.addItem("IPM.Task", new TaskPropertyList()); 
    	formatters.addItem("REPORT.IPM.Note.NDR", new MapiMailMessageConverter()); 
    	formatters.addItem("REPORT.IPM.Note.DR", new DeliveryReportFormatter());         
    } 

    private MessageConverter findFormatter(java.lang.String messageClass) 
    { 
    	// trying to find exact value 
        if (formatters.containsKey(messageClass)) 
        { 
            return formatters.get_Item(messageClass); 
        } 

        // Prefix fallback: a class like "IPM.Contact.Custom" uses the "IPM.Contact" converter.
        // With several matching keys, the first in key order wins.
        for (String haveFormatter : formatters.getKeys()) 
        { 
            if (StringUtil.startsWith(messageClass, haveFormatter, (short)5))
            { 
                return formatters.get_Item(haveFormatter); 
            } 
        } 

        return null;
    } 
        
}
