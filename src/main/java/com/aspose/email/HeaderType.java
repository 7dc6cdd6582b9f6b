/*
 * Defines a closed set of header kinds as singleton HeaderType instances, each identified by its
 * own GUID. The private constructor copies a GUID into the instance's Guid field, and equals and
 * hashCode use only that GUID. toString looks the instance up in the static nameByType dictionary
 * to return its header name. The static block fills that dictionary after the constants exist, and
 * an instance without an entry prints as its bracketed GUID.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.system.collections.generic.Dictionary;

/**
 * Final and with only a private constructor, so the static constants are the only instances and
 * callers obtain them through the getters.
 */
public final class HeaderType
{
    private HeaderType(Guid guid)
    {
        // The guid field already holds a fresh Guid from its initializer, which runs before this
        // body, and copyTo fills that object from the argument.
        guid.copyTo(this.guid);
    }
    
    public boolean equals(Object value)
    {
         // When castAs yields null, the value is not treated as a HeaderType and the result is
         // false.
         HeaderType obj = Operators.castAs(value, HeaderType.class);
         if (obj == null)
         {
            return false;
         }
         
         // Identity rests on the GUID alone, so two instances built from equal GUIDs compare
         // equal.
         return Guid.areEqual(guid, obj.guid);
    }
    
    public int hashCode()
    {
        // Derived from the same GUID as equals, so equal instances hash alike, as hash-based
        // containers need.
        return guid.hashCode();
    }

	public String toString() {
        // Single-element array serving as the out parameter that tryGetValue fills on a hit.
        String[] typeName = {null};
        boolean found = nameByType.tryGetValue(this, typeName);
        if (found)
        {
            return typeName[0];
        }
        // Fallback for an instance with no registered name: its GUID text inside "[HeaderType:
        // ...]".
        return StringUtil.concat(new Object[]{"[HeaderType: ", guid, "]"});
	}

    /**
     * Declared before the constants, and static initialization runs in textual order, so the map
     * exists when the static block after them adds entries.
     */
    private static final Dictionary<HeaderType, String> nameByType = new Dictionary<HeaderType, String>();
    /**
     * HeaderName:Apparently-To.
     */
    public static HeaderType getApparentlyTo()
    {
        // Each getter returns a shared static constant, so callers may compare the results with ==
        // as well as with equals.
        return apparentlyTo;
    }
    /**
     * HeaderName:Approved-By.
     */
    public static HeaderType getApprovedBy()
	{
        return approvedBy;
    }
    /**
     * HeaderName:Bcc.
     */
    public static HeaderType getBcc()
	{
        return bcc;
    }
    /**
     * HeaderName:CC.
     */
    public static HeaderType getCC()
	{
        return cc;
    }
    /**
     * These two getters also return the same singleton on every call, like the documented ones
     * above.
     */
    public static HeaderType getDispositionNotificationTo() { return dispositionNotificationTo; }
    public static HeaderType getReturnReceiptTo() { return returnReceiptTo; }
    /**
     * HeaderName:Comments.
     */
    public static HeaderType getComments()
	{
        return comments;
    }
    /**
     * HeaderName:Content-Type.
     */
    public static HeaderType getContentType()
	{
        return contentType;
    }
    /**
     * HeaderName:Content-Transfer-Encoding.
     */
    public static HeaderType getContentTransferEncoding()
	{
        return contentTransferEncoding;
    }
    /**
     * HeaderName:Date.
     */
    public static HeaderType getDate()
	{
        return date;
    }
    /**
     * HeaderName:From.
     */
    public static HeaderType getFrom()
	{
        return from;
    }
    /**
     * HeaderName:Followup-To.
     */
    public static HeaderType getFollowupTo()
	{
        return followupTo;
    }
    /**
     * HeaderName:In-Reply-To.
     */
    public static HeaderType getInReplyTo()
	{
        return inReplyTo;
    }
    /**
     * HeaderName:Message-ID.
     */
    public static HeaderType getMessageID()
	{
        return messageId;
    }
    /**
     * HeaderName:MIME-Version.
     */
    public static HeaderType getMIMEVersion()
	{
        return mimeVersion;
    }
    /**
     * HeaderName:Newsgroups.
     */
    public static HeaderType getNewsgroups()
	{
        return newsgroups;
    }
    /**
     * HeaderName:Received.
     */
    public static HeaderType getReceived()
	{
        return received;
    }
    /**
     * HeaderName:Return-Path.
     */
    public static HeaderType getReturnPath()
	{
        return returnPath;
    }
    /**
     * HeaderName:Sender.
     */
    public static HeaderType getSender()
	{
        return sender;
    }
    /**
     * HeaderName:Reply-To.
     */
    public static HeaderType getReplyTo()
	{
        return replyTo;
    }
    /**
     * HeaderName:Subject.
     */
    public static HeaderType getSubject()
	{
        return subject;
    }
    /**
     * HeaderName:To.
     */
    public static HeaderType getTo()
	{
        return to;
    }
    /**
     * HeaderName:References.
     */
    public static HeaderType getReferences()
	{
        return references;
    }
    /**
     * HeaderName:X-Mailer.
     */
    public static HeaderType getXMailer()
	{
		return xMailer;
	}
	/**
	 * HeaderName:X-Confirm-Reading-To.
	 */
	public static HeaderType getXConfirmReadingTo() { return xConfirmReadingTo; }

