/*
 * Asks the server for the current user's role in the course's class and marks the static
 * courseInfo as a teacher when the role code is 1 or 3. doInBackground fetches the class role URL
 * and reads isteacher from the first entry of the data array. onPostExecute then applies the
 * result on the UI thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.NetworkUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class TeacherStatusTask extends AsyncTask<Void, Void, Integer> {
    final CourseChatActivity activity;

    TeacherStatusTask(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void[] params) {
        // Defaults to 0, which onPostExecute treats as not a teacher, so a failed request or an
        // empty reply changes nothing.
        Integer isTeacher = 0;
        String url = ApiUrls.getClassRoleUrl(activity, CourseChatActivity.courseInfo.classid);
        String json = null;
        try {
            json = NetworkUtils.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("data");
                if (array.length() > 0) {
                    JSONObject course = array.optJSONObject(0);
                    isTeacher = course.optInt("isteacher");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isTeacher;
    }

    @Override
    protected void onPostExecute(Integer isTeacher) {
        // Any other code leaves the flag unchanged, so this never resets the teacher flag to
        // false.
        if (isTeacher == 1 || isTeacher == 3) {
            CourseChatActivity.courseInfo.setIsTeacher(true);
        }
    }
}
