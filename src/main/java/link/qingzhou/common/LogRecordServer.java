/*
 * Copies logcat output into numbered text files under the app's external "logs" directory on one
 * background thread. Each loop pass prunes the directory down to maxCount files and starts a new
 * logcat process. It writes that process's output into file number maxLogIndex() + 1 until
 * fileLength reads have been done or the stream ends, then destroys the process and starts the
 * next pass. The static isStarted flag lets only one recording loop start per process.
 */
package link.qingzhou.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import link.qingzhou.common.utils.DateUtil;

public class LogRecordServer {

    private static final String TAG = "LogRecordServer";
    private static boolean isStarted = false;
    private static LogRecordServer logRecordServer = null;
    public static LogRecordServer getInstance() {
        if (logRecordServer == null) {
            logRecordServer = new LogRecordServer();
        }

        return logRecordServer;
    }
    private static int maxCount = 300;
    private static int fileLength = 50000;
//开机后首次写日志
    private static boolean firstLogOnBoot = true;

    /**
     * 设置输出日志内容
     */
    private static final String CMD = "logcat -v time";

    /**
     * 设置日志文件保存地址
     */
    private static String path;

    /**
     * If the external directory is unavailable the method returns before setting isStarted, so a
     * later call can try again.
     */
    public void startRecord(Context context, int fileLength, int maxCount) {
        if (isStarted) {
            Log.d(TAG, "log record is started, skip");
            return;
        }

        File external = context.getExternalFilesDir("logs");
        path = external != null ? external.getAbsolutePath() : null;
        Log.d(TAG, "path: " + path);
        if (path == null) {
            Log.d(TAG, "get external file dir fail");
            return;
        }
        this.fileLength = fileLength;
        this.maxCount = maxCount;
        Log.d(TAG, "start log record, " + String.format("length: %d, maxCount: %d", this.fileLength, this.maxCount));
        isStarted = true;

        new Thread(new Runnable() { // 为避免阻塞UI线程，开启线程进行日志收集
            public void run() {
                while (true) {
                    File dir = new File(path);
                    // When the directory is missing and cannot be created, the pass waits 3 ms and
                    // carries on; errors that follow are caught and the loop starts another pass.
                    if (!dir.exists() && !dir.mkdirs()){
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    clearUnusedLog(dir);
                    try {
                        // 调用 logcat 命令行指令，读取日志
                        Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", CMD});
                        InputStream inputStream = process.getInputStream();
                        // With path "/x/logs" and a highest index of 7, the new file is
                        // "/x/logs/8_<date string>.txt".
                        String fileName = String.format("%s/%d_%s.txt", path, maxLogIndex() + 1, DateUtil.formatDateString());
                        Log.d(TAG, "file path: " + fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(fileName); // 创建输出流对象
                            byte[] buffer = new byte[1024];
                            int len;
                            // fileLength counts reads, not bytes: each read returns at most 1024
                            // bytes, so one file holds at most fileLength × 1024 bytes, which is
                            // 51,200,000 bytes for 50000.
                            for (int i = 0; i < fileLength; i++) { // 循环读取日志
                                len = inputStream.read(buffer);
                                //当读取日志返回-1时，说明进程被杀掉，需要关闭文件
                                if (-1 == len) {
                                    break;
                                }
                                fos.write(buffer, 0, len);
                                fos.flush();
                                // Syncing after every chunk puts each write on storage at once, so
                                // the file survives a sudden power loss up to its last chunk.
                                fos.getFD().sync();
                            }

                        } catch (Exception ex) {
                            Log.d(TAG, "read logcat process failed. message: " + ex.getMessage());
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                            // this pass's logcat ends with its file
                            process.destroy();
                        }

                    } catch (Exception e) {
                        Log.d("writelog", "open logcat process failed. message: " + e.getMessage());
                    }
                }
            }
        }).start();
    }

    private void clearUnusedLog(File dir) {
        File[] files = dir.listFiles();
        final Pattern pattern = Pattern.compile(REGEX_LOG_NAME);
        // Each round first deletes every file whose name does not match the pattern. If more than
        // maxCount matching files remain, it then deletes the one with the lowest index. The
        // directory is re-listed and rounds repeat until it holds maxCount entries or fewer; with
        // maxCount 300 and 302 numbered files, two rounds remove the two oldest.
        while (files != null && files.length > maxCount) {
            List<File> unRegexFiles = new ArrayList<File>();
            List<File> regexFiles = new ArrayList<File>();
            for (File file : files) {
                if (!pattern.matcher(file.getName()).matches()) {
                    unRegexFiles.add(file);
                } else {
                    regexFiles.add(file);
                }
            }

            //删除不符合命名规则文件
            if (unRegexFiles.size() > 0) {
                for (File file : unRegexFiles) {
                    deleteFile(file);
                }
            }

            if (regexFiles.size() > maxCount) {
                Collections.sort(regexFiles, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Sorting by the numeric first group keeps "10_…" after "9_…", which a
                        // name sort would not.
                        int index1 = Integer.valueOf(o1.getName().replaceAll(REGEX_LOG_NAME, "$1"));
                        int index2 = Integer.valueOf(o2.getName().replaceAll(REGEX_LOG_NAME, "$1"));
                        return index1 - index2;
                    }
                });
                deleteFile(regexFiles.get(0));
            }
            files = dir.listFiles();
        }
    }

    /**
     * Returns the highest leading number among matching names, or 0 when there are none, so the
     * first file gets index 1.
     */
    private int maxLogIndex() {
        File dir = new File(path);
        File[] files = dir.listFiles();
        List<Integer> indexList = new ArrayList<Integer>();

        final Pattern pattern = Pattern.compile(REGEX_LOG_NAME);

        for (File file : files) {
            if (pattern.matcher(file.getName()).matches()) {
                int index = Integer.valueOf(file.getName().replaceAll(REGEX_LOG_NAME, "$1"));
                indexList.add(index);
            }
        }
        Collections.sort(indexList);
        if (indexList.size() > 0) {
            return indexList.get(indexList.size() - 1);
        } else {
            return 0;
        }
    }

    /**
     * Group 1 is the file index and group 2 a digit run after the underscore, e.g. "12_345.txt";
     * the unescaped '.' before txt matches any character.
     */
    public static final String REGEX_LOG_NAME = "^(\\d{1,})[_](\\d{1,}).txt$";


    private void deleteFile(File file) {
        // A failed delete is logged and followed by a 3 ms pause; there is no retry here, but the
        // loop in clearUnusedLog checks the count again.
        boolean deleted = file.delete();
        if (!deleted) {
            Log.d(TAG, "delete file fail: " + file.getAbsolutePath());
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "delete file success: " + file.getAbsolutePath());
        }
    }
}
