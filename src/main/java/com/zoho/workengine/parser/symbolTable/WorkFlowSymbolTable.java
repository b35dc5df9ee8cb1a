/*
 * Keeps a script's variables by name, each with its VariableDataType, along with the workflow
 * metadata that goes with them. The lookup methods read the stored VariableDataType and fall back
 * to null, false or -1 for an unknown name, so callers need not call hasVariable first. Variables
 * keep the order they were first added; adding a name again replaces its type but keeps its place.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables of one script with their types, plus the script's metadata: name, namespace,
 * return type, workflow type (the action code; 0 for a user function), sub-form field and the id
 * of the workflow written for it.
 */
public class WorkFlowSymbolTable
{
	private String appLinkName;
	private int workFlowType;
	private String workFlowName;
	private String nameSpace;
	/**
	 * A script that never sets a return type reports VOID.
	 */
	private String returnType = "VOID";
	private String subFormFieldLinkName;
	private Object workFlowID;
	// Set when the script uses an editable field of its form / a zoho.* system variable.
	private Boolean hasCurrentNViewVariables = Boolean.FALSE;
	private boolean hasZohoVariables;
	private final Map<String, VariableDataType> variables = new LinkedHashMap<String, VariableDataType>();

	/**
	 * Leaves appLinkName null and workFlowType 0.
	 */
	public WorkFlowSymbolTable()
	{
	}

	public WorkFlowSymbolTable(String appLinkName)
	{
		// Workflow type 0, the value used for a user function.
		this(appLinkName, 0);
	}

	public WorkFlowSymbolTable(String appLinkName, int workFlowType)
	{
		this.appLinkName = appLinkName;
		this.workFlowType = workFlowType;
	}

	public void addVariable(String name, VariableDataType varType) {
		// Replaces any earlier type for the same name.
		variables.put(name, varType);
	}

	public boolean hasVariable(String name) {
		return variables.containsKey(name);
	}

	public VariableDataType getVariableDTypeInstance(String name) {
		return variables.get(name);
	}

	public String getVariableDataType(String name) {
		VariableDataType varType = variables.get(name);
		return varType == null ? null : varType.getDataType();
	}

	public boolean isNViewVariable(String name) {
		VariableDataType varType = variables.get(name);
		// False both for an unknown name and for a variable that holds no records.
		return varType != null && varType.isNView();
	}

	public boolean isNewNViewVariable(String name) {
		VariableDataType varType = variables.get(name);
		return varType != null && varType.isNewNView();
	}

	public NView getRefNView(String name) {
		VariableDataType varType = variables.get(name);
		return varType == null ? null : varType.getRefNView();
	}

	public String getRefSubFormField(String name) {
		VariableDataType varType = variables.get(name);
		return varType == null ? null : varType.getSubFormField();
	}

	/**
	 * The parameter position of a variable, -1 when it is no parameter.
	 */
	public int getWorkflowVariableInd(String name) {
		VariableDataType varType = variables.get(name);
		// -1 both for an unknown name and for a known variable that is no parameter, because
		// VariableDataType starts seqNo at -1.
		return varType == null ? -1 : varType.getSeqNo();
	}

	public int getWorkFlowType() {
		return workFlowType;
	}

	public void setWorkFlowType(int workFlowType) {
		this.workFlowType = workFlowType;
	}

	public String getWorkFlowName() {
		return workFlowName;
	}

	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getSubFormFieldLinkName() {
		return subFormFieldLinkName;
	}

	public void setSubFormFieldLinkName(String subFormFieldLinkName) {
		this.subFormFieldLinkName = subFormFieldLinkName;
	}

	public void setWorkFlowID(Object workFlowID) {
		this.workFlowID = workFlowID;
	}

	public void setHasCurrentNViewVariables(Boolean hasCurrentNViewVariables) {
		this.hasCurrentNViewVariables = hasCurrentNViewVariables;
	}

	public void setHasZohoVariables(boolean hasZohoVariables) {
		this.hasZohoVariables = hasZohoVariables;
	}
}
