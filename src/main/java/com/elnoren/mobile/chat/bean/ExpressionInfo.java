package com.elnoren.mobile.chat.bean;

/**
 * A picture expression (sticker) chosen in the expression panel.
 */
public class ExpressionInfo {
}
