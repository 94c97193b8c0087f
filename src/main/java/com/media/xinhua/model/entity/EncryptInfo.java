/*
 * Pairs a decryption key with the encrypted info, both as public fields.
 */
package com.media.xinhua.model.entity;

public class EncryptInfo {

    // 解密的密钥
    public String Key;

    // 加密信息
    public String Info;
}
