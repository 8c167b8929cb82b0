package com.selravan.kids.mvp.question;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipUtils {

    /**
     * Entries whose resolved path leaves desDir are skipped. Any IOException is printed, ends
     * extraction early and is thrown on.
     */
    public static void extractZip(org.apache.tools.zip.ZipFile zipFile, String desDir) throws IOException {

        org.apache.tools.zip.ZipEntry zipEntry = null;
        File file = null;
        File parent = null;
        InputStream is;
        FileOutputStream os;
        byte[] buf = new byte[512];
        int len;

        try {
            // The trailing separator stops a sibling such as ".../question2" from passing the
            // prefix check for ".../question".
            String desCanonicalPath = new File(desDir).getCanonicalPath() + File.separator;
            Enumeration<?> enums = zipFile.getEntries();
            while (enums.hasMoreElements()) {
                zipEntry = (org.apache.tools.zip.ZipEntry) enums.nextElement();
                // desDir is joined directly to the entry name, so it must end with a separator.
                // QuestionLoader passes ".../question/".
                file = new File(desDir + zipEntry.getName());
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(desCanonicalPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    parent = file.getParentFile();
                    if (parent != null && (!parent.exists())) {
                        parent.mkdirs();
                    }
                    is = zipFile.getInputStream(zipEntry);
                    os = new FileOutputStream(file);
                    // Copies in 512-byte chunks.
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                    os.close();
                    is.close();
                }
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns File.delete's result, which unzipFile ignores.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * 解压压缩包，解压后删除压缩包
     */
    public static boolean unzipFile(String zipPath, String desPath)
            throws IOException {
        // Returns true whenever it returns. If extraction fails, the error is thrown and the
        // archive is kept.
        org.apache.tools.zip.ZipFile zipFile = new org.apache.tools.zip.ZipFile(zipPath, "GBK");

        ZipUtils.extractZip(zipFile, desPath);
        ZipUtils.deleteFile(zipPath);
        return true;
    }
}
