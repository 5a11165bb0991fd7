/*
 * Adapts a list of ItemsGroup objects to an expandable list. Group headers are drawn by a
 * GroupRowDrawer, children by a RowDrawer, and placeholder rows (empty, loading, load-next) by a
 * GroupsExtraRowsDrawer. Counts are padded with placeholders: an empty group list shows one group,
 * an in-range group with no items shows one child, and paging or loading adds a trailing group or
 * child. Each row view is tagged with a long built from its position and an invalidate counter.
 * getChildView and getGroupView reuse a recycled placeholder view only when its tag matches, and
 * notifyDataSetChanged bumps the counter so old tags stop matching.
 */
package com.branero.ui.lists.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.branero.connections.commoninterfaces.objects.ItemsGroup;
import com.branero.ui.lists.adapter.drawers.DefaultGroupsExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.GroupRowDrawer;
import com.branero.ui.lists.adapter.drawers.GroupsExtraRowsDrawer;
import com.branero.ui.lists.adapter.drawers.RowDrawer;

import java.util.List;

public class GroupsAdapter<T, E> extends BaseExpandableListAdapter {

	private final static String DEBUG_TAG = "GroupsAdapter";

	/**
	 * Kept as the caller's own list, so callers change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<ItemsGroup<T,E>> groups;
	private GroupRowDrawer<T,E> groupsDrawer;
	private RowDrawer<E> itemsDrawer;
	private GroupsExtraRowsDrawer extraRowsDrawer = null;

	/**
	 * Mixed into every tag; it starts at 1 and grows by one on each notifyDataSetChanged.
	 */
	private int invalidateCounter = 1;

	/**
	 * Clickability flags for placeholder rows: when a flag is false, the row it governs is
	 * disabled and its click listener is removed as the row is built.
	 */
	private boolean firstRowClickable = false;
	private boolean lastRowClickable = true;
	private boolean loadingRowClickable = false;

	/**
	 * When true, getGroupCount adds one trailing group, which getLastGroupRow draws as a
	 * load-next-groups row unless loading.
	 */
	private boolean hasMorePages = false;
	private boolean isLoading = false;
	
	/**
	 * Read only by getGroupCount, where it lets isLoading add a trailing group once groups exist.
	 */
	private boolean showGroupLoadingWhenNotEmpty = false;

	public GroupsAdapter(List<ItemsGroup<T,E>> groups, GroupRowDrawer<T,E> groupsDrawer, RowDrawer<E> itemsDrawer, GroupsExtraRowsDrawer customExtraRowsDrawer) {
		init(groups, groupsDrawer, itemsDrawer);
		this.extraRowsDrawer = customExtraRowsDrawer;
	}

	public GroupsAdapter(List<ItemsGroup<T,E>> groups, GroupRowDrawer<T,E> groupsDrawer, RowDrawer<E> itemsDrawer, CharSequence emptyText, CharSequence loadNextItemsText, CharSequence emptyGroupText, CharSequence loadNextGroups) {
		init(groups, groupsDrawer, itemsDrawer);
		this.extraRowsDrawer = new DefaultGroupsExtraRowsDrawer(emptyText, loadNextItemsText, emptyGroupText, loadNextGroups);
	}

	/**
	 * Throws Error when any argument is null, so construction fails before any drawing can reach a
	 * null field.
	 */
	private void init(List<ItemsGroup<T,E>> groups, GroupRowDrawer<T,E> groupsDrawer, RowDrawer<E> itemsDrawer){

		if(groups == null || itemsDrawer == null || groupsDrawer == null){
			throw new Error("Groups and drawers are mandatory");
		}else {
			this.groups = groups;
			this.itemsDrawer = itemsDrawer;
			this.groupsDrawer = groupsDrawer;
		}
	}

	private Long getViewTag(View convertView){
		// Returns 0 for a missing view, a missing tag or a tag that is not a Long; such views are
		// then compared as if tagged 0.
		return convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof Long ? (Long)convertView.getTag(): (long) 0;
	}
	
