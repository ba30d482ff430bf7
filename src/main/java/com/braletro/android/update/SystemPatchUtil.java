/*
 * Runs device update steps: it copies packages or boot animations into /sdcard/download, unpacks
 * them and runs lists of shell commands through ShellUtil, mostly with the root flag set. Each
 * public action does its work on a ThreadPoolUtil thread after a short sleep, and all but excute
 * show a toast on the calling thread first. patch and patchAssets compare a number at the end of
 * the file name with Build.TIME in seconds and go on only when the package is newer. Both then
 * unzip update.zip and run the "shell" entries listed in update.txt, read through
 * JsonCfgFileParse. updateimg writes a recovery command and reboots into recovery instead.
 */
package com.braletro.android.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.orhanobut.logger.Logger;
import com.braletro.android.utils.ShellUtil;
import com.braletro.android.utils.StringUtil;
import com.braletro.android.utils.ThreadPoolUtil;
import com.braletro.android.utils.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemPatchUtil {

    Context mcontext;

    public SystemPatchUtil(Context context) {
        this.mcontext = context;
    }


    /**
     * Reads "of" as a classpath resource through getResourceAsStream, not as a filesystem path,
     * and copies it in 5 KB chunks to the file "nf". The target file is created or truncated
     * before the first read, so a missing resource leaves an empty target when read throws
     * IOException on the null stream.
     */
    private void CopyResource(String of, String nf) throws IOException {
        InputStream in = this.getClass().getResourceAsStream(of);
        BufferedInputStream inBuff = new BufferedInputStream(in);
        FileOutputStream out = new FileOutputStream(new File(nf));
        BufferedOutputStream outBuff = new BufferedOutputStream(out);
        byte[] buffer = new byte[5 * 1024];
        int len;
        while ((len = inBuff.read(buffer)) != -1) {
            outBuff.write(buffer, 0, len);
        }
        outBuff.flush();
        inBuff.close();
        outBuff.close();
        out.close();
        in.close();
    }

    // 用单引号包裹路径，避免文件名中的特殊字符被shell解析
    private static String quote(String path) {
        // For example, a'b becomes 'a'\''b': the quote closes, an escaped quote follows, and a new
        // quote opens.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Joins the file's lines with no separators, parses them as a JSON array of objects and
     * returns each object's value for key in array order. Any "/mnt/usb_storage" in a value
     * becomes the directory that holds the file. For example, "sh /mnt/usb_storage/a.sh" read from
     * /mnt/usb1/braletro_shell.txt becomes "sh /mnt/usb1/a.sh".
     */
    public List<String> JsonCfgFileParse(String file, String key) {
        String jsontext = new String();
        if (new File(file).exists() == false) {
            // A missing file yields null rather than an empty list, and callers pass the result
            // straight to ShellUtil.execCommand.
            return null;
        }
        try {
            FileReader fr=new FileReader(new File(file));
            BufferedReader br=new BufferedReader(fr);
            String str;
            while((str = br.readLine()) != null){
                jsontext += str;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If reading failed partway, only the text gathered so far is parsed.
        JSONArray jsarray = JSON.parseArray(jsontext);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsarray.size(); i++) {
            String  Str= jsarray.getJSONObject(i).getString(key);
            if (Str.contains("/mnt/usb_storage")){
                Str=Str.replace("/mnt/usb_storage",new File(file).getParent());
            }
            list.add(i, Str);
        }
        return list;
    }


    /**
     * 更新开机动画
     */
    public void updateBootLogo(final String filepath) {
        Toast.makeText(mcontext, "准备重新更新系统,请不要断电！", Toast.LENGTH_LONG).show();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A path without "zip" anywhere in it ends the task here, after the toast has
                // already been shown.
                if (!filepath.contains("zip")) return;
                try {
                    CopyResource(filepath, "/sdcard/download/bootanimation.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These run as root in this order: /system is remounted writable before the copy
                // and chmod, and the reboot comes last. A failed copy above is only printed, so
                // they run anyway.
                List<String> shells = new ArrayList<String>();
                shells.add("mount -o remount -o rw /system");
                shells.add("cp -r /sdcard/download/bootanimation.zip /system/media");
                shells.add("chmod 644 /system/media/bootanimation.zip");
                shells.add("reboot");
                ShellUtil.execCommand(shells, true);
            }
        });
    }

    /**
     * 系统更新
     */
    public void patchAssets(final String path) {
        // Build.TIME is in milliseconds, so dividing by 1000 puts it in the same seconds scale as
        // the timestamp in the name.
        String release = Build.MODEL;
        long buildtime = Build.TIME / 1000;
        // The name is cut at its first dot and the last "_" segment is taken. For example,
        // "/assets/F66_update_1700000000.zip" gives "1700000000", and a dot earlier in the path
        // would cut it sooner.
        String[] data = path.split("[.]");
        String version = data[0];
        String[] datalist = version.split("_");
        version = datalist[datalist.length - 1];
        long timestamp = StringUtil.toNum(version);
        // The package name must contain the device model; otherwise nothing happens and no toast
        // is shown.
        if (!path.contains(release)) return;
        if (buildtime >= timestamp) {
            return;
        }

        Toast.makeText(mcontext, "准备升级系统，请勿断电！", Toast.LENGTH_LONG).show();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The download folder is emptied and recreated without root, so files from an
                // earlier run cannot mix with this package's update.txt.
                ShellUtil.execCommand("rm -r /sdcard/download", false);
                ShellUtil.execCommand("mkdir /sdcard/download", false);
                try {
                    CopyResource(path, "/sdcard/download/update.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ZipUtil.UnZip("/sdcard/download/update.zip", "/sdcard/download");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShellUtil.execCommand(JsonCfgFileParse("/sdcard/download/update.txt", "shell"), true);
            }
        });

    }

    /**
     * 系统更新
     *
     * @param file 版本路径
     */
    public void patch(final String file) {
        long buildtime = Build.TIME / 1000;
        String version = file;
        // Unlike patchAssets there is no model check, and the whole last "_" segment, including
        // any extension, goes to StringUtil.toNum. For example, ".../braletro_update_1700000000"
        // yields 1700000000.
        String[] data = version.split("_");
        version = data[data.length - 1];
        long timestamp = StringUtil.toNum(version);
        Logger.d(timestamp + " " + file);
        Logger.d(buildtime >= timestamp);
        // An equal or newer build skips the update, so repeating the same package does nothing.
        if (buildtime >= timestamp) {
            return;
        }

        Toast.makeText(mcontext, "准备升级系统，请勿断电！", Toast.LENGTH_LONG).show();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ShellUtil.execCommand("rm -r /sdcard/download", false);
                ShellUtil.execCommand("mkdir /sdcard/download", false);
                // The source is a filesystem path here, copied by shell cp with the path quoted,
                // not read as a classpath resource.
                ShellUtil.execCommand("cp -rf " + quote(file) + " /sdcard/download/update.zip", false);
                try {
                    ZipUtil.UnZip("/sdcard/download/update.zip", "/sdcard/download");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShellUtil.execCommand(JsonCfgFileParse("/sdcard/download/update.txt", "shell"), true);
            }
        });

    }

    public void updateimg(final String filepath) {
        Toast.makeText(mcontext, "准备重新更新系统,请不要断电！", Toast.LENGTH_LONG).show();
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<String> shells = new ArrayList<String>();
                // A path containing "/assets" is read as a classpath resource; any other path is
                // copied by shell cp.
                if (filepath.contains("/assets")) {
                    ShellUtil.execCommand("rm -r /sdcard/download", false);
                    ShellUtil.execCommand("mkdir /sdcard/download", false);
                    try {
                        CopyResource(filepath, "/mnt/internal_sd/download/update.img");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ShellUtil.execCommand("cp -rf " + quote(filepath) + " /mnt/internal_sd/download/update.img", false);
                }
                // The recovery command file is written as root, then the device reboots into
                // recovery, which reads it.
                shells.add("echo --update_rkimage=/mnt/internal_sd/download/update.img > /cache/recovery/command");
                shells.add("reboot recovery");
                ShellUtil.execCommand(shells, true);
            }
        });

    }

    public void excute(final String file) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Entries run in file order, with /mnt/usb_storage rewritten to the script file's
                // own directory, and the completion toast is posted only after execCommand
                // returns.
                ShellUtil.execCommand(JsonCfgFileParse(file, "shell"), true);
                // the toast is shown from the main thread, so this pool thread is free again
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcontext, "脚本执行完成！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

}
