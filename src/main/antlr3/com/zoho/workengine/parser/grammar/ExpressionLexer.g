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
	// An HTML page: after the ')' that ends its header, the lexer reads markup as HTMLTEXT up to
	// the start of a scriptlet (whose delimiters are dropped) or of an expression (HTMLEXPR_OPEN,
	// closed by HTML_CLOSE); the end of a scriptlet returns to markup.
	private boolean page, htmlMode, htmlExpr;

	public void setPage(boolean page)
	{
		this.page = page;
	}

	public Token nextToken()
	{
		while (page)
		{
			if (htmlMode && input.LA(1) == '<' && input.LA(2) == PERCENT)
			{
				htmlMode = false;
				htmlExpr = input.LA(3) == '=';
				int line = input.getLine(), pos = input.getCharPositionInLine(), start = input.index();
				input.consume();
				input.consume();
				if (!htmlExpr)
				{
					continue;
				}
				input.consume();
				return pageToken(HTMLEXPR_OPEN, start, line, pos);
			}
			else if (htmlMode && input.LA(1) != EOF)
			{
				int line = input.getLine(), pos = input.getCharPositionInLine(), start = input.index();
				while (input.LA(1) != EOF && !(input.LA(1) == '<' && input.LA(2) == PERCENT))
				{
					input.consume();
				}
				Token text = pageToken(HTMLTEXT, start, line, pos);
				if (text.getText().trim().length() > 0)
				{
					return text;
				}
			}
			else if (!htmlMode && input.LA(1) == PERCENT && input.LA(2) == '>')
			{
				int line = input.getLine(), pos = input.getCharPositionInLine(), start = input.index();
				input.consume();
				input.consume();
				htmlMode = true;
				if (htmlExpr)
				{
					htmlExpr = false;
					return pageToken(HTML_CLOSE, start, line, pos);
				}
			}
			else
			{
				break;
			}
		}
		Token token = super.nextToken();
		if (page && token.getType() == CLOSE_BRACE && !headerDone)
		{
			headerDone = true;
			htmlMode = true;
		}
		return token;
	}

	private boolean headerDone;

	private static final int PERCENT = 0x25;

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

// ---------------------------------------------------------------- mail templates (DelugeExecutor)
// "${" opens an embedded expression of a mail template. TEMPLATE_CHAR takes the characters no
// script token uses, so that any template text lexes; scripts reject it as they did before.
TEMPLATE_EXPR	: '${';
TEMPLATE_CHAR	: '$' | '@' | '#' | '?' | '&' | '|' | '^' | '~' | '`' | '\\' | '\u0080'..'\uFFFE';
