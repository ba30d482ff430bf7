/*
 * Reads device identity and network state on an Android device: IPv4 addresses per interface or
 * per active connection, MAC and hardware addresses, system properties through the getprop and
 * setprop shell commands, and reachability through the ping command. Every method is static, and
 * only getMac keeps state, caching its result in the public static field mac. Failures are printed
 * and turned into null, "" or false rather than thrown, so callers must check what comes back. The
 * shell-based methods read the command's standard output and either keep its first line or count
 * the lines that match.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    // 优先取eth0的IP，没有则取wlan0
    public static String getIp(){
        try {
            String ipAddress = getIpAddress("eth0");
            if (ipAddress == null) {
                ipAddress = getIpAddress("wlan0");
            }
            return ipAddress;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取指定网口的IP地址
    public static String getIpAddress(String name) throws SocketException {
        String ipAddress = null;
        Enumeration<NetworkInterface> nets;
        try {
            nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface net = nets.nextElement();
                if (net.getName().equals(name)) {
                    Enumeration addresses = net.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = (InetAddress) addresses.nextElement();
                        if (!(address instanceof Inet6Address)) {
                            if (!"127.0.0.1".equals(address.getHostAddress())) {
                                ipAddress = address.getHostAddress();
                                break;
                            }
                        }
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Logs the result on every call, including null.
        Log.d("vivi", "get the IpAddress--> " + ipAddress);
        return ipAddress;
    }


    /**
     * The form of the result depends on which interface supplies it. For example,
     * 00:1A:2B:3C:4D:5E comes back as-is from wlan0, but as 001A2B3C4D5E from eth0.
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface iF = null;
        // The first interface with a hardware address gives the result (loopback has none); null
        // when no interface has one.
        while (hardWareAddress == null && interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            // A SocketException on one interface leaves hardWareAddress null, so the loop moves on
            // to the next interface.
            try {
                byte[] addr = iF.getHardwareAddress();
                hardWareAddress = bytesToString(addr);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // Colons are removed only when that interface is eth0.
        if (iF != null && iF.getName().equals("eth0")) {
            return hardWareAddress.replace(":", "");
        } else {
            return hardWareAddress;
        }
    }

    /**
     * Renders each byte as two uppercase hex digits joined by colons. Formatter treats a Byte as
     * unsigned for %X, so (byte)0xFF becomes "FF" rather than a sign-extended value. Example:
     * {0x00,0x1A,0xFF} gives "00:1A:FF". Null or empty input yields null, which
     * getMachineHardwareAddress reads as "keep looking".
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(String.format("%02X:", b));
        }
        // Drops the colon appended after the last byte.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }


    // 序列号
    public static String getSn() {
        String line = "";
        String sn = "";
        try {
            // Only the first output line is kept, trimmed. The result is "" when getprop prints
            // nothing, and null when starting or reading the process throws.
            Process process = Runtime.getRuntime().exec("getprop sys.serialno");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (line != null
                    && (line = input.readLine()) != null) {
                sn = line.trim();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sn;
    }

    /**
     * Works like getSn for any key, except that an empty or blank reply becomes null, so null
     * means either unset or failed. The key is appended to a single command string, which
     * Runtime.exec splits on whitespace.
     */
    public static String getProp(String key) {
        String value = "";
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null
                    && (line = input.readLine()) != null) {
                value = line.trim();
                break;
            }
            if (value.length() == 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return value;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace, so a val containing spaces reaches
     * setprop as several arguments. The return value is the first trimmed line setprop prints, or
     * null when it prints nothing or the call throws; it is not a success flag.
     */
    public static String setProp(String key, String val) {
        String value = "";
        try {
            Process process = Runtime.getRuntime().exec(String.format("setprop %s %s", key, val));
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null
                    && (line = input.readLine()) != null) {
                value = line.trim();
                break;
            }
            if (value.length() == 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return value;
    }

    /**
     * Cache for getMac. It stays "" until a read succeeds, so a failed read is retried on the next
     * call. Being public and static, any code can overwrite it.
     */
    public static String mac = "";

    public static String getMac() {
        if (TextUtils.isEmpty(mac)) {
            try {
                // The sysfs file holds the address in lowercase colon form followed by a newline.
                // Upper-casing and cutting to 17 characters gives e.g. "00:1A:2B:3C:4D:5E". A file
                // shorter than 17 characters throws here and leaves mac unchanged.
                mac = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Re-reads the file on every call and does not touch the mac cache. "00:1A:2B:3C:4D:5E"
     * becomes "001A2B3C4D5E", and any read or substring failure gives null.
     */
    public static String getMacNoColon() {
        String mac = null;
        try {
            mac = loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase().substring(0, 17);
            if(mac != null && mac.length() == 17){
                return mac.replace(":","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception from opening or reading the file propagates to the caller.
     */
    public static String loadFileAsString(String filePath) throws Exception {
        FileReader reader = new FileReader(filePath);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Appends 4096-character chunks until read returns -1. The reader is left open for the caller
     * to close.
     */
    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 使用ping命令连通网络
     *
     * @param pingHost ip地址或域名
     * @param pingNum  ping通多少次
     * @param timeout  ping动作执行的超时时间（秒）
     * @return 成功次数等于pingNum时为true
     */
    public static boolean ping(String pingHost, int pingNum, int timeout) {
        Runtime runtime = Runtime.getRuntime();// 获取当前程序的运行进对象
        BufferedReader bufferedReader = null;
        Process process = null;// 声明处理类对象
        String lineStr = null;// 返回行信息
        // The arguments go in an array, so exec passes pingHost as one argument without splitting
        // it. -c sets how many echo requests are sent and -w sets the overall deadline in seconds,
        // so the process ends after pingNum replies or after timeout, whichever comes first.
        String[] cmd = {"ping", "-c", String.valueOf(pingNum), "-w", String.valueOf(timeout), pingHost};
        boolean result = false;// 最终是否ping通的返回结果
        try {
            System.out.println(Arrays.toString(cmd));
            process = runtime.exec(cmd);// 执行命令并获取执行进程对象
            // Blocks until ping exits, which the -w deadline bounds to about timeout seconds.
            process.waitFor();// 等待进程结束
            if (process == null) {
                return false;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));// 进程读取，获取结果集

            int connectedCount = 0;// 连接成功次数
            // Reply lines carry a ttl field, while the header and summary lines do not. Example: 3
            // requests with 2 replies count 2, so pingNum 3 yields false.
            while ((lineStr = bufferedReader.readLine()) != null) {
                connectedCount += getCheckResult(lineStr);// 统计成功次数
            }

            // True only when exactly pingNum output lines matched the TTL pattern.
            result = connectedCount == pingNum;// 成功次数等于ping次数
        } catch (Exception ex) {
            ex.printStackTrace();// 打印异常信息
            // Any failure, including an interrupted wait, reports the host as unreachable.
            return false;
        } finally {
            try {
                bufferedReader.close();// 关闭前置流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;// 返回结果
    }

    /**
     * 对行进行匹配，包含"TTL=xx"字样为真 (any case, as Linux ping writes "ttl=xx")
     *
     * @param lineStr 返回行
     * @return 如果包含为1，不包含为0
     */
    private static int getCheckResult(String lineStr) {
        // 获取TTL字样，为true则连通
        Pattern pattern = Pattern.compile("(TTL=\\d+)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(lineStr);
        while (matcher.find()) {
            return 1;
        }
        return 0;
    }

    /**
     * ping主机
     *
     * @param host 主机地址，可以是网址或者ip
     */
    public static String ping(String host) {
        Runtime runtime = Runtime.getRuntime();
        BufferedReader bufferedReader = null;
        Process process = null;
        // Built as a single string, so Runtime.exec splits it on whitespace. It sends 3 requests
        // with a 100-second deadline.
        String cmd = "ping -c 3 -w 100 " + host;
        String ret = "";
        try {
            process = runtime.exec(cmd);
            // The verdict comes from the exit code alone, with 0 meaning success. The output
            // collected below is only printed.
            int exitVal = process.waitFor();
            // 字节流转成字符流
            InputStream inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String lineStr = "";
            StringBuffer sb = new StringBuffer();
            while ((lineStr = bufferedReader.readLine()) != null) {
                sb.append(lineStr);// 保存ping主机后最终的结果
            }
            System.out.println("Return ============" + sb.toString());
            if (exitVal == 0) {
                return "success";
            } else {
                return "faild";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or InterruptedException, so "" signals that ping could
        // not be run, which is distinct from "faild".
        return ret;
    }

    /**
     * Asks ConnectivityManager for the active, connected network. Wi-Fi answers come from
     * WifiManager's integer address; Ethernet answers come from the first IPv4 address on eth0.
     * Any other network type, no connection, or no IPv4 address on eth0 returns null.
     */
    public static String getActiveIpAddress(Context context){
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isConnected()){
            if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
                WifiManager wifiManager  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo holds the IPv4 address as an int with the first octet in the lowest
                // byte, hence the conversion.
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }else  if(activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                Enumeration<NetworkInterface> networkInterfaces;
                try {
                    networkInterfaces = NetworkInterface.getNetworkInterfaces();
                } catch (SocketException e) {
                    networkInterfaces = null;
                    e.printStackTrace();
                }
                while(networkInterfaces!= null && networkInterfaces.hasMoreElements()){
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    Log.d(TAG, "name: " + networkInterface.getName());
                    if("eth0".equals(networkInterface.getName())){
                        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                        while(inetAddresses.hasMoreElements()) {
                            InetAddress ia = inetAddresses.nextElement();
                            // 只返回IPv4地址
                            if(ia instanceof Inet4Address){
                                Log.d(TAG, "ia: " + ia.getHostAddress());
                                return ia.getHostAddress();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 将int形式的IP地址（低字节在前）转为点分字符串
     */

    public static String intIP2StringIP(int ip) {
        return  (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }
}
