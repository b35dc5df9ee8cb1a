/*
 * Script rules. Tree shapes follow what ValidateWorkFlow and PopulateWorkflow walk; each rule named
 * after an Errorhandler method reports its syntax error through that method as a
 * PopulateException. Error recovery is off: the first error ends the parse.
 */
parser grammar ExpressionParser;

options {
	output=AST;
	ASTLabelType=CommonTree;
}

tokens {
	FOREACHVAR;
	FIELDLIST;
	HTMLPAGE;
}

@members {
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException
	{
		throw new MismatchedTokenException(ttype, input);
	}

	public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException
	{
		throw e;
	}

	private CommonTree node(int type, String text)
	{
		return new CommonTree(new CommonToken(type, text));
	}

	/*
	 * a -> a; a.b -> (FETCHFIELD (a b)); a.b.c -> (FETCH_ENDLESS_VALUE (a b c));
	 * f(..) -> (FUNCTION (f APPNAME_VAR ARGUMENTS)); a.f(..) -> (FUNCTION (f (APPNAME_VAR a) ARGUMENTS));
	 * a.b.f(..) -> (FUNCTION (f (APPNAME_VAR a (NAMESPACE b)) ARGUMENTS));
	 * a.b.c.f(..) -> (FUNCTION (f (FETCH_ENDLESS_VALUE (a b c)) ARGUMENTS)), read by the validator as app a, namespace b.c.
	 */
	private CommonTree namePath(List ids, Object args)
	{
		int cnt = ids.size();
		if (args == null)
		{
			CommonTree head = new CommonTree((Token)ids.get(0));
			if (cnt == 1)
			{
				return head;
			}
			for (int i = 1; i < cnt; i++)
			{
				head.addChild(new CommonTree((Token)ids.get(i)));
			}
			CommonTree root = node(cnt == 2 ? FETCHFIELD : FETCH_ENDLESS_VALUE, cnt == 2 ? "FETCHFIELD" : "FETCH_ENDLESS_VALUE");
			root.addChild(head);
			return root;
		}
		CommonTree fn = new CommonTree((Token)ids.get(cnt - 1));
		CommonTree appName = node(APPNAME_VAR, "APPNAME_VAR");
		if (cnt > 1)
		{
			appName.addChild(new CommonTree((Token)ids.get(0)));
		}
		if (cnt > 2)
		{
			CommonTree ns = node(NAMESPACE, "NAMESPACE");
			for (int i = 1; i < cnt - 1; i++)
			{
				ns.addChild(new CommonTree((Token)ids.get(i)));
			}
			appName.addChild(ns);
		}
		fn.addChild(cnt == 4 ? namePath(ids.subList(0, 3), null) : appName);
		fn.addChild((CommonTree)(cnt > 1 ? methodArgs(args) : args));
		CommonTree root = node(FUNCTION, "FUNCTION");
		root.addChild(fn);
		return root;
	}

	private boolean isWord(String word)
	{
		return input.LT(1).getText().equalsIgnoreCase(word);
	}

	// Contextual keywords (sort, by, range, from, to, into ...) are lexed as IDENTIFIER.
	private void word(Token t, String word) throws RecognitionException
	{
		if (!t.getText().equalsIgnoreCase(word))
		{
			RecognitionException re = new MismatchedTokenException(IDENTIFIER, input);
			re.token = t;
			re.line = t.getLine();
			re.charPositionInLine = t.getCharPositionInLine();
			throw re;
		}
	}

	private boolean isCriteriaWord()
	{
		return input.LA(1) == IN && input.LA(2) == IDENTIFIER
			&& (input.LT(2).getText().equalsIgnoreCase("last") || input.LT(2).getText().equalsIgnoreCase("next") || input.LT(2).getText().equalsIgnoreCase("this"));
	}

	private boolean isAgo()
	{
		return input.LA(1) == IN && (input.LA(2) == DIGIT || input.LA(2) == IDENTIFIER) && input.LA(3) == IDENTIFIER
			&& input.LT(4).getText().equalsIgnoreCase("ago");
	}

	private static boolean isText(Token t, String word)
	{
		return t != null && t.getText().equalsIgnoreCase(word);
	}

	private boolean isClientTask()
	{
		String task = input.LT(1).getText().toLowerCase();
		return input.LA(1) == IDENTIFIER && (task.equals("reload") ? input.LA(2) == SEMICOLON
			: input.LA(2) == IDENTIFIER && (task.equals("hide") || task.equals("show") || task.equals("enable") || task.equals("disable") || task.equals("clear")));
	}

	// One entry of sendmail [ ... ]: from, to, cc, bcc, reply to, subject, message, content type.
	private CommonTree mailEntry(Token key, Token key2, List values) throws RecognitionException
	{
		String name = key.getText().toLowerCase() + (key2 == null ? "" : " " + key2.getText().toLowerCase());
		int type = name.equals("from") ? FROM : name.equals("to") ? TO : name.equals("cc") ? CC : name.equals("bcc") ? BCC
			: name.equals("reply to") ? REPLYTO : name.equals("subject") ? SUBJECT : name.equals("message") ? MESSAGE
			: name.equals("content type") ? CONTENTTYPE : 0;
		if (type == 0)
		{
			word(key, "message");
		}
		CommonTree entry = new CommonTree(new CommonToken(key));
		entry.token.setType(type);
		for (Object value : values)
		{
			entry.addChild((CommonTree)value);
		}
		return entry;
	}

	// (SENDMAILTASK (FROM e) (TO e..) (CC e..)? (BCC e..)? (REPLYTO e)? (MESSAGE (SUBJECT e) e CONTENTTYPE?))
	private CommonTree mailTree(Token sendmail, List entries) throws RecognitionException
	{
		CommonTree mail = new CommonTree(new CommonToken(sendmail));
		mail.token.setType(SENDMAILTASK);
		CommonTree subject = null, message = null, contentType = null;
		for (Object e : entries)
		{
			CommonTree entry = (CommonTree)e;
			if (entry.getType() == SUBJECT) { subject = entry; }
			else if (entry.getType() == MESSAGE) { message = entry; }
			else if (entry.getType() == CONTENTTYPE) { contentType = entry; }
			else { mail.addChild(entry); }
		}
		if (message == null || subject == null)
		{
			throw new MismatchedTokenException(IDENTIFIER, input);
		}
		CommonTree messages = node(MESSAGE, "MESSAGE");
		messages.addChild(subject);
		messages.addChild(message.getChild(0));
		if (contentType != null)
		{
			messages.addChild(contentType);
		}
		mail.addChild(messages);
		return mail;
	}

	/*
	 * Comments are on the hidden channel; after the parse, those between the statements of a
	 * block become (COMMENTS (COMMENT text)..) statements, and those before an else-if or else
	 * a COMMENTS child of that branch.
	 */
	private void addComments(Object tree)
	{
		CommonTree root = (CommonTree)tree;
		for (int i = 0; i < root.getChildCount(); i++)
		{
			addComments(root.getChild(i));
		}
		if (root.getType() != STATEMENTS && root.getType() != IFSTATEMENT)
		{
			return;
		}
		int from = root.getParent() == null ? 0 : root.getTokenStartIndex();
		for (int i = 0; i <= root.getChildCount(); i++)
		{
			CommonTree child = i < root.getChildCount() ? (CommonTree)root.getChild(i) : null;
			int to = child != null ? child.getTokenStartIndex() : root.getParent() == null ? input.size() : root.getTokenStopIndex();
			CommonTree comments = node(COMMENTS, "COMMENTS");
			for (int t = Math.max(from, 0); t < to && t < input.size(); t++)
			{
				Token token = input.get(t);
				if (token.getType() == LINE_COMMENT || token.getType() == BLOCK_COMMENT)
				{
					CommonTree comment = new CommonTree(new CommonToken(token));
					comment.token.setType(COMMENT);
					comment.addChild(new CommonTree(token));
					comments.addChild(comment);
				}
			}
			if (comments.getChildCount() > 0 && root.getType() == STATEMENTS)
			{
				root.insertChild(i, comments);
				i++;
			}
			else if (comments.getChildCount() > 0 && child != null && (child.getType() == ELSEIF || child.getType() == ELSEBLOCK))
			{
				child.addChild(comments);
			}
			if (child != null)
			{
				from = child.getTokenStopIndex() + 1;
			}
		}
	}

	/*
	 * sendsms [..], pushnotification [..] and invokeurl [..] become the call of the integration task
	 * of that name, (FUNCTION (name APPNAME_VAR (ARGUMENTS ..))): the entries' values in the order
	 * of keys (an absent entry is left out); for invokeurl the url, the type as text and, when
	 * other entries are given, a map of them by name.
	 */
	private CommonTree taskCall(Token task, List entries, String[] keys) throws RecognitionException
	{
		CommonTree args = node(ARGUMENTS, "ARGUMENTS");
		CommonTree options = node(MAPVALUES, "MAPVALUES");
		CommonTree[] values = new CommonTree[keys.length];
		for (Object e : entries)
		{
			CommonTree entry = (CommonTree)e;
			int i = java.util.Arrays.asList(keys).indexOf(entry.getText().toLowerCase());
			if (i < 0)
			{
				RecognitionException re = new MismatchedTokenException(SQBRACE_CLOSE, input);
				re.token = entry.token;
				re.line = entry.getLine();
				throw re;
			}
			values[i] = (CommonTree)entry.getChild(0);
		}
		for (int i = 0; i < keys.length; i++)
		{
			if (values[i] != null && (task.getType() != INVOKEURL || i < 2))
			{
				args.addChild(values[i]);
			}
			else if (values[i] != null)
			{
				CommonTree pair = node(COLON, ":");
				pair.addChild(node(CONSTANT, "\"" + keys[i] + "\""));
				pair.addChild(values[i]);
				options.addChild(pair);
			}
		}
		if (options.getChildCount() > 0)
		{
			args.addChild(options);
		}
		CommonTree fn = new CommonTree(new CommonToken(task));
		fn.token.setType(IDENTIFIER);
		fn.addChild(node(APPNAME_VAR, "APPNAME_VAR"));
		fn.addChild(args);
		CommonTree root = node(FUNCTION, "FUNCTION");
		root.addChild(fn);
		return root;
	}

	// A call on a receiver carries ARGUMENTS only when it has arguments (the populator reads
	// child 1 as a non-empty list); a plain call always carries it.
	private Object methodArgs(Object args)
	{
		return ((CommonTree)args).getChildCount() > 0 ? args : null;
	}

	// A keyword used as a name (if = .., info.x, alert: ..) is reported as a reserved word.
	private void reservedWord() throws RecognitionException
	{
		if (input.LA(1) == ASSIGNMENT_OPERATOR || input.LA(1) == DOT || input.LA(1) == COLON)
		{
			throw new NoViableAltException("reserved word", 0, 0, input);
		}
	}

	// A reserved word after the dot of var.field is reported as such (Errorhandler.fetchField).
	private void reservedField() throws RecognitionException
	{
		if (CommonUtill.reserved_keywords(input.LA(1)) != null)
		{
			throw new MismatchedSetException(null, input);
		}
	}

	// (INSERTHTML (HTMLEXPRESSION content?) (EDITORTYPE n)? (TASKTYPE n)?) from editor = n, type = n.
	private CommonTree insertHtml(Token insert, Object content, List names, List values) throws RecognitionException
	{
		CommonTree html = node(INSERTHTML, "INSERTHTML");
		html.token.setLine(insert.getLine());
		CommonTree expr = (CommonTree)content;
		if (expr == null || expr.getType() != HTMLEXPRESSION)
		{
			expr = node(HTMLEXPRESSION, "HTMLEXPRESSION");
			if (content != null)
			{
				expr.addChild((CommonTree)content);
			}
		}
		html.addChild(expr);
		for (int i = 0; names != null && i < names.size(); i++)
		{
			Token name = (Token)names.get(i);
			if (!isText(name, "type"))
			{
				word(name, "editor");
			}
			CommonTree option = node(isText(name, "type") ? TASKTYPE : EDITORTYPE, name.getText());
			option.addChild(new CommonTree((Token)values.get(i)));
			html.addChild(option);
		}
		return html;
	}

	// Markup and scriptlets of an HTML page or template joined left to right by '+'.
	private CommonTree concat(List parts)
	{
		CommonTree tree = (CommonTree)parts.get(0);
		for (int i = 1; i < parts.size(); i++)
		{
			CommonTree plus = node(PLUS, "+");
			plus.addChild(tree);
			plus.addChild((CommonTree)parts.get(i));
			tree = plus;
		}
		return tree;
	}

	private RecognitionException noCall(Token start)
	{
		RecognitionException re = new NoViableAltException("function call", 0, 0, input);
		re.token = start;
		re.line = start.getLine();
		re.charPositionInLine = start.getCharPositionInLine();
		return re;
	}
}

