package kd.swc.hcss.business.handle.action;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * 页面处理
 */
public interface IViewHandle {
    /**
     * 填充打开表单的参数
     * @param parameter 表单参数
     * @param formId 表单标识
     * @param showType 打开方式
     * @param closeCallBack 关闭回调
     * @param customParams 自定义参数
     */
    void showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack closeCallBack,
            Map<String, Object> customParams);
}
