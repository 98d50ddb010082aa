// Stand-in for the host platform: resources hold no translations here, so the text itself is given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String resource) {
        return text;
    }
}