@rulecatch {
	catch (RecognitionException re)
	{
		throw re;
	}
}

// ---------------------------------------------------------------- entry rules

workflow
@after { addComments($tree); }
	: statement* EOF -> ^(STATEMENTS statement*)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.blockExpr(re), re.line); }

// An HTML page: htmlpage name(params) followed by markup with <% statements %> and <%= expression %>.
htmlpage
@after { addComments($tree); }
	: h=IDENTIFIER { word($h, "htmlpage"); } name=IDENTIFIER OPEN_BRACE (params+=param (PARAMSEP params+=param)*)? CLOSE_BRACE statement* EOF
	  -> ^(HTMLPAGE[$h, "HTMLPAGE"] ^(FUNCTION ^($name ^(PARAMS $params+)? ^(STATEMENTS statement*))))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.htmlScriptLet(re), re.line); }

htmlExpressions
	: HTMLEXPR_OPEN expression HTML_CLOSE
	  -> ^(HTMLEXPRESSION[$HTMLEXPR_OPEN, "HTMLEXPRESSION"] ^(SCRIPTLET[$HTMLEXPR_OPEN, "SCRIPTLET"] expression))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.htmlExpressions(re), re.line); }

// A mail or page template: markup with ${ e } or <%= e %> expressions, (HTMLEXPRESSION content?)
// with the markup as raw text (validateSendMailorHTML quotes it when it writes the expression).
htmlTemplate
	: (parts+=templatePart)* EOF
	  -> {$parts == null}? ^(HTMLEXPRESSION CONSTANT[""])
	  -> ^(HTMLEXPRESSION {concat($parts)})
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.htmlScriptLet(re), re.line); }

