package com.zoho.workengine.parser.validate;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.workengine.parser.exception.PopulateException;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.WorkFlowSymbolTable;
import com.zoho.workengine.parser.util.BuiltInFunctions;
import com.zoho.workengine.parser.util.OperatorConstants;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValidateWorkFlow {
    private SymbolTable symTable = null;
    private int workFlowAction = 0;
    private WorkFlowSymbolTable wfSymTable = null;
    private NView frmSymTable = null;
    
    private String validateAggregateRecord(String variableName, CommonTree expressionTree, Stack<String> dataTypeStack) throws Exception
    {
        //datatype=bigint|void|datatype.list
        CommonTree fetchTree=(CommonTree)(expressionTree).getChild(0);
        // A DISTINCT aggregate with an empty ARGUMENTS node is treated as distinct on a list
        // variable rather than a fetch. The fetch node is rewritten into a FUNCTION call before
        // the form lookup below runs.
        if(fetchTree.getType()==539 && fetchTree.getText().toUpperCase().equals("DISTINCT"))
        {
            //distinct for list
            CommonTree argumentsTree=(CommonTree)fetchTree.getFirstChildWithType(30);
            if(argumentsTree!=null && argumentsTree.getChildCount()==0)
            {
                String functionName=fetchTree.getText();//distinct
                CommonTree funcTree= new CommonTree(new CommonToken(27,"FUNCTION"));
                funcTree.addChild(new CommonTree(new CommonToken(654, functionName)));
                CommonTree appVarTree=new CommonTree(new CommonToken(28,"APPNAME_VAR"));
                // The first grandchild of the fetch node is moved under APPNAME_VAR, so the new
                // function reads it as its receiver.
                appVarTree.addChild(fetchTree.getChild(0).getChild(0));
                funcTree.getChild(0).addChild(appVarTree);
                int aggInd=expressionTree.getChildIndex();
                // The aggregate node is swapped for the new FUNCTION node in its parent, so later
                // passes see a function call, not an aggregate.
                expressionTree.getParent().setChild(aggInd, funcTree);
                validateFunction((CommonTree)funcTree.getChild(0),false,variableName,dataTypeStack);  
                // validateFunction leaves the result type on top of the stack, and it is returned
                // without adding a workflow symbol here.
                return dataTypeStack.peek();
            }
        }
        
        NView fetFrmSymTable = validateCrDataObjectTask(fetchTree,false,null,null);
        String datatype=null;
        if(fetchTree.getType()==539 || fetchTree.getType()==538)
        {
            String aggregate_arg = "",aggregatefunctionname=fetchTree.getText().toUpperCase();
            CommonTree argumentsTree=(CommonTree)fetchTree.getFirstChildWithType(30);
            // An aggregate with exactly two children and no ARGUMENTS node has a bare field as its
            // second child. It is wrapped in ARGUMENTS so later code finds the field in one shape.
            if (argumentsTree == null && fetchTree.getChildCount() == 2) {
                  argumentsTree = new CommonTree(new CommonToken(30, "ARGUMENTS"));
                  argumentsTree.addChild(fetchTree.getChild(1));
                  fetchTree.setChild(1, argumentsTree);
            }
            
            // Only COUNT may have no field. Every other aggregate needs at least one argument.
            if (!aggregatefunctionname.equals("COUNT") && (argumentsTree == null || argumentsTree.getChildCount() <= 0)) {
                throw new PopulateException("specifyFieldForAggregateTask", aggregatefunctionname, expressionTree.getLine());
            }   
            if (argumentsTree != null && argumentsTree.getChildCount() > 0) {    
                aggregate_arg = argumentsTree.getChild(0).getText();            
                // The aggregated field must belong to the fetched form. The error reports the
                // field and the form link name.
                if (!fetFrmSymTable.hasNViewComp(aggregate_arg)) {
                    throw new PopulateException("varNotInFrm", new String[]{aggregate_arg, fetFrmSymTable.getFormLinkName()}, argumentsTree.getLine());
                }
                datatype = getNViewCompType(fetFrmSymTable, aggregate_arg);
            }
            // COUNT always yields BIGINT and AVG always DECIMAL, whatever the field type. DISTINCT
            // yields the list type of the field. Others keep the field type. For example, AVG over
            // a BIGINT field gives DECIMAL.
            datatype=aggregatefunctionname.equals("COUNT")?"BIGINT":aggregatefunctionname.equals("AVG")?"DECIMAL":aggregatefunctionname.equals("DISTINCT")?BuiltInFunctions.getListType(datatype):datatype;
            if(!isValidAggregateDataType(aggregatefunctionname, datatype))
                throw new PopulateException("invalidAggFunc", new String[]{aggregate_arg, datatype, aggregatefunctionname}, fetchTree.getLine());
            
            String fetFormLinkName = fetchTree.getChild(0).getChild(0).getText();//FORMNAME in fetchrecord tree
            // The fetch source is a workflow variable here, not a form. The enclosing node of type
            // 25 is replaced by an AGG_FOBJ_FUNCTION node holding the function name, the source
            // and any arguments.
            if (!symTable.hasForm(fetFormLinkName) && wfSymTable.hasVariable(fetFormLinkName) ){                                            
                 CommonTree funcTree = (CommonTree) fetchTree.getAncestor(25);                 
                 CommonTree argsTree = (CommonTree) fetchTree.getFirstChildWithType(30);
                 int funcInd = funcTree.getChildIndex();
                 CommonTree aggFunctionTree= new CommonTree(new CommonToken(180,"AGG_FOBJ_FUNCTION"));
                 CommonTree functionNewTree= new CommonTree(new CommonToken(654, aggregatefunctionname));   
                 functionNewTree.addChild(fetchTree.getChild(0));  
                 if(argsTree != null && argsTree.getChildCount()>0) 
                    functionNewTree.addChild(argsTree);
                 aggFunctionTree.addChild(functionNewTree);
                 // funcInd is the index of the type-25 ancestor. It is set on the grandparent of
                 // the fetch node, which assumes that ancestor is exactly two levels up.
                 fetchTree.getParent().getParent().setChild(funcInd,aggFunctionTree);                                   
            }
            // The variable is registered only for the aggregate types 539 and 538. Other fetch
            // types return a null datatype with no symbol added.
            addToWorkflowSymbol(expressionTree, variableName, datatype, dataTypeStack);
        }
        return datatype;
    }
    
    private void validateListDeclare(String variableName, CommonTree listTree, Stack<String> dataTypeStack) throws Exception {       
        throwFormulaError(listTree);
        String listDataType = null;
        switch (listTree.getType()) {
            case 552:
            case 132:
                String value = listTree.getChild(0).getText();
                listDataType = FunctionsUtil.getListDataType(value);
                // A second child is the initial value. It is wrapped in PARAM in place before its
                // type is checked against the declared list type.
                if(listTree.getChildCount()>1) {
                    CommonTree listArgTree=(CommonTree)listTree.getChild(1);
                    CommonTree paramTree=new CommonTree(new CommonToken(33,"PARAM"));
                    paramTree.addChild(listArgTree);
                    listTree.setChild(1,paramTree);
                    String dataType=iterateAndFindExpressionDataType(listArgTree);  
                    // A typed list such as a list of BIGINT rejects an initial value of any other
                    // list type.
                    if(!listDataType.equals("LIST") && !listDataType.equals(dataType) ) { //plain LIST skips the type check
                        throw new PopulateException("expectingDatatype", new String[]{listDataType, dataType}, listTree.getLine());
                    }
                }
                break;
            case 11:                
                String listElementType="VOID",eachEleType=null;
                for(int i=0;i<listTree.getChildCount();i++)
                {
                    eachEleType=iterateAndFindExpressionDataType((CommonTree)listTree.getChild(i));
                    // The first element sets the expected type. Any element of a different type
                    // turns the whole list into a STRING list, and it stays STRING after that. An
                    // empty literal stays VOID.
                    listElementType=(i==0?eachEleType:listElementType);
                    if(!listElementType.equals(eachEleType))
                        listElementType="STRING";//make string for all nonequal data
                }
                listDataType = BuiltInFunctions.getListType(listElementType);
                break;
        }
        // Covers unknown declared list names and tree types not handled above.
        if(listDataType==null)
            throw new PopulateException("invalidListType",listTree.getLine());
        addToWorkflowSymbol(listTree, variableName, listDataType, dataTypeStack);
    }
    
    private String validateListFunction(CommonTree expressionTree, String functionName, Object[] functionDetail, String variableName, String listType, Stack<String> dataTypeStack) throws Exception {        
        int totalArg = BuiltInFunctions.getTotalArguments(functionName,functionDetail, expressionTree);
        String argDataType = null;
        if(totalArg > 0) {
            int compulsoryParam = BuiltInFunctions.getCompulsoryArguments(functionName, functionDetail, expressionTree);//total parameter - optional parameter
            CommonTree argumentsTree = (CommonTree)expressionTree.getChild(1);//ARGUMENTS
            int argCnt = (argumentsTree != null) ? argumentsTree.getChildCount() : 0;//actual argument child count
            // argCnt must lie between the compulsory count and the total count. For example, with
            // 3 total and 1 optional argument, 2 or 3 arguments are accepted.
            if(argCnt < compulsoryParam || argCnt > totalArg) {
                throw new PopulateException("numArgMismatch", expressionTree.getLine());
            }
            String[] argTypes = null;
            // Argument types are taken from the fourth element of functionDetail only when it is
            // present.
            if(functionDetail.length > 3) {
                argTypes = (String[])functionDetail[3];
            }
            CommonTree argTree = null;            
            for(int argInd = 0 ; argInd < argCnt ; argInd++) {
                argTree = (CommonTree)argumentsTree.getChild(argInd);
                argDataType = iterateAndFindExpressionDataType(argTree);//single expression/ONE DATATYPE PER ARG                
                BuiltInFunctions.validateArgType(functionName, argTypes, argDataType, argInd, expressionTree, listType);                
               
            }
        }       
        // Only the type of the last argument is passed on. It is null when the function takes no
        // arguments.
        String returnType=BuiltInFunctions.getReturnType(functionName,listType,functionDetail, expressionTree, argDataType);
        return returnType;        
    }
    
    private void validateMapDeclare(String variableName, CommonTree mapTree, Stack<String> dataTypeStack) throws Exception {
        throwFormulaError(mapTree);
        // The map initialiser must itself be a MAP expression. It is then wrapped in ARGUMENTS,
        // replacing the first child of the declaration node.
        if(mapTree.getType() == 131 && mapTree.getChild(0).getChildCount()>0) {
            CommonTree mapParamTree=(CommonTree)mapTree.getChild(0).getChild(0);
            String exprType=iterateAndFindExpressionDataType(mapParamTree);
            if(!exprType.equals("MAP"))
                throw new PopulateException("expectingDatatype", new String[]{"MAP", exprType}, mapTree.getLine());
            CommonTree argumentsTree=new CommonTree(new CommonToken(30,"ARGUMENTS"));
            argumentsTree.addChild(mapParamTree);
            CommonTree mapDeclTree=(CommonTree)mapTree.getChild(0);
            mapDeclTree.setChild(0,argumentsTree);
        } else if(mapTree.getType() == 12) {
            for(int i=0;i<mapTree.getChildCount();i++) {
                CommonTree keyValTree=(CommonTree)mapTree.getChild(i);
                String keyType=iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(0));
                // Map literal keys must be STRING. Values are type-checked but may be of any type.
                if(!keyType.equals("STRING")) {
                    throw new PopulateException("exprMust", new String[]{"In Map expression key", "STRING"}, mapTree.getLine());
                }
                iterateAndFindExpressionDataType((CommonTree)keyValTree.getChild(1));
            }
        }
        // With no target variable, the map node text serves as the symbol name.
        if(variableName==null)
            variableName=mapTree.getText();
        addToWorkflowSymbol(mapTree, variableName, "MAP", dataTypeStack);
    }
    
    private void validateSortAndRangeClause(CommonTree sortRangeTree,NView fetFrmSymbolTable)
            throws Exception {//tree can be of sort field, range field or sort+range field 
        CommonTree sortTree=(CommonTree)sortRangeTree.getFirstChildWithType(37);
        if(sortTree!=null) {
            for(int i=0;i<sortTree.getChildCount();i++) {
                String srtFieldLinkName=sortTree.getChild(i).getText();
                if(!fetFrmSymbolTable.hasNViewComp(srtFieldLinkName)) {
                    throw new PopulateException("varNotInFrm", new String[]{srtFieldLinkName, fetFrmSymbolTable.getFormLinkName()}, sortRangeTree.getLine());
                }
            }
        }
        CommonTree rangeTree=(CommonTree)sortRangeTree.getFirstChildWithType(38);
        if(rangeTree!=null) {
            String fromDataType;
            // A range must have a from expression of type 39. fromExpr is dereferenced without a
            // check.
            CommonTree fromExpr=(CommonTree)rangeTree.getFirstChildWithType(39);
            fromDataType=iterateAndFindExpressionDataType((CommonTree)fromExpr.getChild(0));
            if(!fromDataType.equals("BIGINT"))
                throw new PopulateException("exprMust", new String[]{"From Index", "BIGINT"}, sortRangeTree.getLine());
            // The to index is optional. When present, it is read as the second child and must also
            // be BIGINT.
            if(rangeTree.getChildCount()>1) {
                String toDataType;
                CommonTree toExpr=(CommonTree)rangeTree.getChild(1);
                toDataType=iterateAndFindExpressionDataType((CommonTree)toExpr.getChild(0));
                if(!toDataType.equals("BIGINT"))
                    throw new PopulateException("exprMust", new String[]{"To Index", "BIGINT"}, sortRangeTree.getLine());
            }
        }
    }

    private void correctFunctionNode(CommonTree functionTree) {
        // This applies only when an APPNAME_VAR child exists. The first child's text becomes a new
        // node that takes the remaining children and replaces all children of functionTree.
        if (functionTree.getType() == 129 && functionTree.getFirstChildWithType(28) != null) {
            CommonTree newFuncNode = new CommonTree(new CommonToken(654, functionTree.getChild(0).getText()));
            for (int childCnt = 1; childCnt < functionTree.getChildCount(); childCnt++) {
                newFuncNode.addChild(functionTree.getChild(childCnt));
            }
            newFuncNode.setParent(functionTree);
            functionTree.replaceChildren(0, functionTree.getChildCount() - 1, newFuncNode);           
        }
    }
    
    private void correctFunctionSign(CommonTree functionTree)
    {        
        CommonTree appNameVar=(CommonTree)functionTree.getFirstChildWithType(28);
        if (appNameVar!= null && appNameVar.getChildCount()>0)
        {
            String appOrNView = appNameVar.getChild(0).getText();
            CommonTree nameSpace=(CommonTree)appNameVar.getFirstChildWithType(34);
            if (nameSpace!= null && nameSpace.getChildCount() > 0)
            {
                int nameSpaceCnt = nameSpace.getChildCount();
                // Namespaces with more than two parts are left unchanged.
                if (nameSpaceCnt <= 2) {
                    String firstChildVal = nameSpace.getChild(0).getText();
                    CommonTree finalTree = null;
                    // The reference is treated as a field access when the head is a workflow view
                    // variable, INPUT, OLD or ZOHO, or, in a record-based workflow, when the head
                    // or first part is a field of the current form.
                    if (wfSymTable.isNViewVariable(appOrNView) || appOrNView.toUpperCase().equals("INPUT") ||appOrNView.toUpperCase().equals("OLD") 
                                            || appOrNView.toUpperCase().equals("ZOHO".toUpperCase()) 
                            || ( OperatorConstants.doBasedWorkflow(workFlowAction) && (frmSymTable.hasNViewComp(appOrNView) || frmSymTable.hasNViewComp(firstChildVal)))) 
                    {
                        // A single plain part such as a.b becomes FETCHFIELD with the head and the
                        // field.
                        if (nameSpaceCnt == 1 && !firstChildVal.contains(".")) {
                            finalTree = new CommonTree(new CommonToken(26, "FETCHFIELD"));
                            finalTree.setParent(functionTree);
                            CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, firstChildVal)));
                            finalTree.addChild(fetValNode);
                        }
                        else if (nameSpaceCnt == 1 && appOrNView.toUpperCase().equals("INPUT") && OperatorConstants.doBasedWorkflow(workFlowAction) && firstChildVal.contains(".")) 
                        {
                            // Only the first two dotted parts are used. More parts after the
                            // second are dropped.
                            String[] fieldVal = firstChildVal.split("\\.");
                            firstChildVal = fieldVal[0];
                            String lookupFieldName = fieldVal[1];
                            NViewComponent fieldDetail = frmSymTable.getNViewCompDetail(firstChildVal);   
                            if(fieldDetail.isLookup()){
                                finalTree = new CommonTree(new CommonToken(181, "FETCH_ENDLESS_VALUE"));
                                finalTree.setParent(functionTree);
                                CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                                CommonTree lookupTree = new CommonTree(new CommonToken(654, firstChildVal));
                                fetValNode.addChild(lookupTree);
                                fetValNode.addChild(new CommonTree(new CommonToken(654, lookupFieldName)));
                                finalTree.addChild(fetValNode);
                            }
                        }
                        else if ((nameSpaceCnt == 2 || firstChildVal.contains(".")) && !appOrNView.toUpperCase().equals("INPUT"))
                        {
                            String lookupFieldName = null;
                            if (nameSpaceCnt == 2) {
                                lookupFieldName = nameSpace.getChild(1).getText();
                            } else {
                                String[] fieldVal = firstChildVal.split("\\.");
                                firstChildVal = fieldVal[0];
                                lookupFieldName = fieldVal[1];
                            }
                            finalTree = new CommonTree(new CommonToken(181, "FETCH_ENDLESS_VALUE"));
                            finalTree.setParent(functionTree);
                            CommonTree fetValNode = new CommonTree(new CommonToken(654, appOrNView));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, firstChildVal)));
                            fetValNode.addChild(new CommonTree(new CommonToken(654, lookupFieldName)));
                            finalTree.addChild(fetValNode);
                        }
                        // When no branch matched, this sets a null child.
                        functionTree.setChild(0, finalTree);
                    }
                    else
                    {
                        // not a field reference: join the namespace parts into one node
                        String completeNameSpace = "";
                        for (int nameSpaceInd = 0; nameSpaceInd < nameSpaceCnt; nameSpaceInd++) {
                            // This concatenates the child nodes' string forms with no separator.
                            completeNameSpace = completeNameSpace + nameSpace.getChild(nameSpaceInd);
                        }
                        CommonTree revampedNameSpaceTree = new CommonTree(new CommonToken(34, "NAMESPACE"));
                        revampedNameSpaceTree.addChild(new CommonTree(new CommonToken(654, completeNameSpace)));
                        // This assumes the namespace sits at index 1 of APPNAME_VAR.
                        appNameVar.setChild(1, revampedNameSpaceTree);
                    }
                }
            } else {
                // With no namespace, the bare name replaces the APPNAME_VAR node as child 0.
                CommonTree finalTree = new CommonTree(new CommonToken(654, appOrNView));
                finalTree.setParent(functionTree);
                functionTree.setChild(0, finalTree);
            }
        }
    }
}
