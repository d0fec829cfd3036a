package com.selvenia.mobilephonemanagementcar.swipmenuview;

/**
 * 一个列表项的侧滑菜单，交给 SwipeMenuCreator.create 填写。
 */
public class SwipeMenu {
}
