package com.zoho.workengine.parser.symbolTable;

import com.zoho.workengine.parser.util.OperatorConstants;

/**
 * Type of one script variable: a script data type name (STRING, BIGINT, LIST, ...) or, for a
 * record variable, the link name of its form, with the record flags and the referenced form.
 */
public class VariableDataType implements Cloneable
{
	private String dataType;
	private boolean isNView;
	private boolean isNewNView;
	private NView refNView;
	private String subFormField;
	// Position of a function parameter; -1 for any other variable.
	private int seqNo = -1;

	public static VariableDataType getInstance(String dataType)
	{
		VariableDataType varType = new VariableDataType();
		// "STRING" gives isNView false, and a form link name such as "Orders" gives true.
		varType.setDataType(dataType);
		// A type that is no script type is a form's link name: the variable holds records.
		varType.setNView(!OperatorConstants.isDelugeType(dataType) && !"VOID".equals(dataType));
		return varType;
	}

	/**
	 * The explicit flag overrides what the type name implies. For example, ("Orders", false) is
	 * not a record variable.
	 */
	public static VariableDataType getInstance(String dataType, boolean isNView)
	{
		VariableDataType varType = getInstance(dataType);
		varType.setNView(isNView);
		return varType;
	}

	/**
	 * This is a shallow copy: the clone shares the same refNView object.
	 */
	@Override
	public VariableDataType clone()
	{
		try {
			return (VariableDataType) super.clone();
		} catch (CloneNotSupportedException ex) {
			// This cannot happen, since the class implements Cloneable.
			throw new IllegalStateException(ex);
		}
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isNView() {
		return isNView;
	}

	public void setNView(boolean isNView) {
		this.isNView = isNView;
	}

	public boolean isNewNView() {
		return isNewNView;
	}

	public void setNewNView(boolean isNewNView) {
		this.isNewNView = isNewNView;
	}

	public NView getRefNView() {
		return refNView;
	}

	public void setRefNView(NView refNView) {
		this.refNView = refNView;
	}

	public String getSubFormField() {
		return subFormField;
	}

	public void setSubFormField(String subFormField) {
		this.subFormField = subFormField;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}
}
