/*
 * Extracts the app's main OBB archive into the folder that holds it, reporting percentage
 * progress, success or failure to a listener and logging start, finish, cancel or error events.
 * run first sums every entry's uncompressed size with getZipTrueSize to get the progress
 * denominator. It then streams the entries through a ZipInputStream, creating folders with
 * createDirectoryIfNeeded. The volatile status flag is shared with other threads: after
 * setStatus(false), the copy and entry loops stop and only a cancel event is logged, with no
 * listener callback.
 */
package com.brarorio.ast.hwsdk.obb;

import android.content.Context;
import android.os.Environment;

import com.brarorio.ast.hwsdk.config.AstObbConfig;
import com.brarorio.ast.hwsdk.listener.UnzipProgressListener;
import com.brarorio.ast.hwsdk.util.EventUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 解压缩Java类
 */
public class UnzipThread implements Runnable {

    private UnzipProgressListener unzipProgressListener;

    private Context context;

    /**
     * True while extraction may go on; it is read between chunk reads and between entries.
     */
    private volatile boolean status = true;

    public UnzipThread(UnzipProgressListener unzipProgressListener, Context context) {
        this.unzipProgressListener = unzipProgressListener;
        this.context = context;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public void run() {
        try {
            EventUtil.log("unzipObb", AstObbConfig.obbVersionCode, "start");
            String obbFilePath = getObbFilePath(context);
            File obb = new File(obbFilePath);
            // The sum of uncompressed sizes, so progress reaches 100 once the last byte of the
            // last entry has been counted.
            final long size = getZipTrueSize(obbFilePath);
            long written = 0;
            // Entries land next to the OBB file, inside its parent folder.
            String targetLocation = obb.getParent();
            createDirectoryIfNeeded(targetLocation);
            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(obb))) {
                ZipEntry zipEntry;
                int count;
                String entryFileName;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    entryFileName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // Directory names end in a slash, which is dropped before building the
                        // path, so "data/" becomes "data".
                        entryFileName = entryFileName.substring(0, entryFileName.length() - 1);
                        new File(targetLocation + File.separator + entryFileName).mkdirs();
                    } else {
                        final File entryFile = new File(targetLocation + File.separator + entryFileName);
                        // Only extract entries that stay inside the target directory
                        if (entryFile.getCanonicalPath().startsWith(new File(targetLocation).getCanonicalPath() + File.separator)) {
                            // Parents are created here because a file entry may come before, or
                            // without, its directory entry.
                            createDirectoryIfNeeded(entryFile.getParent());
                            entryFile.createNewFile();
                            try (FileOutputStream fos = new FileOutputStream(entryFile)) {
                                // A 1 MB buffer is allocated once for each file entry.
                                final byte[] buf = new byte[1024 * 1024];
                                // Read returns -1 at the end of the current entry, not the whole
                                // archive. Status is tested after the read, so a chunk read just
                                // as cancel arrives is dropped unwritten.
                                while ((count = zipInputStream.read(buf)) != -1 && status) {
                                    written += count;
                                    // Computed in long before dividing, so 100 * written cannot
                                    // overflow int. For example, 50 MB written of 200 MB gives 25.
                                    final int progress = (int) ((100 * written) / size);
                                    // Called on this worker thread once per chunk, with a total
                                    // that keeps growing across all entries.
                                    unzipProgressListener.progress(progress);
                                    fos.write(buf, 0, count);
                                    fos.flush();
                                }
                            }
                        }
                    }
                    // After a cancel, no further entries are started; the partly written file is
                    // left in place.
                    if (!status) {
                        break;
                    }
                }
            }
            if (status) {
                EventUtil.log("unzipObb", AstObbConfig.obbVersionCode, "finish");
                unzipProgressListener.success();
            } else {
                EventUtil.log("unzipObb", AstObbConfig.obbVersionCode, "cancel");
            }
        } catch (IOException e) {
            // An IOException from the size scan, from opening the archive or from writing ends
            // extraction and passes its message to fail.
            EventUtil.errorLog("unzipException", e);
            unzipProgressListener.fail("unzip obb error:" + e.getMessage());
        }
    }

    /**
     * 获取obb文件路径
     *
     * @param context Context
     * @return OBB文件路径
     */
    public static String getObbFilePath(final Context context) {
        // With package com.example and version 5, this gives <external
        // storage>/Android/obb/com.example/main.5.com.example.obb.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + File.separator + "main." + AstObbConfig.obbVersionCode + "." + context.getPackageName() + ".obb";
    }

    /**
     * Create a directory if needed where to extract the zipfile.
     *
     * @param location path where to create the directory
     */
    public void createDirectoryIfNeeded(String location) {
        File dir = new File(location);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 计算压缩包实际大小
     *
     * @param zipPath 压缩包路径
     * @return 解压后的压缩包大小
     *
     * @throws IOException 读取异常
     */
    public long getZipTrueSize(String zipPath) throws IOException {
        long size = 0;
        try (ZipFile f = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> en = f.entries();
            while (en.hasMoreElements()) {
                // ZipFile reads these sizes from the archive's central directory without
                // decompressing anything.
                size += en.nextElement().getSize();
            }
        }
        return size;
    }
}
