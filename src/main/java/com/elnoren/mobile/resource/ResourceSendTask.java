/*
 * Sends one request in the background to the URL given as the first parameter. It posts the stored
 * name-value pairs when setParams was called and sends a plain request otherwise. Nothing is sent
 * when the URL is blank or the network is unavailable, and the task always returns null.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class ResourceSendTask extends MyAsyncTask {

	private Context context;
	private List<NameValuePair> params;

	@Override
	protected Object doInBackground(Object[] params) {
		return sendRequest((String[]) params);
	}

	public ResourceSendTask(Context context) {
		this.context = context;
	}

	protected Void sendRequest(String[] params) {
		String url = "";
		if (params != null && params.length > 0) {
			url = params[0];
		}
		if (StringUtils.isBlank(url) ||
				!NetworkUtils.isNetworkAvailable(context)) {
			return null;
		}

		if (this.params != null) {
			NetworkUtils.postParams(url, this.params, false, true);
		} else {
			NetworkUtils.requestUrl(url);
		}
		return null;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

}
