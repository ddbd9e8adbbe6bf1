/*
 * Keeps local notifications as JSON strings in a private SharedPreferences file keyed by id, and
 * shows the ones whose time has passed. A receiver registered in onCreate adds or deletes entries
 * on the two custom actions and restarts the service on boot, unlock and connectivity change. A
 * background thread wakes every five seconds and, in one pass, reads every entry and posts a
 * notification for each due one when another package's activity is on top. It then deletes the due
 * entries. addLocalNotification and the deletion step lock the service, so an id stored again
 * during a pass is not lost.
 */
package com.alvelor.base;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.alvelor.ahxy.qh.Manifest;
import com.alvelor.game.MResource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//定时，检测通知数据，如果时间到了，就显示通知
public class EyPushService extends Service 
{
	/**
	 * Action names the receiver filters on; an ADD intent carries the extras "id" and "data", a
	 * DEL intent only "id".
	 */
	public static String ADD_LOCALNOTIFICATION="com.alvelor.action.ADD_LOCALNOTIFICATION";
	public static String DEL_LOCALNOTIFICATION="com.alvelor.action.DEL_LOCALNOTIFICATION";
	public static String SHOW_LOCALNOTIFICATION="com.alvelor.action.SHOW_LOCALNOTIFICATION";
	public static String INTENT_PUSHSERVICE="com.alvelor.action.PUSHSERVICE";
	/**
	 * Name of the preferences file; each key is a notification id and each value a JSON object
	 * with optional "title", "msg" and "time" in epoch milliseconds.
	 */
	public static String SP_LOCALNOTIFICATION="EyLocalNotification";
	
	
	/**
	 * Assigned in initRecevier, so showNotification relies on onCreate having run first.
	 */
	private NotificationManager mNM;
	/**
	 * An inner class, so its onReceive calls this service's methods directly; the null check in
	 * initRecevier keeps it from being registered twice.
	 */
	protected EyPushServiceRecevier recevier=null;
	private ShowThread mShowThread=null;
	
	/**
	 * Stores or replaces the pending notification under strId. The delete first means a duplicate
	 * id overwrites rather than adds. It holds the service's lock, which showNotification takes to
	 * delete a due entry.
	 */
	public synchronized void addLocalNotification(String strId,String strInfo)
	{
		delLocalNotification(strId);
		SharedPreferences sp=getSharedPreferences(SP_LOCALNOTIFICATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(strId, strInfo);
		editor.commit();
	}
	/**
	 * Not synchronized itself; commit writes before returning, and removing an id that is not
	 * stored changes nothing.
	 */
	public void delLocalNotification(String strId)
	{
		SharedPreferences sp=getSharedPreferences(SP_LOCALNOTIFICATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(strId);
		editor.commit();
	}
	

	/**
	 * Registers the receiver, then starts the polling thread; onDestroy unregisters the one and
	 * stops the other.
	 */
	@Override
	public void onCreate() 
	{
		initRecevier();
		mShowThread=new ShowThread();
		mShowThread.start();	
	}
	public void initRecevier()
	{	
		if(recevier==null)
		{	
			recevier=new EyPushServiceRecevier();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ADD_LOCALNOTIFICATION);
			filter.addAction(DEL_LOCALNOTIFICATION);
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Only senders holding the JPUSH_MESSAGE permission are delivered to this receiver.
			this.registerReceiver(recevier, filter, Manifest.permission.JPUSH_MESSAGE, null);
	
			mNM =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// Asks the system to recreate the service after it is killed; the start intent itself
		// carries nothing that is read.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() 
	{
		// The receiver is removed before the thread is stopped; the thread may still finish a pass
		// it has already begun.
		unregisterReceiver(recevier);
		mShowThread.interrupt();
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{		
		// The service is only started, never bound.
		return null;
	}
    
	/**
	 * Returns true only when the top activity of the most recent task belongs to another package;
	 * with an empty task list it returns false.
	 */
	public boolean isApplicationBroughtToBackground() 
	{
		boolean bRet=false;
		
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) 
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName()))
			{
				bRet= true;
			}
		}

		return bRet;
	}
	private void showNotification()
	{
		// Computed once per pass, so every due entry in this pass is treated alike.
		boolean isBackground=isApplicationBroughtToBackground();
		SharedPreferences sp=getSharedPreferences(SP_LOCALNOTIFICATION, Context.MODE_PRIVATE);	 
		Map<String, String> allContent = (Map<String, String>) sp.getAll();
		Set<String> keySet=new HashSet<String>();
        // Due ids are collected and deleted after the loop, so the map being iterated is never
        // changed mid-walk; an id stored anew since the read keeps its new entry.
        Iterator<Map.Entry<String, String>> iter = allContent.entrySet().iterator();
        while (iter.hasNext()) 
        {
            Map.Entry<String, String> entry = iter.next();
            String strId = entry.getKey();
            String strInfo = entry.getValue();
            try
            {
            	JSONObject jsonObject;
            	// An entry that does not parse is skipped and, never reaching keySet, stays stored
            	// and is parsed again on each pass.
            	jsonObject = new JSONObject(strInfo);
            	
            	//消息标题
            	String title="";
            	if(jsonObject.has("title"))
            	{
            		title=jsonObject.getString("title");
            	}
            	
            	//消息描述
            	String msg="";
            	if(jsonObject.has("msg"))
            	{
            		msg=jsonObject.getString("msg");
            	}
            	
            	//消息通知时间
            	long lTime=0;
            	if(jsonObject.has("time"))
            	{
            		lTime=jsonObject.getLong("time");
            	}

            	// With a time of now plus 60000, the entry is shown on the first pass at least 60
            	// seconds later, which can be up to 5 seconds after the set time.
            	if(lTime<=System.currentTimeMillis())
            	{
            		// Added even when the game is in front, so a due entry is then deleted without
            		// ever being shown.
            		keySet.add(strId);
                	if(isBackground)
                	{            	
                		int idIcon =MResource.getIdByName(getApplicationContext(),"drawable", "icon");
                		Notification n = new Notification(idIcon, title, System.currentTimeMillis());
                		n.defaults = Notification.DEFAULT_SOUND;
                    	Intent intent = new Intent(Intent.ACTION_MAIN);
                    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	ComponentName cn = new ComponentName(getPackageName(), "com.alvelor.game.ActivityMain");
                    	intent.setComponent(cn);
                    	// Request code 0 and flags 0 each time, so all notifications share one
                    	// PendingIntent that opens ActivityMain.
                    	PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,intent, 0);
                    	n.setLatestEventInfo(this, title, msg, pi);
                    	// The fixed id 0 makes each notification replace the last, so of several
                    	// due in one pass only the last one posted stays visible.
                    	mNM.notify(0, n);
                	}	
            	}
            }
            catch(org.json.JSONException e)
            {
            }
        }  
        
