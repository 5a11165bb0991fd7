/*
 * Adapts a flat list to an AdapterView, drawing items with a RowDrawer and one extra row with an
 * ExtraRowsDrawer. That extra row is an empty or loading row when the list is empty, or a
 * load-next or loading row after the last item while paging or loading. Every row view is tagged
 * with a long built from the invalidate counter, and getView returns the recycled view untouched
 * only when its tag already matches the requested row. notifyDataSetChanged, also reached through
 * setLoading and setMorePages, increments the counter so all older tags stop matching.
 */
package com.branero.ui.lists.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.branero.ui.lists.adapter.drawers.DefaultExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.ExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.RowDrawer;

import java.util.List;

public class ObjectAdapter<T> extends BaseAdapter {

	private final static String DEBUG_TAG = "ObjectAdapter";

	private List<T> list;
	private RowDrawer<T> rowDrawer;
	private ExtraRowsDrawer extraRowsDrawer = null;

	private int invalidateCounter = 1;
	
	private boolean firstRowClickable = false;
	private boolean lastRowClickable = true;
	private boolean loadingRowClickable = false;

	private boolean hasMorePages = false;
	private boolean isLoading = false;

	public ObjectAdapter(List<T> list, RowDrawer<T> drawer, ExtraRowsDrawer customExtraRowsDrawer) {
		init(list, drawer);
		this.extraRowsDrawer = customExtraRowsDrawer;
	}

	public ObjectAdapter(List<T> list, RowDrawer<T> drawer, CharSequence emptyText, CharSequence loadNextItemsText) {
		init(list, drawer);
		this.extraRowsDrawer = new DefaultExtraRowsDrawer(emptyText, loadNextItemsText);
	}

	private void init(List<T> list, RowDrawer<T> drawer){

		// Throws Error on a null list or drawer so no method later dereferences a null field.
		if(list == null || drawer == null){
			throw new Error("List and drawer are mandatory");
		}else {
			this.list = list;
			rowDrawer = drawer;
		}
	}

	@Override
	public int getCount() {
		int r = 0;
		// Example: five items with hasMorePages give 6, position 5 being the load-next row; an
		// empty list gives 1 whether loading or not, never 0.
		r = list.size() + ((hasMorePages || isLoading) ? 1 : 0);
		return r!=0 ? r : 1;
	}

	@Override
	public boolean isEmpty() {
		// Judges emptiness by the backing list alone, although getCount never returns 0.
		return list.size()==0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for extra rows, so getObject yields null there too.
		return !isEmpty() && !isExtraRow(position) ? list.get(position) : null;
	}
	
	public boolean isExtraRow(int position){
		return list.size()<=position;
	}
	
	public T getObject(int position) {
		return (T) getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Long tag = getViewTag(convertView);
		// Position 0 of an empty list is the placeholder, positions at or past the list size are
		// the trailing row; placeholders are reused on a tag match, item rows only on a tag match
		// with a view passed.
		if(position == 0 && isEmpty()){
			if (!tag.equals(this.getFirstRowTag())) {
				return getFirstRow(parent);
			}
		} else if(position >= list.size()){
			if(!tag.equals(this.getLastRowTag())){
				return getLastRow(parent);
			}
		} else {
			if(!tag.equals(this.getRowTag(position)) || convertView == null){
				return getRow(parent,position);
			}
		}
		return convertView;
	}

	private Long getViewTag(View convertView){
		return convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof Long ? (Long)convertView.getTag(): (long) 0;
	}

	public View getFirstRow(ViewGroup parent){
		View v;
		// Shows the empty row unless loading, then the loading row; either is disabled and loses
		// its listener when its flag is false.
		if(!isLoading){
			v = this.extraRowsDrawer.getEmptyListRow(parent);
			v.setEnabled(firstRowClickable);
			if(!firstRowClickable){
				v.setOnClickListener(null);
			}
		}else{
			v = this.extraRowsDrawer.getLoadingRow(parent);
			v.setEnabled(loadingRowClickable);
			if(!loadingRowClickable){
				v.setOnClickListener(null);
			}
		}
		v.setTag(this.getFirstRowTag());
		return v;
	}

	public View getLastRow(ViewGroup parent){
		View v;
		if(!isLoading){
			v = this.extraRowsDrawer.getLoadNextItemsRow(parent);

			v.setEnabled(lastRowClickable);
			if(!lastRowClickable){
				v.setOnClickListener(null);
			}
		}else{
			v = this.extraRowsDrawer.getLoadingRow(parent);
			v.setEnabled(loadingRowClickable);
			if(!loadingRowClickable){
				v.setOnClickListener(null);
			}
		}
		v.setTag(this.getLastRowTag());
		return v;
	}

	public View getRow(ViewGroup parent, int position){
		View v;
		v = this.rowDrawer.drawRow(getObject(position),parent);
		v.setTag(this.getRowTag(position));
		return v;
	}

	// Extra row tags count down from Long.MAX_VALUE so they never clash with item row tags
	public Long getFirstRowTag(){
		// With invalidateCounter 1 the first row tag is Long.MAX_VALUE - 2 and the last row tag
		// Long.MAX_VALUE - 3; each bump moves both down by 2, so successive counters never share a
		// value.
		return Long.MAX_VALUE-invalidateCounter*2;
	}
	
	public Long getLastRowTag(){
		return Long.MAX_VALUE-invalidateCounter*2-1;
	}

	public Long getRowTag(int position){
		// The cast widens the counter before multiplying; with counter 1, position 0 gets
		// Integer.MAX_VALUE + 1 and position 4 gets Integer.MAX_VALUE + 5.
		return (long) invalidateCounter*Integer.MAX_VALUE+position+1;
	}

	public int getInvalidateCounter() {
		return invalidateCounter;
	}

	public void setInvalidateCounter(int invalidateCounter) {
		this.invalidateCounter = invalidateCounter;
	}

	public boolean hasMorePages() {
		return hasMorePages;
	}

	public void setMorePages(boolean hasMorePages) {
		this.hasMorePages = hasMorePages;
		// Refreshes at once so getCount adds or drops the trailing row.
		this.notifyDataSetChanged();
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidateCounter++;
		super.notifyDataSetChanged();
	}

	public boolean isFirstRowClickable() {
		return firstRowClickable;
	}

	public void setFirstRowClickable(boolean firstRowClickable) {
		this.firstRowClickable = firstRowClickable;
	}

	public boolean isLastRowClickable() {
		return lastRowClickable;
	}

	public void setLastRowClickable(boolean lastRowClickable) {
		this.lastRowClickable = lastRowClickable;
	}

	public boolean isLoadingRowClickable() {
		return loadingRowClickable;
	}

	public void setLoadingRowClickable(boolean loadingRowClickable) {
		this.loadingRowClickable = loadingRowClickable;
	}

	public void setRowDrawer(RowDrawer<T> rowDrawer){
		if(rowDrawer==null){
			throw new Error("Row drawer can not be null");
		}
		this.rowDrawer = rowDrawer;
	}

	public void setExtraRowsDrawer(ExtraRowsDrawer extraRowsDrawer){
		if(extraRowsDrawer==null){
			throw new Error("Extra rows drawer can not be null");
		}
		this.extraRowsDrawer = extraRowsDrawer;
	}

}
