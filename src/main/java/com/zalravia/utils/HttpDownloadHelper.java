/*
 * Fetches HTTP resources over plain GET connections: downLoad reads a text response into one
 * string, while downFile streams a body from getInputStream into a file in a given directory. File
 * downloads go to a temporary name first and are renamed when the copy completes.
 */
package com.zalravia.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * http文件下载
 *
 */
public class HttpDownloadHelper {
    /**
     * submitUrl用http get方法发送出去,然后返回应答
     *
     * @param submitUrl
     *            发送的url地址
     * @return 应答内容，出错时返回已读取到的内容
     */
    public String downLoad(String submitUrl) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(submitUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // Uses the platform default charset; readLine strips line breaks and the loop adds
            // none back, so a multi-line body comes back joined into one line.
            bufferedReader=new BufferedReader(
                    new InputStreamReader(httpConnection.getInputStream()));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            // 释放资源
            try{
                bufferedReader.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Returns 1 when the target file already exists, without any network access; otherwise returns
     * 0 after attempting the download.
     */
    public static int downFile(String url,String fileDirPath,String fileName) {
        Log.i("HttpDownloadHelper", url);
        int ret=0;
        File fileDir = new File(fileDirPath);
        File file=new File(fileDirPath, fileName);
        //判断文件是否存在
        if (file.exists()) {
            ret = 1;
        } else {
            //获取文件的输入流
            InputStream is = getInputStream(url);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Writing to name.tmp means the target name only appears after the whole body is
            // copied, so a partial download does not satisfy the existence check above.
            File tempFile = new File(fileDir, fileName+".tmp");
            try {
                //判断临时文件是否存在
                if(!tempFile.exists()){
                    tempFile.createNewFile();
                }
                // FileOutputStream truncates, so a .tmp left by an earlier attempt is overwritten
                // rather than appended to.
                OutputStream os = new FileOutputStream(tempFile);
                int byteCount = 0;
                byte[] bytes = new byte[1024];
                while ((byteCount = is.read(bytes)) != -1) {
                    os.write(bytes, 0, byteCount);
                }
                os.flush();
                //完成文件下载，重命名为目标文件名
                tempFile.renameTo(file);
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                //在最后关闭输入流
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the response body stream, or null when the URL is malformed or the connection fails;
     * the caller must close it.
     */
    public static InputStream getInputStream(String url){
        InputStream in = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            in = conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}
