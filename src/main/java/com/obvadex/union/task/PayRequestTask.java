/*
 * Sends JSON requests to the union server and wraps the answers. request gathers one order's
 * fields into a map and posts it to /pay. The static post is shared with AbsSdkPlugin.tokenVerify
 * for /verify. post opens a blocking HttpURLConnection to server_url plus the path and turns any
 * failure into null, which both callers pass on as a null result.
 */
package com.obvadex.union.task;

import com.obvadex.union.inner.UnionApp;
import com.obvadex.union.link.AbsSdkPlugin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Asks the union server for the pay data of one order.
 */
public class PayRequestTask {

    /** Returns null when the union server can't be reached. */
    public AbsSdkPlugin.PayResponse request(String channelName, long appCode, int price, String priceDesc, String orderId,
                                            String serverId, String roleId, String roleName, String serverName, String ext1,
                                            String ext2, String channelPayInfoJson, int loginType, int alipayInstalled,
                                            int wechatInstalled, int hasHotfix) {
        // keys and values are parallel arrays: the value at index i goes out under the key at
        // index i, so the two must change together.
        String[] keys = {"channel", "appcode", "price", "priceDesc", "orderId", "serverId", "roleId", "roleName",
                "serverName", "ext1", "ext2", "channelPayInfo", "loginType", "alipay", "wechat", "hotfix"};
        // The three install and hotfix flags are int parameters, so they reach the server as JSON
        // numbers rather than booleans.
        Object[] values = {channelName, appCode, price, priceDesc, orderId, serverId, roleId, roleName, serverName,
                ext1, ext2, channelPayInfoJson, loginType, alipayInstalled, wechatInstalled, hasHotfix};
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        JSONObject json = post("/pay", params);
        return json == null ? null : new AbsSdkPlugin.PayResponse(json);
    }

    /** POSTs the params as JSON to the union server. */
    public static JSONObject post(String path, Map<String, Object> params) {
        try {
            // The path is appended to server_url as it stands, with no separator added.
            HttpURLConnection conn = (HttpURLConnection) new URL(UnionApp.getServerUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // Writing the body sends the request; an IOException such as a refused connection
            // falls to the catch below.
            out.write(new JSONObject(params).toString().getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes next() return the whole body at once. A status of 400 or more
            // makes getInputStream throw, and an empty body gives "", which JSONObject rejects;
            // both end in null.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return new JSONObject(body);
        } catch (Exception e) {
            // Network and JSON failures alike become null, so callers cannot tell them apart.
            e.printStackTrace();
            return null;
        }
    }
}
