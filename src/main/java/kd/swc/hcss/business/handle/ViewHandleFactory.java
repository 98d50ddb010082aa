/*
 * Turns a handle type into a view handle: only FORM_HANDLE yields one, a new FormHandle on each
 * call, and any other value, including null, gives null.
 */
package kd.swc.hcss.business.handle;

import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 页面处理工厂
 */
public class ViewHandleFactory {
    /**
     * 按处理类型获取页面处理
     * @param type 处理类型
     * @return 页面处理，未知类型为 null
     */
    public static IViewHandle getHandle(HandleTypeEnum type) {
        return type == HandleTypeEnum.FORM_HANDLE ? new FormHandle() : null;
    }
}
