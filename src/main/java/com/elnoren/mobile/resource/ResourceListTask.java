/*
 * Fetches a resource list from a URL in the background and wraps it in a TMsgList. The result is 1
 * with the list, or 0 with an error message. On the UI thread the result goes to the base class
 * and then to the listener.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListTask extends MyAsyncTask {

	private AsyncTaskListener listener;
	private UserInfo userInfo;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((TMsgList<Resource>) result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadResources((String[]) params);
	}

	public ResourceListTask(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	protected TMsgList<Resource> loadResources(String... params) {
		if (params == null) {
			throw new NullPointerException("params is null ... ");
		}
		String url = params[0];
		List<Resource> res = new ArrayList<Resource>();
		TMsgList<Resource> TMsgList = new TMsgList<Resource>();
		String data = NetworkUtils.getString(url, true);
		// The returned code alone decides success, and the list below is filtered whether or not
		// parsing succeeded.
		int result = ResourceParser.parseResourceListWithControls(data, res, null);
		
		Iterator<Resource> iterator = res.iterator();
		while (iterator.hasNext()) {
			Resource rsc = iterator.next();
			if(StringUtils.isEqual(rsc.getCataid(), "100000001")) {
				AppInfo app = (AppInfo) rsc.getContents();
				if(userInfo.getCopyRight() < app.getLevel()) {
					iterator.remove();
				}else {
					rsc.setContents(null);
				}
			}
		}

		if (result == 1) {
			TMsgList.setResult(1);
			TMsgList.setMsg(res);
		} else {
			TMsgList.setResult(0);
			TMsgList.setErrorMsg(parseErrorMessage(data));
		}
		return TMsgList;
	}

	protected void notifyResult(TMsgList<Resource> execResult) {
		super.onPostExecute(execResult);
		if (listener != null) {
			listener.onPostExecute(execResult);
		}
		// The listener is cleared after one call, so it is notified at most once.
		listener = null;
	}

	@Override
	public AsyncTaskListener getListener() {
		return listener;
	}

	private String parseErrorMessage(String data) {
		String errorMsg = "数据加载失败了噢";
		if (!StringUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// optString yields an empty string when the key is absent, and that replaces the
				// default message. Data that does not parse as JSON keeps the default.
				errorMsg = json.optString("errorMsg");
			} catch (JSONException e) {
			}
		}
		return errorMsg;
	}
}
