/*
 * Base adapter that joins the lists of a Map<String, List<T>> end to end into one flat list, one
 * section per key, in the map's entry iteration order. updateTotalCount runs from the constructor
 * and from setData, recording each section's title, size and start position. getSectionForPosition
 * and getPositionForSection use those arrays to convert between flat positions and sections.
 * getPinnedHeaderState uses them to tell the pinned-header list when a section's last row is
 * showing.
 */
package com.mivanix.maiche.dealer.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.view.PinnedPullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class
		SectionListAdapter<T> extends BaseAdapter implements
		PinnedPullToRefreshListView.PinnedHeaderAdapter {

	private static final String LOG_TAG = "SectionListAdapter ";

	protected final LayoutInflater inflater;
	
	protected String[] mSections;
	protected int[] mPositions;
	protected int mTotalCount;
	protected int[] mCountsOfEachSection;
	protected Map<String,List<T>> mDatas;
	
	

	public SectionListAdapter(LayoutInflater inflater,
			Map<String,List<T>> datas) {
		this.inflater = inflater;
		this.mDatas = datas;
		updateTotalCount();
	}
	
	public void setData(Map<String, List<T>> datas){
		this.mDatas=datas;
		updateTotalCount();
	}
	
	public Map<String, List<T>> getData(){
		return this.mDatas;
	}

	/**
	 * Sections A with 2 items, B with 0 and C with 3 give mPositions [0, 2, 2] and mTotalCount 5.
	 * The count is zeroed first and set only after the loop, so a null map, or a failure partway
	 * such as a null list, leaves 0.
	 */
	private synchronized void updateTotalCount() {
		mTotalCount = 0;
		
		try {
			if (mDatas != null) {
				int count = mDatas.size();
				Logger.v("SectionListAdapter", "count= " + count);
				int position = 0;
				mSections = new String[count];
				mCountsOfEachSection = new int[count];
				mPositions = new int[count];

				Set<Map.Entry<String, List<T>>> datas = mDatas.entrySet();

				int i = 0;
				for (Map.Entry<String, List<T>> data : datas) {
					mPositions[i] = position;
					mSections[i] = data.getKey();
					int currentCounts = data.getValue().size();
					mCountsOfEachSection[i] = currentCounts;
					position += currentCounts;
					Logger.v("SectionListAdapter", "positionOfSection= " + position);
					Logger.v("SectionListAdapter", "i= " + i);
					i++;
				}
				mTotalCount = position;
			}
		} catch (Exception e) {
			Logger.e("SectionListAdapter updateTotalCount", e.toString());
			e.printStackTrace();
		}
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	public int getPinnedHeaderState(int position) {
		position = position - 1;
		if (mDatas == null || position < 0) {
			return 0;
		}

		// Returns 2 only when the position is its section's last row and a later section exists.
		// With mPositions [0, 2, 2], position 1 gives 2, while any row of the last section gives
		// 1.
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public int getCount() {
		return mTotalCount;
	}

	public T getItemAtPosition(int position) {
		int section = getSectionForPosition(position);

		String sectionTitle = mSections[section];
		List<T> beans = mDatas.get(sectionTitle);
		int sectionPosition = getPositionForSection(section);
		int positionInSection = position - sectionPosition;
		return beans.get(positionInSection);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	public int getPositionForSection(int section) {
		// Asking for the section after the last one returns -1 instead of indexing past the array.
		if (section >= mPositions.length) {
			return -1;
		} else {
			return mPositions[section];
		}
	}

	 
	public int getSectionForPosition(int position) {
		int section = -1;
		if (position >= 0 && position < mTotalCount) {
			// For a position that is not a section start, Arrays.binarySearch returns -(insertion
			// point) - 1, so -section - 2 gives the section just before the insertion point. With
			// [0, 2, 2], position 1 yields -2 and then 0. Positions outside 0 to mTotalCount - 1
			// return -1.
			section = Arrays.binarySearch(mPositions, position);
			section = section < 0 ? -section - 2 : section;
			// Empty sections share their start with the next one; the position is in the last of them.
			while (section < mPositions.length - 1 && mPositions[section + 1] == position) {
				section++;
			}
		}
		return section;
	}

}
