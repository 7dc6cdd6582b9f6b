package com.aspose.email;

import com.aspose.email.internal.diagnostics.Trace;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.io.BinaryWriter;
import com.aspose.email.internal.lang.ArrayHelper;
import com.aspose.email.internal.lang.Guid;
import com.aspose.email.internal.lang.Int64Util;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

final class TnefDocument {
	public String name;
	public boolean isDirty = false;
	boolean isTnefLoaded;

	private List<TnefAttribute> attributes;
	private List<TnefAttachmentBlock> attachments;

	private final TnefHeader header = new TnefHeader();

	private TnefDocument() {
	}

	public TnefDocument(Attachment attachment) {
		ArgumentChecks.requireNonNull(attachment, "attachment");

		try {
			MemoryStream ms = new MemoryStream();
			try {
				attachment.writeTo(ms);
				readFrom(ms, true);
				isTnefLoaded = true;
				name = attachment.getName();
			} finally {
				if (ms != null) {
					ms.dispose();
				}
			}
		} catch (RuntimeException ex) {
			Trace.writeLine(ex.getMessage());
		}
	}

	public TnefDocument(Stream stream) {
		try {
			readFrom(stream, true);
			isTnefLoaded = true;
		} catch (RuntimeException ex) {
			Trace.writeLine(ex.getMessage());
		}
	}

	public TnefDocument(MapiMessage msg) {
		if (msg == null) {
			throw new ArgumentNullException("msg");
		}

		initAttributes(msg);
		initAttachments(msg);
	}

	public static boolean isTnef(MimeHeaderEncoder part) {
		return StringUtil.equals(part.getContentType().getMediaType(), "application/ms-tnef", (short) 5);
	}

	public void extractAttachments(AttachmentCollection attachments, boolean asMsgAttachment) {
		final MessageEncoder encoder = EncodingProvider.fromCodePage(BitConverter.toInt32(this.header.getSecond().getData(), 0));

		for (int j = 0; j < this.attachments.size(); j++) {
			final TnefAttachmentBlock att = this.attachments.get_Item(j);
			Attachment attach = new Attachment(new MemoryStream(), "");

			for (final TnefAttribute attr : att) {
				switch (attr.getId()) {
					case 0x00018010: // attAttachTitle
						final int len = attr.getData().length;
						attach.setName(encoder.decode(attr.getData(), 0, Math.max(len - 1, 0)));
						break;
					case 0x0006800F: // attAttachData
						attach.getDataStream().write(attr.getData(), 0, attr.getData().length);
						attach.getDataStream().setPosition(0);
						break;
					case 0x00069005: // attAttachment
						final List<TnefProperty> attachPropList = readProperties(attr.getData());
						int attachMethod = 0;
						byte[] attachData = null;
						String attachLinkFileName = StringUtil.Empty;
						String attachPathName = StringUtil.Empty;

						for (final TnefProperty prop : attachPropList) {
							if (prop.getValues().size() <= 0) {
								continue;
							}

							switch ((int) prop.getPropertyId()) {
								case 0x3001001E: // PR_DISPLAY_NAME
								case 0x3001001F:
									attachPathName = (String) prop.getValues().get_Item(0);
									break;
								case 0x3701000D: // PR_ATTACH_DATA_OBJ
									attachData = (byte[]) (byte[]) prop.getValues().get_Item(0);
									break;
								case 0x37010102: // PR_ATTACH_DATA_BIN
									final byte[] attachDataObj = (byte[]) (byte[]) prop.getValues().get_Item(0);
									attach.getDataStream().write(attachDataObj, 0, Array.boxing(attachDataObj).getLength());
									attach.getDataStream().setPosition(0);
									break;
								case 0x3704001E: // PR_ATTACH_FILENAME
								case 0x3704001F:
									attachLinkFileName = (String) prop.getValues().get_Item(0);
									break;
								case 0x37050003: // PR_ATTACH_METHOD
									attachMethod = (Integer) prop.getValues().get_Item(0);
									break;
								case 0x3707001E: // PR_ATTACH_LONG_FILENAME
									final String attachFileName = (String) prop.getValues().get_Item(0);
									attach.setName(encoder.decode(EncodingProvider.getDefault().getBytes(attachFileName)));
									break;
								case 0x3707001F:
									attach.setName((String) prop.getValues().get_Item(0));
									break;
								case 0x3712001F: // PR_ATTACH_CONTENT_ID
									attach.setContentId((String) prop.getValues().get_Item(0));
									break;
							}
						}

						if (attachData != null && attachData.length >= 16) {
							switch (attachMethod) {
								case 5: // ATTACH_EMBEDDED_MSG
									final MapiMessage message = convertToMapiMessage(
											new TnefDocument(new MemoryStream(attachData, 16, attachData.length - 16)),
											false);

									final MemoryStream ms = new MemoryStream();
									try {
										message.writeToOutputStream(ms);

										final MemoryStream emlStream = new MemoryStream();
										if (asMsgAttachment) {
											attach.getDataStream().write(ms.toArray(), 0,
													Operators.toInt32(Long.valueOf(ms.getLength()), 11));
											if (!StringUtil.endsWith(attach.getName(), ".msg")) {
												attach.setName(attach.getName() + ".msg");
											}
										} else {
											MailMessage.loadFromStream(ms).saveTo(emlStream, SaveOptions.getDefaultEml());
											attach = new Attachment(emlStream, attach.getName(), "message/rfc822");
										}
									} finally {
										if (ms != null) {
											ms.dispose();
										}
									}
									break;
								case 6: // ATTACH_OLE
									final CompoundFile cf = new CompoundFile(
											new MemoryStream(attachData, 16, attachData.length - 16));
									for (final String name : cf.getRoot().getKeys()) {
										if (StringUtil.isNullOrEmpty(name)) {
											continue;
										}

										final MemoryStream dataStream = Operators.castAs(cf.getRoot().get_Item(name),
												MemoryStream.class);

										if (dataStream == null || dataStream.getLength() == 0) {
											continue;
										}

										switch (messageClassIndex.indexOf(StringUtil.toLower(name))) {
											case 0: // contents
												if (StringUtil.isNullOrEmpty(attachLinkFileName)) {
													attachLinkFileName = attach.getName();
												}
												final String[] fileName = { attachLinkFileName };
												final ContentType ct = getContentType(attachPathName, dataStream,
														fileName);
												final String str = fileName[0];
												attach.setDataStream(dataStream);
												attach.setContentType(ct);
												attach.setName(str);
												break;
											case 1: // workbook
												attach.getContentType().setMediaType("application/vnd.ms-excel");
												break;
											case 2: // worddocument
												attach.getContentType().setMediaType("application/msword");
												break;
											case 3: // \u0001ole10native
												OleContentExtractor.extractNative(dataStream, attach);
												break;
											case 4: // \u0002olepres000
												if (cf.getRoot().containsKey("\u0001ole10native")) {
													final MemoryStream oleStream = Operators.castAs(
															cf.getRoot().get_Item("\u0001ole10native"),
															MemoryStream.class);
													if (oleStream != null && oleStream.getLength() != 0) {
														// the native stream is preferred over the presentation
														continue;
													}
												}
												if (!StringUtil.isNullOrEmpty(attachPathName)
														&& StringUtil.isNullOrEmpty(attach.getName())) {
													attach.setName(attachPathName);
												}
												OleContentExtractor.extractPresentation(dataStream, attach);
												break;
											default:
												continue;
										}
										break;
									}
									if (attach.getDataStream().getLength() < 1) {
										final CompoundFile attachCf = new CompoundFile(cf.getRoot());
										attachCf.create(attach.getDataStream());
										attach.getDataStream().seek(0, 0);
									}
									break;
							}
						}
						break;
				}
			}
			attach.tnefIndex = j;
			att.setId(j);
			attach.setFromTnef(true);
			attachments.addItem(attach);
		}
	}

