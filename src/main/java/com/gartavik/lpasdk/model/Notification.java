/*
 * Holder for one notification: operator ID, notification value, sequence number and fully
 * qualified server address, all set once by the constructor and exposed only through getters, with
 * no setters.
 */
package com.gartavik.lpasdk.model;

public class Notification {
    private String operator;
    private String notificationValue;
    private String sequenceNum;

    private String FQDN; //Fully qualified address ( IPv4 / IPv6 / DNS)

    public Notification(String operator, String notificationValue, String sequenceNum, String FQDN) {
        this.operator = operator;
        this.notificationValue = notificationValue;
        this.sequenceNum = sequenceNum;
        this.FQDN = FQDN;
    }

    public String getOperator() { // 运营商ID
        return operator;
    }

    public String getNotificationValue() {
        return notificationValue;
    }

    public String getSequenceNum() { // 事件序号
        return sequenceNum;
    }

    public String getFQDN() {
        return FQDN;
    }
}
