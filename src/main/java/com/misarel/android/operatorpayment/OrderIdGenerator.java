package com.misarel.android.operatorpayment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class OrderIdGenerator {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private OrderIdGenerator() {
    }

    /** The time to the millisecond followed by a four-digit sequence, unique within the process. */
    public static String genOrderId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%04d", SEQUENCE.getAndIncrement() % 10000);
    }
}
