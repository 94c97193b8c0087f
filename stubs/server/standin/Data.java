// Stand-in server (replaces the backend's content store): loads books.json and the data files, builds the course zips.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

class Data {
    final JsonObject json;
    final Map<String, byte[]> files = new HashMap<>();        // URL path -> bytes as served
    final Map<String, JsonObject> courseCodes = new HashMap<>(); // normalised code -> code entry
    final Map<String, JsonObject> books = new HashMap<>();      // BookID -> book
    final Map<String, JsonObject> modulars = new HashMap<>();   // ModularID -> modular (with BookID)
    final Map<String, JsonObject> audioBooks = new HashMap<>(); // normalised code -> audio book
    final Set<String> unavailable = new HashSet<>();

    Data(File root) throws Exception {
        Path base = root.toPath();
        json = JsonParser.parseString(Files.readString(base.resolve("books.json"))).getAsJsonObject();
        List<Path> all;
        try (Stream<Path> walk = Files.walk(base)) {
            all = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path p : all) {
            files.put("/" + base.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
        }
        for (JsonElement e : json.getAsJsonArray("courseCodes")) {
            courseCodes.put(norm(str(e.getAsJsonObject(), "Code")), e.getAsJsonObject());
        }
        for (JsonElement e : json.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            books.put(str(book, "BookID"), book);
            for (JsonElement m : book.getAsJsonArray("Modulars")) {
                JsonObject mod = m.getAsJsonObject();
                mod.addProperty("BookID", str(book, "BookID"));
                modulars.put(str(mod, "ModularID"), mod);
                Set<String> enc = new HashSet<>();
                mod.getAsJsonArray("Encrypted").forEach(x -> enc.add(x.getAsString()));
                files.put(str(mod, "Zip"), buildZip(new File(root, str(mod, "Pages")), enc, str(mod, "ResKey")));
            }
        }
        for (JsonElement e : json.getAsJsonArray("audioBooks")) {
            audioBooks.put(norm(str(e.getAsJsonObject(), "code")), e.getAsJsonObject());
        }
        json.getAsJsonArray("unavailableAudioCodes").forEach(x -> unavailable.add(norm(x.getAsString())));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Codes compare case-insensitively, ignoring '-' and spaces. */
    static String norm(String code) {
        return code == null ? "" : code.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * The page folders of dir become the zip's root folders. Folders named in encrypted hold each
     * file n as a body h(n) (first H bytes zeroed) and a head h(h(n) + ".acf") (those H bytes,
     * DES-encrypted with the modular's key), h being lowercase hex MD5 of the lower-case name.
     */
    static byte[] buildZip(File dir, Set<String> encrypted, String key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            File[] pages = dir.listFiles(File::isDirectory);
            Arrays.sort(pages);
            for (File page : pages) {
                String folder = page.getName() + "/";
                put(zip, folder, new byte[0]);
                File[] list = page.listFiles(File::isFile);
                Arrays.sort(list);
                for (File f : list) {
                    byte[] b = Files.readAllBytes(f.toPath());
                    if (!encrypted.contains(page.getName())) {
                        put(zip, folder + f.getName(), b);
                        continue;
                    }
                    String h = Api.md5Hex(f.getName().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
                    int n = Math.min(64, b.length);
                    byte[] body = b.clone();
                    Arrays.fill(body, 0, n, (byte) 0);
                    put(zip, folder + h, body);
                    byte[] head = Api.des(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(b, n));
                    put(zip, folder + Api.md5Hex((h + ".acf").getBytes(StandardCharsets.UTF_8)), head);
                }
            }
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] b) throws Exception {
        ZipEntry e = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(b);
        e.setMethod(ZipEntry.STORED);
        e.setSize(b.length);
        e.setCompressedSize(b.length);
        e.setCrc(crc.getValue());
        e.setTime(1735718400000L); // fixed time: the zip (and its MD5) depends only on the data
        zip.putNextEntry(e);
        zip.write(b);
        zip.closeEntry();
    }
}
