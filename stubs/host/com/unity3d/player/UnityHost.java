package com.unity3d.player;

import android.content.Intent;
import android.os.Looper;

import com.telleria.library_yunbu.U3DActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity host example: stands in for the Unity engine's side of the bridge. It launches U3DActivity
 * under Robolectric as Android's launcher does, then calls its public methods by name, as the
 * game's AndroidJavaObject calls do, with the arguments of each line of the calls file named by
 * -Dcalls (the method's name, then its arguments; "a b" quotes one with spaces, "" is empty, a Map
 * is written k=v,k=v). Each return value is printed; UnityPlayer.UnitySendMessage prints each
 * message that reaches Unity.
 * <p>
 * mvn -q test -Dtest=UnityHost -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=stubs/host/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        U3DActivity activity = Robolectric.buildActivity(U3DActivity.class, launch).setup().get();
        idle();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/host/calls.txt")))) {
            List<String> words = new ArrayList<>();
            Matcher m = TOKEN.matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            Method method = find(words.get(0), words.size() - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], words.get(i + 1));
            }
            System.out.println("> " + line.trim());
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + result);
            }
            idle();
        }
    }

    /** Runs what the call posted to the main thread, as the engine's frame loop would let it run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Method find(String name, int argc) throws NoSuchMethodException {
        for (Method method : U3DActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argc) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argc + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type == Map.class) {
            Map<String, Object> map = new HashMap<>();
            for (String pair : text.split(",")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return map;
        }
        return text;
    }
}
