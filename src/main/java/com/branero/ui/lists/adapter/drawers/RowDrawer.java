/*
 * Turns one list object into a row view inside the parent.
 */
package com.branero.ui.lists.adapter.drawers;

import android.view.View;
import android.view.ViewGroup;

public interface RowDrawer<T> {

	View drawRow(T object, ViewGroup parent);

}
