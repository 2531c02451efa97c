/*
 * Receives an input method result code and lets the caller wait briefly for it.
 */
package com.obveren.pgvcllightbillcheck;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class IMMResult extends ResultReceiver {
    /**
     * -1 means no result yet; volatile so the waiting thread sees a write from the delivering
     * thread.
     */
    public volatile int result = -1;

    public IMMResult() {
        super(null);
    }

    @Override
    public void onReceiveResult(int r, Bundle data) {
        result = r;
    }

    // poll result value for up to 500 milliseconds
    public int getResult() {
        try {
            int sleep = 0;
            // At most five 100 ms sleeps; an interrupt ends the wait early with the current value.
            while (result == -1 && sleep < 500) {
                Thread.sleep(100);
                sleep += 100;
            }
        } catch (InterruptedException e) {
            Log.e("IMMResult", e.getMessage());
        }

        return result;
    }
}
