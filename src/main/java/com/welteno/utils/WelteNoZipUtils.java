package com.welteno.utils;

import com.welteno.interfaces.XZIZipCallBack;
import com.welteno.model.WELTENO;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class WelteNoZipUtils {

    private static final String TAG = "WelteNoZipUtils";

    /*
     * 解析zip文件：只读取指定文件的内容，然后放在内存中
     */
    public static void readZipFile(String file, List<String> names, XZIZipCallBack callBack) throws Exception {

        // Only entries whose names appear exactly in names are read. Each goes to doResult with its
        // lines joined without line breaks, decoded in the default charset. doFinish always runs
        // afterwards, even when an exception ends the scan.
        // The ZipFile supplies entry contents; the ZipInputStream only walks entry names. Both are
        // closed when the scan ends.
        try (ZipFile zf = new ZipFile(file);
             BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
             ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                } else {
                    WELTENO.i(TAG, "file - " + ze.getName() + " : " + ze.getSize() + " bytes");
                    String name = ze.getName();
                    int index = names.indexOf(name);
                    if (index >= 0) {
                        String content = null;
                        BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                        StringBuffer temp = new StringBuffer();
                        String line;
                        while ((line = br.readLine()) != null) {
                            temp.append(line);
                        }

                        br.close();
                        content = temp.toString();

                        callBack.doResult(name, content);
                    }

                }
            }
            zin.closeEntry();
        } catch (Exception e) {
        }
        callBack.doFinish();

    }

}
