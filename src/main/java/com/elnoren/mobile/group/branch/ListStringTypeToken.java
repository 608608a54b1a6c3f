/*
 * Gson TypeToken subclass that captures List<String>, so JSON can be read back as a string list.
 */
package com.elnoren.mobile.group.branch;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ListStringTypeToken extends TypeToken<List<String>> {
    final ResourceTopicListFragment fragment;

    ListStringTypeToken(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }
}
