/*
 * Checks whether header text is a well-formed single email address or address list under an RFC
 * 5322-style grammar, returning null when it is and an error message when it is not. The input is
 * trimmed and split by Tokenize into plain, escaped, quoted and bracketed tokens; comment text is
 * consumed without producing a token. ParseAngleAddress then folds each <...> span into one
 * angle-address token and checks its contents, and CheckAddressTokens splits the rest at ',', ';'
 * and ':' into mailboxes and groups. Mailboxes descend through addr-spec, local-part, domain and
 * atom checks, and failures are raised as FormatException, which CheckAddress turns into the
 * returned message. No state is shared between calls besides the two constant character tables.
 */
package com.aspose.email;

import com.aspose.email.internal.util.StringUtil;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.exceptions.InvalidEnumArgumentException;

// Token kinds: 0 - chars, 1 - escaped char, 2 - quoted string, 3 - comment,
// 4 - angle address, 5 - domain literal, 6 - mailbox, 7 - group
class AddressValidator
{
    /**
     * Accepts exactly one mailbox or group; a second non-empty element after a delimiter makes the
     * result an error message. Returns null when the text is valid.
     */
    static String validateSingle(String address)
    {
        return CheckAddress(address, false);
    }
	
	/**
	 * Accepts any number of mailboxes and groups separated by ',' or ';'; empty elements between
	 * delimiters are skipped. Returns null when valid, otherwise the error message.
	 */
	static String validateList(String list)
	{
		return CheckAddress(list, true);
	}
	
	/**
	 * Null or empty input throws ArgumentException rather than returning a message, while input
	 * made only of spaces, tabs, CR or LF returns an 'empty header' message. The three stages must
	 * run in this order: delimiter splitting skips every token that is not plain chars, so commas
	 * and colons inside quoted strings and angle addresses are protected only once those have
	 * become tokens of their own.
	 */
	private static String CheckAddress(String address, boolean allowList)
	{
		if(StringUtil.isNullOrEmpty(address))
			throw new ArgumentException("Address is not specified.");
		
		String trimmedAddress = StringUtil.trim(address, whitespace);
		// The format call substitutes the literal text "{0}" for {0}, so the message keeps a
		// quoted {0} placeholder, in the same shape as the literal messages thrown elsewhere in
		// this class.
		if(StringUtil.isNullOrEmpty(trimmedAddress))
			return StringUtil.format("{0} header is empty.", new Object[] {"\"{0}\""});

		try
		{
			IGenericList<AddressToken> tokenizedAddress = Tokenize(trimmedAddress);
			List<AddressToken> mailboxes = ParseAngleAddress(tokenizedAddress);
			// Splits the tokens into mailboxes and groups and validates each one; it either
			// returns normally or throws.
			CheckAddressTokens(mailboxes, allowList);
			return null;
		}
		catch(FormatException ex)
		{
			// Only FormatException is converted into a returned message; argument exceptions from
			// the helpers propagate to the caller.
			return ex.getMessage();
		}
	}

