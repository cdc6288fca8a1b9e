/*
 * Stand-in for the notch library's INotchScreen (com.smarx.notchlib): the callback and the result
 * NotchScreenManager hands it.
 */
package com.smarx.notchlib;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
