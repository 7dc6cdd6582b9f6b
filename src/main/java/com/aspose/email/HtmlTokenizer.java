package com.aspose.email;

class HtmlTokenizer extends TokenizerBase implements OutputSink {
	private static final short TNSBT_MAX = 8;

	private final boolean detectMeta;
	private final boolean strict;
	private final TokenTree tree;
	private final TokenBuffer output;

	private ConversionBase reader;
	private boolean inputEnded;
	private char[] buffer;
	private int pos;
	private int limit;
	private int markPos;
	private int pending = 1;
	private short state;
	private int nameLength;
	private int nameHash;
	private short lastTagId;
	private boolean raw;
	private boolean literal;
	private boolean xmlMode;
	private boolean atStart = true;
	private char quote;
	private char delimiter;
	private long lastCharClass;
	private com.aspose.email.internal.text.TextEncoding charset;
	private boolean hasCharset;
	private OutputSink handler;
	private short[] hashBuffer;

	HtmlTokenizer(ConversionBase reader, boolean detectMeta, boolean literal, int initialSize, int growthFactor) {
		strict = false;
		this.reader = reader;
		this.detectMeta = detectMeta;
		reader.attach(this);
		output = new TokenBuffer(null, initialSize, growthFactor);
		tree = output.getTokenTree();
		this.xmlMode = literal;
		this.literal = literal;
	}

	private static String extractCharset(String value, boolean stripEquals) {
		int length = value.length();
		for (int i = 0; i < length; i++) {
			while (i < length && CharClass.isWhitespace(value.charAt(i)))
				i++;
			if (i == length)
				break;
			if (!stripEquals
					|| length - i >= 7 && com.aspose.email.internal.lang.StringHelper.equals(
							com.aspose.email.internal.lang.StringHelper.substring(value, i, 7), "charset", (short) 5)) {
				if (stripEquals) {
					i = com.aspose.email.internal.lang.StringHelper.indexOf(value, '=', i + 7);
					if (i < 0)
						return null;
					i++;
					while (i < length && CharClass.isWhitespace(value.charAt(i)))
						i++;
					if (i == length)
						return null;
				}
				int j = i;
				while (j < length && value.charAt(j) != ';' && !CharClass.isWhitespace(value.charAt(j)))
					j++;
				return com.aspose.email.internal.lang.StringHelper.substring(value, i, j - i);
			}
			i = com.aspose.email.internal.lang.StringHelper.indexOf(value, ';', i);
			if (i < 0)
				break;
		}
		return null;
	}

	private boolean matchCommentClose(int i, char ch, int[] count, int[] partialOut, boolean[] closed) {
		count[0] = 1;
		partialOut[0] = 0;
		closed[0] = false;
		switch (state) {
			case State.COMMENT:
				break;
			case State.CONDITIONAL:
			case State.CONDITIONAL_COMMENT: {
				if (ch != '>') {
					if (ch == '-' && state == State.CONDITIONAL_COMMENT) {
						break;
					}
					if (ch != ']') {
						return true;
					}
					char c = buffer[i + 1];
					if (c == '>') {
						count[0] = 0;
						partialOut[0] = 2;
						closed[0] = true;
						return true;
					}
					int n = 1;
					if (c == '-') {
						n++;
						c = buffer[i + 2];
						if (c == '-') {
							n++;
							c = buffer[i + 3];
							if (c == '>') {
								count[0] = 0;
								partialOut[0] = 4;
								closed[0] = true;
								return true;
							}
						}
					}
					if (!CharClass.isNull(CharClass.classify(c))) {
						count[0] = n;
						return true;
					}
					count[0] = 0;
					partialOut[0] = n;
					return false;
				}
				state = state == State.CONDITIONAL_COMMENT ? State.COMMENT : State.BOGUS;
				output.setCommentMode(state == State.COMMENT);
				return matchCommentClose(i, ch, count, partialOut, closed);
			}
			case State.BOGUS:
			case State.PROCESSING_INSTRUCTION:
				if (ch == '>' && quote == '\0') {
					count[0] = 0;
					partialOut[0] = 1;
					closed[0] = true;
				}
				return true;
			case State.ASP: {
				if (ch != '%') {
					return true;
				}
				char c = buffer[i + 1];
				if (c == '>') {
					count[0] = 0;
					partialOut[0] = 2;
					closed[0] = true;
					return true;
				}
				if (!CharClass.isNull(CharClass.classify(c))) {
					return true;
				}
				count[0] = 0;
				partialOut[0] = 1;
				return false;
			}
			default:
				return true;
		}
		// inside a comment: a run of dashes followed by '>' closes it
		if (ch != '-') {
			return true;
		}
		int j = i;
		char c;
		do {
			c = buffer[++j];
		} while (c == '-');
		if (c == '>' && j - i >= 2) {
			if (state == State.CONDITIONAL_COMMENT) {
				state = State.COMMENT;
				output.setCommentMode(true);
			}
			count[0] = j - i - 2;
			partialOut[0] = 3;
			closed[0] = true;
			return true;
		}
		if (!CharClass.isNull(CharClass.classify(c))) {
			count[0] = j - i;
			return true;
		}
		count[0] = j - i > 2 ? j - i - 2 : 0;
		partialOut[0] = j - i - count[0];
		return false;
	}

