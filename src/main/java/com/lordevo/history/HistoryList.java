/*
 * Holds one history entry in one of two shapes: a scanned entry with a title and a flat data
 * string, or a generated entry with a JSON object of fields and an image string. The fields of the
 * other shape stay null.
 */
package com.lordevo.history;

import org.json.JSONObject;

public class HistoryList {
    private final String name;
    private final String qrType;
    private final int type;
    private final String date;
    private final String data;
    private final String generatedQRImage;
    private final JSONObject qrData;

    /**
     * Scanned form: qrData and generatedQRImage are left null.
     */
    public HistoryList(String qrType, String name, int type, String date, String data) {
        this.qrType = qrType;
        this.qrData = null;
        this.name = name;
        this.type = type;
        this.date = date;
        this.data = data;
        this.generatedQRImage = null;
    }

    /**
     * Generated form: name and data are null, so readers must check qrType before using them.
     */
    public HistoryList(String qrType, JSONObject qrData, int type, String date, String generatedQRImage) {
        this.qrType = qrType;
        this.qrData = qrData;
        this.name = null;
        this.data = null;
        this.type = type;
        this.date = date;
        this.generatedQRImage = generatedQRImage;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getData() {
        return data;
    }

    public String getQrType() {
        return qrType;
    }

    public String getGeneratedQRImage() {
        return generatedQRImage;
    }

    public JSONObject getQrData() {
        return qrData;
    }
}
