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
