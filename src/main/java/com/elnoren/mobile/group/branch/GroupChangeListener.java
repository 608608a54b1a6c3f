package com.elnoren.mobile.group.branch;

/**
 * A listener of group changes (the type its implementers in this package name).
 */
interface GroupChangeListener extends GroupChangeNotifier.GroupChangeListener {
}