templatePart
	: HTMLTEXT -> CONSTANT[$HTMLTEXT]
	| newHtmlScriptLet
	| h=htmlExpressions -> {((CommonTree)$h.tree).getChild(0)}
	;

// Markup of a page (a quoted CONSTANT) and ${ e } scriptlets joined by '+'.
htmlContent
	: (options { greedy = true; } : parts+=htmlPart)+ -> { concat($parts) }
	;

htmlPart
	: HTMLTEXT -> CONSTANT[$HTMLTEXT, "\"" + $HTMLTEXT.text + "\""]
	| newHtmlScriptLet
	;

newHtmlScriptLet
	: SCRIPTLET_OPEN FLOWERBRACE_OPEN expression FLOWERBRACE_CLOSE -> ^(SCRIPTLET[$SCRIPTLET_OPEN, "SCRIPTLET"] expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.newHtmlScriptLet(re), re.line); }

// << markup with ${ e } >> inside a page's <% %> scriptlet.
newHtmlExpressions
	: NEWHTML_OPEN htmlContent? NEWHTML_CLOSE -> ^(HTMLEXPRESSION[$NEWHTML_OPEN, "HTMLEXPRESSION"] htmlContent?)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.newHtmlExpressions(re), re.line); }

// insert html <content>? (editor = DIGIT)? (type = DIGIT)?;
insertHtmlTaskTypeEditor
	: i=INSERT h=IDENTIFIER { word($h, "html"); } (c=newHtmlExpressions | e=expression)?
	  (n+=IDENTIFIER ASSIGNMENT_OPERATOR v+=DIGIT)* SEMICOLON
	  -> { insertHtml($i, $c.tree != null ? $c.tree : $e.tree, $n, $v) }
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.insertHtmlTaskTypeEditor(re), re.line); }

