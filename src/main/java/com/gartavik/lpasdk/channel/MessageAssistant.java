package com.gartavik.lpasdk.channel;

import android.app.Activity;

/**
 * eSE 消息服务操作类（初始化和使用）
 * 
 */
public interface MessageAssistant extends DataTransmission {

   
    /***
     * @param types  数据传输类型
     * @param inedbug  是否启用 LOG
     * @param issave  是否保存日志
     * @param context  宿主上下文
     * */
    public void init(Activity context, boolean inedbug, boolean issave, String types);


    /**
     * * 初始化SE服务，连接SE服务,如果连接成功或失败会回调对应接口
     * 
     * @param callBack 回调接口
     */

    public void initSEService(ConnectCallBack callBack);

    /**
     * 重启SE服务
     * 
     * @param callBack 回调接口
     * @throws InterruptedException
     */
    public void rebootSEService(ConnectCallBack callBack) throws InterruptedException;


    /***
     * 关闭连接
     * */
    public void finish();

	/**
	 * Returns "json" unless init was given "asn1"; init leaves it unchanged for any other value.
	 */
	public String getTransType();

}
