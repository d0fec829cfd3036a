/*
 * Two queries a view answers about whether pulling down or up is possible.
 */
package com.selvenia.mobilephonemanagementcar.pulltorefresh;

public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();

}
