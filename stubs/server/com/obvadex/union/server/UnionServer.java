// Stand-in for the union server (a game's server): an in-process HTTP server on 127.0.0.1 at the port of
// the settings URL. /verify accepts a login with username, signature and timestamp; /pay builds the
// XiaoYao pay data of an order.
package com.obvadex.union.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionServer {

    public static HttpServer start(String serverUrl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(serverUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                JSONObject req = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                byte[] body = (exchange.getRequestURI().getPath().equals("/verify") ? verify(req) : pay(req))
                        .toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static JSONObject verify(JSONObject req) throws JSONException {
        if (req.optString("username").isEmpty() || req.optString("signature").isEmpty()
                || req.optString("timestamp").isEmpty()) {
            return new JSONObject().put("success", false).put("msg", "登录验证失败");
        }
        return new JSONObject().put("success", true).put("userId", req.getLong("appcode") + "_" + req.getString("userid"))
                .put("token", UUID.randomUUID().toString()).put("loginType", 1);
    }

    private static JSONObject pay(JSONObject req) throws JSONException {
        String orderId = req.getString("orderId").trim();
        if (orderId.isEmpty()) {
            return new JSONObject().put("success", false).put("msg", "订单号缺失");
        }
        JSONObject payData = new JSONObject().put("productname", req.optString("priceDesc"))
                .put("amount", req.getInt("price")).put("tradeno", "U" + orderId).put("custominfo", orderId)
                .put("productbody", req.optString("priceDesc")).put("balance", 0);
        return new JSONObject().put("success", true).put("payData", payData.toString())
                .put("orderId", "U" + orderId).put("ext", req.optString("ext1"));
    }
}
