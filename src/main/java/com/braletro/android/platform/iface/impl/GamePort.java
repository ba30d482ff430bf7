/*
 * Wraps a two-port game-machine driver that is exposed as files under
 * /sys/class/gpio_sw/gameport/, using shell cat to read and echo to write. The first
 * getInstance(context, listener) builds the single instance, registers a receiver for the
 * port-status broadcast and restores saved state. Each broadcast then runs check_gameport, which
 * reads coin, gift and reserve counters and passes nonzero ones to the listener. A per-port type
 * flag lives in the static mgifts_type array and is mirrored in the "GamePort" SharedPreferences
 * file. insert_coins sets the flag to 1 and a reported coin count resets it to 0. exit unregisters
 * the receiver.
 */
package com.braletro.android.platform.iface.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.braletro.android.platform.iface.GamePortListener;
import com.braletro.android.utils.ShellUtil;

public class GamePort{
    private static final String TAG = "GamePort";

    /**
     * Assigned only by the two-argument getInstance, so the no-argument getInstance returns null
     * until that has run.
     */
    public static GamePort sIntance = null;
    private int[] mcoins = {0, 0};
    private int[] mgifts = {0, 0};
    private int[] mreservs = {0, 0};
    public static final int Port1 = 1;
    public static final int Port2 = 2;
    private Context mcontext;
    private GamePortListener mGamePortListener;

