/*
 * Parses one JSON object and exposes id_card, cert_id, status and age through getters that read
 * each value on first call and cache it. If parsing failed, jsonData stays null, so the string
 * getters return null and the int getters return -1.
 */
package com.gg.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIDInfo {

    private JSONObject jsonData;
    private String idCard, certId;
    private Integer status, age;

    public UserIDInfo(String json) {
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIdCard() {
        if (jsonData == null) return null;
        if (idCard == null) {
            idCard = jsonData.optString("id_card");
        }
        return idCard;
    }

    public String getCertId() {
        if (jsonData == null) return null;
        if (certId == null) {
            certId = jsonData.optString("cert_id");
        }
        return certId;
    }

    /**
     * A missing or non-numeric status gives optInt's default of 0, which is distinct from the -1
     * returned for unparsed data; getAge behaves the same way.
     */
    public int getStatus() {
        if (jsonData == null) return -1;
        if (status == null) {
            status = jsonData.optInt("status");
        }
        return status;
    }

    public int getAge() {
        if (jsonData == null) return -1;
        if (age == null) {
            age = jsonData.optInt("age");
        }
        return age;
    }
}
