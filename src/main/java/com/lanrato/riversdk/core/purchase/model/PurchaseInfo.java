/*
 * Plain data holder for one purchase request. Each field is a String, set through a chained setter
 * and read through its getter, with no checks or defaults, so any field left unset reads as null.
 * The class is Serializable, so a filled instance can be put into an Intent or Bundle as a whole.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * A purchase the game asks for, passed to the store page.
 */
public class PurchaseInfo implements Serializable {

    /**
     * Every field is text, tagMoney and tagCurrency included, so whatever format the caller gives
     * is kept as it is.
     */
    private String productId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    private String cpProductId;
    private String remark;
    private String tagCurrency;
    private String tagMoney;
    private String productDesc;

    public String getProductId() {
        return productId;
    }

    /**
     * Setters return this so a request can be built in one chain, for example new
     * PurchaseInfo().setProductId(p).setServerId(s); every setter below follows the same pattern.
     */
    public PurchaseInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PurchaseInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public PurchaseInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PurchaseInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public PurchaseInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PurchaseInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public PurchaseInfo setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public PurchaseInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public PurchaseInfo setTagCurrency(String tagCurrency) {
        this.tagCurrency = tagCurrency;
        return this;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public PurchaseInfo setTagMoney(String tagMoney) {
        this.tagMoney = tagMoney;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * Calling a setter again simply overwrites the earlier value.
     */
    public PurchaseInfo setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }
}
