/*
 * Subtitle file helpers. downloadFile copies a URL to a file, and unzipSubtitle extracts only .srt
 * and .ass entries. stringFromSubFile reads a subtitle as text in a detected charset, or in a
 * language-based charset from LanguageEncodeUtil. deleteDir removes a tree recursively. The
 * methods share no state, and each call stands alone.
 */
package com.app.codev.mysub;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class FileUtil {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Recurses depth-first so children are removed before their parent, because File.delete fails
     * on a non-empty directory.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        dir.delete();
    }

    /**
     * Sniffs the charset from raw bytes with juniversalchardet, then rereads the file from the
     * start in that charset.
     */
    public static String stringFromSubFile(String path, String lang) throws Exception {

        byte[] buf = new byte[BUFFER_SIZE];
        String fileName = path;
        String encodingType;
        FileInputStream fis = new FileInputStream(fileName);

        UniversalDetector detector = new UniversalDetector(null);

        int nread;
        // The read happens before isDone is checked, so one extra block may be read after the
        // detector is already confident.
        while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        fis.close();
        // dataEnd lets the detector settle on a guess even when it stopped early or saw little
        // data.
        detector.dataEnd();
        encodingType = detector.getDetectedCharset();
        detector.reset();

        // When detection fails, the language decides the charset. For example, "Greek" gives
        // "ISO-8859-7", while an unknown language gives "", which readFile treats as the platform
        // default.
        if (encodingType != null) return readFile(fileName, encodingType);
        return readFile(fileName, LanguageEncodeUtil.getEncodingType(lang));
    }

    /**
     * Lines are rejoined with "\n", so CRLF becomes LF and a trailing newline is always added. On
     * any error, such as an unsupported charset name, it logs and returns whatever was read,
     * possibly "".
     */
    private static String readFile(String fileName, String encoding) {
        StringBuilder contents = new StringBuilder();
        BufferedReader reader;
        String text;
        try (FileInputStream in = new FileInputStream(new File(fileName))) {
            if (encoding == null || encoding.isEmpty()) {
                reader = new BufferedReader(new InputStreamReader(in));
            } else {
                reader = new BufferedReader(new InputStreamReader(in, encoding));
            }

            while ((text = reader.readLine()) != null) {
                contents.append(text).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents.toString();
    }

    /**
     * Returns the given file whether or not the copy worked. On error the file may be missing or
     * partly written.
     */
    public static File downloadFile(String url, File file) {
        try {
            URL u = new URL(url);
            URLConnection uc = u.openConnection();
            uc.connect();

            try (InputStream is = new BufferedInputStream(u.openStream());
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int ByteRead;
                while ((ByteRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, ByteRead);
                }
                os.flush();
                os.close();
                is.close();
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Creates only the last level of location. Entries are filtered by extension. A non-empty
     * subName renames every kept entry, so a later entry overwrites an earlier one.
     */
    public static void unzipSubtitle(File zipFile, File location, String subName) throws Exception {
        File f = new File(location.getPath());
        if (!f.exists()) {
            f.mkdir();
        }

        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry ze;
            String path;
            while ((ze = zin.getNextEntry()) != null) {
                if (!LanguageEncodeUtil.isSupportTypeSubtitle(ze.getName())) continue;
                String fileName = ze.getName();
                if (!TextUtils.isEmpty(subName))
                    fileName = subName;
                // For example, with location /a/subs, an entry ../x.srt resolves to /a/x.srt,
                // which lacks the /a/subs/ prefix and is skipped.
                path = location + File.separator + fileName;
                // Skip entries that would land outside the target folder
                if (!new File(path).getCanonicalPath().startsWith(location.getCanonicalPath() + File.separator))
                    continue;
                if (!ze.isDirectory()) {
                    extractFile(zin, path);
                } else {
                    File unzipFile = new File(path);
                    unzipFile.mkdir();
                }
                zin.closeEntry();
                if (!LanguageEncodeUtil.isSupportTypeSubtitle(ze.getName())) break;
            }
            zin.close();
        }
    }

    /**
     * read returns -1 at the end of the current entry, not the archive, so this copies exactly one
     * entry and overwrites any existing file.
     */
    private static void extractFile(ZipInputStream zin, String path) throws IOException {
        try (BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(path))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = zin.read(buffer)) != -1) {
                bout.write(buffer, 0, read);
            }

            bout.close();
        }
    }
}