	/**
	 * Splits a token list into list elements and checks each one. startTokenIdx and charIdx mark
	 * where the pending element begins, as a token and an offset in it; tokenIdx and nextPos mark
	 * the delimiter just found, and the element is everything between the two. A ',' or ';' closes
	 * a mailbox. A ':' closes a group display name, after which the group list runs to the next
	 * ';' and is checked by a recursive call with allowList set. Whatever follows the last
	 * delimiter is checked as the final mailbox.
	 */
	private static void CheckAddressTokens(IGenericList<AddressToken> addressTokens, boolean allowList)
	{
		if(addressTokens == null)
			throw new ArgumentNullException("addressTokens");
		
		// charIdx is an offset into the token at startTokenIdx, which is also the current token
		// when the element began inside it; a positive value means the element starts partway
		// through that token.
		int charIdx = 0;
		int startTokenIdx = 0;
		int tokenIdx = 0;
		// nextPos carries the last delimiter position in the current token, so the next search
		// continues just after it. A failed search sets it to -1, so the next token is searched
		// from its start.
		int nextPos = -1;
		char[] delimiters = new char[] { ':', ',', ';' };
		char currentDelimiter;
		boolean foundTerminator = false;
		boolean onlySingleMailbox = false;
		
		while(tokenIdx < addressTokens.size())
		{
			// RFC 5322
			// address           =   mailbox / group
			// address-list      =   (address *("," address)) / obs-addr-list
			// group             =   display-name ":" [group-list] ";" [CFWS]
			//
			// obsolete syntaxes 
			// obs-address-list  =   (address / CFWS) *("," [address / CFWS])
			if(addressTokens.get_Item(tokenIdx).getKind() != 0)
			{
				++tokenIdx;
				continue;
			}
			
			// Only chars tokens can hold delimiters. Quoted strings, escaped characters, domain
			// literals and angle addresses are skipped whole, so delimiters inside them are never
			// split on.
			nextPos = StringUtil.indexOfAny(addressTokens.get_Item(tokenIdx).getValue(), delimiters, nextPos + 1);
			if(nextPos < 0)
			{
				++tokenIdx;
				continue; // no delimiters in current element
			}

			// found of any delimiter
			List<AddressToken> mailboxTokens = new List<AddressToken>();
			// The element began in an earlier token. That token contributes only its text after
			// charIdx, and the whole tokens up to the current one are then copied.
			if(startTokenIdx < tokenIdx)
			{
				// there are some tokens before, Chars token is the first one of them
				if(charIdx > 0)
				{
					if(charIdx < addressTokens.get_Item(startTokenIdx).getValue().length())
					{
						String atom = StringUtil.trim(
							StringUtil.substring(addressTokens.get_Item(startTokenIdx).getValue(), charIdx, addressTokens.get_Item(startTokenIdx).getValue().length() - charIdx),
							whitespace);
						
						if(!StringUtil.isNullOrEmpty(atom))
							mailboxTokens.addItem(new AddressToken(0, atom));
					}
					startTokenIdx = startTokenIdx + 1;
				}

				// add all tokens between startTokenIdx and tokenIdx
				for(; startTokenIdx < tokenIdx; ++startTokenIdx)
					mailboxTokens.addItem(addressTokens.get_Item(startTokenIdx));
				
				charIdx = 0;
			}
			
			if(nextPos > charIdx)
			{
				String atom = StringUtil.trim(
					StringUtil.substring(addressTokens.get_Item(tokenIdx).getValue(), charIdx, nextPos - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					mailboxTokens.addItem(new AddressToken(0, atom));
			}
			
			currentDelimiter = addressTokens.get_Item(tokenIdx).getValue().charAt(nextPos);
			switch(currentDelimiter)
			{
			case ',':
			case ';':
				// The next element starts just after the delimiter in the same token. The outer
				// loop keeps tokenIdx, so the rest of this token is searched next.
				charIdx = nextPos + 1;
				// Empty elements, as from a leading comma or from ',,', are skipped with continue.
				// This also bypasses the single-address stop below, so they never count as an
				// address.
				if(mailboxTokens.size() < 1)
					continue;
				CheckMailbox(mailboxTokens);
				break;
			case ':': 
				{
				// The text before ':' is the group's display name and must be a valid phrase.
				CheckPhrase(mailboxTokens);
				// group
				startTokenIdx = tokenIdx;
				charIdx = nextPos + 1;
				if(charIdx == addressTokens.get_Item(tokenIdx).getValue().length())
				{
					charIdx = 0;
					nextPos = -1;
					++tokenIdx;
					startTokenIdx = tokenIdx;
				}

				for(; tokenIdx < addressTokens.size(); ++tokenIdx)
				{
					if(addressTokens.get_Item(tokenIdx).getKind() != 0)
						continue;
					nextPos = StringUtil.indexOf(addressTokens.get_Item(tokenIdx).getValue(), ";", nextPos + 1);
					if(nextPos < 0)
						continue;

					List<AddressToken> groupTokens = new List<AddressToken>();
					if(startTokenIdx < tokenIdx)
					{
						// there are some tokens before, Chars token is the first one of them
						if(charIdx > 0)
						{
							if(charIdx < addressTokens.get_Item(startTokenIdx).getValue().length())
							{
								String atom = StringUtil.trim(
									StringUtil.substring(addressTokens.get_Item(startTokenIdx).getValue(), charIdx, addressTokens.get_Item(startTokenIdx).getValue().length() - charIdx),
									whitespace);
								
								if(!StringUtil.isNullOrEmpty(atom))
									groupTokens.addItem(new AddressToken(0, atom));
							}
							startTokenIdx = startTokenIdx + 1;
						}
						
						// add all tokens between startTokenIdx and tokenIdx
						for(; startTokenIdx < tokenIdx; ++startTokenIdx)
							groupTokens.addItem(addressTokens.get_Item(startTokenIdx));
						
						charIdx = 0;
					}

					if(nextPos > charIdx)
					{
						String atom = StringUtil.trim(
							StringUtil.substring(addressTokens.get_Item(tokenIdx).getValue(), charIdx, nextPos - charIdx),
							whitespace);
						
						if(!StringUtil.isNullOrEmpty(atom))
							groupTokens.addItem(new AddressToken(0, atom));
					}
					
					// An empty group list, as in Team:;, is accepted without a recursive check.
					if(groupTokens.size() > 0) // group-list is specified
						CheckAddressTokens(groupTokens, true);
					// Breaking here leaves tokenIdx on the token holding ';', so the outer loop
					// goes on scanning that token after it.
					charIdx = nextPos + 1;
					foundTerminator = true;
					break;
				}

				// Running out of tokens without finding ';' rejects the group, and the message
				// quotes its display name.
				if(!foundTerminator)
				{
					// no end value found
					String error = StringUtil.format(
						"{0} header contains group \"{1}\" that doesn't have ';' character at the end.",
						new Object[] {"\"{0}\"", new AddressToken(7, mailboxTokens)});
					
					throw new FormatException(error);
				}
				else
				{
					// end value found; continue with the outer loop
					break;
				}
				}
			}
			
			// In single mode, the first element that was actually checked ends the loop. What
			// remains is gathered below, and a non-empty remainder means a second address.
			if(!allowList)
			{
				// only a single address is expected
				onlySingleMailbox = true;
				break;
			}
		}

		// last mailbox
		List<AddressToken> mb = new List<AddressToken>();
		if(charIdx > 0)
		{
			if(charIdx < addressTokens.get_Item(startTokenIdx).getValue().length())
			{
				String atom = StringUtil.trim(
					StringUtil.substring(addressTokens.get_Item(startTokenIdx).getValue(), charIdx, addressTokens.get_Item(startTokenIdx).getValue().length() - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					mb.addItem(new AddressToken(0, atom));
			}
			startTokenIdx = startTokenIdx + 1;
		}

		// add all tokens after startTokenIdx position
		for(; startTokenIdx < addressTokens.size(); ++startTokenIdx)
			mb.addItem(addressTokens.get_Item(startTokenIdx));
		
		if(mb.size() > 0)
		{
			// This is reached only with leftover tokens after single mode stopped the loop. A
			// trailing delimiter with nothing after it leaves the remainder empty and is accepted.
			if(!allowList && onlySingleMailbox)
				throw new FormatException("\"{0}\" header contains an email address list, but can contain only a single email address.");
			CheckMailbox(mb);
		}
	}
	
	private static void CheckMailbox(List<AddressToken> mailboxTokens)
	{
		if(mailboxTokens == null)
			throw new ArgumentNullException("mailboxTokens");
		
		if(mailboxTokens.size() < 1)
			return; // empty mailbox is permitted
		
		// Only the first angle-address token is located here; a second one after it fails the
		// check on the tokens that follow.
		int angleIdx = mailboxTokens.findIndex(new Predicate<AddressToken>()
				{ public boolean invoke(AddressToken x) { return (x.getKind() == 4); } });

		// Built only for error messages, so the message quotes the whole mailbox rather than the
		// part that failed.
		AddressToken fullMailbox = new AddressToken(6, mailboxTokens);
		if(angleIdx < 0)
		{
			// there is no angle addr-spec

			// first try to parse it as addr-spec
			try
			{
				CheckAddrSpec(mailboxTokens);
				// mailbox is OK
				return;
			}
			catch(FormatException addrSpecEx)
			{
				// it was not an addr-spec; try to parse it as a phrase
				try
				{
					// The addr-spec failure is discarded; when both checks fail, the reported
					// reason is the phrase error.
					CheckPhrase(mailboxTokens);
				}
				catch(FormatException phraseEx)
				{
					// it is neither an addr-spec nor a phrase; give up
					String errorMsg = StringUtil.format(
						"{0} header contains invalid address \"{1}\": {2}",
						new Object[] {"\"{0}\"", fullMailbox.toString(), phraseEx.getMessage()});
					
					throw new FormatException(errorMsg);
				}
			}
		}
		else
		{
			// there is an angle addr-spec, need to check that only comments follow it
			if(mailboxTokens.findIndex(angleIdx + 1, 
				new Predicate<AddressToken>() { public boolean invoke(AddressToken x) { return (x.getKind() != 3); } }) > 0)
			{
				// Any token after the angle address that is not a comment rejects the mailbox.
				String errorMsg = StringUtil.format(
					"{0} header contains invalid address \"{1}\": {2}",
					new Object[] {"\"{0}\"", fullMailbox.toString(), "phrase can't be placed after global address."});
				
				throw new FormatException(errorMsg);
			}

			// the tokens before the angle addr-spec form the phrase
			List<AddressToken> phrase = new List<AddressToken>();

			for(int i = 0; i < angleIdx; ++i)
			{
				phrase.addItem(mailboxTokens.get_Item(i));
			}
			
			// ParseAngleAddress validated only what was inside the brackets, so the display-name
			// tokens are checked here.
			CheckPhrase(phrase);
		}
	}
	
	/**
	 * Accepts chars tokens whose text has no specials or control characters, plus quoted strings
	 * and comments. Any other kind, such as an escaped character or a domain literal, rejects the
	 * whole phrase. '.' is not in specials, so obsolete dotted phrases pass. An empty list passes.
	 */
	private static void CheckPhrase(List<AddressToken> phraseTokens)
	{
		if(phraseTokens == null)
			throw new ArgumentNullException("phraseTokens");

		// RFC 5322
		// phrase = 1*word / obs-phrase
		// obs-phrase = word *(word / "." / CFWS)
		for(AddressToken pt : phraseTokens)
		{
			switch(pt.getKind())
			{
			// Spaces become '_' before checkAtom, so a space inside the text is not an error here,
			// unlike in addr-spec atoms.
			case 0:
				// insure that there are no invalid symbols
				checkAtom(StringUtil.replace(pt.getValue(), ' ', '_'));
				break;
			case 2:
			case 3:
				break;
			default:
				{
				AddressToken phrase = new AddressToken(7, phraseTokens);
				String errorMsg = StringUtil.format("{0} address contains invalid phrase \"{1}\".",
					new Object[] {"\"{0}\"", phrase.toString()});
				
				throw new FormatException(errorMsg);
				}
			}
		}
	}
	
	/**
	 * Scans left to right for backslash, quote, parentheses, square brackets and space. Text
	 * between these becomes trimmed chars tokens. The characters that matter later (<, >, @, ',',
	 * ';', ':', '.') stay inside the chunks. Throws on a trailing backslash, and on a ')' or ']'
	 * with no opening partner.
	 */
	private static List<AddressToken> Tokenize(String addressToTokenize)
	{
		if(StringUtil.isNullOrEmpty(addressToTokenize))
			throw new ArgumentException("Address is not specified.");
		
		List<AddressToken> tokenList = new List<AddressToken>();
		// characters that end a plain chunk (control chars are not checked here)
		char[] specialChars = new char[] { '\\', '"', '(', ')', '[', ']', ' ' };
		int startPos = 0;
		int charPos;
		
		while((charPos = StringUtil.indexOfAny(addressToTokenize, specialChars, startPos)) >= 0)
		{
			if(charPos > startPos)
			{
				String chunk = StringUtil.trim(StringUtil.substring(addressToTokenize, startPos, charPos - startPos), whitespace);
				if(!StringUtil.isNullOrEmpty(chunk))
					tokenList.addItem(new AddressToken(0, chunk));
			}
			
			switch(addressToTokenize.charAt(charPos))
			{
			case '\\':
				{
				if(charPos == addressToTokenize.length() - 1)
				{
					// nothing to escape
					throw new FormatException("\"{0}\" address contains unescaped character \"\\\" at the end.");
				}
				// The escaped token holds the backslash and the next character, and scanning
				// resumes after both, so an escaped quote or bracket never opens an enclosure.
				tokenList.addItem(new AddressToken(1, StringUtil.concat(new Object[] {"\\", addressToTokenize.charAt(charPos + 1)})));
				startPos = charPos + 2;
				}
				break;
			case '"':
				// readEnclosed returns the index just past the closing character, and scanning
				// resumes there.
				startPos = readEnclosed(addressToTokenize, charPos, 2, tokenList);
				break;
			case '(':
				// Comment text is consumed here, but readEnclosed adds no token for it, so
				// comments vanish from the token list.
				startPos = readEnclosed(addressToTokenize, charPos, 3, tokenList);
				break;
			// A closing character that reaches this point has no opening partner, because
			// readEnclosed consumes each enclosure whole.
			case ')':
			case ']':
				throw new FormatException(
					StringUtil.format("{0} header contains unescaped unpaired character '{1}'.", new Object[] {"\"{0}\"", addressToTokenize.charAt(charPos)}));			
			case '[':
				startPos = readEnclosed(addressToTokenize, charPos, 5, tokenList);
				break;
			case ' ':
				// A space only separates chunks and produces no token.
				startPos = charPos + 1;
				break;
			}
		}

		if(startPos < addressToTokenize.length())
		{
			// add last chunk to result tokens
			String chunk = StringUtil.trim(StringUtil.substring(addressToTokenize, startPos, addressToTokenize.length() - startPos), whitespace);
			if(!StringUtil.isNullOrEmpty(chunk))
				tokenList.addItem(new AddressToken(0, chunk));
		}

		return tokenList;
	}
	
	/**
	 * Reads one quoted string, comment or domain literal, starting at the opening character at
	 * startIndex. brackets picks the closing character and the set of characters searched for. A
	 * quote ends at the first unescaped quote, comments count nested parentheses, and a '[' inside
	 * a domain literal is an error. Inner text is collected as trimmed chars tokens and
	 * escaped-character tokens, checked for CR, and added to tokens as one nested token; comments
	 * add nothing. Returns the index just past the closing character.
	 */
	private static int readEnclosed(String addressToTokenize, int startIndex, int brackets, List<AddressToken> tokens)
	{
		if(StringUtil.isNullOrEmpty(addressToTokenize))
			throw new ArgumentException("Address is not specified.");
		
		if(startIndex < 0 || startIndex >= addressToTokenize.length())
			throw new ArgumentOutOfRangeException("startIndex");
		
		if(tokens == null)
			throw new ArgumentNullException("tokens");
		
		int nextPos;
		char closeBrace;
		int tagKind;
		char[] braces;
		
		switch(brackets)
		{
		case 2:
			{
			closeBrace = '"';
			tagKind = brackets;
			braces = new char[] { closeBrace, '\\' };
			}
			break;
		case 3:
			{
			closeBrace = ')';
			tagKind = 3;
			braces = new char[] { '(', closeBrace, '\\' };
			}
			break;
		case 5:
			{
			closeBrace = ']';
			tagKind = brackets;
			braces = new char[] { '[', closeBrace, '\\' };
			}
			break;
		// Only the three enclosure kinds that Tokenize passes in are accepted.
		default:
			throw new InvalidEnumArgumentException("The expected types are Comment, DomainLiteral and QuotedString.");
		}

		// nextPos tracks the search position, and startIndex now marks the start of text not yet
		// collected, just after the opening character.
		nextPos = startIndex;
		startIndex = startIndex + 1;

		// balance counts unclosed openings. Only comments can raise it above 1, because a '('
		// raises it only when it is in the search set, and a '[' found inside a domain literal
		// throws instead.
		int balance = 1;
		List<AddressToken> resultTokens = new List<AddressToken>();
		
		// The search starts after the opening character, so any match is at index 1 or later and
		// the '> 0' test only means that a match was found.
		while((nextPos = StringUtil.indexOfAny(addressToTokenize, braces, nextPos + 1)) > 0)
		{
			if(addressToTokenize.charAt(nextPos) == '\\')
			{
				// escaped char
				if(nextPos - startIndex > 0)
				{
					String chunk = StringUtil.trim(StringUtil.substring(addressToTokenize, startIndex, nextPos - startIndex), whitespace);
					if(!StringUtil.isNullOrEmpty(chunk))
						resultTokens.addItem(new AddressToken(0, chunk));
				}
				if(nextPos == addressToTokenize.length() - 1)
				{
					// nothing to escape
					throw new FormatException("\"{0}\" address contains unescaped character \"\\\" at the end.");
				}
				
				resultTokens.addItem(new AddressToken(1, StringUtil.concat(new Object[] {"\\", addressToTokenize.charAt(nextPos + 1)})));
				startIndex = nextPos + 2;
				// Together with the +1 in the search, this skips the escaped character, so an
				// escaped closing character does not end the enclosure. Example: in "a\"b" the \"
				// becomes an escape token and only the final quote closes.
				++nextPos;
			}
			else if(addressToTokenize.charAt(nextPos) == closeBrace)
			{
				// Example: for (a(b)c) the inner ')' brings balance from 2 down to 1, and the
				// final one brings it to 0, which ends the comment.
				--balance;
				if(balance == 0)
				{
					if(nextPos - startIndex > 0)
					{
						String chunk = StringUtil.trim(
							StringUtil.substring(addressToTokenize, startIndex, nextPos - startIndex), whitespace);
						
						if(!StringUtil.isNullOrEmpty(chunk))
							resultTokens.addItem(new AddressToken(0, chunk));
					}
					// verify a content
					checkNoCarriageReturn(resultTokens, tagKind);

					// Comments are discarded here. Quoted strings and domain literals become a
					// single token of their own kind that wraps the inner tokens.
					if(tagKind != 3)
						tokens.addItem(new AddressToken(tagKind, resultTokens));
					return nextPos + 1;
				}
			}
			else if(addressToTokenize.charAt(nextPos) == '(')
			{
				++balance;
			}
			else if(addressToTokenize.charAt(nextPos) == '[')
			{
				throw new FormatException("\"{0}\" header is invalid: character '[' can't be placed inside of square brackets.");
			}
		}
	
		// no closing brace
		String chunk = StringUtil.format("{0} header contains unescaped unpaired character '{1}'.", new Object[] {"\"{0}\"", braces[0]});
		// Running out of input without a closing character reports braces[0], the opening
		// character: a quote, '(' or '['.
		throw new FormatException(chunk);
	}
	
	/**
	 * Returns a copy of the token list in which each <...> span, possibly spread over several
	 * tokens, is replaced by one angle-address token holding the trimmed inner text and tokens.
	 * Text before and after the brackets in the same chars token is split off as its own chars
	 * token. A '>' before any '<', or a second '<' before the '>', is rejected. nextPos is the
	 * index of the first input token not yet copied, charIdx is where unconsumed text starts in
	 * the current token, and openBracPos is the position of a pending '<', or -1.
	 */
	private static List<AddressToken> ParseAngleAddress(IGenericList<AddressToken> addressTokens)
	{
		if(addressTokens == null)
			throw new ArgumentNullException("addressTokens");

		int tokenIdx = 0;
		int charIdx = 0;
		int nextPos = 0;
		int openBracPos = -1;
		char[] braces = new char[] { '<', '>' };
		List<AddressToken> resultTokens = new List<AddressToken>();

		while(tokenIdx < addressTokens.size())
		{
			if(addressTokens.get_Item(tokenIdx).getKind() != 0)
			{
				++tokenIdx;
				continue;
			}
			
			if(charIdx < addressTokens.get_Item(tokenIdx).getValue().length())
			{
				// The search resumes at charIdx, so text already consumed by an earlier angle
				// address in this token is not scanned again.
				openBracPos = StringUtil.indexOfAny(addressTokens.get_Item(tokenIdx).getValue(), braces, charIdx);
				if(openBracPos >= 0)
				{
					// found of '<' or '>'
					if(addressTokens.get_Item(tokenIdx).getValue().charAt(openBracPos) == '>')
					{
						throw new FormatException(
							StringUtil.format("{0} header contains unescaped unpaired character '{1}'.", new Object[] {"\"{0}\"", '>'}));
					}

					// this is angle addr-spec; first add all previous tokens
					for(; nextPos < tokenIdx; ++nextPos)
						resultTokens.addItem(addressTokens.get_Item(nextPos));
					
					if(openBracPos > charIdx)
					{
						String atom = StringUtil.trim(
							StringUtil.substring(addressTokens.get_Item(tokenIdx).getValue(), charIdx, openBracPos - charIdx),
							whitespace);
						
						if(!StringUtil.isNullOrEmpty(atom))
							resultTokens.addItem(new AddressToken(0, atom));
					}
					// find '>' token.
					charIdx = openBracPos; // starting search from position of the '<'
					
					// Searches forward, across tokens if needed, for the bracket after '<'.
					// charIdx holds each search start and becomes -1 when a token has no bracket,
					// so the next token is searched from its start.
					for(; tokenIdx < addressTokens.size(); ++tokenIdx)
					{
						if(addressTokens.get_Item(tokenIdx).getKind() != 0)
							continue;
						
						charIdx = StringUtil.indexOfAny(addressTokens.get_Item(tokenIdx).getValue(), braces, charIdx + 1);
						if(charIdx < 0)
							continue;
						
						// found of '>'
						if(addressTokens.get_Item(tokenIdx).getValue().charAt(charIdx) == '<')
						{
							throw new FormatException(
								"\"{0}\" address is invalid: there is no a closing angle bracket ('>') between two opening angle brackets ('<').");
						}
						
						List<AddressToken> addressSpecTokens = new List<AddressToken>();

						// skip '<'
						++openBracPos;
						// The span crossed tokens. The opening token contributes the text after
						// '<', whole tokens in between are copied, and the closing token's text is
						// then taken from its start. Example: <a b@c> tokenizes to <a and b@c>,
						// which gives the inner tokens a and b@c.
						if(tokenIdx > nextPos)
						{
							if(openBracPos == 0)
								addressSpecTokens.addItem(addressTokens.get_Item(nextPos));
							else if(openBracPos < addressTokens.get_Item(nextPos).getValue().length())
							{
								String atom = StringUtil.trim(
									StringUtil.substring(addressTokens.get_Item(nextPos).getValue(), openBracPos, addressTokens.get_Item(nextPos).getValue().length() - openBracPos),
									whitespace);
								
								if(!StringUtil.isNullOrEmpty(atom))
									addressSpecTokens.addItem(new AddressToken(0, atom));
							}
							nextPos = nextPos + 1;
							// add all tokens between nextPos and tokenIdx
							for(; nextPos < tokenIdx; ++nextPos)
								addressSpecTokens.addItem(addressTokens.get_Item(nextPos));
								
						openBracPos = 0;
						}
						String atomFin = StringUtil.trim(
							StringUtil.substring(addressTokens.get_Item(tokenIdx).getValue(), openBracPos, charIdx - openBracPos),
							whitespace);
						
						if(!StringUtil.isNullOrEmpty(atomFin))
							addressSpecTokens.addItem(new AddressToken(0, atomFin));

						// The inner contents are validated here, before any mailbox-level check
						// runs.
						CheckGlobalAddress(addressSpecTokens);
						resultTokens.addItem(new AddressToken(4, addressSpecTokens));
						
						// The outer loop scans the rest of the token after '>' again, through the
						// continue below.
						charIdx = charIdx + 1;
						openBracPos = -1;
						break;
					}

					// If not found of '>' - just continue search by next tokens
					continue;
				}
			}

			// there is no more '<' in current token - copy chars to compressed token
			if(charIdx > 0 && charIdx <= addressTokens.get_Item(nextPos).getValue().length())
			{
				String atom = StringUtil.trim(
					StringUtil.substring(addressTokens.get_Item(tokenIdx).getValue(), charIdx, addressTokens.get_Item(tokenIdx).getValue().length() - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					resultTokens.addItem(new AddressToken(0, atom));
				nextPos = tokenIdx + 1;
				charIdx = 0;
			}
			
			++tokenIdx;
		}

		// openBracPos stays on a '<' position only when the forward search ran out of tokens; a
		// positive value is reported as an unpaired bracket.
		if(openBracPos > 0)// if no '>' in token list
		{
			throw new FormatException(
				StringUtil.format("{0} header contains unescaped unpaired character '{1}'.", new Object[] {"\"{0}\"", '>'}));
		}

		// copy remained tokens to compressed token list
		if(nextPos < addressTokens.size())
		{
			// Tokens not yet copied are appended. A positive charIdx means the first of them was
			// partly consumed, and only its text after position charIdx is kept.
			if(charIdx > 0)
			{
				if(charIdx < addressTokens.get_Item(nextPos).getValue().length())
				{
					String atom = StringUtil.trim(
						StringUtil.substring(addressTokens.get_Item(nextPos).getValue(), charIdx + 1, addressTokens.get_Item(nextPos).getValue().length() - charIdx - 1),
						whitespace);
					
					if(!StringUtil.isNullOrEmpty(atom))
						resultTokens.addItem(new AddressToken(0, atom));
				}
				nextPos = nextPos + 1;
			}
			
			// add all tokens between nextPos and tokenIdx
			for(; nextPos < tokenIdx; ++nextPos)
				resultTokens.addItem(addressTokens.get_Item(nextPos));
		}

		return resultTokens;
	}
	
	/**
	 * Rejects a carriage return in the chars tokens collected inside an enclosure; nested tokens
	 * are not searched. positionDescription receives the token kind and is formatted into the
	 * message as that number.
	 */
	private static void checkNoCarriageReturn(IGenericEnumerable<AddressToken> sequence, int positionDescription)
	{
		if(sequence == null)
			throw new ArgumentNullException("sequence");
		
		for(AddressToken el : sequence)
		{
			if(el.getKind() != 0)
				continue;
			for(int i = 0; i < el.getValue().length(); ++i)
			{
				if(el.getValue().charAt(i) == '\r')
					throw new FormatException(
						StringUtil.format("{0} address is invalid: {1} can't contain CR char.", new Object[]{"\"{0}\"", positionDescription}));
			}
		}
	}

	
	private static void CheckGlobalAddress(List<AddressToken> globalAddrSpecToks)
	{
		if(globalAddrSpecToks == null)
			throw new ArgumentNullException("addressTokens");
		
		if(globalAddrSpecToks.size() < 1)
			return; // empty global address is allowed
		
		for(int idx = 0; idx < globalAddrSpecToks.size(); ++idx)
		{
			if(globalAddrSpecToks.get_Item(idx).getKind() != 0)
				continue;
			
			int colonIdx = StringUtil.indexOf(globalAddrSpecToks.get_Item(idx).getValue(), ':', 0);
			// A ':' at position 0 does not split, and the search moves on to later tokens.
			if(colonIdx <= 0)
				continue;

			// found of ':' character - verify route
			List<AddressToken> routeToks = new List<AddressToken>();
			int i;
			for(i = 0; i < idx; ++i)
				routeToks.addItem(globalAddrSpecToks.get_Item(i));

			String toCheck = StringUtil.trim(StringUtil.substring(globalAddrSpecToks.get_Item(idx).getValue(), 0, colonIdx), whitespace);
			if(!StringUtil.isNullOrEmpty(toCheck))
				routeToks.addItem(new AddressToken(0, toCheck));

			CheckRoute(routeToks);

			colonIdx = colonIdx + 1;
			
			// extract local-part
			routeToks = new List<AddressToken>();
			if(colonIdx < globalAddrSpecToks.get_Item(idx).getValue().length())
			{
				toCheck = StringUtil.trim(StringUtil.substring(globalAddrSpecToks.get_Item(idx).getValue(), colonIdx), whitespace);
				if(!StringUtil.isNullOrEmpty(toCheck))
					routeToks.addItem(new AddressToken(0, toCheck));
			}

			for(i = idx + 1; i < globalAddrSpecToks.size(); ++i)
				routeToks.addItem(globalAddrSpecToks.get_Item(i));

			// A route with nothing after ':' is rejected here with its own message, rather than
			// with the empty-addr-spec message.
			if(routeToks.size() < 1)
			{
				AddressToken route = new AddressToken(4, globalAddrSpecToks);
				throw new FormatException(
					StringUtil.format(
						"{0} address is invalid: a global address is expected after ':' character in {1}.",
						new Object[]{"\"{0}\"", route.toString()}));
			}
			CheckAddrSpec(routeToks);
			// Only the first splitting ':' is acted on; everything after it goes to the addr-spec
			// check.
			return;
		}
		// verify the address
		CheckAddrSpec(globalAddrSpecToks);
	}

	private static void CheckRoute(List<AddressToken> routeTokens)
	{
		if(routeTokens == null)
			throw new ArgumentNullException("routeTokens");
		
		if(routeTokens.size() < 1)
			throw new FormatException("At least 1 domain is expected in the route before ':' character.");
		
		if(routeTokens.get_Item(0).getKind() == 0 && routeTokens.get_Item(0).getValue().charAt(0) == '@')
		{
			int tokenIdx = 0;
			int charIdx = 1;
			int nextAtPos = 1;
			int idx = 0;
			
			while(idx < routeTokens.size())
			{
				if(routeTokens.get_Item(idx).getKind() != 0)
				{
					++idx;
					continue;
				}

				// nextAtPos carries the search position within the current token, starting after
				// the leading '@'.
				nextAtPos = StringUtil.indexOf(routeTokens.get_Item(idx).getValue(), '@', nextAtPos);
				if(nextAtPos < 0)
				{
					++idx;
					continue;
				}

				// found of '@'
				// add all tokens from tokenIdx to idx to the new list + until '@'
				List<AddressToken> domainToks = new List<AddressToken>();
				if(tokenIdx < idx)
				{
					// there is something before; Chars element is the first at tokenIdx
					if(charIdx > 0)
					{
						if(charIdx < routeTokens.get_Item(tokenIdx).getValue().length())
						{
							String atom = StringUtil.trim(
								StringUtil.substring(routeTokens.get_Item(tokenIdx).getValue(), charIdx, routeTokens.get_Item(tokenIdx).getValue().length() - charIdx),
								whitespace);

							if(!StringUtil.isNullOrEmpty(atom))
								domainToks.addItem(new AddressToken(0, atom));
						}
						
						tokenIdx = tokenIdx + 1;
						charIdx = 0;
					}					
					// add all tokens between
					for(; tokenIdx < idx; ++tokenIdx)
						domainToks.addItem(routeTokens.get_Item(tokenIdx));
				}
				if(nextAtPos > 0)
				{
					String atom = StringUtil.trim(
						StringUtil.substring(routeTokens.get_Item(idx).getValue(), charIdx, nextAtPos - charIdx),
						whitespace);
					
					if(!StringUtil.isNullOrEmpty(atom))
						domainToks.addItem(new AddressToken(0, atom));
				}
				if(domainToks.size() < 1)
					throw new FormatException("\"{0}\" address contains invalid route.");
				CheckDomain(domainToks);
				// The next domain starts just after this '@', in the same token.
				nextAtPos = nextAtPos + 1;
				charIdx = nextAtPos;
			}
			
			// add all remained domain tokens
			List<AddressToken> lastDomainToks = new List<AddressToken>();
			if(charIdx > 0)
			{
				if(charIdx < routeTokens.get_Item(tokenIdx).getValue().length())
				{
					String atom = StringUtil.trim(
						StringUtil.substring(routeTokens.get_Item(tokenIdx).getValue(), charIdx, routeTokens.get_Item(tokenIdx).getValue().length() - charIdx),
						whitespace);
					
					if(!StringUtil.isNullOrEmpty(atom))
						lastDomainToks.addItem(new AddressToken(0, atom));
				}
				tokenIdx = tokenIdx + 1;
			}
			// add all tokens between
			for(; tokenIdx < routeTokens.size(); ++tokenIdx)
				lastDomainToks.addItem(routeTokens.get_Item(tokenIdx));
			if(lastDomainToks.size() < 1)
				throw new FormatException("\"{0}\" address contains invalid route.");
			CheckDomain(lastDomainToks);
		}
		else
		{
			AddressToken route = new AddressToken(7, routeTokens);
			throw new FormatException(
				StringUtil.format(
					"{0} address contains invalid route \"{1}\": domain should start with '@' character.",
					new Object[]{"\"{0}\"", route.toString()}));
		}
	}
	
	private static void CheckAddrSpec(List<AddressToken> addrSpecToks)
	{
		if(addrSpecToks == null)
			throw new ArgumentNullException("addressTokens");
		
		if(addrSpecToks.size() < 1)
			throw new FormatException("\"{0}\" address contains empty global address.");
		
		// Used only to quote the whole address in error messages.
		AddressToken wholeAddrSpec = new AddressToken(6, addrSpecToks);
		for(int idx = 0; idx < addrSpecToks.size(); ++idx)
		{
			if(addrSpecToks.get_Item(idx).getKind() != 0)
				continue;

			int atIdx = StringUtil.indexOf(addrSpecToks.get_Item(idx).getValue(), '@', 0);
			if(atIdx < 0)
				continue;

			// add all previous tokens to local-part
			List<AddressToken> localPartToks = new List<AddressToken>();
			int i;
			for(i = 0; i < idx; ++i)
				localPartToks.addItem(addrSpecToks.get_Item(i));

			// The text before '@' is trimmed. atIdx 0 means the '@' begins the token, so this
			// token adds nothing to the local-part.
			if(atIdx > 0)
			{
				String lastLPArt = StringUtil.trim(
					StringUtil.substring(addrSpecToks.get_Item(idx).getValue(), 0, atIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(lastLPArt))
					localPartToks.addItem(new AddressToken(0, lastLPArt));
			}

			if(localPartToks.size() < 1)
			{
				String error = StringUtil.format(
					"{0} header contains invalid address \"{1}\": local-part is not specified",
					new Object[] {"\"{0}\"", wholeAddrSpec.toString()});
				throw new FormatException(error);
			}

			try
			{
				CheckLocalPart(localPartToks);
			}
			catch (FormatException ex)
			{
				String error = StringUtil.format(
					"{0} header contains invalid address \"{1}\": {2}",
					new Object[] {"\"{0}\"", wholeAddrSpec.toString(), ex.getMessage()});
				
				throw new FormatException(error);
			}

			// copy the rest of tokens to domain
			atIdx = atIdx + 1;
			List<AddressToken> domainToks = new List<AddressToken>();
			if(atIdx < addrSpecToks.get_Item(idx).getValue().length())
			{
				String lastDomAtom = StringUtil.substring(addrSpecToks.get_Item(idx).getValue(), atIdx, addrSpecToks.get_Item(idx).getValue().length() - atIdx);
				if(!StringUtil.isNullOrEmpty(lastDomAtom))
					domainToks.addItem(new AddressToken(0, lastDomAtom));
			}
			
			// Only the first '@' splits. A second '@' in a chars token ends up in the domain and
			// fails there as a special character.
			for(i = idx + 1; i < addrSpecToks.size(); ++i)
				domainToks.addItem(addrSpecToks.get_Item(i));
			if(domainToks.size() < 1)
			{
				String error = StringUtil.format(
					"{0} header contains invalid address \"{1}\": domain is not specified",
					new Object[] {"\"{0}\"", wholeAddrSpec.toString()});
				throw new FormatException(error);
			}
			try
			{
				CheckDomain(domainToks);
			}
			catch(FormatException ex)
			{
				String error = StringUtil.format(
					"{0} header contains invalid address \"{1}\": {2}",
					new Object[] {"\"{0}\"", wholeAddrSpec.toString(), ex.getMessage()});
				
				throw new FormatException(error);
			}
			// all is OK
			return;
		}

		// missing '@'
		String error = StringUtil.format(
			"{0} header contains invalid address \"{1}\": '@' character is missing.",
			new Object[] {"\"{0}\"", wholeAddrSpec.toString()});
		throw new FormatException(error);
	}

	/**
	 * Splits the domain at each '.' in its chars tokens and checks every piece with
	 * CheckSubdomain; a piece may span several tokens. tokIdx and charIdx mark where the pending
	 * piece starts, and nextPos marks the dot just found. Example: mail.x.org has dots at 4 and 6,
	 * giving mail, x and finally org. An empty piece from a leading, doubled or trailing dot
	 * raises 'Subdomain is not specified.'
	 */
	private static void CheckDomain(IGenericList<AddressToken> domainToks)
	{
		if(domainToks == null)
			throw new ArgumentNullException("domainTokens");
		
		int tokIdx = 0;
		int charIdx = 0;
		int nextPos = -1;
		int idx = 0;
		
		while(idx < domainToks.size())
		{
			if(domainToks.get_Item(idx).getKind() != 0)
			{
				++idx;
				continue;
			}

			// process current token by symbols to found of '.' symbols
			nextPos = StringUtil.indexOf(domainToks.get_Item(idx).getValue(), '.', nextPos + 1);
			// A failed search sets nextPos to -1, so the next token is searched from its start.
			if(nextPos < 0)
			{
				++idx;
				continue;
			}

			// '.' is found
			// copy all chars from tokIdx, charIdx to another list as one domain element
			List<AddressToken> subdomain = new List<AddressToken>();
			if(tokIdx < idx)
			{
				// there are some tokens before; the first is a chars element
				if(charIdx >= 0 && charIdx < domainToks.get_Item(tokIdx).getValue().length())
				{
					String atom = StringUtil.trim(
						StringUtil.substring(domainToks.get_Item(tokIdx).getValue(), charIdx, domainToks.get_Item(tokIdx).getValue().length() - charIdx),
						whitespace);
					
					if(!StringUtil.isNullOrEmpty(atom))
						subdomain.addItem(new AddressToken(0, atom));
				}

				charIdx = 0;
				tokIdx = tokIdx + 1;

				// add all tokens between tokIdx and positions before current token
				for(; tokIdx < idx; ++tokIdx)
					subdomain.addItem(domainToks.get_Item(tokIdx));
			}
			// A dot at position 0 adds no text, which leaves the piece empty for a leading dot.
			if(nextPos > 0)
			{
				String atom = StringUtil.trim(
					StringUtil.substring(domainToks.get_Item(idx).getValue(), charIdx, nextPos - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					subdomain.addItem(new AddressToken(0, atom));
			}

			if(subdomain.size() < 1)
				throw new FormatException("Subdomain is not specified.");
			CheckSubdomain(subdomain);
			// The next piece starts after the dot; when the dot ends the token, scanning moves on
			// to the next token. Example: in x.org. the final dot sets charIdx to 6, equal to the
			// length, so the last piece is empty and is rejected.
			charIdx = nextPos + 1;
			
			if(charIdx == domainToks.get_Item(idx).getValue().length())
			{
				nextPos = -1;
				++idx; // seek to the next element in domainToks
			}
		}
		
		// copy all items from tokIdx to the end of domainToks
		List<AddressToken> lastSubdomain = new List<AddressToken>();
		// With charIdx positive, only the text after the last dot in the token at tokIdx belongs
		// to the last piece. Whole tokens that follow, such as a domain literal, are appended to
		// it.
		if(charIdx > 0)
		{
			if(charIdx < domainToks.get_Item(tokIdx).getValue().length())
			{
				String atom = StringUtil.trim(
					StringUtil.substring(domainToks.get_Item(tokIdx).getValue(), charIdx, domainToks.get_Item(tokIdx).getValue().length() - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					lastSubdomain.addItem(new AddressToken(0, atom));
			}
			
			tokIdx = tokIdx + 1;
		}
		// add all tokens between
		for(; tokIdx < domainToks.size(); ++tokIdx)
			lastSubdomain.addItem(domainToks.get_Item(tokIdx));
		
		if(lastSubdomain.size() < 1)
			throw new FormatException("Subdomain is not specified.");
		CheckSubdomain(lastSubdomain);
	}
	
	/**
	 * A piece made of one domain literal is accepted as it is; anything else must consist of plain
	 * atoms.
	 */
	private static void CheckSubdomain(IGenericList<AddressToken> subdomainTokens)
	{
		if(subdomainTokens == null)
			throw new ArgumentNullException("subdomainTokens");
		
		if(subdomainTokens.size() == 1 && subdomainTokens.get_Item(0).getKind() == 5)
			return;

		CheckAtoms(subdomainTokens);
	}
	
	/**
	 * Applies the same '.' splitting as CheckDomain to the local-part, checking each piece with
	 * CheckLocalSubpart. An empty piece, as in j..q, is reported as 'local-part is invalid.'
	 * Example: j.q gives the pieces j and q.
	 */
	private static void CheckLocalPart(IGenericList<AddressToken> localPartTokens)
	{
		if(localPartTokens == null)
			throw new ArgumentNullException("localPartTokens");
		
		int tokIdx = 0;
		int charIdx = 0;
		int nextPos = -1;
		int idx = 0;

		while(idx < localPartTokens.size())
		{
			if(localPartTokens.get_Item(idx).getKind() != 0)
			{
				++idx;
				continue;
			}

			nextPos = StringUtil.indexOf(localPartTokens.get_Item(idx).getValue(), '.', nextPos + 1);
			if(nextPos < 0)
			{
				++idx;
				continue;
			}

			// '.' is found
			// add all chars from idx to nextPos as one list element
			List<AddressToken> localSubpart = new List<AddressToken>();
			if(tokIdx < idx)
			{
				// there are some tokens before; the first is a chars element
				if(charIdx >= 0 && charIdx < localPartTokens.get_Item(tokIdx).getValue().length())
				{
					String atom = StringUtil.trim(
						StringUtil.substring(localPartTokens.get_Item(tokIdx).getValue(), charIdx, localPartTokens.get_Item(tokIdx).getValue().length() - charIdx),
						whitespace);
					
					if(!StringUtil.isNullOrEmpty(atom))
						localSubpart.addItem(new AddressToken(0, atom));
				}

				charIdx = 0;
				tokIdx = tokIdx + 1;
				
				// add all tokens between tokIdx and positions before current token
				for(; tokIdx < idx; ++tokIdx)
					localSubpart.addItem(localPartTokens.get_Item(tokIdx));
			}
			if(nextPos > 0)
			{
				String atom = StringUtil.trim(
					StringUtil.substring(localPartTokens.get_Item(idx).getValue(), charIdx, nextPos - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					localSubpart.addItem(new AddressToken(0, atom));
			}

			if(localSubpart.size() < 1)
				throw new FormatException("local-part is invalid.");
			CheckLocalSubpart(localSubpart);
			charIdx = nextPos + 1;
			
			if(charIdx == localPartTokens.get_Item(idx).getValue().length())
			{
				nextPos = -1;
				++idx; // seek to the next element in localPartTokens
			}
		}

		// copy all items from tokIdx to the end of localPartTokens
		List<AddressToken> lastSubdomain = new List<AddressToken>();
		if(charIdx > 0)
		{
			if(charIdx < localPartTokens.get_Item(tokIdx).getValue().length())
			{
				String atom = StringUtil.trim(
					StringUtil.substring(localPartTokens.get_Item(tokIdx).getValue(), charIdx, localPartTokens.get_Item(tokIdx).getValue().length() - charIdx),
					whitespace);
				
				if(!StringUtil.isNullOrEmpty(atom))
					lastSubdomain.addItem(new AddressToken(0, atom));
			}
			
			tokIdx = tokIdx + 1;
		}
		// add all tokens between
		for(; tokIdx < localPartTokens.size(); ++tokIdx)
			lastSubdomain.addItem(localPartTokens.get_Item(tokIdx));
		
		if(lastSubdomain.size() < 1)
			throw new FormatException("local-part is invalid.");
		CheckLocalSubpart(lastSubdomain);
	}

	private static void CheckLocalSubpart(IGenericList<AddressToken> localSubpart)
	{
		if(localSubpart == null)
			throw new ArgumentNullException("localSubpart");
		
		if(localSubpart.size() == 1 && localSubpart.get_Item(0).getKind() == 2)
			return;

		CheckAtoms(localSubpart);
	}

	/**
	 * Any token that is not plain chars is reported as a misplaced special character; chars tokens
	 * go through checkAtom.
	 */
	private static void CheckAtoms(IGenericEnumerable<AddressToken> atomTokens)
	{
		if(atomTokens == null)
			throw new ArgumentNullException("atomTokens");
		
		for(AddressToken el : atomTokens)
		{
			if(el.getKind() != 0)
			{
				throw new FormatException(
					StringUtil.format("{0} character is found at inappropriate position.", new Object[] { "Special" }));
			}
			checkAtom(el.getValue());
		}
	}
	
	/**
	 * Rejects, in this order, any specials character, then a space, then any character below 0x20;
	 * the first check that fails decides the message. An empty atom passes. Only characters below
	 * 0x20 count as control characters here.
	 */
	private static void checkAtom(String atom)
	{
		if(StringUtil.isNullOrEmpty(atom))
			return;
		
		if(StringUtil.indexOfAny(atom, specials) >= 0)
		{
			throw new FormatException(
				StringUtil.format("{0} character is found at inappropriate position.", new Object[] { "Special" }));
		}
		if(StringUtil.indexOf(atom, ' ') >= 0)
		{
			throw new FormatException(
				StringUtil.format("{0} character is found at inappropriate position.", new Object[] { "Space" }));
		}
		for(int i = 0; i < atom.length(); ++i)
		{
			if(atom.charAt(i) < 0x20)
			{
				throw new FormatException(
					StringUtil.format("{0} character is found at inappropriate position.", new Object[] { "Control" }));
			}
		}
	}
	
    /**
     * The special characters of the address grammar except '.'. The dot is left out so that dots
     * inside atoms pass; dot-separated parts are split apart before their atoms reach checkAtom.
     */
    private static final char[] specials = new char[] {
				'(', ')', '<', '>', '@', ',', ';', ':', '\\', '"', '[', ']'
			};
    
	/**
	 * Characters trimmed from both ends of extracted chunks and atoms; a string made only of these
	 * counts as empty after trimming.
	 */
	private static final char[] whitespace = new char[] {
				' ', '\t', '\r', '\n'
			};
}
