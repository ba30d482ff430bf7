package link.qingzhou.after_school.util;

import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;

import link.qingzhou.after_school.MyApp;

public class FileUtils {
    /**
     * Saves an uploaded file into the app's cache folder and returns it.
     */
    public static File multipartFileToFile(MultipartFile multipartFile) throws IOException {
        File file = new File(MyApp.getMyApp().getCacheDir(), new File(multipartFile.getFilename()).getName());
        multipartFile.transferTo(file);
        return file;
    }
}
