/*
 * Receives the flower fetch result for BlockedContactFragment and, unless its activity is
 * finishing or the result is null, unwraps the TDataList to its list, writes the counts into the
 * fragment's rows and refreshes its adapter.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class FlowerLoadCallback extends TaskCallback {
	final BlockedContactFragment fragment;

	FlowerLoadCallback(BlockedContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPostExecute(Object result) {
		if (!ActivityUtils.isFinishing(fragment.getActivity()) && result != null) {
			TDataList<FriendFlowerData> data = (TDataList<FriendFlowerData>) result;

			// Each nested level may be null; any null skips the update.
			if (data.getData() != null) {
				TList<FriendFlowerData> dataList = data.getData();
				if (dataList.getList() != null) {
					fragment.applyFlowerData(dataList.getList());
					fragment.adapter.notifyDataSetChanged();
				}
			}

		}
	}

}
