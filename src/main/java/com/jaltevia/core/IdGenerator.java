/*
 * Builds 64-bit ids from the current millisecond time plus random bits, through a shared instance
 * made in the static initializer.
 */
package com.jaltevia.core;

import java.util.Random;

public class IdGenerator {
    private static IdGenerator instance;

    public static IdGenerator getInstance() {
        return instance;
    }

    static {
        instance = new IdGenerator();
    }

    private Random random = new Random();
    private long randomSuffix;
    private long epoch = 0L;
    private long workerIdBits = 5L;
    private long datacenterIdBits = 5L;
    private long workerId;
    private long datacenterId;
    private long sequenceBits;
    private long workerShift;
    private long datacenterShift;
    private long timestampShift;
    private long lastTimestamp;


    /**
     * With 12 sequence bits and 5 bits each for worker and datacenter, the shifts come to 12, 17
     * and 22.
     */
    public IdGenerator() {
        this.sequenceBits = 12L;
        this.workerShift = this.sequenceBits;
        this.datacenterShift = this.sequenceBits + this.workerIdBits;
        this.timestampShift = this.sequenceBits + this.workerIdBits + this.datacenterIdBits;
        this.lastTimestamp = -1L;
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }


    // combines the timestamp with random values at snowflake-style shifts
    public synchronized long nextId() {
        this.randomSuffix = random.nextInt(1 << this.sequenceBits);
        this.workerId = random.nextInt(31);
        this.datacenterId = random.nextInt(31);
        long timestamp = currentTimeMillis();

        // An equal timestamp is allowed, and only a clock that has moved back throws. Ids from the
        // same millisecond differ only in their random parts.
        if (timestamp < this.lastTimestamp) {
            System.err.printf("clock is moving backwards.  Rejecting requests until %d.", this.lastTimestamp);
            throw new RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", this.lastTimestamp - timestamp));
        }
        this.lastTimestamp = timestamp;
        // With epoch 0, the raw millisecond time is shifted left 22. The random worker and
        // datacenter values fall between 0 and 30, and the suffix between 0 and 4095.
        return timestamp - this.epoch << this.timestampShift | this.datacenterId << this.datacenterShift | this.workerId << this.workerShift | this.randomSuffix;
    }
}
