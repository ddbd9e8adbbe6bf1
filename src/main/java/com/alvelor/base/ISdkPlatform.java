/*
 * Base class for platform SDK adapters that holds the host activity in a static field and turns
 * the JSON strings it is passed into PayInfo and EyLoginInfo objects. Subclasses must implement
 * login; every other hook has a default that does nothing or returns a fixed value. initSDK must
 * run first, because it creates the login, pay and feature-set objects that checkSdkFunc and the
 * subclasses use. Parse failures are logged through RelayNative.LogMsg and printed, not rethrown.
 */
package com.alvelor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvelor.impt.RelayNative;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ISdkPlatform 
{
	public static class SdkFuncTypes 
	{
		public static String COMBINE_LOGIN_COMPLETE_PARAM="combineLoginCompParam";
	}
	
	/**
	 * Static, so it is shared by every instance and holds the activity from the last initSDK call;
	 * it is null before that.
	 */
	public static Activity sContext =null;
	protected PayInfo mPayDescInfo=null;
	protected EyLoginInfo mLoginInfo=null;
	/**
	 * Null until initSDK runs; calling checkSdkFunc earlier throws NullPointerException.
	 */
	protected HashSet<String> msetSdkFunc=null;
	/**
	 * Its constructor is private, so only code in ISdkPlatform creates one; every field, numbers
	 * such as price and count included, is stored as a string.
	 */
	public class PayInfo
	{
		public String strOrderId;
		public String strServerId;
		public String strGoodsId;
		public String strGoodsCount;
		public String strGoodsPrice;
		public String strGoodName;
		public String strGoodsDiscount;
		public String strAccountId;
		public String strServerName;
		public String strUserName;
		public String strOperaterOrderId;
		public String strGoodsType;
		public String strCurrencyCount;
		public String strUrlParams;
		public String strGoodextension;

		private PayInfo()
		{
		}

		/**
		 * Sets every field to an empty string, whereas a new instance starts with nulls.
		 */
		public void Reset() 
		{
			strOrderId = "";
			strServerId = "";
			strGoodsId = "";
			strGoodsCount = "";
			strGoodsPrice = "";
			strGoodName = "";
			strGoodsDiscount = "";
			strAccountId = "";
			strServerName = "";
			strUserName = "";
			strOperaterOrderId = "";
			strGoodsType = "";
			strCurrencyCount = "";
			strUrlParams = "";
			strGoodextension = "";
		}

	}
	public class EyLoginInfo
	{
		public long lTime;
		public String strServerId;	
		public String strUserName;	
		public String strServerName;
		public String strAccountId;
		public boolean bIsFirstLogin;
		public String strUserLevel;

		private EyLoginInfo()
		{
		}
	}
	
	
    /**
     * Replaces all per-instance state with fresh objects, so subclasses overriding it should call
     * it before using that state.
     */
    public void initSDK(Activity aActivity, String strExtras, Bundle savedInstanceState)
    {
    	sContext = aActivity;    	
    	msetSdkFunc=new HashSet<String>(); 
    	mLoginInfo=new EyLoginInfo();
    	mPayDescInfo=new PayInfo();
    }

    public abstract int login(String strExtras);
    
    /**
     * Builds a new PayInfo on each call, and any key that is absent becomes "". For example, "{}"
     * gives all empty fields and 0, while a string that is not JSON gives -1 and leaves every
     * field null.
     */
    public int pay(String strExtras)
    {
        int result = 0;
        
        mPayDescInfo = new PayInfo();

        try 
        {
            JSONObject jsonObject = new JSONObject(strExtras);

            //订单号
            mPayDescInfo.strOrderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
            //服务器ID
            mPayDescInfo.strServerId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
            //商品ID
            mPayDescInfo.strGoodsId = jsonObject.has("goodsId") ? jsonObject.getString("goodsId") : "";
            //商品数量
            mPayDescInfo.strGoodsCount = jsonObject.has("goodsCount") ? jsonObject.getString("goodsCount") : "";
            //商品价格
            mPayDescInfo.strGoodsPrice = jsonObject.has("goodsPrice") ? jsonObject.getString("goodsPrice") : "";
            //商品名
            mPayDescInfo.strGoodName = jsonObject.has("goodsName") ? jsonObject.getString("goodsName") : "";
            //商品折扣
            mPayDescInfo.strGoodsDiscount = jsonObject.has("goodsDiscount") ? jsonObject.getString("goodsDiscount") : "";
            //用户ID
            mPayDescInfo.strAccountId = jsonObject.has("accountId") ? jsonObject.getString("accountId") : "";
            //玩家所在服务器
            mPayDescInfo.strServerName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
            //用户名称
            mPayDescInfo.strUserName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
            //第三方订单号
            mPayDescInfo.strOperaterOrderId = jsonObject.has("operaterOrderId") ? jsonObject.getString("operaterOrderId") : "";
            //商品标识
            mPayDescInfo.strGoodsType = jsonObject.has("goodsType") ? jsonObject.getString("goodsType") : "";
            //货币数量
            mPayDescInfo.strCurrencyCount = jsonObject.has("currencyCount") ? jsonObject.getString("currencyCount") : "";
            //相关url参数
            mPayDescInfo.strUrlParams = jsonObject.has("urlParams") ? jsonObject.getString("urlParams") : "";
            //cp自定义透传内容
            mPayDescInfo.strGoodextension = jsonObject.has("extension") ? jsonObject.getString("extension") : "";
        }
        catch (JSONException e)
        {
            // On a failure partway through, fields read before the error keep their values and
            // later ones stay null.
            result = -1;

        	String strMsg = String.format("Parse pay param failed!\n %s", e.getLocalizedMessage());
        	RelayNative.LogMsg(strMsg);
        	e.printStackTrace();
        }
		
		return result;
    }
    
    /**
     * Default implementations return 0 without doing anything.
     */
    public int logout()
    {
    	return 0;
    }	
    
    public int enter(String strExtras)
    {
    	return 0;
    }
    
    /**
     * mLoginInfo is replaced before parsing, so after a failed parse it holds defaults.
     */
    public void loginComplete(String strExtras)
    {
    	mLoginInfo=new EyLoginInfo();
    	
    	try
    	{
    		JSONObject jsonObject=new JSONObject(strExtras);
    		// Without a "time" key the time is 0.
    		mLoginInfo.lTime=Long.valueOf(jsonObject.has("time")?jsonObject.getString("time"):"0");
    		mLoginInfo.strServerId=jsonObject.has("serverId")?jsonObject.getString("serverId"):"";
    		mLoginInfo.strServerName=jsonObject.has("serverName")?jsonObject.getString("serverName"):"";
    		mLoginInfo.strUserName=jsonObject.has("userName")?jsonObject.getString("userName"):"";
    		mLoginInfo.strAccountId=jsonObject.has("accountId")?jsonObject.getString("accountId"):"";
    		// The value must be a boolean or the string "true" or "false", or a JSONException is
    		// thrown.
    		mLoginInfo.bIsFirstLogin=jsonObject.has("isFirstLogin")?jsonObject.getBoolean("isFirstLogin"):false;
    		mLoginInfo.strUserLevel=jsonObject.has("PlayerLevel")?jsonObject.getString("PlayerLevel"):"";
    	}
    	catch(org.json.JSONException e)
    	{	 	
    		String strMsg="Parse loginComplete param error:"+strExtras+"\n"+e.getLocalizedMessage();
    		
    		RelayNative.LogMsg(strMsg);
    		
    		e.printStackTrace();
    	}
    }
    
    public void bindAccount(String strParam){
	
	}
	
	public void delAccount(String strParam){
	
	}

    /**
     * Returns true by default; subclasses may override it.
     */
    public boolean onActivityCreate(Activity aActivity, Bundle savedInstanceState)
    {
    	return true;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {

    }
    
    public void sendPlayerInfo(String strInfo)
	{

	}

	public void queryServerLst(String strParam){
		
	}
    public void popAdvert(String strParam){
		
	}
	public void shareFaceBook(String strParam){
		
	}
    /**
     * Returns false for null or empty names, otherwise true only if the name was added to
     * msetSdkFunc, which this class leaves empty.
     */
    public boolean checkSdkFunc(String strName)
	{
    	if(strName==null||strName.equals(""))return false;
    	
    	return msetSdkFunc.contains(strName);
	}


    /**
     * Lifecycle hooks with empty defaults for subclasses to override.
     */
    public void onRestart(){}
    public void onStart(){}
    public void onResume(){}
    public void onPause(){}
    public void onStop(){}
    public void onDestroy(){}
    /**
     * Both return false unless a subclass overrides them.
     */
    public boolean doExit()
    {
    	return false;
    }
    
    public boolean onBackPressed()
    {
    	return false;
    }

    public void onSaveInstanceState(Bundle outState)
	{

	}

    public void onNewIntent(Intent newIntent)
	{

	}
}
