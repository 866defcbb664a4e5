/*
 * Test helper that reads lines appended to a trace file, one line per engine call, after a chosen
 * moment. Creating an EngineTrace records the file's current length. calls() reads from that
 * offset to the end and splits on newlines, and calls(method) keeps one method's lines. Tests make
 * a trace right before the steps they check, so earlier calls are left out.
 */
package com.solsatra.android.GAND.GloftSGHP;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the calls that reached the engine stand-in since this trace was made, from the file that
 * SHADOWGUARDIAN_TRACE names.
 */
final class EngineTrace
{
    /**
     * The environment variable is read once, when the class loads, and all traces share the path.
     */
    private static final File FILE = new File(System.getenv("SHADOWGUARDIAN_TRACE"));

    private final long start = FILE.length();

    List<String> calls()
    {
        try (RandomAccessFile in = new RandomAccessFile(FILE, "r"))
        {
            // The byte count is how far the file has grown since construction, read in one piece
            // from the saved offset.
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            // Splitting "" would give one empty entry, so empty text becomes an empty list. split
            // also drops the empty entry after a final newline, and the result is a mutable
            // ArrayList.
            return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("\n")));
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The calls to one engine method, as "Class.method args". */
    List<String> calls(String method)
    {
        List<String> found = new ArrayList<>();
        // A call matches if it is the method name alone or the name followed by a space and
        // arguments. So "GameRenderer.nativeInit" matches "GameRenderer.nativeInit 0 800 480 0",
        // but not a longer method name that starts the same way.
        for (String call : calls())
            if (call.equals(method) || call.startsWith(method + " "))
                found.add(call);
        return found;
    }
}
