package com.elnoren.mobile.unit;

/**
 * The unit (school or company) a user signed in with.
 */
public class UnitInfo {
}
