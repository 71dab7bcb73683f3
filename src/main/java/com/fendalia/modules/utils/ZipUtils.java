package com.fendalia.modules.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 工具类
 */
public class ZipUtils {

    /**
     * Unzips every entry of zipPath into outDir, creating the folders it needs. Returns false when
     * the file holds no entry (not a zip, or an empty one).
     */
    public static boolean unZipFolder(String zipPath, String outDir) throws IOException {
        int count = 0;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                count++;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return count > 0;
    }
}
