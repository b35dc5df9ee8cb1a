package com.zoho.workengine.execute.adaptors;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class WorkflowAdaptor extends CommonTreeAdaptor
{
  public enum workflowType{
    EMAILTEMPLATE,
    WORKFLOW
  }
  public static final int EMAILTEMPLATE = 1;
  public static final int WORKFLOW = 2;
  private int operationType = -1;
  CommonTokenStream tokenStream = null;
  
  public WorkflowAdaptor(int operationType, CommonTokenStream tokenStream)
  {
    this.tokenStream = tokenStream;
    this.operationType = operationType;
  }
  
  @Override
  public void addChild(Object t, Object child) 
  {
    // Every node that gets added as a child goes through here, so a type-153 subtree is rebuilt
    // before it gets attached. Casting to CommonTree assumes this adaptor only ever builds
    // CommonTree nodes.
    CommonTree parent = (CommonTree)t;
    CommonTree childTree = (CommonTree)child;
    if(childTree.getType() == 153)
    {
      childTree = convertEmailTemplate(childTree);
    }
    super.addChild(parent, childTree);
  }
  
  // Rebuilds the template node, joining the raw token text between embedded nodes of type 81 into text nodes of type 654
  private CommonTree convertEmailTemplate(CommonTree templateTree)
  {
    CommonTree newTemplateTree = (CommonTree) new CommonTree(new CommonToken(153,"EMAIL_TEMPLATE"));
    int startInd = 0;
    int endInd = 1;
    for(int nodeInd = 0; nodeInd < templateTree.getChildCount(); nodeInd++)
    {
      CommonTree node = (CommonTree) templateTree.getChild(nodeInd);
      if(node.getType() == 81)
      {
        // The text segment goes from the token after the previous 81 node up to the token just
        // before this one; it is empty when two 81 nodes sit next to each other.
        endInd = node.getTokenStartIndex()-1;
        String completeString = getCompleteString(((CommonTokenStream)tokenStream).getTokens(startInd, endInd));
        newTemplateTree.addChild(new CommonTree(new CommonToken(654,completeString)));
        newTemplateTree.addChild(node);
        // The next text segment starts after the last token of this 81 node.
        startInd = node.getTokenStopIndex()+1;
      }
      else
      {
        endInd = node.getTokenStopIndex();
      }
      // After the last child, any trailing text following the final 81 node is flushed.
      if(nodeInd == templateTree.getChildCount()-1)
      {
        if(node.getType() != 81)
        {
          String completeString = getCompleteString(((CommonTokenStream)tokenStream).getTokens(startInd, endInd));
          newTemplateTree.addChild(new CommonTree(new CommonToken(654,completeString)));
        }
      }
    }
    return newTemplateTree;
  }
  
  private String getCompleteString(List<CommonToken> tokensList)
  {
    StringBuilder value = new StringBuilder();
    // getTokens gives null for an empty range (a template starting with an 81 node)
    for(int i=0;tokensList!=null && i<tokensList.size();i++)
    {
      
      String tokenText = tokensList.get(i).getText();
      // The token texts are concatenated as they are, with no separator. That keeps the original
      // spacing only if whitespace tokens are on the token stream.
      value = value.append(tokenText);
    }
    return value.toString();
  }
}
