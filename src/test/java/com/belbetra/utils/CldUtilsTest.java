/*
 * Covers four helpers: CldSerializer's little-endian packing of unsigned and signed numbers at
 * given offsets, CldAlg's MD5, SHA-1 and CRC32 over bytes and files, CldGBK2Alpha's pinyin
 * initials, and CldTaskDispatcher's ordered single-queue execution. The file tests write through
 * CldFile into a temporary folder. The CRC test repeats the layout of a self-checking file,
 * payload followed by its CRC, and shows that flipping one bit makes the check fail.
 */
package com.belbetra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.file.CldFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

/**
 * Little-endian serialisation of the wifi-ap protocol header, MD5/CRC checks of downloaded map
 * files, pinyin initials for the city filter, and the ordered task dispatcher behind CldTask.add.
 */
@RunWith(RobolectricTestRunner.class)
public class CldUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void serializerIsLittleEndianAndUnsigned() {
        // Lowest byte first: 0x12345678 is written as 78 56 34 12.
        assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, CldSerializer.uintToBytes(0x12345678L));
        // header layout as ProtocalData uses it: crc at 0, length at 4, code at 12
        byte[] header = new byte[16];
        CldSerializer.uintToBytes(0xCBF43926L, header, 0);
        CldSerializer.uintToBytes(300, header, 4);
        // -2 is written as the unsigned 0xFFFFFFFE, and reading it back as a signed int gives -2
        // again.
        CldSerializer.uintToBytes(-2, header, 12);
        assertEquals(0xCBF43926L, CldSerializer.bytesToUint(header, 0));
        assertEquals(300, CldSerializer.bytesToInt(header, 4));
        // Bytes 8 to 11 are never written, so they read as 0.
        assertEquals(0, CldSerializer.bytesToInt(header, 8));
        assertEquals(-2, CldSerializer.bytesToInt(header, 12));
        byte[] ff = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
        assertEquals(4294967295L, CldSerializer.bytesToUint(ff));
        assertEquals(-1, CldSerializer.bytesToInt(ff));

        assertArrayEquals(new byte[] { (byte) 0xCD, (byte) 0xAB }, CldSerializer.ushortToBytes(0xABCD));
        // bytesToShort returns a signed short, so 0xABCD is compared as (short) 0xABCD, which is
        // negative.
        assertEquals((short) 0xABCD, CldSerializer.bytesToShort(new byte[] { (byte) 0xCD, (byte) 0xAB }));
        // With offset 1 it reads bytes 1 and 2, low first, and ignores the leading 9: 0x0201.
        assertEquals(0x0201, CldSerializer.bytesToShort(new byte[] { 9, 1, 2 }, 1));
    }

    @Test
    public void digestsAndCrcSelfCheck() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CldAlg.getMd5("abc".getBytes("UTF-8")));
        // This form of getDigest is expected to return upper-case hex, unlike getMd5, which
        // returns lower case.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D",
                CldAlg.getDigest("abc".getBytes("UTF-8"), "SHA-1", true));
        // An unknown algorithm name gives null, and so does a missing file at the next line.
        assertNull(CldAlg.getDigest(new byte[1], "NO-SUCH-ALG", false));
        assertNull(CldAlg.getMd5(new File(tmp.getRoot(), "absent").getAbsolutePath()));

        // file MD5 over several read buffers equals the MD5 of the same bytes
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        String file = tmp.getRoot() + "/symbol.ndz";
        CldFile.write(file, data, data.length, false);
        assertEquals(CldAlg.getMd5(data), CldAlg.getMd5(file));

        byte[] check = "xx123456789".getBytes("US-ASCII");
        // Offset 2 with length 9 skips the "xx" and covers exactly the nine digits, giving the
        // same value as the (bytes, length) form at the next line.
        assertEquals(0xCBF43926L, CldAlg.getCrcValue(check, 2, 9));
        assertEquals(0xCBF43926L, CldAlg.getCrcValue("123456789".getBytes("US-ASCII"), 9));

        // self-checking file as CldFileBpDownloader reads it: payload then its CRC32 (little endian)
        byte[] chk = new byte[100];
        System.arraycopy(data, 0, chk, 0, 96);
        // The CRC of the first 96 bytes is written little-endian into bytes 96 to 99, making a
        // 100-byte file.
        CldSerializer.uintToBytes(CldAlg.getCrcValue(chk, 0, 96), chk, 96);
        String chkFile = tmp.getRoot() + "/chk.dat";
        CldFile.write(chkFile, chk, chk.length, false);
        int size = (int) CldFile.getSize(chkFile);
        byte[] buf = new byte[size];
        assertEquals(size, CldFile.read(chkFile, buf, size));
        // Reading the file back, the last four bytes must equal the CRC of everything before them.
        assertEquals(CldSerializer.bytesToUint(buf, size - 4), CldAlg.getCrcValue(buf, 0, size - 4));
        // Flipping one bit in the payload makes the stored CRC stop matching.
        buf[10] ^= 1;
        assertNotEquals(CldSerializer.bytesToUint(buf, size - 4), CldAlg.getCrcValue(buf, 0, size - 4));
    }

    @Test
    public void pinyinInitialsForCityFilter() {
        assertEquals("BJ", CldGBK2Alpha.gbk2kp("北京"));
        assertEquals("GZS", CldGBK2Alpha.gbk2kp("广州市"));
        // Characters with more than one reading get the initial used in the city name: 长 gives C,
        // and 厦 at the next line gives X.
        assertEquals("CS", CldGBK2Alpha.gbk2kp("长沙"));
        assertEquals("XM", CldGBK2Alpha.gbk2kp("厦门"));
        assertEquals("HD", CldGBK2Alpha.gbk2kp("邯郸"));
        assertEquals("AY", CldGBK2Alpha.gbk2kp("安阳"));
        assertEquals("ZZ", CldGBK2Alpha.gbk2kp("郑州"));
        assertEquals("SZS", CldGBK2Alpha.gbk2kp("深圳市"));
        assertEquals("QZ", CldGBK2Alpha.gbk2kp("衢州"));
        // Latin letters, digits and '-' pass through unchanged with their case kept; only 歌 is
        // replaced, by G.
        assertEquals("K2G-a", CldGBK2Alpha.gbk2kp("K2歌-a"));
        // null gives "", not null.
        assertEquals("", CldGBK2Alpha.gbk2kp(null));
        // MDBlockCitySelect matches the lower-cased initials against the typed letters
        assertTrue(CldGBK2Alpha.gbk2kp("上海市").toLowerCase().contains("sh"));
    }

    @Test
    public void dispatcherRunsInOrderSkipsRemovedAndSurvivesErrors() throws Exception {
        CldTaskDispatcher d = new CldTaskDispatcher();
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        // The first task blocks until release, so every task added after it waits in the queue
        // behind it.
        d.add(new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                ran.add("1");
            }
        });
        // Waiting for started makes sure the first task is already running, so the later remove
        // acts on a queued task.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        Runnable removed = new Runnable() {
            public void run() {
                ran.add("removed");
            }
        };
        d.add(removed);
        d.add(new Runnable() {
            public void run() {
                ran.add("2");
                // A task that throws must not stop the dispatcher: task 3 still runs after it.
                throw new IllegalStateException("task failure");
            }
        });
        // A null task is accepted and skipped without breaking the queue.
        d.add(null);
        d.add(new Runnable() {
            public void run() {
                ran.add("3");
                done.countDown();
            }
        });
        // Removed while it is still queued, before release, so it never runs.
        d.remove(removed);
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The run order equals the add order, with the removed and null entries absent.
        assertEquals("[1, 2, 3]", ran.toString());

        // After quit, added tasks never run; the 200 ms sleep gives such a task time to run before
        // the check.
        d.quit();
        d.add(new Runnable() {
            public void run() {
                ran.add("after quit");
            }
        });
        Thread.sleep(200);
        assertFalse(ran.contains("after quit"));
    }
}
