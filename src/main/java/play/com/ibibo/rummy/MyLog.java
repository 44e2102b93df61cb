/*
 * Routes each log message to Android's Log under the tag "MIR" and to writeDataToFile. The level
 * code picks both the text prefix and the Log method.
 */
package play.com.ibibo.rummy;

import android.util.Log;

import java.util.Arrays;

public class MyLog {

    private static final String MY_PACKAGE_NAME = "play.ibibo.rummy";
    private static final String RUMMY_LOG_FILENAME = "RummyDebugLog.txt";
 
    /**
     * Level codes accepted by myLog; any other int is ignored entirely.
     */
    public static final int V = 1;
    public static final int W = 2;
    public static final int E = 3;
    public static final int D = 4;
    public static final int I = 5;
    private static final String TAG = "MIR";
     
    public static void myLog(int logLevel, String logString){
	switch(logLevel){
	case V: 
	    writeDataToFile(true, "VERB:	" + logString + "\n");
	    Log.v(TAG, logString);
	    break;
	case W: 
	    writeDataToFile(true, "WARN:	" + logString + "\n");
	    Log.w(TAG, logString);
	    break;
	case E: 
	    writeDataToFile(true, "ERRR:	" + logString + "\n");
	    Log.e(TAG, logString);
	    break;
	case D: 
	    writeDataToFile(true, "DBUG:	" + logString + "\n");
	    Log.d(TAG, logString);
	    break;
	case I: 
	    writeDataToFile(true, "INFO:	" + logString + "\n");
	    Log.i(TAG, logString);
	    break;
	}
    }
     
    /**
     * Writes the exception text and its stack frames to writeDataToFile and prints the trace to
     * standard error. Nothing goes to Log.
     */
    public static void myLog(Exception thisException){
	writeDataToFile(true, "EXCP:	" + thisException + "\n");
    writeDataToFile(true, "EXCP:	" + Arrays.toString(thisException.getStackTrace()) + "\n");
    thisException.printStackTrace();
    }
     
    // File logging is disabled; this does nothing.
    private static void writeDataToFile(boolean append, String stringToWrite){
    }
 
    /**
     * Calls writeDataToFile with append false and an empty string.
     */
    public static void cleanLogFileAtStart(){
	writeDataToFile(false, "");
    }
}
