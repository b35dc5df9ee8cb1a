/*
 * Root parser grammar. The script rules live in the imported grammar ExpressionParser, which ANTLR
 * generates as the delegate ApplicationParser_ExpressionParser; this class forwards its rules.
 */
parser grammar ApplicationParser;

options {
	output=AST;
	ASTLabelType=CommonTree;
	tokenVocab=ExpressionLexer;
}

import ExpressionParser;

@header {
package com.zoho.workengine.parser.grammar;

import com.zoho.workengine.parser.exception.PopulateException;
}

application
	: workflow
	;
