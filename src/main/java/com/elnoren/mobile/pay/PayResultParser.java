/*
 * Splits the raw answer once, in the constructor, into resultStatus and result, using the same
 * lookup helper for each key.
 */
package com.elnoren.mobile.pay;

/**
 * Reads Alipay's answer "resultStatus={...};memo={...};result={...}": each part is the text
 * between its braces, "" when absent.
 */
public class PayResultParser {
    private final String resultStatus;
    private final String result;

    public PayResultParser(String raw) {
        resultStatus = part(raw, "resultStatus");
        result = part(raw, "result");
    }

    private static String part(String raw, String key) {
        String start = key + "={";
        // A null answer is treated like a missing key and gives "".
        int from = raw == null ? -1 : raw.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // A value ends at the first "};" after its opening. The last part has no ";" after it, so
        // the final "}" ends it. Example: in "resultStatus={1};memo={};result={ok}", result is
        // "ok".
        int to = raw.indexOf("};", from);
        if (to < 0) {
            to = raw.lastIndexOf('}');
        }
        // to is below from when no closing brace follows the opening, which gives "".
        return to < from ? "" : raw.substring(from, to);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
