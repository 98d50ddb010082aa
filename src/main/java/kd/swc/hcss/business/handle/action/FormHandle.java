/*
 * Fills FormShowParameter objects so the client can open forms. showForm copies the form id, show
 * type, close callback and custom parameters onto a parameter the caller supplies and keeps no
 * state. printPreview relies on it to build one print-preview tab per attachment. All of those
 * tabs carry the same task id.
 */
package kd.swc.hcss.business.handle.action;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.svc.util.print.PrtTaskResult;

/**
 * 表单处理
 */
public class FormHandle implements IViewHandle {
    /**
     * 打印预览表单
     */
    private static final String PRINT_PREVIEW_FORM = "bos_printpreview";

    @Override
    public void showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack closeCallBack,
            Map<String, Object> customParams) {
        parameter.setFormId(formId);
        parameter.setShowType(showType);
        parameter.setCloseCallBack(closeCallBack);
        parameter.setCustomParams(customParams);
    }

    /**
     * 打印预览，每个附件一个预览表单
     * @param taskId 打印任务id
     * @param attachList 打印附件
     * @return 预览表单参数
     */
    public static List<FormShowParameter> printPreview(String taskId, List<PrtTaskResult.Attach> attachList) {
        // Sized to the attachment count because exactly one parameter is added per attachment; an
        // empty list gives an empty result and a null list throws here.
        List<FormShowParameter> paras = Lists.newArrayListWithCapacity(attachList.size());
        for (PrtTaskResult.Attach attach : attachList) {
            Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(2);
            customParams.put("taskId", taskId);
            customParams.put("url", attach.getUrl());
            FormShowParameter parameter = new FormShowParameter();
            // No close callback is set, so these preview tabs are opened without one.
            new FormHandle().showForm(parameter, PRINT_PREVIEW_FORM, ShowType.MainNewTabPage, null, customParams);
            paras.add(parameter);
        }
        return paras;
    }
}