	private boolean scanReference(int i, boolean inAttribute, int[] result, int[] consumed) {
		char[] b = buffer;
		int actStart = i + 1;
		int j = actStart;
		int length = 0;
		int actValue = 0;
		char c = b[j];
		long cls = CharClass.classify(c);
		if (c != '#') {
			short[] buf = hashBuffer;
			if (buf == null) {
				short[] created = new short[TNSBT_MAX];
				hashBuffer = created;
				buf = created;
			}
			short lineHash = 0;
			while (CharClass.isEntityNameChar(cls) && length < TNSBT_MAX) {
				lineHash = TagTable.hashEntityChar(lineHash, c);
				buf[length++] = lineHash;
				j++;
				c = b[j];
				cls = CharClass.classify(c);
			}
			if (CharClass.isNull(cls) && (!inputEnded || j < limit)) {
				result[0] = 0;
				consumed[0] = 0;
				return false;
			}
			if (length <= 1) {
				result[0] = 0;
				consumed[0] = 1;
				return true;
			}
			int[] lookup = { 0 };
			boolean allowed = lookupEntity(buf[length - 1], b, actStart, length, lookup)
					&& (c == ';' || lookup[0] <= 255);
			int candidate = lookup[0];
			if (allowed) {
				actValue = candidate;
			} else if (!inAttribute) {
				// fall back to the longest shorter prefix that names an entity
				for (int n = length - 2; n >= 0; n--) {
					allowed = lookupEntity(buf[n], b, actStart, n + 1, lookup) && lookup[0] <= 255;
					candidate = lookup[0];
					if (allowed) {
						actValue = candidate;
						length = n + 1;
						break;
					}
				}
			}
			if (actValue != 0) {
				result[0] = actValue;
				consumed[0] = length + 1;
				if (b[actStart + length] == ';') {
					consumed[0]++;
				}
				return true;
			}
			result[0] = 0;
			consumed[0] = 1;
			return true;
		}
		j++;
		c = b[j];
		cls = CharClass.classify(c);
		if (c != 'x' && c != 'X') {
			while (CharClass.isDigit(cls)) {
				length++;
				actValue = actValue * 10 + CharClass.digitValue(c);
				j++;
				c = b[j];
				cls = CharClass.classify(c);
			}
			if (CharClass.isNull(cls) && (!inputEnded || j < limit) && length < 6) {
				result[0] = 0;
				consumed[0] = 0;
				return false;
			}
			if (actValue != 0 && length < 6) {
				if (length <= 7) {
					decodeCharRef(actValue, result);
				} else {
					result[0] = '?';
				}
				consumed[0] = j - i;
				if (c == ';') {
					consumed[0]++;
				}
				return true;
			}
			result[0] = 0;
			consumed[0] = 1;
			return true;
		}
		j++;
		c = b[j];
		cls = CharClass.classify(c);
		while (CharClass.isHexDigit(cls)) {
			length++;
			actValue = (actValue << 4) + CharClass.hexValue(c);
			j++;
			c = b[j];
			cls = CharClass.classify(c);
		}
		if (CharClass.isNull(cls) && (!inputEnded || j < limit) && length < 6) {
			result[0] = 0;
			consumed[0] = 0;
			return false;
		}
		if (!inAttribute && c != ';' || actValue == 0 || length >= 6) {
			result[0] = 0;
			consumed[0] = 1;
			return true;
		}
		if (length <= 6) {
			decodeCharRef(actValue, result);
		} else {
			result[0] = '?';
		}
		consumed[0] = j - i;
		if (c == ';') {
			consumed[0]++;
		}
		return true;
	}

	private static boolean lookupEntity(short hash, char[] b, int j, int n, int[] result) {
		result[0] = 0;
		int k = TagTable.entityIndex[hash];
		if (k <= 0)
			return false;
		do {
			if (TagTable.entities[k].name.length() == n) {
				int m;
				for (m = 0; m < n && TagTable.entities[k].name.charAt(m) == b[j + m]; m++) {
				}
				if (m == n) {
					result[0] = TagTable.entities[k].value;
					return true;
				}
			}
			k = (k & '\uffff') + 1 & '\uffff';
		} while (TagTable.entities[k].hash == hash);
		return false;
	}

	private void updateTagState() {
		if (TagTable.tagInfos[tree.getTagId()].rawText) {
			raw = !tree.isEndTag();
			lastTagId = raw ? tree.getTagId() : (short) 6;
			if (TagTable.tagInfos[tree.getTagId()].literalText) {
				literal = !tree.isEndTag() && !tree.isEmptyTag();
			}
			atStart = atStart || raw;
		}
		short tagId = tree.getTagId();
		if (tagId == 48) {
			// after this start tag the rest of the input is taken literally
			if (!tree.isEndTag()) {
				xmlMode = true;
				literal = true;
				if (tree.isTagComplete()) {
					state = State.TEXT;
				}
			}
			return;
		}
		if (tagId == 170 && com.aspose.email.internal.runtime.TypeHelper.is(reader, CharsetConversion.class)
				&& detectMeta && canEmit()) {
			// look for a charset declaration in this tag's attributes
			if (tree.isFirstFragment()) {
				hasCharset = false;
				charset = null;
			}
			tree.getAttributes().rewind();
			int k = -1;
			boolean flag = false;
			TokenTree.Cursor metaCursor = tree.getAttributes().view().iterator();
			while (metaCursor.moveNext()) {
				AttributeToken attr = metaCursor.current().getInfo();
				boolean stop = true;
				switch (attr.getNameId()) {
					case 105:
						k = attr.getIndex();
						flag = false;
						hasCharset = true;
						break;
					case 157:
						k = attr.getIndex();
						flag = true;
						if (!hasCharset) {
							continue;
						}
						break;
					case 168:
						if (!attr.getValue().matches("content-type") && !attr.getValue().matches("charset")) {
							break;
						}
						hasCharset = true;
						if (k == -1) {
							continue;
						}
						break;
					default:
						stop = false;
						break;
				}
				if (stop) {
					break;
				}
			}
			if (k != -1) {
				String value = extractCharset(tree.getAttributes().get(k).getInfo().getValue().getText(100), flag);
				if (value != null) {
					com.aspose.email.internal.text.TextEncoding[] candidateArgs = { charset };
					CodePage.tryGetEncodingByName(value, candidateArgs);
					charset = candidateArgs[0];
				}
			}
			if (hasCharset && charset != null
					&& !com.aspose.email.internal.lang.ObjectHelper.areEqual(((CharsetConversion) reader).getEncoding(),
							com.aspose.email.internal.text.TextEncoding.getUnicode())
					&& !com.aspose.email.internal.lang.ObjectHelper.areEqual(charset,
							com.aspose.email.internal.text.TextEncoding.getUtf32())
					&& !com.aspose.email.internal.lang.ObjectHelper.areEqual(charset,
							com.aspose.email.internal.text.TextEncoding.getUnicode())) {
				((CharsetConversion) reader).setEncoding(charset);
			}
			tree.getAttributes().rewind();
		}
	}

	final void reset() {
		inputEnded = false;
		raw = false;
		lastTagId = 0;
		literal = false;
		xmlMode = false;
		state = State.TEXT;
		buffer = null;
		markPos = 0;
		pos = 0;
		limit = 0;
		pending = 1;
		atStart = true;
		quote = 0;
		delimiter = 0;
		lastCharClass = 0;
		nameLength = 0;
		output.reset();
		output.completeToken((byte) 5);
	}

	@Override
	public final boolean canEmit() {
		return handler != null && handler.canEmit();
	}

	@Override
	public final void finish() {
		if (handler != null) {
			handler.finish();
			handler = null;
		}
	}

	@Override
	public final void flushAndReset() {
		if (handler != null)
			handler.flushAndReset();
		reset();
	}

