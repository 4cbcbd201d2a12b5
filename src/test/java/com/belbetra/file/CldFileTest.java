/*
 * Exercises CldIniFile and the static CldFile helpers on files in a JUnit temporary folder, with
 * no Android runtime. The ini test writes one file with comments, blank keys, repeated and spaced
 * section names and numeric values. It then checks which lookups return the stored text and which
 * fall back to the caller's default. The file tests chain operations on the same paths, so each
 * assertion depends on the state the earlier steps left.
 */
package com.belbetra.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * nvconfig.ini / edog.ini parsing as CldEngine, CldKNvTmc and CldEDogPlayApi read them, and the
 * file copy/move/rename/delete/read/write rules the map loader and downloads rest on.
 */
public class CldFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 directly under the temporary root, replacing any old content, and
     * returns the absolute path that the code under test takes.
     */
    private String write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f.getAbsolutePath();
    }

    private String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void iniSectionsKeysAndDefaults() throws Exception {
        // Lines end in CRLF. The file mixes ';' and '#' comment lines, a key before any section,
        // padded keys and values, an empty value, a hex number and a malformed number, a key-less
        // line and a second [config] block.
        String path = write("nvconfig.ini", "; comment\r\n"
                + "navi=before-any-section\r\n"
                + "[config]\r\n"
                + "  navi = http://navi.test/a?x=1&y=2  \r\n"
                + "# navi=commented\r\n"
                + "rc=\r\n"
                + "time=45\r\n"
                + "hex=1F\r\n"
                + "bad=4x\r\n"
                + "=novalue\r\n"
                + "[ other ]\r\n"
                + "navi=other\r\n"
                + "[config]\r\n"
                + "KCloud=cloud.test\r\n");
        CldIniFile ini = new CldIniFile(path);
        // value keeps everything after the first '=', trimmed; a later comment does not override
        assertEquals("http://navi.test/a?x=1&y=2", ini.getValue("config", "navi", "def"));
        // an empty entry is present (callers then keep their own domain), not the default
        assertEquals("", ini.getValue("config", "rc", "def"));
        assertEquals("def", ini.getValue("config", "missing", "def"));
        // A key found only in another section, or a section that does not exist, falls back to the
        // default.
        assertEquals("def", ini.getValue("nosection", "navi", "def"));
        // The spaces inside [ other ] are trimmed, so the section is found under the name other.
        assertEquals("other", ini.getValue("other", "navi", "def"));
        // a section opened twice keeps its earlier keys
        assertEquals("cloud.test", ini.getValue("config", "KCloud", null));
        // An empty key matches nothing, not even the =novalue line, so the default comes back.
        assertEquals("def", ini.getValue("config", "", "def"));

        // getKey parses the value in the radix it is given. time=45 in base 10 gives 45, and
        // hex=1F in base 16 gives 31.
        assertEquals(45L, ini.getKey("config", "time", 120, 10));
        assertEquals(31L, ini.getKey("config", "hex", 120, 16));
        // 4x does not parse and the empty rc entry holds no number, so both give the default 120,
        // the same as a missing key.
        assertEquals(120L, ini.getKey("config", "bad", 120, 10));
        assertEquals(120L, ini.getKey("config", "rc", 120, 10));
        assertEquals(120L, ini.getKey("config", "nokey", 120, 10));

        // An ini path that does not exist is not an error; every lookup on it returns its default.
        CldIniFile none = new CldIniFile(new File(tmp.getRoot(), "absent.ini").getAbsolutePath());
        assertEquals("def", none.getValue("config", "navi", "def"));
        assertEquals(120L, none.getKey("config", "time", 120, 10));
    }

    @Test
    public void copyRespectsOverwriteAndCreatesDirs() throws Exception {
        // Each byte is i*7 cast to byte, so any lost or reordered data in a copy shows in the
        // comparison below.
        byte[] big = new byte[20000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 7);
        }
        String src = tmp.getRoot() + "/src.bin";
        assertTrue(CldFile.write(src, big, big.length, false));
        String dst = write("dst.txt", "old content that is longer than new one");

        // A missing source fails even with overwrite set to true.
        assertFalse(CldFile.copy(tmp.getRoot() + "/absent", dst, true));
        // With overwrite false and an existing target, the copy fails and the old text is left
        // untouched.
        assertFalse(CldFile.copy(src, dst, false));
        assertEquals("old content that is longer than new one", text(dst));

        String small = write("small.txt", "new");
        // With overwrite true, the shorter source replaces the longer target completely, and no
        // old tail remains.
        assertTrue(CldFile.copy(small, dst, true));
        assertEquals("new", text(dst));

        String deep = tmp.getRoot() + "/a/b/c/copy.bin";
        // The missing directories a/b/c are created, and the source stays in place after the copy.
        assertTrue(CldFile.copy(src, deep, false));
        assertArrayEquals(big, Files.readAllBytes(new File(deep).toPath()));
        assertTrue(new File(src).exists());
    }

    @Test
    public void moveRenameDelete() throws Exception {
        String src = write("m.dat", "map");
        String dir = tmp.getRoot() + "/nvdd_00";
        // The target directory does not exist yet. The file lands in it under its own name, and
        // the source is gone.
        assertTrue(CldFile.move(src, dir));
        assertFalse(new File(src).exists());
        assertEquals("map", text(dir + "/m.dat"));
        assertFalse(CldFile.move(src, dir));
        // a file moved, or copied, onto itself stays as it is
        assertTrue(CldFile.move(dir + "/m.dat", dir));
        assertTrue(CldFile.copy(dir + "/m.dat", dir + "/m.dat", true));
        assertEquals("map", text(dir + "/m.dat"));

        // rename replaces an existing target
        String a = write("a.ndz_new", "fresh");
        String b = write("a.ndz", "stale");
        // rename succeeds over the existing a.ndz, so the source disappears and the target holds
        // the new content. Repeating it with the source gone fails and keeps the target.
        assertTrue(CldFile.rename(a, b));
        assertFalse(new File(a).exists());
        assertEquals("fresh", text(b));
        assertFalse(CldFile.rename(a, b));
        assertEquals("fresh", text(b));

        // delete returns false for null and for a file already gone, and true when it removes an
        // existing file. getSize of a missing file is 0.
        assertFalse(CldFile.delete(null));
        assertFalse(CldFile.delete(a));
        assertTrue(CldFile.delete(b));
        assertFalse(new File(b).exists());
        assertEquals(0, CldFile.getSize(b));
    }

    @Test
    public void readWriteAppendAndOverwrite() throws Exception {
        String f = tmp.getRoot() + "/sub/log.bin";
        byte[] data = "abcdef".getBytes("UTF-8");
        // write without the flag appends. 3 bytes give abc, then all 6 bytes add abcdef, so the
        // file reads abcabcdef. The sub directory is created by the first write.
        assertTrue(CldFile.write(f, data, 3));
        assertTrue(CldFile.write(f, data, 6));
        assertEquals("abcabcdef", text(f));
        assertTrue(CldFile.write(f, data, 2, false));
        assertEquals("ab", text(f));

        byte[] buf = new byte[10];
        // read returns the number of bytes it put into buf. The file has 2 bytes, so asking for 10
        // gives 2, asking for 1 gives 1, and a missing file gives -1.
        assertEquals(2, CldFile.read(f, buf, 10));
        assertEquals('b', buf[1]);
        assertEquals(1, CldFile.read(f, buf, 1));
        assertEquals(-1, CldFile.read(tmp.getRoot() + "/absent", buf, 10));

        // create with false leaves an existing file and its 2 bytes alone; with true it truncates
        // the file to 0 bytes.
        assertTrue(CldFile.create(f, false));
        assertEquals(2, CldFile.getSize(f));
        assertTrue(CldFile.create(f, true));
        assertEquals(0, CldFile.getSize(f));
    }
}
