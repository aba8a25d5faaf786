package com.jaltevia.core;

/**
 * Stand-in for the Java side of the game's native library, which is not part of this source and
 * whose strings are hidden on purpose. It holds no text: every entry is a marker naming only its
 * index, so a path that needs an entry's real content stops there.
 */
public class JniInterface {
    private static final int FINAL_STRING_COUNT = 330;
    private static final int INTERFACE_COUNT = 10;
    private static JniInterface instance;

    public static synchronized JniInterface getInstance() {
        if (instance == null) {
            instance = new JniInterface();
        }
        return instance;
    }

    /** The stand-in has nothing to load, so the native layer is always ready. */
    public boolean init() {
        return true;
    }

    public int getFinalStringCount() {
        return FINAL_STRING_COUNT;
    }

    public int getInterfaceCount() {
        return INTERFACE_COUNT;
    }

    public String getFinalString(int index) {
        return "nst" + index;
    }

    public String getInterfaces(int index) {
        return "nsi" + index;
    }
}
