/*
 * Sends a ReloadInstance request that names a single instance.
 */
package com.syrovia.in2.dicsearcher.api;

public class IN2SmartLinkCommander extends IN2DicClientBase {

  private String instanceId;



  public String getInstanceId() {
    return instanceId;
  }


  @Override
  protected void clearParameter() {
    instanceId = null;
  }

  @Override
  protected void appendParameterXml(StringBuffer buff) {
    appendIfNotEmpty(buff, "INSTANCE", instanceId);
  }

  /**
   * A blank id throws before any request is made. Otherwise the id is kept and written as the
   * INSTANCE element until clearParameter resets it.
   */
  public boolean reload(String instanceId) {
    if (isEmpty(instanceId, true)) {
      throw new IllegalArgumentException("파라미터 instanceId의 값이 빈 값입니다.");
    }
    this.instanceId = instanceId;
    return call("ReloadInstance");
  }
}
