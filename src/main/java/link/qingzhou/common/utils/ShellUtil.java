/*
 * Runs shell commands by starting su or sh, writing the commands to its stdin followed by exit,
 * reading all of stdout and stderr, and then waiting for the exit code. Both execCommand forms end
 * in the array form, which reports failures in the CommandResult instead of throwing.
 */
package link.qingzhou.common.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell commands, as root through su or in a plain sh, and collects their output.
 */
public class ShellUtil {

    /**
     * result holds the exit code, or -1 when no shell ran; successMsg and errorMsg hold stdout and
     * stderr with the line breaks removed.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(new String[]{command}, isRoot);
    }

    /**
     * Writes the commands to one shell and waits for it. result is the shell's exit code, or -1 when
     * the shell could not run.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        // A null or empty batch starts no shell and returns -1 with no output.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; the others are written one per line.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
            }
            // The trailing exit ends the shell once the commands have run, so the reads below
            // reach end of stream.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            String successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
            String errorMsg = read(new BufferedReader(new InputStreamReader(process.getErrorStream())));
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, so output lines a and b read as ab.
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }
}
