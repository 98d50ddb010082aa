// Stand-in for the host platform: the base of form plug-ins.
package kd.bos.form.plugin;

public class AbstractFormPlugin implements IFormPlugin {
    private String pluginName;

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }
}
