package com.elnoren.mobile.login;

/**
 * The outcome of a failed sign-in.
 */
public class LoginResult {
}
