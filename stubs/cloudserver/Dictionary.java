/*
 * Stand-in for the cloud service's address dictionary (fgdictionary): zip2address and address2zip
 * over a zip code dictionary of the form util/ZipConv reads (UTF-8 CSV files, quoted fields split
 * on commas; 15 fields for an area row: zip [2], prefecture [6], city [7], town [8]; 13 fields for
 * a company row: name [2], prefecture [3], city [4], town [5], detail [6], zip [7]), and 2newaddress
 * from a small mapping file (UTF-8 lines "old address,new address", # for comments) whose new
 * address is then looked up like address2zip. Part of the CloudServer stand-in.
 */
package cloudserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

class Dictionary {

    /** Most results one lookup returns. */
    private static final int MAX_RESULTS = 200;
    /** The town text of an area row that stands for "no town". */
    private static final String NO_TOWN = "以下に掲載がない場合";
    private static final Pattern PREFECTURE = Pattern.compile("^(東京都|北海道|(?:京都|大阪)府|.{2,3}県)(.*)$");

    /** One dictionary row. */
    private static class Row {
        final String zip, pref, city, company, detail;
        String town;

        Row(String zip, String pref, String city, String town, String detail, String company) {
            this.zip = zip;
            this.pref = pref;
            this.city = city;
            this.town = town;
            this.detail = detail;
            this.company = company;
        }

        /** The town without its bracketed note, e.g. "大通西（１～１９丁目）" -> "大通西". */
        String townBase() {
            int i = town.indexOf('（');
            return i < 0 ? town : town.substring(0, i);
        }
    }

    private final List<Row> mRows = new ArrayList<>();
    /** old address -> new address */
    private final Map<String, String> mNewAddress = new LinkedHashMap<>();

    Dictionary(Path zipcode, Path mapping) throws IOException {
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(zipcode)) {
            try (Stream<Path> s = Files.list(zipcode)) {
                files = s.filter(p -> p.getFileName().toString().toUpperCase().endsWith(".CSV")).sorted().collect(Collectors.toList());
            }
        } else if (Files.isRegularFile(zipcode)) {
            files.add(zipcode);
        }
        for (Path file : files) {
            Row open = null;
            for (String line : Files.readAllLines(file, UTF_8)) {
                String[] c = line.split(",");
                for (int i = 0; i < c.length; i++) {
                    c[i] = c[i].replace("\"", "");
                }
                if (c.length == 15) {
                    // A town with an unclosed bracket goes on in the next rows of the same zip.
                    if (open != null && open.zip.equals(c[2])) {
                        open.town += c[8];
                    } else {
                        open = new Row(c[2], c[6], c[7], NO_TOWN.equals(c[8]) ? "" : c[8], "", "");
                        mRows.add(open);
                    }
                    if (!open.town.contains("（") || open.town.contains("）")) {
                        open = null;
                    }
                } else if (c.length == 13) {
                    mRows.add(new Row(c[7], c[3], c[4], c[5], c[6], c[2]));
                    open = null;
                }
            }
        }
        if (Files.isRegularFile(mapping)) {
            for (String line : Files.readAllLines(mapping, UTF_8)) {
                String[] c = line.split(",");
                if (!line.startsWith("#") && c.length == 2) {
                    mNewAddress.put(c[0].trim(), c[1].trim());
                }
            }
        }
        System.out.println(String.format("dictionary: %d rows from %s, %d old addresses", mRows.size(), zipcode, mNewAddress.size()));
    }

    List<Map<String, Object>> lookup(String function, String data) {
        switch (function == null ? "" : function) {
        case "zip2address":
            String zip = data.replace("-", "").trim();
            List<Map<String, Object>> result = new ArrayList<>();
            for (Row r : mRows) {
                if (!zip.isEmpty() && r.zip.startsWith(zip) && result.size() < MAX_RESULTS) {
                    result.add(result(result.size() + 1, r, r.town, r.detail, ""));
                }
            }
            return result;
        case "address2zip":
            return addressToZip(data.trim(), "");
        case "2newaddress":
            return toNewAddress(data.trim());
        default:
            throw new IllegalArgumentException("function " + function);
        }
    }

    /**
     * Area rows whose address begins the query (the longest such address wins, and the rest of the
     * query is kept in address4); failing that, area rows whose address contains the query.
     */
    private List<Map<String, Object>> addressToZip(String q, String explain) {
        List<Row> best = new ArrayList<>();
        int bestLength = 0;
        for (Row r : mRows) {
            if (!r.company.isEmpty()) {
                continue;
            }
            String full = r.pref + r.city + r.townBase();
            String noPref = r.city + r.townBase();
            int length = q.startsWith(full) ? full.length() : !noPref.isEmpty() && q.startsWith(noPref) ? noPref.length() : 0;
            if (length > bestLength) {
                bestLength = length;
                best.clear();
            }
            if (length > 0 && length == bestLength) {
                best.add(r);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Row r : best) {
            if (result.size() < MAX_RESULTS) {
                result.add(result(result.size() + 1, r, r.townBase(), q.substring(bestLength), explain));
            }
        }
        for (Row r : mRows) {
            if (best.isEmpty() && !q.isEmpty() && r.company.isEmpty() && (r.pref + r.city + r.town).contains(q)
                    && result.size() < MAX_RESULTS) {
                result.add(result(result.size() + 1, r, r.town, "", explain));
            }
        }
        return result;
    }

    /** The old address whose name begins the query (longest first), turned into the new one. */
    private List<Map<String, Object>> toNewAddress(String q) {
        String old = "";
        for (String key : mNewAddress.keySet()) {
            if (q.startsWith(key) && key.length() > old.length()) {
                old = key;
            }
        }
        if (old.isEmpty()) {
            return new ArrayList<>();
        }
        String now = mNewAddress.get(old) + q.substring(old.length());
        String explain = "旧住所: " + old;
        List<Map<String, Object>> result = addressToZip(now, explain);
        if (result.isEmpty()) {
            // Not in the zip dictionary: the new address alone, split after the prefecture.
            Matcher m = PREFECTURE.matcher(now);
            boolean pref = m.matches();
            result.add(result(1, new Row("", pref ? m.group(1) : "", pref ? m.group(2) : now, "", "", ""), "", "", explain));
        }
        return result;
    }

    private static Map<String, Object> result(int index, Row r, String town, String address4, String explain) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("index", index);
        m.put("companyname", r.company);
        m.put("zipcode", r.zip);
        m.put("address1", r.pref);
        m.put("address2", r.city);
        m.put("address3", town);
        m.put("address4", address4);
        m.put("explain", explain);
        return m;
    }
}
