/*
 * Part of the replacement server (stand-in for the effect catalogue server).
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The effect catalogue (/effect/update), built from the effect zips in data/effect/zips: each zip
 * holds one folder with its params file, whose id, name, display_name, version and group give the
 * effect and the group (tab) it is listed in; a PNG of the zip's name beside it is the effect's icon,
 * and group_NAME.png and group_NAME_selected.png beside them are a group's tab icons. The group
 * listed first (that of the first zip) is the checked one, the one the sticker panel opens on.
 */
class EffectList {

    static byte[] build(File zipDir, String baseUrl) throws IOException {
        List<String> resources = new ArrayList<>();
        Map<String, List<String>> groups = new LinkedHashMap<>();
        int version = 0;
        File[] zips = zipDir.listFiles((dir, name) -> name.endsWith(".zip"));
        zips = zips == null ? new File[0] : zips;
        Arrays.sort(zips);
        for (File zip : zips) {
            String params = readParams(zip);
            String id = value(params, "id");
            String icon = zip.getName().replace(".zip", ".png");
            resources.add("{\"id\":" + id + ",\"name\":" + value(params, "name")
                    + ",\"display_name\":" + value(params, "display_name")
                    + ",\"version\":" + value(params, "version")
                    + ",\"zip_url\":\"" + zip.getName() + "\",\"md5\":\"" + md5(zip) + "\""
                    + (new File(zipDir, icon).isFile() ? ",\"icon\":\"" + icon + "\"" : "")
                    + ",\"online_ts\":" + zip.lastModified() + "}");
            version += Integer.parseInt(value(params, "version"));
            String group = value(params, "group");
            groups.computeIfAbsent(group == null ? "\"hot\"" : group, g -> new ArrayList<>()).add(id);
        }
        List<String> firsts = new ArrayList<>();
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            String icon = "group_" + group.getKey().replace("\"", "");
            firsts.add("{\"id\":" + (firsts.size() + 1) + ",\"name\":" + group.getKey() + ",\"display_name\":"
                    + group.getKey() + ",\"icon\":\"" + icon + ".png\",\"icon_selected\":\"" + icon
                    + "_selected.png\",\"seconds\":[" + String.join(",", group.getValue()) + "]}");
        }
        String json = "{\"ret\":0,\"data\":{\"version\":" + version + ",\"checked_id\":" + (groups.isEmpty() ? 0 : 1)
                + ",\"url_prefix\":\""
                + baseUrl + "/effect/zips/\",\"firsts\":[" + String.join(",", firsts) + "],\"resources\":["
                + String.join(",", resources) + "]}}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON text of a top-level number or string of params, as written there (null if absent). */
    private static String value(String params, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"[^\"]*\"|-?\\d+)").matcher(params);
        return m.find() ? m.group(1) : null;
    }

    /** The text of the params file in the zip's folder. */
    private static String readParams(File zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("/params")) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("no params in " + zip);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
