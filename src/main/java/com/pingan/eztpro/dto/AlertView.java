/*
 * Read-only carrier for a confirm dialog's texts and for the JS callback to run on OK.
 * functionParamJSON is typed Object, so it can hold a parameter value of any shape.
 */
package com.pingan.eztpro.dto;

/**
 * H5 页面 confirmAlertView 的参数：提示文字、按钮文字，以及点确定后要调用的 JS 函数和参数。
 */
public class AlertView {
    private String text;
    private String okButtonText;
    private String cancelButtonText;
    private String functionName;
    private Object functionParamJSON;

    public String getText() {
        return text;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Object getFunctionParamJSON() {
        return functionParamJSON;
    }
}
