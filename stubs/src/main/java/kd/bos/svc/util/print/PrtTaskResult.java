// Stand-in for the host platform: the result of a print task.
package kd.bos.svc.util.print;

public class PrtTaskResult {
    /**
     * One printed file.
     */
    public static class Attach {
        private final String url;

        public Attach(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
