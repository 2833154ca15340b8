// Stand-in for the kd.bos platform: localised texts; this stand-in has only the default text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
