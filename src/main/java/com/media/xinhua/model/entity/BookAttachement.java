/*
 * Serializable record for one attachment file of a book, holding id, MD5, file name and path,
 * size, source name and source path, plus localPath for where it is stored on the device. Only
 * localPath has a setter. The other seven fields have only getters, so within this class they can
 * be filled only by code that writes fields directly, such as Java deserialisation or reflection.
 * BookInfo keeps a list of these and reads fileName for audio names.
 */
package com.media.xinhua.model.entity;

import java.io.Serializable;

public class BookAttachement implements Serializable {

    private String attID;
    private String attMD5;
    private String fileName;
    private String filePath;
    /**
     * A float, so toString prints a whole size with a decimal point, for example 2048.0.
     */
    private float fileSize;
    private String fileSourceName;
    private String sourceFilePath;


    /**
     * 本地存储路径
     */
    private String localPath;




    /**
     * The only setter; it may be called after the other fields were filled to record the local
     * copy.
     */
    public void setLocalPath(String localPath) {

        this.localPath=localPath;
    }

    public String getLocalPath() {

        return localPath;
    }





    public String getFileSourceName() {
        return fileSourceName;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getAttID() {
        return attID;
    }

    public String getAttMD5() {
        return attMD5;
    }

    /**
     * BookInfo.getPostionAudioName appends this value to the book name.
     */
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "BookAttachement{" +
                "attID='" + attID + '\'' +
                ", attMD5='" + attMD5 + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileSourceName='" + fileSourceName + '\'' +
                ", sourceFilePath='" + sourceFilePath + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
