/*
 * Holds one purchase's fields behind getters and setters that neither check nor convert, so a text
 * field reads null and the count or total price reads 0 until set.
 */
package com.solrelor.msdk.billing.models;

import java.io.Serializable;

/**
 * The product a game sells; handed to the pay screens as an intent extra.
 */
public class ProductInfo implements Serializable {
    /**
     * Declared explicitly so Java serialization does not fall back to an id computed from the
     * class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String _areaId;
    private String _code;
    private String _name;
    private String _description;
    /**
     * Count and total price are not checked against each other; each is stored as given.
     */
    private int _count;
    private int _totalPrice;
    private String _billNo;
    private String _sign;

    public String getAreaId() {
        return _areaId;
    }

    public void setAreaId(String areaId) {
        this._areaId = areaId;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public int getCount() {
        return _count;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public int getTotalPrice() {
        return _totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this._totalPrice = totalPrice;
    }

    public String getBillNo() {
        return _billNo;
    }

    public void setBillNo(String billNo) {
        this._billNo = billNo;
    }

    public String getSign() {
        return _sign;
    }

    public void setSign(String sign) {
        this._sign = sign;
    }
}
