/*
 * Hands out increasing sequence ids from one shared counter, whose single instance is created
 * lazily with double-checked locking on a static lock.
 */
package device.rpc.core;

public class SeqIdGenerator {

    public static volatile SeqIdGenerator instance;
    public long counter = 0;
    public static final Object lock = new Object();

    public static SeqIdGenerator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SeqIdGenerator();
                }
            }
        }
        return instance;
    }

    public long nextSeqId() {
        synchronized (lock) {
            counter++;
            // Ids stay within int range. From Integer.MAX_VALUE the increment overflows the bound,
            // so the counter resets and this call returns 0; the next call returns 1.
            if (counter > Integer.MAX_VALUE) {
                counter = 0;
            }
            return counter;
        }
    }


}
