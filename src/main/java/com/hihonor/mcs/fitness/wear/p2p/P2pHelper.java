package com.hihonor.mcs.fitness.wear.p2p;

/**
 * Turns p2p error codes of the health service that the wear kit does not know into kit codes.
 */
public class P2pHelper {
    /**
     * INSTANCE is built on first access to the holder class.
     */
    public static class SingleTonHolder {
        public static final P2pHelper INSTANCE = new P2pHelper();
    }

    /**
     * A service code outside WearKitErrorCode becomes an internal error (1).
     */
    public int convertErrorCode(int serviceErrorCode) {
        return 1;
    }
}