// A form's criteria, or the criteria of a lookup field.
criteria
	: expression EOF -> ^(CRITERIA expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.relationalstate(re), re.line); }

functiondefinition
@after { addComments($tree); }
	: returntype (ns=IDENTIFIER DOT)? name=IDENTIFIER OPEN_BRACE (params+=param (PARAMSEP params+=param)*)? CLOSE_BRACE
	  blockExpr EOF
	  -> ^(FUNCTION ^($name ^(NAMESPACE $ns)? ^(PARAMS $params+)? ^(RETURNTYPE returntype) blockExpr))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.functiondefinition(re), re.line); }

returntype
	: t=(IDENTIFIER | LIST | MAP | COLLECTION) -> IDENTIFIER[$t]
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.returntype_error(re), re.line); }

param
	: t=(IDENTIFIER | LIST | MAP | COLLECTION) n=IDENTIFIER -> ^(PARAM IDENTIFIER[$t] $n)
	| IDENTIFIER
	;

// ---------------------------------------------------------------- statements

statement
	: defineVar
	| assignmentState
	| ifstatement
	| foreachstatement
	| returnstate
	| debugTask
	| {input.LA(1) == INSERT && isText(input.LT(2), "html")}? => insertHtmlTaskTypeEditor
	| addRecordTask SEMICOLON!?
	| deleteRecordTask
	| {isClientTask()}? => clientTasks
	| {isWord("cancel")}? => cancelTask
	| messageTask
	| addPickListItem
	| sendmail_error
	| t=integrationTask SEMICOLON? -> ^(CALLFUNCTION {((CommonTree)$t.tree).getChild(0)})
	| shareUnShareTask
	| tryCatchBlock
	| h=htmlContent -> ^(HTMLEXPRESSION[$h.start, "HTMLEXPRESSION"] $h)
	| htmlExpressions
	| newHtmlExpressions
	| funcCall
	;

blockExpr
	: FLOWERBRACE_OPEN statement* FLOWERBRACE_CLOSE -> ^(STATEMENTS[$FLOWERBRACE_OPEN, "STATEMENTS"] statement*)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.blockExpr(re), re.line); }

defineVar
	: IDENTIFIER ASSIGNMENT_OPERATOR expression SEMICOLON
	  -> ^(DEFINEVAR ^(ASSIGNMENT_OPERATOR IDENTIFIER expression))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.defineVar(re), re.line); }

assignmentState
	: ( (IDENTIFIER DOT IDENTIFIER DOT) => t=fetchEndLessValue | t=fetchField ) ASSIGNMENT_OPERATOR expression SEMICOLON
	  -> ^(DEFINEVAR ^(ASSIGNMENT_OPERATOR $t expression))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.assignmentState(re), re.line); }

ifstatement
	: IF { reservedWord(); } booleanExpression blockExpr elseIfPart* elsePart?
	  -> ^(IFSTATEMENT[$IF, "IFSTATEMENT"] booleanExpression blockExpr elseIfPart* elsePart?)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.ifstatement(re), re.line); }

elseIfPart
	: ELSE_KW IF booleanExpression blockExpr -> ^(ELSEIF[$ELSE_KW, "ELSEIF"] booleanExpression blockExpr)
	;

elsePart
	: ELSE_KW blockExpr -> ^(ELSEBLOCK[$ELSE_KW, "ELSE"] blockExpr)
	;

booleanExpression
	: OPEN_BRACE expression CLOSE_BRACE -> ^(CRITERIA expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.booleanExpression(re), re.line); }

foreachstatement
	: FOR EACH
	  ( idx=IDENTIFIER v=IDENTIFIER IN expression blockExpr
	    { if (!$idx.text.equalsIgnoreCase("index")) { throw new MismatchedTokenException(IN, input); } }
	    -> ^(FOREACHINDEX[$FOR, "FOREACHINDEX"] ^(FOREACHVAR $v expression) blockExpr)
	  | v=IDENTIFIER IN e=expression blockExpr
	    -> {((CommonTree)$e.tree).getType() == FETCHSTATMENT}? ^(FOREACHRECORD[$FOR, "FOREACHRECORD"] ^(FOREACHVAR $v $e) blockExpr)
	    -> ^(FOREACH[$FOR, "FOREACH"] ^(FOREACHVAR $v $e) blockExpr)
	  )
	;

returnstate
	: RETURN expression? SEMICOLON -> ^(RETURN expression?)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.returnstate(re), re.line); }

