package kd.swc.hcss.common.enums;

/**
 * 页面处理类型
 */
public enum HandleTypeEnum {
    /**
     * 表单处理
     */
    FORM_HANDLE
}