	// fast path for a complete tag; falls back to the state machine when it cannot finish
	@Override
	byte parseToken() {
		long cls = 0;
		if (atStart) {
			return drainState();
		}
		if (output.hasPendingRelease()) {
			reader.skip(pos - markPos);
			markPos = pos;
			output.reset();
		}
		if (!output.ensureCapacity(4)) {
			atStart = true;
			return drainState();
		}
		char[] b = buffer;
		int j = pos;
		int tagStart = j;
		boolean endTag = false;
		j++;
		char c = b[j];
		if (c == '/') {
			endTag = true;
			j++;
			c = b[j];
		}
		if (!CharClass.isTagStart(CharClass.classify(c))) {
			atStart = true;
			return drainState();
		}
		output.startToken((short) 6, tagStart);
		if (endTag)
			output.markEndTag();
		output.appendRun(805306368L, 167772160L, tagStart, j);
		output.startPart();
		output.startTagName();
		int namePartHash = 0;
		int actStart = j;
		do {
			namePartHash = TagTable.hashNameChar(namePartHash, c);
			j++;
			c = b[j];
			cls = CharClass.classify(c);
		} while (CharClass.isTagNameChar(cls));
		int partNameLen = j - actStart;
		output.appendRun(805306368L, 184549376L, actStart, j);
		state = State.TAG_NAME;
		if (!CharClass.isTagNameTerminator(cls)) {
			return switchToSlowPath(b, j, partNameLen, namePartHash);
		}
		output.setTagName(partNameLen, TagTable.lookupName(namePartHash));
		if (CharClass.isSpace(cls)) {
			int[] jO = { j };
			char[] cO = { c };
			long[] clsO = { cls };
			int[] startO = { actStart };
			skipTagWhitespace(jO, cO, clsO, startO);
			j = jO[0];
			c = cO[0];
			cls = clsO[0];
		}
		while (c != '>' && (c != '/' || b[j + 1] != '>')) {
			state = State.BEFORE_ATTR;
			if (CharClass.isAttrNameChar(cls) && output.canAddAttribute() && output.ensureCapacity(9)) {
				output.startAttribute();
				namePartHash = 0;
				actStart = j;
				do {
					namePartHash = TagTable.hashNameChar(namePartHash, c);
					j++;
					c = b[j];
					cls = CharClass.classify(c);
				} while (CharClass.isAttrNameChar(cls));
				output.appendRun(805306368L, 218103808L, actStart, j);
				partNameLen = j - actStart;
				state = State.ATTR_NAME;
				if (CharClass.isAttrNameTerminator(cls)) {
					output.setAttributeName(partNameLen, TagTable.lookupName(namePartHash));
					if (CharClass.isSpace(cls)) {
						int[] jO = { j };
						char[] cO = { c };
						long[] clsO = { cls };
						int[] startO = { actStart };
						skipTagWhitespace(jO, cO, clsO, startO);
						j = jO[0];
						c = cO[0];
						cls = clsO[0];
						state = State.AFTER_ATTR_NAME;
						if (CharClass.isNull(cls)) {
							return switchToSlowPath(b, j, partNameLen, namePartHash);
						}
					}
					if (c != '=') {
						output.endAttribute();
						continue;
					}
					output.appendRun(805306368L, 234881024L, j, j + 1);
					j++;
					char valueChar = b[j];
					long valueClass = CharClass.classify(valueChar);
					if (CharClass.isSpace(valueClass)) {
						int[] jO = { j };
						char[] cO = { valueChar };
						long[] clsO = { valueClass };
						int[] startO = { actStart };
						skipTagWhitespace(jO, cO, clsO, startO);
						j = jO[0];
						valueChar = cO[0];
						valueClass = clsO[0];
						state = State.BEFORE_ATTR_VALUE;
						if (CharClass.isNull(valueClass)) {
							return switchToSlowPath(b, j, partNameLen, namePartHash);
						}
					}
					if (CharClass.isQuote(valueClass)) {
						delimiter = valueChar;
						output.appendRun(805306368L, 251658240L, j, j + 1);
						output.startAttributeValue();
						output.setQuote(delimiter);
						j++;
						char quoted = b[j];
						if (CharClass.isQuotedValueChar(CharClass.classify(quoted))) {
							actStart = j;
							do {
								j++;
								quoted = b[j];
							} while (CharClass.isQuotedValueChar(CharClass.classify(quoted)));
							output.appendRun(0L, 268435456L, actStart, j);
						}
						if (quoted != delimiter) {
							quote = delimiter;
							state = State.ATTR_VALUE;
							return switchToSlowPath(b, j, partNameLen, namePartHash);
						}
						delimiter = '\0';
						output.endAttributeValue();
						output.appendRun(805306368L, 301989888L, j, j + 1);
						j++;
						c = b[j];
						cls = CharClass.classify(c);
						output.endAttribute();
						if (CharClass.isSpace(cls)) {
							int[] jO = { j };
							char[] cO = { c };
							long[] clsO = { cls };
							int[] startO = { actStart };
							skipTagWhitespace(jO, cO, clsO, startO);
							j = jO[0];
							c = cO[0];
							cls = clsO[0];
						}
						continue;
					}
					if (CharClass.isUnquotedValueChar(valueClass)) {
						output.startAttributeValue();
						int valueStart = j;
						do {
							j++;
							c = b[j];
							cls = CharClass.classify(c);
						} while (CharClass.isUnquotedValueChar(cls));
						output.appendRun(805306368L, 268435456L, valueStart, j);
						state = State.ATTR_VALUE;
						if (!CharClass.isUnquotedValueTerminator(cls)) {
							return switchToSlowPath(b, j, partNameLen, namePartHash);
						}
						output.endAttributeValue();
						output.endAttribute();
						if (CharClass.isSpace(cls)) {
							int[] jO = { j };
							char[] cO = { c };
							long[] clsO = { cls };
							int[] startO = { valueStart };
							skipTagWhitespace(jO, cO, clsO, startO);
							j = jO[0];
							c = cO[0];
							cls = clsO[0];
						}
						continue;
					}
					state = State.BEFORE_ATTR_VALUE;
				}
			}
			return switchToSlowPath(b, j, partNameLen, namePartHash);
		}
		actStart = j;
		if (c == '/') {
			j++;
			output.markEmptyTag();
		}
		j++;
		output.appendRun(805306368L, 335544320L, actStart, j);
		output.completeTag(true);
		if (b[j] == '<') {
			state = State.TAG_OPEN;
		} else {
			state = State.TEXT;
			atStart = true;
		}
		pos = j;
		updateTagState();
		return tree.getTokenType();
	}

	private void skipTagWhitespace(int[] j, char[] ch, long[] cls, int[] start) {
		start[0] = j[0];
		int k = j[0];
		char c;
		long n;
		do {
			c = buffer[++k];
			n = CharClass.classify(c);
		} while (CharClass.isSpace(n));
		ch[0] = c;
		cls[0] = n;
		j[0] = k;
		output.appendRun(134217728L, 201326592L, start[0], j[0]);
	}

	private byte switchToSlowPath(char[] b, int j, int partNameLen, int namePartHash) {
		pos = j;
		lastCharClass = CharClass.classify(b[j - 1]);
		nameLength = partNameLen;
		nameHash = namePartHash;
		atStart = true;
		return drainState();
	}

	private void toggleQuote(char c) {
		if (c == quote) {
			quote = 0;
		} else if (quote == 0 && CharClass.canOpenQuote(lastCharClass)) {
			quote = c;
		}
	}

