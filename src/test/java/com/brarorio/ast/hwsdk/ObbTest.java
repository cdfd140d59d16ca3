package com.brarorio.ast.hwsdk;

import android.content.Intent;
import android.os.Looper;

import com.brarorio.ast.hwsdk.obb.ObbUnzipActivity;
import com.brarorio.ast.hwsdk.obb.UnzipThread;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init through the OBB unzip screen. */
public class ObbTest extends AccountTestCase {

    private File obb;

    @Before
    public void useObb() {
        // Every test here inits with the OBB config set, so init goes through the unzip screen.
        sdk.setObbConfig(true, "key", 1, true);
        obb = new File(UnzipThread.getObbFilePath(app));
        // The OBB's folder may not exist yet; entries unzip into that same folder.
        obb.getParentFile().mkdirs();
    }

    /** Writes the OBB as a zip of entries name -> text. */
    private void writeObb(String... namesAndTexts) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Arguments alternate name and text; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Inits the SDK and builds the unzip screen it starts. */
    private ObbUnzipActivity initThroughScreen() {
        init(1001);
        Intent[] started = new Intent[1];
        // Init starts the screen asynchronously, so this polls for it; the array lets the lambda
        // hand out the intent.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ObbUnzipActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ObbUnzipActivity.class, started[0]).setup().get();
    }

    private String remembered() {
        // Unzipped OBBs are remembered by file path in "remember_unziped_obb", with value "1"
        // after success.
        return app.getSharedPreferences("remember_unziped_obb", 0).getString(obb.getPath(), null);
    }

    /** How the unzip thread's runs ended, as it logs them. */
    private List<String> unzipEnd() {
        // Keeps the last field of lines ending "#unzipObb#...#cancel" or "#finish".
        return server.logLines().stream().filter(l -> l.matches(".*#unzipObb#.*#(cancel|finish)"))
                .map(l -> l.substring(l.lastIndexOf('#') + 1)).collect(Collectors.toList());
    }

    @Test
    public void initUnzipsTheObbOnceAndRemembersIt() throws IOException {
        writeObb("a.txt", "alpha", "dir/b.txt", "beta");
        initThroughScreen();
        waitFor("initSuccess");
        // Entries keep their subfolders relative to the OBB's folder, e.g. dir/b.txt.
        assertEquals("beta", Files.readString(new File(obb.getParentFile(), "dir/b.txt").toPath()));
        assertEquals("alpha", Files.readString(new File(obb.getParentFile(), "a.txt").toPath()));
        assertEquals("1", remembered());
        events.clear();
        // A second init finds the remembered OBB and starts no unzip screen.
        init(1001);
        waitFor("initSuccess");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The entry's target is a named pipe, so the unzip thread waits in opening it until the test
     * opens the other end, after the cancel: no race with the unzip, and the pipe shows what was
     * written after the cancel.
     */
    @Test
    public void cancelledUnzipFailsInit() throws Exception {
        writeObb("main.bin", "data");
        File pipe = new File(obb.getParentFile(), "main.bin");
        // mkfifo needs a Unix host; exit code 0 means the pipe was made.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        ObbUnzipActivity screen = initThroughScreen();
        // Back opens a confirm dialog, whose "positive" button cancels the unzip.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("positive", "id", app.getPackageName())).performClick();
        assertEquals("initFail " + text("obb_unzip_cancel"), waitFor("initFail"));
        // Opening the pipe here completes the unzip thread's blocked open. available() of 0 then
        // shows nothing was written after the cancel.
        try (RandomAccessFile otherEnd = new RandomAccessFile(pipe, "rw");
             FileInputStream written = new FileInputStream(pipe)) {
            waitUntil(() -> unzipEnd().contains("cancel") || unzipEnd().contains("finish"));
            assertEquals(0, written.available());
        }
        // Exactly one run ended, and it ended by cancel.
        assertEquals(List.of("cancel"), unzipEnd());
        // Runs pending main-thread work so that a late initSuccess would show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("initSuccess"));
        assertNull(remembered());
    }

    @Test
    public void entriesOutsideTheObbFolderAreSkipped() throws IOException {
        // "../escape.txt" would land beside the OBB folder, so it must be skipped while in.txt
        // still unzips.
        writeObb("../escape.txt", "x", "in.txt", "y");
        initThroughScreen();
        waitFor("initSuccess");
        assertTrue(new File(obb.getParentFile(), "in.txt").exists());
        assertFalse(new File(obb.getParentFile().getParentFile(), "escape.txt").exists());
    }

    @Test
    public void missingObbFailsInit() {
        initThroughScreen();
        // With no OBB file, init fails with the unzip error and nothing is remembered.
        assertTrue(waitFor("initFail").startsWith("initFail unzip obb error:"));
        assertNull(remembered());
    }
}
