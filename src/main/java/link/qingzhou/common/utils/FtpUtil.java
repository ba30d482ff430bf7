/*
 * Uploads a stream to an FTP server with Apache Commons Net. connectFtpServer opens a client that
 * is logged in and in passive mode. uploadFile uses that client to change into basePath, store the
 * data as a binary file and disconnect afterwards. Connection and login problems surface as a null
 * client, while failures during the upload are thrown to the caller.
 */
package link.qingzhou.common.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {
    private static final String TAG = "FtpUtil";

    /**
     * Settings are applied before connect: a 30-second connect timeout, UTF-8 for file names on
     * the control channel, and EPSV even over IPv4. Returns null instead of throwing when
     * connecting or logging in fails.
     */
    public static FTPClient connectFtpServer(String hostname,int port,String username,String password) throws IOException{
        FTPClient ftpClient = new FTPClient();
        ftpClient.setConnectTimeout(30000);
        ftpClient.setControlEncoding("utf-8");
        ftpClient.setUseEPSVwithIPv4(true);
        try {
            ftpClient.connect(hostname, port);
            // Passive mode is set before login and before any listing or store, so later data
            // connections are opened from this side.
            ftpClient.enterLocalPassiveMode();
            ftpClient.login(username, password);
            //检验是否成功连接ftp服务器
            int replyCode = ftpClient.getReplyCode();
            boolean isLogin = FTPReply.isPositiveCompletion(replyCode);
            if (!isLogin) {
                Log.e(TAG,"connect ftp {} failed");
                ftpClient.disconnect();
                return null;
            }
            Log.e(TAG,"replyCode==========={}" +  replyCode);
            return ftpClient;

        } catch (IOException e){
            Log.e(TAG,"connect fail ------->>>{}" + e.getCause());
        }
        return null;
    }
    /**
     * 上传文件
     */
    public static void uploadFile(String hostname,int port,String username,String password,
                                  String basePath, InputStream is, String fileName) throws IOException {
        // Empty parameters and a failed connection both make the method return silently, without
        // throwing.
        if(StringUtils.isEmpty(hostname) || StringUtils.isEmpty(username) || StringUtils.isEmpty(password) || StringUtils.isEmpty(basePath)){
            return;
        }
        FTPClient ftpClient = connectFtpServer(hostname,port,username,password);
        if(ftpClient != null) {
            try {
                if (!ftpClient.changeWorkingDirectory(basePath)) {
                    throw new IOException("no directory " + basePath);
                }
                // Listing the directory only prints the names to standard output; it does not
                // affect the upload.
                FTPFile[] ftpFiles = ftpClient.listFiles();
                for (FTPFile ftpFile : ftpFiles) {
                    System.out.println(ftpFile.getName());
                }
                // Binary type keeps the bytes unchanged, whereas the default ASCII mode would
                // rewrite line endings.
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                // 上传文件
                Boolean saveResult = ftpClient.storeFile(fileName, is);
                // A rejected store is logged and thrown to the caller.
                if (!saveResult) {
                    Log.e(TAG, "上传失败");
                    throw new IOException(ftpClient.getReplyString());
                } else {
                    Log.i(TAG, "上传成功");
                }
                // Logout runs only after a successful store, while the finally block disconnects
                // on every path. The stream is is never closed here, so the caller keeps ownership
                // of it.
                ftpClient.logout();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "上传失败！");
                throw e;
            } finally {
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect();
                    } catch (IOException e) {
                        Log.e(TAG, "disconnect fail ------->>>{}" + e.getCause());
                    }
                }
            }
        }
    }
}
