/*
 * Callback contract for reporting a scroll position along with two horizontal direction flags.
 */
package com.library.view;

public interface ScrollViewListener {  
    void onScrollChanged(int scrollX, int scrollY, boolean scrollLeft,boolean scrollRight );  
}
