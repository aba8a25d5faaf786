/*
 * Holds two string arrays that are filled from JniInterface when the class is first used. Each
 * array has the native count plus 2 slots and is filled from index 1, so index 0 stays null.
 */
package com.jaltevia.core;

public class NativeStringTable {
    public static String[] strings;
    public static String[] interfaces;

    static {
        load();
    }

    public static synchronized void load() {
        int finalStringCount = JniInterface.getInstance().getFinalStringCount() + 2;
        int interfaceCount = JniInterface.getInstance().getInterfaceCount() + 2;
        strings = new String[finalStringCount];
        interfaces = new String[interfaceCount];
        for (int i = 1; i < strings.length; i = i + 1) {
            strings[i] = JniInterface.getInstance().getFinalString(i);
        }
        for (int i = 1; i < interfaces.length; i = i + 1) {
            interfaces[i] = JniInterface.getInstance().getInterfaces(i);
        }
    }
}
