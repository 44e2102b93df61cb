/*
 * Plays the game's sound effects and keeps the sound and vibration on/off switches, through one
 * shared instance. Callers get that instance from getInstance, call initSounds with a Context,
 * then fill the index-to-sample map with loadSounds or addSound. After that, playSound and
 * stopSound work by index. The two switches are static: initSounds reads them from the default
 * shared preferences, and the change methods write them back. cleanup releases the pool and drops
 * the instance, so the next getInstance builds a new one that needs initSounds again.
 */
package play.com.ibibo.rummy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class NotificationsClass {

    /**
     * Sound indices used as keys into the sample map. playSound gives JOKER_WOW a higher priority
     * than the rest.
     */
    public static final int USER_ENTERED = 1;
    public static final int PUBLIC_CHAT = 2;
    public static final int CHIP_MOVEMENT = 3;
    public static final int TURN_TIME_UP = 4;
    public static final int WINNER_SOUND = 5;
    public static final int TIME_DEC = 6;
    public static final int CARD_DEAL = 7;
    public static final int JOKER_WOW = 8;

    private SoundPool mSoundPool;
    /**
     * Maps each sound index to the sample id returned by SoundPool.load. It stays null until
     * initSounds runs.
     */
    private HashMap<Integer, Integer> mSoundPoolMap;
    /** The stream each sound index last played on, which stopSound stops. */
    private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
    private AudioManager mAudioManager;
    private Context mContext;
    private SharedPreferences prefs;
    /**
     * Static, so the flags outlive cleanup and any new instance until initSounds reads the
     * preferences again.
     */
    private static boolean playSound = true;
    private static boolean allowVibration = true;

    private static NotificationsClass _instance;

    private NotificationsClass() {

    }

    /**
     * Creates the shared instance on first use. Being synchronized, two threads calling at once
     * still get a single instance.
     */
    public static synchronized NotificationsClass getInstance() {
        if (_instance == null) {
            _instance = new NotificationsClass();
        }
        return _instance;
    }

    /**
     * Requires the Android context.
     *
     */
    public void initSounds(Context theContext) {
        mContext = theContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // At most five streams play at once. When a sixth is requested, SoundPool stops a
        // lower-priority stream to make room.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Both switches default to on when the preference was never saved.
        allowVibration = prefs.getBoolean("checkboxPrefVibration", true);
        playSound = prefs.getBoolean("checkboxPrefSound", true);

    }

    /**
     * Add a new Sound to the SoundPool
     *
     * @param Index- The Sound Index for Retrieval
     * @param SoundID- The Android ID for the Sound asset.
     */
    public void addSound(int Index, int SoundID) {
        // Puts the new sample under the given index, replacing any sample already stored there.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    /**
     * Loads the various sound assets.
     */
    public void loadSounds() {
        mSoundPoolMap.put(USER_ENTERED, mSoundPool.load(mContext, R.raw.enter,
                1));
        mSoundPoolMap.put(PUBLIC_CHAT,
                mSoundPool.load(mContext, R.raw.chat, 1));
        mSoundPoolMap.put(CHIP_MOVEMENT, mSoundPool.load(mContext,
                R.raw.moving_chip, 1));
        mSoundPoolMap.put(TURN_TIME_UP,
                mSoundPool.load(mContext, R.raw.time_up, 1));
        mSoundPoolMap.put(WINNER_SOUND, mSoundPool.load(mContext,
                R.raw.winner_sound, 1));
        mSoundPoolMap.put(TIME_DEC,
                mSoundPool.load(mContext, R.raw.timedec, 1));
        mSoundPoolMap.put(CARD_DEAL,
                mSoundPool.load(mContext, R.raw.dealing, 1));
        mSoundPoolMap.put(JOKER_WOW, mSoundPool.load(mContext, R.raw.wow, 1));
    }

    /**
     * Play a given Sound in the sound pool
     *
     * @param index - The Index of the Sound to be played
     */
    public void playSound(int index) {
        // Volume 1 is full volume on both the left and right channels.
        playSound(index, 1);
    }

    public void playSound(int index, float volume) {
        try {
            if (playSound) {
                // An index with no sample makes get return null, so this call throws and the empty
                // catch below ends the call without playing.
                if (!mSoundPoolMap.get(index).equals(null)) {
                    int priority = 1;
                    if (index == JOKER_WOW) {
                        // With all five streams busy, this priority-2 sound is kept over the
                        // priority-1 sounds.
                        priority = 2;
                    }
                    // Loop 0 plays the sound once, and rate 1f plays it at normal speed. The
                    // returned stream id replaces any earlier one for this index, so stopSound can
                    // only stop the latest play.
                    mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), volume, volume,
                            priority, 0, 1f));

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Stop a Sound
     *
     * @param index - index of the sound to be stopped
     */
    public void stopSound(int index) {
        // Stream id 0 is never a playing stream, so a sound not played yet stops nothing.
        mSoundPool.stop(mStreamMap.containsKey(index) ? mStreamMap.get(index) : 0);
    }

    /**
     * Flips the sound switch and saves it under the key initSounds reads; commit writes
     * synchronously. prefs is set only by initSounds, so that must run first.
     */
    public void changeSoundState() {
        SharedPreferences.Editor spe = prefs.edit();
        if (playSound) {
            playSound = false;
            spe.putBoolean("checkboxPrefSound", false);
        } else {
            playSound = true;
            spe.putBoolean("checkboxPrefSound", true);
        }
        spe.commit();
    }

    public boolean getCurrentSoundState() {
        return playSound;
    }

    /**
     * Same toggle as for sound, but for the vibration key. Nothing shown here vibrates; the flag
     * is only reported through getCurrentVibrationState.
     */
    public void changeVibrationState() {
        SharedPreferences.Editor spe = prefs.edit();
        if (allowVibration) {
            allowVibration = false;
            spe.putBoolean("checkboxPrefVibration", false);
        } else {
            allowVibration = true;
            spe.putBoolean("checkboxPrefVibration", true);
        }
        spe.commit();
    }

    public boolean getCurrentVibrationState() {
        return allowVibration;
    }

    /**
     * Deallocates the resources and Instance of this class
     */
    public void cleanup() {

        try {
            // Frees every loaded sample. Because the map is cleared and the instance detached
            // below, sounds must be loaded again through a fresh instance.
            mSoundPool.release();
            mSoundPool = null;
            mSoundPoolMap.clear();
            mAudioManager.unloadSoundEffects();
            _instance = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }// cleanup
}
