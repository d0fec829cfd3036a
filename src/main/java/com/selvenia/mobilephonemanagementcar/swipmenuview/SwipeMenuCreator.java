package com.selvenia.mobilephonemanagementcar.swipmenuview;

/**
 * Interface definition for a callback to be invoked to create menu for each
 * ListView item.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Called with one item's menu, which the implementation fills in.
	 */
	void create(SwipeMenu menu);
}
