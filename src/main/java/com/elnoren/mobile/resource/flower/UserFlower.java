package com.elnoren.mobile.resource.flower;

/**
 * A person's flowers and other usage counts, as flower lists answer them.
 */
public class UserFlower extends FriendFlowerData {
}
