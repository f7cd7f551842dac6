package cn.telnelia.bean;

/**
 * Request with a single configname field, the same key that ResponseConfigBean.ConfigInfo carries.
 */
public class RequestConfig {
    public String configname;   //配置项名称
}
