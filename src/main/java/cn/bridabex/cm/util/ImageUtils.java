/*
 * Path helpers for image files: one maps an image to its thumbnail location under the app's files
 * directory, the other renames a file to end in .jpg.
 */
package cn.bridabex.cm.util;

import cn.bridabex.cm.AppContext;

import java.io.File;

public class ImageUtils {

    /**
     * 缩略图路径: 应用存储的 image 目录下, "th" + 原图文件名
     */
    public static String getThumbnailImagePath(String imagePath) {
        File dir = new File(AppContext.applicationContext.getFilesDir(), "image");
        return new File(dir, "th" + new File(imagePath).getName()).getAbsolutePath();
    }

    /**
     * 把文件改名为 .jpg, 返回新路径; 文件不存在时返回空字符串
     */
    public static String reNameToJpg(String path) {
        // For "/x/a.png" the target is "/x/a.png.jpg". A path that already ends in .jpg maps to
        // itself, so the target already exists and no rename happens.
        File jpg = new File(path.endsWith(".jpg") ? path : path + ".jpg");
        File file = new File(path);
        if (file.exists() && !jpg.exists()) {
            file.renameTo(jpg);
        }
        return jpg.exists() ? jpg.getAbsolutePath() : "";
    }
}
