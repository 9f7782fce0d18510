package com.syrovia.in2.dicsearcher.api;

/**
 * <pre>
 * in2 engine 제어를 위한 Class
 * 사전 갱신을 제어합니다.
 * 서버를 제어하는 방법입니다.
 * ex)
 * IN2DicCommander oCommander = new IN2DicCommander();
 * oCommander.setServer("127.0.0.1", 10000);
 * 
 * 지정한 사전 리로드(instanceId :instanceid)(ReloadInstance)
 * oCommander.reload(instanceId);
 * </pre>
 * 
 */
public class IN2DicCommander extends IN2DicClientBase
{
	//리로드할 instance
	private String instanceId;

	public String getInstanceId()
	{
		return instanceId;
	}
	
	
	/**
	 * Runs through newQuery. reload sets instanceId again before every call.
	 */
	protected void clearParameter()
	{
		instanceId = null;
	}

	
	protected void appendParameterXml(StringBuffer buff)
	{
		appendIfNotEmpty(buff, "INSTANCE", instanceId);
	}

	
	public boolean reload(String instanceId)
	{
		// A blank id is rejected before any network call.
		if ( isEmpty(instanceId, true) ) {
			throw new IllegalArgumentException("파라미터 instanceId의 값이 빈 값입니다.");
		}

		this.instanceId = instanceId;

		// instanceId stays set after the call and is sent as INSTANCE.
		return call("ReloadInstance");
	}
}