	/**
	 * The groups.size() check lets this also serve the single placeholder group shown when there
	 * are no groups; a loading group gets the loading row, everything else the empty-list row.
	 */
	public View getFirstRow(int group, ViewGroup parent){
		View v;
		if(groups.size()>group && groups.get(group).isLoading()){
			v = this.extraRowsDrawer.getLoadingRow(parent);
			v.setEnabled(loadingRowClickable);
			if(!loadingRowClickable) v.setOnClickListener(null);
		}else{
			v = this.extraRowsDrawer.getEmptyListRow(parent);
			v.setEnabled(firstRowClickable);
			if(!firstRowClickable) v.setOnClickListener(null);
		}
		v.setTag(getFirstRowTag(group));
		return v;
	}

	/**
	 * Indexes groups directly, so the position must be a real group; a loading group gets the
	 * loading row instead of load-next.
	 */
	public View getLastRow(int group, ViewGroup parent){
		View v;
		if(!groups.get(group).isLoading()){
			v = this.extraRowsDrawer.getLoadNextItemsRow(parent);
			v.setEnabled(lastRowClickable);
			if(!lastRowClickable) v.setOnClickListener(null);
		}else{
			v = this.extraRowsDrawer.getLoadingRow(parent);
			v.setEnabled(loadingRowClickable);
			if(!loadingRowClickable) v.setOnClickListener(null);
		}
		v.setTag(getLastRowTag(group));
		return v;
	}

	/**
	 * Offsets from the group base tag keep rows apart: last row +1, first row +2, child c at +3+c.
	 */
	public Long getFirstRowTag(int groupPos){
		return getRowTag(groupPos)+2L;
	}

	public Long getLastRowTag(int groupPos){
		return getRowTag(groupPos)+1;
	}

	public Long getRowTag(int groupPos, int childPos){
		return childPos+getRowTag(groupPos)+3;
	}

	// Tags depend on the invalidate counter, so recycled views are redrawn after each data change
	public Long getRowTag(int groupPos){
		// With invalidateCounter 1, group 0 has base Integer.MAX_VALUE, so its last row is that
		// +1, its placeholder +2 and child 0 +3; group 1 starts 10000 * Integer.MAX_VALUE higher.
		long inv = invalidateCounter*Long.valueOf(Integer.MAX_VALUE);
		long pos = 10000*Long.valueOf(Integer.MAX_VALUE)*groupPos;
		return inv+pos;
	}

	public int getInvalidateCounter() {
		return invalidateCounter;
	}

	public void setInvalidateCounter(int invalidateCounter) {
		this.invalidateCounter = invalidateCounter;
	}
	
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Refreshes at once so counts and loading rows reflect the new state.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Bumping before the base call makes every tag computed during the redraw differ from
		// those on recycled views.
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

	public void setRowDrawer(RowDrawer<E> rowDrawer){
		if(rowDrawer==null){
			throw new Error("Row drawer can not be null");
		}
		itemsDrawer = rowDrawer;
	}

	public void setExtraRowsDrawer(GroupsExtraRowsDrawer extraRowsDrawer){
		if(extraRowsDrawer==null){
			throw new Error("Extra rows drawer can not be null");
		}
		this.extraRowsDrawer = extraRowsDrawer;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		Long tag = getViewTag(convertView);
		// A group with items shows a real child or, past its last item, the trailing row; any
		// other case shows the placeholder first row.
		if(this.hasGroups() && this.hasItems(groupPosition)){
			if(groups.size()<=groupPosition || groups.get(groupPosition).getItems().size()<=childPosition){
				// A placeholder is reused when the recycled view carries the same tag, since an
				// unchanged counter means unchanged state.
				if(!this.getLastRowTag(groupPosition).equals(tag)){
					convertView = getLastRow(groupPosition, parent);
				}
			}else{
				// Item rows are always redrawn, ignoring the recycled view.
				convertView = getItemRow(groupPosition, childPosition, parent);
			}
		}else if(!getFirstRowTag(groupPosition).equals(tag)){
			convertView = getFirstRow(groupPosition, parent);
		}
		return convertView;
	}