        Iterator<String> iterSet=keySet.iterator();
        while(iterSet.hasNext())
        {
        	String strId=iterSet.next();
        	synchronized(this)
        	{
        		// allContent.get cannot be null here because the id came from it; if the id was
        		// removed meanwhile, getString gives null and nothing is deleted, and if it was
        		// stored again with new data the strings differ and the new entry is kept.
        		if(allContent.get(strId).equals(sp.getString(strId, null)))
        		{
        			delLocalNotification(strId);
        		}
        	}
        }
	}
	/**
	 * Polls every 5 seconds until onDestroy interrupts it; the interrupt is logged.
	 */
	class ShowThread extends Thread 
	{
		public void run() 
		{
			for(;;)
			{
				try {
					// Sleeping before the first check means nothing is shown until 5 seconds after
					// the service starts.
					sleep(5000);
					showNotification();
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
					return;
				}
			}

		}
	}
	
	public class EyPushServiceRecevier extends BroadcastReceiver 
	{
		
		protected EyPushService mService = null;

		public void setService(EyPushService service) 
		{
			mService = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if ( intent.getAction().equals(ADD_LOCALNOTIFICATION)) 
			{
				String strInfo=intent.getStringExtra( "data");
				// Both "data" and "id" must be present; if either is missing the intent is
				// ignored.
				if(strInfo!=null)
				{
					String strId=intent.getStringExtra("id");
					if(strId!=null)
					{	
						addLocalNotification(strId,strInfo);
					}

				}
			}
			else if (intent.getAction().equals(DEL_LOCALNOTIFICATION)) 
			{
				String strId=intent.getStringExtra( "id");
				if(strId!=null)
				{
					delLocalNotification(strId);
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || 
					intent.getAction().equals(Intent.ACTION_USER_PRESENT)||
					intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
			{
				// Starting an already running service only delivers onStartCommand, so these
				// broadcasts bring the service back only after it has stopped.
				Intent pushServiceIntent=new Intent(INTENT_PUSHSERVICE);
				pushServiceIntent.setPackage(context.getPackageName());
				context.startService(pushServiceIntent);
			}
		}

	}
}
