/*
 * Wraps a FunctionExecutionStatus so a header can carry the status of an executed function.
 */
package com.gartavik.lpasdk.model;

public class Header {
    FunctionExecutionStatus functionExecutionStatus;

    public FunctionExecutionStatus getFunctionExecutionStatus() {
        return functionExecutionStatus;
    }

    public void setFunctionExecutionStatus(FunctionExecutionStatus functionExecutionStatus) {
        this.functionExecutionStatus = functionExecutionStatus;
    }
}
