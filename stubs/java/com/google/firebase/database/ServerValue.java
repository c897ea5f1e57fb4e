// Stand-in for the Firebase Realtime Database's server values: an increment, which the database
// stand-in adds to the number stored where it is written, as the server does.
package com.google.firebase.database;

public class ServerValue {

    /**
     * Returns an Increment object, where the SDK returns a placeholder map.
     */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {

        private final long delta;

        Increment(long delta) {
            this.delta = delta;
        }

        /** The stored number plus the delta; the delta alone where no number is stored. */
        Object applyTo(Object stored) {
            return stored instanceof Number ? ((Number) stored).longValue() + delta : delta;
        }
    }
}
