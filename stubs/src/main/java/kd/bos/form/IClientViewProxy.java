// Stand-in for the host platform: the client actions a view has queued.
package kd.bos.form;

import java.util.List;

public interface IClientViewProxy {
    List<Object> getActionResult();
}
