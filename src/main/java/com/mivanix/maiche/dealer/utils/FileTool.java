/*
 * Static file helpers that map a URL to a hashed path on external storage, read a whole file into
 * memory, and copy one file to another through channels. readStream and copyFile report I/O errors
 * through their return value instead of throwing.
 */
package com.mivanix.maiche.dealer.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * @ClassName FileTool
 * @Description 文件常用工具类
 */
public class FileTool {

    private static final String LOG_TAG="FileTool ";

    /**
     * Builds <external storage>/exinton/<1st char>/<2nd char>/<name>, where name is
     * StringTool.md5(url). For example, a name beginning "3f" lands in exinton/3/f/3f.... If
     * hashing throws, name is the URL tail from its last "/", slash included.
     */
    public static String getFilePathByUrl(String url){
        String fileTempName="";
        try {
            fileTempName=StringTool.md5(url);
        } catch (Exception e) {
            Logger.e("FileTool getFilePathByUrl",e.toString());
            e.printStackTrace();
            fileTempName = url.substring(url.lastIndexOf("/"), url.length());
        }
        String fileSavePath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/exinton/";
        fileSavePath=fileSavePath+fileTempName.substring(0,1);
        fileSavePath=fileSavePath+"/";
        fileSavePath=fileSavePath+fileTempName.substring(1,2);
        fileSavePath=fileSavePath+"/"+fileTempName;
        return fileSavePath;
    }

    /**
     * @Description 读取文件返回字节数组数据
     * @return byte[]
     */
    public static byte[] readStream(File file){
        // Reads in 1024-byte chunks until end of stream and returns all bytes, or null if the file
        // cannot be opened or read.
        byte[] data=null;
        InputStream inStream=null;
        try {
            inStream = new FileInputStream(file);
            byte[] buffer=new byte[1024];
            int len=0;
            ByteArrayOutputStream outStream=new ByteArrayOutputStream();
            while((len=inStream.read(buffer))!=-1){
                outStream.write(buffer, 0, len);
            }
            data = outStream.toByteArray();
            outStream.close();
            inStream.close();
        } catch (Exception ex) {
            Logger.e("FileTool readStream",ex.toString());
            ex.printStackTrace();
            data = null;
        }finally{
            try{
                if(null!=inStream){
                    inStream.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Copies the whole source with one transferTo call, creating or truncating the destination.
     * Returns true only if no IOException occurred.
     */
    public static boolean copyFile(String srcFileName,String destFileName){
        boolean result=false;
        FileInputStream sourceStream=null;
        FileOutputStream destStream=null;
        FileChannel source = null;
        FileChannel destination = null;
        try {
            sourceStream=new FileInputStream(new File(srcFileName));
            destStream=new FileOutputStream(new File(destFileName));
            source = sourceStream.getChannel();
            destination = destStream.getChannel();
            source.transferTo(0, source.size(), destination);
            result=true;
        } catch (IOException e) {
            e.printStackTrace();
            result=false;
        }finally{
            try{
                if(null!=sourceStream){
                    sourceStream.close();
                }
                if (null!=source) {
                    source.close();
                }
                if(null!=destStream){
                    destStream.close();
                }
                if (null!=destination) {
                    destination.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return result;
    }
}
