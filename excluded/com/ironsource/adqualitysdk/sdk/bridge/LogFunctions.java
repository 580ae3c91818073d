/*
 * Reports an error through ErrorReporter from a positional argument list. The report's category
 * joins the command's log tag, a string rebuilt at runtime by decryptString, and the hex hash of
 * the target name. decryptString builds its text from the static key fields and the byte table,
 * and holds the DecryptState lock because its working variables are shared statics.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.List;

import org.json.JSONObject;

public final class LogFunctions extends ArgumentReader {
    /**
     * keyA, keyB and keyC are fixed offsets: keyA shifts table indexes, keyB shifts the first
     * character, and keyC is added to the length seed.
     */
    private static int keyA = 1723160829;
    private static int keyB = 398516319;
    private static int keyC = 75;
    /**
     * Read only when byteTable is null; both tables are indexed the same way.
     */
    private static short[] shortTable;
    private static byte[] byteTable = {-74};

    public static Object logError(CommandContext context, List arguments) {
        String target = (String) getArg(arguments, 0, String.class);
        // The hex suffix comes from target.hashCode(), so a target whose hash is 97 adds "61", and
        // a negative hash gives eight hex digits.
        String category = context.getLogTag()
                + decryptString(TextUtils.indexOf("", '0', 0) - 1723160828, (short) (80 - TextUtils.indexOf("", "")),
                TextUtils.lastIndexOf("", '0', 0) - 398516260, (byte) (AndroidCharacter.getMirror('0') - 73),
                -77 - (byte) KeyEvent.getModifierMetaStateMask()).intern()
                + Integer.toHexString(target.hashCode());

        Throwable throwable = (Throwable) getArg(arguments, 1, Throwable.class);
        JSONObject extraData = null;
        boolean includeExtraData = false;

        // Index 2 may be a JSONObject or a Boolean flag, and index 3 is read as the flag only when
        // index 2 was the JSONObject; an index 2 of any other type leaves extraData null and the
        // flag false.
        if (arguments.size() > 2) {
            if (isArgOfType(arguments, 2, JSONObject.class)) {
                extraData = (JSONObject) getArg(arguments, 2, JSONObject.class);
                if (arguments.size() > 3 && isArgOfType(arguments, 3, Boolean.class)) {
                    includeExtraData = (Boolean) getArg(arguments, 3, Boolean.class);
                }
            } else {
                if (isArgOfType(arguments, 2, Boolean.class)) {
                    includeExtraData = (Boolean) getArg(arguments, 2, Boolean.class);
                }
            }

            ErrorReporter.report(context.getLogTag(), target, category, throwable, extraData, includeExtraData);
        } else {
            // With only a target and a throwable, the report carries no extra data and the flag is
            // false.
            ErrorReporter.report(context.getLogTag(), target, category, throwable, null, false);
        }

        return null;
    }

    // Decodes an obfuscated string constant from the byte (or short) table.
    private static String decryptString(int tableOffset, short delta, int firstChar, byte xorKey, int lengthSeed) {
        String strBuild;
        // All loop variables live in DecryptState statics, so the lock keeps concurrent calls from
        // overwriting each other's index and previous character.
        synchronized (DecryptState.lock) {
            StringBuilder sb = new StringBuilder();
            int base = keyC;
            int length = lengthSeed + base;
            int fromTable = 0;
            // A computed length of -1 means the real length is stored in the table at keyA +
            // tableOffset; fromTable then adds one to the start index, so character reads stop
            // just above that slot.
            if (length == -1) {
                fromTable = 1;
            }
            if (fromTable != 0) {
                byte[] bArr = byteTable;
                if (bArr != null) {
                    length = (byte) (bArr[keyA + tableOffset] + base);
                } else {
                    length = (short) (shortTable[keyA + tableOffset] + base);
                }
            }
            // A length of zero or less yields an empty string.
            if (length > 0) {
                // Reads walk the table backwards: for length 3 with fromTable 0, the index starts
                // at tableOffset + keyA + 1, and the loop reads that entry and then the one below
                // it, one entry per character after the first.
                DecryptState.index = tableOffset + length - 2 + keyA + fromTable;
                DecryptState.key = xorKey;
                // The first character comes from firstChar plus keyB, not from the table.
                DecryptState.current = (char) (firstChar + keyB);
                sb.append(DecryptState.current);
                DecryptState.previous = DecryptState.current;
                for (DecryptState.count = 1; DecryptState.count < length; DecryptState.count++) {
                    byte[] bArr2 = byteTable;
                    if (bArr2 != null) {
                        byte value = bArr2[DecryptState.index--];
                        // Each later character is the previous one plus the table entry shifted by
                        // delta and XORed with the key, so every character depends on all the ones
                        // before it.
                        DecryptState.current = (char) (DecryptState.previous + ((byte) (value + delta) ^ DecryptState.key));
                    } else {
                        short value = shortTable[DecryptState.index--];
                        DecryptState.current = (char) (DecryptState.previous + ((short) (value + delta) ^ DecryptState.key));
                    }
                    sb.append(DecryptState.current);
                    DecryptState.previous = DecryptState.current;
                }
            }
            strBuild = sb.toString();
        }
        return strBuild;
    }

}
