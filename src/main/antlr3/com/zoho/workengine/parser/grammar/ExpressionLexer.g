/*
 * Lexer of the script language. Token numbers are pinned in imports/ScriptTokens.tokens because
 * the validator, populator, executor and Errorhandler test them as raw numbers. Literals are in
 * lower case: input arrives through ANTLRCaseInSensitiveStringStream.
 */
lexer grammar ExpressionLexer;

options {
	tokenVocab=ScriptTokens;
}

@header {
package com.zoho.workengine.parser.grammar;

import com.zoho.workengine.parser.exception.PopulateException;
}

@members {
	/*
	 * An HTML page: after the ')' that ends its header, the lexer reads markup as HTMLTEXT up to
	 * a scriptlet of statements (its delimiters, less-than percent and percent greater-than, are
	 * dropped), an expression opened by less-than percent equals (HTMLEXPR_OPEN .. HTML_CLOSE) or
	 * a scriptlet dollar-brace e brace (SCRIPTLET_OPEN, then the braces). In a scriptlet of
	 * statements, markup with dollar-brace scriptlets comes back between '<<' and '>>'
	 * (NEWHTML_OPEN .. NEWHTML_CLOSE). A template is markup from the start.
	 */
	private static final int IN_MARKUP = 1, IN_INNER = 2, IN_CODE = 3, IN_EXPR = 4, IN_SCRIPTLET = 5;

	private boolean page, headerDone, afterScriptlet;

	private java.util.ArrayDeque<Integer> modes = new java.util.ArrayDeque<Integer>();

	private int braces;

	public void setPage(boolean page)
	{
		this.page = page;
	}

	public void setTemplate()
	{
		page = headerDone = true;
		modes.push(IN_MARKUP);
	}

	public Token nextToken()
	{
		int mode = 0;
		while (page && !modes.isEmpty())
		{
			mode = modes.peek();
			int line = input.getLine(), pos = input.getCharPositionInLine(), start = input.index();
			boolean text = mode == IN_MARKUP || mode == IN_INNER;
			if (text && input.LA(1) == '$' && input.LA(2) == '{')
			{
				input.consume();
				modes.push(IN_SCRIPTLET);
				braces = 0;
				return pageToken(SCRIPTLET_OPEN, start, line, pos);
			}
			else if (mode == IN_MARKUP && isAt('<', PERCENT))
			{
				input.consume();
				input.consume();
				afterScriptlet = false;
				if (input.LA(1) != '=')
				{
					modes.push(IN_CODE);
					continue;
				}
				input.consume();
				modes.push(IN_EXPR);
				return pageToken(HTMLEXPR_OPEN, start, line, pos);
			}
			else if (mode == IN_INNER && isAt('>', '>'))
			{
				input.consume();
				input.consume();
				modes.pop();
				return pageToken(NEWHTML_CLOSE, start, line, pos);
			}
			else if (text && input.LA(1) != EOF)
			{
				while (input.LA(1) != EOF && !(input.LA(1) == '$' && input.LA(2) == '{')
					&& !(mode == IN_MARKUP ? isAt('<', PERCENT) : isAt('>', '>')))
				{
					input.consume();
				}
				Token token = pageToken(HTMLTEXT, start, line, pos);
				boolean keep = mode == IN_INNER || afterScriptlet || input.LA(1) == '$';
				afterScriptlet = false;
				if (keep || token.getText().trim().length() > 0)
				{
					return token;
				}
			}
			else if ((mode == IN_CODE || mode == IN_EXPR) && isAt(PERCENT, '>'))
			{
				input.consume();
				input.consume();
				modes.pop();
				if (mode == IN_EXPR)
				{
					return pageToken(HTML_CLOSE, start, line, pos);
				}
			}
			else if (mode == IN_CODE && isAt('<', '<'))
			{
				input.consume();
				input.consume();
				modes.push(IN_INNER);
				return pageToken(NEWHTML_OPEN, start, line, pos);
			}
			else
			{
				break;
			}
		}
		Token token = super.nextToken();
		if (page && !headerDone && token.getType() == CLOSE_BRACE)
		{
			headerDone = true;
			modes.push(IN_MARKUP);
		}
		else if (mode == IN_SCRIPTLET && token.getType() == FLOWERBRACE_OPEN)
		{
			braces++;
		}
		else if (mode == IN_SCRIPTLET && token.getType() == FLOWERBRACE_CLOSE && --braces == 0)
		{
			modes.pop();
			afterScriptlet = true;
		}
		return token;
	}

	private static final int PERCENT = 0x25;

	private boolean isAt(int c1, int c2)
	{
		return input.LA(1) == c1 && input.LA(2) == c2;
	}

	private Token pageToken(int type, int start, int line, int pos)
	{
		CommonToken token = new CommonToken(input, type, Token.DEFAULT_CHANNEL, start, input.index() - 1);
		token.setLine(line);
		token.setCharPositionInLine(pos);
		return token;
	}

	// No recovery: a character no token starts with ends the parse.
	public void reportError(RecognitionException e)
	{
		throw new PopulateException(e.c == EOF ? "TEXT must be enclosed by \" \" (DOUBLE QUOTES)" : "Improper character '" + (char)e.c + "'", e.line);
	}
}

IF		: 'if';
ELSE_KW		: 'else';
FOR		: 'for';
EACH		: 'each';
IN		: 'in';
NOT_KW		: 'not';
RETURN		: 'return';
INFO		: 'info' | 'alert';
BOOLEANEXPR	: 'true' | 'false';
NULL		: 'null';
LIST		: 'list';
MAP		: 'map';
COLLECTION	: 'collection';
INSERT		: 'insert';
DELETE		: 'delete';
SENDMAIL	: 'sendmail';
SHARE		: 'share' | 'unshare';
AS		: 'as';
SUCCESS		: 'success';
TRY		: 'try';
CATCH		: 'catch';
SENDSMS		: 'sendsms';
PUSHNOTIFICATION : 'pushnotification';
INVOKEURL	: 'invokeurl';

DOUBLEEQUALS	: '==';
NOTEQUALS	: '!=';
LESSEREQUAL	: '<=';
GREATEREQUAL	: '>=';
GREATER		: '>';
LESSER		: '<';
ASSIGNMENT_OPERATOR : '=';
OR		: '||';
AND		: '&&';
NOT		: '!';
PLUS		: '+';
MINUS		: '-';
MULTIPLY	: '*';
DIVIDE		: '/';
MOD		: '%';
OPEN_BRACE	: '(';
CLOSE_BRACE	: ')';
SQBRACE_OPEN	: '[';
SQBRACE_CLOSE	: ']';
FLOWERBRACE_OPEN : '{';
FLOWERBRACE_CLOSE : '}';
PARAMSEP	: ',';
SEMICOLON	: ';';
COLON		: ':';
DOT		: '.';

CONSTANT	: '"' ( '\\' . | ~('\\' | '"') )* '"';
DATECONSTANT	: '\'' ( ~'\'' )* '\'';

DIGIT		: ('0'..'9')+ ( ('.' '0'..'9') => '.' ('0'..'9')+ { $type = DECIMAL; } )?;

IDENTIFIER	: ('a'..'z' | '_') ('a'..'z' | '0'..'9' | '_')*;

WS		: (' ' | '\t' | '\r' | '\n' | '\u000C')+ { $channel = HIDDEN; };
LINE_COMMENT	: '//' ~('\n' | '\r')* { $channel = HIDDEN; };
BLOCK_COMMENT	: '/*' ( options { greedy = false; } : . )* '*/' { $channel = HIDDEN; };
