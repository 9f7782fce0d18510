/*
 * Carries the outcome of a request: a result flag that starts true unless false is passed, a list
 * of messages, an optional return object, an optional exception and a version string.
 */
package com.syrovia.in2.dicsearcher.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultResponse implements IResponse {

    private String version;

    private boolean result;

    private List messageList = new ArrayList();

    private Object returnObj;

    private Throwable t;

    public DefaultResponse() {
        this(true);
    }

    public DefaultResponse(boolean result) {
        this.result = result;
    }

    public List getMessageList() {
        // The view follows later addMessage calls, but callers cannot change it.
        return Collections.unmodifiableList(messageList);
    }

    public void setMessageList( List message ) {
        // The old list is emptied before the swap, which also empties any list that an earlier
        // setMessageList call handed in.
        messageList.clear();
        // The caller's list is kept without copying, so addMessage and clearMessageList change it.
        this.messageList = message;
    }

    public void clearMessageList() {
        messageList.clear();
    }

    public void addMessage(String message) {
        messageList.add(message);
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public Object getReturnObj() {
        return returnObj;
    }

    public void setReturnObj(Object returnObj) {
        this.returnObj = returnObj;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setException(Throwable t) {
        this.t = t;
    }

    public Throwable getException() {
        return t;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(getClass().getName()).append("{")
            .append("version=").append(version).append(",")
            .append("result=").append(result).append(",")
            .append("messageList=").append(messageList).append(",")
            .append("t=").append(t).append(",")
            .append("returnObj=").append(returnObj).append("}");

        return buff.toString();
    }

}
