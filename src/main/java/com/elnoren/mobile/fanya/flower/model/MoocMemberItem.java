package com.elnoren.mobile.fanya.flower.model;

import com.elnoren.mobile.resource.flower.FriendFlowerData;

/**
 * A course member with the flowers they got.
 */
public class MoocMemberItem extends FriendFlowerData {
}