debugTask
	: INFO { reservedWord(); } expression SEMICOLON -> ^(CLIENTTASK[$INFO, "CLIENTTASK"] INFO expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.debugTask(re), re.line); }

funcCall
	: c=callChain SEMICOLON
	  { if (((CommonTree)$c.tree).getType() != FUNCTION) { throw noCall($c.start); } }
	  -> ^(CALLFUNCTION {((CommonTree)$c.tree).getChild(0)})
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.funcCall(re), re.line); }

callChain
	: (nameOrCall -> nameOrCall)
	  ( DOT m=IDENTIFIER a=simpleFunc -> ^(FUNCTION ^($m $callChain {methodArgs($a.tree)})) )*
	;

// ---------------------------------------------------------------- expressions

expression
	: relationalstate
	;

relationalstate
	: andExpr (OR^ andExpr)*
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.relationalstate(re), re.line); }

andExpr
	: notExpr (AND^ notExpr)*
	;

notExpr
	: NOT^ notExpr
	| compareExpr
	;

// Besides the comparisons, the date criteria: field in last N days / next N weeks / this month /
// last week, and field in N days ago.
compareExpr
	: (f=addExpr -> $f)
	  ( {isCriteriaWord()}? => IN w1=IDENTIFIER
	    ( {input.LA(2) == IDENTIFIER && input.LT(2).getText().toLowerCase().matches("days|weeks|months|years")}? => c=critCount w2=IDENTIFIER
	      -> ^(CRITFUNCTION[$w1, "CRITFUNCTION"] IDENTIFIER[$w1] IDENTIFIER[$w2] ^(ARGUMENTS ^(CRIT_FIELD $f) ^(CRIT_COUNT $c)))
	    | w2=IDENTIFIER
	      -> ^(CRITFUNCTION[$w1, "CRITFUNCTION"] IDENTIFIER[$w1] IDENTIFIER[$w2] ^(ARGUMENTS ^(CRIT_FIELD $f)))
	    )
	  | {isAgo()}? => IN c=critCount w2=IDENTIFIER a=IDENTIFIER
	    -> ^(CRITFUNCTION[$a, "CRITFUNCTION"] IDENTIFIER[$a] IDENTIFIER[$w2] ^(ARGUMENTS ^(CRIT_FIELD $f) ^(CRIT_COUNT $c)))
	  | compareOp g=addExpr -> ^(compareOp $f $g)
	  )?
	;

critCount
	: DIGIT
	| IDENTIFIER
	;

compareOp
	: t=(DOUBLEEQUALS | NOTEQUALS | GREATER | LESSER | GREATEREQUAL | LESSEREQUAL) -> OPERATOR[$t]
	| IN
	| n=NOT_KW IN -> NOTIN[$n, "not_in"]
	;

addExpr
	: mulExpr ((PLUS^ | MINUS^) mulExpr)*
	;

mulExpr
	: unaryExpr ((MULTIPLY^ | DIVIDE^ | MOD^) unaryExpr)*
	;

unaryExpr
	: (MINUS DIGIT) => MINUS DIGIT -> DIGIT[$DIGIT, "-" + $DIGIT.text]
	| (MINUS DECIMAL) => MINUS DECIMAL -> DECIMAL[$DECIMAL, "-" + $DECIMAL.text]
	| MINUS postfixExpr -> ^(MINUS DIGIT[$MINUS, "0"] postfixExpr)
	| postfixExpr
	;

postfixExpr
	: (atom -> atom)
	  ( options { greedy = true; } : DOT m=IDENTIFIER a=simpleFunc -> ^(FUNCTION ^($m $postfixExpr {methodArgs($a.tree)})) )*
	;

atom
	: CONSTANT
	| DATECONSTANT
	| DIGIT
	| DECIMAL
	| BOOLEANEXPR
	| NULL
	| nameOrCall
	| IF simpleFunc -> ^(FUNCTION ^(IDENTIFIER[$IF] APPNAME_VAR simpleFunc))
	| OPEN_BRACE! expression CLOSE_BRACE!
	| listExpr
	| mapExpr
	| collectionExpr
	| listJsonExpr
	| addRecordTask
	| integrationTask
	;

// Calls and paths of four or more names go through namePath; var.field and a.b.c through their
// own rules, so that an error inside them is reported through their Errorhandler method (k=1
// makes the predicates, not the names after the dot, choose the rule).
nameOrCall
options { k = 1; }
	: (IDENTIFIER SQBRACE_OPEN) => formPath
	| (IDENTIFIER (DOT IDENTIFIER)* OPEN_BRACE | IDENTIFIER DOT IDENTIFIER DOT IDENTIFIER DOT IDENTIFIER) =>
	  ids+=IDENTIFIER (options { greedy = true; } : DOT ids+=IDENTIFIER)* ((OPEN_BRACE) => a=simpleFunc)?
	  -> { namePath($ids, $a.tree) }
	| (IDENTIFIER DOT IDENTIFIER DOT) => fetchEndLessValue
	| (IDENTIFIER DOT) => fetchField
	| IDENTIFIER
	;

fetchField
	: a=IDENTIFIER DOT { reservedField(); } b=IDENTIFIER -> ^(FETCHFIELD[$a, "FETCHFIELD"] ^($a $b))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.fetchField(re), re.line); }