	public byte[] getRtfBody() {
		for (final TnefAttribute attr : attributes) {
			if (attr.getId() == 0x00069003) { // attMsgProps
				final List<TnefProperty> propList = readProperties(attr.getData());
				if (propList != null && propList.size() > 0) {
					for (final TnefProperty prop : propList) {
						if ((prop.getIdentifier() & 0xFFFFFFFFL) == 0x1009L && prop.getValues().size() > 0) { // PR_RTF_COMPRESSED
							byte[] result = null;

							try {
								result = new CompressionCodec()
										.decompress((byte[]) (byte[]) prop.getValues().get_Item(0));
							} catch (RuntimeException ignored) {
								result = null;
							}
							return result;
						}
					}
				}
			}
		}
		return null;
	}

	public byte[] getBodyBytes(int[] codePage) {
		for (final TnefAttribute attr : attributes) {
			if (attr.getId() == 0x00069003) { // attMsgProps
				final List<TnefProperty> propList = readProperties(attr.getData());
				byte[] result = null;

				for (final TnefProperty prop : propList) {
					if ((prop.getIdentifier() & 0xFFFFFFFFL) == 0x3FDEL && prop.getValues().size() > 0) { // PR_INTERNET_CPID
						codePage[0] = (Integer) prop.getValues().get_Item(0);
					}
					if ((prop.getIdentifier() & 0xFFFFFFFFL) == 0x1013L && prop.getValues().size() > 0) { // PR_HTML
						switch (prop.getPropertyType()) {
							case 0x001E:
							case 0x001F:
								String value = Operators.castAs(prop.getValues().get_Item(0), String.class);
								if (value != null) {
									result = MessageEncoder.getWestern().getBytes(value);
								}
								break;
							case 0x0102:
								result = Operators.castAs(prop.getValues().get_Item(0), byte[].class);
								break;
						}
					}
				}
				return result;
			}
		}
		return null;
	}

	public void writeTo(Stream stream) {
		final BinaryWriter bw = new BinaryWriter(stream, MessageEncoder.getWestern());
		header.write(bw);

		for (final TnefAttribute a : attributes) {
			a.write(bw);
		}

		for (final TnefAttachmentBlock att : attachments) {
			for (final TnefAttribute a : att) {
				a.write(bw);
			}
		}

		bw.flush();
		bw.seek(0, 0);
	}

