package com.telleria.library_core.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Shell 工具 / runs shell commands and reads system properties
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * 执行命令 / runs the command through "su" (isRooted) or "sh" and waits for it.
     * A shell that cannot start gives result -1, no output and the exception as errorMsg.
     */
    public static CommandResult execCmd(String command, boolean isRooted) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();
            // stdout is read to the end before stderr; the commands used here write little to
            // stderr, so its pipe does not fill up meanwhile.
            String successMsg = readAll(process.getInputStream());
            String errorMsg = readAll(process.getErrorStream());
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (Exception e) {
            LogUtils.e("execCmd:" + e);
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 读取系统属性 / a system property through android.os.SystemProperties, null when unset or empty
     */
    public static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return StringUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            LogUtils.e("getProperty:" + e);
            return null;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * 命令结果 / exit code and output of a command
     */
    public static class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        /**
         * 输出是否含有该词 / true when stdout holds the word, ignoring case (pm prints "Success")
         */
        public boolean isSuccess4(String word) {
            return successMsg != null
                    && successMsg.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
        }
    }
}