fetchEndLessValue
	: a=IDENTIFIER DOT b=IDENTIFIER DOT c=IDENTIFIER -> ^(FETCH_ENDLESS_VALUE[$a, "FETCH_ENDLESS_VALUE"] ^($a $b $c))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.fetchEndLessValue(re), re.line); }

simpleFunc
	: OPEN_BRACE (expression (PARAMSEP expression)*)? CLOSE_BRACE -> ^(ARGUMENTS expression*)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.simpleFunc(re), re.line); }

listExpr
	: l=LIST (COLON t=(IDENTIFIER | MAP | LIST))? OPEN_BRACE expression? CLOSE_BRACE
	  -> ^(LISTDECLARE[$l, "LISTDECLARE"] IDENTIFIER[$l, $t == null ? $l.text : $l.text + ":" + $t.text] expression?)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.listExpr(re), re.line); }

mapExpr
	: MAP OPEN_BRACE expression? CLOSE_BRACE -> ^(MAPDECLARE[$MAP, "MAPDECLARE"] ^(MAP expression?))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.mapExpr(re), re.line); }

collectionExpr
	: COLLECTION OPEN_BRACE
	  ( CLOSE_BRACE -> LISTVALUES[$COLLECTION, "LISTVALUES"]
	  | k=expression
	    ( COLON v=expression (PARAMSEP e+=mapEntry)* CLOSE_BRACE
	      -> ^(MAPVALUES[$COLLECTION, "MAPVALUES"] ^(COLON $k $v) $e*)
	    | (PARAMSEP l+=expression)* CLOSE_BRACE
	      -> ^(LISTVALUES[$COLLECTION, "LISTVALUES"] $k $l*)
	    )
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.collectionExpr(re), re.line); }

listJsonExpr
	: FLOWERBRACE_OPEN
	  ( FLOWERBRACE_CLOSE -> LISTVALUES[$FLOWERBRACE_OPEN, "LISTVALUES"]
	  | k=expression
	    ( COLON v=expression (PARAMSEP e+=mapEntry)* FLOWERBRACE_CLOSE
	      -> ^(MAPVALUES[$FLOWERBRACE_OPEN, "MAPVALUES"] ^(COLON $k $v) $e*)
	    | (PARAMSEP l+=expression)* FLOWERBRACE_CLOSE
	      -> ^(LISTVALUES[$FLOWERBRACE_OPEN, "LISTVALUES"] $k $l*)
	    )
	  )
	| SQBRACE_OPEN (l+=expression (PARAMSEP l+=expression)*)? SQBRACE_CLOSE
	  -> ^(LISTVALUES[$SQBRACE_OPEN, "LISTVALUES"] $l*)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.listJsonExpr(re), re.line); }

mapEntry
	: expression COLON^ expression
	;

// ---------------------------------------------------------------- records

// Form[criteria] (sort by .. range from .. to ..)?, Form[criteria].field, Form[criteria].count(), .sum(field) ...
formPath
	: f=IDENTIFIER SQBRACE_OPEN expression? SQBRACE_CLOSE
	  ( options { greedy = true; } : {isWord("sort") || isWord("range")}? => sortRange
	    -> ^(FETCHSTATMENT[$f, "FETCHSTATMENT"] ^(DO[$f, "DO"] $f ^(CRITERIA expression)?) sortRange)
	  | DOT m=IDENTIFIER
	    ( a=simpleFunc
	      -> {$m.text.equalsIgnoreCase("count")}? ^(AGGREGATERECORD[$f, "AGGREGATERECORD"] ^(COUNT_FUNC[$m] ^(DO[$f, "DO"] $f ^(CRITERIA expression)?) $a))
	      -> ^(AGGREGATERECORD[$f, "AGGREGATERECORD"] ^(AGGREGATE[$m] ^(DO[$f, "DO"] $f ^(CRITERIA expression)?) $a))
	    | -> ^(FETCHFIELDDATA[$f, "FETCHFIELDDATA"] ^(DO[$f, "DO"] $f ^(CRITERIA expression)?) $m)
	    )
	  | -> ^(FETCHSTATMENT[$f, "FETCHSTATMENT"] ^(DO[$f, "DO"] $f ^(CRITERIA expression)?))
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.formPath(re), re.line); }

sortRange
	: {isWord("sort")}? => sortPart rangePart? -> ^(SORTRANGE sortPart rangePart?)
	| rangePart -> ^(SORTRANGE rangePart)
	;

sortPart
	: s=IDENTIFIER { word($s, "sort"); } b=IDENTIFIER { word($b, "by"); } sortField (options { greedy = true; } : PARAMSEP sortField)*
	  -> ^(SORT[$s, "SORT"] sortField+)
	;

sortField
	: f=IDENTIFIER ( {isWord("asc") || isWord("desc")}? => d=IDENTIFIER -> ^($f $d) | -> $f )
	;

rangePart
	: r=IDENTIFIER { word($r, "range"); } f=IDENTIFIER { word($f, "from"); } s=unaryExpr
	  ( {isWord("to")}? => t=IDENTIFIER e=unaryExpr -> ^(RANGE[$r, "RANGE"] ^(FROM[$f, "FROM"] $s) ^(TO[$t, "TO"] $e))
	  | -> ^(RANGE[$r, "RANGE"] ^(FROM[$f, "FROM"] $s))
	  )
	;