    public GamePort(Context context, GamePortListener listener) {
        mcontext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFY_PORT_STATUS);
        context.registerReceiver(mReceiver, filter);
        mGamePortListener = listener;
    }

    /**
     * Index 0 is port 1 and index 1 is port 2. setMgifts_type swaps in the caller's array, and
     * later flag updates then write into that array.
     */
    private static int[] mgifts_type = {0, 0};

    public static int[] getMgifts_type() {
        return mgifts_type;
    }

    public static void setMgifts_type(int[] mgifts_type) {
        GamePort.mgifts_type = mgifts_type;
    }

    /**
     * Only the first call's context and listener are used. Later calls return the existing
     * instance and ignore their arguments.
     */
    public static GamePort getInstance(Context context, GamePortListener listener) {
        if (sIntance == null) {
            sIntance = new GamePort(context, listener);
            sIntance.restore_gameport_info();
        }
        return sIntance;
    }

    public static GamePort getInstance() {
        return sIntance;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(NOTIFY_PORT_STATUS)) {
                check_gameport();
            }
        }
    };


    private static final String NOTIFY_PORT_STATUS = "hs.android.intent.gameport.status";//监听游戏端口广播

    private static String[] gifts_type_flag = {"gifts_type1", "gifts_type2"};
    private static final String coins_level = "coins_level";
    private static final String coins_speed = "coins_speed";
    private static final String gifts_level = "gifts_level";
    private static final String gifts_speed = "gifts_speed";
    private static final String mPath = "/sys/class/gpio_sw/gameport/";
    private static String[] coinsPath = {"coins1", "coins2"};
    private static String[] giftsPath = {"gifts1", "gifts2"};
    public static final int Port_Level_LOW = 0;
    public static final int Port_Level_HIGH = 1;
    public static int Coins_Level_Default = Port_Level_LOW;
    public final int Coins_Speed_Default = 60;
    public final int Gifts_Level_Default = 0;
    public final int Gifts_Speed_Default = 60;
    private String[] reservsPath = {"reserv2", "reserv1"};

    private SharedPreferences getprovider() {
        return mcontext.getSharedPreferences("GamePort", Context.MODE_PRIVATE);
    }

    private void restore_gameport_info() {
        mgifts_type[0] = getprovider().getInt(gifts_type_flag[0], 0);
        // A saved flag of 1 is reapplied by writing 0 to that port's coins file. insert_coins
        // reaches the instance through getInstance(), which works here because sIntance is
        // assigned before this method runs.
        if (mgifts_type[0] == 1) {//吐币
            insert_coins(1, 0);
        }
        mgifts_type[1] = getprovider().getInt(gifts_type_flag[1], 0);
        if (mgifts_type[1] == 1) {//吐币
            insert_coins(2, 0);
        }
        // Polls once at start so counts that are already pending get reported.
        check_gameport();
    }

    private void check_gameport() {
        int val = 0;
        // Loop index i is reported as port i+1. A nonzero coin count clears that port's flag and
        // saves it. The gifts loop runs afterwards, so onGifts sees the cleared flag for a port
        // that reported coins in the same pass.
        for (int i = 0; i < 2; i++) {
            val = get_coins(i);
            if (val != 0) {
                if (mGamePortListener != null) mGamePortListener.onCoins(i + 1, val);
                mgifts_type[i] = 0;
                getprovider().edit().putInt(gifts_type_flag[i], mgifts_type[i]).apply();
            }
        }
        for (int i = 0; i < 2; i++) {
            val = get_gifts(i);
            if (val != 0) {
                if (mGamePortListener != null) mGamePortListener.onGifts(i + 1, val,mgifts_type[i]);
            }
        }
        // Only index 0 is polled, which maps to reserv2 because reservsPath lists reserv2 first.
        for (int i = 0; i < 1; i++) {
            val = get_reservs(i);
            if (val != 0) {
                if (mGamePortListener != null) mGamePortListener.onWawaPulled(val);
            }
        }
    }

    private int toNum(String sString) {
        // Accumulates decimal digits from left to right, e.g. "57" gives 0*10+5=5 and then
        // 5*10+7=57. An empty string yields 0, and characters are not checked, so each one adds
        // its offset from '0'.
        int iNum = 0;
        int iLen = sString.length();
        // 将字符串转换为int类型
        for (int i = 0; i < iLen; ++i) {
            iNum = iNum * 10 + sString.charAt(i) - '0';
        }
        return iNum;
    }

    /**
     * n is a 0-based index into coinsPath, unlike insert_coins, which takes port 1 or 2.
     */
    public int get_coins(int n) {
        return toNum(ShellUtil.execCommand("cat " + mPath + coinsPath[n], false).successMsg);
    }

    private int get_gifts(int n) {
        return toNum(ShellUtil.execCommand("cat " + mPath + giftsPath[n], false).successMsg);
    }

    private int get_reservs(int n) {
        return toNum(ShellUtil.execCommand("cat " + mPath + reservsPath[n], false).successMsg);
    }

    /**
     * @param n =1/2为端口号
     */
    public static boolean insert_coins(int n, int word) {
        // Needs an instance from the two-argument getInstance, otherwise getInstance() is null and
        // the preference write throws NullPointerException.
        ShellUtil.execCommand("echo " + word + " > " + mPath + coinsPath[n - 1], false);
        mgifts_type[n - 1] = 1;
        GamePort.getInstance().getprovider().edit().putInt(gifts_type_flag[n - 1], mgifts_type[n - 1]).apply();
        return true;
    }

    public static void set_coins_level(int word) {
        ShellUtil.execCommand("echo " + word + " > " + mPath + coins_level, false);
    }

    public void restore_coins_level() {
        // The driver's current level wins. It is saved if it differs from the stored value
        // (default LOW) and is then written back to the driver unchanged.
        int level = toNum(ShellUtil.execCommand("cat " + mPath + coins_level, false).successMsg);
        if (level != getprovider().getInt(coins_level, Coins_Level_Default)) {//保存端口电平
            getprovider().edit().putInt(coins_level, level).apply();
        }
        set_coins_level(level);
    }

    public void set_coins_speed(int word) {
        ShellUtil.execCommand("echo " + word + " > " + mPath + coins_speed, false);
        getprovider().edit().putInt(coins_speed, word).apply();
    }

    /**
     * Takes a 0-based index, like get_gifts, and leaves the mgifts_type flag untouched.
     */
    public static boolean push_PaperGifts(int n, int word) {
        ShellUtil.execCommand("echo " + word + " > " + mPath + giftsPath[n], false);
        return true;
    }

    public void set_gifts_level(int word) {
        ShellUtil.execCommand("echo " + word + " > " + mPath + gifts_level, false);
    }

    /**
     * Unlike restore_coins_level, this only updates the stored value and writes nothing back to
     * the driver.
     */
    public void restore_gifts_level() {
        int level = toNum(ShellUtil.execCommand("cat " + mPath + gifts_level, false).successMsg);
        if (level != getprovider().getInt(gifts_level, Gifts_Level_Default)) {
            getprovider().edit().putInt(gifts_level, level).apply();
        }
    }

    /**
     * The speed setters both write the driver and persist the value, whereas set_coins_level and
     * set_gifts_level only write the driver.
     */
    public void set_gifts_speed(int word) {
        ShellUtil.execCommand("echo " + word + " > " + mPath + gifts_speed, false);
        getprovider().edit().putInt(gifts_speed, word).apply();
    }

    /**
     * sIntance still refers to this object afterwards, so getInstance returns it without
     * re-registering the receiver.
     */
    public void exit() {
        mGamePortListener = null;
        mcontext.unregisterReceiver(mReceiver);
    }

}
