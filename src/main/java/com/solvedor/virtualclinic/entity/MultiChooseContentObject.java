/*
 * Configures a choice screen. It holds the title, description and input box text, an array of main
 * choice strings with a default selection, the full item list and the selected item strings.
 * Boolean switches control multi-choice, required choice, hiding the main group or input box, and
 * multi-line items. Strings start empty and flags start false, but mainChooseItems, allItems and
 * selectedItems are null until set. Boolean setters take a setIs prefix while the getters use is.
 */
package com.solvedor.virtualclinic.entity;

import java.io.Serializable;
import java.util.List;

public class MultiChooseContentObject implements Serializable {
	
	private String title = "";
	private String description = "";
	private String inputHint = "";
	private String inputValue = "";
	/**
	 * The getter returns this stored array itself, so a caller's changes to its elements show here
	 * too.
	 */
	private String[] mainChooseItems;
	/**
	 * Plain string with no check that it appears in mainChooseItems.
	 */
	private String defaultSelectedMainItem = "";
	private boolean multiChoose = false;
	/**
	 * Only a stored flag; no code here checks selectedItems against it.
	 */
	private boolean mustHasChooseItems = false;
	private boolean hideMainChooseGroup = false;
	private boolean hideInputBox = false;
	private boolean itemMultiLine = false;
	/**
	 * Each entry carries a key, value, category and desc, so a screen can show and match items by
	 * any of them.
	 */
	private List<ChooseItemsDetailBean> allItems;
	/**
	 * Holds plain strings, not items; nothing here ties them to the keys or values in allItems, so
	 * callers must agree on which one they store.
	 */
	private List<String> selectedItems;
	public List<ChooseItemsDetailBean> getAllItems() {
		return allItems;
	}
	public String getDefaultSelectedMainItem() {
		return defaultSelectedMainItem;
	}
	public String getDescription() {
		return description;
	}
	public String getInputHint() {
		return inputHint;
	}
	public String getInputValue() {
		return inputValue;
	}
	public String[] getMainChooseItems() {
		return mainChooseItems;
	}
	public List<String> getSelectedItems() {
		return selectedItems;
	}
	public String getTitle() {
		return title;
	}
	public boolean isHideInputBox() {
		return hideInputBox;
	}
	public boolean isHideMainChooseGroup() {
		return hideMainChooseGroup;
	}
	public boolean isItemMultiLine() {
		return itemMultiLine;
	}
	public boolean isMultiChoose() {
		return multiChoose;
	}
	public boolean isMustHasChooseItems() {
		return mustHasChooseItems;
	}
	public void setAllItems(List<ChooseItemsDetailBean> allItems) {
		this.allItems = allItems;
	}
	public void setDefaultSelectedMainItem(String defaultSelectedMainItem) {
		this.defaultSelectedMainItem = defaultSelectedMainItem;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setInputHint(String inputHint) {
		this.inputHint = inputHint;
	}
	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}
	public void setIsHideInputBox(boolean hideInputBox) {
		this.hideInputBox = hideInputBox;
	}
	public void setIsHideMainChooseGroup(boolean hideMainChooseGroup) {
		this.hideMainChooseGroup = hideMainChooseGroup;
	}
	public void setIsItemMultiLine(boolean itemMultiLine) {
		this.itemMultiLine = itemMultiLine;
	}
	public void setIsMultiChoose(boolean multiChoose) {
		this.multiChoose = multiChoose;
	}
	public void setIsMustHasChooseItems(boolean mustHasChooseItems) {
		this.mustHasChooseItems = mustHasChooseItems;
	}
	public void setMainChooseItems(String[] mainChooseItems) {
		this.mainChooseItems = mainChooseItems;
	}
	public void setSelectedItems(List<String> selectedItems) {
		this.selectedItems = selectedItems;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
