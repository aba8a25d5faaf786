/*
 * Checks three helpers under Robolectric. Analytics keeps push records that tie a job name to a
 * notification id, and it cancels those notifications one at a time or all at once. RsaCipher
 * encrypts and decrypts in RSA blocks, taking each key as a Base64 string. IdGenerator makes ids
 * whose bits from 22 upward read back as the time of creation in milliseconds.
 */
package com.jaltevia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The push records are kept under table keys that only this code writes and reads; each job
     * records the id of its notification.
     */
    @Test
    public void recordedPushesAreCancelledOneByOneAndAll() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting both notifications first gives the cancel calls something to remove, so the null
        // and not-null checks below can tell ids 31 and 32 apart.
        manager.notify(31, new Notification());
        manager.notify(32, new Notification());
        Analytics.recordPush(app, "job7", 31);
        Analytics.recordPush(app, "job8", 32);
        String sep = NativeStringTable.strings[291];
        // Each recorded job is appended to one list and followed by the table's separator, in call
        // order, so two records give name, separator, name, separator.
        assertEquals("job7" + sep + "job8" + sep, Analytics.getPrefString(app, NativeStringTable.strings[314]));

        // Cancelling one job finds the id recorded for it, 31, and leaves notification 32 alone.
        Analytics.cancelOncePush2(app, "job7");
        assertNull(shadowOf(manager).getNotification(31));
        assertNotNull(shadowOf(manager).getNotification(32));

        Analytics.cancelAllPushes(app);
        assertEquals(0, shadowOf(manager).size());
        // After cancelAllPushes, the remaining job's own record, keyed by the list key plus its
        // name, reads back as the table's entry 75.
        assertEquals(NativeStringTable.strings[75], Analytics.getPrefString(app, NativeStringTable.strings[314] + "job8"));
    }

    /** 300 bytes take three RSA blocks each way. */
    @Test
    public void rsaRoundTripAndDistinctIds() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key each sealed block is 128 bytes, so the three blocks come to 3 × 128
        // = 384 bytes.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        byte[] text = new byte[300];
        Arrays.fill(text, (byte) 'k');
        byte[] sealed = RsaCipher.encryptPublic(text, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        assertEquals(384, sealed.length);
        assertArrayEquals(text, RsaCipher.decryptPrivate(sealed, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT)));

        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < 100; i++) {
            long before = System.currentTimeMillis();
            // The clock is read before and after each id, so the time decoded from the id (id >>>
            // 22) must fall between the two readings; the 100 ids must also all differ, even when
            // several share one millisecond.
            long id = IdGenerator.getInstance().nextId();
            // the random part stays below the worker bits, so the timestamp reads back whole
            assertTrue(id >>> 22 >= before && id >>> 22 <= System.currentTimeMillis());
            ids.add(id);
        }
        assertEquals(100, ids.size());
    }
}