addRecordTask
	: INSERT i=IDENTIFIER { word($i, "into"); } f=IDENTIFIER SQBRACE_OPEN (addRecordField PARAMSEP?)* SQBRACE_CLOSE
	  -> ^(INSERTRECORD[$INSERT, "INSERTRECORD"] $f ^(FIELDLIST addRecordField*))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.addRecordTask(re), re.line); }

addRecordField
	: IDENTIFIER ASSIGNMENT_OPERATOR expression -> ^(ASSIGNMENT_OPERATOR IDENTIFIER expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.addRecordField(re), re.line); }

deleteRecordTask
	: DELETE w=IDENTIFIER { word($w, "from"); } f=IDENTIFIER SQBRACE_OPEN expression SQBRACE_CLOSE SEMICOLON
	  -> ^(DELETERECORD[$DELETE, "DELETERECORD"] ^(DO[$f, "DO"] $f ^(CRITERIA expression)))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.deleteRecordTask(re), re.line); }

// ---------------------------------------------------------------- form tasks and mail

clientTasks
	: t=IDENTIFIER
	  ( SEMICOLON -> ^(CLIENTTASK[$t, "CLIENTTASK"] RELOAD[$t])
	  | jsArgTask SEMICOLON
	    -> {isText($t, "hide")}? ^(CLIENTTASK[$t, "CLIENTTASK"] ^(HIDE[$t] jsArgTask))
	    -> {isText($t, "show")}? ^(CLIENTTASK[$t, "CLIENTTASK"] ^(SHOW[$t] jsArgTask))
	    -> {isText($t, "enable")}? ^(CLIENTTASK[$t, "CLIENTTASK"] ^(ENABLE[$t] jsArgTask))
	    -> {isText($t, "disable")}? ^(CLIENTTASK[$t, "CLIENTTASK"] ^(DISABLE[$t] jsArgTask))
	    -> ^(CLIENTTASK[$t, "CLIENTTASK"] ^(CLEAR[$t] jsArgTask))
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.clientTasks(re), re.line); }

jsArgTask
	: jsTaskArg (PARAMSEP! jsTaskArg)*
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.jsArgTask(re), re.line); }

jsTaskArg
	: a=IDENTIFIER ( DOT b=IDENTIFIER -> ^(FETCHFIELD[$a, "FETCHFIELD"] ^($a $b)) | -> $a )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.jsTaskArg(re), re.line); }

cancelTask
	: c=IDENTIFIER t=(IDENTIFIER | DELETE) SEMICOLON
	  { if (!isText($t, "submit") && !isText($t, "delete")) { word($t, "submit"); } }
	  -> ^(CANCEL[$c, "CANCEL"] IDENTIFIER[$c] IDENTIFIER[$t])
	;

messageTask
	: SUCCESS m=IDENTIFIER { word($m, "message"); } expression SEMICOLON
	  -> ^(CLIENTTASK[$SUCCESS, "CLIENTTASK"] ^(SUCCESSMSG[$SUCCESS, "SUCCESSMSG"] expression))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.messageTask(re), re.line); }

// field:ui.add(value); field:ui.append(value);
addPickListItem
	: f=jsTaskArg COLON u=IDENTIFIER { word($u, "ui"); } DOT a=IDENTIFIER OPEN_BRACE expression CLOSE_BRACE SEMICOLON
	  { if (!isText($a, "append")) { word($a, "add"); } }
	  -> {isText($a, "append")}? ^(CLIENTTASK[$u, "CLIENTTASK"] ^(ADDITEM[$u, "ADDITEM"] ^(APPEND[$a] $f expression)))
	  -> ^(CLIENTTASK[$u, "CLIENTTASK"] ^(ADDITEM[$u, "ADDITEM"] ^(IDENTIFIER[$a] $f expression)))
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.addPickListItem(re), re.line); }

sendmail_error
	: SENDMAIL SQBRACE_OPEN (entries+=sendmailcontent)+ SQBRACE_CLOSE SEMICOLON?
	  -> { mailTree($SENDMAIL, $entries) }
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.sendmail_error(re), re.line); }

sendmailcontent
	: {isWord("attachments")}? => k=IDENTIFIER COLON attachments (PARAMSEP attachments)*
	  -> ^(ATTACHMENTS[$k] attachments+)
	| k=IDENTIFIER (k2=IDENTIFIER)? COLON v+=expression (PARAMSEP v+=expression)*
	  -> { mailEntry($k, $k2, $v) }
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.sendmailcontent(re), re.line); }

// sendsms, pushnotification and invokeurl: arguments in ( ) as a call of the task, or entries in [ ].
integrationTask
	: sendsms_error
	| pushNotification
	| invokeURL
	;

sendsms_error
	: k=SENDSMS
	  ( SQBRACE_OPEN (e+=sendsmscontent)+ SQBRACE_CLOSE -> { taskCall($k, $e, new String[] { "to", "message", "connection" }) }
	  | a=simpleFunc -> ^(FUNCTION ^(IDENTIFIER[$k] APPNAME_VAR $a))
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.sendsms_error(re), re.line); }

sendsmscontent
	: k=IDENTIFIER COLON expression SEMICOLON? -> ^(IDENTIFIER[$k] expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.sendsmscontent(re), re.line); }

