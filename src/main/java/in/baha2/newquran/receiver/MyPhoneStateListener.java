/*
 * Pauses the shared Player when a call rings or is picked up, and resumes it when the call state
 * returns to idle. The static wasPlaying flag records that this listener did the pausing, so idle
 * only resumes playback that a call interrupted. getPlayer reads the static Player.PLAYER
 * singleton.
 */
package in.baha2.newquran.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import in.baha2.newquran.Control.Player;

public class MyPhoneStateListener extends PhoneStateListener {

    public static Boolean phoneRinging = false;

    private static Context context;

    public static boolean wasPlaying;

    /**
     * Each new listener overwrites the static context, so the most recently built one wins.
     */
    public MyPhoneStateListener(Context context){
        MyPhoneStateListener.setContext(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        MyPhoneStateListener.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state){
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d("DEBUG", "IDLE" );
                // The flag is cleared after resuming, so a second IDLE event does not resume
                // again.
                if(MyPhoneStateListener.wasPlaying){
                    this.getPlayer().continues();
                    MyPhoneStateListener.wasPlaying = false;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d("DEBUG", "OFFHOOK");
                // If ringing already paused playback, isPlay is false here and the flag stays
                // true, so the later IDLE still resumes.
                if(this.getPlayer().isPlay()){
                    this.getPlayer().pause();
                    MyPhoneStateListener.wasPlaying = true;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if(this.getPlayer().isPlay()){
                    this.getPlayer().pause();
                    MyPhoneStateListener.wasPlaying = true;
                }
                break;
            default:
                break;
        }


    }

    public Player getPlayer(){
        Player _player = null;
        try {
            // If PLAYER is null, calling equals on it throws NullPointerException; the catch
            // swallows it and the method returns null.
            if(Player.PLAYER.equals(null)){

            }else{
                _player = Player.PLAYER;
            }
        }catch (Exception e){

        }
        return _player;
    }
}
