package com.elnoren.mobile.payment;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type of the Alipay order fields the pay-order answer carries.
 */
class MapTypeToken extends TypeToken<Map<String, String>> {

    MapTypeToken(PayRequestTask task) {
    }
}
