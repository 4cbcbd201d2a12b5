/*
 * Builds upgrade zips in a temporary folder, each with an apk entry inside a subfolder and an
 * optional navi.md5 entry, and passes their paths to unZipAndDoMd5. With a matching digest, the
 * result must be the path of navi.apk placed directly in the zip's folder, with the subfolder left
 * out. Any broken package must give null and leave no apk behind.
 */
package com.belbetra.cc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An upgrade zip is unpacked beside itself and its apk is kept only when it matches the package's
 * .md5 entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CldStorageInitUtilsTest {

    /**
     * Each test gets a fresh folder, so an apk left behind by one case cannot make another case
     * pass.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The apk content; its digest is what the good package's md5 entry carries.
     */
    private static final byte[] APK = "apk bytes of the upgrade".getBytes();

    /**
     * Writes the apk entry first and the digest entry second. Passing withApk false or md5Text
     * null leaves the matching entry out.
     */
    private File zip(String name, String md5Text, boolean withApk) throws Exception {
        File f = tmp.newFile(name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        if (withApk) {
            out.putNextEntry(new ZipEntry("upgrade/navi.apk"));
            out.write(APK);
            out.closeEntry();
        }
        if (md5Text != null) {
            out.putNextEntry(new ZipEntry("navi.md5"));
            out.write(md5Text.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return f;
    }

    /**
     * %032x pads back the leading zeros that BigInteger drops, and signum 1 keeps a digest whose
     * first bit is set positive.
     */
    private static String md5Hex(byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(data);
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void matchingDigestGivesTheUnpackedApkBesideTheZip() throws Exception {
        // Digest in upper case, followed by the file name as md5sum writes it.
        File ok = zip("ok.zip", md5Hex(APK).toUpperCase() + "  navi.apk\n", true);
        // The path must point to the apk in the temp root, not under upgrade/, and the file's
        // bytes must match the original.
        String path = CldStorageInitUtils.unZipAndDoMd5(ok.getAbsolutePath());
        File apk = new File(tmp.getRoot(), "navi.apk");
        assertEquals(apk.getAbsolutePath(), path);
        assertTrue(java.util.Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void brokenPackagesGiveNullAndLeaveNoApk() throws Exception {
        // Every broken case below checks this one place, since unpacking beside the zip would put
        // the apk here.
        File apk = new File(tmp.getRoot(), "navi.apk");

        // digest of other bytes: the unpacked apk is deleted
        File bad = zip("bad.zip", md5Hex("other".getBytes()), true);
        // The apk is unpacked before the digest is compared, so the assertFalse shows it is
        // deleted again.
        assertNull(CldStorageInitUtils.unZipAndDoMd5(bad.getAbsolutePath()));
        assertFalse(apk.exists());

        // no .md5 entry at all
        File noMd5 = zip("nomd5.zip", null, true);
        // Without a digest entry, the apk is not kept either.
        assertNull(CldStorageInitUtils.unZipAndDoMd5(noMd5.getAbsolutePath()));
        assertFalse(apk.exists());

        // digest but no apk
        assertNull(CldStorageInitUtils.unZipAndDoMd5(zip("noapk.zip", md5Hex(APK), false)
                .getAbsolutePath()));

        // not a zip, missing file, empty path
        File junk = tmp.newFile("junk.zip");
        // A file with a zip name but plain text content, which must give null rather than throw.
        Files.write(junk.toPath(), "not a zip".getBytes());
        assertNull(CldStorageInitUtils.unZipAndDoMd5(junk.getAbsolutePath()));
        // A path to a file that does not exist gives null, and so does an empty path.
        assertNull(CldStorageInitUtils.unZipAndDoMd5(new File(tmp.getRoot(), "none.zip").getAbsolutePath()));
        assertNull(CldStorageInitUtils.unZipAndDoMd5(""));
    }
}
