/*
 * Describes a response: a result flag, messages, a return object, an exception and a version.
 */
package com.syrovia.in2.dicsearcher.net;

import java.util.List;

public interface IResponse extends Versionable {

    List getMessageList();

    void setMessageList(List messageList);

    void clearMessageList();

    void addMessage(String message);

    boolean getResult();

    void setResult( boolean result );

    Object getReturnObj();

    void setReturnObj(Object returnObj);

    void setException(Throwable t);

    Throwable getException();

}