	/**
	 * HeaderName:Importance
	 */
    public static HeaderType getImportance() { return importance; }

	/**
	 * HeaderName:Sensitivity
	 */
    public static HeaderType getSensitivity() { return sensitivity; }
    
    /**
     * Delegates to the instance method, so a null value throws NullPointerException.
     */
    public static String toString(HeaderType value)
    {
    	return value.toString();
    }

        /**
         * Created by this initializer before the constructor copies into it; being final, the
         * field always refers to this one object.
         */
        private final Guid guid = new Guid();
	
    /**
     * Each constant is built from its own GUID string, and the strings differ, so no two constants
     * compare equal.
     */
    private static final HeaderType inReplyTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722600}"));
    private static final HeaderType xMailer = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722601}"));
    private static final HeaderType xConfirmReadingTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722602}"));
    private static final HeaderType references = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722603}"));
    private static final HeaderType to = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722604}"));
    private static final HeaderType subject = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722605}"));
    private static final HeaderType replyTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722606}"));
    private static final HeaderType sender = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722607}"));
    private static final HeaderType returnPath = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722608}"));
    private static final HeaderType received = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722609}"));
    private static final HeaderType newsgroups = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260A}"));
    private static final HeaderType mimeVersion = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260B}"));
    private static final HeaderType messageId = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260C}")); 
    private static final HeaderType followupTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260D}"));
    private static final HeaderType from = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260E}"));
    private static final HeaderType date = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB72260F}"));
    private static final HeaderType contentTransferEncoding = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722610}")); 
    private static final HeaderType contentType = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722611}"));
    private static final HeaderType comments = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722612}"));
    private static final HeaderType cc = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722613}"));
    private static final HeaderType bcc = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722614}"));
    private static final HeaderType approvedBy = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722615}"));
    private static final HeaderType apparentlyTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722616}"));

	/**
	 * Built the same way as the constants above, with further distinct GUID strings.
	 */
	private static final HeaderType importance = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722617}"));
	private static final HeaderType sensitivity = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722618}"));
	private static final HeaderType dispositionNotificationTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722619}"));
	private static final HeaderType returnReceiptTo = new HeaderType(new Guid("{83E7B4E7-D446-4113-90A7-878AFB722620}"));

    static {
        // Runs after every constant above has been initialized, mapping each registered instance
        // to the name its toString returns; for example, xMailer prints as X-Mailer.
        nameByType.addItem(xMailer, "X-Mailer");
        nameByType.addItem(apparentlyTo, "Apparently-To");
        nameByType.addItem(approvedBy, "Approved-By");
        nameByType.addItem(bcc, "Bcc");
        nameByType.addItem(cc, "CC");
        nameByType.addItem(comments, "Comments");
        nameByType.addItem(contentTransferEncoding, "Content-Transfer-Encoding");
        nameByType.addItem(contentType, "Content-Type");
        nameByType.addItem(date, "Date");
        nameByType.addItem(followupTo, "Followup-To");
        nameByType.addItem(from, "From");
        nameByType.addItem(inReplyTo, "In-Reply-To");
        nameByType.addItem(messageId, "Message-ID");
        nameByType.addItem(mimeVersion, "MIME-Version");
        nameByType.addItem(newsgroups, "Newsgroups");
        nameByType.addItem(received, "Received");
        nameByType.addItem(references, "References");
        nameByType.addItem(replyTo, "Reply-To");
        nameByType.addItem(returnPath, "Return-Path");
        nameByType.addItem(sender, "Sender");
        nameByType.addItem(subject, "Subject");
        nameByType.addItem(to, "To");
        nameByType.addItem(xConfirmReadingTo, "X-Confirm-Reading-To");

		nameByType.addItem(importance, "Importance");
		nameByType.addItem(sensitivity, "Sensitivity");
    }
}
