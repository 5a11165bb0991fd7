/*
 * Creates a row for any object by inflating one fixed layout and leaving the filling of its views
 * to BindingsUtil.tryFillView.
 */
package com.branero.ui.lists.adapter.drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branero.ui.util.BindingsUtil;

public class AnnotatedRowDrawer<T> implements RowDrawer<T> {

	private int layoutId;

	public AnnotatedRowDrawer(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View drawRow(T object, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing false keeps the parent's layout params but leaves attaching the returned row to
		// the list.
		View rowView = inflater.inflate(layoutId, parent, false);

		Context ctx = parent.getContext();
		BindingsUtil.tryFillView(ctx, rowView, object);

		return rowView;
	}

}
