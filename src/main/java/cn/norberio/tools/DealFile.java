/*
 * Writes a bitmap or a stream to a file inside a folder, creating the folder chain as needed and
 * skipping the write if the file already exists. Exceptions are swallowed, so callers get no sign
 * of failure. The raw-resource overload opens the stream, hands it to the stream copy and closes
 * it afterwards.
 */
package cn.norberio.tools;

import android.content.Context;
import android.graphics.Bitmap;

import cn.norberio.activity.MyLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DealFile {
    private static String TAG = "DealFile";

    /**
     * The existence check uses File(path, name) but the write joins path + name directly, so path
     * must end with a separator for both to point at the same file.
     */
    public static void copyImg(String path, String name, Bitmap bmp) {

        FileOutputStream out = null;
        try {
            File file = new File(path, name);
            // An existing file is left untouched, even if its contents differ.
            if (!file.exists()) {
                MyLoger.i(TAG, path + name);
                File dir = new File(path);
                //原本 如果父文件不存在，就不会被建立  这里可以递归建立所有不存在的文件夹
                dir.mkdirs();

                out = new FileOutputStream(path + name);
                // JPEG at quality 100, so any alpha channel in the bitmap is not kept.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

            }

        } catch (Exception e) {

        } finally {
            try {
                if (out != null) {
                    // Flush and close run in finally, so the stream is closed both on success and
                    // on error.
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {

            }
        }
    }


    //将输入流写入指定文件夹中的文件
    public static void copyFile(String path, String name, InputStream is) {

        // The input stream is closed here only after a successful copy; on error, or when the file
        // already exists, closing it is up to the caller.
        FileOutputStream fos = null;

        try {

            File file = new File(path, name);
            if (!file.exists()) {
                MyLoger.i(TAG, path + name);
                File dir = new File(path);
                dir.mkdirs();

                fos = new FileOutputStream(path + name);
                byte[] buf = new byte[550000];

                int count;
                // Copies one buffer-full at a time until read reports the end of the stream.
                while ((count = is.read(buf)) > 0) {
                    fos.write(buf, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();

            }

        } catch (Exception e) {
            // a failed copy leaves no partial file behind, so a later call writes it anew
            if (fos != null) {
                new File(path, name).delete();
            }
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {

            }
        }

    }


    //raw_id 为 raw 资源的 id
    public static void copyFile(Context context,
                                String path, String name, int raw_id) {

        // The raw resource stream is passed on, and closed here whether or not it was copied.
        InputStream is = context.getResources().openRawResource(raw_id);
        copyFile(path, name, is);
        try {
            is.close();
        } catch (IOException e) {
        }

    }


}
