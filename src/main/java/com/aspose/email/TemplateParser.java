/*
 * Turns the lexer's token stream into a flat list of top-level nodes: plain text, block tags with
 * quoted attributes, reference tags and expression blocks. One token of lookahead is kept; advance
 * and expect both consume it and load the next, and parse must load the first token before
 * parseNode reads it. Expressions are parsed by precedence from parseOr down to parseUnary, and
 * each binary level folds its operands to the left. An expression block that fails to parse is
 * rewound through the lexer's saved state and emitted as text.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.DoubleParser;
import com.aspose.email.internal.strings.IntParser;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.Enum;
import com.aspose.email.system.EnumExtensions;

// Recursive-descent parser over the lexer's tokens; token kinds are TokenType values
class TemplateParser
{
	private final TemplateLexer lexer;
	/**
	 * The same list is returned by every parse call and cleared at the start of the next, so a
	 * caller keeping a result sees it emptied by a later parse.
	 */
	private final NodeList2		nodes;

	/**
	 * Token not yet consumed; it is null until parse loads the first token.
	 */
	private Token				lookahead;

	public TemplateParser(TemplateLexer lexer)
	{
		this.lexer = lexer;
		this.nodes = new NodeList2();
	}

	private Token advance()
	{
		Token result = this.lookahead;
		this.lookahead = this.lexer.nextToken();
		return result;
	}

	private Token expect(int type)
	{
		Token token = this.lookahead;
		this.lookahead = this.lexer.nextToken();
		// The token is consumed before its type is checked, so a mismatch has already moved the
		// lexer on when the exception is thrown.
		if (token.getType() != type)
		{
			throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Unexpected token: ", EnumExtensions.toString(TokenType.class, this.lookahead.getType()), ". Was expecting: ", Enum.getName(TokenType.class, type) }), this.lookahead.getLine(), this.lookahead.getColumn());
		}
		return token;
	}

	private Token peek()
	{
		return this.lookahead;
	}

	public NodeList2 parse()
	{
		// Clearing comes first, and the following advance loads the first token into lookahead.
		this.nodes.clear();
		advance();
		while (true)
		{
			BaseEntry node = parseNode();
			if (node == null)
			{
				break;
			}
			this.nodes.add(node);
		}
		return this.nodes;
	}

	private BaseEntry parseNode()
	{
		switch (peek().getType())
		{
			// Type 3 becomes a text node, 4 starts a block tag, 9 an expression block, 7 a
			// reference tag, and 0 ends input so the loop in parse stops.
			case 3:
			{
				TextNode node = new TextNode(peek().getLine(), peek().getColumn(), peek().getText());
				advance();
				return node;
			}
			case 4:
			{
				return parseBlockTag();
			}
			case 9:
			{
				// The lexer state is copied along with the current lookahead so the attempt can be
				// undone if the expression is invalid.
				IntQuintupleStruct state = this.lexer.saveState().copy();
				Token lh = this.lookahead;
				try
				{
					return parseExpressionBlock();
				}
				catch (TemplateSyntaxException ex)
				{
					// not a valid expression: rewind and emit it as plain text
					this.lookahead = lh;
					state.value5 = 0;
					this.lexer.restoreState(state.copy());
					advance();
					TextNode node = new TextNode(peek().getLine(), peek().getColumn(), StringUtil.concat(new String[] { "#", peek().getText() }));
					advance();
					return node;
				}
			}
			case 7:
			{
				return parseReferenceTag();
			}
			case 0:
			{
				return null;
			}
			default:
			{
				// Any other token type at top level is a syntax error reported at that token's
				// position.
				throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Invalid token: ", EnumExtensions.toString(TokenType.class, peek().getType()) }), peek().getLine(), peek().getColumn());
			}
		}
	}

	private NamedTokenNode parseReferenceTag()
	{
		// A reference tag is exactly three tokens, 7, 2 and 5; its node uses the position and text
		// of the type 2 token.
		expect(7);
		Token token = expect(2);
		expect(5);
		NamedTokenNode node = new NamedTokenNode(token.getLine(), token.getColumn(), token.getText());
		return node;
	}

	private IndexedEntry parseExpressionBlock()
	{
		expect(9);
		IndexedEntry result = parseExpression();
		expect(10);
		return result;
	}

	private ScopeNode parseBlockTag()
	{
		expect(4);
		Token token = expect(2);
		ScopeNode node = new ScopeNode(token.getLine(), token.getColumn(), token.getText());
		// Each type 2 token starts another attribute, so a tag may have zero or more attributes.
		while (peek().getType() == 2)
		{
			node.getChildren().add(parseAttribute());
		}
		// Type 5 ends the tag as an open block, while type 6 ends it and marks the node closed;
		// any other token is rejected.
		if (peek().getType() == 5)
		{
			advance();
		}
		else if (peek().getType() == 6)
		{
			advance();
			node.setClosed(true);
		}
		else
		{
			throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Invalid token in tag: ", Enum.getName(TokenType.class, peek().getType()) }), peek().getLine(), peek().getColumn());
		}
		return node;
	}

	private NamedEntry parseAttribute()
	{
		Token token = expect(2);
		expect(8);
		IndexedEntry value = null;
		// Only a quoted string (type 27) is accepted as an attribute value.
		if (peek().getType() == 27)
		{
			value = parseStringLiteral();
		}
		else
		{
			throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Unexpected token: ", Enum.getName(TokenType.class, peek().getType()), ". Was expection '\"'" }), peek().getLine(), peek().getColumn());
		}
		return new NamedEntry(token.getText(), value);
	}

	private IndexedEntry parseStringLiteral()
	{
		// A string runs from 27 to 28 and may mix literal pieces (29) with embedded expression
		// blocks; reaching end of input first is an error.
		Token quote = expect(27);
		CompositeNode node = new CompositeNode(quote.getLine(), quote.getColumn());
		while (true)
		{
			Token current = peek();
			if (current.getType() == 28)
			{
				advance();
				break;
			}
			if (current.getType() == 0)
			{
				throw new TemplateSyntaxException("Unexpected end of file", current.getLine(), current.getColumn());
			}
			if (current.getType() == 29)
			{
				advance();
				node.addChild(new NamedNode(current.getLine(), current.getColumn(), current.getText()));
			}
			else if (current.getType() == 9)
			{
				node.addChild(parseExpressionBlock());
			}
			else
			{
				throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Unexpected token in string: ", Enum.getName(TokenType.class, current.getType()) }), current.getLine(), current.getColumn());
			}
		}
		// A string with one piece returns that piece directly, while an empty string or a mixed
		// one returns the composite node.
		if (node.getChildCount() == 1)
		{
			return node.getChild(0);
		}
		return node;
	}

	private IndexedEntry parseExpression()
	{
		return parseOr();
	}

	private IndexedEntry parseOr()
	{
		// Repeated operators build nested pairs from the left: for x 19 y 19 z the result is
		// pair(pair(x, 19, y), 19, z), placed at x's position.
		IndexedEntry entry = parseAnd();
		while (peek().getType() == 19)
		{
			advance();
			IndexedEntry right = parseAnd();
			IndexedPair pair = new IndexedPair(entry.getLine(), entry.getColumn(), entry, 19, right);
			entry = pair;
		}
		return entry;
	}

	private IndexedEntry parseAnd()
	{
		IndexedEntry entry = parseEquality();
		while (peek().getType() == 20)
		{
			advance();
			IndexedEntry right = parseEquality();
			IndexedPair pair = new IndexedPair(entry.getLine(), entry.getColumn(), entry, 20, right);
			entry = pair;
		}
		return entry;
	}

	private IndexedEntry parseEquality()
	{
		IndexedEntry entry = parseComparison();
		while (peek().getType() == 21 || peek().getType() == 22)
		{
			// The consumed token's type becomes the pair's operator, so a single loop handles both
			// equality operators.
			Token operator = advance();
			IndexedEntry right = parseComparison();
			IndexedPair pair = new IndexedPair(entry.getLine(), entry.getColumn(), entry, operator.getType(), right);
			entry = pair;
		}
		return entry;
	}

	private IndexedEntry parseComparison()
	{
		IndexedEntry entry = parseUnary();
		while (peek().getType() == 23 ||
				peek().getType() == 25 ||
				peek().getType() == 24 ||
				peek().getType() == 26)
		{
			Token operator = advance();
			IndexedEntry right = parseUnary();
			IndexedPair pair = new IndexedPair(entry.getLine(), entry.getColumn(), entry, operator.getType(), right);
			entry = pair;
		}
		return entry;
	}

	private IndexedEntry parseUnary()
	{
		if (peek().getType() == 27)
		{
			return parseStringLiteral();
		}
		else if (peek().getType() == 2)
		{
			// A name followed by 11 is a call whose arguments end at 12; otherwise it is a plain
			// named entry.
			Token token = advance();
			IndexedEntry entry = null;
			if (peek().getType() == 11)
			{
				advance();
				IndexedEntry[] list = parseArguments();
				expect(12);
				entry = new ValueWithChildren(token.getLine(), token.getColumn(), token.getText(), list);
			}
			else
			{
				entry = new LabeledEntry(token.getLine(), token.getColumn(), token.getText());
			}
			// Postfix forms chain until neither 13 nor 17 follows: for a.b(c)[d] the result is an
			// index node over a member call b on a with argument c.
			while (peek().getType() == 13 || peek().getType() == 17)
			{
				if (peek().getType() == 13)
				{
					advance();
					token = expect(2);
					if (peek().getType() == 11)
					{
						advance();
						IndexedEntry[] list = parseArguments();
						expect(12);
						entry = new MemberCall(token.getLine(), token.getColumn(), entry, token.getText(), list);
					}
					else
					{
						entry = new NamedEntry2(token.getLine(), token.getColumn(), entry, token.getText());
					}
				}
				else
				{
					Token openIndexer = peek();
					advance();
					IndexedEntry index = parseExpression();
					expect(18);
					TemplatePairNode pair = new TemplatePairNode(openIndexer.getLine(), openIndexer.getColumn(), entry, index);
					entry = pair;
				}
			}
			return entry;
		}
		else if (peek().getType() == 15)
		{
			int value = IntParser.parse(peek().getText());
			PositionedValue iVal = new PositionedValue(peek().getLine(), peek().getColumn(), value);
			advance();
			return iVal;
		}
		else if (peek().getType() == 16)
		{
			double value = DoubleParser.parse(peek().getText());
			ScaledRange dVal = new ScaledRange(peek().getLine(), peek().getColumn(), value);
			advance();
			return dVal;
		}
		else if (peek().getType() == 11)
		{
			// Parentheses only group, so the inner expression is returned with no node of its own.
			advance();
			IndexedEntry expr = parseExpression();
			expect(12);
			return expr;
		}
		else
		{
			throw new TemplateSyntaxException(StringUtil.concat(new String[] { "Invalid token in expression: ", Enum.getName(TokenType.class, peek().getType()), ". Was expecting ID or string." }), peek().getLine(), peek().getColumn());
		}
	}

	private IndexedEntry[] parseArguments()
	{
		EntryList arguments = new EntryList();
		int index = 0;
		// An immediate 12 gives an empty argument array, and 14 is required before each argument
		// after the first, so a trailing separator makes the next parseExpression fail on 12.
		while (peek().getType() != 12)
		{
			if (index > 0)
			{
				expect(14);
			}
			arguments.add(parseExpression());
			index++;
		}
		return arguments.toEntryArray();
	}
}
