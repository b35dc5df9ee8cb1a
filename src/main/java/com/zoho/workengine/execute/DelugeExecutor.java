/*
 * Turns workflow scripts and email templates into runnable forms and runs them against a symbol
 * table and a map of run-time values. A template is parsed into a tree. updatePostFixExpression
 * flattens each embedded-expression child into an ExpressionStack, which is evaluated with this
 * executor's state and appended to the output; other children are copied as text. A workflow is
 * parsed into a linked chain of assignment statements, and executeWorkflow runs that chain in
 * order. harvestVariables reuses the template path to list the variable names a template refers
 * to.
 */
package com.zoho.workengine.execute;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.zoho.deluge.util.ConstantsUtil;
import com.zoho.workengine.execute.adaptors.WorkflowAdaptor;
import com.zoho.workengine.parser.grammar.ApplicationParser;
import com.zoho.workengine.parser.grammar.ApplicationParser_ExpressionParser;
import com.zoho.workengine.parser.grammar.ExpressionLexer;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.tool.ANTLRCaseInSensitiveStringStream;
import com.zoho.workengine.parser.util.OperatorConstants;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DelugeExecutor 
{

    private static Logger out = Logger.getLogger(DelugeExecutor.class.getName());

    /**
     * @return Returns the symbolTable.
     */
    public WorkFlowSymbolTable getSymbolTable() {
        return symbolTable;
    }
    /**
     * @param symbolTable The symbolTable to set.
     */
    public void setSymbolTable(WorkFlowSymbolTable symbolTable) {
        this.symbolTable = symbolTable;
    }
    /**
     * @return Returns the runTimeValues.
     */
    public HashMap getRunTimeValues() {
        return runTimeValues;
    }
    /**
     * @param runTimeValues The runTimeValues to set.
     */
    public void setRunTimeValues(HashMap runTimeValues) {
        this.runTimeValues = runTimeValues;
    }

    /**
     * Gives each variable's declared data type by name; ExpressionStack.getConstant reads it to
     * choose how a Variable is converted, and accepts only STRING and DECIMAL.
     */
    private WorkFlowSymbolTable symbolTable = new WorkFlowSymbolTable();
    /**
     * Raw map from variable name to value; STRING variables are returned from it as stored, and
     * DECIMAL ones are rebuilt as BigDecimal from the value's string form.
     */
    private HashMap runTimeValues = new HashMap();
    


    /**
     * Lexes the template case-insensitively as markup with ${...} parts and parses it with a
     * WorkflowAdaptor, which rebuilds the EMAIL_TEMPLATE node into text and embedded-expression
     * children.
     */
    private CommonTree getEmailTemplate(String emailTemplate) throws Exception 
    {
        ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(emailTemplate));
        // Template mode is set before the token stream is built from this lexer; getWorkflowStack
        // lexes without it.
        expLex.setTemplate();
        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);
        WorkflowAdaptor wfadaptor =  new WorkflowAdaptor(1,tokenStream);
        expParser.setTreeAdaptor(wfadaptor);

        CommonTree templateTree = (CommonTree)expParser.emailTemplate().getTree();

        return templateTree;
    }
    
    /**
     * Expands a template into sbuilder. Each embedded-expression child is evaluated against this
     * executor's symbol table and run-time values, and every other child adds its node text. Any
     * failure, including a parse error or an unresolved variable, is rethrown as
     * WorkFlowExecException, and sbuilder keeps whatever was appended before it.
     */
    public void executeEmailTemplate(String workflow,StringBuilder sbuilder)
    {
        try {

            CommonTree templateTree = getEmailTemplate(workflow);
            List nodes = templateTree.getChildren();
            for(int i=0;i<nodes.size();i++)
            {
                CommonTree node = (CommonTree)nodes.get(i);
                switch(node.getType())        
                {
                case 81 : // embedded expression
                    // A fresh stack per expression keeps the operands of separate ${...} parts
                    // apart.
                    ExpressionStack expressionstack = new ExpressionStack();
                    out.severe(((CommonTree)node.getChild(0)).toStringTree());
                    updatePostFixExpression((CommonTree)node.getChild(0),expressionstack);
                    Object returnvalue = evaluate(expressionstack);
                    // A null result is appended as the text null.
                    sbuilder.append(returnvalue);
                    break;
                default :
                    sbuilder.append(node.getText());
                }
            }
        }  catch(Exception e) 
        {
            throw new WorkFlowExecException(e);
        }
    }

    /**
     * Its result is stored by ExpressionStack.addOperator and later matched against the
     * arithmetic, and/or and OperatorConstants boolean codes during evaluation.
     */
    private static int getOperator(CommonTree operatorNode) 
    {
        int operator = operatorNode.getType();
        // generic operator tokens are resolved from their text
        if(operator!=651)
        {
            return operator;
        }else{
            String text = operatorNode.getText();
            int newoperator = OperatorConstants.getOperatorInt(text);
            return newoperator;
        }
    }
    /**
     * Adds the operators and operands of the syntax tree to the stack.
     * @param node
     * @param stack
     * @throws Exception
     */
    public static void updatePostFixExpression(CommonTree node,ExpressionStack stack) throws Exception 
    {
        // The walk records prefix order: an interior node adds its operator, then its whole left
        // subtree, then its whole right subtree. For example, a - 4 becomes [operator, a, 4],
        // which evaluateExpression reads from the end. A type 26 node whose first child's text is
        // zoho becomes one operand chosen by the grandchild's text; any other type 26 node falls
        // through to the general handling below.
        if(node.getType()== 26)
        {
            CommonTree node1 = (CommonTree)node.getChild(0);
            CommonTree node2 = (CommonTree)node1.getChild(0);
            //Special Case
            if(node1.getText().equals("zoho"))
            {
                // zoho.currentdate becomes today's date at midnight in the JVM's default time
                // zone, as a java.sql.Date.
                if(node2.getText().equals("currentdate"))
                {
                    long current_time = System.currentTimeMillis();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new java.sql.Date(current_time));
                    // Clearing the time fields makes its millisecond value match that of a
                    // yyyy-MM-dd literal for the same day, which SimpleDateFormat also parses at
                    // local midnight.
                    cal.set(Calendar.HOUR_OF_DAY, 0);//for 24 hour system
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    stack.addOperand(new java.sql.Date(cal.getTimeInMillis()));
                    return;
                }else
                {
                    // Any other name after zoho pushes this literal placeholder string, not a
                    // resolved value.
                    stack.addOperand("##USERNAME##");
                    return;
                }
            }
        }else if(node.getType() == 27)
        {
            CommonTree child = (CommonTree)node.getChild(0);
            // A type 27 node whose first child is type 129 or the function's name is a function
            // call; it is pushed whole as one operand and its arguments are not walked here.
            if(child.getType()==129 || child.getType()==654)
            {
                CommonTree arguments = (CommonTree)child.getChild(2);
                // Because the call is one FunctionStack operand, harvestVariables, which scans
                // only this stack's operands, does not list variables inside its arguments.
                FunctionStack functionCall = FunctionStack.getFunctionStack(child);
                stack.addOperand(functionCall);
                return;
            }
        }
        // Any remaining node with children becomes an operator followed by its first two subtrees;
        // further children are not walked.
        if(node.getChildCount()>0)
        {
            // Operators go only into the expression list, not the value stack, so getValueStack
            // yields operands alone.
            stack.addOperator(getOperator(node));
            CommonTree leftexp = (CommonTree)node.getChild(0);
            CommonTree rightexp = (CommonTree)node.getChild(1);
            updatePostFixExpression(leftexp,stack);
            updatePostFixExpression(rightexp,stack);
        }else if((node.getType()==606)||(node.getType()==607))
        {
            // numeric literal
            stack.addOperand(new BigDecimal(node.getText()));
        }else if(node.getType() == 654)
        {
            // Leaf identifiers become Variables, resolved only at evaluation time from the symbol
            // table and run-time values.
            stack.addOperand( new Variable(node.getText()));
        }else if(node.getType() == 652)
        { 
            stack.addOperand(ConstantsUtil.removeQuotes(node.getText()));
        }else if(node.getType() == 653)
        {
            String dateconstant = node.getText();
            // Parsing uses the default time zone, so '2013-01-29' becomes midnight of that day;
            // text not in yyyy-MM-dd form makes parse throw ParseException, which aborts the whole
            // walk.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            //ignore the strings starting and ending quotes

            java.sql.Date date = new java.sql.Date(df.parse(dateconstant.substring(1,dateconstant.length()-1)) .getTime());
            stack.addOperand(date);
        }else if(node.getType()==559)
        {
           // Boolean.valueOf gives true only for the text true in any letter case; every other
           // value becomes false.
           stack.addOperand(Boolean.valueOf(ConstantsUtil.removeQuotes(node.getText())));
        }else///invalid type
        {
            throw new Exception("Invalid Operation" + node.toStringTree());
        }
    }

    /**
     * Wraps a type 654 node as a Variable, the same conversion updatePostFixExpression applies to
     * leaves of that type; any other node type throws.
     */
    public static Variable getVariable(CommonTree node) throws Exception 
    {
        if(node.getType() == 654)
        {
            return new Variable(node.getText());
        }else
        {
            throw new Exception("Invalidate tye");
        }
    }
    
    private Object evaluate(Expression postFixExpression) throws Exception 
    {
       // Logs the expression list at SEVERE before evaluating it with this executor's symbol table
       // and values.
       out.severe(postFixExpression.toString());
       return postFixExpression.evaluateExpression(this);
    }
    
    /**
     * Runs each statement before asking it for its successor. stmt must not be null, and
     * getWorkflowStack returns null for a workflow with no assignments. A runtime exception from
     * execute ends the loop and propagates.
     */
    public void  executeWorkflow(StatementInfo stmt)
    {
            do
            { 
                stmt.execute(this);
                stmt = stmt.nextStatement();
            }while(stmt!=null);
    }

    /**
     * Parses a workflow script and links its assignment statements in source order through
     * setNextStatement, returning the head for executeWorkflow, or null when there are none.
     */
    public static StatementInfo getWorkflowStack(String workflow) throws Exception 
    {
        // Unlike getEmailTemplate, the lexer stays out of template mode and the parser keeps its
        // default tree adaptor.
        ExpressionLexer expLex = new ExpressionLexer(new ANTLRCaseInSensitiveStringStream(workflow));
        CommonTokenStream tokenStream = new CommonTokenStream(expLex);
        ApplicationParser expParser = new ApplicationParser(tokenStream);

        ApplicationParser_ExpressionParser.workflow_return workFlowTree = expParser.workflow();
  
        StatementInfo prevstmt = null;
        StatementInfo firststmt = null;
        CommonTree templateTree = null;
        
        templateTree = (CommonTree)workFlowTree.getTree();
            
        for(Object statementchild:templateTree.getChildren())
        {
            CommonTree statementnode = (CommonTree)statementchild;
            StatementInfo stmt = null;
              // Each top-level child carries the statement node as its first child.
              CommonTree nodetree = (CommonTree)statementnode.getChild(0);
              switch(nodetree.getType())
              {
              // Only assignments become statements; any other type leaves stmt null and is
              // skipped.
              case 605: // assignment
                  stmt = AssignmentStatement.getAssignmentStatement(nodetree);
                  break;
              
              }
              if(stmt==null)
              {
                  continue;
              }
              if(firststmt==null)
              {
                  firststmt = stmt;
              }
              // Linking each statement to the previous one keeps source order: a, b, c run as a,
              // then b, then c.
              if(prevstmt!=null)
              {
                  prevstmt.setNextStatement(stmt);
              }
              prevstmt = stmt;
        }
        return firststmt;
    }

    /**
     * Adds to variables, once each, every variable name that appears directly in the template's
     * embedded expressions; names already in the list are skipped. The throwaway executor only
     * gives access to the private getEmailTemplate, and no expression is evaluated.
     */
    public static void harvestVariables(String text, ArrayList variables) throws Exception 
    {
        DelugeExecutor dre = new DelugeExecutor();
        CommonTree tree = dre.getEmailTemplate(text);
        List nodes = tree.getChildren();
        for(int i=0;i<nodes.size();i++)
        {
            CommonTree node = (CommonTree)nodes.get(i);
            if(node.getType()==81)
            {
                ExpressionStack stack = new ExpressionStack();
                updatePostFixExpression((CommonTree)node.getChild(0), stack);
                // Popping reverses push order, so ${a + b} adds b before a.
                Stack valuestack = stack.getValueStack();
                while(!valuestack.empty())
                {
                    Object operand = valuestack.pop();
                    if(operand instanceof Variable)
                    {
                        String variable = ((Variable)operand).getVariableName();
                        if(!variables.contains(variable))
                        {
                            variables.add(variable);
                        }
                    }
                }
            }
        }
    }
    

    public static void main(String args[]) throws Exception
    {
        String s = "Next               renewal    date is ${IF(zoho.currentdate=='2013-01-29', 1,2)} last words ${a} the value for b is ${b} last word";
        // args: the template (else the sample above), then name=value run-time values
        DelugeExecutor dre = new DelugeExecutor();
        // Starting at 1 skips the template in args[0].
        for(int i=1;i<args.length;i++)
        {
            AssignmentStatement.assign(dre, args[i]);
        }
        StringBuilder sbuilder = new StringBuilder();
        dre.executeEmailTemplate(args.length>0 ? args[0] : s, sbuilder);
        System.out.println(sbuilder);
    }
}
