/*
 * Describes one form field for checking and compiling scripts: identity and storage data fixed by
 * the constructor, a changeable link to the form the field refers to, and boolean kind flags.
 * Every getRefNView* accessor reads through refNView and returns null when no form is linked, so
 * it can be asked of any field. setRefNView stores the referenced form together with its display
 * field, which getRefNViewCompDataType needs to resolve the shown field's type.
 */
package com.zoho.workengine.parser.symbolTable;

import java.util.HashMap;
import java.util.Map;

/**
 * One field of a form: ids, component type, script data type, column, the form it refers to (for
 * a lookup, sub-form or group) and the kind flags.
 */
public class NViewComponent
{
	private final Long componentID;
	private final String linkName;
	/**
	 * Boxed, so it may be null when the caller passes none.
	 */
	private final Integer componentType;
	private final String dataType;
	private final String columnName;
	// Table relating records to the values of a multi-value field.
	private String relTableName;
	/**
	 * Null for a field that refers to no form; every ref accessor then returns null.
	 */
	private NView refNView;
	// Link name of the referenced form's field a lookup shows.
	private String refDisplayField;
	/**
	 * Read by getRefNView's sibling getGroupComponent; an unknown link name gives null.
	 */
	private final Map<String, NViewComponent> groupComponents = new HashMap<String, NViewComponent>();

	/**
	 * Flags start false and are independent, so a field can carry several at once, for example a
	 * lookup that is also a multi-select.
	 */
	private boolean isLookup;
	private boolean isSelectComponent;
	private boolean isInlineComponent;
	private boolean isGroupComponent;
	private boolean isSubForm;
	private boolean isMultiSelectComponent;
	private boolean isExternalComponent;
	private boolean isExternalIDComponent;
	private boolean isScriptComponent;
	private boolean isAliasedLookup;
	private boolean isSystemLookup;
	private boolean isEditableComponent;
	private boolean isNotesComponent;
	private boolean isAutoNumberComponent;

	public NViewComponent(Long componentID, String linkName, Integer componentType, String dataType, String columnName)
	{
		this.componentID = componentID;
		this.linkName = linkName;
		this.componentType = componentType;
		this.dataType = dataType;
		this.columnName = columnName;
	}

	public Long getComponentID() {
		return componentID;
	}

	public String getLinkName() {
		return linkName;
	}

	public Integer getComponentType() {
		return componentType;
	}

	public String getDataType() {
		return dataType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getRelTableName() {
		return relTableName;
	}

	public void setRelTableName(String relTableName) {
		this.relTableName = relTableName;
	}

	public NView getRefNView() {
		return refNView;
	}

	/**
	 * Form and display field are set together so the display field is always looked up in the form
	 * it belongs to; passing a null form makes every ref accessor return null.
	 */
	public void setRefNView(NView refNView, String refDisplayField) {
		this.refNView = refNView;
		this.refDisplayField = refDisplayField;
	}

	/**
	 * Typed Object because NView.getFormID returns Object, although the form keeps a Long.
	 */
	public Object getRefNViewID() {
		return refNView == null ? null : refNView.getFormID();
	}

	public String getRefNViewName() {
		return refNView == null ? null : refNView.getFormLinkName();
	}

	public String getRefNViewPK() {
		return refNView == null ? null : refNView.getPk();
	}

	public String getRefNViewTableName() {
		return refNView == null ? null : refNView.getTableName();
	}

	/**
	 * The data type of the referenced form's field this field shows.
	 */
	public String getRefNViewCompDataType() {
		// Null when no form is linked, when refDisplayField is null, or when the form has no field
		// of that link name, since getNViewCompDataType returns null for an unknown name.
		return refNView == null ? null : refNView.getNViewCompDataType(refDisplayField);
	}

	public NViewComponent getGroupComponent(String linkName) {
		return groupComponents.get(linkName);
	}

	public boolean isLookup() { return isLookup; }
	public void setLookup(boolean isLookup) { this.isLookup = isLookup; }

	public boolean isSelectComponent() { return isSelectComponent; }
	public void setSelectComponent(boolean isSelectComponent) { this.isSelectComponent = isSelectComponent; }

	public boolean isInlineComponent() { return isInlineComponent; }

	public boolean isGroupComponent() { return isGroupComponent; }

	public boolean isSubForm() { return isSubForm; }
	public void setSubForm(boolean isSubForm) { this.isSubForm = isSubForm; }

	public boolean isMultiSelectComponent() { return isMultiSelectComponent; }
	public void setMultiSelectComponent(boolean isMultiSelectComponent) { this.isMultiSelectComponent = isMultiSelectComponent; }

	public boolean isExternalComponent() { return isExternalComponent; }

	public boolean isExternaIDComponent() { return isExternalIDComponent; }

	public boolean isScriptComponent() { return isScriptComponent; }

	public boolean isAliasedLookup() { return isAliasedLookup; }

	public boolean isSystemLookup() { return isSystemLookup; }

	public boolean isEditableComponent() { return isEditableComponent; }
	public void setEditableComponent(boolean isEditableComponent) { this.isEditableComponent = isEditableComponent; }

	public boolean isNotesComponent() { return isNotesComponent; }

	public boolean isAutoNumberComponent() { return isAutoNumberComponent; }
	public void setAutoNumberComponent(boolean isAutoNumberComponent) { this.isAutoNumberComponent = isAutoNumberComponent; }
}
