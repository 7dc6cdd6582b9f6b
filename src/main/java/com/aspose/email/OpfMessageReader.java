/*
 * Builds a MapiMessage from an OPF XML tree read through a NodeCursor. toMapiMessage handles only
 * the cursor state set by the second constructor and hands off to readMessage. readMessage walks
 * the children of a depth-0 email element and dispatches each one by its index in propertyNames.
 * Address lists and attachment lists are read by readAddresses and readAttachments, which advance
 * the same cursor through depth-2 nodes, so the cursor position is state shared by all three
 * readers. Body text and message flags are gathered during the walk and applied only after it
 * ends.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.NumberParser;
import com.aspose.email.internal.runtime.StringTable;
import com.aspose.email.internal.globalization.Charsets;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.NotImplementedException;

class OpfMessageReader {
	/**
	 * Selects how toMapiMessage reads. Only 3, set by the cursor constructor, is handled; the
	 * no-argument constructor leaves it at 0, for which toMapiMessage throws
	 * NotImplementedException.
	 */
	protected int state;
	protected NodeCursor reader = null;

	public OpfMessageReader() {
	}

	public OpfMessageReader(NodeCursor reader) {
		this.state = 3;
		this.reader = reader;
	}

	/**
	 * States 0 to 2 throw NotImplementedException, 3 reads from the cursor, and any other value
	 * throws ArgumentOutOfRangeException.
	 */
	MapiMessage toMapiMessage() {
		switch (this.state) {
		case 0:
		case 1:
		case 2:
			throw new NotImplementedException();
		case 3:
			return readMessage();
		default:
			throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Returns null when there is no cursor or the cursor is not on an element named email at depth
	 * 0. Otherwise it returns a message even if none of the children are recognised.
	 */
	private com.aspose.email.MapiMessage readMessage() {
		MapiMessage tmpMessage = null;
		if (reader == null)
			return null;

		// <email>
		if ((reader.getNodeType() == XmlNodeType.Element) && (reader.getDepth() == 0)) {
			if ("email".equals(reader.getName())) {
				tmpMessage = new MapiMessage(1);

				String htmlContent = null;
				String bodyContent = null;
				boolean hasHtml = false;

				// Starts from the message's existing flags, so the bits applied below are combined
				// with them rather than replacing them.
				long properties = tmpMessage.getFlags();

				// Continues until the cursor is exhausted or returns to depth 0. Non-element nodes
				// are skipped because each value reader fetches the element's content itself.
				while (((reader.moveNext()) && (reader.getDepth() > 0))) {
					if (reader.getNodeType() != XmlNodeType.Element)
						continue;

					// A name missing from the table gives -1, which matches no case, so unknown
					// elements are ignored.
					switch (propertyNames.indexOf(reader.getName())) {
					// <OPFMessageCopyBody>
					case 0:
						bodyContent = MapiValueConverter.getString(reader);
						break;

					// <OPFMessageCopyFromAddresses>
					case 1: {
						// Only the first address becomes the sender and any later ones are
						// dropped. Its email address is stored as both the email and the SMTP
						// address, whatever its address type.
						List<MapiContactElectronicAddress> addresses = readAddresses(reader);
						if (addresses.size() > 0) {
							tmpMessage.setProperty(KnownPropertyList.SENT_REPRESENTING_ADDRESS_TYPE,
									addresses.get_Item(0).getAddressType());
							tmpMessage.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS,
									addresses.get_Item(0).getEmailAddress());
							tmpMessage.setProperty(KnownPropertyList.SENT_REPRESENTING_SMTP_ADDRESS,
									addresses.get_Item(0).getEmailAddress());
							tmpMessage.setProperty(KnownPropertyList.SENT_REPRESENTING_NAME,
									addresses.get_Item(0).getDisplayName());
							tmpMessage.setProperty(KnownPropertyList.SENT_REPRESENTING_ENTRY_ID,
									MapiValueConverter.encodeAddress(addresses.get_Item(0)));
						}

						break;
					}

					// <OPFMessageCopyGetFlagStatus>
					case 2:
						int flagStatus = MapiValueConverter.getInt(reader);
						tmpMessage.setProperty(KnownPropertyList.FLAG_STATUS, Integer.valueOf(flagStatus));
						break;

					// <OPFMessageCopyHTMLBody>
					case 3:
						htmlContent = MapiValueConverter.getString(reader);
						break;

					// <OPFMessageCopyMessageID>
					case 4: {
						String messageId = MapiValueConverter.getString(reader);
						tmpMessage.setProperty(KnownPropertyList.INTERNET_MESSAGE_ID, messageId);
						break;
					}
					// <OPFMessageCopyModDate>
					case 5: {
						// A MinValue result is skipped, leaving the property unset rather than
						// storing the minimum date. The two date cases that follow use the same
						// rule.
						DateTime modDate = MapiValueConverter.getDateTime(reader).Clone();
						if (DateTime.op_Inequality(modDate, DateTime.MinValue))
							tmpMessage.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, modDate.Clone());

						break;

					}
						// <OPFMessageCopyReceivedTime>
					case 6: {
						DateTime modDate = MapiValueConverter.getDateTime(reader).Clone();
						if (DateTime.op_Inequality(modDate, DateTime.MinValue))
							tmpMessage.setProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, modDate.Clone());

						break;
					}
						// <OPFMessageCopySentTime>
					case 7: {
						DateTime modDate = MapiValueConverter.getDateTime(reader).Clone();
						if (DateTime.op_Inequality(modDate, DateTime.MinValue))
							tmpMessage.setProperty(KnownPropertyList.CLIENT_SUBMIT_TIME, modDate.Clone());

						break;
					}

					// <OPFMessageCopySubject>
					case 8: {
						String subject = MapiValueConverter.getString(reader);
						tmpMessage.setProperty(KnownPropertyList.TAG_SUBJECT, subject);
						break;
					}

					// <OPFMessageCopyThreadIndex>
					case 9: {
						byte[] conversationIdx = MapiValueConverter.decodeBytes(reader);
						// When decoding yields null, the conversation index property is not set.
						if (conversationIdx != null)
							tmpMessage.setProperty(KnownPropertyList.CONVERSATION_INDEX, conversationIdx);

						break;
					}

					// <OPFMessageCopyThreadTopic>
					case 10: {
						String topic = MapiValueConverter.getString(reader);
						tmpMessage.setProperty(KnownPropertyList.CONVERSATION_TOPIC, topic);
						break;
					}

					// <OPFMessageCopyToAddresses>
					case 11:
						// Each To address becomes a recipient of type 1, appended after any
						// recipients already present.
						addRecipients(readAddresses(reader), 1, tmpMessage);
						break;

					// <OPFMessageGetCalendarAcceptStatus>
					case 12:
						int calendar = MapiValueConverter.getInt(reader);
						break;

					// <OPFMessageGetHasHTML>
					case 13:
						hasHtml = MapiValueConverter.parseBoolean(reader);
						break;

					// <OPFMessageGetHasRichText>
					case 14:
						boolean hasRichText = MapiValueConverter.parseBoolean(reader);
						break;

					// <OPFMessageGetInferenceClassification>
					case 15:
						int inference = MapiValueConverter.getInt(reader);
						break;

					// <OPFMessageGetIsRead>
					case 16:
						boolean isRead = MapiValueConverter.parseBoolean(reader);
						// Read, mentioned-me and unsent states are gathered as bits 1, 32 and 8
						// of one flags word, which is applied once after the loop.
						properties = MapiValueConverter.applyFlag(isRead, 1L, properties);
						break;

					// <OPFMessageGetMentionedMe>
					case 17:
						boolean mentionedMe = MapiValueConverter.parseBoolean(reader);
						properties = MapiValueConverter.applyFlag(mentionedMe, 32L, properties);
						break;

					// <OPFMessageGetOverrideEncoding>
					case 18:
						boolean overrideEncoding = MapiValueConverter.parseBoolean(reader);
						break;

					// <OPFMessageGetPriority>
					case 19:
						int priority = MapiValueConverter.getInt(reader);
						tmpMessage.setProperty(KnownPropertyList.PRIORITY, Integer.valueOf(priority));
						break;

					// <OPFMessageGetSendReadReceipt>
					case 20:
						int sendReadReceipt = MapiValueConverter.getInt(reader);
						break;

					// <OPFMessageGetWasSent>
					case 21: {
						boolean wasSent = MapiValueConverter.parseBoolean(reader);
						// applyFlag receives the negation of wasSent for bit 8, so this bit
						// records the unsent state.
						properties = MapiValueConverter.applyFlag(!wasSent, 8L, properties);
						break;
					}
					// <OPFMessageIsCalendarMessage>
					case 22:
						boolean bscalendarMessage = MapiValueConverter.getFlag(reader);
						break;
					// <OPFMessageIsOutgoing>
					case 23:
						boolean bsoutGoing = MapiValueConverter.parseBoolean(reader);
						break;
					// <OPFMessageIsOutgoingMeetingResponse>
					case 24:
						boolean bsoutgoingMeetingResp = MapiValueConverter.getFlag(reader);
						break;
					// <OPFMessageCopyAttachmentList>
					case 25:
						readAttachments(reader, tmpMessage);
						break;
					}
					

				}

				// The flags are written once, after the loop, so the IsRead, MentionedMe and
				// WasSent elements may appear in any order.
				tmpMessage.setMessageFlags(properties);

				// HTML is used only when HasHTML was true and an HTML body was read; otherwise the
				// plain body is used if present. With neither, the message gets no body. Both
				// bodies are only stored during the loop, so their element order does not matter.
				if (hasHtml && (htmlContent != null)) {
					tmpMessage.setBodyContent(htmlContent, 1);
				} else {
					if (bodyContent != null) {
						tmpMessage.setBodyContent(bodyContent, 0);
					}
				}

				return tmpMessage;
			}
		}

		return null;
	}

	private void addRecipients(List<MapiContactElectronicAddress> addresses, int type, MapiMessage tmpMessage) {
		for (MapiContactElectronicAddress address : addresses) {
			// The recipient's row index is the current recipient count. For example, adding two
			// addresses to a message with one recipient gives rows 1 and 2.
			MapiRecipient recipient = new MapiRecipient(address.getEmailAddress(), address.getAddressType(),
					address.getDisplayName(), type, tmpMessage.getRecipients().size(), 1, tmpMessage.getCodePage());

			tmpMessage.getRecipients().addMapiRecipient(recipient);
		}
	}

	/**
	 * Reads consecutive messageAttachment nodes at depth 2. The loop stops at the first node that
	 * has another name or depth, and that node has already been consumed when control returns to
	 * readMessage.
	 */
	private void readAttachments(NodeCursor reader, MapiMessage tmpMessage) {
		int counter = 0;
		while ((reader.moveNext()) && ("messageAttachment".equals(reader.getName()))
				&& (reader.getDepth() == (int) 2)) {
			// Elements without attributes carry no metadata, so they are skipped and do not
			// advance the counter.
			if (reader.getNodeType() != XmlNodeType.Element || reader.getAttributeCount() <= 0)
				continue;

			counter++;
			String attachmentName = null;

			if (reader.moveToAttribute("OPFAttachmentName")) {
				attachmentName = reader.getValue();
			}

			// The counter is 1-based and counts only accepted elements. Each attachment starts
			// with empty content, and only its attribute metadata is copied in.
			MapiAttachment tmpAttachment = new MapiAttachment(attachmentName, new byte[0], counter, 1, false, 0);
			tmpAttachment.setParentMessage(tmpMessage);

			if (reader.moveToAttribute("OPFAttachmentContentExtension")) {
				tmpAttachment.setProperty(KnownPropertyList.ATTACH_EXTENSION, reader.getValue());
			}

			if (reader.moveToAttribute("OPFAttachmentContentFileSize")) {
				// The size text is parsed as a float and stored as a Float, so a size such as
				// "2048" becomes 2048.0.
				float fileSize = NumberParser.parseFloat(reader.getValue(), Charsets.defaultCharset());
				tmpAttachment.setProperty(KnownPropertyList.ATTACH_SIZE, Float.valueOf(fileSize));
			}

			if (reader.moveToAttribute("OPFAttachmentContentID")) {
				tmpAttachment.setProperty(KnownPropertyList.ATTACH_CONTENT_ID, reader.getValue());
			}

			if (reader.moveToAttribute("OPFAttachmentContentType")) {
				tmpAttachment.setProperty(KnownPropertyList.ATTACH_MIME_TAG, reader.getValue());
			}

			if (reader.moveToAttribute("OPFAttachmentURL")) {
				tmpAttachment.setProperty(KnownPropertyList.FLAT_URL_NAME, reader.getValue());
			}

			tmpMessage.getAttachments().addMapiAttachment(tmpAttachment);
		}
	}

	/**
	 * Collects one address per attributed element at depth 2. Like readAttachments, it stops at
	 * and consumes the first node that is not at depth 2.
	 */
	private List<MapiContactElectronicAddress> readAddresses(NodeCursor reader) {
		List<MapiContactElectronicAddress> addresses = new List<MapiContactElectronicAddress>();

		while (reader.moveNext() && reader.getDepth() == (int) 2) {
			if (reader.getNodeType() != XmlNodeType.Element || reader.getAttributeCount() <= 0)
				continue;

			String addressType = null;
			String name = null;
			String address = null;

			if (reader.moveToAttribute("OPFContactEmailAddressType")) {
				// The type value is looked up in propertyNames, where "0" sits at index 26. A
				// value of "0" maps to SMTP, any other value maps to EX, and a missing attribute
				// leaves the type null.
				switch (propertyNames.indexOf(reader.getValue())) {
				case 26:
					addressType = "SMTP";
					break;
				default:
					addressType = "EX";
					break;
				}
			}
			if (reader.moveToAttribute("OPFContactEmailAddressName")) {
				name = reader.getValue();
			}

			if (reader.moveToAttribute("OPFContactEmailAddressAddress")) {
				address = reader.getValue();
			}

			// When there is no address attribute, the display name is used as the address. For
			// example, a name "Ann" with no address gives the address value "Ann"; if both are
			// absent it stays null.
			String addressValue = address;
			if (addressValue == null)
				addressValue = name;

			addresses.addItem(new MapiContactElectronicAddress(name, addressType, addressValue));
		}
		return addresses;
	}

	/** OPF element names and address type values, looked up by index */
	private static final StringTable propertyNames = new StringTable(new String[] { "OPFMessageCopyBody",
			"OPFMessageCopyFromAddresses", "OPFMessageCopyGetFlagStatus", "OPFMessageCopyHTMLBody",
			"OPFMessageCopyMessageID", "OPFMessageCopyModDate", "OPFMessageCopyReceivedTime",
			"OPFMessageCopySentTime", "OPFMessageCopySubject", "OPFMessageCopyThreadIndex", "OPFMessageCopyThreadTopic",
			"OPFMessageCopyToAddresses", "OPFMessageGetCalendarAcceptStatus", "OPFMessageGetHasHTML",
			"OPFMessageGetHasRichText", "OPFMessageGetInferenceClassification", "OPFMessageGetIsRead",
			"OPFMessageGetMentionedMe", "OPFMessageGetOverrideEncoding", "OPFMessageGetPriority",
			"OPFMessageGetSendReadReceipt", "OPFMessageGetWasSent", "OPFMessageIsCalendarMessage",
			"OPFMessageIsOutgoing", "OPFMessageIsOutgoingMeetingResponse", "OPFMessageCopyAttachmentList", "0", });

}
