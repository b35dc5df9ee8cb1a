package com.zoho.workengine.parser.symbolTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One form: its id, link name, table and primary key column, its fields (NViewComponents by link
 * name, in form order), its mail templates and the symbol table kept for each of its actions.
 */
public class NView
{
	private final Long formID;
	private final String formLinkName;
	private final String tableName;
	private final String pk;
	/**
	 * Insertion order is form order. Adding a link name again replaces the field but keeps its
	 * first position.
	 */
	private final LinkedHashMap<String, NViewComponent> components = new LinkedHashMap<String, NViewComponent>();
	private final Map<String, Object> templates = new HashMap<String, Object>();
	private boolean isStatelessForm;
	// Fields the scripts of this form use.
	private final Set<String> usedComponents = new LinkedHashSet<String>();
	/**
	 * There is one table per action code; adding another for the same action replaces the earlier
	 * one.
	 */
	private final Map<Integer, WorkFlowSymbolTable> workFlowSymbolTables = new HashMap<Integer, WorkFlowSymbolTable>();

	public NView(Long formID, String formLinkName, String tableName, String pk)
	{
		this.formID = formID;
		this.formLinkName = formLinkName;
		this.tableName = tableName;
		this.pk = pk;
	}

	/**
	 * The id is returned as Object although it is stored as a Long.
	 */
	public Object getFormID() {
		return formID;
	}

	public String getFormLinkName() {
		return formLinkName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getPk() {
		return pk;
	}

	public void addNViewComponent(NViewComponent component) {
		components.put(component.getLinkName(), component);
	}

	/**
	 * Loads the fields of a form whose fields are read on first use. The fields of this form are
	 * added with addNViewComponent, so there is nothing to load here; a host whose forms load
	 * lazily overrides this.
	 */
	public void loadNViewCompDetails() throws Exception {
	}

	/**
	 * This returns the live map, so changes through it alter this form's fields.
	 */
	public HashMap<String, NViewComponent> getNViewComponents() {
		return components;
	}

	public boolean hasNViewComp(String linkName) {
		return components.containsKey(linkName);
	}

	public NViewComponent getNViewCompDetail(String linkName) {
		return components.get(linkName);
	}

	public String getNViewCompDataType(String linkName) {
		NViewComponent component = components.get(linkName);
		// This is null both for an unknown field and for a field without a data type.
		return component == null ? null : component.getDataType();
	}

	/**
	 * The field's position on the form, counted from 1; -1 for an unknown field.
	 */
	public int getNViewCompSeqenceNumber(String linkName) {
		// Linear scan; for example, the third field added gives 3.
		int seqNo = 1;
		for (String name : components.keySet()) {
			if (name.equals(linkName)) {
				return seqNo;
			}
			seqNo++;
		}
		return -1;
	}

	/**
	 * Link names of the lookup fields, in form order.
	 */
	public List<String> getLookupFieldDetails() {
		List<String> lookupFields = new ArrayList<String>();
		for (NViewComponent component : components.values()) {
			if (component.isLookup()) {
				lookupFields.add(component.getLinkName());
			}
		}
		return lookupFields;
	}

	/**
	 * A stateless form stores no records.
	 */
	public boolean isStatelessForm() {
		return isStatelessForm;
	}

	public void setStatelessForm(boolean isStatelessForm) {
		this.isStatelessForm = isStatelessForm;
	}

	public void addTemplate(String templateName, Object templateID) {
		templates.put(templateName, templateID);
	}

	public boolean hasTemplate(String templateName) {
		// containsKey, so a template added with a null id still counts as present.
		return templates.containsKey(templateName);
	}

	public Object getTemplateID(String templateName) {
		return templates.get(templateName);
	}

	public void markNViewComponentUsed(String linkName) {
		usedComponents.add(linkName);
	}

	public void addWorkFlowSymbolTable(int action, WorkFlowSymbolTable wfSymTable) {
		workFlowSymbolTables.put(action, wfSymTable);
	}
}
