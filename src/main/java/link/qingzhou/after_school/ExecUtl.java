/*
 * Runs shell commands and returns what they print to standard output, either as the app's own
 * process or through a root shell. execCommand(String) starts a process, writes the command to its
 * stdin and reads only the stdout bytes already available, while the array overload joins the
 * per-command results. sudo(String) launches the command, with a "su root" prefix on API 24+ when
 * /system/xbin/daemonsu is missing, then polls its output every 20 ms until it exits or 2000 ms
 * pass. createShell and sudo(String[]) write a command list to a file, one command per line, first
 * using sudo to create the file and set its owner and mode; sudo(String[]) then runs that file
 * with sh. The static synchronized methods share the class lock, so only one of them runs at a
 * time across threads.
 */
package link.qingzhou.after_school;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 执行shell命令工具类
 */
@SuppressWarnings(value = {"unused", "SpellCheckingInspection"})
final class ExecUtl {

    // Holds only static helpers, so the private constructor blocks instantiation.
    private ExecUtl() {
    }

    /**
     * 关闭 Closeable对象
     *
     * @param closeable Closeable对象
     */
    public static void close(Closeable closeable) {
        // Null is ignored and close errors are swallowed, so the cleanup calls in finally blocks
        // never throw.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 批量执行命令
     *
     * @param command command
     */
    public static String execCommand(String[] command) {
        StringBuilder sb = new StringBuilder();
        // Results are joined with no separator, and a null result appends the text "null"; an
        // empty array returns "".
        for (String cmd : command) sb.append(execCommand(cmd));
        return sb.toString();
    }

    public static String execCommand(String command) {
        // do not need to su
        Process process = null;
        InputStream stdIn = null;
        InputStream stdErr = null;
        OutputStream outputStream = null;
        String result = null;
        // Null or blank commands return null before any process is started.
        if (null == command) return null;
        command = command.trim();
        if (command.length() == 0) return null;
        try {
            process = Runtime.getRuntime().exec("", null, new File("/"));
            StringBuffer resultStdIn = new StringBuffer();
            StringBuffer resultStdErr = new StringBuffer();
            outputStream = process.getOutputStream();

            // The trailing newline ends the line so a shell reading stdin sees a complete command.
            if (!command.endsWith("\n")) command += "\n";

            outputStream.write(command.getBytes());
            outputStream.write(new byte[]{});
            stdIn = process.getInputStream();
            // available() counts only bytes already buffered, so output produced after these loops
            // is not captured; each byte becomes one char, and stderr is collected but never
            // returned.
            stdErr = process.getErrorStream();
            while (stdIn.available() > 0) resultStdIn.append((char) stdIn.read());
            while (stdErr.available() > 0) resultStdErr.append((char) stdErr.read());
            // Only stdout is returned; if anything above throws, result stays null.
            result = resultStdIn.toString();
        } catch (Exception ignore) {
        } finally {
            close(outputStream);
            close(stdIn);
            close(stdErr);
        }
        return result;
    }


    // Writes the commands to shellFile without running them; a null list does nothing and the
    // result is always "".
    public static synchronized String createShell(String[] commandList, String shellFile) {
        if (commandList != null) {
            File file = new File(shellFile);
            if (!file.exists()) {
                // The file is created through the root shell, then polled every 50 ms for up to
                // 2500 ms (50 checks); a failure is only logged and the write is still attempted.
                sudo("touch " + file.getAbsolutePath());
                long base = 0;
                while (!file.exists() && base < 2500) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignore) {
                    }
                    base += 50;
                }
                if (!file.exists()) Log.e("", "!!! create file failed: " + file);
            }
            if (!file.canRead() || !file.canWrite()) {
                // Ownership moves to the app's uid and mode 700 gives the owner read, write and
                // execute, so the app can write the script itself.
                sudo("chown " + android.os.Process.myUid() + " " + file.getAbsolutePath());
                sudo("chmod 700 " + file.getAbsolutePath());
                long base = 0;
                while ((!file.canRead() || !file.canWrite()) && base < 2500) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignore) {
                    }
                    base += 50;
                }
                if (!file.canRead() || !file.canWrite()) Log.e("", "!!! chmod[700] failed: " + file);
            }
            StringBuilder sb = new StringBuilder();
            // Commands keep their array order, each followed by a newline.
            for (String s : commandList) sb.append(s).append("\n");

            FileOutputStream fos = null;
            try {
                // Opening without append mode truncates any earlier script; sync forces the bytes
                // to storage before the method returns.
                fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.getFD().sync();
            } catch (Throwable e) {
                Log.e("", "!!! write shell failed: " + file);
            } finally {
                close(fos);
            }

        }
        return "";
    }

    /**
     * 直接使用权限执行
     *
     * @param commandList command List
     */
    public static synchronized String sudo(String[] commandList) {
        if (commandList != null) {
            // A single command runs directly without a script file; an empty array still writes an
            // empty script and runs it.
            if (commandList.length == 1) return sudo(commandList[0]);
            // Every batch reuses this one fixed path, so the class lock is what stops concurrent
            // batches from overwriting each other's script.
            File file = new File("/dev/usb_switch.sh");
            if (!file.exists()) {
                sudo("touch " + file.getAbsolutePath());
                long base = 0;
                while (!file.exists() && base < 2500) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignore) {
                    }
                    base += 50;
                }
                if (!file.exists()) Log.e("", "[SU]!!! create file failed: " + file);
            }
            if (!file.canRead() || !file.canWrite()) {
                sudo("chown " + android.os.Process.myUid() + " " + file.getAbsolutePath());
                // Mode 600 is enough here because the script is run as an argument to sh, which
                // only needs to read it.
                sudo("chmod 600 " + file.getAbsolutePath());
                long base = 0;
                while ((!file.canRead() || !file.canWrite()) && base < 2500) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignore) {
                    }
                    base += 50;
                }
                if (!file.canRead() || !file.canWrite()) Log.e("", "[SU]!!! chmod[600] failed: " + file);
            }
            StringBuilder sb = new StringBuilder();
            for (String s : commandList) sb.append(s).append("\n");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.getFD().sync();
            } catch (Throwable e) {
                Log.e("", "[SU]!!! write shell failed: " + file);
            } finally {
                close(fos);
            }
            // The script runs through sudo(String); its output is dropped and the method returns
            // "".
            sudo("sh " + file.getAbsolutePath());
        }

        return "";
    }

    // Upper bound in milliseconds for the polling loop in sudo(String); the process is not waited
    // for beyond it.
    private static final int SUDO_TIMEOUT = 2000;

    /**
     * 直接使用权限执行
     *
     * @param command 命令
     */
    public static synchronized String sudo(String command) {
        // A null or blank command returns null.
        if (null != command) {
            String cmd = command.trim();
            if (cmd.length() == 0) return null;
            OutputStream stdIn = null;
            InputStream stdOut = null;
            InputStream stdErr = null;
            try {
                int targetSdkVersion = Build.VERSION.SDK_INT;
                String cmdStr = null;
                // On API 24 and later the command is prefixed with "su root" when daemonsu is
                // absent; older releases check /system/xbin/su instead.
                if (targetSdkVersion >= Build.VERSION_CODES.N) {
                    File daemonsu = new File("/system/xbin/daemonsu");
                    if (daemonsu.exists()) cmdStr = "";
                    else cmd = "su root " + cmd;
                } else {
                    File su = new File("/system/xbin/su");
                    if (su.exists()) cmdStr = "";
                    else cmd = "" + cmd;
                }

                // Null environment and directory make the child inherit the app's own.
                Process process = Runtime.getRuntime().exec(null != cmdStr && cmdStr.length() > 0 ? cmdStr : cmd, null, null);

                StringBuffer resultStdIn = new StringBuffer();
                StringBuffer resultStdErr = new StringBuffer();
                stdIn = process.getOutputStream();

                // Only when a separate shell string was chosen is the command sent through stdin,
                // newline-terminated and flushed.
                if (null != cmdStr && cmdStr.length() > 0) {
                    if (!cmd.endsWith("\n")) cmd += "\n";
                    stdIn.write(cmd.getBytes());
                    stdIn.write(new byte[]{});
                    stdIn.flush();
                }

                stdOut = process.getInputStream();
                stdErr = process.getErrorStream();

                // The uptime clock is used so changes to the wall clock cannot stretch or cut the
                // timeout.
                long startTime = SystemClock.uptimeMillis();
                do {
                    while (stdOut.available() > 0) resultStdIn.append((char) stdOut.read());
                    while (stdErr.available() > 0) resultStdErr.append((char) stdErr.read());
                    try {
                        //If a process that has not finished executing is given, this line of code will throw an exception and
                        //the while loop will continue
                        process.exitValue();
                        break;
                    } catch (IllegalThreadStateException itse) {
                        // process still running
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // Sleep clears the interrupt flag; an interrupt ends polling early and the
                        // partial output is returned.
                        break;
                    }
                } while (SystemClock.uptimeMillis() <= (startTime + SUDO_TIMEOUT));

                // Stdout is returned even when the loop ended by timeout; stderr is discarded.
                String result = resultStdIn.toString();
                return result;
            } catch (Throwable e) {
                // Any failure is logged and falls through to return null.
                Log.e("", "[SU] sudo failed: " + e.getMessage(), e);
            } finally {
                close(stdIn);
                close(stdOut);
                close(stdErr);
            }
        }
        return null;
    }

}
