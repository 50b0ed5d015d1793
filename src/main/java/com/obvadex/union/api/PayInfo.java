/*
 * Mutable order record that travels from the game through PayHelper to the channel plugin. The ten
 * order fields each have a getter and a setter. serverOrderId, serverExt and flagMsg only have
 * setters, so toString is the one public read of them. The order fields line up with the
 * parameters of PayRequestTask.request, which sends them to the server under its own key names.
 */
package com.obvadex.union.api;

/**
 * One order: the game sets the order fields, PayHelper adds what the union server answered.
 */
public class PayInfo {

    /**
     * A plain int with no unit check here; PayTest expects a price of 600 to reach the channel
     * payment as amount 600.
     */
    private int price;
    private String priceUnitDesc;
    /**
     * The game's own order id; the test events show it echoed back in the onPaySuccess and
     * onPayFailed callbacks.
     */
    private String orderId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String serverName;
    private String ext1;
    private String ext2;
    /**
     * The pay data string from the server's answer, as PayResponse.getPayData gives it; it is the
     * only server field with a getter.
     */
    private String serverPayData;
    /**
     * The server's own order id, which can differ from orderId: for order o1 the test server
     * answers Uo1.
     */
    private String serverOrderId;
    private String serverExt;
    private String flagMsg;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceUnitDesc() {
        return priceUnitDesc;
    }

    public void setPriceUnitDesc(String priceUnitDesc) {
        this.priceUnitDesc = priceUnitDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    /**
     * Lists every field, the write-only ones too, so a log line shows both what the game set and
     * what the server answered.
     */
    @Override
    public String toString() {
        return "PayInfo{price=" + price + ", priceUnitDesc=" + priceUnitDesc + ", orderId=" + orderId
                + ", serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverName=" + serverName + ", ext1=" + ext1 + ", ext2=" + ext2
                + ", serverPayData=" + serverPayData + ", serverOrderId=" + serverOrderId
                + ", serverExt=" + serverExt + ", flagMsg=" + flagMsg + "}";
    }
}