	private boolean readAttributeValue(char c, long cls, int[] i) {
		int tokpos = i[0];
		char[] b = buffer;
		TokenBuffer out = output;
		for (;;) {
			long[] cls2 = { cls };
			char stop = skipValueChars(c, cls2, i);
			long stopClass = cls2[0];
			if (CharClass.isQuote(stopClass)) {
				toggleQuote(stop);
				lastCharClass = stopClass;
				if (stop == delimiter) {
					emitSpan(268435456L, i[0], tokpos);
					return true;
				}
				i[0]++;
				c = b[i[0]];
				cls = CharClass.classify(c);
				continue;
			}
			if (stop == '&') {
				lastCharClass = stopClass;
				int[] value = { 0 };
				int[] consumed = { 0 };
				boolean complete = scanReference(i[0], true, value, consumed);
				if (complete) {
					if (consumed[0] == 1) {
						i[0]++;
						c = b[i[0]];
						cls = CharClass.classify(c);
						continue;
					}
					emitSpan(268435456L, i[0], tokpos);
					out.appendEntityRun(0L, 285212672L, i[0], i[0] + consumed[0], value[0]);
					i[0] += consumed[0];
					if (!out.ensureCapacity(2)) {
						return false;
					}
					tokpos = i[0];
					c = b[i[0]];
					cls = CharClass.classify(c);
					continue;
				}
				pending = 10;
				emitSpan(268435456L, i[0], tokpos);
				return true;
			}
			if (stop == '>') {
				lastCharClass = stopClass;
				if (delimiter == 0) {
					emitSpan(268435456L, i[0], tokpos);
					return true;
				}
				if (quote == 0) {
					delimiter = 0;
					emitSpan(268435456L, i[0], tokpos);
					return true;
				}
				i[0]++;
			} else {
				if (!CharClass.isSpace(stopClass)) {
					emitSpan(268435456L, i[0], tokpos);
					return true;
				}
				lastCharClass = stopClass;
				if (delimiter == 0) {
					emitSpan(268435456L, i[0], tokpos);
					return true;
				}
				i[0]++;
			}
			c = b[i[0]];
			cls = CharClass.classify(c);
		}
	}

	byte drainState() {
		TokenBuffer out = output;
		if (out.hasPendingRelease()) {
			if (out.isHolding()) {
				int emitted = out.getHoldPosition();
				reader.skip(emitted - markPos);
				markPos = emitted;
			} else {
				reader.skip(pos - markPos);
				markPos = pos;
				out.reset();
			}
		}
		int p = pos;
		int lim = limit;
		int pend = pending;
		boolean paused;
		do {
			int[] ci = { p };
			int[] cl = { lim };
			int[] cp = { pend };
			Byte tokens = tryParse(out, ci, cl, cp);
			if (tokens != null) {
				return tokens;
			}
			boolean[] flag = { true };
			runStateMachine(flag, out, ci, cl, cp);
			paused = flag[0];
			p = ci[0];
			lim = cl[0];
			pend = cp[0];
		} while (!paused);
		return tree.getTokenType();
	}

	private Byte tryParse(TokenBuffer out, int[] i, int[] lim, int[] pend) {
		do {
			if (i[0] + pend[0] <= lim[0]) {
				boolean[] flag = { false };
				Byte result = runStateMachine(flag, out, i, lim, pend);
				if (flag[0]) {
					return result;
				}
				return tryParse(out, i, lim, pend);
			}
			if (inputEnded) {
				return null;
			}
			pos = i[0];
			char[][] bufferArray = { buffer };
			int[] markPosArray = { markPos };
			int[] posArray = { pos };
			int[] limitArray = { limit };
			boolean noData = !reader.convert(bufferArray, markPosArray, posArray, limitArray);
			buffer = bufferArray[0];
			markPos = markPosArray[0];
			pos = posArray[0];
			limit = limitArray[0];
			if (noData) {
				return (byte) 0;
			}
			out.setBuffer(buffer, markPos);
			CharsetConversion conv = com.aspose.email.internal.runtime.TypeHelper.as(reader, CharsetConversion.class);
			if (conv != null && conv.isRestartRequired()) {
				conv.setRestartRequired(false);
				return out.restartToken((byte) 3, conv.getEncoding().getCodePage());
			}
			i[0] = pos;
			lim[0] = limit;
			if (reader.isDone()) {
				inputEnded = true;
			}
		} while (!inputEnded && lim[0] - markPos < reader.getAvailable());
		return null;
	}

