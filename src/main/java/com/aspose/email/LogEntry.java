package com.aspose.email;

import com.aspose.email.internal.core.Environment;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericDictionary;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LogEntry class represents Log data
 */

public class LogEntry
{
	/**
	 * Default constructor of the LogEntry class.
	 */

	public LogEntry()
	{
		this((String) null, LogLevel.Information, null, 0, null, null);
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * 
	 */

	public LogEntry(String message)
	{
		this(message, LogLevel.Information, null, 0, null, null);
	}

	LogEntry(String message, DateTime timestamp)
	{
		this(message, LogLevel.Information, null, 0, null, null);
		// The delegated constructor first stamps the current time; that value is then overwritten
		// with the supplied timestamp.
		timestamp.CloneTo(timeStamp);
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * @param timestamp The User time stamp.
	 * 
	 */

	public LogEntry(String message, Date timestamp)
	{
		this(message, DateTime.fromJava(timestamp));
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * @param ex The User Exception object that needs to be set to the LogEntry object.
	 * 
	 */
	public LogEntry(String message, Throwable ex)
	{
		this(message, ex, LogLevel.Information, null, 0, null, null);
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * @param severity User log severity, instance of the LogLevel.
	 * 
	 */
	public LogEntry(String message, LogLevel severity)
	{
		this(message, severity, null, 0, null, null);
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * @param ex The User Exception object that needs to be set to the LogEntry object.
	 * @param severity User log severity, instance of the LogLevel.
	 * 
	 */
	public LogEntry(String message, Throwable ex, LogLevel severity)
	{
		this(message, ex, severity, null, 0, null, null);
	}

	/**
	 * Constructor of the LogEntry class.
	 * 
	 * @param message The User message that is to be set to the LogEntry object.
	 * @param contextualProperties The Dictionary which contains user information.
	 * 
	 */

	public LogEntry(String message, IGenericDictionary<String, String> contextualProperties)
	{
		this(message, null, LogLevel.Information, null, 0, null, contextualProperties);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message The User message that is to be set to the LogEntry object.
	*/

	public LogEntry(byte[] message)
	{
		this(message, (MessageEncoder) null, null);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message Binary raw message, that is to be set to the LogEntry object.
	* @param encoding Raw message encoding.
	*/

	LogEntry(byte[] message, MessageEncoder encoding)
	{
		this(message, encoding, null);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message Binary raw message, that is to be set to the LogEntry object.
	* @param encoding Raw message encoding.
	*/

	public LogEntry(byte[] message, Charset encoding)
	{
		this(message, MessageEncoder.fromJava(encoding));
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message The User message that is to be set to the LogEntry object.
	* @param contextualProperties The Dictionary which contains user information.
	*/

	public LogEntry(byte[] message, IGenericDictionary<String, String> contextualProperties)
	{
		this(message, (MessageEncoder) null, contextualProperties);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message Binary raw message, that is to be set to the LogEntry object.
	* @param encoding Raw message encoding.
	* @param contextualProperties The Dictionary which contains user information.
	*/

	LogEntry(byte[] message, MessageEncoder encoding, IGenericDictionary<String, String> contextualProperties)
	{
		// The text message stays null, so getMessage decodes the bytes instead.
		this(null, null, LogLevel.Information, null, 0, null, contextualProperties);
		this.binaryDataMessage = message;
		this.messageEncoding = encoding;
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message Binary raw message, that is to be set to the LogEntry object.
	* @param encoding Raw message encoding.
	* @param contextualProperties The Dictionary which contains user information.
	*/

	public LogEntry(byte[] message, Charset encoding, IGenericDictionary<String, String> contextualProperties)
	{
		this(message, MessageEncoder.fromJava(encoding), contextualProperties);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message The User message that is to be set to the LogEntry object.
	* @param severity User log severity, instance of the LogLevel.
	* @param category User category.
	* @param eventId User event ID.
	* @param title The User Title.
	* @param contextualProperties The Dictionary which contains user information.
	*/

	public LogEntry(String message, LogLevel severity, String category, int eventId, String title, IGenericDictionary<String, String> contextualProperties)
	{
		this(message, null, severity, category, eventId, title, contextualProperties);
	}

	/** 
	 Constructor of the LogEntry class.
	 
	* @param message The Log message that is to be set to the LogEntry object.
	* @param exception The User Exception object that is to be set to the LogEntry object.
	* @param severity User log severity, instance of the LogLevel.
	* @param category User category.
	* @param eventId User event ID.
	* @param title The User Title.
	* @param contextualProperties The Dictionary which contains user information.
	*/

	public LogEntry(String message, Throwable exception, LogLevel severity, String category, int eventId, String title, IGenericDictionary<String, String> contextualProperties)
	{
		this.message = message;
		this.innerException = exception;
		DateTime.getNow().CloneTo(timeStamp);
		this.category = category;
		this.eventId = eventId;
		this.severity = severity;
		this.title = title;
		this.contextualProperties = contextualProperties;

		// The id comes from sequenceCounter, which is shared by all entries and starts at 0.
		sequenceId = sequenceCounter.incrementAndGet();
	}

	/** 
	 This represents the user message contained in the message of the object.
	 
	* @return String value.
	*/
	public String getMessage()
	{
		// A text message takes precedence over binary data. When both are null, the result is
		// null.
		if (message != null)
		{
			return message;
		}
		else if (binaryDataMessage != null)
		{
			MessageEncoder enc = messageEncoding;
			// With no encoding set, the bytes are decoded using the default encoding captured when
			// the entry was created.
			if (enc == null)
			{
				enc = defaultEncoding;
			}
			return enc.getString(binaryDataMessage);
		}

		return null;
	}

	/** 
	 This represents the user message contained in the message of the object.
	 
	* @param value String value.
	*/

	public void setMessage(String value)
	{
		message = value;
	}

	private String message;

	/** 
	 Binary representation of custom internationalized message, encoded in MessageEncoding.
	 
	* @return Byte array.
	*/
	private byte[] binaryDataMessage;

	public byte[] getBinaryDataMessage()
	{
		return binaryDataMessage;
	}

	public void setBinaryDataMessage(byte[] value)
	{
		binaryDataMessage = value;
	}

	/** 
	 Encoding of the binary message.
	*/
	private MessageEncoder messageEncoding;

	/** 
	 This represents the encoding of the binary message.
	 
	* @return MessageEncoder value.
	*/
	MessageEncoder getMessageEncodingInternal()
	{
		return messageEncoding;
	}

	/** 
	 This represents the encoding of the binary message.
	 
	* @return Charset value.
	*/
	public Charset getMessageEncoding()
	{
		return MessageEncoder.toJava(getMessageEncodingInternal());
	}

	/** 
	 This represents the encoding of the binary message.
	 
	* @param value MessageEncoder value.
	*/
	void setMessageEncodingInternal(MessageEncoder value)
	{
		messageEncoding = value;
	}

	/** 
	 Sets the encoding of the binary message.
	 
	* @param value Charset.
	*/
	public void setMessageEncoding(Charset value)
	{
		setMessageEncodingInternal(MessageEncoder.fromJava(value));
	}

	/** 
	 User category.
	 
	* @return String value.
	*/
	private String category;

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String value)
	{
		category = value;
	}

	/** 
	 This represents the user event ID. This is a application specific value.
	 
	* @return Zero by default.
	*/
	private int eventId;

	public int getEventId()
	{
		return eventId;
	}

	public void setEventId(int value)
	{
		eventId = value;
	}

	/** 
	 User log severity.
	 
	 @see LogLevel 
	* @return Information by default.
	*/
	private LogLevel severity;

	public LogLevel getSeverity()
	{
		return severity;
	}

	public void setSeverity(LogLevel value)
	{
		severity = value;
	}

	/** 
	 The User Title.
	 
	* @return Null by default.
	*/
	private String title;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		title = value;
	}

	/** 
	 This represents the user timeStamp.
	 
	* @return Current timeStamp by default.
	*/
	private DateTime timeStamp = (DateTime.MinValue).Clone();

	/** 
	 This represents the user timeStamp.
	 
	* @return 
	*/
	DateTime getTimeStampInternal()
	{
		return timeStamp;
	}

	/** 
	 This represents the user timeStamp.
	 
	* @return Date value.
	*/

	public Date getTimeStamp()
	{
		return DateTime.toJava(getTimeStampInternal());
	}

	/** 
	 This represents the user timeStamp.
	 
	* @param value DateTime.
	*/
	void setTimeStampInternal(DateTime value)
	{
		// The value is copied into the existing field rather than replacing the reference.
		value.CloneTo(timeStamp);
	}

	/** 
	 This represents the user timeStamp.
	 
	* @param value Date.
	*/

	public void setTimeStamp(Date value)
	{
		setTimeStampInternal(DateTime.fromJava(value));
	}

	/** 
	 This represents the user MachineName.
	 
	* @return String value.
	*/
	private String machineName;

	public String getMachineName()
	{
		return machineName;
	}

	public void setMachineName(String value)
	{
		machineName = value;
	}

	/** 
	 This represents the user AppDomainName.
	 
	* @return Null by default.
	*/
	private String appDomainName;

	public String getAppDomainName()
	{
		return appDomainName;
	}

	public void setAppDomainName(String value)
	{
		appDomainName = value;
	}

	/** 
	 This represents the user thread.
	 
	* @return Null by default.
	*/
	private String threadName;

	public String getThreadName()
	{
		return threadName;
	}

	public void setThreadName(String value)
	{
		threadName = value;
	}

	/**
	 * This represents a dictionary containing the user defined key and value pairs.
	 * 
	 * @return Null by default.
	 */
	private IGenericDictionary<String, String> contextualProperties;

	public IGenericDictionary<String, String> getContextualProperties()
	{
		return contextualProperties;
	}

	public void setContextualProperties(IGenericDictionary<String, String> value)
	{
		contextualProperties = value;
	}

	/** 
	 Clone of the LogEntry class object.
	 
	* @return LogEntry.
	*/

	public LogEntry deepClone()
	{
		// The no-argument constructor draws a new sequence id, which is then overwritten with this
		// entry's id. Binary data, its encoding and the inner exception are carried over.
		LogEntry result = new LogEntry();
		result.message = this.message;
		result.binaryDataMessage = this.binaryDataMessage == null ? null : this.binaryDataMessage.clone();
		result.messageEncoding = this.messageEncoding;
		result.innerException = this.innerException;
		result.category = this.category;
		result.eventId = this.eventId;
		result.title = this.title;
		result.severity = this.severity;
		this.timeStamp.CloneTo(result.timeStamp);
		result.machineName = this.machineName;
		result.appDomainName = this.appDomainName;
		result.sequenceId = this.sequenceId;
		result.threadName = this.threadName;

		if (this.contextualProperties != null)
		{
			// The contextual properties are placed in a new Dictionary so the clone has its own
			// map.
			result.setContextualProperties(new Dictionary(contextualProperties));
		}

		return result;
	}

	private final MessageEncoder defaultEncoding = (MessageEncoder.getDefaultEncoding());

	// Counter used to assign the sequence id.
	static AtomicInteger sequenceCounter = new AtomicInteger(0);

	// Cache of formatted messages.
	final Dictionary<Formatter, String> formatCache = new Dictionary<Formatter, String>();

	public void addErrorMessage(String errorMessage)
	{
		if (errorMessages == null)
		{
			errorMessages = new TextBuilder();
		}

		// Each insert goes at position 0, so the newest message comes first and is followed by two
		// line breaks. For example, "b" added after "a" gives "b", newline, newline, "a", newline,
		// newline.
		errorMessages.insert(0, Environment.getNewLine());
		errorMessages.insert(0, Environment.getNewLine());
		errorMessages.insert(0, errorMessage);
	}

	/** 
	 This represents the Error Message.
	 
	* @return Null by default.
	*/
	private TextBuilder errorMessages;

	/** 
	 This represents the Error Message.
	 
	* @return String value.
	*/
	public String getErrorMessages()
	{
		return errorMessages == null?null:errorMessages.toString();
	}

	private int sequenceId;

	public int getSequenceId()
	{
		return sequenceId;
	}

	private Throwable innerException;

	/** 
	 The exception attached to this log entry.
	 
	* @return Throwable value.
	*/
	public Throwable getInnerException()
	{
		return innerException;
	}

	public void setInnerException(Throwable value)
	{
		innerException = value;
	}

	/** 
	 This represents the Log Entry Message.
	 
	* @return Message value by default.
	*/
	@Override
	public String toString()
	{
		// This returns only the text field, so an entry built from bytes prints as null even
		// though getMessage decodes it.
		return message;
	}

}