pushNotification
	: k=PUSHNOTIFICATION
	  ( SQBRACE_OPEN (e+=pushNotificationContent)+ SQBRACE_CLOSE -> { taskCall($k, $e, new String[] { "to", "title", "message", "view", "record" }) }
	  | a=simpleFunc -> ^(FUNCTION ^(IDENTIFIER[$k] APPNAME_VAR $a))
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.pushNotification(re), re.line); }

pushNotificationContent
	: k=IDENTIFIER COLON expression SEMICOLON? -> ^(IDENTIFIER[$k] expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.pushNotificationContent(re), re.line); }

invokeURL
	: k=INVOKEURL
	  ( SQBRACE_OPEN (e+=invokeURLContent)+ SQBRACE_CLOSE
	    -> { taskCall($k, $e, new String[] { "url", "type", "parameters", "headers", "detailed", "files", "connection", "useraccess" }) }
	  | a=simpleFunc -> ^(FUNCTION ^(IDENTIFIER[$k] APPNAME_VAR $a))
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.invokeURL(re), re.line); }

invokeURLContent
	: k=IDENTIFIER COLON
	  ( {isText($k, "type")}? => httptext SEMICOLON? -> ^(IDENTIFIER[$k] httptext)
	  | expression SEMICOLON? -> ^(IDENTIFIER[$k] expression)
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.invokeURLContent(re), re.line); }

// The request type of invokeurl, written as a bare word, becomes its upper-case text.
httptext
	: t=(IDENTIFIER | DELETE) { if (!$t.text.toLowerCase().matches("get|post|put|delete")) { word($t, "get"); } }
	  -> CONSTANT[$t, "\"" + $t.text.toUpperCase() + "\""]
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.httptext_error(re), re.line); }

tryCatchBlock
	: TRY t=blockExpr CATCH OPEN_BRACE IDENTIFIER CLOSE_BRACE c=blockExpr
	  -> ^(TRYCATCH[$TRY, "TRYCATCH"] $t IDENTIFIER $c)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.tryCatchBlock(re), re.line); }

// view: V [criteria] as PDF, report: R, template: T as PDF|INLINE, file: input.Field
attachments
	: {isWord("template")}? => templateAttachment
	| k=IDENTIFIER COLON
	  ( {isText($k, "view")}? => n=IDENTIFIER (SQBRACE_OPEN expression SQBRACE_CLOSE)? AS f=IDENTIFIER
	    -> ^(VIEW_TEXT[$k] ^(DO[$n, "DO"] $n ^(CRITERIA expression)?) $f)
	  | {isText($k, "report")}? => n=IDENTIFIER
	    -> ^(REPORT_ATTACHMENT[$k] ^(DO[$n, "DO"] $n))
	  | jsTaskArg { word($k, "file"); }
	    -> ^(FILE_ATTACHMENT[$k] jsTaskArg)
	  )
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.attachments(re), re.line); }

templateAttachment
	: k=IDENTIFIER COLON n=IDENTIFIER AS f=IDENTIFIER
	  -> {isText($f, "pdf")}? ^(TEMPLATE_ATTACHMENT[$k] $n PDF[$f])
	  -> ^(TEMPLATE_ATTACHMENT[$k] $n $f)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.templateAttachment(re), re.line); }

// share|unshare application to e; share form|section|view|report Name to e; share to e profile P role R;
shareUnShareTask
	: SHARE^ ({isWord("to")}? => profileShare | componentShare) SEMICOLON!
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.shareUnShareTask(re), re.line); }

componentShare
	: {isWord("application")}? => k=IDENTIFIER t=IDENTIFIER { word($t, "to"); } expression
	  -> ^(IDENTIFIER[$k] expression)
	| k=IDENTIFIER n=(IDENTIFIER | CONSTANT) t=IDENTIFIER { word($t, "to"); } expression
	  -> ^(IDENTIFIER[$k] $n expression)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.componentShare(re), re.line); }

profileShare
	: t=IDENTIFIER expression
	  ( {isWord("profile")}? => IDENTIFIER p=(CONSTANT | IDENTIFIER)
	    ( {isWord("role")}? => IDENTIFIER r=(CONSTANT | IDENTIFIER) )?
	  )?
	  -> ^(PROFILESHARE[$t, "PROFILESHARE"] expression $p? $r?)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.profileShare(re), re.line); }

// ---------------------------------------------------------------- mail templates (DelugeExecutor)

// A mail template, lexed in template mode (ExpressionLexer.setTemplate): markup as HTMLTEXT with
// ${expression} parts, built as ^(EMAIL_TEMPLATE HTMLTEXT* ^(SCRIPTLET expression)*). The rewrite
// adds the EMAIL_TEMPLATE node as a child of the rule's nil root, where WorkflowAdaptor rebuilds it
// into text nodes (the raw tokens between the SCRIPTLET nodes) and the SCRIPTLET nodes.
emailTemplate
	: emailTemplatePart* EOF -> ^(EMAIL_TEMPLATE emailTemplatePart*)
	;
	catch [RecognitionException re] { throw new PopulateException(Errorhandler.newHtmlScriptLet(re), re.line); }

emailTemplatePart
	: HTMLTEXT
	| newHtmlScriptLet
	;
