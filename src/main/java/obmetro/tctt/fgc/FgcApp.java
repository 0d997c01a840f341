/*
 * Holds the app-wide mutable state that the screens share: account strings, the profile in
 * BasicInfo, summary totals, sensor readings gathered before a session starts, entry lists and
 * testing flags. It also holds the single current sport session. Callers get that session through
 * getRPE, getTCTT or getHRM, which create it on demand and replace it when it has a different
 * type. resetSport drops only the session and its pre-start readings, while reset clears almost
 * everything, as on sign-out. stateDump copies the same fields into Crashlytics keys so that crash
 * reports carry the app state.
 */
package obmetro.tctt.fgc;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FgcApp extends Application {
    /**
     * Set only in onCreate; it stays false unless the device has BLE and runs API 18 or later.
     */
    public   boolean BTLE_ENABLE = false;
    public   String  Key = "";
    public   String  Email = "";
    public   String  Token = "";
    public   String  FB_ID = "";
    public   boolean Offmode = false;

    public BasicData BasicInfo = new BasicData();
    public Integer   age = null;

    /**
     * reset() zeroes these totals and stateDump reports them; nothing in this class adds to them.
     */
    public   int     Sum_Freq = 0;
    public   int     Sum_Time = 0;
    public   float   Sum_Dist = 0.0f;
    public   float   Sum_Speed = 0.0f;
    public   float   Sum_Glu = 0.0f;
    public   float   Sum_Fat = 0.0f;
    public   float   Sum_Cal = 0.0f;

    /**
     * Cleared by resetSport but not by reset().
     */
    public   int     Extra_WheelR = 0;
    public   int     Extra_CrankR = 0;

    /**
     * Readings taken while devices are being set up, before a sport begins. HRMActivity's setup
     * timer writes the two status fields, HRMService writes Pre_HR, and onSportStart copies Pre_HR
     * into the new session.
     */
    public   int     Pre_HR = 0;
    public   double  Pre_Latitude = 0.0;
    public   double  Pre_Longitude = 0.0;
    public   boolean Pre_GPS_Connected = false;
    public   int     Pre_HR_Stat = 0;
    public   int     Pre_CSC_Stat = 0;

    public   List<ConcurrentHashMap<String, String>> LocalEntry = null;
    public   List<ConcurrentHashMap<String, String>> WebEntry = null;
    public   boolean EntryDirty = false;

    public   boolean TCTT_TESTING = false;
    public   boolean RPE_TESTING = false;

    /**
     * The one live session. It is read through getSport and created or replaced through the typed
     * getters; it is null after resetSport or reset.
     */
    private  SportData Sport = null;

    public void onCreate() {
        super.onCreate();
        // Both checks must pass: the BLE feature flag alone is not enough on releases before API
        // 18.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BTLE_ENABLE = true;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Leaves the account, profile and totals in place, so a new session can start for the same
     * user.
     */
    public void resetSport() {
        resetPreData();
        Extra_WheelR = 0;
        Extra_CrankR = 0;
        Sport = null;
    }

    public SportData getSport() {
        return Sport;
    }

    /**
     * A failed cast throws ClassCastException, which is caught here and answered by a fresh
     * instance. For example, calling getRPE while an HRMSport is current discards that heart-rate
     * session and its statistics.
     */
    public RPESport getRPE() {
        if (Sport == null) Sport = new RPESport();

        RPESport s = null;

        try {
            s = (RPESport)Sport;
        } catch (Exception e) {
            Sport = new RPESport();
            s = (RPESport)Sport;
        }

        return s;
    }

    /**
     * Same create-or-replace rule as getRPE; a new TCTTSport takes its starting Time from
     * BasicInfo.tctt.
     */
    public TCTTSport getTCTT() {
        if (Sport == null) Sport = new TCTTSport();

        TCTTSport s = null;
        try {
            s = (TCTTSport)Sport;
        } catch (Exception e) {
            Sport = new TCTTSport();
            s = (TCTTSport)Sport;
        }

        return s;
    }

    /**
     * Same create-or-replace rule as getRPE. HRMActivity calls this many times per update, and
     * each call returns the same instance while the session stays an HRMSport.
     */
    public HRMSport getHRM() {
        if (Sport == null) Sport = new HRMSport();

        HRMSport s = null;

        try {
            s = (HRMSport)Sport;
        } catch (Exception e) {
            Sport = new HRMSport();
            s = (HRMSport)Sport;
        }

        return s;
    }

    public void resetPreData() {
        Pre_HR = 0;
        Pre_Latitude = 0.0;
        Pre_Longitude = 0.0;
        Pre_GPS_Connected = false;
        Pre_HR_Stat = 0;
        Pre_CSC_Stat = 0;
    }

    /**
     * Clears everything except BTLE_ENABLE and the Extra_ counters.
     */
    public void reset() {
        Key = "";
        Email = "";
        Token = "";
        FB_ID = "";
        Offmode = false;
        Sport = null;

        BasicInfo.reset();
        age = null;

        Sum_Freq = 0;
        Sum_Time = 0;
        Sum_Dist = 0.0f;
        Sum_Speed = 0.0f;
        Sum_Glu = 0.0f;
        Sum_Fat = 0.0f;
        Sum_Cal = 0.0f;

        LocalEntry = null;
        WebEntry = null;
        EntryDirty = false;

        resetPreData();

        TCTT_TESTING = false;
        RPE_TESTING = false;
    }

    /**
     * Null objects are written as the string "null" and null numbers as -1, so every key is always
     * set. The entry lists are written as their full toString text.
     */
    public void stateDump() {
        Crashlytics.setString("APP.Key",             Key);
        Crashlytics.setString("APP.Name",            BasicInfo.Name == null ? "null" : BasicInfo.Name);
        Crashlytics.setBool(  "APP.Offmode",         Offmode);
        Crashlytics.setString("APP.Sport.Mode",      Sport == null ? "null" : Sport.TestMode);
        Crashlytics.setDouble("APP.weight",          BasicInfo.weight == null ? -1 : BasicInfo.weight);
        Crashlytics.setDouble("APP.height",          BasicInfo.height == null ? -1 : BasicInfo.height);
        Crashlytics.setDouble("APP.bfat",            BasicInfo.bfat == null ? -1 : BasicInfo.bfat);
        Crashlytics.setDouble("APP.vo2max",          BasicInfo.vo2max == null ? -1 : BasicInfo.vo2max);
        Crashlytics.setInt(   "APP.tctt",            BasicInfo.tctt == null ? -1 : BasicInfo.tctt);
        Crashlytics.setInt(   "APP.gender",          BasicInfo.gender);
        Crashlytics.setString("APP.birthday",        BasicInfo.birthday == null ? "null" : BasicInfo.birthday);
        Crashlytics.setInt(   "APP.age",             age == null ? -1 : age);
        Crashlytics.setInt(   "APP.Sum_Freq",        Sum_Freq);
        Crashlytics.setInt(   "APP.Sum_Time",        Sum_Time);
        Crashlytics.setDouble("APP.Sum_Dist",        Sum_Dist);
        Crashlytics.setDouble("APP.Sum_Speed",       Sum_Speed);
        Crashlytics.setDouble("APP.Sum_Glu",         Sum_Glu);
        Crashlytics.setDouble("APP.Sum_Fat",         Sum_Fat);
        Crashlytics.setDouble("APP.Sum_Cal",         Sum_Cal);
        Crashlytics.setString("APP.LocalEntry",      LocalEntry == null ? "null" : LocalEntry.toString());
        Crashlytics.setString("APP.WebEntry",        WebEntry == null ? "null" : WebEntry.toString());
        Crashlytics.setBool(  "APP.EntryDirty",      EntryDirty);
        Crashlytics.setBool(  "APP.TCTT_TESTING",    TCTT_TESTING);
        Crashlytics.setBool(  "APP.RPE_TESTING",     RPE_TESTING);
    }

    // SportData --------------------
    public static class SportData {
        /**
         * Static, so it is shared by every session instance rather than belonging to one.
         */
        public static boolean Started = false;

        public long Timestamp = 0;
        public String TestMode = "";
        public String Type = "0";
        public boolean Paused = false;
        public long pause_duration = 0;
        /**
         * Field initializers run before this body, so the logged Type is always "0" at this point.
         * The Timestamp set here later serves as the storage key for the session's data lines.
         */
        SportData() {
            if (Started) {
                Crashlytics.logException(new Throwable("SportData overwrite:" + Type));
            }
            Timestamp = System.currentTimeMillis();
        }
    }

    public class HRMSport extends SportData {
        private Integer m_hr = null;
        private Float m_avg_hr = 0.0f;
        /**
         * Starts far above any real rate so that the first accepted reading becomes the minimum;
         * HRMActivity treats values of 1000 or more as no minimum yet.
         */
        private int m_min_hr = 10000;
        private int m_max_hr = 0;
        private long m_counter = 0;
        public HRMSport() {
            TestMode = "HRM";
        }
        public Integer getHr() {
            return m_hr == null ? 0 : m_hr;
        }
        public int getMinHr() {
            return m_min_hr;
        }
        public int getMaxHr() {
            return m_max_hr;
        }
        public int getAvgHr() {
            return m_avg_hr.intValue();
        }
        /**
         * Running mean over accepted samples. For example, with avg 0 a rate of 80 gives n=1 and
         * avg 80; a next rate of 100 gives (80*1+100)/2 = 90. It only counts samples when called,
         * so the caller decides the sampling rate.
         */
        public void updateStat() {
            if (m_hr == null || m_hr < 10) { return ; }

            m_counter++;
            m_avg_hr = (m_avg_hr*(m_counter-1) + m_hr)/m_counter;
        }
        /**
         * Readings below 10 are dropped entirely, keeping the previous rate, minimum and maximum.
         */
        public void setHr(int hr) {
            if (hr < 10) return;

            m_hr = hr;
            if (m_min_hr > m_hr) m_min_hr = m_hr;
            if (m_max_hr < m_hr) m_max_hr = m_hr;
        }
    }

    public class TCTTSport extends SportData {
        public int Time = 0;

        public boolean NeedUpdate = false;

        /**
         * The subclasses are inner classes, so they read the enclosing app's profile at
         * construction.
         */
        public TCTTSport() {
            TestMode = "TCTT";
            if (BasicInfo.tctt != null) {
                Time = BasicInfo.tctt;
            }
        }
    }

    public class RPESport extends SportData {
        public int Level = 0;

        public RPESport() {
            TestMode = "RPE";
        }
    }

    /**
     * Inner class; it is created once per app instance and cleared in place by reset() rather than
     * replaced.
     */
    public class BasicData {
        public String Name    = null;
        public Double weight  = null;
        public Double height  = null;
        public Double bfat    = null;
        public Double vo2max  = null;
        public Integer tctt   = null;
        public int     gender = 0;
        public String  birthday = null;

        public void reset() {
            Name    = null;
            weight  = null;
            height  = null;
            bfat    = null;
            vo2max  = null;
            tctt    = null;
            gender  = 0;
            birthday = null;
        }
    }
}
