package app.crypt;

import java.io.IOException;

import app.core.io.AssetReader;

public abstract class CryptoBase {

    public String decrypt(String path, String type) {
        if ("解密".equals(type)) return identity(path);
        int lastDotIndex = path.lastIndexOf(".");
        if (lastDotIndex <= 0) return identity(path);
        try {
            String nameOrg = AssetReader.readText(path.toLowerCase());
            return identity(nameOrg);
        } catch (IOException e) {
            e.printStackTrace();
            return identity(path.substring(0, lastDotIndex));
        }
    }

    protected String identity(String path) {
        return path + "";
    }

    protected String decryptAcf(String encodeName) {
        try {
            return identity(AssetReader.readText(encodeName.toLowerCase() + ".acf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identity(encodeName);
    }
}
