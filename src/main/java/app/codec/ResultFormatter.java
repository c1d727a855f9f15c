/*
 * Turns a run of concatenated GS1 element strings into bracketed form. At each offset it looks up
 * the identifier in a static table and copies that many data characters after it. The table is
 * filled once, in the static block, through fixed, variable and range; each entry gives the
 * identifier length, the data length and whether that length is only a maximum. format walks left
 * to right until the input is used up, so each field starts exactly where the previous one ended.
 */
package app.codec;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats a chunk of GS1 element strings, application identifiers each followed by their data, as
 * "(AI)data...", after the GS1 General Specifications' table of AIs and their data lengths.
 */
final class ResultFormatter {

    /**
     * Indexes into each int[] entry of FIELDS.
     */
    private static final int AI_LENGTH = 0;
    private static final int DATA_LENGTH = 1;
    private static final int VARIABLE = 2;

    /** AI, or the leading digits that all AIs of one family share, to {AI length, data length, variable}. */
    private static final Map<String, int[]> FIELDS = new HashMap<>();

    static {
        fixed(2, 18, "00");
        fixed(2, 14, "01", "02");
        fixed(2, 6, "11", "12", "13", "15", "16", "17");
        fixed(2, 2, "20");
        variable(2, 20, "10", "21", "22");
        variable(2, 8, "30", "37");
        variable(2, 30, "90");
        variable(2, 90, range(91, 99));

        variable(3, 28, "235");
        variable(3, 30, "240", "241", "250", "251", "253", "400", "401", "403");
        variable(3, 6, "242");
        variable(3, 20, "243", "254", "420");
        variable(3, 25, "255");
        fixed(3, 17, "402");
        fixed(3, 13, range(410, 417));
        variable(3, 12, "421");
        fixed(3, 3, "422", "424", "426");
        variable(3, 15, "423", "425");
        variable(3, 3, "427");
        variable(3, 20, range(710, 716));

        // Four-digit AIs whose last digit gives the decimal point or the processor.
        fixed(4, 6, range(310, 316));
        fixed(4, 6, range(320, 337));
        fixed(4, 6, range(340, 357));
        fixed(4, 6, range(360, 369));
        variable(4, 15, "390", "392");
        variable(4, 18, "391", "393");
        fixed(4, 4, "394");
        fixed(4, 6, "395");
        variable(4, 30, "703");

        fixed(4, 13, "7001");
        variable(4, 30, "7002", "7023", "8004");
        fixed(4, 10, "7003");
        variable(4, 4, "7004");
        variable(4, 12, "7005", "7007", "8008", "8011");
        fixed(4, 6, "7006", "8005");
        variable(4, 3, "7008");
        variable(4, 10, "7009", "8019");
        variable(4, 2, "7010");
        variable(4, 20, "7020", "7021", "7022", "7240", "8002", "8012");
        fixed(4, 4, "7040", "8111");
        fixed(4, 14, "8001");
        variable(4, 30, "8003", "8010");
        fixed(4, 18, "8006", "8017", "8018", "8026");
        variable(4, 34, "8007");
        variable(4, 50, "8009");
        variable(4, 25, "8013", "8020");
        variable(4, 70, "8110", "8112", "8200");
    }

    private ResultFormatter() {
    }

    /**
     * @return the formatted chunk, or null for an empty one
     * @throws NotFoundException if the text starts with no known AI or is too short for its AI
     */
    static String format(String rawInformation) throws NotFoundException {
        // An empty chunk returns null rather than an empty string, and callers must handle that.
        if (rawInformation.isEmpty()) {
            return null;
        }
        StringBuilder formatted = new StringBuilder();
        int position = 0;
        while (position < rawInformation.length()) {
            int[] field = null;
            // Keys of 2, 3 and 4 digits are tried in that order and the first hit wins. For
            // "3103..." the 2-digit "31" misses, the 3-digit family key "310" hits, and its entry
            // says the identifier itself is 4 digits long.
            for (int digits = 2; field == null && digits <= 4 && position + digits <= rawInformation.length(); digits++) {
                field = FIELDS.get(rawInformation.substring(position, position + digits));
            }
            int dataStart = field == null ? 0 : position + field[AI_LENGTH];
            // Fails when no key matched, when the identifier runs past the end, or when a
            // fixed-length field lacks its full data; for "0112345" the AI "01" needs 14 data
            // characters but only 5 remain.
            if (field == null || dataStart > rawInformation.length()
                    || (field[VARIABLE] == 0 && dataStart + field[DATA_LENGTH] > rawInformation.length())) {
                throw NotFoundException.getNotFoundInstance();
            }
            // A variable-length field ends at its maximum length or at the end of the chunk.
            int dataEnd = Math.min(dataStart + field[DATA_LENGTH], rawInformation.length());
            // Example "371234567810AB": AI "37" allows up to 8 characters, so the data is
            // "12345678" and the loop resumes at offset 10 on AI "10".
            formatted.append('(').append(rawInformation, position, dataStart).append(')')
                    .append(rawInformation, dataStart, dataEnd);
            position = dataEnd;
        }
        return formatted.toString();
    }

    private static void fixed(int aiLength, int dataLength, String... prefixes) {
        for (String prefix : prefixes) {
            FIELDS.put(prefix, new int[]{aiLength, dataLength, 0});
        }
    }

    private static void variable(int aiLength, int maxLength, String... prefixes) {
        for (String prefix : prefixes) {
            FIELDS.put(prefix, new int[]{aiLength, maxLength, 1});
        }
    }

    /**
     * Builds the decimal strings from first through last inclusive, so range(91, 99) registers
     * nine keys, "91" to "99".
     */
    private static String[] range(int first, int last) {
        String[] prefixes = new String[last - first + 1];
        for (int i = 0; i < prefixes.length; i++) {
            prefixes[i] = String.valueOf(first + i);
        }
        return prefixes;
    }
}
