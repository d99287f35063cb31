/*
 * Listens for media-button broadcasts, drops any that arrive too soon after the last one, and
 * turns each key code into a playback call on the shared MainActivity instance. The static
 * timestamp carries the debounce window from one broadcast to the next.
 */
package in.baha2.newquran.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyApplication;

public class MediaPlayerReceiver extends BroadcastReceiver {
	
	/**
	 * Time of the last accepted broadcast. It is static, so it is shared by every receiver
	 * instance.
	 */
	public static long time=0;
	static int i =0;
	@Override
    public void onReceive(Context context, Intent intent){
		
		long now = System.currentTimeMillis();
		
		
		
		
		 
	      // ignore button events arriving within 500 ms of the last handled one
	      if(time<now-500){
	    	  
	    	  // The timestamp is set before the action is checked, so any broadcast that gets
	    	  // through restarts the window. Example: events at 1000, 1400 and 1600 ms; the one at
	    	  // 1400 fails 1000<900 and is dropped, while the one at 1600 passes 1000<1100.
	    	  time=now;
	    	  
	       if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())){
	           KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	           

	           switch(event.getKeyCode()) {
	            case KeyEvent.KEYCODE_MEDIA_NEXT:
	            	
	                 MainActivity.instance.PNext();
	                 break;
	            case  KeyEvent.KEYCODE_MEDIA_STOP:
	            case  KeyEvent.KEYCODE_MEDIA_PAUSE:
	                 MainActivity.instance.PPause();
	                 break;
	            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	                 MainActivity.instance.PBack();
	                 
	                 break;
	            case KeyEvent.KEYCODE_HEADSETHOOK:
	            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	            case  KeyEvent.KEYCODE_MEDIA_PLAY:
	            	// A single toggle key either pauses current playback, continues when the
	            	// service's insurah flag is set, or starts MyApplication.surah.
	            	if(MainActivity.instance.PServices().isPlay())MainActivity.instance.PPause();
	            	
	            	else {
	            		if(MainActivity.instance.PServices().insurah){
	            			MainActivity.instance.PContinue();
	            		}
	            		else{
	            			MainActivity.instance.PPlay(MyApplication.surah);
	            		}
				            	
	            	}
	                 
	                	

	                
	                 break;
	            default:
	                 break;
	           }
	        }
	      }

   }

}
