package co.velsaro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies come from real HTTP on other threads. */
public final class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The 15 seconds are wall-clock time for the whole wait, not for each pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The pause gives HTTP threads time to post their replies before the next idle.
            Thread.sleep(20);
        }
    }
}