	private View getItemRow(int groupPosition, int childPosition, ViewGroup parent){
		View v;
		v = this.itemsDrawer.drawRow(getItem(groupPosition, childPosition),parent);
		v.setTag(this.getRowTag(groupPosition, childPosition));
		return v;
	}

	private View getGroupRow(int groupPosition, boolean isExpanded, ViewGroup parent){
		View v;
		v = this.groupsDrawer.drawRow(groups.get(groupPosition), parent, isExpanded);
		v.setTag(this.getRowTag(groupPosition));
		return v;
	}

	public E getItem(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}
	
	public T getGroupObject(int groupPosition) {
		return groups.get(groupPosition).getGroup();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Long tag = getViewTag(convertView);
		// With no groups the single placeholder group is reused on a tag match; otherwise
		// positions past the list get the trailing group row and real groups are always redrawn.
		if(!this.hasGroups()){
			if(!getFirstGroupRowTag(groupPosition).equals(tag)){
				convertView = getFirstGroupRow(groupPosition, parent);
			}
		}else{
			if(groups.size()<=groupPosition){
				convertView = getLastGroupRow(groupPosition, parent);
			}else{
				convertView = getGroupRow(groupPosition, isExpanded, parent);
			}
		}
		return convertView;
	}

	private Long getFirstGroupRowTag(int groupPos) {
		// Negated so the group-level placeholder's tag stays apart from the positive child-level
		// first-row tag of the same position.
		return -getFirstRowTag(groupPos);
	}

	private View getFirstGroupRow(int groupPosition, ViewGroup parent) {
		View v;
		if(isLoading){
			v = this.extraRowsDrawer.getLoadingGroupRow(parent);
		}else{
			v = this.extraRowsDrawer.getEmptyListGroupRow(parent);
		}
		v.setTag(getFirstGroupRowTag(groupPosition));
		return v;
	}

	private View getLastGroupRow(int groupPosition, ViewGroup parent) {
		View v;
		// The trailing group shows loading while the adapter loads, else load-next-groups.
		if(isLoading){
			v = this.extraRowsDrawer.getLoadingGroupRow(parent);
		}else{
			v = this.extraRowsDrawer.getLoadNextGroupsRow(parent);
		}
		v.setTag(getLastGroupRowTag(groupPosition));
		return v;
	}

	private Long getLastGroupRowTag(int groupPos) {
		return getLastRowTag(groupPos) + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: an in-range group with no items gives 1; three items in a loading group give 4,
		// child 3 being drawn by getLastRow; the trailing extra group gives 0.
		int r = 0;
		if(groups.size()>groupPosition){
			if(groups.size()==0 || groups.get(groupPosition).getItems().size()==0){
				r = 1;
			}else{
				r = (groups.get(groupPosition).isLoading() ? 1 : 0) + groups.get(groupPosition).getItems().size();	
			}
		}
		return r;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public boolean isExtraGroup(int groupPosition){
		return groups.size()<=groupPosition;
	}
	
	@Override
	public int getGroupCount() {
		int r = 0;
		if(groups.size()==0){
			r = 1;
		}else{			
			// Example: no groups gives 1 placeholder group; three groups with hasMorePages give 4,
			// position 3 being drawn by getLastGroupRow.
			r = groups.size() + ((isLoading & showGroupLoadingWhenNotEmpty) || hasMorePages ? 1 : 0);
		}
		return r;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child of a group with items is selectable, trailing row included; placeholder rows
		// follow firstRowClickable.
		return this.hasGroups() && this.hasItems(groupPosition) ? true : firstRowClickable;
	}

	public boolean hasGroups(){
		return groups.size()>0;
	}

	public boolean hasItems(int groupPosition){
		return groups.size()>groupPosition ? groups.get(groupPosition).getItems().size()>0 : false;
	}

	public boolean hasMorePages() {
		return hasMorePages;
	}

	public void setMorePages(boolean hasMorePages) {
		// Does not call notifyDataSetChanged, so the extra group appears only on the next refresh.
		this.hasMorePages = hasMorePages;
	}

}
