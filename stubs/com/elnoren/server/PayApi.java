/*
 * Part of the replacement server (see ReplacementServer): wallets and pay orders. An order is
 * found by the params its orderInfo carries and must bear their sign. A wallet payment moves the
 * order's money from the payer's wallet to the receiver's (toUid) at once; WeChat and Alipay get
 * the fields their clients need, and an Alipay order is paid when its client's result, the order string issued, is verified.
 */
package com.elnoren.server;

import com.google.gson.JsonObject;

class PayApi {
    private static final String WX_APP_ID = "wx-stand-in";

    static void register(final ReplacementServer server) {
        server.route("pay/wallet", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("未登录");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("balance", wallet(server, request.param("uid")).get("balance").getAsInt());
            return ReplacementServer.message(msg);
        });
        server.route("pay/order", request -> {
            JsonObject order = ReplacementServer.find(server.table("payOrders"), "params", request.param("params"));
            if (order == null || !order.get("params_sign").getAsString().equals(request.param("params_sign"))) {
                return ReplacementServer.fail("订单无效");
            }
            if (order.get("status").getAsInt() == 1) {
                return ReplacementServer.fail("订单已支付");
            }
            String id = order.get("id").getAsString();
            int money = order.get("money").getAsInt();
            JsonObject msg = new JsonObject();
            msg.addProperty("orderId", id);
            switch (request.param("type")) {
                case "3":
                    JsonObject payer = wallet(server, order.get("uid").getAsString());
                    int balance = payer.get("balance").getAsInt();
                    if (balance < money) {
                        return ReplacementServer.fail("余额不足");
                    }
                    payer.addProperty("balance", balance - money);
                    if (!request.param("toUid").isEmpty()) {
                        JsonObject receiver = wallet(server, request.param("toUid"));
                        receiver.addProperty("balance", receiver.get("balance").getAsInt() + money);
                    }
                    order.addProperty("status", 1);
                    msg.addProperty("balance", balance - money);
                    break;
                case "1":
                    msg.addProperty("appid", WX_APP_ID);
                    msg.addProperty("partnerid", "stand-in");
                    msg.addProperty("prepayid", "wx" + id + "-" + request.param("uuid"));
                    msg.addProperty("noncestr", request.param("uuid"));
                    msg.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    msg.addProperty("package", "Sign=WXPay");
                    msg.addProperty("sign", Integer.toHexString((id + request.param("uuid")).hashCode()));
                    break;
                case "2":
                    msg.addProperty("sa", "orderId=" + id + "&money=" + money + "&uuid=" + request.param("uuid"));
                    order.add("sa", msg.get("sa"));
                    break;
                default:
                    return ReplacementServer.fail("支付方式错误");
            }
            order.addProperty("type", request.param("type"));
            order.addProperty("uuid", request.param("uuid"));
            order.addProperty("toUid", request.param("toUid"));
            order.addProperty("prize_sign", request.param("prize_sign"));
            return ReplacementServer.message(msg);
        });
        server.route("pay/aliVerify", request -> {
            JsonObject order = ReplacementServer.find(server.table("payOrders"), "sa", request.param("resultString"));
            if (order == null || order.get("status").getAsInt() == 1) {
                return ReplacementServer.fail("支付验证失败");
            }
            order.addProperty("status", 1);
            return ReplacementServer.message("支付成功");
        });
    }

    /** The user's wallet, created empty when absent. */
    static JsonObject wallet(ReplacementServer server, String uid) {
        JsonObject wallet = ReplacementServer.find(server.table("wallets"), "uid", uid);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("uid", uid);
            wallet.addProperty("balance", 0);
            server.table("wallets").add(wallet);
        }
        return wallet;
    }
}
