/*
 * Fetches subtitle pages over HTTPS, parses them with Jsoup, and turns them into language-grouped
 * subtitle entries or downloaded subtitle text, plus two helpers that scan page scripts for media
 * links. getDocumentFromLink is the shared fetch step: the async methods call it on an AsyncTask
 * background thread and pass the result to an ActionCallback from onPostExecute on the main
 * thread. The download paths and the local zip loader all write into one cache subfolder and clear
 * it before writing. Failures are logged and reach the caller as an empty list, an empty string or
 * a null result, not as an exception.
 */
package com.app.codev.mysub;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.app.codev.mutils.MConstants;
import com.app.codev.mysub.obj.SSLang;
import com.app.codev.mysub.obj.SSObj;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SSUtils {
    /**
     * Subfolder name under the app cache directory for downloaded and unzipped subtitles; each
     * user clears it before writing.
     */
    private static final String FOLDER_SUBTITLES       = "folder_s";

    /**
     * Reads the whole body line by line, appending a newline after each line, and parses it as
     * HTML. For a status of 400 or more the error body is read only for the log, and an empty
     * string is parsed instead. Any exception, including a failed cast for a non-HTTPS URL, also
     * leaves the body empty, so callers get an empty Document rather than null.
     */
    public static Document getDocumentFromLink(String url) {
        BufferedReader reader = null;
        StringBuilder builder = null;
        String respose = "";
        try {
            URL targetURL = new URL(url);

            HttpsURLConnection urlConnection = (HttpsURLConnection) targetURL.openConnection();
            // Only the connect timeout is set; reading uses the connection's default.
            urlConnection.setConnectTimeout(60000);

            int status = urlConnection.getResponseCode();
            if (status >= 400) {
                urlConnection.getErrorStream();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));

                builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }

                Log.i("", " createConnetion error received " + status + "  " + builder.toString());
            } else {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                respose = builder.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here covers both the error-status branch and the success branch.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Document document = Jsoup.parse(respose);
        return document;
    }


    /**
     * Scrapes a listing page into SSLang groups, one per language label, each holding that
     * language's SSObj entries. If any anchor fails to parse, the whole page is abandoned and the
     * callback gets an empty list.
     */
    public static void getSSData(final String link, final ActionCallback<List<SSLang>> callback) {
        new AsyncTask<Void, Void, List<SSLang>> () {
            @Override
            protected List<SSLang> doInBackground(Void... params) {
                List<SSLang> ssLangs = new ArrayList<>();
                String lang, title, linkSsub;

                Map<String,List<SSObj> > map = new HashMap<>();
                try {
                    Document doc = getDocumentFromLink(link);
                    if (doc != null) {
                        // Each matched anchor must hold at least two spans: the first is the
                        // language label and the second the title. With fewer spans, get throws
                        // and the outer catch ends the scan.
                        Elements elements = doc.select(".content tbody td.a1 a");
                        for (Element el : elements) {
                            linkSsub = el.attr("href");
                            Elements spans = el.select("span");
                            lang = spans.get(0).text();
                            title = spans.get(1).text();

                            // Entries are grouped by exact label text, so labels that differ only
                            // in case or spacing form separate groups.
                            List<SSObj> list = map.get(lang);
                            if (list == null){
                                list = new ArrayList<>();
                                map.put(lang, list);
                            }

                            list.add(new SSObj(buildAbsoluteSSLink(linkSsub), lang, title));
                        }
                        if (map.size() > 0) {
                            // HashMap key order is unspecified, so group order is arbitrary except
                            // that labels containing "english" are moved to the front. If several
                            // labels match, the last one iterated ends up first.
                            Set<String> keys = map.keySet();
                            for (String key : keys) {
                                SSLang langObj = new SSLang(key, map.get(key));
                                // English subtitles are listed first
                                if (key.toLowerCase().contains("english")){
                                    ssLangs.add(0, langObj);
                                } else {
                                    ssLangs.add(langObj);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("ERROR", e.getMessage());
                }
                return ssLangs;
            }

            @Override
            protected void onPostExecute(List<SSLang> ssLangs) {
                super.onPostExecute(ssLangs);
                // A null callback is allowed; the result is then dropped.
                if (callback != null)
                    callback.onComplete(ssLangs);
            }
        }.execute();
    }

    /**
     * Opens an entry's detail page, finds the download anchor, downloads the zip into the cleared
     * cache subfolder, unzips it, and reads the first listed file via FileUtil.stringFromSubFile
     * with the entry's language. The callback gets null if any step throws or the folder ends up
     * empty.
     */
    public static void getSSFile(final Context context, final SSObj ssObj, final ActionCallback<SFile> callback){
        new AsyncTask<Void, Void, SFile>() {
            @Override
            protected SFile doInBackground(Void... params) {
                SFile sFile = null;
                try {
                    Document document = getDocumentFromLink(ssObj.getLink());
                    if (document == null) {
                        throw new Exception();
                    }

                    // first() returns null when no download anchor exists; the resulting exception
                    // is caught below and the result stays null.
                    String linkDownload = document.select(".header div.download a").first().attr("href");
                    linkDownload = buildAbsoluteSSLink(linkDownload);

                    File folder = new File(context.getCacheDir() + "/" + FOLDER_SUBTITLES);
                    if (folder.exists()) {
                        FileUtil.deleteDir(folder);
                    }
                    folder.mkdir();

                    // Each non-word character becomes a hyphen, so the title "Movie: Part 2" gives
                    // "Movie--Part-2". That name is used for both the zip file and the .srt name.
                    String parrentNamePath = ssObj.getTitle().replaceAll("\\W", "-");
                    File subTitleZipFile = new File(folder, parrentNamePath + ".zip");
                    FileUtil.downloadFile(linkDownload, subTitleZipFile);
                    Log.d("getSubtitleFile", "exists = " + subTitleZipFile.exists());
                    FileUtil.unzipSubtitle(subTitleZipFile, folder, parrentNamePath + ".srt");
                    // The zip is removed before listing, so only the extracted contents remain in
                    // the folder.
                    subTitleZipFile.delete();

                    File[] fileList = folder.listFiles();
                    if (fileList != null && fileList.length > 0) {
                        Log.e("getSubtitleFile", "subFolder files = " + fileList.length);
                        String filePath = fileList[0].getAbsolutePath();
                        String content = FileUtil.stringFromSubFile(filePath,ssObj.getLang());
                        sFile = new SFile(content);
                    }

                } catch (Exception e) {
                    Log.d("ERROR", e.getMessage());
                }
                return sFile;
            }

            @Override
            protected void onPostExecute(SFile sFile) {
                super.onPostExecute(sFile);
                if (callback != null)
                    callback.onComplete(sFile);
            }
        }.execute();
    }

    private static String buildAbsoluteSSLink(String link) {
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            return MConstants.HOST_SUB + link;
        } else {
            return link;
        }
    }

    /**
     * Downloads a subtitle straight from a link to temp.srt in the cleared cache subfolder and
     * reads it with an empty language value. There is no page parsing or unzipping. The callback
     * gets null on failure.
     */
    public static void getFile(final Context context, final String linkDownload, final ActionCallback<SFile> callback){
        new AsyncTask<Void, Void, SFile>() {
            @Override
            protected SFile doInBackground(Void... params) {
                SFile sFile = null;
                try {
                    File folder = new File(context.getCacheDir() + "/" + FOLDER_SUBTITLES);
                    if (folder.exists()) {
                        FileUtil.deleteDir(folder);
                    }
                    folder.mkdir();

                    String parrentNamePath = "temp";
                    File subTitleFile = new File(folder, parrentNamePath + ".srt");
                    FileUtil.downloadFile(linkDownload, subTitleFile);
                    Log.d("getSubtitleFile", "exists = " + subTitleFile.exists());

                    String filePath = subTitleFile.getAbsolutePath();
                    String content = FileUtil.stringFromSubFile(filePath,"");
                    sFile = new SFile(content);

                } catch (Exception e) {
                    Log.d("ERROR", e.getMessage());
                }
                return sFile;
            }

            @Override
            protected void onPostExecute(SFile sFile) {
                super.onPostExecute(sFile);
                if (callback != null)
                    callback.onComplete(sFile);
            }
        }.execute();
    }

    /**
     * Loads a subtitle from a local path on the calling thread. A .zip path is extracted into the
     * cache subfolder and the first extracted file is used. Other paths are used directly when
     * LanguageEncodeUtil accepts their type. The language comes from the original path's file
     * name, not from the extracted file. Returns null for an empty path, an empty extraction or
     * any exception, including the case where neither branch sets fileSub.
     */
    public static SFile hanldeLoadLocalFile(Context context, String filePath){
        SFile sFile;

        if (TextUtils.isEmpty(filePath))
            return null;

        try {
            File fileSub = null;
            if (filePath.endsWith(".zip")) {
                File folder = new File(context.getCacheDir() + "/" + FOLDER_SUBTITLES);
                // Only the folder's direct children are deleted here, and the folder is not
                // created if it is missing.
                if (folder.isDirectory()) {
                    String[] children = folder.list();
                    for (String file : children) {
                        new File(folder, file).delete();
                    }
                }

                File subTitleZipFile = new File(filePath);
                FileUtil.unzipSubtitle(subTitleZipFile, folder, "");

                File[] fileList = folder.listFiles();
                if (fileList != null && fileList.length > 0) {
                    Log.e("getSubtitleFile", "subFolder files = " + fileList.length);
                    fileSub = fileList[0];
                } else {
                    return null;
                }
            }
            else  if (LanguageEncodeUtil.isSupportTypeSubtitle(filePath)){
                fileSub = new File(filePath);
            }

            String fileName = extractFileName(filePath);
            String lang = LanguageEncodeUtil.getLangFromNameFile(fileName);


            String content = FileUtil.stringFromSubFile(fileSub.getAbsolutePath(), lang);
            sFile = new SFile(content, fileSub.getName());
        } catch (Exception e) {
            Log.e("", e.toString());
            return null;
        }
        return sFile;

    }

    public static String extractFileName(String url) {
        try {
            // Captures the trailing run of characters that contain no slash, backslash, colon or
            // other character barred from file names, so "/sdcard/subs/Film.en.srt" gives
            // "Film.en.srt". Input ending in such a character has no match and is returned
            // unchanged.
            Pattern regex = Pattern.compile("([^\\\\/:*?\"<>|\r\n]+$)");
            Matcher regexMatcher = regex.matcher(url);
            if (regexMatcher.find()) {
                url = regexMatcher.group(1);
            }
        } catch (PatternSyntaxException ex) {
            // Syntax error in the regular expression
        }
        return url;
    }

    public static void parsePT(final Context context, final String link, final ActionCallback<String> actionCallback) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    Document document = getDocumentFromLink(link);
                    Elements elements = document.select("script");
                    for (Element elem: elements) {

                        if (elem.html().contains("video-downloads.googleusercontent.com")){
                            String scriptHtml = elem.html();
                            String temp;
                            try {
                                temp = scriptHtml.substring(scriptHtml.indexOf("https://video-downloads.googleusercontent.com"), scriptHtml.length());
                                result = temp.substring(0, temp.indexOf("\","));
                            } catch (Exception e) {
                                continue;
                            }
                            break;
                        }

                    }
                } catch (Exception e) {
                    Log.d("ERROR", e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (actionCallback != null)
                    actionCallback.onComplete(s);
            }
        }.execute();
    }

    /**
     * Stops at the first script containing "dash-vm". If that script has no matching link, the
     * scan still stops there and the result is empty, unlike parsePT, which keeps scanning.
     */
    public static void parseDash(Context context, String link, final ActionCallback<String> callback) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    Document document = getDocumentFromLink(link);
                    Elements elements = document.select("script");
                    for (Element elem: elements) {
                        String scriptHtml = elem.html();
                        if (scriptHtml.contains("dash-vm")){
                            String temp = "";
                            try {
                                log("", scriptHtml);
                                Pattern patern = Pattern.compile("(https:\\/\\/.+dash-vm)", Pattern.MULTILINE);
                                Matcher m = patern.matcher(scriptHtml);
                                if (m.find()) {
                                    temp = m.group(0);
                                    log("", "count=" + m.groupCount());
                                    log("", "link=" + temp);
                                    temp = temp.replace("\\u003d", "=");
                                    log("", "linkDecode=" + temp);
                                }

                                result = temp;
                            } catch (Exception e) {
                                continue;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (callback != null) {
                    callback.onComplete(s);
                }
            }
        }.execute();

    }

    /**
     * The body is empty, so the log calls in parseDash produce no output.
     */
    public static void log(String tag, String log){
    }
}
