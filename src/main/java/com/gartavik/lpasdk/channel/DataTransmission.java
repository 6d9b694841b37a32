package com.gartavik.lpasdk.channel;

import com.gartavik.lpasdk.uicc.RequestAPDU;

/**
 * SE 数据传输操作类
 * 
 */
public interface DataTransmission {

    /***
     * 发送APDU命令
     *
     * @param reqapdu 待提交的APDU命令对象
     * @return 由APDU命令返回的字节型数据
     */
    public byte[] transmit(RequestAPDU reqapdu);

    /***
     * 获取当前连接状态
     * */
    public int getConnectionState();

	/**
	 * In OMAPIAssistant, type 1 reuses the cached ISD-R channel and type 2 reuses the second
	 * cached channel.
	 */
	public byte[] transmit(RequestAPDU reqapdu, int type);

	/**
	 * In Assistant, a slot past the active subscriptions maps to the first one.
	 */
	public int getSubscriptionId(int slotId);

}
