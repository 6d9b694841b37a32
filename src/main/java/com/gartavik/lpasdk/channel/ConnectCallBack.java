package com.gartavik.lpasdk.channel;

/**
 * Receives the outcome of an SE connection: a success string or an exception.
 */
public interface ConnectCallBack {
	
	/***
     * 连接、初始化、接收服务成功回调
     * */
    public void onSuccess(String status);
    /***
     * 连接、初始化、接收SE服务出错时回调
     * */
    public void onError(Exception e);
    
}