	public void updateAttachments(List<AttachmentBase> attachments) {
		if (attachments == null) {
			throw new ArgumentNullException("attachments");
		}

		if (attachments.size() == 0) {
			this.attachments.clear();
			return;
		}

		// Now Remove any Attachment that has been removed from the MapiMessage

		final List<TnefAttachmentBlock> deletedBlocks = new List<TnefAttachmentBlock>();
		for (final TnefAttachmentBlock block : this.attachments) {
			if (!attachments.exists(new Predicate<AttachmentBase>() {
				public boolean matches(AttachmentBase item) {
					return item.tnefIndex == block.getId();
				}

				@Override
				public boolean invoke(AttachmentBase value) {
					return matches(value);
				}
			})) {
				deletedBlocks.addItem(block);
			}
		}

		for (int i = 0; i < deletedBlocks.size(); i++) {
			this.attachments.removeItem(deletedBlocks.get_Item(i));
		}

		// Now Update any we have that match up

		for (final AttachmentBase tempAtt : attachments) {
			if (tempAtt.tnefIndex != -1) {

				final TnefAttachmentBlock blocks = this.attachments.find(new Predicate<TnefAttachmentBlock>() {
					public boolean matches(TnefAttachmentBlock item) {
						return item.getId() == tempAtt.tnefIndex;
					}

					@Override
					public boolean invoke(TnefAttachmentBlock value) {
						return matches(value);
					}
				});

				for (final TnefAttribute block : blocks) {
					switch (block.getId()) {
						case 0x00018010: // attAttachTitle
							final Attachment fileAttachment = Operators.castAs(tempAtt, Attachment.class);
							if (fileAttachment != null) {
								if (!StringUtil.isNullOrEmpty(fileAttachment.getName())) {
									MessageEncoder enc = fileAttachment.getNameEncoding();
									if (enc == null) {
										enc = EncodingProvider.getDefault();
									}
									final byte[] name = enc.getBytes(fileAttachment.getName());
									final byte[] cName = new byte[name.length + 1];

									// just leave last byte zero
									ArrayHelper.copy(Array.boxing(name), 0, Array.boxing(cName), 0,
											name.length);

									block.setData(cName);
								}
							}
							break;
						case 0x0006800F: // attAttachData
							final int len = (int) tempAtt.getDataStream().getLength();
							final byte[] bytes = new byte[len];
							tempAtt.getDataStream().read(bytes, 0, len);
							block.setData(bytes);
							break;
						case 0x00069005: // attAttachment
							final Attachment att = Operators.castAs(tempAtt, Attachment.class);
							if (att != null) {
								final List<TnefProperty> attachPropList = readProperties(block.getData());

								boolean hasDisplayName = false;
								for (final TnefProperty prop : attachPropList) {
									if (Operators.toUInt32(Long.valueOf(prop.getIdentifier()), 10) == 0x3001L) { // PR_DISPLAY_NAME
										hasDisplayName = true;
									}
								}

								if (!hasDisplayName && !StringUtil.isNullOrEmpty(att.getName()) && !StringUtil.equals(att.getName(), ".msg", (short) 5)) {
									attachPropList.addItem(
											new TnefProperty(MapiProperty.createMapiPropertyFromBytes(0x3001001EL + (isUnicode() == 1 ? 1 : 0), new byte[0]))
									);
								}

								// Rebuild the block
								final MemoryStream propertiesStream = new MemoryStream();
								try {
									final BinaryWriter writer = new BinaryWriter(propertiesStream);
									try {
										writer.writeInt32(attachPropList.size());
										for (TnefProperty tp : attachPropList) {
											// Update Name
											if ((tp.getIdentifier() & 0xFFFFFFFFL) == 0x3704L || // PR_ATTACH_FILENAME
													(tp.getIdentifier() & 0xFFFFFFFFL) == 0x3707L || // PR_ATTACH_LONG_FILENAME
													(tp.getIdentifier() & 0xFFFFFFFFL) == 0x3001L) { // PR_DISPLAY_NAME
												tp.getValues().set_Item(0, att.getName());
											}

											if ((tp.getPropertyId() & 0xFFFFFFFFL) == 0x3701000DL) { // PR_ATTACH_DATA_OBJ
												LoadOptions loadOptions = null;
												att.getDataStream().setPosition(0);
												FileFormatInfo info = FileFormatUtil.detectFormat(att.getDataStream());
												if (info.getFileFormatType() == 1) {
													loadOptions = new MsgLoadOptions();
												} else if (info.getFileFormatType() == 2) {
													loadOptions = new EmlLoadOptions();
												}
												if (loadOptions != null) {
													MapiMessage msg = MapiMessage.loadWithOptions(att.getDataStream(), loadOptions);
													final MemoryStream ms = new MemoryStream();
													try {
														msg.writeTnefToStream(ms);
														// CLSID of an embedded message, {00020307-0000-0000-C000-000000000046}
														byte[] header = new byte[] { (byte) 0x07, (byte) 0x03, (byte) 0x02, (byte) 0x00,
																(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
																(byte) 0xC0, (byte) 0x00, (byte) 0x00, (byte) 0x00,
																(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x46 };
														tp.getValues().set_Item(0,
																MapiUtils.concatBytes(header, ms.toArray()));
													} finally {
														if (ms != null) {
															ms.dispose();
														}
													}
												}
											}
											tp.write(writer);
										}
										writer.flush();
										block.setData(propertiesStream.toArray());
									} finally {
										if (writer != null) {
											writer.dispose();
										}
									}
								} finally {
									if (propertiesStream != null) {
										propertiesStream.dispose();
									}
								}
							}
							break;
					}
				}
			} else {
				// We have a new one.
				final int id = tempAtt instanceof LinkedResource ? this.attachments.size()
						: header.getSecond() == null || header.getSecond().getData() == null ? MessageEncoder.getDefault().getCodePage()
								: BitConverter.toInt32(header.getSecond().getData(), 0);

				final MapiAttachment mapiAttachment = tempAtt.toMapiAttachment(isUnicode(), id,
						this.attachments.size(), true);
				int newId = 0;
				for (final TnefAttachmentBlock existing : this.attachments) {
					newId = Math.max(newId, (int) (existing.getId() + 1));
				}
				final TnefAttachmentBlock newBlock = toAttachmentBlock(mapiAttachment);
				newBlock.setId(newId);
				this.attachments.addItem(newBlock);
				tempAtt.tnefIndex = newId;
			}
		}
	}

	public void updateRtfView(AlternateViewCollection alternateViews) {
		if (alternateViews == null) {
			throw new ArgumentNullException("views");
		}

		final String RtfMediaType = "text/rtf";
		byte[] rtfData = null;
		String mediaType = RtfMediaType;

		for (final AlternateView view : alternateViews) {
			if (RtfMediaType.equals(view.getContentType().getMediaType())) {
				final int len = Operators.toInt32(Long.valueOf(view.getDataStream().getLength()), 11);
				rtfData = new byte[len];
				view.getDataStream().read(rtfData, 0, rtfData.length);
			}
		}

		if (rtfData == null) {
			return;
		}

		for (final TnefAttribute attr : attributes) {
			switch (attr.getId()) {
				case 0x00069003: // attMsgProps
					updateRtfViewProperties(attr, rtfData);
					break;
			}
		}
	}

	private void updateRtfViewProperties(TnefAttribute block, byte[] rtfBytes) {
		// 0x1009 PR_RTF_COMPRESSED
		final List<TnefProperty> propertyList = readProperties(block.getData());

		// Find the PR_RTF_COMPRESSED property and replace the byte array
		final MemoryStream stm = new MemoryStream();

		try {
			final BinaryWriter writer = new BinaryWriter(stm);

			try {
				writer.writeInt32(propertyList.size());

				for (final TnefProperty prop : propertyList) {
					if (prop.getPropertyId() == 0x10090102L && prop.getValues().size() > 0) {
						// Update the value
						prop.getValues().set_Item(0, new CompressionCodec().compress(rtfBytes));
					}

					prop.write(writer);
				}
				writer.flush();
				block.setData(stm.toArray());
			} finally {
				if (writer != null) {
					writer.dispose();
				}
			}
		} finally {
			if (stm != null) {
				stm.dispose();
			}
		}
	}

	MapiMessage toMapiMessage() {
		return convertToMapiMessage(this, true);
	}

	int isUnicode() {
		final long unicodePropType = 0x0040L << 12;
		int asciiCount = 0;
		int unicodeCount = 0;

		for (final TnefAttribute attr : this.attributes) {
			if (attr.getId() == 0x00069003) { // attMsgProps
				final List<TnefProperty> propList = readProperties(attr.getData());
				if (propList != null && propList.size() > 0) {
					for (final TnefProperty prop : propList) {
						// PR_STORE_SUPPORT_MASK with STORE_UNICODE_OK
						if (prop.getPropertyId() == 0x340D0003L &&
								(prop.toMapiProperty().getLong() & unicodePropType) == unicodePropType) {
							return 1;
						}
						if (prop.getPropertyType() == 0x001F) {
							unicodeCount++;
						} else if (prop.getPropertyType() == 0x001E) {
							asciiCount++;
						}
					}

					if ((unicodeCount > 0 && asciiCount == 0) || unicodeCount > asciiCount) {
						return 1;
					} else if ((unicodeCount == 0 && asciiCount > 0) || unicodeCount < asciiCount) {
						return 0;
					}
				}
			}
		}
		return 1;
	}

	String getMessageClass() {
		for (final TnefAttribute attr : this.attributes) {
			if (attr.getId() == 0x00069003) { // attMsgProps
				final List<TnefProperty> propList = readProperties(attr.getData());
				if (propList != null && propList.size() > 0) {
					for (final TnefProperty prop : propList) {
						if (prop.getPropertyId() == 0x001A001EL || prop.getPropertyId() == 0x001A001FL) {
							return (String) prop.getValues().get_Item(0);
						}
					}
				}
			}
		}
		return StringUtil.Empty;
	}

	private static TnefDocument parse(Stream stream) {
		final TnefDocument doc = new TnefDocument();
		try {
			doc.readFrom(stream, false);
		} catch (RuntimeException ex) {
			Trace.writeLine(ex.getMessage());
		}
		return doc;
	}

	private static List<TnefProperty> readProperties(byte[] data) {
		long count = 0;

		final List<TnefProperty> props = new List<TnefProperty>();

		final BinaryReader br = new BinaryReader(new MemoryStream(data));

		try {
			while (br.getBaseStream().getPosition() < br.getBaseStream().getLength()) {

				count = br.readUInt32();

				while ((count & 0xFFFFFFFFL) > 0) {

					final TnefProperty prop = new TnefProperty(br);
					props.addItem(prop);
					count--;
				}
			}
		} catch (RuntimeException throwable) {
			Trace.writeLine(throwable.getMessage());
		} finally {
			br.close();
		}

		return props;
	}

	private static MapiAttachment toMapiAttachment(IGenericEnumerable<TnefAttribute> enumerable, MapiMessage message) {
		if (enumerable == null) {
			throw new ArgumentNullException("attributes");
		}

		final MapiAttachment tempAtt = new MapiAttachment();

		for (final TnefAttribute attr : enumerable) {
			switch (attr.getId()) {
				case 0x0006800F: // attAttachData
					tempAtt.setProperty(new MapiProperty(0x37010102L, 6, attr.getData()));
					break;
				case 0x00069005: // attAttachment
					final List<TnefProperty> props = readProperties(attr.getData());

					for (final TnefProperty tProp : props) {
						final MapiProperty prop = tProp.toMapiProperty();

						if (message != null && message.getNamedPropertyMapping() != null && prop.isNamed()) {
							prop.setTag(message.getNamedPropertyMapping()
									.getNextAvailablePropertyId(prop.getDataType()));

							if (!StringUtil.isNullOrEmpty(tProp.getStringName())) {
								message.getNamedPropertyMapping()
										.addMappingByName(prop, tProp.getStringName(), tProp.getGuid().Clone());
							} else if (tProp.getNameId() != 0) {
								message.getNamedPropertyMapping()
										.addMappingById(prop, tProp.getNameId(), tProp.getGuid().Clone());
							}
						}

						switch (tProp.getPropertyType()) {
							case 0x000D:
								// Embedded object: the first 16 bytes hold the CLSID
								if (prop.getData() == null || prop.getData().length < 16) {
									break;
								}

								final byte[] guid = new byte[16];
								ArrayHelper.copy(Array.boxing(prop.getData()), 0, Array.boxing(guid), 0,
										Array.boxing(guid).getLength());

								if (Guid.op_Equality(new Guid(guid), new Guid("{00020307-0000-0000-c000-000000000046}"))) {

									// create an embedded message field
									final MapiMessage msg = convertToMapiMessage(
											parse(
													new MemoryStream(prop.getData(), 16, prop.getData().length - 16)
											), true);
									final MemoryStream ms = new MemoryStream();
									try {
										msg.writeToOutputStream(ms);

										final MapiObjectProperty msgProp = new MapiObjectProperty(tProp.getPropertyId() & 0xFFFFFFFFL);
										msgProp.loadData(ms.toArray());

										for (final MapiProperty p : (IGenericCollection<MapiProperty>) msg.getProperties().getValues()) {
											msgProp.getProperties().add(p.getTag(), p);
										}
										// Add the message size (PR_MESSAGE_SIZE)
										msgProp.getProperties().add(0x0E080003L,
												MapiProperty.createMapiPropertyFromLong(0x0E080003L, msg.getSizeEstimate()));

										msgProp.setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
										tempAtt.setProperty(msgProp);
										tempAtt.removeProperty(0x37010102L);
									} finally {
										if (ms != null) {
											ms.dispose();
										}
									}
								} else if (Guid.op_Equality(new Guid(guid), new Guid("{0000000b-0000-0000-c000-000000000046}"))) {
									// Embedded compound file

									final MapiObjectProperty propObj = new MapiObjectProperty(Operators.toInt64(Long.valueOf(tProp.getPropertyId()), 10));

									// copy compound data without the guid
									final byte[] cfData = new byte[prop.getData().length - 16];
									ArrayHelper.copy(Array.boxing(prop.getData()), 16, Array.boxing(cfData), 0, cfData.length);
									propObj.loadData(cfData);
									long id = 0;

									final CompoundFile cf = new CompoundFile(new MemoryStream(cfData));
									for (final String name : cf.getRoot().getKeys()) {
										final MemoryStream ms = Operators.castAs(cf.getRoot().get_Item(name),
												MemoryStream.class);
										if (ms == null) {
											continue;
										}
										final byte[] value = ms.toArray();
										final MapiProperty p = new MapiProperty(name, id, 6, value);
										propObj.getProperties().add(id++, p);
									}

									propObj.setOleDocumentFormat(new OleDocumentFormat(cf.getRoot().getMemoryPool().Clone()));
									tempAtt.setProperty(propObj);

									// PR_ATTACH_METHOD defaults to ATTACH_OLE
									if (!tempAtt.getProperties().containsKey(0x37050003L)) {
										tempAtt.setProperty(MapiProperty.createMapiPropertyFromLong(0x37050003L, 6));
									}
								}
								break;

							default:
								tempAtt.setProperty(prop);
								break;
						}
					}
					break;
			}
		}
		return tempAtt;
	}

	private static MapiMessage convertToMapiMessage(TnefDocument tnef, boolean setRtf) {
		if (tnef == null) {
			throw new ArgumentNullException("tnef");
		}

		final MapiMessage msg = tnef.buildMapiMessage(setRtf);

		int attachCount = 0;

		// Now we add in the attachment attribute ...
		for (final TnefAttachmentBlock att : tnef.attachments) {

			MapiAttachment tempAtt = toMapiAttachment(att, msg);

			// Set the attachment number (PR_ATTACH_NUM)
			tempAtt.getProperties().add(0x0E210003L,
					MapiProperty.createMapiPropertyFromLong(0x0E210003L, attachCount++));

			msg.getAttachments().addMapiAttachment(tempAtt);
		}

		msg.updateAttachmentFlags();

		return msg;
	}

	private static ContentType getContentType(String extension, MemoryStream stream, String[] fileName) {
		String mediaType = "application/octet-stream";
		String typeExtension;
		if (StringUtil.contains(StringUtil.toLower(extension), "acrobat")) {
			mediaType = "application/pdf";
			typeExtension = ".pdf";
		} else if (StringUtil.contains(StringUtil.toLower(extension), "picture")) {
			mediaType = MapiPropertyWriter.detectImageMimeType(stream.toArray());
			if (StringUtil.isNullOrEmpty(mediaType)) {
				mediaType = "application/octet-stream";
				typeExtension = StringUtil.Empty;
			} else if (StringUtil.startsWith(mediaType, "image/")) {
				typeExtension = StringUtil.format(".{0}",
						new Object[] { StringUtil.substring(mediaType, "image/".length()) });
			} else {
				typeExtension = StringUtil.Empty;
			}
		} else {
			typeExtension = StringUtil.Empty;
		}

		if (!StringUtil.isNullOrEmpty(typeExtension) &&
				!StringUtil.isNullOrEmpty(fileName[0]) &&
				!StringUtil.endsWith(fileName[0], typeExtension, (short) 5)) {
			// we have a file extension for this content type and file name doesn't have it - set the filename
			fileName[0] = StringUtil.concat(fileName[0], typeExtension);
		}
		return new ContentType(
				(StringUtil.isNullOrEmpty(fileName[0])
						? mediaType
						: StringUtil.format("{0}; name=\"{1}\"", new Object[] { mediaType, fileName[0] })));
	}

	private MapiMessage buildMapiMessage(boolean setRtf) {
		if (this.attributes == null) {
			return new MapiMessage();
		}

		final Dictionary<TnefProperty, MapiProperty> namedProperties = new Dictionary<TnefProperty, MapiProperty>();
		Boolean isUnicode = null;
		final MapiPropertyCollection properties = new MapiPropertyCollection();
		Iterable<MapiRecipient> tempReceps = null;
		byte[] subjectData = null;
		byte[] decodedRtfData = null;
		byte[] bodyData = null;
		String messageClass = null;

		// Now we extract the MapiMessage, mainly by looking in the
		// Message Property stream....

		for (final TnefAttribute attr : this.attributes) {
			switch (attr.getId()) {
				case 0x00018004: // attSubject
					subjectData = attr.getData();
					break;
				case 0x0002800C: // attBody
					bodyData = attr.getData();
					break;
				case 0x00069003: // attMsgProps
					final List<TnefProperty> props = readProperties(attr.getData());

					for (final TnefProperty prop : props) {
						if (isUnicode == null) {
							if (prop.getPropertyType() == 0x001F || prop.getPropertyType() == 0x101F) {
								isUnicode = true;
							}
							if (prop.getPropertyType() == 0x001E || prop.getPropertyType() == 0x101E) {
								isUnicode = false;
							}
						}

						if (isUnicode != null && !isUnicode && prop.getPropertyType() == 0x001F) {
							continue;
						}

						// Named properties are collected here and
						// dealt with later.

						final MapiProperty p = prop.toMapiProperty();

						if (p != null) {
							if (p.isNamed()) {
								namedProperties.addItem(prop, p);
							} else {
								final long id = prop.getPropertyId() & 0xFFFFFFFFL;
								properties.add(id, p);
							}
						}

						if (prop.getPropertyId() == 0x10090102L && prop.getValues().size() > 0) {
							final CompressionCodec codec = new CompressionCodec();
							decodedRtfData = codec
									.decompress((byte[]) (byte[]) prop.getValues().get_Item(0));
						}
					}

					// PR_STORE_SUPPORT_MASK, with STORE_UNICODE_OK only for Unicode properties
					properties.add(0x340D0003L,
							MapiProperty.createMapiPropertyFromLong(0x340D0003L,
									isUnicode != null && isUnicode ? 0x40E79 : 0x20E79, 0));
					break;

				case 0x00069004: // attRecipTable
					tempReceps = MapiRecipientReader.parseRecipients(attr.getData());
					break;

				case 0x00078008: // attMessageClass
					messageClass = getMessageClassName(StringUtil.trimEnd(MessageEncoder.getDefault().decode(attr.getData()),
							new char[] { '\0' }));
					break;
			}
		}

		if (setRtf && bodyData != null && bodyData.length > 0) {
			// add the plain text body to the message
			if (isUnicode != null && isUnicode) {
				properties.add(0x1000001FL,
						new MapiProperty(0x1000001FL, bodyData));
			} else {
				properties.add(0x1000001EL,
						new MapiProperty(0x1000001EL, bodyData));
			}
		}

		if (!StringUtil.isNullOrEmpty(messageClass)) {
			if (isUnicode != null && isUnicode) {
				if (!properties.containsKey(0x001A001FL)) {
					properties.add(0x001A001FL,
							new MapiProperty("__substg1.0_001A001F", 0x1A001FL, 6,
									MessageEncoder.getUnicode().getBytes(messageClass)));
				}
			} else {
				if (!properties.containsKey(0x001A001EL)) {
					properties.add(0x001A001EL,
							new MapiProperty("__substg1.0_001A001E", 0x1A001EL, 6,
									MessageEncoder.getDefault().getBytes(messageClass)));
				}
			}
		}

		final MapiMessage msg = MapiMessage.fromProperties(properties);

		// Default message class when none was set
		if (msg.isStoreUnicodeOk() && !msg.getProperties().containsKey(0x001A001FL)) {
			msg.setProperty(new MapiProperty(0x001A001FL,
					MessageEncoder.getUnicode().getBytes("IPM.Note")));
		} else if (!msg.isStoreUnicodeOk() && !msg.getProperties().containsKey(0x001A001EL)) {
			msg.setProperty(new MapiProperty(0x001A001EL,
					MessageEncoder.getDefault().getBytes("IPM.Note")));
		}

		if (msg.getNamedPropertyMapping() != null) {
			for (final TnefProperty key : namedProperties.getKeys()) {
				final MapiProperty prop = namedProperties.get_Item(key);
				if (prop.getData() != null && prop.getData().length > 0) {
					if (!StringUtil.isNullOrEmpty(key.getStringName())) {
						msg.setNamedPropertyByName(key.getPropertyType(), prop.getData(),
								key.getStringName(), key.getGuid().Clone());
					} else {
						if (key.getNameId() != 0) {
							msg.setNamedPropertyById(key.getPropertyType(), prop.getData(),
									key.getNameId(), key.getGuid().Clone());
						}
					}
				}
			}
		}

		if (tempReceps != null) {
			for (final MapiRecipient tempRec : tempReceps) {
				msg.getRecipients().addMapiRecipient(tempRec);
			}
		}

		if (setRtf) {
			MessageEncoder encoder = MessageEncoder.getDefault();

			if (this.header.getSecond() != null && this.header.getSecond().getData() != null &&
					this.header.getSecond().getData().length > 3) {
				final int codePage = BitConverter.toInt32(this.header.getSecond().getData(), 0);
				try {
					encoder = EncodingProvider.fromCodePage(codePage);
				} catch (ArgumentOutOfRangeException ignored) {
					encoder = MessageEncoder.getDefault();
				} catch (ArgumentException ignored) {
					encoder = MessageEncoder.getDefault();
				} catch (UnsupportedOperationException ignored) {
					encoder = MessageEncoder.getDefault();
				}
			}

			if (StringUtil.isNullOrEmpty(msg.getSubject())) {
				if (subjectData != null && subjectData.length > 0) {
					msg.setSubject(encoder.decode(subjectData));
				}
			}

			if (decodedRtfData != null &&
					decodedRtfData.length > 0) {
				msg.setBodyRtf(encoder.decode(decodedRtfData));
			}
		}

		return msg;
	}

	private String getMessageClassName(String reportSubTag) {
		switch (messageClassIndex.indexOf(reportSubTag)) {
			case 5: // IPM.Microsoft Mail.Note
				return "IPM.Note";
			case 6: // IPM.Microsoft Mail.Read Receipt
				return "Report.IPM.Note.IPNRN";
			case 7: // IPM.Microsoft Mail.Non-Delivery
				return "Report.IPM.Note.NDR";
			case 8: // IPM.Microsoft Schedule.MtgRespP
				return "IPM.Schedule.Meeting.Resp.Pos";
			case 9: // IPM.Microsoft Schedule.MtgRespN
				return "IPM.Schedule.Meeting.Resp.Neg";
			case 10: // IPM.Microsoft Schedule.MtgRespA
				return "IPM.Schedule.Meeting.Resp.Tent";
			case 11: // IPM.Microsoft Schedule.MtgReq
				return "IPM.Schedule.Meeting.Request";
			case 12: // IPM.Microsoft Schedule.MtgCncl
				return "IPM.Schedule.Meeting.Canceled";
			default:
				return null;
		}
	}

	private void addAttribute(TnefAttribute block) {
		switch (block.getLevel()) {
			case 1:
				attributes.addItem(block);
				break;
			case 2:

				// attAttachRenddata starts a new attachment
				if (block.getId() == 0x00069002) {
					attachments.addItem(new TnefAttachmentBlock());
				}

				attachments.get_Item(attachments.size() - 1).addItem(block);

				break;
		}
	}

	private void initAttributes(MapiMessage msg) {
		if (msg == null) {
			throw new ArgumentNullException("msg");
		}

		this.attributes = new List<TnefAttribute>();

		// The version attribute
		this.attributes.addItem(new TnefAttribute(
				0x00089006, 1, BitConverter.getBytesInt32(65536)));

		// OEM code page
		this.attributes.addItem(new TnefAttribute(0x00069007, 1,
				BitConverter.getBytesInt64(Operators.toInt64(Integer.valueOf(msg.codePage), 9))));

		// Setup Message Class
		if ("IPM.Note".equals(msg.getMessageClass())) {
			this.attributes.addItem(new TnefAttribute(0x00078008, 1,
					this.encodeString("IPM.Microsoft Mail.Note")));
		} else {
			this.attributes.addItem(new TnefAttribute(0x00078008, 1,
					this.encodeString(msg.getMessageClass())));
		}

		// Add the Priority Attribute
		final byte[] priority = msg.getProperties().containsKey(0x00170003L) ?
				BitConverter.getBytesInt16((short) (3 - (msg.getPropertyInt32(0x00170003L) == null ? 1 : msg.getPropertyInt32(0x00170003L).intValue()))) :
				BitConverter.getBytesInt16((short) 2);
		this.attributes.addItem(new TnefAttribute(0x0004800D, 1, priority));

		// Subject
		if (!StringUtil.isNullOrEmpty(msg.getSubject())) {
			this.attributes.addItem(new TnefAttribute(
					0x00018004, 1, this.encodeString(msg.getSubject())));
		}

		// Sent date
		if (DateTime.op_Inequality(msg.getClientSubmitDateTime(), DateTime.MinValue)) {
			this.attributes.addItem(new TnefAttribute(
					0x00038005, 1, this.toSystemTime(msg.getClientSubmitDateTime().Clone())));
		}

		// Modification date
		if (msg.getProperties().containsKey(0x30080040L)) {
			DateTime dateTime = msg.getPropertyDateTime(0x30080040L);
			if (dateTime == null) {
				DateTime.MinValue.CloneTo(dateTime);
			}

			this.attributes.addItem(new TnefAttribute(0x00038020, 1,
					this.toSystemTime(dateTime.Clone())));
		}

		// Message ID
		if (msg.getProperties().containsKey(0x300B0102L)) {
			final String messageID = this.toHexString(msg.getPropertyBytes(0x300B0102L));
			this.attributes.addItem(new TnefAttribute(0x00018009, 1,
					this.encodeString(messageID)));
		}

		// Message properties
		this.attributes.addItem(new TnefAttribute(
				0x00069003, 1, this.serializeProperties(msg)));

		// Add the Recipient data...
		final byte[] theData = this.serializeRecipients(msg);
		this.attributes.addItem(new TnefAttribute(0x00069004, 1, theData));
	}

	private void initAttachments(MapiMessage msg) {
		if (msg == null) {
			throw new ArgumentNullException("msg");
		}

		this.attachments = new List<TnefAttachmentBlock>();

		for (final MapiAttachment att : msg.getAttachments()) {
			final TnefAttachmentBlock attBlock = toAttachmentBlock(att);
			this.attachments.addItem(attBlock);
		}
	}

	private TnefAttachmentBlock toAttachmentBlock(MapiAttachment att) {
		if (att == null) {
			throw new ArgumentNullException("att");
		}

		final TnefAttachmentBlock attBlock = new TnefAttachmentBlock();

		// Write out AttachRenData Struct

		final byte[] data = new byte[14];

		// Set version number (first 2 bytes)
		Array.boxing(BitConverter.getBytesInt16((short) 1)).copyTo(
				Array.boxing(data), 0);

		// Attachment id placeholder
		Array.boxing(BitConverter.getBytesInt32(-1)).copyTo(
				Array.boxing(data), 2);

		attBlock.addItem(new TnefAttribute(0x00069002, 2, data));

		// attAttachData
		if (att.getBinaryData() != null) {
			attBlock.addItem(new TnefAttribute(
					0x0006800F, 2, att.getBinaryData()));
		}

		// Filename
		if (!StringUtil.isNullOrEmpty(att.getLongFileName())) {
			attBlock.addItem(new TnefAttribute(0x00018010, 2,
					this.encodeString(att.getLongFileName())));
		} else if (!StringUtil.isNullOrEmpty(att.getFileName())) {
			attBlock.addItem(new TnefAttribute(0x00018010, 2,
					this.encodeString(att.getFileName())));
		}

		// PR_ATTACH_RENDERING
		if (att.getProperties().containsKey(0x37090102L)) {
			attBlock.addItem(new TnefAttribute(0x00068011, 2,
					att.getPropertyBytes(0x37090102L)));
		}

		// PR_CREATION_TIME
		if (att.getProperties().containsKey(0x30070040L)) {
			DateTime dateTime = att.getPropertyDateTime(0x30070040L);

			if (dateTime == null) {
				DateTime.MinValue.CloneTo(dateTime);
			}

			attBlock.addItem(new TnefAttribute(
					0x00038012, 2,
					this.toSystemTime(dateTime.Clone())));
		}

		// PR_LAST_MODIFICATION_TIME
		if (att.getProperties().containsKey(0x30080040L)) {
			DateTime dateTime = att.getPropertyDateTime(0x30080040L);
			if (dateTime == null) {
				DateTime.MinValue.CloneTo(dateTime);
			}

			attBlock.addItem(new TnefAttribute(
					0x00038013, 2,
					this.toSystemTime(dateTime.Clone())));
		}

		// PR_ATTACH_TRANSPORT_NAME
		if (att.getProperties().containsKey(0x370C001EL)) {
			attBlock.addItem(new TnefAttribute(
					0x00069001, 2,
					this.encodeString(att.getPropertyString(0x370C001EL))));
		}

		// Finally encode all the Mapi Properties associated with
		// the Attachment.
		attBlock.addItem(new TnefAttribute(
				0x00069005, 2, serializeAttachment(att)));

		return attBlock;
	}

	private byte[] serializeProperty(MapiProperty property) {
		if (property == null) {
			throw new ArgumentNullException("property");
		}

		final TnefProperty newProp = new TnefProperty(property);
		final MemoryStream stm = new MemoryStream();
		try {
			final BinaryWriter writer = new BinaryWriter(stm);
			newProp.write(writer);
			writer.flush();
			return stm.toArray();
		} finally {
			if (stm != null) {
				stm.dispose();
			}
		}

	}

	private byte[] serializeAttachment(MapiAttachment att) {
		// Serialize the Attachment Properties...

		byte[] theData = null;
		int numProps = 0;

		for (final MapiProperty prop : (IGenericCollection<MapiProperty>) att.getProperties().getValues()) {
			// Add the Property to our Buffer
			if (prop.getIdentifier() < 0x8000 &&
					prop.getData() != null &&
					prop.getData().length != 0) {
				if (prop.getTag() == 0x37010102L) {
					continue; // PR_ATTACH_DATA_BIN
				}
				theData = MapiUtils.concatBytes(theData, serializeProperty(prop));
				numProps++;
			}
		}

		// Add number of Properties in front of the data
		theData = MapiUtils.concatBytes(BitConverter.getBytesInt32(numProps), theData);

		return theData;
	}

	private byte[] serializeRecipients(MapiMessage msg) {
		final MemoryStream stm = new MemoryStream();

		writeRecipients(stm, msg);

		return stm.toArray();
	}

	private void writeRecipients(Stream stream, MapiMessage msg) {
		// First the number of recipients ...
		byte[] bytes = BitConverter.getBytesUInt32(Operators.toUInt32(Integer.valueOf(msg.getRecipients().size()), 9));
		stream.write(bytes, 0, bytes.length);

		for (final MapiRecipient recipient : msg.getRecipients()) {
			writeProperties(stream, recipient);
		}
	}

	private void writeProperties(Stream stream, MapiPropertyContainer propertyContainer) {
		// First the number of Properties ...
		byte[] bytes = BitConverter.getBytesUInt32(Operators.toUInt32(Integer.valueOf(propertyContainer.getProperties().size()), 9));
		stream.write(bytes, 0, bytes.length);

		for (final KeyValuePair<Long, MapiProperty> entry : propertyContainer.getProperties()) {
			final MapiProperty property = entry.getValue();
			writeProperty(stream, property);
		}
	}

	private void writeProperty(Stream stream, MapiProperty property) {
		writePropertyHeader(stream, property);
		writePropertyValue(stream, property);
	}

	private void writePropertyHeader(Stream stream, MapiProperty property) {
		// Property Type
		byte[] bytes = BitConverter.getBytesUInt16(Operators.toUInt16(Integer.valueOf(property.getDataType()), 9)); // 2 bytes
		stream.write(bytes, 0, bytes.length);

		// Property Id
		bytes = BitConverter.getBytesUInt16(Operators.toUInt16(Long.valueOf(property.getIdentifier()), 11)); // 2 bytes
		stream.write(bytes, 0, bytes.length);

		if (property.getIdentifier() > 0x8000) {
			writeNamedProperty(stream, (MapiNamedProperty) property);
		}
	}

	private void writeNamedProperty(Stream stream, MapiNamedProperty property) {
		// Guid
		byte[] bytes = property.getGuidHolder().toByteArray();
		stream.write(bytes, 0, bytes.length);   // 16 bytes

		// Property Kind - 0 for LID, 1 for stringName.
		bytes = BitConverter.getBytesUInt32(Operators.toUInt32(Integer.valueOf(property.getKind()), 9)); // 4 bytes
		stream.write(bytes, 0, bytes.length);

		writeNamedPropertyId(stream, property);
	}

	private void writeNamedPropertyId(Stream stream, MapiNamedProperty property) {
		if (property.getKind() == 0) {
			writeNumericId(stream, property);
		} else {
			writeStringId(stream, property);
		}
	}

	private void writeNumericId(Stream stream, MapiNamedProperty property) {
		// Lid, 4 bytes max
		byte[] bytes = BitConverter.getBytesUInt32(
				Operators.toUInt32(Long.valueOf(Int64Util.parse(property.getNameId(), 0x0203)), 10));
		stream.write(bytes, 0, bytes.length);
	}

	private void writeStringId(Stream stream, MapiNamedProperty property) {
		// Length of unicode string
		byte[] str = MessageEncoder.getUnicode().getBytes(property.getNameId());
		byte[] lengthBytes = BitConverter.getBytesUInt32(Operators.toUInt32(Integer.valueOf(str.length), 9));
		stream.write(lengthBytes, 0, lengthBytes.length);

		// Name string
		stream.write(str, 0, str.length);

		if ((str.length % 4) != 0) {
			byte[] padding = new byte[] { 0x00, 0x00 }; // 2 bytes
			stream.write(padding, 0, padding.length);
		}
	}

	private void writePropertyValue(Stream stream, MapiProperty property) {
		switch (property.getDataType()) {
			case 0x0002:
				writeInt16(stream, property.getShort());
				break;
			case 0x000A: // errorcode
				break;
			case 0x000B:
				writeBoolean(stream, property.getBoolean());
				break;
			case 0x0003:
				writeInt32(stream, property.getInt32());
				break;
			case 0x0014: // dt 8 byte signed int64
				writeInt64(stream, property.getLong());
				break;
			case 0x0005:
				writeDouble(stream, property.getDouble());
				break;
			case 0x0004:
				writeSingle(stream, property.getFloat());
				break;
			case 0x001E: // string
				List<String> stringList = new List<String>(Array.toGenericList(new String[] { property.getString() }));
				writeStringList(stream, MessageEncoder.getDefault(), stringList);
				break;
			case 0x001F:
				stringList = new List<String>(Array.toGenericList(new String[] { property.getString() }));
				writeStringList(stream, MessageEncoder.getUnicode(), stringList);
				break;
			case 0x0040:
				writeInt64(stream, property.getDateTimeValue().toFileTime());
				break;
			case 0x0048:
				writeGuid(stream, new Guid(property.getData()).Clone());
				break;
			case 0x0102: // binary
				List<byte[]> bytesList = new List<byte[]>();
				bytesList.addItem(property.getData());
				writeBinaryList(stream, bytesList);
				break;
			case 0x1002: // MV Type
				List<Short> shortList = new List<Short>();
				if (property.getData() != null) {
					int n = property.getData().length / 2;
					for (int k = 0; k < n; k++) {
						shortList.addItem((short) BitConverter.toInt16(property.getData(), k * 2));
					}
				}
				writeInt16List(stream, shortList);
				break;
			case 0x101E: //MV String
				stringList = new List<String>();
				for (final Object obj : property.getMVEntries()) {
					stringList.addItem((String) obj);
				}
				writeStringList(stream, MessageEncoder.getDefault(), stringList);
				break;
			case 0x101F:
				stringList = new List<String>();
				for (final Object obj : property.getMVEntries()) {
					stringList.addItem((String) obj);
				}
				writeStringList(stream, MessageEncoder.getUnicode(), stringList);
				break;
			case 0x1102:
				bytesList = new List<byte[]>();
				for (final Object obj : property.getMVEntries()) {
					bytesList.addItem((byte[]) obj);
				}
				writeBinaryList(stream, bytesList);
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	private void writeBinaryList(Stream stream, List<byte[]> bytesList) {
		// first write the number of entries.
		byte[] theData = BitConverter.getBytesInt32(bytesList.size());
		stream.write(theData, 0, theData.length);

		for (final byte[] bytes : bytesList) {
			theData = BitConverter.getBytesInt32(bytes.length);
			// Length
			stream.write(theData, 0, theData.length);

			// byte[]
			stream.write(bytes, 0, bytes.length);

			int rem = bytes.length % 4;
			while (rem != 0 && rem < 4) {
				stream.writeByte((byte) 0x00);
				rem++;
			}
		}
	}

	private void writeStringList(Stream stream, MessageEncoder enc, List<String> strList) {
		// First write the number of entries.
		byte[] theData = BitConverter.getBytesInt32(strList.size());
		stream.write(theData, 0, theData.length);

		for (String stri : strList) {
			if (stri == null) {
				// Prevent crash for a null value...
				stri = StringUtil.Empty;
			}

			// the string is written with its terminating null, which the length counts
			byte[] bytes = enc.getBytes(stri + '\0');

			// Length of string
			theData = BitConverter.getBytesInt32(bytes.length);
			stream.write(theData, 0, theData.length);

			// String
			stream.write(bytes, 0, bytes.length);

			int rem = bytes.length % 4;
			while (rem != 0 && rem < 4) {
				stream.writeByte((byte) 0x00);
				rem++;
			}
		}
	}

	private void writeGuid(Stream stream, Guid guid) {
		// Write a 16 byte GUID
		byte[] theData = guid.toByteArray();
		stream.write(theData, 0, theData.length);
	}

	private void writeInt16(Stream stream, short wVal) {
		byte[] theData = BitConverter.getBytesInt16(wVal);
		stream.write(theData, 0, theData.length);

		// We need padding with 2 zero bytes.
		theData = new byte[] { 0x00, 0x00 };
		stream.write(theData, 0, theData.length);
	}

	private void writeInt32(Stream stream, int dwVal) {
		byte[] theData = BitConverter.getBytesInt32(dwVal);
		stream.write(theData, 0, theData.length);
	}

	private void writeInt64(Stream stream, long lVal) {
		byte[] theData = BitConverter.getBytesInt64(lVal);
		stream.write(theData, 0, theData.length);
	}

	private void writeDouble(Stream stream, double dblVal) {
		byte[] theData = BitConverter.getBytesDouble(dblVal);
		stream.write(theData, 0, theData.length);
	}

	private void writeSingle(Stream stream, float sinVal) {
		byte[] theData = BitConverter.getBytesSingle(sinVal);
		stream.write(theData, 0, theData.length);
	}

	private void writeBoolean(Stream stream, boolean bVal) {
		byte[] theData = BitConverter.getBytesBoolean(bVal);
		stream.write(theData, 0, theData.length);

		theData = new byte[] { 0x00, 0x00, 0x00 };
		stream.write(theData, 0, theData.length);
	}

	private void writeInt16List(Stream stream, List<Short> wordList) {
		final byte[] theData = BitConverter.getBytesInt32(wordList.size());
		stream.write(theData, 0, theData.length);

		for (final Short w : wordList) {
			writeInt16(stream, w.shortValue());
		}
	}

	private byte[] serializeProperties(MapiMessage msg) {
		// Serialize the Message Properties...

		byte[] bytes = null;
		int numProps = 0;

		for (final MapiProperty prop : (IGenericCollection<MapiProperty>) msg.getProperties().getValues()) {
			if (prop.getIdentifier() < 0x8000 &&
					prop.getData() != null &&
					prop.getData().length != 0) {
				if (prop.getTag() == 0x10130102L &&
						msg.getProperties().containsKey(0x10090102L)) {
					// Skip the HTML body when a compressed RTF body is present
					continue;
				}
				bytes = MapiUtils.concatBytes(bytes, this.serializeProperty(prop));
				numProps++;
			}
		}

		for (final Object value : msg.getNamedProperties().getValues()) {
			final MapiNamedProperty prop = (MapiNamedProperty) value;
			if (prop.getData() != null &&
					prop.getData().length != 0) {
				bytes = MapiUtils.concatBytes(bytes, this.serializeProperty(prop));
				numProps++;
			}
		}

		// Add number of Properties in front of the data
		bytes = MapiUtils.concatBytes(BitConverter.getBytesInt32(numProps), bytes);

		return bytes;
	}

	private String toHexString(byte[] data) {
		return StringUtil.replace(BitConverter.toString(data), "-", StringUtil.Empty);
	}

	private byte[] encodeString(String val) {
		// TNEF string attributes are null terminated
		return MessageEncoder.getDefault().getBytes(StringUtil.concat(new Object[] { val, Character.valueOf('\0') }));
	}

	private byte[] toSystemTime(DateTime dt) {
		final byte[] data = new byte[14];

		Array.boxing(BitConverter.getBytesInt16((short) dt.getYear())).copyTo(Array.boxing(data), 0);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getMonth())).copyTo(Array.boxing(data), 2);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getDay())).copyTo(Array.boxing(data), 4);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getHour())).copyTo(Array.boxing(data), 6);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getMinute())).copyTo(Array.boxing(data), 8);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getSecond())).copyTo(Array.boxing(data), 10);
		Array.boxing(BitConverter.getBytesInt16((short) dt.getDayOfWeek())).copyTo(Array.boxing(data), 12);

		return data;
	}

	private void readFrom(Stream stream, boolean setPos) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		attributes = new List<TnefAttribute>();
		attachments = new List<TnefAttachmentBlock>();

		final BinaryReader br = new BinaryReader(stream);

		if (header.read(br, setPos)) {
			while (br.peekChar() != -1) {
				addAttribute(new TnefAttribute(br));
			}
			return;
		} else {
			throw new InvalidOperationException("The Attachment is not in a TNEF format");
		}
	}

	private static class TnefHeader {
		private TnefAttribute first;
		private TnefAttribute second;

		// -------------------------------------------------------------------------
		// Properties
		// -------------------------------------------------------------------------

		TnefAttribute getSecond() {
			return second;
		}

		// -------------------------------------------------------------------------
		// Public methods
		// -------------------------------------------------------------------------

		public boolean read(BinaryReader rdr, boolean setPosition) {
			if (setPosition) {
				rdr.getBaseStream().seek(0, 0);
			}

			final int dw = rdr.readInt32();
			if (dw != 0x223E9F78) {
				return false;
			}

			// Read key
			rdr.readUInt16();

			first = new TnefAttribute(rdr);
			second = new TnefAttribute(rdr);

			return true;
		}

		public void write(BinaryWriter wtr) {
			wtr.seek(0, 0);

			// Write the TNEF signature
			wtr.writeInt32(0x223E9F78);

			// write dummy key
			wtr.writeUInt16(0);

			if (first != null && second != null) {
				first.write(wtr);
				second.write(wtr);
			}
		}
	}

	// -------------------------------------------------------------------------
	// Declarations
	// -------------------------------------------------------------------------
	private final static StringSwitchMap messageClassIndex = new StringSwitchMap(
			"contents", "workbook", "worddocument", "\u0001ole10native", "\u0002olepres000",
			"IPM.Microsoft Mail.Note", "IPM.Microsoft Mail.Read Receipt", "IPM.Microsoft Mail.Non-Delivery",
			"IPM.Microsoft Schedule.MtgRespP", "IPM.Microsoft Schedule.MtgRespN", "IPM.Microsoft Schedule.MtgRespA",
			"IPM.Microsoft Schedule.MtgReq", "IPM.Microsoft Schedule.MtgCncl");
}
