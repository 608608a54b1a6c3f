/*
 * Gson TypeToken subclass whose type is List<String>, used to read JSON into a list of strings.
 */
package com.elnoren.mobile.group.branch;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final TestResourceTopicListFragment fragment;

    StringListTypeToken(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }
}
