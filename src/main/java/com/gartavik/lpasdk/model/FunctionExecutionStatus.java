/*
 * Plain bean holding the execution status string of a function.
 */
package com.gartavik.lpasdk.model;

public class FunctionExecutionStatus {
    String status; //执行状态

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
