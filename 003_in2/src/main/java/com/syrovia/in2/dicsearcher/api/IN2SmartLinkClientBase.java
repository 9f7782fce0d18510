/*
 * Base for XML-over-socket API clients. call builds a request through makeXmlRequest, sends it
 * with SocketCommand to the server given to setServer, and passes the reply to parseResult.
 * Subclasses plug in through appendParameterXml to add request elements, through parseReturn to
 * read the reply, and through clearParameter to reset their state when newQuery runs. Error
 * messages from replies accumulate in a list until newQuery clears it, and getLastErrorMessage
 * reports the newest one.
 */
package com.syrovia.in2.dicsearcher.api;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

class IN2SmartLinkClientBase {
  private String serverIp;
  private int serverPort;
  private List errorMsgList = new ArrayList();

  static final String RUN_SEND_DOCUMENT = "Execute SendDocument first!";

  public IN2SmartLinkClientBase() {

  }

  public boolean call(String funcName) {
    return call(funcName, SocketCommand.DEFAULT_SOCKET_TIMEOUT);
  }


  public boolean call(String funcName, int timeout) {
    String reqXML = makeXmlRequest(funcName, "UTF-8");

    SocketCommand socketCmd = new SocketCommand(serverIp, serverPort);
    String resXML = socketCmd.call(reqXML, timeout);

    boolean isSuccess = false;
    try {
      // Any exception from parsing, including the one for an empty reply, is swallowed and gives
      // false without adding to the error list.
      isSuccess = parseResult(resXML);
    } catch (RuntimeException re) {

    } catch (Exception e) {

    }
    return isSuccess;
  }

  protected String makeXmlRequest(String funcName, String encoding) {
    // Validation comes before any output: a blank function name, a blank encoding or a charset the
    // JVM does not know throws IllegalArgumentException.
    if (isEmpty(funcName, true)) {
      throw new IllegalArgumentException(
        "function 값이 없습니다. 뭘 요구하는 건데요. 말을 해요. 말을. - -;");
    }
    if (isEmpty(encoding, true)) {
      throw new IllegalArgumentException("Encoding 값이 없습니다.");
    }
    if (!Charset.isSupported(encoding)) {
      throw new IllegalArgumentException("지원하지 않는 Encoding 명칭입니다: " +
        encoding);
    }

    StringBuffer buff = new StringBuffer(200);
    buff.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append(
      "\" ?>\n");
    buff.append("<API>\n");
    // Elements are written in the order VERSION, DESCRIPTION, FUNCTION, then the subclass
    // parameters. Blank values are left out entirely.
    appendIfNotEmpty(buff, "VERSION", getVersion());
    appendIfNotEmpty(buff, "DESCRIPTION", getDescription());
    appendIfNotEmpty(buff, "FUNCTION", funcName);
    appendParameterXml(buff);
    buff.append("</API>");
    return buff.toString();
  }

  protected String getDescription() {
    return "[IN2] SmartLinker API";
  }

  protected String getVersion() {
    return "1.0";
  }

  protected void appendParameterXml(StringBuffer buff) {}

  protected boolean parseResult(String xmlStr) throws Exception {
    if (xmlStr == null || "".equals(xmlStr.trim())) {
      throw new IllegalArgumentException("응답 XML 문자열 값이 없습니다.");
    }
    IN2SmartLinkerResXMLParser parser = new IN2SmartLinkerResXMLParser();
    parser.parseResponseXML(xmlStr);

    boolean isSuccess = parser.getResult();
    if (isSuccess) {
      // parseReturn runs only on success, while error messages from the reply are kept in either
      // case.
      parseReturn(parser);
    }
    if (parser.getErrorMessageList() != null && !parser.getErrorMessageList().isEmpty()) {
      this.errorMsgList.addAll(parser.getErrorMessageList());
    }
    return isSuccess;
  }

  protected void parseReturn(IN2SmartLinkerResXMLParser parser) {}

  public void setServer(String serverIp, int serverPort) {
    this.serverIp = serverIp;
    this.serverPort = serverPort;
  }

  protected boolean isEmpty(String value) {
    return isEmpty(value, false);
  }

  /**
   * With afterTrim, whitespace-only strings such as " " count as empty. Without it, only null and
   * "" do.
   */
  protected boolean isEmpty(String value, boolean afterTrim) {
    if (value == null) {
      return true;
    }
    if (afterTrim) {
      value = value.trim();
    }
    return "".equals(value);
  }

  protected void appendIfNotEmpty(StringBuffer buff, String tag, String value) {
    if (isEmpty(value, true)) {
      return;
    }
    append(buff, tag, value);
  }

  protected void append(StringBuffer buff, String tag, String value) {
    // Trims value, so value must not be null; appendIfNotEmpty checks for that before calling
    // here.
    buff.append("\t<").append(tag).append(">").append(value.trim()).append(
      "</").append(tag).append(">\n");
  }

  protected void append(StringBuffer buff, String tag, long longValue) {
    append(buff, tag, String.valueOf(longValue));
  }

  protected void append(StringBuffer buff, String tag, double doubleValue) {
    append(buff, tag, String.valueOf(doubleValue));
  }

  protected void append(StringBuffer buff, String tag, boolean bool) {
    // Booleans are written in upper case; for example, true becomes TRUE.
    append(buff, tag, String.valueOf(bool).toUpperCase());
  }

  /**
   * Being final, this cannot be overridden to skip clearing the error list; subclasses do their
   * own reset in clearParameter.
   */
  public final void newQuery() {
    this.errorMsgList.clear();
    clearParameter();
  }

  protected void clearParameter() {}

  public String getLastErrorMessage() {
    int lastIndex = this.errorMsgList.size() - 1;
    // Returns "" when no error has been recorded, and hasLastErrorMessage relies on that.
    return (lastIndex < 0) ? "" : ((String) this.errorMsgList.get(lastIndex));
  }

  public boolean hasLastErrorMessage() {
    if ("".equals(getLastErrorMessage())) {
      return false;
    }
    return true;
  }
}