	// steps: 0 dispatch on state, 1-2 text, 3 tag name, 4-9 attributes, 10-12 tag end,
	// 13-15 incomplete or broken tags, 16-17 markup declarations, 18-20 comment-like content
	private byte runStateMachine(boolean[] paused, TokenBuffer out, int[] i, int[] lim, int[] pend) {
		char f = '\0';
		char c = buffer[i[0]];
		long cls = CharClass.classify(c);
		if (CharClass.isNull(cls) || pend[0] > 1) {
			char[] cc = { c };
			long[] cci = { cls };
			boolean incomplete = !compactBuffer(cc, cci, i);
			c = cc[0];
			cls = cci[0];
			if (incomplete) {
				lim[0] = limit;
				if (!paused[0]) {
					paused[0] = false;
					return 0;
				}
				if (i[0] == lim[0] && !out.hasContent() && inputEnded) {
					pos = i[0];
					paused[0] = true;
					return out.completeToken((byte) 1);
				}
			}
			if (tree.isPendingRelease()) {
				reader.skip(i[0] - markPos);
				markPos = i[0];
				if (out.isHolding()) {
					out.setBuffer(buffer, markPos);
				}
			}
			lim[0] = limit;
			pending = 1;
			pend[0] = 1;
		}
		int tokpos = i[0];
		int step = 0;
		int lookahead = 0;
		while (step != 21) {
			switch (step) {
				case 0:
					switch (state) {
						case State.TEXT:
							out.startText(tokpos);
							parseText(c, cls, i);
							pend[0] = pending;
							if (tree.isPendingRelease() && !paused[0]) {
								out.reset();
								atStart = true;
								paused[0] = false;
								return 0;
							}
							out.endText();
							pos = i[0];
							paused[0] = true;
							return tree.getTokenType();
						case State.TAG_OPEN: {
							f = buffer[i[0] + 1];
							long n = CharClass.classify(f);
							boolean flag = false;
							if (f != '/') {
								if (!CharClass.isTagStart(n) || raw) {
									if (f == '!') {
										state = State.MARKUP_DECL;
										step = 16;
										continue;
									}
									if (f == '?' && !raw) {
										i[0] += 2;
										out.startToken((short) 5, tokpos);
										out.appendRun(805306368L, 167772160L, tokpos, i[0]);
										out.startPart();
										lastCharClass = n;
										c = buffer[i[0]];
										cls = CharClass.classify(c);
										tokpos = i[0];
										state = State.PROCESSING_INSTRUCTION;
										step = 18;
										continue;
									}
									if (f == '%') {
										i[0] += 2;
										out.startToken((short) 4, tokpos);
										out.appendRun(805306368L, 167772160L, tokpos, i[0]);
										out.startPart();
										c = buffer[i[0]];
										cls = CharClass.classify(c);
										tokpos = i[0];
										state = State.ASP;
										step = 18;
										continue;
									}
									if (CharClass.isNull(n) && (!inputEnded || i[0] + 1 < lim[0])) {
										pending = 2;
										pend[0] = 2;
										paused[0] = false;
										return 0;
									}
									out.startText(tokpos);
									i[0]++;
									c = f;
									cls = n;
									out.appendTextRun(805306368L, tokpos, i[0]);
									state = State.TEXT;
									step = 2;
									continue;
								}
							} else {
								i[0]++;
								flag = true;
								f = buffer[i[0] + 1];
								n = CharClass.classify(f);
							}
							i[0]++;
							lastCharClass = cls;
							c = f;
							cls = n;
							out.startToken((short) 6, tokpos);
							if (flag) {
								out.markEndTag();
							}
							out.appendRun(805306368L, 167772160L, tokpos, i[0]);
							nameLength = 0;
							nameHash = 0;
							out.startPart();
							out.startTagName();
							tokpos = i[0];
							state = State.TAG_NAME;
							step = 3;
							continue;
						}
						case State.TAG_NAME:
							step = 3;
							continue;
						case State.BEFORE_ATTR:
							step = 4;
							continue;
						case State.ATTR_NAME:
							step = 5;
							continue;
						case State.AFTER_ATTR_NAME:
							step = 6;
							continue;
						case State.BEFORE_ATTR_VALUE:
							step = 8;
							continue;
						case State.ATTR_VALUE:
							step = 9;
							continue;
						case State.SELF_CLOSE:
							step = 10;
							continue;
						case State.TAG_END:
							step = 11;
							continue;
						case State.AFTER_TAG_QUOTED:
							step = 12;
							continue;
						case State.MARKUP_DECL:
							step = 16;
							continue;
						case State.COMMENT:
						case State.CONDITIONAL:
						case State.CONDITIONAL_COMMENT:
						case State.BOGUS:
						case State.PROCESSING_INSTRUCTION:
						case State.ASP:
							step = 18;
							continue;
						default:
							pos = i[0];
							throw new InvalidParserStateException();
					}
				case 1:
					step = 2;
					out.startText(tokpos);
					continue;
				case 2:
					parseText(c, cls, i);
					pend[0] = pending;
					if (tree.isPendingRelease() && !paused[0]) {
						out.reset();
						atStart = true;
						paused[0] = false;
						return 0;
					}
					out.endText();
					pos = i[0];
					paused[0] = true;
					return tree.getTokenType();
				case 3: {
					if (!out.canContinue(1, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = readTagName(c, cls2, i);
					cls = cls2[0];
					if (i[0] != tokpos) {
						nameLength += i[0] - tokpos;
						if (raw && (nameLength > 14 || c == '<')) {
							step = 15;
							continue;
						}
						out.appendRun(805306368L, 184549376L, tokpos, i[0]);
					}
					if (CharClass.isNull(cls)) {
						step = 13;
						continue;
					}
					out.setTagName(nameLength, TagTable.lookupName(nameHash));
					if (raw && tree.getTagId() != lastTagId) {
						step = 15;
						continue;
					}
					tokpos = i[0];
					switch (c) {
						case '/':
							state = State.SELF_CLOSE;
							step = 10;
							continue;
						case '>':
							state = State.TAG_END;
							step = 11;
							continue;
						default:
							lastCharClass = cls;
							state = State.BEFORE_ATTR;
							step = 4;
							continue;
					}
				}
				case 4: {
					if (!out.canContinue(1, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = skipWhitespace(c, cls2, i);
					cls = cls2[0];
					if (i[0] != tokpos) {
						out.appendRun(134217728L, 201326592L, tokpos, i[0]);
					}
					if (CharClass.isNull(cls)) {
						step = 13;
						continue;
					}
					tokpos = i[0];
					switch (c) {
						case '/':
							state = State.SELF_CLOSE;
							step = 10;
							continue;
						case '>':
							state = State.TAG_END;
							step = 11;
							continue;
						default:
							if (out.canAddAttribute() && out.ensureCapacity(2)) {
								nameLength = 0;
								nameHash = 0;
								out.startAttribute();
								state = State.ATTR_NAME;
								step = 5;
								continue;
							}
							step = 14;
							continue;
					}
				}
				case 5: {
					step = 6;
					if (!out.canContinue(2, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = readAttrName(c, cls2, i);
					cls = cls2[0];
					if (i[0] != tokpos) {
						nameLength += i[0] - tokpos;
						out.appendRun(805306368L, 218103808L, tokpos, i[0]);
					}
					if (CharClass.isNull(cls)) {
						step = 13;
						continue;
					}
					out.setAttributeName(nameLength, TagTable.lookupName(nameHash));
					tokpos = i[0];
					state = State.AFTER_ATTR_NAME;
					if (c == '=') {
						step = 7;
						continue;
					}
					lastCharClass = cls;
					continue;
				}
				case 6: {
					step = 7;
					if (!out.canContinue(2, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = skipWhitespace(c, cls2, i);
					cls = cls2[0];
					if (i[0] != tokpos) {
						out.appendRun(134217728L, 201326592L, tokpos, i[0]);
					}
					if (CharClass.isNull(cls)) {
						step = 13;
						continue;
					}
					tokpos = i[0];
					if (c != '=') {
						out.endAttribute();
						switch (c) {
							case '/':
								state = State.SELF_CLOSE;
								step = 10;
								continue;
							case '>':
								state = State.TAG_END;
								step = 11;
								continue;
							default:
								state = State.BEFORE_ATTR;
								if (out.canAddAttribute() && out.ensureCapacity(2)) {
									nameLength = 0;
									nameHash = 0;
									out.startAttribute();
									state = State.ATTR_NAME;
									step = 5;
									continue;
								}
								step = 14;
								continue;
						}
					}
					continue;
				}
				case 7:
					step = 8;
					lastCharClass = cls;
					c = buffer[++i[0]];
					cls = CharClass.classify(c);
					out.appendRun(805306368L, 234881024L, tokpos, i[0]);
					tokpos = i[0];
					state = State.BEFORE_ATTR_VALUE;
					continue;
				case 8: {
					step = 9;
					if (!out.canContinue(2, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = skipWhitespace(c, cls2, i);
					cls = cls2[0];
					if (i[0] != tokpos) {
						out.appendRun(134217728L, 201326592L, tokpos, i[0]);
					}
					if (CharClass.isNull(cls)) {
						step = 13;
						continue;
					}
					tokpos = i[0];
					if (CharClass.isQuote(cls)) {
						if (c == quote) {
							quote = 0;
						} else if (quote == 0) {
							quote = c;
						}
						delimiter = c;
						lastCharClass = cls;
						c = buffer[++i[0]];
						cls = CharClass.classify(c);
						out.appendRun(805306368L, 251658240L, tokpos, i[0]);
						tokpos = i[0];
					}
					out.startAttributeValue();
					if (delimiter != 0) {
						out.setQuote(delimiter);
					}
					state = State.ATTR_VALUE;
					continue;
				}
				case 9:
					if (!out.canContinue(2, tokpos)) {
						step = 14;
						continue;
					}
					if (!readAttributeValue(c, cls, i)) {
						pend[0] = pending;
						step = 14;
						continue;
					}
					pend[0] = pending;
					c = buffer[i[0]];
					cls = CharClass.classify(c);
					if (!CharClass.isNull(cls) && pend[0] <= 1) {
						out.endAttributeValue();
						tokpos = i[0];
						if (c == delimiter) {
							lastCharClass = cls;
							c = buffer[++i[0]];
							cls = CharClass.classify(c);
							out.appendRun(805306368L, 301989888L, tokpos, i[0]);
							delimiter = 0;
							tokpos = i[0];
						}
						out.endAttribute();
						switch (c) {
							case '/':
								state = State.SELF_CLOSE;
								step = 10;
								continue;
							case '>':
								state = State.TAG_END;
								step = 11;
								continue;
							default:
								state = State.BEFORE_ATTR;
								step = 4;
								continue;
						}
					}
					step = 13;
					continue;
				case 10: {
					step = 11;
					if (!out.canContinue(1, tokpos)) {
						step = 14;
						continue;
					}
					f = buffer[i[0] + 1];
					long n = CharClass.classify(f);
					if (f == '>') {
						out.markEmptyTag();
						i[0]++;
						lastCharClass = cls;
						c = f;
						cls = n;
						state = State.TAG_END;
						continue;
					}
					if (CharClass.isNull(n) && (!inputEnded || i[0] + 1 < lim[0])) {
						pending = 2;
						pend[0] = 2;
						step = 13;
						continue;
					}
					lastCharClass = cls;
					i[0]++;
					c = f;
					cls = n;
					tokpos = i[0];
					state = State.BEFORE_ATTR;
					step = 4;
					continue;
				}
				case 11:
					step = 12;
					if (!out.canContinue(1, tokpos)) {
						step = 14;
						continue;
					}
					out.closeTag();
					lastCharClass = cls;
					i[0]++;
					out.appendRun(805306368L, 335544320L, tokpos, i[0]);
					if (quote != 0) {
						tokpos = i[0];
						c = buffer[i[0]];
						cls = CharClass.classify(c);
						state = State.AFTER_TAG_QUOTED;
						continue;
					}
					out.completeTag(true);
					if (buffer[i[0]] == '<') {
						state = State.TAG_OPEN;
						atStart = false;
					} else {
						state = State.TEXT;
					}
					pos = i[0];
					updateTagState();
					paused[0] = true;
					return tree.getTokenType();
				case 12: {
					step = 13;
					if (!out.canContinue(1, tokpos)) {
						step = 14;
						continue;
					}
					long[] cls2 = { cls };
					c = readQuoted(c, cls2, i);
					cls = cls2[0];
					emitSpan(352321536L, i[0], tokpos);
					if (!CharClass.isNull(cls)) {
						i[0]++;
						out.completeTag(true);
						if (buffer[i[0]] == '<') {
							state = State.TAG_OPEN;
							atStart = false;
						} else {
							state = State.TEXT;
						}
						pos = i[0];
						updateTagState();
						paused[0] = true;
						return tree.getTokenType();
					}
					continue;
				}
				case 13:
					step = 14;
					if (paused[0] && i[0] + pend[0] >= lim[0]) {
						if (inputEnded) {
							if (i[0] < lim[0]) {
								if (hasEnd(i[0])) {
									paused[0] = false;
									return 0;
								}
								i[0] = lim[0];
							}
							if (!tree.isFirstFragment()) {
								out.completeTag(true);
								pos = i[0];
								updateTagState();
								state = State.TEXT;
								paused[0] = true;
								return tree.getTokenType();
							}
							step = 15;
						}
						continue;
					}
					paused[0] = false;
					return 0;
				case 14:
					step = 15;
					if (raw && tree.getTagId() == 6) {
						continue;
					}
					out.completeTag(false);
					pos = i[0];
					updateTagState();
					paused[0] = true;
					return tree.getTokenType();
				case 15:
					// treat the '<' as text and start again from the mark
					i[0] = markPos;
					delimiter = 0;
					quote = 0;
					out.reset();
					tokpos = i[0];
					out.startText(tokpos);
					c = buffer[++i[0]];
					cls = CharClass.classify(c);
					out.appendTextRun(805306368L, tokpos, i[0]);
					state = State.TEXT;
					step = 2;
					continue;
				case 16: {
					step = 17;
					out.ensureCapacity(3);
					lookahead = 2;
					f = buffer[i[0] + lookahead];
					if (f == '-') {
						lookahead++;
						f = buffer[i[0] + lookahead];
						if (f != '-') {
							step = 17;
							continue;
						}
						lookahead++;
						f = buffer[i[0] + lookahead];
						if (f == '[') {
							getClass();
						}
						if (f == '>') {
							i[0] += 5;
							out.startToken((short) 1, tokpos);
							out.appendRun(805306368L, 167772160L, tokpos, i[0] - 1);
							out.startPart();
							out.closeTag();
							out.appendRun(805306368L, 335544320L, i[0] - 1, i[0]);
							out.completeTag(true);
							state = State.TEXT;
							pos = i[0];
							paused[0] = true;
							return tree.getTokenType();
						}
						if (f == '-') {
							lookahead++;
							f = buffer[i[0] + lookahead];
							if (f == '>') {
								i[0] += 6;
								out.startToken((short) 1, tokpos);
								out.appendRun(805306368L, 167772160L, tokpos, i[0] - 2);
								out.startPart();
								out.closeTag();
								out.appendRun(805306368L, 335544320L, i[0] - 2, i[0]);
								out.completeTag(true);
								state = State.TEXT;
								pos = i[0];
								paused[0] = true;
								return tree.getTokenType();
							}
						}
						if (CharClass.isNull(CharClass.classify(f))) {
							step = 17;
							continue;
						}
						i[0] += 4;
						out.startToken((short) 1, tokpos);
						out.appendRun(805306368L, 167772160L, tokpos, i[0]);
						out.startPart();
						c = buffer[i[0]];
						cls = CharClass.classify(c);
						tokpos = i[0];
						state = State.COMMENT;
						step = 18;
						continue;
					}
					if (f == '[') {
						getClass();
					}
					continue;
				}
				case 17:
					step = 18;
					if (CharClass.isNull(CharClass.classify(f))) {
						if (inputEnded && i[0] + lookahead >= lim[0]) {
							c = buffer[++i[0]];
							cls = CharClass.classify(c);
							state = State.TEXT;
							step = 1;
							continue;
						}
						int needed = lookahead + 1;
						pending = needed;
						pend[0] = needed;
						paused[0] = false;
						return 0;
					}
					i[0] += 2;
					out.startToken((short) 3, tokpos);
					out.appendRun(805306368L, 167772160L, tokpos, i[0]);
					out.startPart();
					lastCharClass = CharClass.classify('!');
					c = buffer[i[0]];
					cls = CharClass.classify(c);
					tokpos = i[0];
					state = State.BOGUS;
					continue;
				case 18:
					if (out.canContinue(2, tokpos)) {
						while (!CharClass.isNull(cls)) {
							if (CharClass.isQuote(cls)) {
								toggleQuote(c);
							} else if (CharClass.isCloseChar(cls)) {
								int[] ci = { 0 };
								int[] cj = { 0 };
								boolean[] cl = { false };
								boolean matched = matchCommentClose(i[0], c, ci, cj, cl);
								if (matched) {
									if (cl[0]) {
										quote = 0;
										i[0] += ci[0];
										emitSpan(318767104L, i[0], tokpos);
										out.closeTag();
										if (cj[0] != 0) {
											int closeStart = i[0];
											i[0] += cj[0];
											out.appendRun(805306368L, 335544320L, closeStart, i[0]);
										}
										out.completeTag(true);
										state = State.TEXT;
										pos = i[0];
										paused[0] = true;
										return tree.getTokenType();
									}
									i[0] += ci[0];
									lastCharClass = cls;
									c = buffer[i[0]];
									cls = CharClass.classify(c);
									continue;
								}
								i[0] += ci[0];
								int needed = cj[0] + 1;
								pending = needed;
								pend[0] = needed;
							}
							lastCharClass = cls;
							c = buffer[++i[0]];
							cls = CharClass.classify(c);
						}
						step = 20;
						continue;
					}
					step = 14;
					continue;
				case 20:
					step = 21;
					if (i[0] != tokpos) {
						out.appendRun(0L, 318767104L, tokpos, i[0]);
						if (!out.ensureCapacity(2)) {
							step = 14;
						}
					}
					continue;
				default:
					continue;
			}
		}
		if (paused[0] && i[0] + pend[0] > lim[0]) {
			if (inputEnded && i[0] < lim[0]) {
				out.appendRun(0L, 318767104L, i[0], lim[0]);
				i[0] = lim[0];
			}
			out.completeTag(inputEnded);
			pos = i[0];
			paused[0] = true;
			return tree.getTokenType();
		}
		paused[0] = false;
		return 0;
	}

	private void parseText(char c, long cls, int[] i) {
		int tokpos = i[0];
		int lim = limit;
		char[] b = buffer;
		TokenBuffer out = output;
		out.canContinue(3, tokpos);
		for (;;) {
			long[] cls2 = { cls };
			char stop = skipTextChars(c, cls2, i);
			long stopClass = cls2[0];
			if (CharClass.isSpace(stopClass)) {
				if (i[0] != tokpos)
					out.appendTextRun(805306368L, tokpos, i[0]);
				int actStart = i[0];
				if (stop == ' ') {
					char c1 = b[i[0] + 1];
					long n = CharClass.classify(c1);
					if (!CharClass.isSpace(n)) {
						c = c1;
						cls = n;
						i[0]++;
						out.appendTextRun(134217728L, actStart, i[0]);
						tokpos = i[0];
						if (out.canContinue(3, tokpos)) {
							continue;
						}
						return;
					}
				}
				parseWhitespace(stop, i);
				if (pending > 1) {
					return;
				}
				c = b[i[0]];
				cls = CharClass.classify(c);
				tokpos = i[0];
				if (out.canContinue(3, tokpos)) {
					continue;
				}
				return;
			}
			if (stop == '<') {
				if (!xmlMode) {
					if (i[0] != tokpos)
						out.appendTextRun(805306368L, tokpos, i[0]);
					state = State.TAG_OPEN;
					atStart = raw;
					return;
				}
				c = b[++i[0]];
				cls = CharClass.classify(c);
				if (out.canContinue(3, tokpos)) {
					continue;
				}
				return;
			}
			if (stop != '&') {
				if (!CharClass.isNbsp(stopClass)) {
					emitRange(i[0], tokpos);
					if (i[0] >= lim)
						return;
					do {
						cls = CharClass.classify(c = b[++i[0]]);
					} while (CharClass.isNull(cls) && i[0] < lim);
				} else {
					emitRange(i[0], tokpos);
					int textStart = i[0];
					do {
						cls = CharClass.classify(c = b[++i[0]]);
					} while (CharClass.isNbsp(cls));
					out.appendTextRun(671088640L, textStart, i[0]);
				}
				tokpos = i[0];
				if (out.canContinue(3, tokpos)) {
					continue;
				}
				return;
			}
			if (literal) {
				cls = CharClass.classify(c = b[++i[0]]);
				if (out.canContinue(3, tokpos)) {
					continue;
				}
				return;
			}

			int[] value = { 0 };
			int[] consumed = { 0 };
			boolean success = scanReference(i[0], false, value, consumed);
			if (!success) {
				emitRange(i[0], tokpos);
				pending = 10;
				return;
			}

			if (consumed[0] == 1) {
				cls = CharClass.classify(c = b[++i[0]]);
				if (out.canContinue(3, tokpos)) {
					continue;
				}
				return;
			}

			emitRange(i[0], tokpos);
			if (value[0] <= 65535 && CharClass.isWhitespace((char) value[0])) {
				switch ((char) value[0]) {
					case '\t':
						out.appendEntity(402653184L, i[0], i[0] + consumed[0], value[0]);
						break;
					case '\n':
						out.appendEntity(268435456L, i[0], i[0] + consumed[0], value[0]);
						break;
					case '\r':
						out.appendEntity(268435456L, i[0], i[0] + consumed[0], value[0]);
						break;
					case ' ':
						out.appendEntity(134217728L, i[0], i[0] + consumed[0], value[0]);
						break;
					default:
						out.appendEntity(536870912L, i[0], i[0] + consumed[0], value[0]);
						break;
				}
			} else {
				out.appendEntity(value[0] == 160 ? 671088640L : 805306368L, i[0], i[0] + consumed[0], value[0]);
			}

			i[0] += consumed[0];
			cls = CharClass.classify(c = b[i[0]]);

			tokpos = i[0];
			if (!out.canContinue(3, tokpos)) {
				return;
			}
		}
	}

	private void emitRange(int from, int to) {
		if (from == to)
			return;
		output.appendTextRun(805306368L, to, from);
	}

	private void emitSpan(long flags, int from, int to) {
		if (from == to)
			return;
		output.appendRun(0L, flags, to, from);
	}

	private void parseWhitespace(char c, int[] i) {
		int tokpos = i[0];
		char[] b = buffer;
		TokenBuffer out = output;
		long cls;
		do {
			switch (c) {
				case '\t':
					do {
						c = b[++i[0]];
					} while (c == '\t');
					out.appendTextRun(402653184L, tokpos, i[0]);
					break;
				case '\n':
					c = b[++i[0]];
					out.appendTextRun(268435456L, tokpos, i[0]);
					break;
				case '\r':
					if (b[i[0] + 1] == '\n') {
						i[0]++;
						c = b[++i[0]];
						out.appendTextRun(268435456L, tokpos, i[0]);
						break;
					}
					if (CharClass.isNull(CharClass.classify(b[i[0] + 1])) && (!inputEnded || i[0] + 1 < limit)) {
						pending = 2;
						break;
					}
					c = b[++i[0]];
					out.appendTextRun(268435456L, tokpos, i[0]);
					break;
				case ' ':
					do {
						c = b[++i[0]];
					} while (c == ' ');
					out.appendTextRun(134217728L, tokpos, i[0]);
					break;
				default:
					do {
						c = b[++i[0]];
					} while (c == '\f' || c == '\u000b');
					out.appendTextRun(536870912L, tokpos, i[0]);
					break;
			}
			cls = CharClass.classify(c);
			tokpos = i[0];
		} while (CharClass.isSpace(cls) && out.ensureCapacity(1) && pending == 1);
	}

	private static void decodeCharRef(int value, int[] result) {
		if (value < 0x10000) {
			if (0x80 <= value && value <= 0x9f) {
				result[0] = CharClass.mapC1Control(value);
			} else if (CharClass.isNull(CharClass.classify((char) value))) {
				result[0] = '?';
			} else {
				result[0] = value;
			}
		} else if (value < 0x110000) {
			result[0] = value;
		} else {
			result[0] = '?';
		}
	}

	private char readAttrName(char c, long[] cls, int[] i) {
		int actHash = nameHash;
		char[] b = buffer;
		while (CharClass.isAttrNamePart(cls[0])) {
			if (CharClass.isQuote(cls[0])) {
				toggleQuote(c);
				if (c != '`') {
					b[i[0]] = '?';
				}
			}
			actHash = TagTable.hashNameChar(actHash, c);
			lastCharClass = cls[0];
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		nameHash = actHash;
		return c;
	}

	private char skipValueChars(char c, long[] cls, int[] i) {
		char[] b = buffer;
		while (CharClass.isAttrValueChar(cls[0])) {
			lastCharClass = cls[0];
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		return c;
	}

	private boolean hasEnd(int j) {
		char[] b = buffer;
		while (!CharClass.isNull(CharClass.classify(b[j++]))) {
		}
		j--;
		return j < limit;
	}

	private char readQuoted(char c, long[] cls, int[] i) {
		char[] b = buffer;
		while (!CharClass.isNull(cls[0]) && (c != '>' || quote != 0)) {
			if (CharClass.isQuote(cls[0])) {
				toggleQuote(c);
			}
			lastCharClass = cls[0];
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		return c;
	}

	private char readTagName(char c, long[] cls, int[] i) {
		int actHash = nameHash;
		char[] b = buffer;
		while (CharClass.isTagNamePart(cls[0])) {
			if (CharClass.isQuote(cls[0])) {
				toggleQuote(c);
			} else if (c == '<' && raw) {
				break;
			}
			actHash = TagTable.hashNameChar(actHash, c);
			lastCharClass = cls[0];
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		nameHash = actHash;
		return c;
	}

	private char skipTextChars(char c, long[] cls, int[] i) {
		char[] b = buffer;
		while (CharClass.isTextChar(cls[0])) {
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		return c;
	}

	private char skipWhitespace(char c, long[] cls, int[] i) {
		char[] b = buffer;
		while (CharClass.isSpace(cls[0])) {
			lastCharClass = cls[0];
			cls[0] = CharClass.classify(c = b[++i[0]]);
		}
		return c;
	}

	@Override
	public void setHandler(OutputSink value) {
		handler = value;
	}

	// skips null characters and moves the next pending characters together
	private boolean compactBuffer(char[] c, long[] cls, int[] i) {
		int j = i[0];
		int lim = limit;
		while (CharClass.isNull(cls[0]) && j < lim) {
			c[0] = buffer[++j];
			cls[0] = CharClass.classify(c[0]);
		}
		if (pending > 1 && j + 1 < lim) {
			int n = j + 1;
			int u;
			for (u = n; u < lim && n < j + pending; u++) {
				char c1 = buffer[u];
				if (!CharClass.isNull(CharClass.classify(c1))) {
					if (u != n) {
						buffer[n] = c1;
						buffer[u] = 0;
					}
					n++;
				}
			}
			if (u == lim) {
				int newLimit = reader.translate(n, lim);
				limit = newLimit;
				lim = newLimit;
			}
		}
		i[0] = j;
		return j + pending <= lim;
	}

	@Override
	TokenTree getTree() {
		return tree;
	}

	private static final short State_TEXT = 0x0000;
	private static final short State_TAG_OPEN = 0x0001;
	private static final short State_TAG_NAME = 0x0002;
	private static final short State_BEFORE_ATTR = 0x0003;
	private static final short State_ATTR_NAME = 0x0004;
	private static final short State_AFTER_ATTR_NAME = 0x0005;
	private static final short State_BEFORE_ATTR_VALUE = 0x0006;
	private static final short State_ATTR_VALUE = 0x0007;
	private static final short State_SELF_CLOSE = 0x0008;
	private static final short State_TAG_END = 0x0009;
	private static final short State_AFTER_TAG_QUOTED = 0x000A;
	private static final short State_MARKUP_DECL = 0x000B;
	private static final short State_COMMENT = 0x000C;
	private static final short State_CONDITIONAL = 0x000D;
	private static final short State_CONDITIONAL_COMMENT = 0x000E;
	private static final short State_BOGUS = 0x000F;
	private static final short State_PROCESSING_INSTRUCTION = 0x0010;
	private static final short State_ASP = 0x0011;

	private static class State {
		public static final short TEXT = State_TEXT;
		public static final short TAG_OPEN = State_TAG_OPEN;
		public static final short TAG_NAME = State_TAG_NAME;
		public static final short BEFORE_ATTR = State_BEFORE_ATTR;
		public static final short ATTR_NAME = State_ATTR_NAME;
		public static final short AFTER_ATTR_NAME = State_AFTER_ATTR_NAME;
		public static final short BEFORE_ATTR_VALUE = State_BEFORE_ATTR_VALUE;
		public static final short ATTR_VALUE = State_ATTR_VALUE;
		public static final short SELF_CLOSE = State_SELF_CLOSE;
		public static final short TAG_END = State_TAG_END;
		public static final short AFTER_TAG_QUOTED = State_AFTER_TAG_QUOTED;
		public static final short MARKUP_DECL = State_MARKUP_DECL;
		public static final short COMMENT = State_COMMENT;
		public static final short CONDITIONAL = State_CONDITIONAL;
		public static final short CONDITIONAL_COMMENT = State_CONDITIONAL_COMMENT;
		public static final short BOGUS = State_BOGUS;
		public static final short PROCESSING_INSTRUCTION = State_PROCESSING_INSTRUCTION;
		public static final short ASP = State_ASP;
	}
}
