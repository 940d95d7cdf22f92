package jp.co.solnevan.majibu.util;

import android.telephony.SignalStrength;

/**
 * Signal strength as a bar level from 0 (none) to 4 (great): the level that the device gives, or one
 * worked out from the GSM, CDMA and EVDO values read from a SignalStrength, using the level bands of
 * SignalStrength.getGsmLevel/getCdmaLevel/getEvdoLevel.
 */
public class MySignalStrength {
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_POOR = 1;
    private static final int LEVEL_MODERATE = 2;
    private static final int LEVEL_GOOD = 3;
    private static final int LEVEL_GREAT = 4;

    private boolean mIsGsm;
    /** GSM signal strength in ASU (0..31, 99 = unknown) */
    private int mGsmSignalStrength;
    /** CDMA RSSI in dBm */
    private int mCdmaDbm;
    /** CDMA Ec/Io in dB*10 */
    private int mCdmaEcio;
    /** EVDO RSSI in dBm */
    private int mEvdoDbm;
    /** The level that the device worked out itself, or -1 when the values above are to be used */
    private int mLevel = -1;

    public MySignalStrength() {
    }

    /**
     * Keeps the values that getLevel uses; gsmBitErrorRate plays no part in the level.
     */
    public void copyFrom(SignalStrength signalStrength, int gsmSignalStrength, int gsmBitErrorRate,
            int cdmaDbm, int cdmaEcio, int evdoDbm) {
        mIsGsm = signalStrength.isGsm();
        mGsmSignalStrength = gsmSignalStrength;
        mCdmaDbm = cdmaDbm;
        mCdmaEcio = cdmaEcio;
        mEvdoDbm = evdoDbm;
    }

    /**
     * Keeps the level that the device works out itself (SignalStrength.getLevel(), API 23 and later).
     */
    public void copyLevelFrom(SignalStrength signalStrength) {
        mLevel = signalStrength.getLevel();
    }

    /**
     * @return 0 (none) .. 4 (great); the device's own level where it was kept, else the GSM level on
     *         a GSM network, otherwise the weaker of the CDMA and EVDO levels, or whichever of them is
     *         not none
     */
    public int getLevel() {
        if (mLevel >= 0) {
            return mLevel;
        }
        if (mIsGsm) {
            return getGsmLevel();
        }
        int cdmaLevel = getCdmaLevel();
        int evdoLevel = getEvdoLevel();
        if (evdoLevel == LEVEL_NONE) {
            return cdmaLevel;
        }
        if (cdmaLevel == LEVEL_NONE) {
            return evdoLevel;
        }
        return Math.min(cdmaLevel, evdoLevel);
    }

    private int getGsmLevel() {
        int asu = mGsmSignalStrength;
        if (asu <= 2 || asu == 99) {
            return LEVEL_NONE;
        } else if (asu >= 12) {
            return LEVEL_GREAT;
        } else if (asu >= 8) {
            return LEVEL_GOOD;
        } else if (asu >= 5) {
            return LEVEL_MODERATE;
        }
        return LEVEL_POOR;
    }

    private int getCdmaLevel() {
        int levelDbm;
        if (mCdmaDbm >= -75) {
            levelDbm = LEVEL_GREAT;
        } else if (mCdmaDbm >= -85) {
            levelDbm = LEVEL_GOOD;
        } else if (mCdmaDbm >= -95) {
            levelDbm = LEVEL_MODERATE;
        } else if (mCdmaDbm >= -100) {
            levelDbm = LEVEL_POOR;
        } else {
            levelDbm = LEVEL_NONE;
        }
        int levelEcio;
        if (mCdmaEcio >= -90) {
            levelEcio = LEVEL_GREAT;
        } else if (mCdmaEcio >= -110) {
            levelEcio = LEVEL_GOOD;
        } else if (mCdmaEcio >= -130) {
            levelEcio = LEVEL_MODERATE;
        } else if (mCdmaEcio >= -150) {
            levelEcio = LEVEL_POOR;
        } else {
            levelEcio = LEVEL_NONE;
        }
        return Math.min(levelDbm, levelEcio);
    }

    private int getEvdoLevel() {
        if (mEvdoDbm >= -65) {
            return LEVEL_GREAT;
        } else if (mEvdoDbm >= -75) {
            return LEVEL_GOOD;
        } else if (mEvdoDbm >= -90) {
            return LEVEL_MODERATE;
        } else if (mEvdoDbm >= -105) {
            return LEVEL_POOR;
        }
        return LEVEL_NONE;
    }
}
